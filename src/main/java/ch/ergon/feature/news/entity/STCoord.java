/*
 * Immutable latitude/longitude pair that can be read from JSON, turned into a map GeoPoint, and
 * sent through Java serialization or an Android Parcel. Parceling wraps both values in a Bundle
 * keyed by KEY_LAT and KEY_LNG, and CREATOR reads the same keys back, so writeToParcel and
 * createFromParcel must stay in step.
 */
package ch.ergon.feature.news.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ch.ergon.core.location.STLocationUtil;
import ch.ergon.core.utils.STJSONUtils;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;

import org.json.JSONObject;

public class STCoord implements Serializable, Parcelable {

    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    private final double latitude;
    private final double longitude;

    public STCoord(final JSONObject json) {
        // Absent keys default to 0, so missing data gives the point 0,0 instead of an error.
        latitude = STJSONUtils.getSafeDouble(json, KEY_LAT, 0);
        longitude = STJSONUtils.getSafeDouble(json, KEY_LNG, 0);
    }

    public STCoord(final double lat, final double lng) {
        latitude = lat;
        longitude = lng;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public GeoPoint getGeoPoint() {
        return STLocationUtil.getGeoPointFromLatLon(latitude, longitude);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A Bundle is written rather than two raw doubles, so the reader must call readBundle to
        // match.
        Bundle bundle = new Bundle();

        bundle.putDouble(KEY_LAT, latitude);
        bundle.putDouble(KEY_LNG, longitude);

        dest.writeBundle(bundle);
    }

    public static Parcelable.Creator<STCoord> CREATOR = new Parcelable.Creator<STCoord>() {
        @Override
        public STCoord[] newArray(final int size) {
            return new STCoord[size];
        }

        @Override
        public STCoord createFromParcel(final Parcel p) {
            Bundle bundle = p.readBundle();

            // Bundle.getDouble returns 0.0 for a key that is absent.
            double lat = bundle.getDouble(KEY_LAT);
            double lng = bundle.getDouble(KEY_LNG);

            return new STCoord(lat, lng);
        }
    };

}
