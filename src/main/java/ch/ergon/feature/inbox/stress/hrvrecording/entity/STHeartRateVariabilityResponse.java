/*
 * Builds the reply sent for an HRV measurement prompt. It takes the prompt's id as its own entity
 * id, stamps the current time, and turns each HRV track stored under that id into a sample.
 */
package ch.ergon.feature.inbox.stress.hrvrecording.entity;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.storage.DAO.DBHRVTrack;
import ch.ergon.feature.inbox.stress.communication.STHRVMeasurementPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.storage.STHRVTrackDaoManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class STHeartRateVariabilityResponse extends STSyncedEntity {

    @STEntityField
    private final int timestamp;

    @STEntityField
    private final ArrayList<STHeartRateVariabilitySample> samples = new ArrayList<STHeartRateVariabilitySample>();

    public STHeartRateVariabilityResponse(STHRVMeasurementPrompt prompt) {
        super(prompt.getId(), STSyncEntityType.HRV_RESPONSE, 1);
        // Current time in whole seconds since the epoch, narrowed to int.
        timestamp = (int) (new Date().getTime() / 1000);
        List<DBHRVTrack> tracks = STHRVTrackDaoManager.getInstance().getTracksForMessage(prompt.getId());
        // When the track lookup gives null, samples stays empty rather than failing.
        if (tracks != null) {
            for (DBHRVTrack t : tracks) {
                samples.add(new STHeartRateVariabilitySample(t));
            }
        }
    }
}
