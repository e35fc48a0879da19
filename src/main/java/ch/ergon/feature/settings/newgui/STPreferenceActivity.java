/*
 * Hosts the settings screen loaded from the settings XML and adds behaviour to two of its
 * preferences: a stress-location switch that starts or stops a background service, and a
 * unit-system list whose labels and summary are filled in code. onCreate builds two parallel
 * arrays, display labels and enum names. These must stay index-aligned with each other and with
 * the UnitSystem enum order. At creation the summary is picked by enum ordinal, and on a change it
 * is picked by array position. A screen path passed in the launching intent is reported as a
 * settings screen view on every resume.
 */
package ch.ergon.feature.settings.newgui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import ch.ergon.STApplication;
import ch.ergon.core.services.STServices;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;
import ch.ergon.feature.login.STLoginManager;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

public class STPreferenceActivity extends PreferenceActivity {
   /**
    * Intent extra holding the screen path that onResume reports. start() does not set it, so a
    * screen opened that way reports a null path.
    */
   public static final String KEY_WEBTRENDS_PATH = "webtrends_path";

   private Preference aboutPref;
   private ListPreference unitSystemPref;
   private String[] unitSystemArray;
   private String[] unitSystemValues;
   private STUserSettings settings;
   private String webtrendsScreenPath;

   public static void start(Context ctx) {
      Intent i = new Intent(ctx, STPreferenceActivity.class);
      ctx.startActivity(i);
   }

   @SuppressWarnings("deprecation")
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      webtrendsScreenPath = getIntent().getStringExtra(KEY_WEBTRENDS_PATH);
      addPreferencesFromResource(R.xml.settings);
      settings = STApplication.getUserSettings();

      // This resources need to listed in the same order as the enum UnitSystem is defined!
      unitSystemArray = new String[] { getString(R.string.settings_units_useMetric),
            getString(R.string.settings_units_useImperial) };
      unitSystemValues = new String[] { STUserSettings.UnitSystem.metric.name(),
            STUserSettings.UnitSystem.imperial.name() };
      // These keys must match the keys in the settings XML. If a key is missing, the field is null
      // and the later calls on it throw a NullPointerException.
      unitSystemPref = (ListPreference) findPreference("unit_system");

      aboutPref = findPreference("about");

      // updateGUI needs every field above to be set, and it fills the unit list before the change
      // listener is attached.
      updateGUI();
      setListeners();
   }

   @Override
   protected void onResume() {
      super.onResume();
      STWebtrendsHelper.onScreenView(STScreenViewEvent.SETTINGS, webtrendsScreenPath, null, null);
   }

   @SuppressWarnings("deprecation")
   private void setListeners() {
      Preference stressLocationTrackerOn = findPreference("stress_location");
      stressLocationTrackerOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

         @Override
         public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The new value arrives as a Boolean. Switching on starts the service only if the
            // stress score is activated and the user is logged in; otherwise the setting is saved
            // but no service runs. Switching off always stops the service.
            boolean checked = (Boolean) newValue;
            if (checked) {
               if (STHealthScoreManager.getInstance().isScoreValueActivated(STHealthScoreType.stress)
                     && STLoginManager.getInstance().isUserLoggedIn()) {
                  STServices.getInstance().startStressLocationTrackerService();
               }
            } else {
               STServices.getInstance().stopStressLocationTrackerService();
            }

            // Returning true lets the preference store the new value.
            return true;
         }
      });

      unitSystemPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

         @Override
         public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Maps the chosen enum name back to its label. For example, the second entry value
            // gives index 1, and the summary shows the second label.
            int index = getValueIndex(unitSystemValues, (String) newValue);
            unitSystemPref.setSummary(unitSystemArray[index]);

            return true;
         }
      });
   }

   /**
    * Linear search that returns the position of value in array. An unknown value, including null,
    * falls back to 0, the first entry, so the summary lookup never goes out of range.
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

   @SuppressWarnings("deprecation")
   private void updateGUI() {
      PackageManager manager = getPackageManager();
      PackageInfo info;
      // If the package lookup fails, the about title keeps its XML text and the unit setup below
      // still runs.
      try {
         info = manager.getPackageInfo(getPackageName(), 0);
         aboutPref.setTitle(getString(R.string.settings_build_version) + " " + info.versionName);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      unitSystemPref.setEntries(unitSystemArray);
      unitSystemPref.setEntryValues(unitSystemValues);
      // Uses the enum ordinal as the array index, which is why the arrays must follow the enum
      // order. A stored system with ordinal 1 picks the second label.
      unitSystemPref.setSummary(unitSystemArray[settings.getSelectedUnitSystem().ordinal()]);
   }

}
