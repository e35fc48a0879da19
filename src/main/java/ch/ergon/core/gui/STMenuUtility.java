/*
 * Sets up a five-slot bottom bar in an Activity's layout. Each slot is an included RelativeLayout,
 * include_button1 to include_button5, which holds a background button, a caption TextView and an
 * overlay button that receives the click listener. The per-screen load methods look up slots by id
 * every time, set drawables and captions, and hide unused slots through deleteMenu. Nothing is
 * cached, so these methods only work once the Activity's content view holding those ids is in
 * place. A load method changes only the slots it touches, so a slot hidden by an earlier call
 * stays hidden. The nested listener hides chosen views while the soft keyboard appears open.
 */
package ch.ergon.core.gui;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.STApplication;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STLog;

import com.quentiq.tracker.R;

public final class STMenuUtility {

  /**
   * Slot indices accepted by setMenuButtonListener, setMenuText and deleteMenu. They start at 1
   * and map one-to-one onto include_button1 to include_button5. Any other value reaches the
   * default branch, which asserts false and logs an error.
   */
  public final static int BUTTON_ONE_INDEX = 1;
  public final static int BUTTON_TWO_INDEX = 2;
  public final static int BUTTON_THREE_INDEX = 3;
  public final static int BUTTON_FOUR_INDEX = 4;
  public final static int BUTTON_FIVE_INDEX = 5;

  /**
   * Holds only static helpers, so it has no instances.
   */
  private STMenuUtility() {
  }

  /**
   * Fills all five slots for the front screen. Slot three gets the add-workout background and no
   * caption. None of the containers is made visible here, so a slot that deleteMenu hid earlier
   * stays INVISIBLE.
   */
  public static void loadFrontScreenMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn2 = (RelativeLayout) activity.findViewById(R.id.include_button2);
    Button bottom_bar_button2 = (Button) include_btn2.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text2 = (TextView) include_btn2.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn3 = (RelativeLayout) activity.findViewById(R.id.include_button3);
    // The third include holds start_button and start_button_logo in place of the
    // button-and-caption pair the other slots use.
    Button start_button3 = (Button) include_btn3.findViewById(R.id.start_button);
    Button start_button_logo3 = (Button) include_btn3.findViewById(R.id.start_button_logo);

    RelativeLayout include_btn4 = (RelativeLayout) activity.findViewById(R.id.include_button4);
    Button bottom_bar_button4 = (Button) include_btn4.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text4 = (TextView) include_btn4.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn5 = (RelativeLayout) activity.findViewById(R.id.include_button5);
    Button bottom_bar_button5 = (Button) include_btn5.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text5 = (TextView) include_btn5.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_workout);
    bottom_bar_button2.setBackgroundResource(R.drawable.bottom_bar_newsfeed);
    start_button3.setBackgroundResource(R.drawable.add_workout_background);
    // GONE drops the logo from the layout entirely, not just from view, so it takes no space over
    // the start button.
    start_button_logo3.setVisibility(View.GONE);
    bottom_bar_button4.setBackgroundResource(R.drawable.bottom_bar_inbox);
    bottom_bar_button5.setBackgroundResource(R.drawable.bottom_bar_more);

    bottom_bar_button_text1.setText(R.string.menu_workout);
    bottom_bar_button_text2.setText(R.string.news_tabBar_title);
    bottom_bar_button_text4.setText(R.string.menu_inbox);
    bottom_bar_button_text5.setText(R.string.menu_more);
  }

  /**
   * Uses the same five-slot arrangement as the front screen. The differences are slot one, which
   * shows the health score instead of workouts, and slot five, which shows help instead of more.
   */
  public static void loadWorkoutTableMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn2 = (RelativeLayout) activity.findViewById(R.id.include_button2);
    Button bottom_bar_button2 = (Button) include_btn2.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text2 = (TextView) include_btn2.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn3 = (RelativeLayout) activity.findViewById(R.id.include_button3);
    Button start_button3 = (Button) include_btn3.findViewById(R.id.start_button);
    Button start_button_logo3 = (Button) include_btn3.findViewById(R.id.start_button_logo);

    RelativeLayout include_btn4 = (RelativeLayout) activity.findViewById(R.id.include_button4);
    Button bottom_bar_button4 = (Button) include_btn4.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text4 = (TextView) include_btn4.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn5 = (RelativeLayout) activity.findViewById(R.id.include_button5);
    Button bottom_bar_button5 = (Button) include_btn5.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text5 = (TextView) include_btn5.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_health_score);
    bottom_bar_button2.setBackgroundResource(R.drawable.bottom_bar_newsfeed);
    start_button3.setBackgroundResource(R.drawable.add_workout_background);
    start_button_logo3.setVisibility(View.GONE);
    bottom_bar_button4.setBackgroundResource(R.drawable.bottom_bar_inbox);
    bottom_bar_button5.setBackgroundResource(R.drawable.bottom_bar_help);

    bottom_bar_button_text1.setText(R.string.healthscore_title);
    bottom_bar_button_text2.setText(R.string.news_tabBar_title);
    bottom_bar_button_text4.setText(R.string.menu_inbox);
    bottom_bar_button_text5.setText(R.string.menu_help);
  }

  /**
   * Hides all five slots first so that only slot one shows afterwards, whatever an earlier load
   * method left visible.
   */
  public static void loadGYMWorkoutTableMenu(Activity activity) {
    deleteAllMenu(activity);

    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    // deleteAllMenu hid the whole include_button1, so the container is made visible again along
    // with the inner button.
    include_btn1.setVisibility(View.VISIBLE);
    bottom_bar_button1.setVisibility(View.VISIBLE);
    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_gymworkout);
    bottom_bar_button_text1.setText(R.string.gym_workout_synchronize_templates_menu);
  }

  /**
   * Leaves the bar empty: all five slots end up INVISIBLE and still take their layout space.
   */
  public static void loadGYMWorkoutEntryMenu(Activity activity) {
    deleteAllMenu(activity);
  }

  /**
   * Makes slots one and two photo and map, and hides four and five. Slot three is not touched, so
   * it keeps whatever drawable and visibility it already had.
   */
  public static void loadWorkoutDetailMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn2 = (RelativeLayout) activity.findViewById(R.id.include_button2);
    Button bottom_bar_button2 = (Button) include_btn2.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text2 = (TextView) include_btn2.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_photo);
    bottom_bar_button2.setBackgroundResource(R.drawable.bottom_bar_map);

    bottom_bar_button_text1.setText(R.string.menu_photo);
    bottom_bar_button_text2.setText(R.string.menu_map);

    deleteMenu(activity, STMenuUtility.BUTTON_FOUR_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Makes slots one, two and four current location, satellite and workout list, and hides slot
   * five. Slot three is left as it was.
   */
  public static void loadWorkoutMapMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn2 = (RelativeLayout) activity.findViewById(R.id.include_button2);
    Button bottom_bar_button2 = (Button) include_btn2.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text2 = (TextView) include_btn2.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn4 = (RelativeLayout) activity.findViewById(R.id.include_button4);
    Button bottom_bar_button4 = (Button) include_btn4.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text4 = (TextView) include_btn4.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_position);
    bottom_bar_button2.setBackgroundResource(R.drawable.bottom_bar_satellite);
    bottom_bar_button4.setBackgroundResource(R.drawable.bottom_bar_workout);

    bottom_bar_button_text1.setText(R.string.menu_current_location);
    bottom_bar_button_text2.setText(R.string.mapTypeSegmentedControl_satellite_title);
    bottom_bar_button_text4.setText(R.string.workoutlist_title);

    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Keeps slot one as a refresh button and hides slots two to five.
   */
  public static void loadInboxPageMenu(Activity activity) {
    final RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    final TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);
    bottom_bar_button_text1.setText(R.string.menu_refresh);
    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_refresh);

    deleteMenu(activity, STMenuUtility.BUTTON_TWO_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_THREE_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FOUR_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Unlike the inbox page, this changes only slot one's caption and drawable. The other four slots
   * keep their content and visibility.
   */
  public static void loadNewsPageMenu(Activity activity) {
    final RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    final TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);
    bottom_bar_button_text1.setText(R.string.menu_refresh);
    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_refresh);
  }

  /**
   * Turns slot one into a discard button and hides the other four slots.
   */
  public static void loadInboxAlertDetailsMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button_text1.setText(R.string.inbox_generic_discardButton);
    bottom_bar_button1.setBackgroundResource(R.drawable.discard_notification);

    deleteMenu(activity, STMenuUtility.BUTTON_TWO_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_THREE_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FOUR_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Gives slot one the inbox caption and icon, and hides slots two to five.
   */
  public static void loadPrivateMessageMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button_text1.setText(R.string.menu_inbox);
    bottom_bar_button1.setBackgroundResource(R.drawable.ic_menu_inbox);

    deleteMenu(activity, STMenuUtility.BUTTON_TWO_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_THREE_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FOUR_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Uses three slots (register, support and getting started) and hides four and five.
   */
  public static void loadLoginPageMenu(Activity activity) {
    RelativeLayout include_btn1 = (RelativeLayout) activity.findViewById(R.id.include_button1);
    Button bottom_bar_button1 = (Button) include_btn1.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text1 = (TextView) include_btn1.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn2 = (RelativeLayout) activity.findViewById(R.id.include_button2);
    Button bottom_bar_button2 = (Button) include_btn2.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text2 = (TextView) include_btn2.findViewById(R.id.bottom_bar_button_text);

    RelativeLayout include_btn3 = (RelativeLayout) activity.findViewById(R.id.include_button3);
    // Slot three is looked up here through bottom_bar_button and bottom_bar_button_text, the ids
    // the other slots use, not start_button. The third include on this screen must therefore
    // contain those two ids.
    Button start_button3 = (Button) include_btn3.findViewById(R.id.bottom_bar_button);
    TextView bottom_bar_button_text3 = (TextView) include_btn3.findViewById(R.id.bottom_bar_button_text);

    bottom_bar_button1.setBackgroundResource(R.drawable.bottom_bar_register);
    bottom_bar_button2.setBackgroundResource(R.drawable.bottom_bar_help);
    start_button3.setBackgroundResource(R.drawable.bottom_bar_tour);

    bottom_bar_button_text1.setText(R.string.menu_register);
    bottom_bar_button_text2.setText(R.string.menu_support);
    bottom_bar_button_text3.setText(R.string.manual_gettingStarted);

    deleteMenu(activity, STMenuUtility.BUTTON_FOUR_INDEX);
    deleteMenu(activity, STMenuUtility.BUTTON_FIVE_INDEX);
  }

  /**
   * Attaches the listener to the slot's bottom_bar_button_overlay, not to the bottom_bar_button
   * that the load methods only draw on. View.setOnClickListener replaces any earlier listener on
   * that view, so calling this again for a slot swaps its handler.
   */
  public static void setMenuButtonListener(Activity activity, int buttonIndex, View.OnClickListener listener) {
    RelativeLayout include_btn = null;
    Button bottom_bar_button = null;

    switch (buttonIndex) {
    case BUTTON_ONE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button1);
      bottom_bar_button = (Button) include_btn.findViewById(R.id.bottom_bar_button_overlay);
      break;
    case BUTTON_TWO_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button2);
      bottom_bar_button = (Button) include_btn.findViewById(R.id.bottom_bar_button_overlay);
      break;
    case BUTTON_THREE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button3);
      bottom_bar_button = (Button) include_btn.findViewById(R.id.bottom_bar_button_overlay);
      //if the click listener is not set in the overlay, set it in the new workout button
      if (bottom_bar_button == null) {
        bottom_bar_button = (Button) include_btn.findViewById(R.id.start_button);
      }
      break;
    case BUTTON_FOUR_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button4);
      bottom_bar_button = (Button) include_btn.findViewById(R.id.bottom_bar_button_overlay);
      break;
    case BUTTON_FIVE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button5);
      bottom_bar_button = (Button) include_btn.findViewById(R.id.bottom_bar_button_overlay);
      break;
    default:
      // For an index outside 1 to 5, bottom_bar_button is still null once the assertion and log
      // have run.
      STAssert.assertTrue(false);
      STLog.e("The bottom bar should have only from 1 to 5 buttons");
      break;
    }

    bottom_bar_button.setOnClickListener(listener);
  }

  /**
   * Resolves the string id through the application context, not the given activity, then hands the
   * text to the String overload so both overloads share the same slot lookup.
   */
  public static void setMenuText(Activity activity, int strId, int buttonIndex) {
    final String str = STApplication.getAppContext().getString(strId);
    setMenuText(activity, str, buttonIndex);
  }

  /**
   * Changes only the caption. Drawable, listener and visibility stay as they were, so new text on
   * a hidden slot does not show until the container becomes visible again.
   */
  public static void setMenuText(Activity activity, String str, int buttonIndex) {
    RelativeLayout include_btn = null;
    TextView bottom_bar_button_text = null;

    switch (buttonIndex) {
    case BUTTON_ONE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button1);
      bottom_bar_button_text = (TextView) include_btn.findViewById(R.id.bottom_bar_button_text);
      break;
    case BUTTON_TWO_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button2);
      bottom_bar_button_text = (TextView) include_btn.findViewById(R.id.bottom_bar_button_text);
      break;
    case BUTTON_THREE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button3);
      bottom_bar_button_text = (TextView) include_btn.findViewById(R.id.bottom_bar_button_text);
      break;
    case BUTTON_FOUR_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button4);
      bottom_bar_button_text = (TextView) include_btn.findViewById(R.id.bottom_bar_button_text);
      break;
    case BUTTON_FIVE_INDEX:
      include_btn = (RelativeLayout) activity.findViewById(R.id.include_button5);
      bottom_bar_button_text = (TextView) include_btn.findViewById(R.id.bottom_bar_button_text);
      break;
    default:
      STAssert.assertTrue(false);
      STLog.e("The bottom bar should have only from 1 to 5 buttons");
      break;
    }

    bottom_bar_button_text.setText(str);
  }

  /**
   * Hides every slot, going from five down to one. The order has no effect because each call
   * touches only its own container.
   */
  public static void deleteAllMenu(Activity activity) {
    deleteMenu(activity, BUTTON_FIVE_INDEX);
    deleteMenu(activity, BUTTON_FOUR_INDEX);
    deleteMenu(activity, BUTTON_THREE_INDEX);
    deleteMenu(activity, BUTTON_TWO_INDEX);
    deleteMenu(activity, BUTTON_ONE_INDEX);
  }

  // Hides the bottom bar button at the given index, keeping its space in the layout
  private static void deleteMenu(Activity activity, int buttonIndex) {
    RelativeLayout rl = null;

    switch (buttonIndex) {
    case BUTTON_ONE_INDEX:
      rl = (RelativeLayout) activity.findViewById(R.id.include_button1);
      break;
    case BUTTON_TWO_INDEX:
      rl = (RelativeLayout) activity.findViewById(R.id.include_button2);
      break;
    case BUTTON_THREE_INDEX:
      rl = (RelativeLayout) activity.findViewById(R.id.include_button3);
      break;
    case BUTTON_FOUR_INDEX:
      rl = (RelativeLayout) activity.findViewById(R.id.include_button4);
      break;
    case BUTTON_FIVE_INDEX:
      rl = (RelativeLayout) activity.findViewById(R.id.include_button5);
      break;
    default:
      STAssert.assertTrue(false);
      STLog.e("The bottom bar should have only from 1 to 5 buttons");
      break;
    }

    // Nothing in this class makes a container visible again except loadGYMWorkoutTableMenu, which
    // does so for slot one only. Any other restore has to be done by the caller.
    rl.setVisibility(View.INVISIBLE);
  }

  /**
   * Behaves like the gym entry menu: all slots are hidden and keep their space.
   */
  public static void loadGYMWorkoutDetailTableMenu(Activity activity) {
    deleteAllMenu(activity);
  }

  /**
   * Only builds the listener. The caller has to register it with a ViewTreeObserver through
   * addOnGlobalLayoutListener, or nothing happens. If viewsToHide is empty, each layout pass does
   * nothing.
   */
  public static ViewTreeObserver.OnGlobalLayoutListener getKeyboardMenuBarListener(final View mainContainer, final View... viewsToHide) {
    return new KeyboardMenuBarListener(mainContainer, viewsToHide);
  }

  /**
   * Treats the soft keyboard as open when the root view is more than SOFT_KB_DELTA_PX taller than
   * mainContainer. This relies on mainContainer getting shorter when the keyboard appears.
   */
  private static final class KeyboardMenuBarListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The threshold is in raw pixels, not dp, so it covers a smaller physical distance on denser
     * screens.
     */
    private static final int SOFT_KB_DELTA_PX = 100;

    private final View[] viewsToHide;
    private final View mainContainer;

    private KeyboardMenuBarListener(final View mainContainer, final View... viewsToHide) {
      this.viewsToHide = viewsToHide;
      this.mainContainer = mainContainer;
    }

    @Override
    public void onGlobalLayout() {
      // Example: a root height of 1920 and a container of 1100 differ by 820, which is above 100,
      // so the views are hidden. With a container of 1860 the difference is 60, so they are shown.
      if (mainContainer.getRootView().getHeight() - mainContainer.getHeight() > SOFT_KB_DELTA_PX) {
        // This runs on every global layout pass, so any visibility set elsewhere on these views is
        // overwritten at the next pass.
        for (View view : viewsToHide) {
          view.setVisibility(View.GONE);
        }
      } else {
        for (View view : viewsToHide) {
          view.setVisibility(View.VISIBLE);
        }
      }
    }

  }
}
