/*
 * Keeps one catalogue of activity types, shared across the process, and answers questions about
 * its hierarchy, icons, translations and recent use. The catalogue is parsed from a JSON file that
 * was either downloaded to storage or bundled as a raw resource. getInstance builds the singleton,
 * and its constructor calls loadActivities, which reads the JSON through getActivitiesJSON and
 * fills allActivities (key to activity) and activityTable (container to its direct children). The
 * list screens call loadActivities again when they are created, but it only reparses once a day.
 * The singleton also holds the activity the user last picked.
 */
package ch.ergon.feature.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import ch.ergon.STSettings;
import ch.ergon.core.services.STServices;
import ch.ergon.core.utils.STAssert;
import ch.ergon.core.utils.STIOUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.activity.utils.STActivityParser;
import ch.ergon.feature.workout.STWorkoutManager;
import ch.ergon.feature.workout.entity.STWorkout;

import com.quentiq.tracker.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class STActivityManager {

	/**
	 * Cap used by mostRecentActivities. Its loop keeps going while the result size is at most this
	 * value, so up to 11 distinct activities can be returned.
	 */
	public static final int ACTIVITIES_NUMBER_RECENT = 10;
	/**
	 * Equals 86,400,000 ms, the age after which loadActivities reparses the JSON.
	 */
	public static final int ACTIVITIES_UPDATE_INTERVAL = 1000 * 60 * 60 * 24; // 1000ms * 60s * 60m * 24h
	/**
	 * Intent extra value that asks STAllTableActivity for the top-level list instead of one
	 * activity's children.
	 */
	public static final String ROOT_NODE_STRING = "TOP";
	/**
	 * Intent extra name under which either an activity key or ROOT_NODE_STRING is passed.
	 */
	public static final String KEY_STRING = "KEY";
	
	/**
	 * Locale that getActivityText uses when the app language has no translation.
	 */
	private static String DEFAULT_TRANSLATION_LOCALE = "enGB";

	/**
	 * The JSON is expected to be an object whose "types" object holds a "nodes" array of activity
	 * definitions.
	 */
	private static final String KEY_TYPES = "types";
	private static final String KEY_NODES = "nodes";
	
	/**
	 * Static, so it belongs to the class rather than the instance. Each reparse clears and refills
	 * it, and getActivityFromKey reads from it.
	 */
	private static Map<String, STActivity> allActivities = new HashMap<String, STActivity>();
	private static STActivityManager singleton;

	/**
	 * Milliseconds of the last load attempt. Zero forces a load, and the value is set even when
	 * parsing failed.
	 */
	private long lastTimeUpdated = 0;
	private STActivity currentlySelectedActivity; //what activity is currently selected. Is then applied by, e.g. STCreateWorkoutActivity

	/**
	 * Maps each parentless activity and each named container to its direct children. A parentless
	 * activity without children maps to an empty list. The key set is what sortedTopActivities
	 * shows.
	 */
	private final Map<STActivity, List<STActivity>> activityTable;
	/**
	 * Overwritten by every call to sortedTopActivities or sortedSubActivities, so callers should
	 * use the returned list.
	 */
	private List<STActivity> sortedActivities;

	private STActivityManager() {
		activityTable = new HashMap<STActivity, List<STActivity>>();
		loadActivities();
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance, and therefore run only
	 * one initial load.
	 */
	public synchronized static STActivityManager getInstance() {
		if (singleton == null) {
			singleton = new STActivityManager();
		}

		return singleton;
	}
	
	public Drawable getSelectedActivityIcon(){
		return currentlySelectedActivity!=null ? getActivityIcon(currentlySelectedActivity) : null;
	}

	/**
	 * Example: the key "MOUNTAIN-BIKE" becomes "blue_mountain_bike", which is then looked up as a
	 * drawable resource name.
	 */
	public String getActivityIconName(String activityKey) {
		String result = activityKey.replace("-", "_");
		return "blue_" + result.toLowerCase();
	}

	/**
	 * Looks in three places, in order: a PNG named after the key in the activities storage folder,
	 * then the drawable named by getActivityIconName, then the first R.drawable field whose name
	 * contains the key, ignoring case. Returns null if none of these is found.
	 */
	public Drawable getActivityIcon(String activityKey) {
		Context context = STServices.getInstance().getContext();
		Drawable result = null;
		int id = 0;	
		
		//First, try to get bitmap from storage path
		File selectedActivityImageFile = new File(STServices.getInstance().getActivitiesStoragePath(), activityKey + ".png");
		// A file on disk wins over the bundled drawables, so a stored icon takes precedence over a
		// built-in one.
		if (selectedActivityImageFile.exists()) {
			Bitmap selectedActivityImage = BitmapFactory.decodeFile(selectedActivityImageFile.getAbsolutePath());
			result = new BitmapDrawable(selectedActivityImage);
		}
		
		//If icon was not found on disk, get it from the res/drawable folder
		if (result == null) {
			id = context.getResources().getIdentifier(getActivityIconName(activityKey), "drawable", context.getPackageName());

			// getFields returns fields in no fixed order. If several drawable names contain the
			// key, which one is picked is not fixed.
			if (id == 0) {

				Field[] drawables = R.drawable.class.getFields();
				for(Field f : drawables){
					try {
						String name = f.getName();
						if (name.toLowerCase().contains(activityKey.toLowerCase())) {
							id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} 
			
			if (id != 0){
				result = context.getResources().getDrawable(id);
			} 
		}
		
		return result;


	}
	
	public Drawable getActivityIcon(STActivity activity) {

		return getActivityIcon(activity.getKey());
		
		
	}

	/**
	 * Prefers the activities file on disk. Otherwise it falls back to the raw resource chosen by
	 * STSettings.SYSTEM. A JSONException from malformed text is passed on to the caller.
	 */
	public JSONObject getActivitiesJSON() throws JSONException {
		String json = null;
		
		//First, try to get the json from disk
		File activitiesJSONFile = STServices.getInstance().getActivitiesJSONFile();
		if (activitiesJSONFile.exists()) {
			try {
				// If decoding fails, json stays null and the bundled copy is used instead.
				json = new String(STIOUtils.readBytesFromFile(activitiesJSONFile), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		//If json was not found on disk, get it from the res/raw folder
		if (json == null) {
			InputStream is = null;
			if (STSettings.SYSTEM == STSettings.SYSTEM_TYPES.test) {
				is = STServices.getInstance().getContext().getResources().openRawResource(R.raw.sporttypes_v1_2_test);
			} else if (STSettings.SYSTEM == STSettings.SYSTEM_TYPES._int) {
				is = STServices.getInstance().getContext().getResources().openRawResource(R.raw.sporttypes_v1_2_int);
			} else {
				is = STServices.getInstance().getContext().getResources().openRawResource(R.raw.sporttypes_v1_2);
			}
			json = STIOUtils.convertStreamToString(is);
		}
		
		JSONObject json_data = new JSONObject(json);
		return json_data;
	}

	/**
	 * Reparses only when nothing is loaded, when this instance has never loaded, or when the last
	 * load is more than a day old. In every other case it returns at once.
	 */
	public void loadActivities() {		
		Date d = new Date();
		long diff = d.getTime() - lastTimeUpdated;
		
		// Load activities either if there are none yet or if they're outdated
		if (allActivities.size() == 0 || lastTimeUpdated==0 || diff > ACTIVITIES_UPDATE_INTERVAL) {
			try {
				JSONObject json_data = getActivitiesJSON();
				JSONObject jsonObjectTypes = json_data.getJSONObject(KEY_TYPES);
				JSONArray jsonArrayNodes = jsonObjectTypes.getJSONArray(KEY_NODES);

				loadActivities(jsonArrayNodes);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Set even after a failure. Unless allActivities is empty, the next attempt then waits
			// for the full interval.
			lastTimeUpdated = d.getTime();
		}
	}

	private void loadActivities(JSONArray nodeArray) {

		try {
			// Both maps are rebuilt from scratch, so activities dropped from the JSON disappear.
			// The clearing happens before parsing, so an error partway through leaves the maps
			// partly filled.
			allActivities.clear();
			activityTable.clear();

			//  goes through all activities
			for (int i = 0; i != nodeArray.length(); i++) {

				JSONObject nodeObject = (JSONObject) nodeArray.get(i);

				STActivity activity = STActivityParser.parseActivity(nodeObject);

				allActivities.put(activity.getKey(), activity);

				String[] containers = activity.getContainers();

				// If the activity has no parent, register it as a top-level activity
				if (containers.length == 0 && !activityTable.containsKey(activity)) {
					activityTable.put(activity, new ArrayList<STActivity>());
				}

				//goes through all parents of the activity
				for (String containerStr:containers){
					// A throwaway key object. The HashMap lookup relies on STActivity equality to
					// find the real container's entry, which means a container need not come
					// before its children in the array.
					STActivity containerActivity = new STActivity(containerStr,false);

					//get the parent's children from the table and attach the activity to it
					List<STActivity> aList = activityTable.get(containerActivity);
					if (aList == null) {
						aList = new ArrayList<STActivity>();
					}

					aList.add(activity);
					activityTable.put(containerActivity, aList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// After logging, a malformed node also trips the assertion.
			STAssert.assertTrue(false);
		}
	}

	//Get translated activity string. Note: 1st try the app's configured language; if this language is not defined use DEFAULT_TRANSLATION_LOCALE
	public String getActivityText(STActivity activity) {
		// The language code comes from a string resource, so it follows the resource configuration
		// the app runs with.
		String loc = STServices.getInstance().getContext().getString(R.string.language);
		String result;
		try {
			result = activity.getTranslationString(loc);
			if (result == null) {
				result = activity.getTranslationString(DEFAULT_TRANSLATION_LOCALE);
			}
		} catch (IllegalArgumentException e) {
			STLog.e(String.format("No translation found for %1$s in %2$s", activity.getKey(), loc));
			result = activity.getTranslationString(DEFAULT_TRANSLATION_LOCALE);
		}
		return result;
	}

	/**
	 * Returns every activityTable key sorted by display text, including containers that are
	 * themselves children. Synchronized because it shares the sortedActivities field.
	 */
	public synchronized List<STActivity> sortedTopActivities() {

		sortedActivities = new ArrayList<STActivity>(activityTable.keySet());

		Collections.sort(sortedActivities, new Comparator<STActivity>() {
			@Override
			public int compare(STActivity o, STActivity o1) {
				return o.getText().compareTo(o1.getText());
			}
		});
		return sortedActivities;
	}

	/**
	 * Precondition: the activity must be a key of activityTable, meaning a non-leaf, because the
	 * copy is built from its list.
	 */
	public synchronized List<STActivity> sortedSubActivities(STActivity activity) {
		sortedActivities = new ArrayList<STActivity>(activityTable.get(activity));

		Collections.sort(sortedActivities, new Comparator<STActivity>() {
			@Override
			public int compare(STActivity o, STActivity o1) {
				return o.getText().compareTo(o1.getText());
			}
		});
		return sortedActivities;
	}

	/**
	 * Walks the workouts by index from 0 and keeps only the first occurrence of each activity key,
	 * so the order follows the workout manager's indices. Example: workouts run, swim, run, bike
	 * give run, swim, bike.
	 */
	public synchronized static List<STActivity> mostRecentActivities() {
		Set<String> activitySet = new HashSet<String>();
		List<STActivity> result = new ArrayList<STActivity>();
		for (int i = 0; i < STWorkoutManager.getInstance().getNumberOfWorkouts() && result.size() <= ACTIVITIES_NUMBER_RECENT; i++) {
			STWorkout workout = STWorkoutManager.getInstance().getWorkout(i);
			String key = workout.getActivity().getKey();
			if (!activitySet.contains(key)) {
				result.add(workout.getActivity());
				activitySet.add(workout.getActivity().getKey());
			}
		}

		return result;
	}

	public STActivity getCurrentlySelectedActivity() {
		return currentlySelectedActivity;
	}

	public void setCurrentlySelectedActivity(
			STActivity currentlySelectedActivity) {
		this.currentlySelectedActivity = currentlySelectedActivity;
	}

	/**
	 * True for any non-null activity other than TOP that has no child list or an empty one. Null
	 * and the TOP key both give false.
	 */
	public boolean isLeafActivity(STActivity activity) {
		boolean result = false;
		
		if(activity!=null && !activity.getKey().equals("TOP")){ //Top is not a leaf activity!
			List<STActivity> leaves = activityTable.get(activity);
			if(leaves==null || leaves.size()==0){
				result = true;
			}
		}
		return result;
	}
	
	public STActivity getActivityFromKey(String activityKey) {
		// Upper-cases the argument before the lookup, so it only matches keys stored in upper
		// case. A missing key trips the assertion, and if execution continues, null is returned.
		STAssert.assertTrue(allActivities.containsKey(activityKey.toUpperCase()));
		return allActivities.get(activityKey.toUpperCase());
	}

}
