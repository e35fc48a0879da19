/*
 * Launches the inherited profile screen under its own activity class; its only addition is a
 * static start helper.
 */
package ch.ergon.feature.healthscore.newgui.activities;

import android.content.Context;
import android.content.Intent;

public class STProfileActivityFriends extends STProfileActivity {

    public static void start(Context context) {
        Intent i = new Intent(context, STProfileActivityFriends.class);
        context.startActivity(i);
    }
}
