/*
 * Static helpers for Android UI work: showing and hiding the soft keyboard, setting the top bar
 * title and logo, picking a GPS accuracy icon, and loading, scaling, rounding and rotating
 * bitmaps. The three getScaledImage variants share one two-pass path. A bounds-only decode reads
 * the image size without allocating pixels, then getScaleRatio and getPowerOfTwoForSampleRatio
 * turn that size into a power-of-two inSampleSize, and a second decode of the same source yields
 * the reduced bitmap. The class keeps no mutable state, only size constants.
 * getCameraPhotoOrientation returns degrees in the form that rotateBitmap accepts.
 */
package ch.ergon.core.gui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STBase64Utils;
import ch.ergon.core.utils.STLog;
import ch.ergon.core.utils.STUtils;

import com.quentiq.tracker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class STGUIUtils {

	/**
	 * Compared against Build.VERSION.SDK_INT: from this level on, workout images may use the
	 * larger 800 px limit instead of 500 px.
	 */
	private static final int NEW_ANDROID_SDK = 11;
	private static final int NEW_ANDROID_SDK_RESOLUTION = 800;
	private static final int OLD_ANDROID_SDK_RESOLUTION = 500;
	/**
	 * Fixed longest side, in pixels, returned by getThumbnailSizeInPxls.
	 */
	private static final int THUMBNAIL_SIZE_PXLS = 200;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private STGUIUtils() {
	}

	public static void hideSoftKeyboard(final View v) {
		// Uses the view's window token, so the view should be attached to the window that
		// currently has the keyboard.
		final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(final View v) {
		final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}

	public static void setGPSAccuracy(final ImageView imageView) {
		// The accuracy of the last tracked point is mapped to a drawable name, which is resolved
		// by name at runtime in the application's own package.
		final String iconID = STUtils.getGPSImageForAccuracy(STTrackingManager.getInstance().getLastPointAccuracy());
		final String packageName = STServices.getInstance().getContext().getPackageName();
		final int id = STServices.getInstance().getContext().getResources().getIdentifier(iconID, "drawable", packageName); //$NON-NLS-1
		imageView.setImageResource(id);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size whose corners, with radius pixels, are
	 * transparent; the input bitmap is left untouched.
	 */
	public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap, final int pixels) {

		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// Paints an opaque rounded rectangle as a mask; only its alpha matters, because SRC_IN
		// below keeps source pixels only where the mask is opaque.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Converts dipValue density-independent pixels, not just one, with the display metrics: 2 dp
	 * at density 1.5 gives 3.0 px.
	 */
	public static double getPixelsForOneDip(final Context context, final float dipValue) {

		final float pix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());

		return pix;

	}

	public static void setGenericTopBarTitle(final int titleId, final BaseActivity activity) {

		activity.setTitle(titleId);

	}

	public static void setGenericTopBarTitle(final String title, final BaseActivity activity) {

		activity.setTitle(title);

	}

	public static void setGenericTopBarLogo(final int resourceId, final Activity activity) {
		// The current layout must contain generic_top_bar_logo, or findViewById returns null and
		// the cast view cannot be used.
		final ImageView img = (ImageView) activity.findViewById(R.id.generic_top_bar_logo);
		img.setImageResource(resourceId);
		img.setVisibility(ImageView.VISIBLE);
	}

	public static void removeGenericTopBarLogo(final Activity activity) {
		final ImageView img = (ImageView) activity.findViewById(R.id.generic_top_bar_logo);
		img.setVisibility(ImageView.GONE);
	}

	public static int getMaxWorkoutImageSizeInPxls() {
		// Returns 800 when SDK_INT is 11 or higher, otherwise 500.
		if (Build.VERSION.SDK_INT >= NEW_ANDROID_SDK) {
			return NEW_ANDROID_SDK_RESOLUTION;

		} else {
			return OLD_ANDROID_SDK_RESOLUTION;
		}
	}

	public static int getThumbnailSizeInPxls() {
		return THUMBNAIL_SIZE_PXLS;
	}

	/**
	 * Asks the content resolver for the DATA column and returns null when the query gives no
	 * cursor or no rows; the cursor is closed in finally on every path, including a return from
	 * inside the try.
	 */
	public static String getImageFilePathFromUri(final Uri uri, final ContentResolver cr) {
		Cursor cursor = null;
		try {
			final String proj[] = new String[] { MediaStore.Images.Media.DATA };
			cursor = cr.query(uri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					return cursor.getString(columnIndex);
				}
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Decodes the Base64 text to bytes and then to a bitmap, and copies it through an identity
	 * matrix, so the size is unchanged; the copy may be the decoded bitmap itself.
	 */
	public static Bitmap getBitmapFromBase64(final String base64EncodedBitmap) {
		final byte[] imageAsBytes = STBase64Utils.base64Decode(base64EncodedBitmap.getBytes());
		final Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
		final Matrix mat = new Matrix();

		final int w = bMap.getWidth();
		final int h = bMap.getHeight();
		STLog.d("IMAGE SIZE is w = " + w + " h = " + h); //$NON-NLS-1
		final Bitmap mBitmap = Bitmap.createBitmap(bMap, 0, 0, w, h, mat, true);
		return mBitmap;
	}

	/**
	 * Scales so that the longer side is at most sizePx while keeping the aspect ratio: 1600x1200
	 * with sizePx 400 gives k = 0.25 and a 400x300 result, while images that already fit keep k =
	 * 1.
	 */
	public static Bitmap getBitmapFromBase64(final String base64EncodedBitmap, final int sizePx) {
		final byte[] imageAsBytes = STBase64Utils.base64Decode(base64EncodedBitmap.getBytes());
		final Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

		float k = 1;
		final int maxSide = Math.max(bMap.getWidth(), bMap.getHeight());
		if (maxSide > sizePx) {
			k = sizePx / (float) maxSide;
		}
		final int newWidth = Math.round(bMap.getWidth() * k);
		final int newHeight = Math.round(bMap.getHeight() * k);
		final Bitmap result = Bitmap.createScaledBitmap(bMap, newWidth, newHeight, false);
		// The full-size decode is released once a scaled copy exists; with k = 1 the result is the
		// decode itself and is kept.
		if (result != bMap) {
			bMap.recycle();
		}
		return result;
	}

	/**
	 * Opens the URI twice, because the bounds-only pass consumes its stream; returns null when the
	 * bounds cannot be read or the second decode fails.
	 */
	public static Bitmap getScaledImage(final Uri uri, final int imageMaxSideSize, final ContentResolver contentResolver) throws Exception {
		Bitmap bitmap = null;
		final BitmapFactory.Options onlyBoundsOptions = getImageBoundsOptions(uri, contentResolver);
		// BitmapFactory leaves -1 in outWidth and outHeight when it cannot read the image header,
		// so no full decode is tried.
		if ((onlyBoundsOptions.outWidth != -1) && (onlyBoundsOptions.outHeight != -1)) {
			final BitmapFactory.Options bitmapOptions = getScaledResultImageOptions(imageMaxSideSize, onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight);

			final InputStream input = contentResolver.openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
				if (bitmap != null) {
					STLog.d("Returned Bitmap with height" + bitmap.getHeight() + " width = " + bitmap.getWidth()); //$NON-NLS-1
				}
			} finally {
				// Closed in finally, so the stream is released even when decoding throws.
				input.close();
			}
		}
		return bitmap;

	}

	public static Bitmap getScaledImage(final String imagePath, final int iconMaxSideSize) {
		Bitmap bitmap = null;
		final BitmapFactory.Options onlyBoundsOptions = getImageBoundsOptions(imagePath);
		if ((onlyBoundsOptions.outWidth != -1) && (onlyBoundsOptions.outHeight != -1)) {
			final BitmapFactory.Options decodeOpts = getScaledResultImageOptions(iconMaxSideSize, onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight);

			bitmap = BitmapFactory.decodeFile(imagePath, decodeOpts);

		}
		return bitmap;
	}

	public static Bitmap getScaledImage(final Context ctx, final int drawableId, final int iconMaxSideSize) {
		Bitmap bitmap = null;
		final BitmapFactory.Options onlyBoundsOptions = getImageBoundsOptions(ctx, drawableId);
		if ((onlyBoundsOptions.outWidth != -1) && (onlyBoundsOptions.outHeight != -1)) {
			final BitmapFactory.Options decodeOpts = getScaledResultImageOptions(iconMaxSideSize, onlyBoundsOptions.outWidth, onlyBoundsOptions.outHeight);

			bitmap = BitmapFactory.decodeResource(ctx.getResources(), drawableId, decodeOpts);

		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees (90, 180 or 270); a normal, missing or
	 * mirrored tag, or any read error, yields 0.
	 */
	public static int getCameraPhotoOrientation(final Context context, final String imagePath) {
		int rotate = 0;
		try {

			final File imageFile = new File(imagePath);

			final ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;
			}
			Log.i("RotateImage", "Exif orientation: " + orientation); //$NON-NLS-1
			Log.i("RotateImage", "Rotate value: " + rotate); //$NON-NLS-1
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	/**
	 * Returns a new, filtered bitmap rotated about the origin; for 90 or 270 degrees the result's
	 * width and height are swapped relative to the source.
	 */
	public static Bitmap rotateBitmap(final Bitmap source, final int rotationDegrees) {
		final Matrix matrix = new Matrix();
		matrix.postRotate(rotationDegrees);
		final int width = source.getWidth();
		final int height = source.getHeight();

		final Bitmap bMapRotate = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		return bMapRotate;
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// Private Methods
	//
	// //////////////////////////////////////////////////////////////////////////
	private static BitmapFactory.Options getImageBoundsOptions(final String imagePath) {
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
		// no pixel memory.
		final BitmapFactory.Options onlyBoundsOptions = getDefaultImageOptions();
		onlyBoundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, onlyBoundsOptions);
		return onlyBoundsOptions;
	}

	private static BitmapFactory.Options getImageBoundsOptions(final Context ctx, final int drawableId) {
		final BitmapFactory.Options onlyBoundsOptions = getDefaultImageOptions();
		onlyBoundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ctx.getResources(), drawableId, onlyBoundsOptions);
		return onlyBoundsOptions;
	}

	private static BitmapFactory.Options getImageBoundsOptions(final Uri uri, final ContentResolver contentResolver) throws FileNotFoundException {

		// openInputStream may throw FileNotFoundException to the caller; an error while closing is
		// printed and ignored, so the bounds are still returned.
		final InputStream input = contentResolver.openInputStream(uri);
		final BitmapFactory.Options onlyBoundsOptions = getDefaultImageOptions();
		onlyBoundsOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		try {
			input.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return onlyBoundsOptions;
	}

	/**
	 * Combines the ratio and the power-of-two step: a 3000 px side with a limit of 800 gives ratio
	 * 3, sample size 2, and a decoded side of about 1500 px, so the result is a coarse reduction
	 * and can stay above the limit.
	 */
	private static BitmapFactory.Options getScaledResultImageOptions(final int preferredSideSize, final int imageWidth, final int imageHeight) {
		final double ratio = getScaleRatio(preferredSideSize, imageWidth, imageHeight);
		final BitmapFactory.Options bitmapOptions = getDefaultImageOptions();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		return bitmapOptions;
	}

	/**
	 * ARGB_8888 uses four bytes per pixel; these options are the base for both the bounds pass and
	 * the scaled decode.
	 */
	private static BitmapFactory.Options getDefaultImageOptions() {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888; // high quality
		return options;
	}

	private static double getScaleRatio(final int preferredSideSize, final int imageWidth, final int imageHeight) {
		final int originalSize = Math.max(imageWidth, imageHeight);
		double ratio = 1;
		// A zero limit, or an image no larger than the limit, keeps ratio 1, so no sampling is
		// applied.
		if ((originalSize > preferredSideSize) && (preferredSideSize != 0)) {
			// Both operands are int, so the quotient is truncated before it is widened to double:
			// 3000 / 800 gives 3.0, not 3.75.
			ratio = originalSize / preferredSideSize;
		}
		return ratio;
	}

	private static int getPowerOfTwoForSampleRatio(final double ratio) {
		// Floors the ratio and keeps its highest set bit, because inSampleSize works in powers of
		// two: 3 becomes 2 and 7 becomes 4.
		final int k = Integer.highestOneBit((int) Math.floor(ratio));
		// A ratio below 1 floors to 0, which has no set bit, so sampling falls back to 1, meaning
		// full size.
		if (k == 0) {
			return 1;
		} else {
			return k;
		}
	}
}
