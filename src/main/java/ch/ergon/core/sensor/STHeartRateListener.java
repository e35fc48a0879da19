package ch.ergon.core.sensor;

import android.os.Handler;
import android.os.Message;

public abstract class STHeartRateListener {

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            STHeartRateListener.this.onMeasurement((STHeartRateMeasurement) msg.obj);
        }
    };

    void setNewMeasurement(final STHeartRateMeasurement measurement) {
        Message msg = this.handler.obtainMessage();
        msg.obj = measurement;
        msg.sendToTarget();
    }

    public abstract void onMeasurement(final STHeartRateMeasurement measurement);

}
