// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.model.BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Makes marker images: a plain pin in a given hue, or an app bitmap. */
public final class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) {
            throw new IllegalArgumentException("hue must be in [0, 360)");
        }
        float d = Resources.getSystem().getDisplayMetrics().density;
        int w = Math.max(1, Math.round(20 * d));
        Bitmap b = Bitmap.createBitmap(w, w * 3 / 2, Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The pin is drawn here as a circle with a point in the fully saturated hue, not the
        // library's bundled marker image tinted to that hue.
        p.setColor(Color.HSVToColor(new float[] { hue, 1, 1 }));
        Path pin = new Path();
        pin.addCircle(w / 2f, w / 2f, w / 2f, Path.Direction.CW);
        pin.moveTo(w * 0.15f, w * 0.85f);
        pin.lineTo(w / 2f, w * 1.5f);
        pin.lineTo(w * 0.85f, w * 0.85f);
        pin.close();
        new Canvas(b).drawPath(pin, p);
        return new BitmapDescriptor(b);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
