/*
 * Plain device record with name, serial number, version, last offload time and battery level. The
 * JSON constructor reads each key and delegates to the field constructor, so both paths fill the
 * fields the same way.
 */
package ch.ergon.feature.inbox.entity;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STStructDevice {
	public static final String KEY_NAME = "name";
	public static final String KEY_SERIAL_NUMBER = "serialNumber";
	public static final String KEY_VERSION = "version";
	public static final String KEY_LAST_OFFLOAD = "lastOffload";
	public static final String KEY_BATTERY_LEVEL = "batteryLevel";

	/**
	 * There are no setters, so a device's values are fixed once it is constructed.
	 */
	private String name;
	private String serialNumber;
	private String version;
	private long lastOffload;
	private int batteryLevel;

	public STStructDevice(JSONObject json) {
		// A missing last offload and a missing battery level both default to 0, so an absent
		// battery level cannot be told apart from a reported 0.
		this(STJSONUtils.getSafeString(json, KEY_NAME), STJSONUtils.getSafeString(json, KEY_SERIAL_NUMBER),
				STJSONUtils.getSafeString(json, KEY_VERSION), STJSONUtils.getSafeLong(json, KEY_LAST_OFFLOAD, 0L),
				STJSONUtils.getSafeInt(json, KEY_BATTERY_LEVEL, 0));
	}

	public STStructDevice(String name, String serialNumber, String version, long lastOffload, int batteryLevel) {
		this.name = name;
		this.serialNumber = serialNumber;
		this.version = version;
		this.lastOffload = lastOffload;
		this.batteryLevel = batteryLevel;
	}

	public String getName() {
		return name;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getVersion() {
		return version;
	}

	public long getLastOffload() {
		return lastOffload;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

}
