/*
 * Low-battery inbox message that holds the devices parsed from the devices array and can join
 * their names into one display string.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.utils.STJSONUtils;
import ch.ergon.core.utils.STLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STFitlinxxLowBattery extends STInboxMessage {
	public static final String KEY_DEVICES = "devices";

	private List<STStructDevice> devices = new ArrayList<STStructDevice>();

	public STFitlinxxLowBattery(JSONObject json) {
		super(json);
		JSONArray devicesArray = STJSONUtils.getSafeArray(json, KEY_DEVICES);
		int length = devicesArray.length();
		// Entries that are not JSON objects are logged and skipped, so the list can be shorter
		// than the array.
		for (int i = 0; i < length; i++) {
			try {
				STStructDevice device = new STStructDevice(devicesArray.getJSONObject(i));
				devices.add(device);
			} catch (JSONException e) {
				STLog.d("Can not parse a device: " + e);
			}
		}
	}

	public List<STStructDevice> getDevices() {
		return devices;
	}

	/**
	 * Adds the comma and space only once the buffer holds text, so devices A and B give "A, B" and
	 * an empty list gives "".
	 */
	public String getDeviceNamesCommaSeparated() {
		StringBuffer sb = new StringBuffer();
		for (STStructDevice device : devices) {
			if (sb.length() > 0) {
				sb.append(',').append(' ');
			}
			sb.append(device.getName());
		}
		return sb.toString();
	}
}
