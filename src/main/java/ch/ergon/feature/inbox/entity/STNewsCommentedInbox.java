/*
 * Inbox message about a comment on a news item. It adds the id read from the newsItemId key to the
 * common message fields.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STNewsCommentedInbox extends STInboxMessage {
    public static final String NEWS_ITEM_ID_KEY = "newsItemId";
    
    @STEntityField
    private String newsItemId;
    
    public STNewsCommentedInbox(JSONObject json) {
        super(json);
        
        this.newsItemId = STJSONUtils.getSafeString(json, NEWS_ITEM_ID_KEY);
    }

    public String getNewsItemId() {
        return newsItemId;
    }  
}
