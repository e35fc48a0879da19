/*
 * Base class for entities that serialize themselves by reflection. Fields marked with
 * STEntityField are gathered from the concrete class and its superclasses, stopping before
 * STAnnotatedMessage. toString joins each field's fragment into JSON text, and toJSON parses that
 * text back into a JSONObject. update writes new values into the same fields through reflection.
 */
package ch.ergon.core.communication.syncedEntities;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@STEntityType
public abstract class STAnnotatedMessage implements Serializable {

	/**
	 * If the generated text is not valid JSON, the stack trace is printed and an empty object is
	 * returned instead of throwing.
	 */
	public JSONObject toJSON() {
		JSONObject object;
		try {
			object = new JSONObject(toString());
		} catch (JSONException e) {
			e.printStackTrace();
			object = new JSONObject();
		}
		return object;
	}

	@Override
	public String toString() {
		boolean firstEntry = true;
		StringBuffer sb = new StringBuffer().append("{");

		List<STAnnotatedFieldValue> annFields = getAnnotatedFieldsWithValues(this, false);
		for (STAnnotatedFieldValue annField : annFields) {

			String fieldValue = annField.getStringValue();

			// Fields with a null value produce empty fragments and are skipped without a
			// separator. For example, a=1, b=null and c=2 give {"a": 1,"c": 2}.
			if (fieldValue.length() > 0 && !firstEntry) {
				sb.append(",");
			}

			if (fieldValue.length() > 0) {
				firstEntry = false;
			}

			sb.append(fieldValue);

		}

		sb.append("}");

		return sb.toString();
	}

	/**
	 * With nullValues true, the field list comes back with every value null and no field is read.
	 * The walk collects the subclass's fields first, then those of each superclass in turn.
	 */
	public static List<STAnnotatedFieldValue> getAnnotatedFieldsWithValues(Object obj, boolean nullValues) {

		List<STAnnotatedFieldValue> res = new ArrayList<STAnnotatedFieldValue>();

		// Any object that is not an STAnnotatedMessage yields an empty list.
		if (obj instanceof STAnnotatedMessage) {

			for (Class< ? > clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {

				if (clazz == STAnnotatedMessage.class) {
					break;
				}

				Field[] fields = clazz.getDeclaredFields();
				for (Field field : fields) {

					Annotation[] fieldAnnotations = field.getAnnotations();

					for (Annotation annotation : fieldAnnotations) {
						if (annotation instanceof STEntityField) {

							field.setAccessible(true); // this is needed for private fields
							Object fieldValue = null;
							if (!nullValues) {
								try {
									fieldValue = field.get(obj);
								} catch (IllegalAccessException e) {
									throw new IllegalArgumentException("'" + field.getName() + "' is not accessible.");
								}
							}

							res.add(new STAnnotatedFieldValue(field, (STEntityField) annotation, fieldValue));
							// The break makes each field appear at most once, even if it carries
							// more than one annotation.
							break;
						}
					}
				}
			}
		}

		return res;
	}

	/**
	 * Returns null both when no annotated field has the given name and when that field's value is
	 * null.
	 */
	public static Object getFieldValueByName(String fieldName, STAnnotatedMessage message) {

		List<STAnnotatedFieldValue> annFields = getAnnotatedFieldsWithValues(message, false);

		for (STAnnotatedFieldValue annField : annFields) {
			if (annField.getField().getName().equals(fieldName)) {
				return annField.getValue();
			}
		}

		return null; // not found
	}

	/**
	 * Each field must belong to this object's class hierarchy and accept the value's type;
	 * otherwise the reflection failure is rethrown as IllegalArgumentException with the field name
	 * in the message.
	 */
	public void update(List<STAnnotatedFieldValue> listWithNewValues) {
		for (STAnnotatedFieldValue annField : listWithNewValues) {
			Field field = annField.getField();
			field.setAccessible(true); // this is needed for private fields
			try {
				field.set(this, annField.getValue());
			} catch (final IllegalArgumentException e) {
				throw new IllegalArgumentException("Cannot update '" + field.getName() + "'!" + e.getMessage());
			} catch (final IllegalAccessException e) {
				throw new IllegalArgumentException("Cannot update '" + field.getName() + "'!" + e.getMessage());
			}

		}
	}

}
