/*
 * Exposes one chart series to JavaScript in a WebView: each @JavascriptInterface method lets the
 * page read the series values and times, the label, axis titles, colors and chart height, or show
 * a toast. Numeric arrays cross the bridge as strings built by Arrays.toString, so the page has to
 * parse a bracketed, comma-separated list. Colors, titles and height are plain fields that Java
 * code or the page can overwrite through the setters.
 */
package ch.ergon.feature.workout.newgui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ch.ergon.core.gui.webinterfaces.STAreaSplineJsInterface;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSInterface for SplineAreaChart HTML.
 * 
 */
public class GraphJSInterface implements STAreaSplineJsInterface {

    /**
     * Used only by showToast, to build the toast.
     */
    Context mContext;

    String label;

    /**
     * Stored by reference as passed in, so later changes by the caller show up in getUserData.
     */
    double[] userData;

    /**
     * Stored by reference like userData, and read only by getUserTimes.
     */
    long[] userTimes;

    /**
     * Null until setColor is called, because neither constructor sets it.
     */
    String color;

    /**
     * Null until setFillColor is called, because neither constructor sets it.
     */
    String fillColor;

    String yAxisTitle;

    String xAxisTitle;

    int height;

    @JavascriptInterface
    public String getColor() {
        return color;
    }

    @JavascriptInterface
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Instantiate the interface and set the context.
     * 
     * @param c
     * @param userData
     */
    public GraphJSInterface(Context c, String label, double[] userData, long[] userTimes, String yAxisTitle,
            String xAxisTitle) {
        // Same as the constructor with a height argument, except that the height is fixed below.
        mContext = c;
        this.label = label;
        this.userData = userData;
        this.userTimes = userTimes;
        this.yAxisTitle = yAxisTitle;
        this.xAxisTitle = xAxisTitle;
        // Without an explicit height, getHeight reports 200 to the page.
        height = 200;
    }

    public GraphJSInterface(Context c, String label, double[] userData, long[] userTimes, String yAxisTitle,
            String xAxisTitle, int height) {
        mContext = c;
        this.label = label;
        this.userData = userData;
        this.userTimes = userTimes;
        this.yAxisTitle = yAxisTitle;
        this.xAxisTitle = xAxisTitle;
        this.height = height;
    }

    /**
     * Returns the userData array as String.
     * 
     * @return userData as String
     */
    @Override
    @JavascriptInterface
    public String getUserData() {

        final JSONObject jSon = new JSONObject();

        try {
            jSon.put("userData", Arrays.toString(userData));
            jSon.put("color", getColor());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page gets the plain list string, e.g. {1.5, 2} becomes "[1.5, 2.0]", and a null
        // array becomes "null".
        return Arrays.toString(userData);
    }

    /**
     * Returns the timeArray as String.
     * 
     * @return userTimes as String
     */
    @Override
    @JavascriptInterface
    public String getUserTimes() {
        // Same format as getUserData, e.g. {0, 1000} becomes "[0, 1000]".
        return Arrays.toString(userTimes);
    }

    /**
     * Returns the label.
     * 
     * @return label
     */
    @JavascriptInterface
    public String getLabel() {
        return label;
    }

    /** Show a toast from the web page */
    @JavascriptInterface
    public void showToast(String toast) {
        // Uses the context captured at construction and shows the text for the short duration.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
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
    public String getyAxisTitle() {
        return yAxisTitle;
    }

    @JavascriptInterface
    public void setyAxisTitle(String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
    }

    @JavascriptInterface
    public String getxAxisTitle() {
        return xAxisTitle;
    }

    @JavascriptInterface
    public void setxAxisTitle(String xAxisTitle) {
        this.xAxisTitle = xAxisTitle;
    }

    @JavascriptInterface
    public int getHeight() {
        return height;
    }

    @JavascriptInterface
    public void setHeight(int height) {
        this.height = height;
    }

}
