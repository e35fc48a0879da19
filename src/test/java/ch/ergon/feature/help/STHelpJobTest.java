/*
 * Two tests. The first uses drawer group 6. Item 0 holds the feedback button, whose form loads the
 * feedback link, and a rating button that starts an ACTION_VIEW intent for the store link or, when
 * no app can handle it, shows a toast. Item 1 starts the tour, where paging to the last page and
 * tapping start trial finishes it. Item 2 shows the FAQ in the main activity's web view. The
 * second test builds the tour alone, pages to its end, recreates it twice and checks the first
 * page's title.
 */
package ch.ergon.feature.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.tour.gui.STTourActivity;
import ch.ergon.feature.tour.gui.STTourFragmentAdapter;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Help from the drawer: feedback and rating, the tour to its last page, and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class STHelpJobTest {

    @Test
    public void feedbackTourAndFaqOpenFromTheDrawer() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");

        AppTest.openDrawer(main, 6, 0);
        main.findViewById(R.id.feedback_send_feedback_button).performClick();
        Intent feedback = AppTest.nextStarted();
        assertEquals(STHTMLFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        STHTMLFeedbackActivity form = AppTest.launch(feedback);
        // Compares the URL last loaded into the form's web view with the feedback link resource.
        assertEquals(main.getString(R.string.navigation_help_feedback_link), shadowOf((WebView) form.findViewById(R.id.help_webview)).getLastLoadedUrl());
        main.findViewById(R.id.rate_google_play_button).performClick();
        Intent rate = AppTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(main.getString(R.string.google_play_link), rate.getDataString());
        // On a device with no app for the store link, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.rate_google_play_button).performClick();
        assertEquals(main.getString(R.string.no_applications_for_action_message), ShadowToast.getTextOfLatestToast());
        // Switched off again so that later starts in this test are recorded without needing to
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        AppTest.openDrawer(main, 6, 1);
        Intent tourStart = AppTest.nextStarted();
        assertEquals(STTourActivity.class.getName(), tourStart.getComponent().getClassName());
        STTourActivity tour = AppTest.launch(tourStart);
        ViewPager pager = (ViewPager) tour.findViewById(R.id.view_pager);
        // Nine pages, so index 8 is the last one.
        assertEquals(9, pager.getAdapter().getCount());
        pager.setCurrentItem(8);
        View last = ((STTourFragmentAdapter) pager.getAdapter()).getItem(8).getView();
        assertEquals(tour.getString(R.string.tour_screen9_title), ((TextView) last.findViewById(R.id.subtitle)).getText().toString());
        last.findViewById(R.id.start_trial_btn).performClick();
        // Start trial on the last page finishes the tour.
        assertTrue(tour.isFinishing());

        AppTest.openDrawer(main, 6, 2);
        WebView faq = (WebView) main.findViewById(R.id.help_webview);
        // The FAQ is loaded as HTML data with a base URL, not as a URL, so this reads the last
        // loaded data.
        assertTrue(shadowOf(faq).getLastLoadDataWithBaseURL().data.contains("Frequently asked questions"));
    }

    @Test
    public void tourPagedAwayOutlivesTwoRotations() throws Exception {
        // setup runs the activity through create, start and resume, so the pager exists.
        ActivityController<STTourActivity> tour = Robolectric.buildActivity(STTourActivity.class).setup();
        ((ViewPager) tour.get().findViewById(R.id.view_pager)).setCurrentItem(8, false);
        tour.recreate(); // the first pages come back without their views
        // A second recreation restores the state that the first recreation saved.
        tour.recreate();
        ViewPager pager = (ViewPager) tour.get().findViewById(R.id.view_pager);
        pager.setCurrentItem(0);
        // "android:switcher:" plus the pager id and position is the tag FragmentPagerAdapter gives
        // its pages, so this finds page 0 as restored by the fragment manager.
        View first = tour.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        assertEquals(tour.get().getString(R.string.tour_screen1_title), ((TextView) first.findViewById(R.id.subtitle)).getText().toString());
    }
}
