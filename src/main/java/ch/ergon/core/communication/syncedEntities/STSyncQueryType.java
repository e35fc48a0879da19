/*
 * Maps each sync query type to the wire name that toString returns, and back again through
 * fromString, using a lookup table filled once when the enum class loads.
 */
package ch.ergon.core.communication.syncedEntities;

import java.util.HashMap;
import java.util.Map;

public enum STSyncQueryType {

   NEWS("News"),
   NEWS_RESPONSE("NewsResponse"),
   ACCOUNTINFO("AccountInfo"),
   PROFILEIMAGE("ProfileImage"),
   HEALTHSCOREINFO("HealthScoreInfo"),
   NOTIFICATIONS("Notifications"),
   NOTIFICATION("Notification");

   private static final Map<String, STSyncQueryType> STRING_TO_ENUM = new HashMap<String, STSyncQueryType>();
   private final String name;

   static {
      // Enum constants exist before this static loop runs, so values() already holds all seven.
      for (final STSyncQueryType queryType : values()) {
         STRING_TO_ENUM.put(queryType.name, queryType);
      }
   }

   @Override
   public String toString() {
      return name;
   }

   private STSyncQueryType(final String name) {
      this.name = name;
   }

   /**
    * Matches the wire name, not the constant name: "NewsResponse" gives NEWS_RESPONSE, while
    * "NEWS_RESPONSE" or null throws IllegalArgumentException.
    */
   public static STSyncQueryType fromString(final String type) {
      final STSyncQueryType result = STRING_TO_ENUM.get(type);
      if (result == null) {
         throw new IllegalArgumentException();
      } else {
         return result;
      }
   }
}
