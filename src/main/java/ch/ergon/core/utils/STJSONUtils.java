package ch.ergon.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Utility class is used for safely reading values out of JSON objects
 * and building JSON arrays.
 * 
 */

public final class STJSONUtils {

	private STJSONUtils() {
	}

	private static final String EMPTY_STRING = "";

	public static String getEscapedValue(String rawValue) {
		// Only double quotes are escaped; backslashes and control characters are not touched.
		return rawValue.replace("\"", "\\\"");
	}

	/**
	 * Allows stress free creation of JSON obects
	 * 
	 * @param json
	 *            string to be turned into JSON object
	 * @return The JSON object
	 */
	public static JSONObject getSafeJSONObject(String json) {
		JSONObject emptyJSONObj;
		// Bad input gives an empty object instead of an exception, so a caller cannot tell a parse
		// failure from "{}".
		try {
			emptyJSONObj = new JSONObject(json);
		} catch (JSONException e) {
			STLog.i("getSafeJsonObject: " + e.getMessage());
			emptyJSONObj = new JSONObject();
		}
		return emptyJSONObj;
	}

	/**
	 * Reads an int form a JSON object. This method is safe and does deal with
	 * invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @param defaultValue
	 *            value if object does not contain the wanted int
	 * @return The wanted int value!
	 */
	public static Integer getSafeInt(JSONObject object, String key, Integer defaultValue) {
		Integer isValue = defaultValue;
		try {
			// org.json converts numeric strings and truncates doubles, so "12" and 12.7 both give
			// 12.
			isValue = object.getInt(key);
		} catch (JSONException e) {
			STLog.i("getSafeInt: " + e.getMessage());
		}
		return isValue;
	}

	/**
	 * Reads a long form a JSON object. This method is safe and does deal with
	 * invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @param defaultValue
	 *            value if object does not contain the wanted long
	 * @return The wanted long value!
	 */
	public static long getSafeLong(JSONObject object, String key, long defaultValue) {
		long isValue = defaultValue;
		try {
			isValue = object.getLong(key);
		} catch (JSONException e) {
			STLog.i("getSafeLong: " + e.getMessage());
		}
		return isValue;
	}

	/**
	 * Reads a String form a JSON object, strips of spaces at the beginning and
	 * the end, is safe and does deal with invalid JSON objects.
	 * 
	 * @param object
	 * @param key
	 * @return The wanted String value!
	 */
	public static String getSafeString(JSONObject object, String key) {
		String isValue = EMPTY_STRING;
		try {
			// A JSON null comes back as the string "null" here, not as the default.
			isValue = object.getString(key).trim();
		} catch (JSONException e) {
			STLog.i("getSafeString: " + e.getMessage());
		}
		return isValue;
	}

	/**
	 * Reads a double form a JSON object. This method is safe and does deal with
	 * invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @param defaultValue
	 *            value if object does not contain the wanted double
	 * @return The wanted double value!
	 */
	public static Double getSafeDouble(JSONObject object, String key, double defaultValue) {
		Double isValue = defaultValue;
		try {
			isValue = object.getDouble(key);
		} catch (JSONException e) {
			STLog.i("getSafeDouble: " + e.getMessage());
		}
		return isValue;
	}

	/**
	 * Reads a boolean form a JSON object. This method is safe and does deal
	 * with invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @param defaultValue
	 *            value if object does not contain the wanted boolean
	 * @return The wanted boolean value!
	 */
	public static Boolean getSafeBoolean(JSONObject object, String key, Boolean defaultValue) {
		Boolean isValue = defaultValue;
		try {
			isValue = object.getBoolean(key);
		} catch (JSONException e) {
			STLog.i("getSafeBoolean: " + e.getMessage());
			// If no real boolean is stored, falls back to an int: 0 means false, any other number
			// means true.
			try {
				isValue = object.getInt(key) == 0 ? false : true;
			} catch (JSONException f) {
				STLog.i("getSafeBoolean: " + f.getMessage());

			}
		}
		return isValue;
	}

	/**
	 * Reads an JSONArray form a JSON object. This method is safe and does deal
	 * with invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @return The wanted JSONArray value!
	 */
	public static JSONArray getSafeArray(JSONObject object, String key) {
		// A missing key gives a new empty array that is not attached to the object.
		JSONArray array = new JSONArray();
		try {
			array = object.getJSONArray(key);
		} catch (JSONException e) {
			STLog.i("getSafeArray: " + e.getMessage());
		}
		return array;
	}

	/**
	 * Reads a JSONObject form a JSON object. This method is safe and does deal
	 * with invalid JSON objects
	 * 
	 * @param object
	 * @param key
	 * @return The wanted JSONObject value!
	 */
	public static JSONObject getSafeJSONObject(JSONObject object, String key) {
		JSONObject obj;
		try {
			obj = object.getJSONObject(key);
		} catch (JSONException e) {
			STLog.i("getSafeJSONObject: " + e.getMessage());
			obj = new JSONObject();
		}
		return obj;
	}

	/**
	 * This method is similar to #getSafeString, but works with JSONArray
	 * objects.
	 * 
	 * @param object
	 * @param indx
	 * @return The wanted String value!
	 */
	public static String getSafeJSONArrayString(JSONArray object, int indx) {
		String temp = EMPTY_STRING;
		try {
			temp = object.getString(indx);
		} catch (JSONException e) {
			STLog.i("getSafeJSONArrayString: " + e.getMessage());
		}
		return temp;
	}

	/**
	 * This method is similar to #getSafeInt, but works with JSONArray objects.
	 * 
	 * @param object
	 * @param key
	 * @return The wanted int value!
	 */
	public static int getSafeJSONArrayInt(JSONArray object, int key, int defaultValue) {
		int temp = defaultValue;
		try {
			temp = object.getInt(key);
		} catch (JSONException e) {
			STLog.i("getSafeJSONArrayInt: " + e.getMessage());
		}
		return temp;
	}

	/**
	 * This method is similar to #getSafeJSONObject, but works with JSONArray
	 * objects.
	 * 
	 * @param object
	 * @param indx
	 * @return The wanted JSONObject value!
	 */
	public static JSONObject getSafeJSONArrayObject(JSONArray object, int indx) {
		JSONObject emptyJSONObj;
		try {
			emptyJSONObj = object.getJSONObject(indx);
		} catch (JSONException e) {
			STLog.i("getSafeJSONArrayObject: " + e.getMessage());
			emptyJSONObj = new JSONObject();
		}
		return emptyJSONObj;
	}

	/**
	 * Takes a JSONArray and turns it into a String[]
	 * 
	 * @param json
	 *            containing strings
	 * @return containing the same strings in a array
	 * @throws JSONException
	 *             if the JSONArray was not build properly
	 */
	public static String[] getStringsFormJSON(JSONArray json) throws JSONException {
		// Unlike the getSafe methods, this throws on a bad entry instead of returning a default.
		String[] strings = new String[json.length()];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = json.getString(i);
		}
		return strings;
	}

	/**
	 * Takes an array of Strings and assembles a valid JSONArray out of it
	 * 
	 * @param string
	 * @return a JSONArray that comprise the content of @param strings
	 */
	public static JSONArray getJSONArray(String[] string) {
		JSONArray array = new JSONArray();
		// Null entries are added as they are; a null array throws.
		for (String s : string) {
			array.put(s);
		}
		return array;
	}

}
