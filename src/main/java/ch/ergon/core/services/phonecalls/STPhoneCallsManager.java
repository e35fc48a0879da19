/*
 * Reads the device call log for calls strictly between two millisecond timestamps, newest first.
 * It turns each row into a PhoneCall whose duration is scaled from seconds to milliseconds.
 */
package ch.ergon.core.services.phonecalls;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import ch.ergon.core.services.STServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class STPhoneCallsManager {

	public static List<PhoneCall> getCalls(long fromTime, long toTime) {

		Context ctx = STServices.getInstance().getContext();

		Date t0 = new Date();

		List<PhoneCall> out = new ArrayList<PhoneCall>();

		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		ContentResolver managedCursor = ctx.getContentResolver();
		final String[] projection = new String[] { android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.DATE,
				android.provider.CallLog.Calls.DURATION };

		// Both bounds are exclusive, so a call logged exactly at fromTime or toTime is left out;
		// columns come back in projection order, so indices 0, 1 and 2 below read number, date and
		// duration.
		Cursor cur = managedCursor.query(CallLog.Calls.CONTENT_URI, projection, android.provider.CallLog.Calls.DATE + ">" + String.valueOf(fromTime)
				+ " AND " + android.provider.CallLog.Calls.DATE + "<" + String.valueOf(toTime), null, strOrder);

		// On an empty result isAfterLast is already true, so the loop is skipped and an empty list
		// is returned.
		cur.moveToFirst();

		while (!cur.isAfterLast()) {

			String number = cur.getString(0);
			long timeStamp = cur.getLong(1);
			// the call log gives seconds
			long duration = cur.getLong(2) * 1000;

			Date dd2 = new Date(timeStamp);

			out.add(new PhoneCall(number, dd2, duration));

			cur.moveToNext();
		}
		cur.close();

		return out;
	}
}
