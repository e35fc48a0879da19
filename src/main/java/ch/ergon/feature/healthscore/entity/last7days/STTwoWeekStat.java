/*
 * Holds one metric's totals for this week and last week. parse reads them from a JSON object; the
 * values are set only in the constructor.
 */
package ch.ergon.feature.healthscore.entity.last7days;

import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONObject;

public class STTwoWeekStat {
	private static final String KEY_LAST_WEEK = "lastWeek";
	private static final String KEY_THIS_WEEK = "thisWeek";
	
	private double thisWeek;
	private double lastWeek;
	
	public static STTwoWeekStat parse(JSONObject json) {
		// A missing key becomes 0, so an object lacking both keys yields a pair that isZeroValues
		// reports as empty.
		double thisWeek = STJSONUtils.getSafeDouble(json, KEY_THIS_WEEK, 0);
		double lastWeek = STJSONUtils.getSafeDouble(json, KEY_LAST_WEEK, 0);
		
		return new STTwoWeekStat(thisWeek, lastWeek);
	}

	public STTwoWeekStat(double thisWeek, double lastWeek) {
		this.thisWeek = thisWeek;
		this.lastWeek = lastWeek;
	}

	public double getThisWeek() {
		return thisWeek;
	}

	public double getLastWeek() {
		return lastWeek;
	}
	
	/**
	 * Compares the sum exactly: 0.1 and -0.1 count as empty, but a tiny nonzero remainder does
	 * not.
	 */
	public boolean isZeroValues() {
		return thisWeek + lastWeek == 0; 
	}
}
