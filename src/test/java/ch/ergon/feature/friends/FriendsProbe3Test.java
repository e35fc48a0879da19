package ch.ergon.feature.friends;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import ch.ergon.AppTest;
import ch.ergon.core.gui.activities.MainNavigationActivity;

import com.quentiq.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsProbe3Test {

    @Test
    public void probe() throws Exception {
        System.setProperty("stub.server.log", "true");
        MainNavigationActivity main = AppTest.loginPaid("anna@mail.example", "secret1");
        FriendsProbe2Test.settle();
        ListView list = (ListView) main.findViewById(R.id.me_subdirs_list);
        list.performItemClick(null, 1, 0);
        Intent in = AppTest.nextStarted();
        System.out.println("started " + in.getComponent().getClassName());
        Activity a = AppTest.launch(in);
        FriendsProbe2Test.settle();
        FriendsProbeTest.dump(a.findViewById(android.R.id.content), "");
        ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        FriendsProbe2Test.settle();
        FriendsProbeTest.dump(main.findViewById(R.id.content_frame), "");
    }
}
