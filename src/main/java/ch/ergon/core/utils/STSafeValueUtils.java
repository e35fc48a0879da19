/*
 * Turns possibly null or malformed values into usable ones. Null strings become empty, null boxed
 * numbers take the caller's default, and strings that fail to parse as numbers give zero.
 */
package ch.ergon.core.utils;

public final class STSafeValueUtils {
	private static final String SAFE_STRING = "";

	private STSafeValueUtils() {
	}

	public static boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	public static String safe(String str) {
		return str != null ? str : SAFE_STRING;
	}

	public static Long safe(Long inValue, Long defaultValue) {
		return inValue != null ? inValue : defaultValue;
	}

	public static int safeInt(String str) {
		int value = 0;
		if (isNotEmpty(str)) {
			try {
				// Text that does not parse, such as "12a" or " 5", throws an exception that is
				// swallowed, leaving the result at 0.
				value = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				// do nothing here
			}
		}
		return value;
	}

	public static int safeInt(Integer inValue, int defaultValue) {
		return inValue != null ? inValue : defaultValue;
	}
	
	public static double safeDouble(String str) {
		double value = 0;
		if (isNotEmpty(str)) {
			try {
				// Text that does not parse, such as "abc", leaves the result at 0.
				value = Double.parseDouble(str);
			} catch (NumberFormatException e) {
				// do nothing here
			}
		}
		return value;
	}

	public static double safeDouble(Double inValue, double defaultValue) {
		return inValue != null ? inValue : defaultValue;
	}

	private static boolean isEmpty(String str) {
		// Only null or "" count as empty; a string of spaces still goes on to parsing.
		return str == null || SAFE_STRING.equals(str);
	}

	private static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
