/*
 * Keeps one profile picture as a private file in the app's internal storage. save decodes a Base64
 * string and overwrites the file, load reads its bytes back, and clear deletes it. A single lazily
 * created instance keeps the Context from its first getInstance call.
 */
package ch.ergon.feature.profileimage.storage;

import android.content.Context;

import ch.ergon.core.utils.STBase64Utils;
import ch.ergon.core.utils.STIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Manages the storing and loading of profile images.
 *
 */
public final class STProfileImageManager {
	private static final String FILENAME = "profile_picture";

	private static STProfileImageManager instance = null;

	/**
	 * Later calls ignore their context argument and return the instance built with the first one.
	 */
	public static STProfileImageManager getInstance(Context context) {
		if (instance == null) {
			instance = new STProfileImageManager(context);
		}
		return instance;
	}

	private final Context context;

	private STProfileImageManager(Context context) {
		this.context = context;
	}

	public void save(final String imageDataBase64) throws IOException {
		byte[] data = STBase64Utils.base64Decode(imageDataBase64.getBytes());
		final FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	public boolean clear() {
		final File dir = context.getFilesDir();
		final File imageFile = new File(dir, FILENAME);
		// Returns false when no picture was saved or the delete fails.
		return imageFile.delete();
	}

	public byte[] load() throws IOException {
		// openFileInput throws FileNotFoundException, an IOException, if nothing has been saved
		// yet.
		final FileInputStream is = context.openFileInput(FILENAME);
		return STIOUtils.readFromStream(is);
	}
}
