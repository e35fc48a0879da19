/*
 * Shows the image whose URI comes in the "image" intent extra full screen, scaled to fit while
 * keeping its proportions, and finishes when the image is tapped.
 */
package ch.ergon.feature.news.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ch.ergon.core.gui.images.STRemoteImage;

/**
 * Shows one news picture full screen; a tap closes it.
 */
public class STNewsBigImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STRemoteImage image = new STRemoteImage(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageUri(getIntent().getStringExtra("image"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image view is the whole content view, so a tap anywhere on the screen closes it.
		setContentView(image);
	}
}
