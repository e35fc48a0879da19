/*
 * Fragment form of the settings screen. It loads the same settings XML, gives the stress-location
 * switch its service start and stop behaviour, and fills the unit-system list from two
 * index-aligned arrays of labels and enum names. All setup happens in onCreate. onCreate also sets
 * the hosting activity's action bar title, so an attached activity with an action bar is required
 * at that point. Unlike the activity form it reports no screen view, and nothing here reads its
 * path key constant.
 */
package ch.ergon.feature.settings.newgui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;

import ch.ergon.STApplication;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.settings.newgui.support.PreferenceFragment;

import com.quentiq.tracker.R;

public class STPreferenceFragment extends PreferenceFragment {
   public static final String KEY_WEBTRENDS_PATH = "webtrends_path";
   public static final String TAG = "STPreferenceFragment";

   private Preference aboutPref;
   private ListPreference unitSystemPref;
   private String[] unitSystemArray;
   private String[] unitSystemValues;
   private STUserSettings settings;

   @SuppressWarnings("deprecation")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.settings);
      settings = STApplication.getUserSettings();

      // This resources need to listed in the same order as the enum UnitSystem is defined!
      unitSystemArray = new String[] { getString(R.string.settings_units_useMetric),
            getString(R.string.settings_units_useImperial) };
      unitSystemValues = new String[] { STUserSettings.UnitSystem.metric.name(),
            STUserSettings.UnitSystem.imperial.name() };
      // This key and "about" must exist in the settings XML, or the field is null and updateGUI
      // throws.
      unitSystemPref = (ListPreference) findPreference("unit_system");

      aboutPref = findPreference("about");

      // Throws if the fragment has no activity yet or the activity has no action bar.
      getActivity().getActionBar().setTitle(getString(R.string.navigation_title_settings));

      updateGUI();

      setListeners();
   }

   @SuppressWarnings("deprecation")
   private void setListeners() {
      Preference stressLocationTrackerOn = findPreference("stress_location");
      stressLocationTrackerOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

         @Override
         public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Switching on starts the service only when the stress score is activated and the user
            // is logged in. Switching off always stops it. In both cases true is returned, so the
            // switch value is saved.
            boolean checked = (Boolean) newValue;
            if (checked) {
               if (STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress)
                     && STLoginManager.getInstance().isUserLoggedIn()) {
                  STServices.getInstance().startStressLocationTrackerService();
               }
            } else {
               STServices.getInstance().stopStressLocationTrackerService();
            }

            return true;
         }
      });

      unitSystemPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

         @Override
         public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Looks up the chosen enum name's position and shows the label at the same position.
            int index = getValueIndex(unitSystemValues, (String) newValue);
            unitSystemPref.setSummary(unitSystemArray[index]);

            return true;
         }
      });
   }

   /**
    * Returns the index of the first equal entry. An unmatched or null value gives 0, the first
    * label.
    */
   private int getValueIndex(String[] array, String value) {
      int i = 0;

      for (String arrayValue : array) {
         if (arrayValue.equals(value)) {
            return i;
         }

         i++;
      }

      return 0;
   }

   private void updateGUI() {
      // Package data comes through the host activity, so this also needs an attached activity.
      PackageManager manager = getActivity().getPackageManager();
      PackageInfo info;
      try {
         info = manager.getPackageInfo(getActivity().getPackageName(), 0);
         aboutPref.setTitle(getString(R.string.settings_build_version) + " " + info.versionName);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      unitSystemPref.setEntries(unitSystemArray);
      unitSystemPref.setEntryValues(unitSystemValues);
      // Indexes the labels by enum ordinal, so the arrays above must keep the enum's order.
      unitSystemPref.setSummary(unitSystemArray[settings.getSelectedUnitSystem().ordinal()]);
   }

}
