// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.MapFragment.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A platform fragment whose view is a GoogleMap. */
public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map;
    }

    /** The map, or null before the fragment's view exists. */
    public final GoogleMap getMap() {
        return map;
    }
}
