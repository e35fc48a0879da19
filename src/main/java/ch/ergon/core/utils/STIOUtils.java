package ch.ergon.core.utils;

import ch.ergon.STSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * File and stream helpers; apart from readFromStream they log IO errors and return empty data.
 */
public final class STIOUtils {

	private STIOUtils() {
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] readFromStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when reading fails, so callers must not use it afterwards.
			is.close();
		}
	}

	public static byte[] readBytesFromFile(File file) {
		try {
			// The stream opened here is closed by readFromStream. A missing file ends in the empty
			// array as well.
			return readFromStream(new FileInputStream(file));
		} catch (IOException e) {
			STLog.e("Could not read " + file, e);
			// The caller cannot tell a failure from an empty file.
			return new byte[0];
		}
	}

	public static String convertStreamToString(InputStream is) {
		try {
			// The bytes are decoded as UTF-8 whatever encoding they were written in.
			return new String(readFromStream(is), "UTF-8");
		} catch (IOException e) {
			STLog.e("Could not read stream", e);
			return "";
		}
	}

	public static void writeBytesToFile(File file, byte[] data) {
		try {
			// Replaces any existing content of the file.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			STLog.e("Could not write " + file, e);
		}
	}

	/**
	 * Appends a time-stamped line to a file in the external folder, only when logging is enabled.
	 */
	public static void logTestData(String fileName, String text) {
		if (STSettings.LOG_ENABLED) {
			try {
				File dir = new File(STSettings.EXTERNAL_FOLDER_PATH);
				// The result is ignored; if the folder cannot be made, the writer fails and the
				// error is logged.
				dir.mkdirs();
				// true appends to the existing file.
				FileWriter writer = new FileWriter(new File(dir, fileName), true);
				try {
					writer.write(STLog.LOG_DATE_FORMATTER.format(new Date()) + " " + text + "\n");
				} finally {
					writer.close();
				}
			} catch (IOException e) {
				STLog.e("Could not log to " + fileName, e);
			}
		}
	}
}
