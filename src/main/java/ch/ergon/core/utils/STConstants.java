/*
 * Holds shared static values for unit, time and energy conversion, location accuracy levels and
 * HTTP ports and status, plus the string keys used for fields of JSON requests and responses. The
 * class keeps no state and has no behaviour beyond these constants.
 */
package ch.ergon.core.utils;

public final class STConstants {

	/**
	 * The private constructor stops the class from being instantiated, so its constants are
	 * reached only statically.
	 */
	private STConstants() {

	}

	/*
	 * Numeric Constants
	 */
	public static final double MILES_TO_KILOMETERS = 1609.344;
	public static final int MILLIES_IN_SECOND = 1000;
	/**
	 * This is the same 1000 as a long, so products such as seconds * MILLIES_IN_SECOND_LONG use
	 * long arithmetic; with the int version, 1400000000 * 1000 overflows an int.
	 */
	public static final long MILLIES_IN_SECOND_LONG = 1000;
	public static final int MINUTES_IN_HOUR = 60;
	/**
	 * 60 minutes * 60 seconds = 3600.
	 */
	public static final int SECONDS_IN_HOUR = MINUTES_IN_HOUR * 60;
	public static final int SECONDS_IN_MINUTE = 60;
	/**
	 * This is the same 3600 as a double, so dividing by it keeps fractions, e.g. 5400 s / 3600.0 =
	 * 1.5 h.
	 */
	public static final double ONE_HOUR_SECONDS = SECONDS_IN_HOUR;
	public static final double TO_KILO_X = 1000;
	public static final int CENTIMETERS_IN_METER = 100;
	/**
	 * The accuracy levels rise from 20 to 200, so a smaller value falls into a better level.
	 */
	public static final int ACCURACY_VERY_GOOD = 20;
	public static final int ACCURACY_GOOD = 50;
	public static final int ACCURACY_MEDIOCRE = 90;
	public static final int ACCURACY_BAD = 200;
	public static final double MILE_TO_KM = 1.609344; // one statute mile
	public static final int HTTP_80 = 80;
	public static final int HTTP_443 = 443;
	public static final int TWO_DIGIT_LIMIT = 10;
	public static final double MILE_TO_METER = 1609.344;
	public static final double FOOT_TO_METER = 0.3048;
	public static final double KM_TO_MILES = 0.621371192;
	public static final float KG_IN_LBS = 0.45f;
	public static final double KM_TO_METERS = 1000;
	/**
	 * 1 m/s is 3600 m per hour, which is 3.6 km/h.
	 */
	public static final double MPS_TO_KMPH = 3.6;
	public static final double KMPS_TO_KMPH = 3600;
	/**
	 * 3600 s per hour / 1609.344 m per mile ≈ 2.2369, so 10 m/s is about 22.37 mph.
	 */
	public static final double MPS_TO_MIPH = 2.236936292054402;
	/**
	 * This is the reciprocal of KCAL_TO_JOULES, e.g. 8368 J * (1 / 4184) = 2 kcal.
	 */
	public static final double JOULES_TO_KCAL = 1.0 / 4184.0;
	public static final double KCAL_TO_JOULES = 4184.0;

	/*
	 * JSON parameters
	 */
	public static final String JSON_PARAMETER_ACTION = "action";
	/**
	 * The JSON_PARAMETER_* values are the literal key names in the JSON payloads, so changing one
	 * changes the wire format.
	 */
	public static final String JSON_PARAMETER_TOKEN = "token";

	public static final String JSON_PARAMETER_ACTIVITY = "activity";
	public static final String JSON_PARAMETER_ASCENT = "ascent";
	public static final String JSON_PARAMETER_DESCENT = "descent";
	public static final String JSON_PARAMETER_SEGMENT_NO = "segment_no";
	public static final String JSON_PARAMETER_STARTED_AT = "started_at";
	public static final String JSON_PARAMETER_ENDED_AT = "ended_at";
	public static final String JSON_PARAMETER_DURATION = "duration";
	public static final String JSON_PARAMETER_DISTANCE = "distance";
	public static final String JSON_PARAMETER_TRACKPOINTS = "trackpoints";
	public static final String JSON_PARAMETER_LAT = "lat";
	public static final String JSON_PARAMETER_LNG = "lng";
	public static final String JSON_PARAMETER_TIME = "time";
	public static final String JSON_PARAMETER_ALT = "alt";
	public static final String JSON_PARAMETER_ACA = "aca";
	public static final String JSON_PARAMETER_HAC = "hac";
	public static final String JSON_PARAMETER_PASSWORD = "password";
	public static final String JSON_PARAMETER_EMAIL = "email";
	public static final String JSON_PARAMETER_SIMULATE = "simulate";

	public static final String JSON_PARAMETER_ACTIVITIES = "activities";

	/**
	 * The key sent is "velocity" even though the constant is named SPEED.
	 */
	public static final String JSON_PARAMETER_SPEED = "velocity";

	public static final String JSON_PARAMETER_HR = "hr";

	public static final String JSON_PARAMETER_ENERGY = "energy";

	public static final String JSON_PARAMETER_CONTACT_CONTACTS = "contacts";
	public static final String JSON_PARAMETER_CONTACT_EMAIL_ADDRESS = "email_address";
	/**
	 * The "mode" key takes one of the two values defined below it, EXISTING or FORCE.
	 */
	public static final String JSON_PARAMETER_CONTACT_INVITE_MODE = "mode";
	public static final String JSON_PARAMETER_CONTACT_INVITE_MODE_EXISTING = "EXISTING";
	public static final String JSON_PARAMETER_CONTACT_INVITE_MODE_FORCE = "FORCE";

	public static final String JSON_PARAMETER_PICTURES = "pictures";

	public static final int DAYS_IN_A_WEEK = 7;

	/**
	 * 60 * 60 * 24 = 86400 seconds.
	 */
	public static final int SECONDS_IN_DAY = 60 * 60 * 24;
	
	/**
	 * HTTP status code 200 means OK.
	 */
	public static final int HTTP_200 = 200;
	
}
