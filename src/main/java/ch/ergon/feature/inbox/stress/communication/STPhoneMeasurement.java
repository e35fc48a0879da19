/*
 * Builds a synced entity of type PHONE_MEASUREMENT for one time window. It holds the window bounds
 * in seconds, each stored location converted to JSON through STStructCoord, and each phone call's
 * duration in seconds. isValid reports whether the window captured anything worth sending.
 */
package ch.ergon.feature.inbox.stress.communication;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.services.phonecalls.PhoneCall;
import ch.ergon.core.storage.DAO.DBStressLocation;
import ch.ergon.feature.stressLocation.entity.STStructCoord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class STPhoneMeasurement extends STSyncedEntity {

    @STEntityField
    private final ArrayList<Integer> phoneCallLengths = new ArrayList<>();
    @STEntityField
    private final int periodStart;
    @STEntityField
    private final int periodEnd;

    @STEntityField
    private final ArrayList<JSONObject> trackpoints = new ArrayList<>();

    public STPhoneMeasurement(long fromTime, long toTime, List<DBStressLocation> locations, List<PhoneCall> calls) {
        super(null, STSyncEntityType.PHONE_MEASUREMENT, 1);
        // Millisecond inputs are divided by 1000 and cast to int, which truncates fractions.
        this.periodStart = (int) (fromTime / 1000);
        this.periodEnd = (int) (toTime / 1000);
        for (DBStressLocation location : locations) {
            STStructCoord coord = new STStructCoord(location);
            trackpoints.add(coord.toJSON());
        }
        for (PhoneCall call : calls) {
            // Truncates each duration to whole seconds, so a 90500 ms call is stored as 90.
            phoneCallLengths.add((int) (call.durationMillis / 1000));
        }
    }

    /**
     * True when at least one location or one call was captured; the period bounds alone do not
     * count.
     */
    public boolean isValid() {
        return trackpoints.size() > 0 || phoneCallLengths.size() > 0;
    }
}
