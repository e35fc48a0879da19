/*
 * Feeds a ViewPager with one WebView chart page for each STChartData added through addData. Each
 * page loads a bundled HTML chart, which reads its series from its own GraphJSInterface registered
 * under a fixed name. Because getItemPosition returns POSITION_NONE, each clear or addData call
 * makes the pager discard and rebuild every page from the current list. Subclasses change only the
 * chart height, through getChartHeight. Only pages built with fullscreen false react to taps.
 */
package ch.ergon.feature.workout.newgui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one web chart page per STChartData; a tap on a page opens the charts in full
 * screen.
 */
public class STChartsPageAdapter extends PagerAdapter {

    /**
     * The page's script must use this name to reach the GraphJSInterface passed to
     * addJavascriptInterface.
     */
    private static final String JS_INTERFACE_NAME = "chartJsInterface"; //$NON-NLS-1$

    private static final String CHART_URL = "file:///android_res/raw/workout_chart.html"; //$NON-NLS-1$

    protected final Context context;

    private final Trackpointable trackpointable;

    /**
     * When true, pages get no touch listener, so a tap on a full-screen page never opens another
     * full-screen activity.
     */
    private final boolean fullscreen;

    private final List<STChartData> charts = new ArrayList<STChartData>();

    public STChartsPageAdapter(Context context, Trackpointable trackpointable, boolean fullscreen) {
        this.context = context;
        this.trackpointable = trackpointable;
        this.fullscreen = fullscreen;
    }

    public void clear() {
        charts.clear();
        notifyDataSetChanged();
    }

    public void addData(STChartData data) {
        charts.add(data);
        notifyDataSetChanged();
    }

    /**
     * Height of the chart in the page, in CSS pixels.
     */
    protected int getChartHeight() {
        return 170;
    }

    @Override
    public int getCount() {
        return charts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, so a
        // cleared or appended list never leaves a stale chart on screen.
        return POSITION_NONE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets its own interface object, holding only the series, times, unit text and
        // height of its own chart.
        STChartData data = charts.get(position);
        GraphJSInterface js = new GraphJSInterface(context, data.getLabel(), data.getData(), data.getTime(),
                data.getUnitSystemString(), "", getChartHeight()); //$NON-NLS-1$
        js.setColor(data.getColorCode());
        js.setFillColor(data.getFillColorCode());

        // JavaScript must be enabled before the page loads, or the chart script could not run and
        // call the interface.
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(js, JS_INTERFACE_NAME);
        webView.loadUrl(CHART_URL);
        if (!fullscreen) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The pager cancels the touch when it swipes, so an up event here is a tap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The track points are read at tap time, so the full-screen charts show
                        // the track as it is then.
                        STWorkoutGraphsActivity.start(context, trackpointable.getTrackPoints());
                    }
                    // Returning false leaves the event to the WebView and the pager, so swiping
                    // between pages keeps working.
                    return false;
                }
            });
        }
        // The WebView is also the page key that isViewFromObject compares by identity.
        container.addView(webView);
        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
