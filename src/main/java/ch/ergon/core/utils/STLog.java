/*
 * Wraps Android logging so that every call does nothing unless STSettings.LOG_ENABLED is set. Most
 * methods use fixed DEBUG, INFO or ERROR tags, and file also appends the line to a log file
 * through STIOUtils.
 */
package ch.ergon.core.utils;

import android.util.Log;

import ch.ergon.STSettings;

import java.io.IOException;
import java.text.SimpleDateFormat;

public final class STLog {
	private static final String FILE_NAME = "dacadoo_logs.txt";
	public static final SimpleDateFormat LOG_DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");

	private static final String DEBUG = "---DEBUG---";
	private static final String INFO = "---INFO---";
	private static final String ERROR = "---ERROR---";

	private STLog() {
	}

	public static void file(String tag, String str) {
		// A null message is skipped here and in d(String) and i. The other methods pass it on to
		// Log unchecked.
		if (STSettings.LOG_ENABLED && str != null) {
			Log.d(tag, str);
			// The file line is the tag, a space, then the message.
			STIOUtils.logTestData(FILE_NAME, tag + " " + str);
		}
	}

	public static void d(String msg) {
		if (STSettings.LOG_ENABLED && msg != null) {
			Log.d(DEBUG, msg);
		}
	}

	public static void i(String msg) {
		if (STSettings.LOG_ENABLED && msg != null) {
			Log.i(INFO, msg);
		}
	}

	public static void d(String msg, IOException e) {
		if (STSettings.LOG_ENABLED) {
			Log.d(DEBUG, msg, e);
		}
	}

	public static void e(String tag, String msg) {
		if (STSettings.LOG_ENABLED) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (STSettings.LOG_ENABLED) {
			Log.e(ERROR, msg);
		}
	}

	public static void e(String msg, Exception cause) {
		if (STSettings.LOG_ENABLED) {
			Log.e(ERROR, msg, cause);
		}
	}

}
