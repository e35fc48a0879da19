package ch.ergon.feature.news.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;

/**
 * Outgoing response to a news item (e.g. a "Post" comment), synced with entity version 1.
 */
public class STNewsResponse extends STSyncedEntity {

    /**
     * Fields marked STEntityField are part of the synced entity. The text stays null unless
     * setText is called.
     */
    @STEntityField
    private String action;

    @STEntityField
    private String text;

    public STNewsResponse(String action, String newsItemId) {
        // The news item's id serves as the entity id, and 1 is the entity version.
        super(newsItemId, STSyncEntityType.NEWS_RESPONSE, 1);
        this.action = action;
    }

    public void setText(String text) {
        this.text = text;
    }
}
