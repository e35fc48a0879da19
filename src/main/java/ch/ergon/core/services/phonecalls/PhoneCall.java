/*
 * Plain holder for one call-log entry: the number, when the call started and how long it lasted.
 */
package ch.ergon.core.services.phonecalls;

import java.util.Date;

public class PhoneCall {

	public String number;

	public Date time;

	/**
	 * Call length in milliseconds.
	 */
	public long durationMillis;

	public PhoneCall(String nbr, Date t, long duration) {
		this.number = nbr;
		this.time = t;
		this.durationMillis = duration;
	}
}
