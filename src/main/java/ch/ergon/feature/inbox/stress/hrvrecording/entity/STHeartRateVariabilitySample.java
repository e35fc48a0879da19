/*
 * Wraps one stored HRV track as a message. The track's millisecond timestamp becomes whole
 * seconds, e.g. 1500000000123 becomes 1500000000, and its encoded interval string is carried over
 * unchanged.
 */
package ch.ergon.feature.inbox.stress.hrvrecording.entity;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.storage.DAO.DBHRVTrack;

public class STHeartRateVariabilitySample extends STAnnotatedMessage {

    @STEntityField
    private final int timestamp;

    @STEntityField
    private final String intervals;

    public STHeartRateVariabilitySample(DBHRVTrack track) {
        timestamp = (int) (track.getTimestamp() / 1000);
        intervals = track.getTrack();
    }
}
