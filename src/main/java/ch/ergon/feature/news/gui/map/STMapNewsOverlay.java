/*
 * Draws a workout track on a MapView from the legacy Google Maps library. Each coordinate is
 * projected to screen pixels, the points are joined into one blue stroked path, and pins mark the
 * ends: red at the first point and blue at the last. The pin bitmaps and the paint are built once
 * in the constructor and reused on every draw.
 */
package ch.ergon.feature.news.gui.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.news.entity.STCoord;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.quentiq.tracker.R;

import java.util.ArrayList;

public class STMapNewsOverlay extends Overlay {
	/**
	 * Pin offsets in density-independent pixels; drawPin multiplies them by the display density on
	 * each draw.
	 */
	private static final int DEFAULT_SCALED_Y_AXIS = 38;
	private static final int DEFAULT_SCALE_X_AXIS = 21;
	private static final int DEFAULT_STROKE_WIDTH = 3;
	private Bitmap redPin; // red_pin.png
	private Bitmap bluePin; // blue_pin.png

	private ArrayList<STCoord> track;

	private final Paint paint;

	public STMapNewsOverlay(Context context, ArrayList<STCoord> trackPreview) {
		redPin = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_pin);
		bluePin = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_pin);
		this.track = trackPreview;

		paint = new Paint();
		paint.setDither(true);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
		STLog.d("CREATED MAP OVERLAY");
	}

	@Override
	public void draw(Canvas canvas, MapView mapv, boolean shadow) {
		Projection projection = mapv.getProjection();

		// Nothing is drawn in the shadow pass, or when the track has fewer than two points and so
		// has no segment to stroke.
		if (!shadow && track.size() > 1) {
			Path path = new Path();
			GeoPoint p;
			p = track.get(0).getGeoPoint();
			addFirstPathPoint(path, p, projection);
			for (int i = 1; i < track.size(); i++) {
				p = track.get(i).getGeoPoint();
				addNextPathPoint(path, p, projection);
			}
			canvas.drawPath(path, paint);

			drawPin(canvas, projection, track.get(0).getGeoPoint(), redPin);
			drawPin(canvas, projection, track.get(track.size() - 1).getGeoPoint(), bluePin);
		}
	}

	private void addFirstPathPoint(Path path, GeoPoint point, Projection projection) {
		Point p = new Point();
		projection.toPixels(point, p);
		path.moveTo(p.x, p.y);
	}

	private void addNextPathPoint(Path path, GeoPoint point, Projection projection) {
		Point p = new Point();
		projection.toPixels(point, p);
		path.lineTo(p.x, p.y);

	}

	private void drawPin(Canvas canvas, Projection projection, GeoPoint point, Bitmap image) {
		Point p = new Point();
		projection.toPixels(point, p);
		// With density 2.0 the bitmap's top-left corner is drawn 42 px left of and 76 px above the
		// projected point.
		float scale = STServices.getInstance().getContext().getResources().getDisplayMetrics().density;
		float scaledX = DEFAULT_SCALE_X_AXIS * scale;
		float scaledY = DEFAULT_SCALED_Y_AXIS * scale;
		canvas.drawBitmap(image, p.x - scaledX, p.y - scaledY, null);
	}

}
