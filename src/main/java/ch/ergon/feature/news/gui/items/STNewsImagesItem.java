/*
 * Shows a workout's pictures as images inside one layout. Tapping a picture opens
 * STNewsBigImageActivity with that picture's URI in the "image" extra.
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.gui.STNewsBigImageActivity;

import com.quentiq.tracker.R;

public class STNewsImagesItem extends STNewsDetailsItem {

	private STNewsItemWorkout item;
	private boolean picturesAdded = false;

	public STNewsImagesItem(Context context, STNewsItemWorkout item) {
		super(context);
		this.item = item;

	}

	@Override
	public View inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.news_details_workout_images_layout, null);
	}

	/**
	 * Each listener holds its own context and URI, so each image opens the picture it shows.
	 */
	private static class OnImageClickListener implements View.OnClickListener {

		private String uri;
		private Context context;

		public OnImageClickListener(Context context, String uri) {
			this.uri = uri;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, STNewsBigImageActivity.class);
			intent.putExtra("image", uri);
			context.startActivity(intent);
		}
	}

	@Override
	public void updateView(View view) {
		// Pictures are added only when the bound view does not already hold this item's pictures.
		LinearLayout lay = (LinearLayout) view.findViewById(R.id.imagesLayout);
		// The layout's tag records which item last filled it. A recycled view that another item
		// filled fails this check, so its pictures are rebuilt even when this item has already
		// added pictures elsewhere.
		if (!picturesAdded || lay.getTag() != this) {
			picturesAdded = true;
			lay.setTag(this);
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Old children are cleared first, so pictures from an earlier item or an earlier pass
			// are never shown twice.
			lay.removeAllViews();
			for (String uri : item.getPictureUris()) {
				View v = inflater.inflate(R.layout.news_details_workout_image_layout, null);
				STRemoteImage image = (STRemoteImage) v.findViewById(R.id.image);
				image.setImageUri(uri);
				image.setOnClickListener(new OnImageClickListener(getContext(), uri));
				lay.addView(v);
			}
		}
	}

}
