/*
 * Hosts a preference screen in a support fragment by building a PreferenceManager through its
 * non-public constructor and calling its non-public methods by reflection. onCreate must run
 * first, because addPreferencesFromResource and onDestroy use that manager.
 * addPreferencesFromResource inflates XML into the screen, and onCreateView shows that screen's
 * root adapter in a ListView, so preferences appear only if they are added before the view is
 * created. Any reflection failure is rethrown as an IllegalStateException.
 */
package ch.ergon.feature.settings.newgui.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Support library fragment that shows a preference screen in a list. The PreferenceManager
 * members it needs are hidden, so they are reached by reflection.
 */
public abstract class PreferenceFragment extends Fragment {

   /**
    * Passed to the PreferenceManager constructor together with the activity.
    */
   private static final int FIRST_REQUEST_CODE = 100;

   private PreferenceManager preferenceManager;
   private PreferenceScreen preferenceScreen;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      try {
         preferenceManager = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class).newInstance(getActivity(),
               FIRST_REQUEST_CODE);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      ListView listView = new ListView(getActivity());
      listView.setId(android.R.id.list);
      if (preferenceScreen != null) {
         listView.setAdapter(preferenceScreen.getRootAdapter());
         // The preference screen itself handles item clicks, so taps go to the preferences it
         // holds.
         listView.setOnItemClickListener(preferenceScreen);
      }
      return listView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Closes the dialogs that preferences still show.
      invoke("dispatchActivityDestroy", new Class<?>[0]);
   }

   public void addPreferencesFromResource(int preferencesResId) {
      // The current screen is passed as the root of the inflation, and the result replaces the
      // field.
      preferenceScreen = (PreferenceScreen) invoke("inflateFromResource", new Class<?>[] { Context.class, int.class,
            PreferenceScreen.class }, getActivity(), preferencesResId, preferenceScreen);
   }

   public Preference findPreference(CharSequence key) {
      // Returns null until a resource has been added.
      return preferenceScreen == null ? null : preferenceScreen.findPreference(key);
   }

   private Object invoke(String name, Class<?>[] types, Object... args) {
      try {
         java.lang.reflect.Method method = PreferenceManager.class.getDeclaredMethod(name, types);
         // The methods are not public, so access checks are switched off before the call.
         method.setAccessible(true);
         return method.invoke(preferenceManager, args);
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }
}
