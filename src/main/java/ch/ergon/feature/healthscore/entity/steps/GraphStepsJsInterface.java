/*
 * Feeds a steps chart in a WebView. The constructor copies step counts and dates from StepsDTO
 * entries into parallel primitive arrays, in input order, and JavaScript reads them through the
 * annotated methods. The label and axis titles come from the constructor. Color, fill color and
 * the three bar colors start null and are filled only through their setters, which may be called
 * from Java or from script. Every getter reads the current field value, so a setter call affects
 * later reads only.
 */
package ch.ergon.feature.healthscore.entity.steps;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphStepsJsInterface{
    Context mContext;
    int[] stepsPrimitive;
    String label;
    String color;
    String fillColor;
    long[] userTimes;
    String yAxisTitle;
    String xAxisTitle;

    @JavascriptInterface
    public String getColor() {
        return color;
    }

    @JavascriptInterface
    public void setColor(String color) {
        this.color = color;
    }

    private String redColor;
    private String orangeColor;
    private String greenColor;

    StepsDTO[] stepsData;

    public GraphStepsJsInterface(Context ctx, String label, StepsDTO[] stepsData, String yAxisTitle, String xAxisTitle) {
        mContext = ctx;
        this.label = label;
        this.stepsData = stepsData;
        // Both arrays are sized from stepsData, so index i in each refers to the same entry. A
        // null stepsData throws a NullPointerException here.
        stepsPrimitive = new int[stepsData.length];
        userTimes = new long[stepsData.length];
        for (int i = 0; i < stepsData.length; i ++) {
            stepsPrimitive[i] = stepsData[i].getSteps();
            userTimes[i] = stepsData[i].getDate();
        }
        this.yAxisTitle = yAxisTitle;
        this.xAxisTitle = xAxisTitle;
    }

    @JavascriptInterface
    public String getSuperUserData() {
        JSONObject jSon = new JSONObject();

        try {
            // Counts are stored as Arrays.toString text, e.g. "[1200, 8000]", so the value is a
            // JSON string rather than a JSON array. A JSONException is only logged and the object
            // built so far is returned.
            jSon.put("steps", Arrays.toString(stepsPrimitive));
            jSon.put("dates", getUserTimes());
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
    public String getLabel() {
        return label;
    }
    @JavascriptInterface
    public void showToast(String toast) {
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
    public String getSteps() {
        // Concatenates {steps:[...]} by hand, leaving the key unquoted.
        return "{steps:" + Arrays.toString(stepsPrimitive) + "}";
    }

    @JavascriptInterface
    public long[] getDates() {
        // Hands back the internal array, so the caller gets the same instance this object holds.
        return userTimes;
    }

    @JavascriptInterface
    public String getBarColors() {
        // The order is always red, orange, green, and unset colors print as null. For example,
        // colors #f00, #fa0 and #0f0 give "[#f00, #fa0, #0f0]" with no quotes around the items,
        // and none set gives "[null, null, null]".
        String[] colors = {getRedColor(), getOrangeColor(), getGreenColor()};
        return Arrays.toString(colors);
    }
}
