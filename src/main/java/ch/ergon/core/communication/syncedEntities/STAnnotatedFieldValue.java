/*
 * Pairs a reflected field with its value and renders the pair as one JSON "name": value fragment,
 * which STAnnotatedMessage.toString joins into an object. The fragment's form depends on the
 * field's declared type, and getObjectArray collects the raw values of a list of pairs.
 */
package ch.ergon.core.communication.syncedEntities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class STAnnotatedFieldValue {

	private static final int MIN_ARRAY_STR_LEN = 2;
	private static final String KEY_VALUE_SEPARATOR = ": ";
	private static final String ARRAY_DELIMITER = ", ";
	private static final char BRACKET_START = '[';
	private static final char BRACKET_END = ']';
	/**
	 * Value read from the field, or null when the caller asked for no values.
	 */
	private final Object value;
	private final Field field;

	public STAnnotatedFieldValue(Field field, STEntityField msgField, Object value) {
		this.field = field;
		this.value = value;
	}

	private void illegalTypeException() {
		throw new IllegalArgumentException("'" + field.getName() + "' of class " + field.getDeclaringClass().getSimpleName()
				+ " has unssupported type " + field.getType() + " !");
	}

	private void illegalValueException( String val) {
		throw new IllegalArgumentException("'" + field.getName() + "' of class " + field.getDeclaringClass().getSimpleName()
				+ " has invalid value " + val);
	}

	public Field getField() {
		return field;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Returns an empty string when the value is null, so the caller can leave the field out of the
	 * object. For example, an int field count holding 5 gives "count": 5, and a String[] field
	 * tags holding {"a", null} gives "tags": ["a", null].
	 */
	public String getStringValue() {
		Class< ? > type = field.getType();
		StringBuffer sb = new StringBuffer();
		if (value != null) {
			sb.append("\"");
			sb.append(field.getName());
			sb.append("\"");
			sb.append(KEY_VALUE_SEPARATOR);

			// Strings are wrapped in quotes, with quotes, backslashes and control characters escaped.
			if (type.equals(String.class)) {
				sb.append(JSONObject.quote(value.toString()));
			} else if (type.equals(int.class) || type.equals(boolean.class)) {
				sb.append(value);
			} else if (type.equals(String[].class)) {
					sb.append(BRACKET_START);
					String[] sArray = (String[]) value;
					for( int i=0; i<sArray.length; i++){
						String s = sArray[i];
						// A null array entry is appended as the text null, which becomes a JSON
						// null rather than a quoted string.
						if (s == null) {
							sb.append(s);
						} else {
							sb.append(JSONObject.quote(s));
						}
						if( i < sArray.length-1){
							sb.append(ARRAY_DELIMITER);
						}
					}
					sb.append(BRACKET_END);
			} else if (type.equals(List.class) || type.equals(ArrayList.class) || field.getType().getSuperclass().equals(ArrayList.class)) {
				sb.append(BRACKET_START);
				boolean first = true;
				for (Object item : (List<?>) value) {
					if (!first) {
						sb.append(ARRAY_DELIMITER);
					} else {
						first = false;
					}
					if (item instanceof String) {
						sb.append(JSONObject.quote(item.toString()));
					} else {
						sb.append(item.toString());
					}
				}
				sb.append(BRACKET_END);
			} else if (type.equals(STAnnotatedMessage.class) || field.getType().getSuperclass().equals(STAnnotatedMessage.class)) {
				sb.append(value.toString());
			} else if (type.equals(Enum.class) || field.getType().getSuperclass().equals(Enum.class)) {
				sb.append("\"");
				sb.append(value.toString());
				sb.append("\"");
			} else {
				// A non-null value of any other type makes serialization fail with the field and
				// class named in the message.
				illegalTypeException();
			}
		}
		return sb.toString();
	}

	private StringTokenizer getArrayTokenizer(String valueStr) {

		if (valueStr.length() < MIN_ARRAY_STR_LEN || !valueStr.startsWith("[") || !valueStr.endsWith("]")) {
			illegalValueException(valueStr);
		}

		StringTokenizer st = new StringTokenizer(valueStr.substring(1, valueStr.length() - 1), ARRAY_DELIMITER);
		return st;
	}

	/**
	 * Copies the values in list order into a new array, keeping any nulls in place.
	 */
	public static Object[] getObjectArray(List<STAnnotatedFieldValue> annFields) {
		Object[] res = new Object[annFields.size()];
		for (int i = 0; i < annFields.size(); i++) {
			res[i] = annFields.get(i).getValue();
		}
		return res;
	}

}
