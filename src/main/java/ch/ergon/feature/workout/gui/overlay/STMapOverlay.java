/*
 * Draws the selected workout's track on a map as a blue line. A green pin marks the first point, a
 * red pin marks the last point once the workout is finished, and a blue pin with a translucent
 * accuracy circle marks the current location. getInstance creates one shared instance. Each draw
 * call stores the canvas, map view and projection in fields that the drawing helpers then read, so
 * those helpers work only within a draw call. The path is built segment by segment: it leaves gaps
 * after pause/resume points and skips segments whose bounding box misses the window rectangle
 * taken when the instance was created.
 */
package ch.ergon.feature.workout.gui.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Criteria;
import android.location.Location;

import ch.ergon.core.location.STLocationUtil;
import ch.ergon.core.location.STTrackPoint;
import ch.ergon.core.location.STTrackingManager;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.workout.STWorkoutManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.quentiq.tracker.R;

import java.util.List;

public final class STMapOverlay extends Overlay {

	/**
	 * Pin offsets in density-independent pixels: drawPin scales them by screen density and draws
	 * the bitmap this far left of and above the track point.
	 */
	private static final int DEFAULT_SCALED_Y_AXIS = 38;
	private static final int DEFAULT_SCALE_X_AXIS = 21;

	private static final int DEFAULT_STROKE_WIDTH = 3;
	private static STMapOverlay singleton;

	/**
	 * Clip rectangle used to skip off-screen segments and pins; set once in the constructor and
	 * not changed afterwards.
	 */
	private Rect window;
	/**
	 * Reused by addLineSegment for every segment, so drawing a long track does not allocate two
	 * Points per segment.
	 */
	private final Point linePoint1 = new Point();
	private final Point linePoint2 = new Point();
	private final Paint line;
	private final Paint circle;

	/**
	 * Canvas, map view and projection of the current draw call; draw must set them before any
	 * helper that reads them runs.
	 */
	private MapView mapView;
	private Projection projection;
	private Canvas canvas;

	/**
	 * Decoded on the first draw, because loading them needs the map view's resources.
	 */
	private Bitmap greenPin;
	private Bitmap redPin;
	private Bitmap bluePin;

	private Rect limitRect;

	private STMapOverlay() {
		line = new Paint();
		line.setDither(true);
		line.setColor(Color.BLUE);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeJoin(Paint.Join.ROUND);
		line.setStrokeCap(Paint.Cap.ROUND);
		line.setStrokeWidth(DEFAULT_STROKE_WIDTH);

		circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle.setColor(Color.parseColor("#ccd0e4ff"));

		final Rect smallWindow = STServices.getInstance().getWindowRectangle();

		window = new Rect(0, 0, smallWindow.right + smallWindow.left, smallWindow.bottom + smallWindow.bottom);
		STLog.d("CREATED MAP OVERLAY");
	}

	/**
	 * Creates the overlay on the first call and returns that same instance on every later call.
	 */
	public static STMapOverlay getInstance() {
		if (singleton == null) {
			singleton = new STMapOverlay();
			STLog.d("CREATING NEW OVERLAY");
		}
		return singleton;
	}

	@Override public void draw(Canvas c, MapView mapView, boolean shadow) {
		super.draw(c, mapView, shadow);

		canvas = c;
		this.mapView = mapView;

		if (greenPin == null) {
			greenPin = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.green_pin);
			redPin = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.red_pin);
			bluePin = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.blue_pin);
		}

		// Read on each draw, so the line follows new track points of the selected workout as they
		// arrive.
		List<STTrackPoint> allTrackPointSequences = STWorkoutManager.getInstance().getSelectedWorkout().getAllTrackPoints();
		projection = mapView.getProjection();
		// Shadow passes and tracks with fewer than two points draw nothing, not even the current
		// location. computeDrawablePath reads the last element and pairs neighbours, so it depends
		// on this check running first.
		if (!shouldDraw(allTrackPointSequences, shadow)) {
			return;
		}
		final Path path = computeDrawablePath(allTrackPointSequences);
		c.drawPath(path, line);
		drawStartPinIfVisible(allTrackPointSequences);
		drawStopPinIfVisible(allTrackPointSequences);
		drawCurrentLocation(STTrackingManager.getInstance().getLastRawTrackPoint());
	}

	/**
	 * Falls back in order: the given point, then the last known location of the best enabled
	 * provider, then the tracking manager's last raw point. A location taken from the provider is
	 * wrapped in a track point carrying the active workout's elapsed time, or 0 when no workout is
	 * active.
	 */
	private void drawCurrentLocation(STTrackPoint point) {
		if (point == null) {
			Criteria criteria = new Criteria();
			String bestProvider = STServices.getInstance().getLocationManager().getBestProvider(criteria, true);

			Location location = null;
			if (bestProvider != null) {
				location = STServices.getInstance().getLocationManager().getLastKnownLocation(bestProvider);
			}
			if (location != null) {
				double elapsedTime = 0;
				if (STWorkoutManager.getInstance().getActiveWorkout() != null) {
					elapsedTime = STWorkoutManager.getInstance().getActiveWorkout().getElapsedTime();
				}
				point = new STTrackPoint(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getSpeed(), location
						.getAccuracy(), 0, 0, location.getTime(), elapsedTime);
			}
		}
		if (point == null) {
			point = STTrackingManager.getInstance().getLastRawTrackPoint();
		}

		if (point != null) {
			GeoPoint gP1 = STLocationUtil.getGeoPointFromSTLocation(point);
			addAccuracyCircle(mapView, canvas, gP1, (float) point.getAccuracy());
			drawPin(point, bluePin);
		}
	}

	/**
	 * Each loop step joins one point to the next. When the earlier point is a pause/resume point,
	 * the pen only moves to the later point and leaves a gap: points A, B(pause), C, D give lines
	 * A-B and C-D but none for B-C. After the loop, one more segment runs from the loop's last
	 * point to the list's last element.
	 */
	private Path computeDrawablePath(List<STTrackPoint> wholePath) {
		Path path = new Path();
		STTrackPoint lastTrackPoint = null;
		for (int i = 0; i < wholePath.size() - 1; i++) {

			if (lastTrackPoint == null) {
				lastTrackPoint = wholePath.get(i);
			}
			STTrackPoint nextTrackPoint = wholePath.get(i + 1);

			GeoPoint gP1 = STLocationUtil.getGeoPointFromSTLocation(lastTrackPoint);
			GeoPoint gP2 = STLocationUtil.getGeoPointFromSTLocation(nextTrackPoint);

			if (lastTrackPoint.isPauseResumePoint()) {
				Point p2 = new Point();
				projection.toPixels(gP2, p2);
				path.moveTo(p2.x, p2.y);
			} else {
				addLineSegment(mapView, path, gP1, gP2);
			}
			lastTrackPoint = nextTrackPoint;
		}

		STTrackPoint lastPoint = wholePath.get(wholePath.size() - 1);

		GeoPoint g1 = STLocationUtil.getGeoPointFromSTLocation(lastTrackPoint);
		GeoPoint g2 = STLocationUtil.getGeoPointFromSTLocation(lastPoint);

		addLineSegment(mapView, path, g1, g2);
		return path;
	}

	private static boolean shouldDraw(List<STTrackPoint> allTrackPointSequences, boolean shadow) {
		return !shadow && allTrackPointSequences.size() >= 2;
	}

	private void drawStartPinIfVisible(List<STTrackPoint> allTrackPointSequences) {
		if (allTrackPointSequences.size() > 1) {
			int start = 0;
			STTrackPoint firstPoint = allTrackPointSequences.get(start);
			drawPin(firstPoint, greenPin);
		}
	}

	/**
	 * Draws the pin at the last track point if the workout is finished. This is just for the nice look. Even if the workout still in running state,
	 * the last track point is anyway were the user currently is, therefore the locationMarker is already there and we do not need to draw a pin.
	 */
	private void drawStopPinIfVisible(List<STTrackPoint> allTrackPointSequences) {
		if (allTrackPointSequences.size() > 1 && STWorkoutManager.getInstance().getSelectedWorkout().isFinished()) {
			STTrackPoint lastLocation = allTrackPointSequences.get(allTrackPointSequences.size() - 1);
			drawPin(lastLocation, redPin);
		}
	}

	/**
	 * The pin is drawn only when its anchor projects inside the window. With density 2, the
	 * bitmap's corner sits 42 px left of and 76 px above the point.
	 */
	private void drawPin(STTrackPoint point, Bitmap image) {
		Point lastPoint = new Point();
		GeoPoint g = STLocationUtil.getGeoPointFromSTLocation(point);

		projection.toPixels(g, lastPoint);
		if (window.contains(lastPoint.x, lastPoint.y)) {
			float density = STServices.getInstance().getContext().getResources().getDisplayMetrics().density;

			float scaledX = DEFAULT_SCALE_X_AXIS * density;
			float scaledY = DEFAULT_SCALED_Y_AXIS * density;

			canvas.drawBitmap(image, lastPoint.x - scaledX, lastPoint.y - scaledY, null);
		}
	}

	/**
	 * Each visible segment is its own subpath, drawn from the second point back to the first; a
	 * segment whose bounding box misses the window is left out.
	 */
	private void addLineSegment(MapView mapView, Path path, GeoPoint g1, GeoPoint g2) {
		Projection projection = mapView.getProjection();
		projection.toPixels(g1, linePoint1);
		projection.toPixels(g2, linePoint2);

		updateLimitRect(linePoint1, linePoint2);

		if (window.intersects(limitRect.left, limitRect.top, limitRect.right, limitRect.bottom)) {
			path.moveTo(linePoint2.x, linePoint2.y);
			path.lineTo(linePoint1.x, linePoint1.y);
		}
	}

	/**
	 * Orders the two coordinates on each axis so the box is valid whichever way the segment runs:
	 * (10,50) and (30,20) give left 10, top 20, right 30, bottom 50.
	 */
	private void updateLimitRect(Point p1, Point p2) {
		int left, right, top, bottom;
		if (p1.x > p2.x) {
			left = p2.x;
			right = p1.x;
		} else {
			left = p1.x;
			right = p2.x;
		}

		if (p1.y > p2.y) {
			top = p2.y;
			bottom = p1.y;
		} else {
			top = p1.y;
			bottom = p2.y;
		}

		if (limitRect == null) {
			limitRect = new Rect(left, top, right, bottom);
		} else {
			limitRect.set(left, top, right, bottom);
		}
	}

	/**
	 * The accuracy in metres becomes a pixel radius through metersToEquatorPixels, so the circle's
	 * radius is the accuracy's length at the equator for the current zoom.
	 */
	private void addAccuracyCircle(MapView mapView, Canvas canvas, GeoPoint g1, float accuracy) {
		Projection projection = mapView.getProjection();

		Point p1 = new Point();
		projection.toPixels(g1, p1);

		float projectedRadius = mapView.getProjection().metersToEquatorPixels(accuracy);

		canvas.drawCircle(p1.x, p1.y, projectedRadius, circle);
	}

}
