package ch.ergon.core.sensor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class STHeartRateSimulator implements STProtocolReader {

	private STHeartRateListener listener = null;

	public STHeartRateSimulator(STHeartRateListener listener) {
		this.listener = listener;
	}

    private Random random = new Random();

    @Override
	public void processMessageBlock(InputStream inputStream) throws IOException {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        STHeartRateMeasurement m = new STHeartRateMeasurement(0, random.nextInt(10) + 55, 1, random.nextInt(100) + 900);
		if(listener != null) {
			listener.setNewMeasurement(m);
		}
	}

	@Override
	public boolean processHeader(InputStream inputStream) throws IOException{
		return true;
	}
}
