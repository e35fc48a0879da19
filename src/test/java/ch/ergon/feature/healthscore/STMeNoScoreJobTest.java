package ch.ergon.feature.healthscore;

import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;
import ch.ergon.feature.healthscore.newgui.activities.STMeHealthScoreActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me page of a user without a health score (David): no trend arrow and no completion badge; his health score screen opens. */
@RunWith(RobolectricTestRunner.class)
public class STMeNoScoreJobTest {

    @Test
    public void mePageOfUserWithoutScoreShowsNoTrendOrBadge() throws Exception {
        MainNavigationActivity main = AppTest.loginPaid("david@mail.example", "secret4");
        TextView countDown = (TextView) main.findViewById(R.id.front_screen_count_down);
        AppTest.waitFor("the health score info", () -> countDown.length() > 0);
        assertFalse(main.findViewById(R.id.healthscore_front_trend_circle).isShown());
        assertFalse(main.findViewById(R.id.healthscore_front_level_circle).isShown());

        // The health score screen opens and loads the completion although no score part is stored.
        AppTest.openDrawer(main, 2, 0);
        STMeHealthScoreActivity hs = AppTest.launch(AppTest.nextStarted());
        TextView completion = (TextView) hs.findViewById(R.id.me_completion_percentage);
        AppTest.waitFor("the completion", () -> "0%".equals(completion.getText().toString()));
    }
}
