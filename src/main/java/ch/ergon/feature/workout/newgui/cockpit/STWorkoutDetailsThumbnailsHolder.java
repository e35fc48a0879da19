/*
 * Shows a horizontally scrolling row of square photo slots, each inflated from a slot layout and
 * appended to mainHolder the first time getThumbnailView asks for it. setThumbnailCount fixes how
 * many empty slots clear rebuilds and which listener new slots report taps to. The add methods
 * then fill slots by index from bitmaps, drawables, remote URLs or local file paths. Local-file
 * slots carry their path as a view tag and accept a long press that, after confirmation, deletes
 * the photo from the selected workout and shifts later slots left.
 */
package ch.ergon.feature.workout.newgui.cockpit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.workout.STWorkoutManager;

import com.quentiq.tracker.R;

public class STWorkoutDetailsThumbnailsHolder extends HorizontalScrollView {
	/**
	 * Row container; a child's index here is the slot position every method works with.
	 */
	private ViewGroup mainHolder;
	private Drawable defaultPlaceholder;
	/**
	 * Number of placeholder slots clear creates, the divisor for slot size, and the floor below
	 * which shiftThumbnails resets the last slot instead of removing it.
	 */
	private int initialThumbnailCount;
	private ThumbnailClickListener thumbnailClickListener;

	public STWorkoutDetailsThumbnailsHolder(Context context) {
		this(context, null);
	}

	public STWorkoutDetailsThumbnailsHolder(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public STWorkoutDetailsThumbnailsHolder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		inflate(context, R.layout.workout_tracker_thumbnails_view, this);
		mainHolder = (ViewGroup) findViewById(R.id.main_holder);
		defaultPlaceholder = getResources().getDrawable(R.drawable.thumbnail_enabled);
	}

	public void setThumbnailCount(int count, ThumbnailClickListener l) {
		// The listener is stored before clear so the slots it recreates are wrapped with it; slots
		// built earlier keep the listener they were created with.
		this.initialThumbnailCount = count;
		this.thumbnailClickListener = l;
		clear();
	}

	public void clear() {
		// With every child removed, each getThumbnailView call below inflates a fresh slot, so
		// surplus slots and photo tags are dropped.
		mainHolder.removeAllViews();
		for (int i = 0; i < initialThumbnailCount; ++i) {
			final ImageView thumbnailView = getThumbnailView(i);
			thumbnailView.setImageDrawable(defaultPlaceholder);
		}
	}

	public void addThumbnail(Bitmap bitmap, int position) {
		final ImageView thumbnailView = getThumbnailView(position);
		// A null bitmap falls back to the placeholder rather than leaving the slot's previous
		// image.
		if (bitmap != null) {
			thumbnailView.setImageBitmap(bitmap);
		} else {
			thumbnailView.setImageDrawable(defaultPlaceholder);
		}
	}

	public void addThumbnail(Drawable drawable, int position) {
		final ImageView thumbnailView = getThumbnailView(position);

		thumbnailView.setImageDrawable(drawable);
	}

	public void removeThumbnail(int position) {
		getThumbnailView(position).setTag(null);
		shiftThumbnails(position);
	}
	
	public void addThumbnail(String thumbnailURL, final int position, final int orientation) {
		final STRemoteImage thumbnailView = (STRemoteImage)getThumbnailView(position);

		// Strings matching the web URL pattern load remotely and get no tag or long-press handler,
		// so they cannot be deleted here; anything else is read as a local image path.
		if (Patterns.WEB_URL.matcher(thumbnailURL).matches()) {
			thumbnailView.setImageUri(thumbnailURL, defaultPlaceholder);
		} else {
			Bitmap bMap = STGUIUtils.getScaledImage(thumbnailURL, STGUIUtils.getThumbnailSizeInPxls());
			if (bMap != null) {
				bMap = STGUIUtils.rotateBitmap(bMap, orientation);
				thumbnailView.setImageBitmap(bMap);
				// The path tag marks a deletable local photo; the long-press handler checks it, so
				// a slot whose tag a shift or reset cleared ignores long presses.
				thumbnailView.setTag(thumbnailURL);
				thumbnailView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						boolean result = false;
						if (v.getTag() != null) {
							showDeleteConfirmationDialog(thumbnailView, position);
							result = true;
						}
						return result;
					}
				});
			} else {
				thumbnailView.setImageDrawable(defaultPlaceholder);
			}
		}
	}

	/**
	 * Callers are expected to ask for positions up to the current child count, since a missing
	 * slot is always appended at the end of mainHolder.
	 */
	private ImageView getThumbnailView(int position) {
		ImageView result = null;
		View currentThumbnailHolder = mainHolder.getChildAt(position);
		if (currentThumbnailHolder != null) {
			result = (STRemoteImage)currentThumbnailHolder.findViewById(R.id.thumbnail);
		} else {
			final View newThumbnailHolder = inflate(getContext(), R.layout.workout_photo_thumbnail_view, null);
			result = (STRemoteImage)newThumbnailHolder.findViewById(R.id.thumbnail);
			result.setOnClickListener(new ThumbnailClickWrapper(position, thumbnailClickListener));
			// Slots are square with an equal share of the window width: a width of 1080 and four
			// slots give 270 by 270 pixels, so initialThumbnailCount must be nonzero.
			int resolution = STServices.getInstance().getWindowRectangle().right / initialThumbnailCount;
			newThumbnailHolder.setLayoutParams(new LinearLayout.LayoutParams(resolution, resolution));
			mainHolder.addView(newThumbnailHolder);
		}
		return result;
	}

	/**
	 * From position onwards, slot i takes slot i+1's tag and drawable. With four slots and a count
	 * of four, removing position 1 copies slot 2 into 1 and slot 3 into 2, then blanks slot 3;
	 * with a fifth slot present, the last one is removed instead.
	 */
	private void shiftThumbnails(int position) {
		int count = mainHolder.getChildCount();
		for (int i = position; i < count; ++i) {
			final ImageView currentView = getThumbnailView(i);
			if (i == count - 1) {
				if (count > initialThumbnailCount) {
					mainHolder.removeViewAt(i);
				} else {
					currentView.setTag(null);
					currentView.setImageResource(R.drawable.thumbnail_enabled);
				}
			} else {
				final ImageView nextView = (ImageView)mainHolder.getChildAt(i + 1).findViewById(R.id.thumbnail);
				currentView.setTag(nextView.getTag());
				currentView.setImageDrawable(nextView.getDrawable());
			}
		}
	}

	private void showDeleteConfirmationDialog(final ImageView thumbnailView, final int position) {
		final AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(getContext());
		confirmationDialogBuilder.setMessage(R.string.delete_manual_entry_picture_confirmation)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The workout photo is deleted by the index captured when the image was
						// added, then the row is shifted to match.
						STWorkoutManager.getInstance().getSelectedWorkout().deleteWorkoutPhoto(position);
						thumbnailView.setTag(null);
						shiftThumbnails(position);
					}
				}).setNegativeButton(android.R.string.no, null).show();
	}

	public static interface ThumbnailClickListener {
		void onThumbnailClicked(View view, int position);
	}

	/**
	 * Binds a fixed slot index to taps so the listener learns which position was touched; with no
	 * listener, taps do nothing.
	 */
	private static class ThumbnailClickWrapper implements OnClickListener {
		private ThumbnailClickListener listener;
		private int position;

		public ThumbnailClickWrapper(int position, ThumbnailClickListener listener) {
			this.position = position;
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			if (listener != null) {
				listener.onThumbnailClicked(view, position);
			}
		}
	}
}
