/*
 * Turns heights and weights into display strings in metric or imperial units, with format patterns
 * read from the app's string resources through the application context. Inputs in meters or
 * kilograms are converted first and then handed to the centimeter or pound formatter.
 */
package ch.ergon.core.utils;

import ch.ergon.STApplication;

import com.quentiq.tracker.R;

public class STConvertingUtils {
	/**
	 * There are 30.48 centimeters in one foot.
	 */
	private static final float FOOT_TO_CENTIMETER = 30.48f;
	private static final int CM_IN_M = STConstants.CENTIMETERS_IN_METER;
	private static final int FOOT_TO_INCH = 12;

	public static String getMetricStringFromCentimeters(float centimeters) {
		// The centimeters are passed as a float, so the resource pattern must accept a
		// floating-point argument.
		return String.format(STApplication.getAppContext().getString(R.string.onboarding_anthropometric_height_formatInСentimetres), centimeters);
	}

	public static String getImperialStringFromCentimeters(float centimeters) {
		// Splits a height into whole feet and a remainder in inches, e.g. 180 cm gives 5.905 ft,
		// so 5 ft and ceil(10.86) = 11 in. A rounded-up 12 in carries over to the next foot.
		float foot = centimeters / FOOT_TO_CENTIMETER;
		// The fraction of a foot times 12 gives the leftover inches.
		float inches = ((foot % 1) * FOOT_TO_INCH);
		double wholeFeet = Math.floor(foot);
		double wholeInches = Math.ceil(inches);
		if (wholeInches >= FOOT_TO_INCH) {
			wholeFeet += 1;
			wholeInches -= FOOT_TO_INCH;
		}

		return String.format(STApplication.getAppContext().getString(R.string.onboarding_anthropometric_height_formatInFeet), wholeFeet,
				wholeInches);
	}

	public static String getMetricStringFromMeters(float meters) {
		return getMetricStringFromCentimeters(meters * CM_IN_M);
	}

	public static String getImperialStringFromMeters(float meters) {
		return getImperialStringFromCentimeters(meters * CM_IN_M);
	}

	public static String getMetricStringFromKG(float kg) {
		// Math.floor drops the fraction, so 72.9 kg is shown as 72, passed as a double.
		return String.format(STApplication.getAppContext().getString(R.string.onboarding_anthropometric_weight_formatInKilograms),
				Math.floor(kg));
	}

	public static String getImperialStringFromLbs(float lbs) {
		return String.format(STApplication.getAppContext().getString(R.string.onboarding_anthropometric_weight_formatInPounds), Math.floor(lbs));
	}

	public static String getImperialStringFromKG(float kg) {
		// Kilograms go through STUtils.getLbsFromKg and are then floored like any pound value.
		return getImperialStringFromLbs(STUtils.getLbsFromKg(kg));
	}
}
