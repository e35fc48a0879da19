/*
 * Exposes a user's weight history to JavaScript in an Android WebView, with every weight converted
 * to the unit system selected in user settings. The constructor reverses the input order and fills
 * the parallel weights and userTimes arrays, so index i of both refers to the same entry. While
 * filling them it tracks the min and max. JavaScript then reads this data through the annotated
 * methods, either piece by piece or bundled by getSuperUserData. Every getter returns state fixed
 * at construction.
 */
package ch.ergon.feature.healthscore.entity.mybody;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class STMyBodyJsInterface {
    private static final String DATES = "dates";
    private static final String WEIGHTS = "weights";
    /**
     * Largest converted weight. It stays 0.0, like min, when data is empty.
     */
    private double max;

    private Context context;

    private double[] weights;
    private long[] userTimes;
    private double min;
    private String weightUnitLabel;

    public STMyBodyJsInterface(Context ctx, STWeightDTO[] data) {
        context = ctx;
        weights = new double[data.length];
        userTimes = new long[data.length];

        // With no entries the arrays are empty and min and max keep their default 0.0.
        if (data.length > 0) {
            // Seeding from data[0] works despite the reversed order, because the loop compares
            // every entry, this one included.
            min = getWeightConverted(data[0].getWeight());
            max = min;

            // For input [a, b, c] the arrays become weights of [c, b, a] with the matching times,
            // so both arrays stay aligned by index.
            for (int i = 0; i < data.length; i ++) {
                // values are taken in reverse order of the input
                weights[i] = getWeightConverted(data[data.length-1 - i].getWeight());
                if (weights[i] > max) {
                    max = weights[i];
                }
                if (weights[i] < min) {
                    min = weights[i];
                }
                userTimes[i] = data[data.length-1 - i].getTimeSec();
            }
        }
        // The label is chosen separately from getWeightConverted, which re-reads the same setting
        // for each value. Both therefore follow the unit system current during construction.
        if(STUserSettings.getUserSettings().getSelectedUnitSystem() == STUserSettings.UnitSystem.imperial){
            weightUnitLabel = STApplication.getAppContext().getString(R.string.unit_pound);
        }else {
            weightUnitLabel = STApplication.getAppContext().getString(R.string.unit_kg);
        }
    }

    @JavascriptInterface
    public String getWeightUnitLabel(){
        return weightUnitLabel;
    }
    @JavascriptInterface
    public String getSuperUserData() {
        JSONObject jSon = new JSONObject();
        try {
            // The array goes in as its Arrays.toString text, e.g. "[70.5, 71.0]", so the JSON
            // value is a string the script must parse itself. A JSONException is only logged, and
            // the partly filled object is still returned.
            jSon.put(WEIGHTS, Arrays.toString(weights));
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
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public String getWeightsData() {
        // Builds {weights:[...]} by string concatenation rather than through JSONObject, so the
        // key is unquoted.
        return "{weights:" + Arrays.toString(weights) + "}";
    }

    @JavascriptInterface
    public long[] getDates() {
        // Returns the internal array itself, not a copy.
        return userTimes;
    }

    @JavascriptInterface
    public double getMax() {
        return this.max;
    }

    @JavascriptInterface
    public double getMin() {
        return this.min;
    }

    private double getWeightConverted(double weightInKg) {
        STUserSettings.UnitSystem us = STUserSettings.getUserSettings().getSelectedUnitSystem();
        // The kg value is narrowed to float before conversion. In the metric system it is returned
        // unchanged.
        return us == STUserSettings.UnitSystem.imperial ? STUtils.getLbsFromKg((float) weightInKg) : weightInKg;
    }
}
