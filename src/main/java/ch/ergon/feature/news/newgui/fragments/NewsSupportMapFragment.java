/*
 * Map fragment that reports its GoogleMap once, through a MapCallback, when the hosting activity
 * has been created, and then sets mapIsReady. A callback must be set before onActivityCreated
 * runs. Otherwise it is never invoked, and mapIsReady stays false.
 */
package ch.ergon.feature.news.newgui.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class NewsSupportMapFragment extends SupportMapFragment {

	public static final String TAG = NewsSupportMapFragment.class.getSimpleName();

	public boolean mapIsReady = false;
	private MapCallback callback;

	public void setMapCallback(MapCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (callback != null) {
			callback.onMapReady(getMap());
			mapIsReady = true;
		}
	}

	public interface MapCallback {

		void onMapReady(GoogleMap map);
	}
}
