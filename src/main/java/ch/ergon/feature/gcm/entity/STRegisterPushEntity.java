/*
 * Holds the payload for registering a device for push messages: a fixed channel type, the app ID
 * and the device token. Each of the three is marked with STEntityField for the synced-entity
 * request.
 */
package ch.ergon.feature.gcm.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;

public class STRegisterPushEntity extends STSyncedEntity {

    private static final String CHANNEL_TYPE = "GoogleGCMS-Production";

    @STEntityField private final String channelType;
    @STEntityField private final String appID;
    @STEntityField private final String deviceToken;

    public STRegisterPushEntity(final String appID, final String deviceToken) {
        super("0", STSyncEntityType.REGISTER_PUSH, 1);
        this.channelType = CHANNEL_TYPE;
        this.appID = appID;
        this.deviceToken = deviceToken;
    }

    public String getChannelType() {
        return CHANNEL_TYPE;
    }

    public String getAppID() {
        return appID;
    }

    /**
     * Returns deviceToken, so the registration ID and the token are the same value.
     */
    public String getRegistrationID() {
        return deviceToken;
    }

}
