/*
 * Shows a workout route on a Google map inside a details row. The constructor copies the preview
 * coordinates and the detailed track positions into two lists and takes the bounding box from the
 * track details, computing one when none is given. updateView looks up the map fragment, hides the
 * row when no map is available, and otherwise makes map taps open a full route overview before
 * calling previewWorkout. previewWorkout draws the preview as a red line with start and end
 * markers and fits the camera to the bounding box.
 */
package ch.ergon.feature.workout.newgui.details;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.feature.news.entity.STCoord;
import ch.ergon.feature.workout.entity.IBoundingBox;
import ch.ergon.feature.workout.entity.ITrackDetails;
import ch.ergon.feature.workout.entity.IWorkoutTrackPoint;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STDetailsMapItem extends STDetailsItem {
	/**
	 * Gap in pixels kept between the bounding box and the map edges when the camera is fitted.
	 */
	private static final int MAP_BOUNDS_PADDING = 70;
	private String activityName;
	/**
	 * Row view created once by inflateView; previewWorkout does nothing until it exists.
	 */
	private View v;
	private GoogleMap mapView;
	private MapFragment mFrag;
	private FragmentManager fm;
	private Marker startMarker;
	private Marker endMarker;

	private ArrayList<STCoord> trackPreview;
	private IBoundingBox boundingBox;

	public STDetailsMapItem(Context context, FragmentManager fm, String activityName, ITrackDetails trackDetails) {
		super(context);
		this.fm = fm;
		this.trackPreview = new ArrayList<STCoord>();

		STCoord[] points = trackDetails.getPreview();
		// A null preview or track point array leaves the matching list empty.
		if (points != null) {
			for (STCoord point : points) {
				trackPreview.add(point);
			}
		}

		this.trackDetailed = new ArrayList<STCoord>();
		IWorkoutTrackPoint[] trackPoints = trackDetails.getTrackPoints();
		if (trackPoints != null) {
			for (IWorkoutTrackPoint point : trackPoints) {
				trackDetailed.add(point.getPosition());
			}
		}

		this.boundingBox = trackDetails.getBoundingBox();
		// The computed box prefers the preview over the detailed track and stays null when both
		// are empty, in which case previewWorkout draws nothing.
		if (this.boundingBox == null) {
			this.boundingBox = getBoundingBox(this.trackPreview, this.trackDetailed);
		}

		this.activityName = activityName;
	}

	private ArrayList<STCoord> trackDetailed;

	@Override
	public View inflateView() {
		LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The same instance is returned on every call, so the row and its map layout are inflated
		// only once per item.
		if (v == null) {
			v = inflater.inflate(R.layout.workout_details_map_view, null);
		}
		return v;
	}

	@Override
	public void updateView(View view) {
		// The fragment is found through the stored FragmentManager rather than through view, so it
		// must already be registered there.
		this.mFrag = (MapFragment) fm.findFragmentById(R.id.mapview);
		this.mapView = mFrag.getMap();

		// getMap returns null when no map can be provided, and the whole row is then hidden.
		if (mapView == null) {
			view.setVisibility(View.GONE);
		} else {
			mapView.getUiSettings().setAllGesturesEnabled(true);
			mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng arg0) {
					ArrayList<STCoord> trackToDraw = null;

					// Taps show the detailed track when present, else the preview; with neither,
					// the tap is ignored.
					if (!trackDetailed.isEmpty()) {
						trackToDraw = trackDetailed;
					} else if (!trackPreview.isEmpty()) {
						trackToDraw = trackPreview;
					}

					if (trackToDraw != null) {
						STWorkoutMapOverviewActivity.start(getContext(), activityName, trackToDraw);
					}
				}
			});
			previewWorkout();
		}
	}

	public GoogleMap getMapView() {
		return mapView;
	}

	/**
	 * Needs updateView to have found a map first, since mapView is used here without a check.
	 */
	public void previewWorkout() {
		if (boundingBox != null && v != null) {
			// A line needs two or more points, so an empty or single-point preview gets neither
			// line nor markers, yet the camera is still fitted to the box.
			if (trackPreview.size() > 1) {
				Polyline poly = mapView
						.addPolyline(new PolylineOptions().width(5).color(Color.RED));
				List<LatLng> points = new ArrayList<LatLng>();
				for (STCoord point : trackPreview) {
					points.add(new LatLng(point.getLatitude(), point.getLongitude()));
				}
				poly.setPoints(points);
				STCoord start = trackPreview.get(0);
				STCoord finish = trackPreview.get(trackPreview.size() - 1);
				drawStartMarker(new LatLng(start.getLatitude(), start.getLongitude()));
				drawEndMarker(new LatLng(finish.getLatitude(), finish.getLongitude()));
			}

			// The box's two corners are enough for the builder to produce bounds spanning the
			// whole route.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(new LatLng(boundingBox.getMin().getLatitude(), boundingBox.getMin().getLongitude()));
			builder.include(new LatLng(boundingBox.getMax().getLatitude(), boundingBox.getMax().getLongitude()));
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), MAP_BOUNDS_PADDING);
			try {
				mapView.animateCamera(cu);
			} catch (IllegalStateException e) {
				// Map is not laid out yet; move the camera once layout has happened
				if (mFrag.getView().getViewTreeObserver().isAlive()) {
					// A listener is added only to a live observer, since a dead one throws;
					// otherwise the camera is left where it is.
					mFrag.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							// The listener removes itself on the first layout so the camera moves
							// only once; the removal method was renamed in Jelly Bean, hence the
							// version switch.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								mFrag.getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								mFrag.getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
							// With the map now sized, the camera jumps to the bounds without
							// animation.
							mapView.moveCamera(cu);
						}
					});

				}
			}
		}
	}

	/**
	 * Computes min and max over the given coordinates, converting the microdegree values from
	 * getLatitudeE6 and getLongitudeE6 to degrees.
	 */
	private IBoundingBox getBoundingBox(ArrayList<STCoord> preview, ArrayList<STCoord> trackDetails) {
		final ArrayList<STCoord> coords;
		if (preview != null && !preview.isEmpty()) {
			coords = preview;
		} else {
			coords = trackDetails;
		}

		if (coords != null && !coords.isEmpty()) {
			// Starting at the extremes of the double range lets the first coordinate replace them;
			// -Double.MAX_VALUE is used because Double.MIN_VALUE is positive. Points 47.10, 8.50
			// and 47.30, 8.20 give minimum 47.10, 8.20 and maximum 47.30, 8.50.
			double maxLatitude = -Double.MAX_VALUE;
			double minLatitude = Double.MAX_VALUE;
			double maxLongitude = -Double.MAX_VALUE;
			double minLongitude = Double.MAX_VALUE;
			for (STCoord coord : coords) {
				final GeoPoint point = coord.getGeoPoint();
				// A latitude of 47123456 microdegrees becomes 47.123456 degrees.
				double lat = point.getLatitudeE6() / 1E6;
				double lng = point.getLongitudeE6() / 1E6;
				maxLatitude = Math.max(lat, maxLatitude);
				minLatitude = Math.min(lat, minLatitude);
				maxLongitude = Math.max(lng, maxLongitude);
				minLongitude = Math.min(lng, minLongitude);
			}
			final STCoord min = new STCoord(minLatitude, minLongitude);
			final STCoord max = new STCoord(maxLatitude, maxLongitude);

			return new IBoundingBox() {

				@Override
				public STCoord getMin() {
					return min;
				}

				@Override
				public STCoord getMax() {
					return max;
				}
			};
		} else {
			return null;
		}
	}

	/**
	 * Each marker is added once per item; later calls keep the first marker where it is. Hue 120
	 * makes the start marker green.
	 */
	private void drawStartMarker(LatLng point) {
		if (startMarker == null) {
			startMarker = mapView.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(120.0f)).position(point));
		}
	}

	private void drawEndMarker(LatLng point) {
		if (endMarker == null) {
			// Hue 0 makes the end marker red, the same colour as the route line.
			endMarker = mapView.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(0.0f)).position(point));
		}
	}
}
