package ch.ergon.core.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Static helpers for formatting epoch times and doing day arithmetic; every formatter is a shared
 * static SimpleDateFormat, which is not thread safe, so calls must come from one thread at a time.
 */
public class DateUtils {
	public final static long DAY_IN_MILLIS = 86400000L; // 24 * 60 * 60 * 1000
	public final static long HOUR_IN_MILLIS = 3600000L; // 60 * 60 * 1000
	private static final long MILLIS_IN_SEC = 1000;
	private static final SimpleDateFormat LONG_DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy");
	private static final SimpleDateFormat DM_DATE_FORMAT = new SimpleDateFormat("dd. MM");
	private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
	private static final SimpleDateFormat LONG_DATE_TIME_FORMAT = new SimpleDateFormat("dd MMMM HH:mm");
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Format a given time to the long date format dd MMMM yyyy
	 * 
	 * @param millis
	 *            The time to format in millis
	 * @return Formated String
	 */
	public static String formatDate(long millis) {
		// The zone is reset on each call so a change of the device default zone is picked up; the
		// same formatter is shared with the other methods.
		LONG_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
		return formatDate(millis, LONG_DATE_FORMAT);
	}

	/**
	 * The seconds are multiplied by 1000 without resetting the formatter zone, so it uses whatever
	 * zone the last caller set.
	 */
	public static String formatDateDMYFromSeconds(long secs) {
		return formatDate(secs * MILLIS_IN_SEC, LONG_DATE_FORMAT);
	}

	public static String formatDateTime(long millis) {
		String dateTime = "";
		// Zero is treated as "no value" and yields an empty string instead of the epoch date.
		if (millis != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			cal.setTimeInMillis(millis);
			FULL_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
			dateTime = FULL_DATE_FORMAT.format(cal.getTime());
		}
		return dateTime;
	}

	public static String formatDateTimeDMHmFromMillis(long millis) {
		String dateTime = "";
		if (millis != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			cal.setTimeInMillis(millis);
			LONG_DATE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
			dateTime = LONG_DATE_TIME_FORMAT.format(cal.getTime());
		}
		return dateTime;
	}

	public static String formatDateTimeDMHmFromSeconds(long seconds) {
		String dateTime = "";
		if (seconds != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			// Seconds are converted with the long MILLIS_IN_SEC, e.g. 1400000000 s becomes 1400000000000
			// ms.
			cal.setTimeInMillis(seconds * MILLIS_IN_SEC);
			LONG_DATE_TIME_FORMAT.setTimeZone(TimeZone.getDefault());
			dateTime = LONG_DATE_TIME_FORMAT.format(cal.getTime());
		}
		return dateTime;
	}

	/**
	 * Format the time to the long date format dd MMMM yyyy
	 * 
	 * @param secs
	 *            The time in seconds to format
	 * @return Formatted String in the user locale
	 */
	public static String formatDateDMHmFromSeconds(long secs) {
		String date = "";
		if (secs != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			cal.setTimeInMillis(secs * MILLIS_IN_SEC);
			LONG_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
			date = LONG_DATE_FORMAT.format(cal.getTime());
		}
		return date;
	}

	/**
	 * Format the time to the date format dd. MM
	 * 
	 * @param secs
	 *            The time in seconds to format
	 * @return Formatted String in the user locale
	 */
	public static String formatDateDMFromSeconds(long secs) {
		String date = "";
		if (secs != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			cal.setTimeInMillis(secs * MILLIS_IN_SEC);
			DM_DATE_FORMAT.setTimeZone(TimeZone.getDefault());
			date = DM_DATE_FORMAT.format(cal.getTime());
		}
		return date;
	}

	/**
	 * Format the time to a given format in the user locale
	 * 
	 * @param millis
	 *            The time in milliseconds to format
	 * @param format
	 *            The format used for the output
	 * @return The formatted String, empty if the time is zero
	 */
	public static String formatDate(long millis, SimpleDateFormat format) {
		String date = "";
		if (millis != 0) {
			GregorianCalendar cal = new GregorianCalendar(TimeZone.getDefault());
			cal.setTimeInMillis(millis);
			// The calendar's zone does not affect the output; the format's own zone decides how
			// the date is shown.
			date = format.format(cal.getTime());
		}
		return date;
	}

	public static String formatDate(Time time) {
		return formatDate(time, LONG_DATE_FORMAT);
	}

	public static String formatDate(Time time, SimpleDateFormat format) {
		String date = "";
		if (time != null) {
			// toMillis(true) ignores the Time's DST flag and works it out again from the fields.
			date = formatDate(time.toMillis(true), format);
		}
		return date;
	}

	public static String formatDateTime(Time time) {
		String date = "";
		if (time != null) {
			date = formatDateTime(time.toMillis(true));
		}
		return date;
	}

	/**
	 * Format the given time to hh:mm:ss 24
	 * 
	 * @param time
	 *            The time to format in milliseconds
	 * @return Formatted time String that could be shown to the user
	 */
	public static String formatTime(long time) {
		// Unlike the date formatters, zero is formatted here, and TIME_FORMAT keeps the zone it
		// was created with.
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(time);
		return TIME_FORMAT.format(cal.getTime());
	}

	/**
	 * Format the given time to hh:mm:ss 24
	 * 
	 * @param time
	 *            to format
	 * @return Formatted time String that could be shown to the user
	 */
	public static String formatTime(Time time) {
		// A null Time throws a NullPointerException here, where the date overloads return an empty
		// string.
		return formatTime(time.toMillis(true));
	}

	public static String getMonthAndDay(String date) {
		// Expects at least one space, as in "05 March 2014" giving "05 March"; a string with no
		// space makes substring(0, -1) throw.
		return date.substring(0, date.lastIndexOf(' '));
	}

	public static String getYear(String date) {
		// The result keeps the leading space, e.g. " 2014"; with no space the whole string is
		// returned.
		return date.substring(date.lastIndexOf(' '));
	}

	/**
	 * Get a object with the current time
	 * 
	 * @return new Time(current)
	 */
	public static Time now() {
		Time now = new Time();
		now.set(System.currentTimeMillis());
		return now;
	}

	/**
	 * Get today
	 * 
	 * @return Time with Hour, Minute, Second ... set to zero
	 */
	public static Time today() {
		Time today = new Time();
		// Midnight at the start of the current day in the default zone.
		today.set(roundToDays(System.currentTimeMillis()));
		return today;
	}

	/**
	 * Get tomorrow
	 * 
	 * @return Time with Hour, Minute, Second ... set to zero
	 */
	public static Time tomorrow() {
		return addDays(today(), 1);
	}

	/**
	 * Get the day after tomorrow
	 * 
	 * @return Time with Hour, Minute, Second ... set to zero
	 */
	public static Time dayAfterTomorrow() {
		return addDays(today(), 2);
	}

	/**
	 * Add/subtract the specified amount of days to the given time, each day
	 * counted as a fixed span of 24 hours
	 * 
	 * @param time
	 * @param days
	 * @return the newly calculated time
	 */
	public static Time addDays(Time time, int days) {
		// Adds days as fixed 24 hour spans, so across a DST change the result lands an hour off
		// midnight.
		long millis = time.toMillis(true);
		millis += DAY_IN_MILLIS * days;
		Time daysLater = new Time();
		daysLater.set(millis);
		return daysLater;
	}

	/**
	 * Get the number of days starting today until the given day in the future
	 * 
	 * @param millis
	 *            The time in millis of the future day
	 * @return The number of days in the future starting today
	 */
	public static int getDaysFromNow(long millis) {
		// Counts calendar days including both ends, so a time later today gives 1 and tomorrow
		// gives 2.
		return getDaysInSpan(now().toMillis(true), millis);
	}

	/**
	 * Takes to times and calculates the days between them
	 * 
	 * @param millis1
	 *            a time in milliseconds
	 * @param millis2
	 *            a time in milliseconds
	 * @return The number of days between the two given times
	 */
	public static int getDaysInSpan(long millis1, long millis2) {
		// Uses calendar dates in the default zone, so times within the same day count as the same
		// day.
		Calendar calenderFrom = Calendar.getInstance();
		calenderFrom.setTimeInMillis(millis1);
		Calendar calenderTill = Calendar.getInstance();
		calenderTill.setTimeInMillis(millis2);
		int tillYear = calenderTill.get(Calendar.YEAR);
		int tillMonth = calenderTill.get(Calendar.MONTH);
		int tillDay = calenderTill.get(Calendar.DAY_OF_MONTH);
		int fromYear = calenderFrom.get(Calendar.YEAR);
		int fromMonth = calenderFrom.get(Calendar.MONTH);
		int fromDay = calenderFrom.get(Calendar.DAY_OF_MONTH);
		int dayCount = 0;
		// step back one day at a time until the start day is reached
		while ((tillDay != fromDay || tillMonth != fromMonth || tillYear != fromYear)
				&& calenderTill.after(calenderFrom)) {
			calenderTill.add(Calendar.DATE, -1);
			tillYear = calenderTill.get(Calendar.YEAR);
			tillMonth = calenderTill.get(Calendar.MONTH);
			tillDay = calenderTill.get(Calendar.DAY_OF_MONTH);
			dayCount++;
			// also include the day in the span as well as today!
		}
		return dayCount + 1;

	}

	public static boolean isToday(long millis) {
		// Compares against the midnight from roundToDays; tomorrow() is built by adding 24 hours,
		// so on a DST change day isTomorrow can miss.
		return today().toMillis(true) == roundToDays(millis);
	}

	public static boolean isTomorrow(long millis) {
		return tomorrow().toMillis(true) == roundToDays(millis);
	}

	public static long roundToDays(long millis) {
		// Clears the time fields in the default zone; the result is local midnight, not a multiple
		// of DAY_IN_MILLIS.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal.getTimeInMillis();
	}
}
