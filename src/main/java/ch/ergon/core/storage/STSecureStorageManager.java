/*
 * Singleton that writes and reads whole strings as files in the app's private storage and builds
 * paths for activity and workout photos in an external folder. The folder is created when the
 * instance is first made. IOExceptions during file access are logged and swallowed, so callers
 * never get that exception.
 */
package ch.ergon.core.storage;

import ch.ergon.STSettings;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.workout.entity.STWorkout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class STSecureStorageManager {

	private static STSecureStorageManager instance;

	public static STSecureStorageManager getInstance() {
		if (instance == null) {
			instance = new STSecureStorageManager();
		}
		return instance;
	}

	public void saveString(String string, String fileName) {
		try {

			// Mode 0 is Context.MODE_PRIVATE: an existing file is replaced rather than appended
			// to, and only this app can read it.
			FileOutputStream fos = STServices.getInstance().getContext().openFileOutput(fileName, 0);

			fos.write(string.getBytes());
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			STLog.e("EXCEPTION", e.getMessage());
		}
	}

	public String getString(String fileName) {
		// If the file is missing or reading fails, the still-empty builder is returned as an empty
		// string.
		StringBuilder strContent = new StringBuilder("");

		try {
			FileInputStream fis = STServices.getInstance().getContext().openFileInput(fileName);

			int ch1;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// Reads all bytes, then decodes them with the platform default charset used when saving.
			while ((ch1 = fis.read()) != -1) {
				bos.write(ch1);
			}
			strContent.append(new String(bos.toByteArray()));

			fis.close();

		} catch (IOException e) {
			STLog.e("EXCEPTION", e.getMessage());
		}

		return strContent.toString();
	}

	public String getFullImagePath(STActivity activity) {
		String photoName = getPhotoName(activity);
		return STSettings.EXTERNAL_FOLDER_PATH + photoName;
	}

	public String getFullImagePath(STWorkout workout, int position) {
		String photoName = getPhotoName(workout, position);
		return STSettings.EXTERNAL_FOLDER_PATH + photoName;
	}

	private String getPhotoName(STWorkout workout, int position) {
		// Same name for the same workout and position, e.g. position 2 gives QUENTIQ_, the
		// activity key, the start date and _2.jpg joined by underscores.
		return "QUENTIQ_" + workout.getActivity().getKey() + "_" + workout.getStartedDate() + "_" + position + ".jpg";
	}

	private String getPhotoName(STActivity activity) {
		// Includes the current time in milliseconds, so calls made at different moments give
		// different names.
		return "QUENTIQ_" + activity.getKey() + "_" + System.currentTimeMillis() + ".jpg";
	}

	private STSecureStorageManager() {

		// Creating the folder here means every path built afterwards points into an existing
		// directory.
		createAppStorageFolder();
	}

	private void createAppStorageFolder() {
		File clipartDir = new File(STSettings.EXTERNAL_FOLDER_PATH);
		if (!clipartDir.exists()) {
			clipartDir.mkdirs();
		}
	}
}
