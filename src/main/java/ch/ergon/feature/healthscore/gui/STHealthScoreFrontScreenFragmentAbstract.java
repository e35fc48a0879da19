/*
 * Common base for the home pages, letting a container refresh or clear each page uniformly.
 */
package ch.ergon.feature.healthscore.gui;

import android.support.v4.app.Fragment;

public abstract class STHealthScoreFrontScreenFragmentAbstract extends Fragment {

    public static final String KEY_TITLE = "title";

    public abstract void updateGUI();

    public abstract void resetGUI();

}
