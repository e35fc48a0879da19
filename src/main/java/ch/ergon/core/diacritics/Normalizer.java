/*
 * Strips accents from text by swapping each character found in a fixed table for a plain lowercase
 * letter. The swap is one character for one, so the output is always as long as the input.
 */
package ch.ergon.core.diacritics;

import java.util.HashMap;
import java.util.Map;

public class Normalizer {
   /**
    * Only lowercase keys are listed, so uppercase accented letters such as 'É' pass through
    * unchanged. Ligatures like 'æ' and 'œ' and the letter 'ß' also map to a single letter.
    */
   private static final Map<Character, Character> chars = new HashMap<Character, Character>() {
      {
         put('à', 'a');
         put('â', 'a');
         put('æ', 'a');
         put('ç', 'c');
         put('é', 'e');
         put('è', 'e');
         put('ê', 'e');
         put('ë', 'e');
         put('î', 'i');
         put('ï', 'i');
         put('ô', 'o');
         put('œ', 'o');
         put('ù', 'u');
         put('û', 'u');
         put('ü', 'u');
         put('ÿ', 'y');
         put('ä', 'a');
         put('ö', 'o');
         put('ü', 'u');
         put('ß', 's');
         put('á', 'a');
         put('č', 'c');
         put('ď', 'd');
         put('é', 'e');
         put('ě', 'e');
         put('ň', 'n');
         put('ó', 'o');
         put('ř', 'r');
         put('š', 's');
         put('ť', 't');
         put('ú', 'u');
         put('ů', 'u');
         put('ý', 'y');
         put('ž', 'z');
      }
   };

   /**
    * Example: "Zürich" gives "Zurich" and "Größe" gives "Grose". A null input throws
    * NullPointerException at input.length().
    */
   public static String normalize(final String input) {
      final char[] result = new char[input.length()];

      for (int i = 0; i < input.length(); i++) {
         final char current = input.charAt(i);
         final Character replacement = chars.get(current);

         if (replacement != null) {
            result[i] = replacement;
         } else {
            result[i] = current;
         }
      }

      return new String(result);
   }
}
