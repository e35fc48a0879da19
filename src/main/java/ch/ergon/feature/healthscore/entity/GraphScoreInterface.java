/*
 * Exposes score history and chart styling to JavaScript running in a WebView; methods marked
 * @JavascriptInterface are callable from page script. The constructor copies the scores and their
 * times into two parallel primitive arrays, which the getters turn into text with Arrays.toString.
 * Colours and axis titles are plain mutable strings with public setters. Nothing changes the data
 * arrays after construction.
 */
package ch.ergon.feature.healthscore.entity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ch.ergon.core.entity.ScoreDTO;
import ch.ergon.core.gui.webinterfaces.STAreaSplineJsInterface;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bridge between android and javascript, all methods with @JavascriptInterface can be accessed via Javascript
 */
public class GraphScoreInterface implements STAreaSplineJsInterface{

    Context mContext;

    /**
     * These have no constructor value and stay null until their setters run.
     */
    private String redColor;
    private String greenColor;
    private String orangeColor;
    String yAxisTitle;
    String xAxisTitle;
    String fillColor;
    String color;
    String label;
    /**
     * Same length as userTimes; index i pairs a score with its time.
     */
    int[] stepsPrimitive;
    long[] userTimes;

    @JavascriptInterface
    public String getColor() {
        return color;
    }
    @JavascriptInterface
    public void setColor(final String color) {
        this.color = color;
    }

    /**
     * Instantiate the interface and set the context
     */
    public GraphScoreInterface(final Context c, final String label, final List<ScoreDTO> scoreData, final String color, final String fillColor) {
        mContext = c;
        this.label = label;
        // If getScore yields a fractional value, the int cast drops the fraction, so 72.9 is
        // stored as 72.
        this.stepsPrimitive = new int[scoreData.size()];
        this.userTimes = new long[scoreData.size()];
        for (int i = 0; i < scoreData.size(); ++i) {
            stepsPrimitive[i] = (int) scoreData.get(i).getScore();
            userTimes[i] = scoreData.get(i).getTime();
        }
        this.color = color;
        this.fillColor = fillColor;
        // Axis titles start empty rather than null, so script that reads them before any setter
        // runs gets an empty string.
        yAxisTitle = "";
        xAxisTitle = "";
    }

    /**
     * Returns the same text as getUserData, for example "[72, 80]" for two scores.
     */
    @JavascriptInterface
    public String getSuperUserData() {
        JSONObject jSon = new JSONObject();
        try {
            jSon.put("userData", Arrays.toString(stepsPrimitive));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Arrays.toString(stepsPrimitive);
    }
    @Override
    public String getUserData() {
        return Arrays.toString(stepsPrimitive);
    }

    @Override
    @JavascriptInterface
    public String getUserTimes() {
        return Arrays.toString(userTimes);
    }

    @JavascriptInterface
    public String getLabel() {
        return label;
    }

    @JavascriptInterface
    public void showToast(final String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getFillColor() {
        return fillColor;
    }
    @JavascriptInterface
    public void setFillColor(final String fillColor) {
        this.fillColor = fillColor;
    }
    @JavascriptInterface
    public String getyAxisTitle() {
        return yAxisTitle;
    }
    @JavascriptInterface
    public void setyAxisTitle(final String yAxisTitle) {
        this.yAxisTitle = yAxisTitle;
    }
    @JavascriptInterface
    public String getxAxisTitle() {
        return xAxisTitle;
    }
    @JavascriptInterface
    public void setxAxisTitle(final String xAxisTitle) {
        this.xAxisTitle = xAxisTitle;
    }
    @JavascriptInterface
    public String getRedColor() {
		return redColor;
	}
    @JavascriptInterface
	public void setRedColor(final String redColor) {
		this.redColor = redColor;
	}
    @JavascriptInterface
	public String getOrangeColor() {
		return orangeColor;
	}
    @JavascriptInterface
	public void setOrangeColor(final String orangeColor) {
		this.orangeColor = orangeColor;
	}
    @JavascriptInterface
	public String getGreenColor() {
		return greenColor;
	}
    @JavascriptInterface
	public void setGreenColor(final String greenColor) {
		this.greenColor = greenColor;
	}
    /**
     * Wraps the array text with the key left unquoted, giving {steps:[72, 80]} for two scores.
     */
    @JavascriptInterface
    public String getSteps() {
		return "{steps:" + Arrays.toString(stepsPrimitive) + "}";
	}
    /**
     * Returns the field itself rather than text, unlike getUserTimes.
     */
    @JavascriptInterface
    public long[] getDates() {
		return userTimes;
	}
    /**
     * The order is red, orange, green, and unset colours print as null, so before any setter runs
     * the result is "[null, null, null]".
     */
    @JavascriptInterface
    public String getBarColors() {
    	return Arrays.toString(new String[]{getRedColor(), getOrangeColor(), getGreenColor()});
    }
}
