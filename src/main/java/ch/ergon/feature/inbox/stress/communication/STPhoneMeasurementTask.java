/*
 * Splits the time since the last recorded upload into calendar-day windows when the task is
 * constructed. process fetches the calls and locations for each window, drops empty windows and
 * sends the rest through STCommunicationManager. The stored last-upload time advances only in
 * onSuccess, which also deletes locations older than it. If the upload fails, the next task covers
 * the same range again.
 */
package ch.ergon.feature.inbox.stress.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.services.phonecalls.PhoneCall;
import ch.ergon.core.services.phonecalls.STPhoneCallsManager;
import ch.ergon.core.storage.DAO.DBStressLocation;
import ch.ergon.feature.inbox.stress.storage.STPhoneMeasurementDAOManager;
import ch.ergon.feature.stressLocation.storage.STStressLocationDAOManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Task which uploads the phone measurements (phone calls and locations) collected since the last upload,
 * split into one measurement per day.
 */
public class STPhoneMeasurementTask extends STWebServiceTask<STSyncedEntities> {

    private List<Measurement> measurements;
    /**
     * End of the upload range, fixed at construction. onSuccess stores this value, so the mark
     * matches the windows that were built rather than the moment the upload finished.
     */
    private long time;

    public STPhoneMeasurementTask(Context context) {
        super(context, null, false, null, null, null);
        getMeasurements();
    }

    public STPhoneMeasurementTask(Context context, String progressDialogMessage, boolean cancelable, STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener, STObservableAsyncTask.TaskFailureListener failureListener, STObservableAsyncTask.TaskCancelListener cancelListener) {
        super(context, progressDialogMessage, cancelable, successListener, failureListener, cancelListener);
        getMeasurements();
    }

    /**
     * Walks from the last upload to now and cuts at each following local midnight. Example: last
     * upload 22:00, now 09:00 the next day gives the windows 22:00 to midnight and midnight to
     * 09:00. If the start is not before now, no windows are built.
     */
    private void getMeasurements() {

        measurements = new ArrayList<>();

        Calendar currTime = Calendar.getInstance();
        this.time = currTime.getTimeInMillis();
        currTime.setTimeInMillis(getLastTimeUploaded());

        while (currTime.getTimeInMillis() < this.time) {
            long fromTime = currTime.getTimeInMillis();
            // The day is added before the time fields are zeroed, so 22:00 becomes 22:00 the next
            // day and then that day's midnight. A start exactly at midnight yields one full day.
            currTime.add(Calendar.DAY_OF_MONTH, 1);
            currTime.set(Calendar.MILLISECOND, 0);
            currTime.set(Calendar.SECOND, 0);
            currTime.set(Calendar.MINUTE, 0);
            currTime.set(Calendar.HOUR_OF_DAY, 0);
            long toTime = currTime.getTimeInMillis();
            // The last window is clamped to the captured end time instead of running to the coming
            // midnight.
            if (toTime > time) {
                toTime = time;
            }
            measurements.add(new Measurement(fromTime, toTime));
        }
    }

    /**
     * When the DAO returns 0, the range falls back to today's local midnight, so the first run
     * covers only today.
     */
    private long getLastTimeUploaded() {
        long result = STPhoneMeasurementDAOManager.getInstance().getLastTimeUploaded();
        if (result == 0) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.MILLISECOND, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.HOUR_OF_DAY, 0);
            result = today.getTimeInMillis();
        }
        return result;
    }

    @Override
    protected STObservableAsyncTaskResult<STSyncedEntities> process(Object... params) throws Exception {
        super.process(params);

        // collect measurement from android
        List<STSyncedEntity> response = new ArrayList<>();
        // Calls and locations are queried only here, not when the windows are built in the
        // constructor.
        for (Measurement m : measurements) {
            STPhoneMeasurement measurement = m.getEntity();
            // Windows with no location and no call are skipped. Even when all windows are skipped,
            // the empty list is still sent.
            if (measurement.isValid()) {
                response.add(measurement);
            }
        }

        STBaseWebResponse<STSyncedEntities> inboxMessagesResponse = null;
        // Any exception from the request is printed and swallowed, leaving the response null,
        // which the check below turns into a failure.
        try {
            inboxMessagesResponse = STCommunicationManager.getInstance().getSyncedEntitiesResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inboxMessagesResponse == null) {
            throw new Exception("No response when uploading phone measurements");
        }
        // A response that is not OK fails the task with a message built from its code and reason.
        if (!inboxMessagesResponse.isOk()) {
            throw new Exception(getDetailedErrorMessage(inboxMessagesResponse.getCode(), inboxMessagesResponse.getReason()));
        }
        return new STObservableAsyncTaskResult<>(inboxMessagesResponse.getBody());
    }

    @Override
    protected void onSuccess(STSyncedEntities result) {
        super.onSuccess(result);

        // everything went fine, set current time
        STPhoneMeasurementDAOManager.getInstance().setLastTimeUploaded(time);
        // remove locations that are not needed anymore
        STStressLocationDAOManager.getInstance().deleteLocationsBefore(time);
    }

    /**
     * Bounds of one day window in milliseconds; the data itself is fetched later by getEntity.
     */
    private static class Measurement {

        private long fromTime;
        private long toTime;

        public Measurement(long fromTime, long toTime) {
            this.fromTime = fromTime;
            this.toTime = toTime;
        }

        /**
         * Reads calls and locations for this window and wraps them in an entity, which may turn
         * out empty.
         */
        public STPhoneMeasurement getEntity() {
            List<PhoneCall> calls = STPhoneCallsManager.getCalls(this.fromTime, this.toTime);
            List<DBStressLocation> locations = STStressLocationDAOManager.getInstance().getLocationsByTime(fromTime, toTime);
            return new STPhoneMeasurement(fromTime, toTime, locations, calls);
        }
    }
}
