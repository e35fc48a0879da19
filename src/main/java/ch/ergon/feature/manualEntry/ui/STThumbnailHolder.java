/*
 * A LinearLayout that inflates a thumbnail layout into itself and keeps its ImageView, whose image
 * can then be set from a Bitmap or a Drawable, or cleared.
 */
package ch.ergon.feature.manualEntry.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quentiq.tracker.R;

public class STThumbnailHolder extends LinearLayout {
	private ImageView thumbnail;

	public STThumbnailHolder(final Context context) {
		this(context, null);
	}

	public STThumbnailHolder(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// The inflate has to run before the lookup below, because until then the thumbnail view is
		// not in this layout and the lookup would come back empty.
		inflate(context, R.layout.thumbnail_view, this);
		thumbnail = (ImageView) findViewById(R.id.thumbnail);
	}

	public void updateThumbnail(final Bitmap bmp) {
		thumbnail.setImageBitmap(bmp);
	}

	public void updateThumbnail(final Drawable drawable) {
		thumbnail.setImageDrawable(drawable);
	}

	public void clear() {
		thumbnail.setImageDrawable(null);
	}
}
