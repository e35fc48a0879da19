/*
 * Immutable comment on a news item, built either from explicit values or from a JSON object whose
 * keys are the KEY_ constants. The JSON constructor delegates to the value constructor, so both
 * paths share the same seconds-to-milliseconds conversion of time.
 */
package ch.ergon.feature.news.entity;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class STComment implements Serializable {

    private static final String KEY_COMMENT_ID = "commentId";
    private static final String KEY_PROFILE_IMAGE_URI = "profileImageUri";
    private static final String KEY_AUTHOR_NAME = "authorName";
    private static final String KEY_TEXT = "text";
    private static final String KEY_TIME = "time";
    /**
     * Public marker value for profileImageUri; nothing in this class compares against it.
     */
    public static final String SELF_AVATAR_IMAGE_URI = "self";
    private final String commentId;
    private final String profileImageUri;
    private final String authorName;
    private final String text;
    private final long time;

    public STComment(final String commentId, final String profileImageUri, final String authorName, final String text,
            final long time) {
        this.commentId = commentId;
        this.profileImageUri = profileImageUri;
        this.authorName = authorName;
        this.text = text;
        // The argument is taken as seconds and stored as milliseconds, so 1500 becomes 1500000. A
        // value above about 9.2e15 would overflow the long.
        this.time = 1000 * time;
    }

    public STComment(final JSONObject json) {
        // Missing string fields take whatever STJSONUtils returns. A missing time defaults to 0,
        // which becomes the epoch after scaling.
        this(STJSONUtils.getSafeString(json, KEY_COMMENT_ID), STJSONUtils.getSafeString(json, KEY_PROFILE_IMAGE_URI), STJSONUtils
                .getSafeString(json, KEY_AUTHOR_NAME), STJSONUtils.getSafeString(json, KEY_TEXT), STJSONUtils.getSafeLong(json, KEY_TIME, 0));
    }

    public String getCommentId() {
        return commentId;
    }

    public String getProfileImageUri() {
        return profileImageUri;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    /**
     * Formats the stored milliseconds in the default locale through Date.toLocaleString.
     */
    public String getTimeLocaleString() {
        Date commentDate = new Date();
        commentDate.setTime(time);
        return commentDate.toLocaleString();
    }

}
