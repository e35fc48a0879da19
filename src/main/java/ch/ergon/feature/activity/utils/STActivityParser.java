package ch.ergon.feature.activity.utils;

import ch.ergon.core.basics.STSupportedLocale;
import ch.ergon.core.basics.STTranslation;
import ch.ergon.core.basics.STUnitSystem;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityField;
import ch.ergon.feature.activity.STActivityFieldLimit;
import ch.ergon.feature.activity.STActivityFieldLimits;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for entity STActivity.
 */
public final class STActivityParser
{

    /**
     * Key for service activity entry "containers".
     */
    private static final String KEY_ACTIVITY_CONTAINERS = "containers";
    /**
     * Key for service activity entry "fields".
     */
    private static final String KEY_ACTIVITY_FIELDS = "fields";
    /**
     * Key for service activity fields limits "limits".
     */
    private static final String KEY_ACTIVITY_FIELD_LIMITS = "limits";
    /**
     * Key for service activity fields "lower".
     */
    private static final String KEY_ACTIVITY_FIELD_LOWER_LIMIT = "lower";
    /**
     * Key for service activity fields "name".
     */
    private static final String KEY_ACTIVITY_FIELD_NAME = "name";
    /**
     * Key for service activity fields "required".
     */
    private static final String KEY_ACTIVITY_FIELD_REQUIRED = "required";
    /**
     * Key for service activity fields "translation".
     */
    private static final String KEY_ACTIVITY_FIELD_TRANSLATION = "translation";
    /**
     * Key for service activity fields "upper".
     */
    private static final String KEY_ACTIVITY_FIELD_UPPER_LIMIT = "upper";
    /**
     * Key for service activity entry "icon_checksum".
     */
    private static final String KEY_ACTIVITY_ICON_CHECKSUM = "icon_checksum";
    /**
     * Key for service activity entry "icon_image_uri".
     */
    private static final String KEY_ACTIVITY_ICON_URI = "icon_image_uri";
    /**
     * Key for service activity entry "velocity_limit".
     */
    private static final String KEY_ACTIVITY_MAX_SPEED = "velocity_limit";
    /**
     * Key for service activity entry "name".
     */
    private static final String KEY_ACTIVITY_NAME = "name";
    /**
     * Key for service activity entry "sensors".
     */
    private static final String KEY_ACTIVITY_SENSORS = "sensors";
    /**
     * Key for service activity entry "translation".
     */
    private static final String KEY_ACTIVITY_TRANSLATION = "translation";

    /**
     * Parse activity from JSON.
     * 
     * @param json
     *            Activity in JSON format
     * @return STActivity entity
     * @throws JSONException
     *             any problem parsing JSON
     */
    public static STActivity parseActivity(JSONObject json) throws JSONException
    {
        // The name is the only mandatory key; getString throws JSONException when it is absent, so
        // an activity without a name is rejected rather than built.
        String name = json.getString(KEY_ACTIVITY_NAME);

        STActivity activity = new STActivity(name);
        activity.setIconUri(STJSONUtils.getSafeString(json, KEY_ACTIVITY_ICON_URI));
        // A missing velocity limit becomes 0, so callers cannot tell an absent limit from an
        // explicit zero.
        activity.setMaxSpeedMpS(STJSONUtils.getSafeInt(json, KEY_ACTIVITY_MAX_SPEED, 0));
        activity.setIconCheckSum(STJSONUtils.getSafeString(json, KEY_ACTIVITY_ICON_CHECKSUM));
        // The translation object goes straight into parseTranslation, which calls has() on it, so
        // it relies on getSafeJSONObject returning an object, not null, when the key is absent.
        activity.setTranslation(STActivityParser.parseTranslation(STJSONUtils.getSafeJSONObject(json, KEY_ACTIVITY_TRANSLATION)));

        JSONArray sensorsJSON = STJSONUtils.getSafeArray(json, KEY_ACTIVITY_SENSORS);
        JSONArray containersJSON = STJSONUtils.getSafeArray(json, KEY_ACTIVITY_CONTAINERS);
        // Containers and sensors are read in the opposite order to the JSON lookups above; the
        // order does not matter because each array is converted independently.
        String[] containers = STJSONUtils.getStringsFormJSON(containersJSON);
        String[] sensors = STJSONUtils.getStringsFormJSON(sensorsJSON);

        activity.setContainers(containers);
        activity.setSensors(sensors);

        JSONArray fieldsJSON = STJSONUtils.getSafeArray(json, KEY_ACTIVITY_FIELDS);
        // Each field is sorted into required or optional by its own flag, so the JSON order is
        // kept only within each group; getActivityFieldsJSON writes required fields first, so a
        // round trip can reorder the array.
        for (int i = 0; i < fieldsJSON.length(); i++)
        {
            STActivityField field = parseActivityField(fieldsJSON.getJSONObject(i));
            if (field.isRequired())
            {
                activity.addRequiredField(field);
            }
            else
            {
                activity.addOptionalField(field);
            }

        }

        return activity;
    }

    /**
     * Parse translation for language.
     * 
     * @param json
     *            JSON with translation
     * @return translation entity
     * @throws JSONException
     *             any problem parsing JSON
     */
    public static STTranslation parseTranslation(JSONObject json) throws JSONException
    {
        // Only keys matching a supported locale name are copied; any other language key in the
        // JSON is dropped silently.
        STTranslation result = new STTranslation();

        for (STSupportedLocale value : STSupportedLocale.values())
        {

            String locale = value.name();
            if (json.has(locale))
            {
                // getString throws if a locale key is present with a value that is not a string,
                // which aborts the whole activity parse.
                result.addTranslation(locale, json.getString(locale));
            }
        }
        return result;
    }

    /**
     * Method for parsing STActivityField from its JSON equivalent.
     * 
     * @param json
     *            JSON equivalent of activity field
     * @return activity field as instance of STActivityField
     * @throws JSONException
     *             any problem parsing JSON
     */
    public static STActivityField parseActivityField(JSONObject json) throws JSONException
    {
        String name = json.getString(KEY_ACTIVITY_FIELD_NAME);
        // The flag is an integer, not a boolean: only 1 means required, every other number means
        // optional, and a missing or non-numeric value throws.
        boolean required = json.getInt(KEY_ACTIVITY_FIELD_REQUIRED) == 1;

        STActivityField field = new STActivityField(name, required);
        STTranslation translation = parseTranslation(STJSONUtils.getSafeJSONObject(json, KEY_ACTIVITY_FIELD_TRANSLATION));
        field.setTranslation(translation);
        // An absent limits object still yields a limits instance with empty upper and lower
        // limits, so getLimits on a parsed field is not null.
        field.setLimits(parseActivityFieldLimits(STJSONUtils.getSafeJSONObject(json, KEY_ACTIVITY_FIELD_LIMITS)));

        return field;
    }

    /**
     * Method for parsing STActivityFieldLimits from its JSON equivalent.
     * 
     * @param json
     *            JSON equivalent of activity field limits
     * @return activity field limits as instance of STActivityFieldLimits
     * @throws JSONException
     *             any problem parsing JSON
     */
    public static STActivityFieldLimits parseActivityFieldLimits(JSONObject json) throws JSONException
    {
        STActivityFieldLimits limits = new STActivityFieldLimits();

        // Upper and lower are parsed independently; nothing here checks that lower does not exceed
        // upper.
        STActivityFieldLimit upper = parseActivityFieldLimit(STJSONUtils.getSafeJSONObject(json, KEY_ACTIVITY_FIELD_UPPER_LIMIT));
        STActivityFieldLimit lower = parseActivityFieldLimit(STJSONUtils.getSafeJSONObject(json, KEY_ACTIVITY_FIELD_LOWER_LIMIT));

        limits.setUpper(upper);
        limits.setLower(lower);

        return limits;
    }

    /**
     * Method for parsing STActivityFieldLimit from its JSON equivalent.
     * 
     * @param json
     *            JSON equivalent of activity field limit
     * @return activity field limit as instance of STActivityFieldLimit
     * @throws JSONException
     *             any problem parsing JSON
     */
    public static STActivityFieldLimit parseActivityFieldLimit(JSONObject json) throws JSONException
    {
        STActivityFieldLimit limit = new STActivityFieldLimit();

        // Limits are keyed by unit system name, so one limit can hold a different value per unit;
        // unknown unit keys are ignored.
        for (STUnitSystem unit : STUnitSystem.values())
        {
            String unitName = unit.name();
            if (json.has(unitName))
            {
                // getInt truncates fractional JSON numbers and throws on non-numeric values.
                limit.add(unit, json.getInt(unitName));
            }
        }

        return limit;
    }

    /**
     * Get activity in JSON format.
     * 
     * @param activity
     *            activity
     * @return JSON representing given activity
     */
    public static JSONObject getActivityJSON(STActivity activity)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        // The name slot is filled from getKey, so this must stay the same value the STActivity
        // constructor received from "name" for parseActivity to read it back.
        params.put(KEY_ACTIVITY_NAME, activity.getKey());
        params.put(KEY_ACTIVITY_ICON_URI, activity.getIconUri());
        // The velocity limit is written so that a serialized and reparsed activity keeps its max
        // speed.
        params.put(KEY_ACTIVITY_MAX_SPEED, activity.getMaxSpeedMpS());
        params.put(KEY_ACTIVITY_SENSORS, STJSONUtils.getJSONArray(activity.getSensors()));
        params.put(KEY_ACTIVITY_CONTAINERS, STJSONUtils.getJSONArray(activity.getContainers()));
        params.put(KEY_ACTIVITY_TRANSLATION, getTranslationJSON(activity.getTranslation()));
        params.put(KEY_ACTIVITY_ICON_CHECKSUM, activity.getIconCheckSum());
        params.put(KEY_ACTIVITY_FIELDS, getActivityFieldsJSON(activity));
        JSONObject activityJSON = new JSONObject(params);
        return activityJSON;
    }

    /**
     * Get translation as JSON.
     * 
     * @param translation
     *            translation
     * @return translation as JSON
     */
    public static JSONObject getTranslationJSON(STTranslation translation)
    {
        Map<String, String> params = new HashMap<String, String>();
        // Iterating the locale enum gives the same key filter as parseTranslation; locales with no
        // text are left out rather than written as null.
        for (STSupportedLocale locale : STSupportedLocale.values())
        {
            String loc = translation.getTranslation(locale.name());
            if (loc != null)
            {
                params.put(locale.name(), loc);
            }
        }
        JSONObject translationJSON = new JSONObject(params);
        return translationJSON;
    }

    /**
     * Get all fields as JSON.
     * 
     * @param activity
     *            activity
     * @return method returns all fields as JSON array
     */
    public static JSONArray getActivityFieldsJSON(STActivity activity)
    {
        JSONArray fieldsJSON = new JSONArray();

        List<STActivityField> requiredFields = activity.getRequiredFields();
        List<STActivityField> optionalFields = activity.getOptionalFields();

        for (STActivityField field : requiredFields)
        {
            JSONObject fieldJSON = getActivityFieldJSON(field);
            fieldsJSON.put(fieldJSON);
        }

        for (STActivityField field : optionalFields)
        {
            JSONObject fieldJSON = getActivityFieldJSON(field);
            fieldsJSON.put(fieldJSON);
        }

        return fieldsJSON;
    }

    /**
     * Get activity field as JSON object.
     * 
     * @param field
     *            field
     * @return JSON
     */
    public static JSONObject getActivityFieldJSON(STActivityField field)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(KEY_ACTIVITY_FIELD_NAME, field.getName());
        // Written as 1 or 0 to match the integer check in parseActivityField.
        params.put(KEY_ACTIVITY_FIELD_REQUIRED, field.isRequired() ? 1 : 0);
        params.put(KEY_ACTIVITY_FIELD_TRANSLATION, getTranslationJSON(field.getTranslation()));
        // getLimits must not be null here; fields built by parseActivityField always have limits,
        // other fields may not.
        params.put(KEY_ACTIVITY_FIELD_LIMITS, getActivityFieldLimitsJSON(field.getLimits().getUpper(), field.getLimits().getLower()));
        JSONObject fieldJSON = new JSONObject(params);
        return fieldJSON;
    }

    /**
     * Get value limits as JSON.
     * 
     * @param upper
     *            upper
     * @param lower
     *            lower
     * @return JSON
     */
    public static JSONObject getActivityFieldLimitsJSON(STActivityFieldLimit upper, STActivityFieldLimit lower)
    {
        Map<String, Object> params = new HashMap<String, Object>();

        // A null side is left out, which parseActivityFieldLimits reads back as an empty limit
        // rather than null.
        if (upper != null)
        {
            JSONObject upperJSON = getActivityFieldLimitJSON(upper);
            params.put(KEY_ACTIVITY_FIELD_UPPER_LIMIT, upperJSON);
        }

        if (lower != null)
        {
            JSONObject lowerJSON = getActivityFieldLimitJSON(lower);
            params.put(KEY_ACTIVITY_FIELD_LOWER_LIMIT, lowerJSON);
        }

        JSONObject limitsJSON = new JSONObject(params);
        return limitsJSON;
    }

    /**
     * Get activity limit as JSON.
     * 
     * @param limit
     *            limit
     * @return JSON
     */
    public static JSONObject getActivityFieldLimitJSON(STActivityFieldLimit limit)
    {
        Map<String, Integer> params = new HashMap<String, Integer>();

        for (STUnitSystem unit : STUnitSystem.values())
        {
            Integer value = limit.getLimit(unit);
            if (value != null)
            {
                params.put(unit.name(), value);
            }
        }

        JSONObject limitJSON = new JSONObject(params);
        return limitJSON;
    }
}
