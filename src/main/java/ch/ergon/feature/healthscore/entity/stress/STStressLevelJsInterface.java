/*
 * Gives a stress chart in a WebView the short-term and long-term series with their timestamps. The
 * constructor copies them in input order into three parallel arrays. The series labels are fixed
 * at construction, while color, fill color and the red, orange and green bar colors stay null
 * until their setters run. JavaScript reads everything through the annotated methods, either per
 * series or bundled by getSuperUserData, and each call reflects the current field values.
 */
package ch.ergon.feature.healthscore.entity.stress;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class STStressLevelJsInterface {
    private Context context;
    /**
     * Package-private, unlike the neighboring fields, and null until setFillColor runs.
     */
    String fillColor;
    private static final String LONG_TERM = "long_term";
    private static final String SHORT_TERM = "short_term";
    private static final String DATES = "dates";
    private double[] shortTermData;
    private double[] longTermData;
    private long[] userTimes;
    private String shortTermLabel;

    private String longTermLabel;

    @JavascriptInterface
    public String getColor() {
        return color;
    }

    @JavascriptInterface
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Declared below the accessors that use it, which Java allows since field order does not
     * affect access.
     */
    private String color;

    private String redColor;
    private String orangeColor;
    private String greenColor;

    public STStressLevelJsInterface(Context ctx, String longTermLabel, String shortTermLabel, STStressLevel[] data) {
        context = ctx;
        this.longTermLabel = longTermLabel;
        this.shortTermLabel = shortTermLabel;
        shortTermData = new double[data.length];
        longTermData = new double[data.length];
        userTimes = new long[data.length];

        // Index i of all three arrays refers to data[i]. A -1 short-term value produced by parsing
        // is copied through unchanged.
        for (int i = 0; i < data.length; i ++) {
            shortTermData[i] = data[i].getShortTerm();
            longTermData[i] = data[i].getLongTerm();
            userTimes[i] = data[i].getTimeSec();
        }
    }

    @JavascriptInterface
    public String getSuperUserData() {
        JSONObject jSon = new JSONObject();

        try {
            // Each series is stored as its Arrays.toString text, e.g. "[0.4, -1.0]", so the script
            // receives strings, not JSON arrays. A JSONException is only logged, and whatever was
            // already put is returned.
            jSon.put(SHORT_TERM, Arrays.toString(shortTermData));
            jSon.put(LONG_TERM, Arrays.toString(longTermData));
            jSon.put(DATES, getUserTimes());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jSon.toString();
    }

    @JavascriptInterface
    public String getUserTimes() {
        return Arrays.toString(userTimes);
    }

    @JavascriptInterface
    public String getLongTermLabel() {
        return longTermLabel;
    }

    @JavascriptInterface
    public String getShortTermLabel() {
        return shortTermLabel;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getFillColor() {
        return fillColor;
    }

    @JavascriptInterface
    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    @JavascriptInterface
    public String getRedColor() {
        return redColor;
    }

    @JavascriptInterface
    public void setRedColor(String redColor) {
        this.redColor = redColor;
    }

    @JavascriptInterface
    public String getOrangeColor() {
        return orangeColor;
    }

    @JavascriptInterface
    public void setOrangeColor(String orangeColor) {
        this.orangeColor = orangeColor;
    }

    @JavascriptInterface
    public String getGreenColor() {
        return greenColor;
    }

    @JavascriptInterface
    public void setGreenColor(String greenColor) {
        this.greenColor = greenColor;
    }

    @JavascriptInterface
    public String getShortTermData() {
        // Wraps the series under the same unquoted steps key the steps chart uses, e.g.
        // {steps:[0.2, 0.5]}.
        return "{steps:" + Arrays.toString(shortTermData) + "}";
    }

    @JavascriptInterface
    public String getLongTermData() {
        // Same wrapper and key as getShortTermData, so the two outputs differ only in their
        // values.
        return "{steps:" + Arrays.toString(longTermData) + "}";
    }

    @JavascriptInterface
    public long[] getDates() {
        // Returns the internal array, not a copy.
        return userTimes;
    }

    @JavascriptInterface
    public String getBarColors() {
        // The order is red, orange, green. Unset entries print as null, and the items carry no
        // quotes.
        String[] colors = {getRedColor(), getOrangeColor(), getGreenColor()};
        return Arrays.toString(colors);
    }
}
