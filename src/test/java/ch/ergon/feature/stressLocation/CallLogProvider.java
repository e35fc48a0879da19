/*
 * Stands in for the platform call log: registered under CallLog's authority, it keeps calls in a
 * three-column SQLite table in memory. Queries and inserts go to that one table whatever the URI,
 * while deletes and updates change nothing. install has to run before anything reads or writes the
 * call log.
 */
package ch.ergon.feature.stressLocation;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/** The host's call log for tests: calls in an in-memory table, queried as the phone's provider would. */
final class CallLogProvider extends ContentProvider {

    /**
     * The table lives only in memory and is gone with the provider.
     */
    private SQLiteDatabase calls;

    /** Registers the call log with the host. */
    static void install() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Passing null creates an in-memory database with no cursor factory.
        calls = SQLiteDatabase.create(null);
        // The column names match CallLog.Calls NUMBER, DATE and DURATION, so values keyed by those
        // constants fit the table.
        calls.execSQL("create table calls (number text, date integer, duration integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The URI is ignored. Projection, selection and order are passed straight through, so
        // naming a column the table lacks makes the query fail.
        return calls.query("calls", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The given URI is returned as is, with no row id added.
        calls.insert("calls", null, values);
        return uri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates leave the rows untouched and report 0 rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
