/*
 * Shows a full-screen live map of user positions, received as a serializable list through the
 * start intent. When the list is absent or empty, the map centers on the device's last known
 * location. Otherwise one DownloadFullMarkerTask per entry fetches that user's avatar in the
 * background. On the main thread, each task then adds a marker, records it in markerPositionMap
 * and refits the camera. That map links markers back to their entries, so the info window and its
 * click handler can find the user behind a marker.
 */
package ch.ergon.feature.news.newgui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.images.STImageUriDownloader;
import ch.ergon.core.gui.images.STImageUriManager;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.news.entity.LiveMapUserPositionDTO;
import ch.ergon.feature.news.newgui.fragments.NewsSupportMapFragment;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STNewsFullMapActivity extends BaseActivity {

	private static final int AVATAR_WIDTH = 150;
	private static final int AVATAR_HEIGHT = 150;

	private static final String LIVE_DATA_TAG = "live_data_tag";
	/**
	 * Joins the main and sub activity names with a hyphen: main "running" and sub "trail" give
	 * "running-trail", which is then the key looked up in STActivityManager.
	 */
	private static final String COMPLEX_SPORT_TYPE_TEMPLATE = "%1$s-%2$s";

	private GoogleMap map;
	private NewsSupportMapFragment mapFragment;

	private static final float MAP_ZOOM_LEVEL = 9;

	private List<LiveMapUserPositionDTO> liveMapList;

	/**
	 * Filled in onPostExecute on the main thread as each download task finishes. The info window
	 * adapter and click handler read it.
	 */
	private Map<Marker, LiveMapUserPositionDTO> markerPositionMap = new HashMap<Marker, LiveMapUserPositionDTO>();

	/**
	 * The list is passed as a Serializable extra under LIVE_DATA_TAG, and onCreate reads it back
	 * under the same key.
	 */
	public static void start(Context ctx, ArrayList<LiveMapUserPositionDTO> liveMapList) {
		Intent i = new Intent(ctx, STNewsFullMapActivity.class);
		i.putExtra(LIVE_DATA_TAG, liveMapList);
		ctx.startActivity(i);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_full_map);
		actionBar.setTitle(getString(R.string.news_live_map_title));
		mapFragment = (NewsSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		map = mapFragment.getMap();
		if (getIntent().getSerializableExtra(LIVE_DATA_TAG) != null) {
			// Unchecked cast of the list that start put into the intent.
			liveMapList = (List<LiveMapUserPositionDTO>) getIntent().getSerializableExtra(LIVE_DATA_TAG);
		}
		if (liveMapList == null || liveMapList.size() == 0) {
			addCurrentPosition();
		} else {
			for (LiveMapUserPositionDTO mapEntry : liveMapList) {
				// Builds the avatar request URL from the user's reference, with a size of 150 by
				// 150 pixels.
				String newsImageUri = String.format(
						"https://www.fitness-tracker.example//restapi/users/%1$s/picture?width=%2$s&height=%3$s",
						mapEntry.getUser().getUserRef(), AVATAR_WIDTH, AVATAR_HEIGHT);

				new DownloadFullMarkerTask(newsImageUri, map, mapEntry, markerPositionMap).execute();
				map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Returning false after showing the info window lets the map's default
						// marker handling run as well.
						marker.showInfoWindow();
						return false;
					}
				});
			}
		}

	}

	/**
	 * With two or more markers, the camera fits a bounds box around all of them with 20 px
	 * padding. With exactly one marker it only zooms to level 9. With none it does nothing.
	 */
	private void scaleMapToFitAllMarkers() {
		if (markerPositionMap.keySet().size() > 1) {
			LatLngBounds.Builder b = new LatLngBounds.Builder();
			for (Marker m : markerPositionMap.keySet()) {
				b.include(m.getPosition());
			}
			LatLngBounds bounds = b.build();
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
			map.animateCamera(cu);
		} else if (markerPositionMap.keySet().size() == 1) {
			map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
		}
	}

	/**
	 * Installs the info window adapter and click handler and zooms to level 9. Each finished
	 * download calls this; scaleMapToFitAllMarkers runs right after and animates the camera again.
	 */
	private void updateMap() {
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the map's default window frame and asks getInfoContents for
				// the content.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				View view = null;
				LiveMapUserPositionDTO mapEntry = markerPositionMap.get(marker);
				// A marker with no recorded entry gets null contents, so the map falls back to its
				// default.
				if (mapEntry != null) {

					view = View.inflate(STNewsFullMapActivity.this, R.layout.live_map_balloon, null);

					STRemoteImage activityImage = (STRemoteImage) view.findViewById(R.id.news_type_icon);
					TextView userNameTxt = (TextView) view.findViewById(R.id.news_item_username);
					TextView workoutDetailsTxt = (TextView) view.findViewById(R.id.news_item_details);

					// A non-empty sub activity is combined with the main one through
					// COMPLEX_SPORT_TYPE_TEMPLATE; otherwise the main name alone is the key.
					String activityName = mapEntry.getActivity().getSub();
					if (TextUtils.isEmpty(activityName)) {
						activityName = mapEntry.getActivity().getMain();
					} else {
						activityName = String.format(COMPLEX_SPORT_TYPE_TEMPLATE, mapEntry.getActivity().getMain(), activityName);
					}

					STActivity activity = STActivityManager.getInstance().getActivityFromKey(activityName);

					// The icon is resolved by name among this package's drawables, so the
					// activity's icon name has to match a drawable resource.
					activityImage.setImageResource(getResources().getIdentifier(activity.getActivityIconName(), "drawable",
							getPackageName()));
					userNameTxt.setText(mapEntry.getUser().getFirstName() + " " + mapEntry.getUser().getLastName());

					workoutDetailsTxt.setText(activity.getText());

				}

				return view;
			}
		});

		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				LiveMapUserPositionDTO mapEntry = markerPositionMap.get(marker);
				if (mapEntry != null) {
					// Opens the workout overview for this user and passes the workout start as a
					// string.
					STWorkoutOverviewActivity.startActivity(STNewsFullMapActivity.this, mapEntry.getUser().getUserRef(),
							String.valueOf(mapEntry.getWorkoutStart()));
				}
			}
		});

		map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case R.id.ab_menu_satellite:
			// cycles normal -> satellite -> hybrid -> normal
			switch (map.getMapType()) {
			case GoogleMap.MAP_TYPE_NORMAL:
				map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case GoogleMap.MAP_TYPE_SATELLITE:
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case GoogleMap.MAP_TYPE_HYBRID:
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			default:
				break;
			}
			break;
		}

		// Returns true for every item, whatever its id.
		return true;
	}

	@Override
	protected void onPrepareOptionsMenuAfterClear(Menu menu) {
		// Adds the map type toggle, always shown in the action bar; onOptionsItemSelected cycles
		// the map type on each tap.
		menu.add(Menu.NONE, R.id.ab_menu_satellite, Menu.NONE, getString(R.string.mapTypeSegmentedControl_satellite_title)).setIcon(
				R.drawable.ic_menu_map_satellite).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	private void addCurrentPosition() {
		// Get the location manager
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// true asks only for enabled providers; with none enabled there is no location.
		String bestProvider = locationManager.getBestProvider(criteria, true);
		// getLastKnownLocation can return null when the provider has no cached fix. In that case
		// no marker is added, and only the zoom below applies.
		Location location = bestProvider != null ? locationManager.getLastKnownLocation(bestProvider) : null;
		if (location != null) {
			LatLng coordinate = new LatLng(location.getLatitude(), location.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
			map.addMarker(new MarkerOptions().position(coordinate));
		}
		map.animateCamera(CameraUpdateFactory.zoomTo(MAP_ZOOM_LEVEL));
	}

	/**
	 * Inner task that downloads one user's avatar thumbnail and then places that user's marker. It
	 * calls updateMap and scaleMapToFitAllMarkers on the enclosing activity.
	 */
	public class DownloadFullMarkerTask extends AsyncTask<Void, Void, Void> {

		private STImageUriDownloader downloader;
		private GoogleMap map;
		private LiveMapUserPositionDTO mapEntry;
		private Map<Marker, LiveMapUserPositionDTO> markerPositionMap;

		public DownloadFullMarkerTask(String url, GoogleMap map, LiveMapUserPositionDTO mapEntry,
				Map<Marker, LiveMapUserPositionDTO> markerPositionMap) {
			downloader = STImageUriManager.getDownloader(url);
			this.map = map;
			this.mapEntry = mapEntry;
			this.markerPositionMap = markerPositionMap;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread; onPostExecute reads the result back through
			// downloader.getImage.
			downloader.downloadMarkerThmb();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Bitmap bitmap = downloader.getImage();
			// If no avatar came back, the bundled friend location drawable is used instead, so
			// each finished task still adds a marker.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(STApplication.getAppContext().getResources(),
						R.drawable.location_friend_black);
			}

			Marker marker = map.addMarker(new MarkerOptions()
					.position(new LatLng(mapEntry.getPosition().getLat(), mapEntry.getPosition().getLng()))
					.title(mapEntry.getUser().getFirstName()).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

			// Centers the camera on this marker first; scaleMapToFitAllMarkers then animates to
			// fit all markers recorded so far.
			map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mapEntry.getPosition().getLat(), mapEntry.getPosition().getLng())));

			// The marker is recorded before updateMap and the refit, so both already see it.
			markerPositionMap.put(marker, mapEntry);
			updateMap();
			scaleMapToFitAllMarkers();

		}

	}

}
