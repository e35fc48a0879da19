/*
 * Lists the kinds of alert limit violation, with a lenient parse that falls back to NONE.
 */
package ch.ergon.feature.inbox.entity;

public enum STAlertViolationType {
	MIN,
	MAX,
	INTERVAL,
	NONE;

	public static STAlertViolationType fromString(String type) {
		STAlertViolationType type1;
		try {
			type1 = valueOf(type);
		} catch (Exception e) {
			type1 = NONE;
		}
		return type1;
	}
	
}
