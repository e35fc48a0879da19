/*
 * Static helpers shared across the app: converting durations, distances, speeds, energy and
 * weights between units, picking unit labels and drawables by unit system or gender, formatting
 * dates and times for display, and small tools such as an MD5 hex digest, resource URIs,
 * increasing row keys and avatar loading. Most methods compute from their arguments alone. The
 * label, date, gender and avatar helpers read strings and settings through a Context taken from
 * STServices, STApplication or the passed view. The only mutable state is lastId, which nextId
 * updates under the class lock, and the private constructor keeps the class from being
 * instantiated.
 */
package ch.ergon.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.widget.ImageView;

import ch.ergon.STApplication;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public final class STUtils {

    public static final String FORESLASH = "/";
    public static final String ANDROID_RESOURCE = "android.resource://";

    /**
     * Hours unpadded, minutes zero-padded to two digits, then the label: 1 hour 5 minutes with
     * label "h" gives "1:05 h".
     */
    private static final String DURATION_TIME_FORMAT = "%d:%02d %s";

    /**
     * Last key handed out by nextId; because it starts at 0, the first call returns the current
     * time.
     */
    private static long lastId;

    private STUtils() {
        // hide constructor

    }

    /**
     * The double is truncated to int before the integer division, so fractional seconds and any
     * partial day are both dropped; getHoursInSeconds below works the same way.
     */
    public static int getDaysInSeconds(double durationInSeconds) {
        return ((int) durationInSeconds) / STConstants.SECONDS_IN_DAY;
    }

    public static int getHoursInSeconds(double durationInSeconds) {
        return ((int) durationInSeconds) / STConstants.SECONDS_IN_HOUR;
    }

    public static String getTimeFromSeconds(double elapsedTime) {
        // Worked example: 3725.9 s gives hour 62 / 60 = 1, minutes 62 % 60 = 2 and seconds 3725 %
        // 60 = 5, so "01:02:05". Fractions are truncated, and hours above 99 keep all their
        // digits.
        int hour = (int) (elapsedTime / 60) / 60;
        int miunutes = (int) (elapsedTime / 60) % 60;
        int seconds = (int) elapsedTime % 60;

        return getTimeNumber(hour) + ":" + getTimeNumber(miunutes) + ":" + getTimeNumber(seconds);
    }

    public static String getHoursAndMinutesFromSeconds(double elapsedTime) {
        // Same split without the seconds: 3725 s gives "01:02", with the leftover seconds dropped
        // rather than rounded.
        int hour = (int) (elapsedTime / 60) / 60;
        int miunutes = (int) (elapsedTime / 60) % 60;

        return getTimeNumber(hour) + ":" + getTimeNumber(miunutes);
    }

    public static String getMinFromSeconds(double elapsedTime) {
        // Minutes are not wrapped at 60, so 3725 s gives "62:05".
        int miunutes = (int) (elapsedTime / 60);
        int seconds = (int) elapsedTime % 60;

        return getTimeNumber(miunutes) + ":" + getTimeNumber(seconds);
    }

    public static double getElapsedTimeInSeconds(int hours, int minutes) {

        return (hours * STConstants.ONE_HOUR_SECONDS) + (minutes * STConstants.SECONDS_IN_MINUTE);
    }

    public static double getAscentOrDescentInMeters(double valueInMOrFt, STUserSettings.UnitSystem unitSystem) {
        // Any unit system other than metric is treated as feet; metric values pass through
        // unchanged.
        if (unitSystem != STUserSettings.UnitSystem.metric) {
            return valueInMOrFt * STConstants.FOOT_TO_METER;

        } else {
            return valueInMOrFt;
        }
    }

    public static double getDistanceInKM(double distanceInKMorMiles, STUserSettings.UnitSystem unitSystem) {
        // Any unit system other than metric is treated as miles; metric values pass through
        // unchanged.
        if (unitSystem != STUserSettings.UnitSystem.metric) {
            return distanceInKMorMiles * STConstants.MILE_TO_KM;

        } else {
            return distanceInKMorMiles;
        }
    }

    public static double getDistanceInMeters(double distanceInKMorMiles, STUserSettings.UnitSystem unitSystem) {
        // Inverse of getValueInKmOrMiles: metric input is read as kilometres, any other unit
        // system as miles.
        if (unitSystem == STUserSettings.UnitSystem.metric) {

            return distanceInKMorMiles * STConstants.KM_TO_METERS;
        } else {
            return distanceInKMorMiles * STConstants.MILE_TO_METER;
        }
    }

    public static double getValueInKmOrMiles(double valueInMeters, STUserSettings.UnitSystem us) {
        if (us == STUserSettings.UnitSystem.metric) {

            return valueInMeters / STConstants.KM_TO_METERS;
        } else {
            return valueInMeters / STConstants.MILE_TO_METER;
        }
    }

    public static double getJoulesInKalories(double energyInJoules) {

        return energyInJoules * STConstants.JOULES_TO_KCAL;
    }

    public static double getKcaloriesInJoules(double kcalories) {

        return kcalories * STConstants.KCAL_TO_JOULES;
    }

    public static String getDistanceKMLabel(STUserSettings.UnitSystem unitSystem) {
        // This method and the three label methods below give the metric label only for metric, and
        // the imperial label for every other unit system.
        if (unitSystem == STUserSettings.UnitSystem.metric) {
            return STServices.getInstance().getContext().getString(R.string.unit_km);

        } else {
            return STServices.getInstance().getContext().getString(R.string.unit_mile);
        }
    }

    public static String getDistanceMeterLabel(STUserSettings.UnitSystem unitSystem) {
        if (unitSystem == STUserSettings.UnitSystem.metric) {
            return STServices.getInstance().getContext().getString(R.string.unit_m);

        } else {
            return STServices.getInstance().getContext().getString(R.string.unit_ft);
        }
    }

    public static String getSpeedPerHourLabel(STUserSettings.UnitSystem unitSystem) {
        if (unitSystem == STUserSettings.UnitSystem.metric) {
            return STServices.getInstance().getContext().getString(R.string.unit_kmh);
        } else {
            return STServices.getInstance().getContext().getString(R.string.unit_mph);
        }
    }

    public static String getMinPerKMorMile(STUserSettings.UnitSystem unitSystem) {
        if (unitSystem == STUserSettings.UnitSystem.metric) {
            return STServices.getInstance().getContext().getString(R.string.unit_minutesPerKm);
        } else {
            return STServices.getInstance().getContext().getString(R.string.unit_minutesPerMile);
        }
    }

    /**
     * Pads single digits only: 7 becomes "07" and 12 stays "12".
     */
    private static String getTimeNumber(int number) {
        String result = "";
        if (number >= 10) {
            result += number;
        } else {
            result = "0" + number;
        }
        return result;
    }

    public static String getGPSImageForAccuracy(double accuracy) {
        String result = null;

        // maps the accuracy in meters to the name of a gps state drawable
        if (accuracy < 0) {

            result = "gps_state_0";
        } else if (accuracy < 20) {

            result = "gps_state_5";
        } else if (accuracy < 50) {

            result = "gps_state_4";
        } else if (accuracy < 90) {

            result = "gps_state_3";
        } else if (accuracy < 200) {

            result = "gps_state_2";
        } else {

            result = "gps_state_1";
        }

        return result;
    }

    /** The current millisecond as a row key; keys asked for within one millisecond get the next ones. */
    public static synchronized long nextId() {
        // Taking the maximum keeps keys strictly increasing: two calls within millisecond 1000
        // return 1000 and 1001, and keys keep rising even if the clock steps back. The
        // synchronization stops this read-modify-write of a static field from interleaving across
        // threads.
        lastId = Math.max(System.currentTimeMillis(), lastId + 1);
        return lastId;
    }

    public static long getTimeInSeconds(long timeInMilliseconds) {

        return timeInMilliseconds / 1000;
    }

    public static long getTimeInMillis(int hours, int minutes) {
        return hours * STConstants.MINUTES_IN_HOUR * STConstants.SECONDS_IN_MINUTE * STConstants.MILLIES_IN_SECOND + minutes * STConstants.SECONDS_IN_MINUTE * STConstants.MILLIES_IN_SECOND;
    }

    public static double getSpeedInKMpH(double speedInMpS) {
        return STConstants.MPS_TO_KMPH * speedInMpS;
    }

    public static double getSpeedInMIpH(double speedInMpS) {
        return STConstants.MPS_TO_MIPH * speedInMpS;
    }

    public static double getSpeedPerHour(double speedMpS, STUserSettings.UnitSystem unitSystem) {
        double result = 0;
        // Switching on a null unitSystem throws NullPointerException; any constant other than
        // imperial and metric reaches the default branch and throws UnsupportedOperationException.
        switch (unitSystem) {
            case imperial:
                result = getSpeedInMIpH(speedMpS);
                break;
            case metric:
                result = getSpeedInKMpH(speedMpS);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return result;
    }

    public static double getSpeedMpS(double distanceM, double timeSec) {
        // Plain double division: a timeSec of 0 yields Infinity, or NaN when distanceM is also 0,
        // rather than an exception.
        return distanceM / timeSec;
    }

    public static String getSmartDateString(Date date) {
        String dateString = "";

        // yesterday and oneWeek are shifted from the current moment and keep its time of day, so
        // the week cutoff lies exactly seven days before now, not at midnight.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        Calendar oneWeek = Calendar.getInstance();
        oneWeek.add(Calendar.DATE, -7);

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        Calendar today = Calendar.getInstance();

        // Checks run from most recent to oldest and the first match wins: today shows only the
        // time, yesterday a localized label, dates after the week cutoff the weekday name, and
        // older dates the locale's short date. Comparing YEAR together with DAY_OF_YEAR stops the
        // same day in another year from matching.
        if (((cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) && (cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)))
                ) {
            dateString = DateFormat.getTimeFormat(STApplication.getAppContext()).format(date).toString();

        } else if ((cal.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) && (cal.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))) {
            dateString = STServices.getInstance().getContext().getString(R.string.any_yesterdayLabel_title);
        } else if (date.after(oneWeek.getTime())) {
            dateString = DateFormat.format(" EEEE", date).toString();
        } else {
            dateString = DateFormat.getDateFormat(STApplication.getAppContext()).format(date).toString();
        }
        // Uppercases the first character of whichever string was chosen above.
        dateString = dateString.substring(0, 1).toUpperCase() + dateString.substring(1, dateString.length());
        return dateString;
    }

    public static final int dipToPx(Context context, int dp) {
        Resources resources = context.getResources();
        // applyDimension scales by the display density and the cast truncates, so 10 dp at density
        // 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static final int genderImage(int maleRes, int femaleRes) {
        // Only FEMALE selects femaleRes; every other stored gender falls back to maleRes.
        STAccountInfoGender gender = STAccountInfoSettings.getInstance(STServices.getInstance().getContext()).getGender();
        return gender == STAccountInfoGender.FEMALE ? femaleRes : maleRes;
    }

    /**
     * returns the absolute number of years between two dates
     *
     * @param date1
     * @param date2
     * @return Returns the number of the years between two dates.
     */
    public static int getDifferenceYears(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // The raw year gap shrinks by one when the first date's month and day fall before the
        // second's. Because && binds tighter than ||, the test reads monthBefore || (sameMonth &&
        // dayBefore). Example: 2020-03-10 against 2000-05-01 gives 20, and March is before May, so
        // the result is 19. The negative branch mirrors this, so swapping the arguments also
        // yields 19.
        int diffY = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        if (diffY >= 0) {
            if ((c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) || (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH))
                    && (c1.get(Calendar.DAY_OF_MONTH) < c2.get(Calendar.DAY_OF_MONTH))) {
                diffY--;
            }
        } else {
            if ((c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH)) || (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH))
                    && (c1.get(Calendar.DAY_OF_MONTH) > c2.get(Calendar.DAY_OF_MONTH))) {
                diffY++;
            }
        }
        return Math.abs(diffY);
    }

    /**
     * This method is used, to transform cm in m.
     *
     * @param centimeters cm, that should be transformed in m.
     * @return result in meters
     */
    public static float getMetersFromCentimeters(float centimeters) {
        return centimeters / 100.0F;
    }

    /**
     * Converts Lbs to Kg.
     *
     * @param lbs Lbs
     * @return equivalent in kg
     */
    public static float getKgFromLbs(float lbs) {
        // getLbsFromKg divides by the same constant, so the two conversions undo each other up to
        // float rounding.
        return STConstants.KG_IN_LBS * lbs;
    }

    /**
     * Converts Kg to Lbs.
     *
     * @param kg Kg
     * @return equivalent in Lbs
     */
    public static float getLbsFromKg(float kg) {
        return kg / STConstants.KG_IN_LBS;
    }

    /**
     * Converts the passed String to the MD5 representation.
     *
     * @param encTarget the String to be encrypted.
     * @return the MD5 representation.
     */
    public static String getMD5EncryptedString(String encTarget) {
        MessageDigest mdEnc = null;
        try {
            mdEnc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            System.out.println("Exception while encrypting to md5");
            e.printStackTrace();
        }
        // getBytes without a charset uses the platform default encoding, so non-ASCII text is
        // hashed as that encoding's bytes.
        byte[] targetBytes = encTarget.getBytes();
        mdEnc.update(targetBytes, 0, targetBytes.length);

        // Signum 1 reads the digest as a non-negative number. toString(16) drops leading zero
        // digits, and the loop puts them back to reach the full 32 hex characters of a 128-bit
        // digest.
        String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }
        return md5;
    }

    public static Uri resIdToUri(Context context, int resId) {
        return Uri.parse(ANDROID_RESOURCE + context.getPackageName() + FORESLASH + resId);
    }

    public static int getDefaultAvatarDrawableId(STAccountInfoGender gender) {
        int result;
        // Switching on a null gender throws NullPointerException; values other than MALE and
        // FEMALE get the genderless drawable.
        switch (gender) {
            case MALE:
                result = R.drawable.default_male_large;
                break;

            case FEMALE:
                result = R.drawable.default_female_large;
                break;
            default:
                result = R.drawable.default_genderless_large;
                break;
        }
        return result;
    }

    public static void updateAvatar(ImageView avatar) {
        Context context = avatar.getContext();
        try {
            byte[] imageAsBytes = STProfileImageManager.getInstance(context).load();
            // decodeByteArray returns null for bytes it cannot decode. That case, like a load that
            // throws IOException, falls back to the gender-based default avatar.
            Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            if (bMap != null) {
                STLog.d("Image is not null");
                avatar.setImageBitmap(bMap);
            } else {
                STLog.d("Image is null");
                avatar.setImageResource(STUtils.getDefaultAvatarDrawableId(STAccountInfoSettings.getInstance(context).getGender()));
            }
        } catch (IOException e) {
            avatar.setImageResource(STUtils.getDefaultAvatarDrawableId(STAccountInfoSettings.getInstance(context).getGender()));
        }
    }

    public static double roundDoubleTo1Decimal(double d) {
        // Scales by 10, rounds half up with Math.round and scales back: 2.36 becomes 23.6, then
        // 24, then 2.4.
        int intValue = (int) Math.round(d * 10);
        return (intValue / ((double) 10));
    }

    public static String getDurationHHmm(long durationSec, String hoursLabel) {
        int hours = getHoursInSeconds(durationSec);
        // Seconds left over within the current hour, turned into whole minutes; any remaining
        // seconds are dropped.
        int minutes = (int) ((durationSec % STConstants.SECONDS_IN_HOUR) / STConstants.SECONDS_IN_MINUTE);

        return String.format(DURATION_TIME_FORMAT, hours, minutes, hoursLabel);
    }

    public static String getFullName(String firstName, String lastName) {

        StringBuffer sb = new StringBuffer();

        sb.append(STSafeValueUtils.safe(firstName));
        // The space is added only when something was appended for the first name and lastName is
        // neither null nor empty, so a missing part leaves no stray separator.
        if ((sb.length() > 0) && (!TextUtils.isEmpty(lastName))) {
            sb.append(' ');
        }

        sb.append(STSafeValueUtils.safe(lastName));

        return sb.toString();
    }

    public static int getGenderLabelResourceId(STAccountInfoGender gender) {
        // Only MALE maps to the male label; any other value, null included, maps to the female
        // label.
        return gender == STAccountInfoGender.MALE ? R.string.onboarding_anthropometric_gender_male : R.string.onboarding_anthropometric_gender_female;
    }

}
