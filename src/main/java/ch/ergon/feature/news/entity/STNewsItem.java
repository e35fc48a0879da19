/*
 * Synced news-feed entry carrying a timestamp, titles, image URIs, owner reference, activity text
 * and a list of comments. The public value constructor takes an id, type and version and starts
 * with an empty comment list. The JSON constructor reads each field through STJSONUtils, hands the
 * object to the superclass and parses the comments array. Both paths scale time from seconds to
 * milliseconds before storing it.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STNewsItem extends STSyncedEntity implements Serializable {

    private static final String KEY_ACTIVITY = "activity";

    private static final String KEY_TIME = "time";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUB_TITLE_1 = "subTitle1";
    private static final String KEY_SUB_TITLE_2 = "subTitle2";
    private static final String KEY_OWNER_PROFILE_IMAGE_URI = "ownerProfileImageUri";
    private static final String KEY_COMMENTS = "comments";
    private static final String KEY_HAS_ADDITIONAL_COMMENTS = "hasAdditionalComments";
    private static final String KEY_NEWS_IMAGE_URI = "newsImageUri";
    private static final String KEY_OWNER_USER_REF = "ownerUserRef";

    /**
     * Milliseconds since the epoch, derived from a seconds value at construction.
     */
    @STEntityField
    private final long time;
    @STEntityField
    private final String title;
    @STEntityField
    private final String subTitle1;
    @STEntityField
    private final String subTitle2;
    @STEntityField
    private final String ownerProfileImageUri;
    @STEntityField
    private final String newsImageUri;
    @STEntityField
    private final boolean hasAdditionalComments;
    @STEntityField
    private final String ownerUserRef;

    /**
     * The reference is final but the list is mutable: the constructors fill it and getComments
     * hands it out directly.
     */
    @STEntityField
    private final List<STComment> comments;

    /**
     * Neither annotated nor final. The value constructor sets it from the id, the JSON constructor
     * leaves it null, and setLongId can replace it.
     */
    private Long longId;

    @STEntityField
    private final String stringActivity;

    public STNewsItem(final long time, final String title, final String subTitle1, final String subTitle2, final String ownerProfileImageUri,
                      final String newsImageUri, final boolean hasAdditionalComments, final String ownerUserRef, final String activity,
                      final String id, final STSyncEntityType type, final int version) {
        super(id, type, version);

        this.time = 1000 * time;
        this.title = title;
        this.subTitle1 = subTitle1;
        this.subTitle2 = subTitle2;
        this.ownerProfileImageUri = ownerProfileImageUri;
        this.newsImageUri = newsImageUri;
        this.hasAdditionalComments = hasAdditionalComments;
        this.ownerUserRef = ownerUserRef;
        this.comments = new ArrayList<STComment>();
        // Long.parseLong throws NumberFormatException for an id that is not a decimal number: "42"
        // gives 42, but "abc" fails.
        this.longId = Long.parseLong(id);

        this.stringActivity = activity;
    }

    /**
     * Private, so only the JSON constructor reaches it. The field values arrive already extracted
     * because this(...) must be the first statement, and json is passed along so super(json) can
     * use it too.
     */
    private STNewsItem(final long time, final String title, final String subTitle1, final String subTitle2,
                       final String ownerProfileImageUri, final String newsImageUri, final boolean hasAdditionalComments,
                       final String ownerUserRef, final String activity, final JSONObject json) {
        super(json);

        this.time = 1000 * time;
        this.title = title;
        this.subTitle1 = subTitle1;
        this.subTitle2 = subTitle2;
        this.ownerProfileImageUri = ownerProfileImageUri;
        this.newsImageUri = newsImageUri;
        this.hasAdditionalComments = hasAdditionalComments;
        this.ownerUserRef = ownerUserRef;
        this.comments = new ArrayList<STComment>();

        // A missing or non-array comments key throws JSONException, which is printed, and the item
        // keeps an empty list. A failure partway through keeps the comments parsed so far.
        JSONArray comments;
        try {
            comments = json.getJSONArray(KEY_COMMENTS);
            parseComments(comments);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.stringActivity = activity;
    }


    /**
     * Time is read as seconds and defaults to 0; hasAdditionalComments defaults to false.
     */
    public STNewsItem(final JSONObject json) {
        this(
                STJSONUtils.getSafeLong(json, KEY_TIME, 0),
                STJSONUtils.getSafeString(json, KEY_TITLE),
                STJSONUtils.getSafeString(json, KEY_SUB_TITLE_1),
                STJSONUtils.getSafeString(json, KEY_SUB_TITLE_2),
                STJSONUtils.getSafeString(json, KEY_OWNER_PROFILE_IMAGE_URI),
                STJSONUtils.getSafeString(json, KEY_NEWS_IMAGE_URI),
                STJSONUtils.getSafeBoolean(json, KEY_HAS_ADDITIONAL_COMMENTS, false),
                STJSONUtils.getSafeString(json, KEY_OWNER_USER_REF),
                STJSONUtils.getSafeString(json, KEY_ACTIVITY),
                json);

    }

    /**
     * Appends the comments in array order to the existing list. getJSONObject throws on a
     * non-object element, which ends the loop.
     */
    private void parseComments(final JSONArray comments) throws JSONException {
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            this.comments.add(new STComment(comment));
        }
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public String getOwnerProfileImageUri() {
        return ownerProfileImageUri;
    }

    public String getNewsImageUri() {
        return newsImageUri;
    }

    public boolean isHasAdditionalComments() {
        return hasAdditionalComments;
    }

    public List<STComment> getComments() {
        return comments;
    }

    /**
     * Returns a new Date on each call, so callers cannot change the stored time through it.
     */
    public Date getDate() {
        Date date = new Date();
        date.setTime(time);
        return date;
    }

    public String getTimeLocaleString() {
        Date date = new Date();
        date.setTime(time);
        return date.toLocaleString();
    }

    public String getOwnerUserRef() {
        return ownerUserRef;
    }

    public Long getLongId() {
        return longId;
    }

    public void setLongId(Long longId) {
        this.longId = longId;
    }

    public String getStringActivity() {
        return stringActivity;
    }

}
