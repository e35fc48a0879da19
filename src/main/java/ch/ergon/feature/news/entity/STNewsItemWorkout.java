/*
 * News entry for a workout that adds a live flag, an optional track preview, workout detail rows,
 * picture URIs and an activity object to STNewsItem. It can be built from stored string columns,
 * from a JSON object, or from a local STWorkout. The static ToString helpers turn the track,
 * details and picture list into JSON text. Parsing is lenient: a malformed part is printed and
 * skipped, leaving an empty list or a null preview.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.STApplication;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.workout.entity.STWorkout;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STNewsItemWorkout extends STNewsItem implements Serializable {
    private boolean isLive;
    private STTrackPreview trackPreview = null;
    private final ArrayList<STWorkoutDetail> workoutDetails = new ArrayList<STWorkoutDetail>();
    private final ArrayList<String> pictureUris = new ArrayList<String>();
    /**
     * Set only by the STWorkout constructors and setActivity; the string and JSON constructors
     * leave it null.
     */
    private STActivity activity = null;
    /**
     * True only for items built from a local STWorkout, unless setFromLocalWorkout changes it.
     */
    private boolean fromLocalWorkout = false;

    private static final String KEY_IS_LIVE = "isLive";

    private static final String KEY_TRACK_PREVIEW = "trackPreview";
    private static final String KEY_WORKOUT_DETAILS = "workoutDetails";
    private static final String KEY_PICTURE_URIS = "pictureUris";

    public STNewsItemWorkout(final long time, final String title, final String subTitle1, final String subTitle2,
                             final String ownerProfileImageUri, final String newsImageUri, final boolean hasAdditionalComments,
                             final String ownerUserRef, final String id, final STSyncEntityType type, final int version,
                             final boolean isLive, final String stringTrackPreview, final String stringPictureUris, final String stringWorkoutDetails, final String stringActivity) {
        // hasAdditionalComments is always passed as false here, whatever the caller supplied.
        super(time, title, subTitle1, subTitle2, ownerProfileImageUri, newsImageUri, false, ownerUserRef, stringActivity, id, type, version);

        this.isLive = isLive;

        JSONObject trackPreviewJSON = null;
        JSONArray workoutDetailsJSON = null;
        JSONArray pictureUrisJSON = null;
        // All three strings are parsed inside one try. If the track preview text is malformed, the
        // exception skips the other two parses, so workout details and picture URIs stay null as
        // well.
        try {
            if (stringTrackPreview != null) {
                trackPreviewJSON = new JSONObject(stringTrackPreview);
            }

            if (stringWorkoutDetails != null) {
                workoutDetailsJSON = new JSONArray(stringWorkoutDetails);
            }

            if (stringPictureUris != null) {
                pictureUrisJSON = new JSONArray(stringPictureUris);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (trackPreviewJSON != null) {
            this.trackPreview = new STTrackPreview(trackPreviewJSON);
        } else {
            this.trackPreview = null;
        }

        if (workoutDetailsJSON != null) {
            for (int i = 0; i < workoutDetailsJSON.length(); i++) {
                // Each element has its own try, so one non-object entry is skipped while the rest
                // are kept.
                try {
                    this.workoutDetails.add(new STWorkoutDetail(workoutDetailsJSON.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (pictureUrisJSON != null) {
            for (int i = 0; i < pictureUrisJSON.length(); i++) {
                try {
                    this.pictureUris.add(pictureUrisJSON.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The STNewsItem JSON path reads time, titles and comments; this constructor then reads the
     * workout-only keys. A null result from any STJSONUtils lookup skips the matching part.
     */
    public STNewsItemWorkout(final JSONObject json) {
        super(json);

        isLive = STJSONUtils.getSafeBoolean(json, KEY_IS_LIVE, false);

        JSONObject trackPreviewJSON = STJSONUtils.getSafeJSONObject(json, KEY_TRACK_PREVIEW);
        JSONArray workoutDetailsJSON = STJSONUtils.getSafeArray(json, KEY_WORKOUT_DETAILS);
        JSONArray pictureUrisJSON = STJSONUtils.getSafeArray(json, KEY_PICTURE_URIS);

        if (trackPreviewJSON != null) {
            this.trackPreview = new STTrackPreview(trackPreviewJSON);
        } else {
            this.trackPreview = null;
        }

        if (workoutDetailsJSON != null) {
            for (int i = 0; i < workoutDetailsJSON.length(); i++) {
                try {
                    this.workoutDetails.add(new STWorkoutDetail(workoutDetailsJSON.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (pictureUrisJSON != null) {
            for (int i = 0; i < pictureUrisJSON.length(); i++) {
                try {
                    this.pictureUris.add(pictureUrisJSON.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds a feed entry for a workout on this device. The account's full name becomes the title
     * and the activity text becomes subTitle1. ownerUserRef is "-", the type is NEWS_WORKOUT at
     * version 2, and isLive is true while the workout is unfinished. The started date is the time
     * argument, which STNewsItem multiplies by 1000, and the workout id becomes the string id that
     * is parsed into longId.
     */
    public STNewsItemWorkout(final STWorkout workout) {
        this(workout.getStartedDate().longValue(), STAccountInfoSettings.getInstance(STApplication.getAppContext()).getFullName(), workout
                .getActivity().getText(), "", null, null, false, "-", String.valueOf(workout.getId().longValue()),
                STSyncEntityType.NEWS_WORKOUT, 2, !workout.isFinished(),
                null, null, null, null);

        this.activity = workout.getActivity();
        fromLocalWorkout = true;
    }

    /**
     * Same as the single-argument constructor, but subTitle2 is supplied instead of an empty
     * string.
     */
    public STNewsItemWorkout(final STWorkout workout, String subtitle2) {
        this(workout.getStartedDate().longValue(), STAccountInfoSettings.getInstance(STApplication.getAppContext()).getFullName(), workout
                .getActivity().getText(), subtitle2, null, null, false, "-", String.valueOf(workout.getId().longValue()),
                STSyncEntityType.NEWS_WORKOUT, 2, !workout.isFinished(),
                null, null, null, null);
        this.activity = workout.getActivity();
        fromLocalWorkout = true;
    }

    public STTrackPreview getTrackPreview() {
        return trackPreview;
    }

    public ArrayList<STWorkoutDetail> getWorkoutDetails() {
        return workoutDetails;
    }

    public ArrayList<String> getPictureUris() {
        return pictureUris;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public STActivity getActivity() {
        return activity;
    }

    public void setActivity(STActivity activity) {
        this.activity = activity;
    }

    public boolean isFromLocalWorkout() {
        return fromLocalWorkout;
    }

    public void setFromLocalWorkout(boolean fromLocalWorkout) {
        this.fromLocalWorkout = fromLocalWorkout;
    }

    /**
     * Writes the preview as JSON under the keys start, end and path, with the finish coordinate
     * stored under end. A null start, finish or path entry makes jsonFromSTCoord throw a
     * NullPointerException.
     */
    public static String trackToString(final STTrackPreview track) throws JSONException {
        JSONObject trackJson = new JSONObject();

        JSONObject startJson = jsonFromSTCoord(track.getStart());
        trackJson.put("start", startJson);

        JSONObject finishJson = jsonFromSTCoord(track.getFinish());
        trackJson.put("end", finishJson);

        JSONArray pathArray = new JSONArray();
        for (int i = 0; i < track.getPath().size(); i++) {
            JSONObject pathPoint = jsonFromSTCoord(track.getPath().get(i));
            pathArray.put(pathPoint);
        }
        trackJson.put("path", pathArray);

        return trackJson.toString();
    }

    /**
     * Uses the same lat and lng key names as STCoord.KEY_LAT and KEY_LNG, written here as
     * literals.
     */
    private static JSONObject jsonFromSTCoord(final STCoord coord) throws JSONException {
        JSONObject jsonCoord = new JSONObject();
        jsonCoord.put("lat", coord.getLatitude());
        jsonCoord.put("lng", coord.getLongitude());
        return jsonCoord;
    }

    /**
     * Each detail becomes an object with name, value and unit, in list order; an empty list gives
     * [].
     */
    public static String workoutDetailsToToString(final ArrayList<STWorkoutDetail> details) throws JSONException {
        JSONArray detailsArray = new JSONArray();

        for (int i = 0; i < details.size(); i++) {
            JSONObject detailEntryJson = new JSONObject();
            detailEntryJson.put("name", details.get(i).getName());
            detailEntryJson.put("value", details.get(i).getValue());
            detailEntryJson.put("unit", details.get(i).getUnit());
            detailsArray.put(detailEntryJson);
        }

        return detailsArray.toString();
    }

    /**
     * Copies the URIs into a JSON array in order, so two URIs give a two-element string array.
     */
    public static String pictureUrisToToString(final ArrayList<String> pictureUris) {
        JSONArray urisArray = new JSONArray();

        for (int i = 0; i < pictureUris.size(); i++) {
            urisArray.put(pictureUris.get(i));
        }

        return urisArray.toString();

    }
}
