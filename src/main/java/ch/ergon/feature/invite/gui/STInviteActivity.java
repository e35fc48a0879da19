/*
 * Screen where the user builds a list of phone contacts and sends them invitations by email.
 * Picked contacts come back through onActivityResult; their email, name and photo are read from
 * the contacts provider, wrapped in STContact and added to the STContactManager, and each change
 * is followed by notifyDataSetChanged so the list and the invite button's visibility refresh. A
 * context menu deletes or edits entries, and the invite button runs SendRequest in the background.
 * The contact list and the id under edit are saved and restored across activity recreation.
 */
package ch.ergon.feature.invite.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;

import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.gui.STAlertManager;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.invite.STContactManager;
import ch.ergon.feature.invite.entity.STContact;
import ch.ergon.feature.invite.gui.adapter.STContactTableAdapter;
import ch.ergon.feature.webtrends.STActionEvent;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STInviteActivity extends Activity {

    /**
     * Bundle keys for the saved contact list and the person id under edit; both are written in
     * onSaveInstanceState and read back in onRestoreInstanceState.
     */
    private static final String STATE_CONTACTS = "contacts";
    private static final String STAT_EDITED_CONTACT = "edited_contact";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * pick from an edit.
     */
    private final static int PICK_CONTACT = 1;
    private final static int EDIT_CONTACT = 2;

    private Button inviteButton;
    private STContactTableAdapter adapter;
    private STContactManager contactManager;

    // person id of the contact being edited.
    private int contactBeingEdited;

    // Observer of Adapter. Shows the invite button only while the list has contacts.
    private final DataSetObserver adapterObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();

            inviteButton.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No more android title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, since the platform rejects window
        // features requested after content is set.
        setContentView(R.layout.contact_view);

        // Create the list of contacts
        ListView lv = (ListView) findViewById(R.id.contact_table_list_view);

        contactManager = new STContactManager();
        // The adapter reads from this same manager, so each later change to the manager is
        // followed by notifyDataSetChanged to refresh the list and fire adapterObserver.
        adapter = new STContactTableAdapter(contactManager);
        adapter.registerDataSetObserver(adapterObserver);
        lv.setAdapter(adapter);

        Button addContactButton = (Button) findViewById(R.id.contact_add_contact_button);
        addContactButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                addContact();
            }
        });

        inviteButton = (Button) findViewById(R.id.contact_view_invite_button);

        inviteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only send when there is at least one usable email
                if (contactManager.getEmailsToInvite().size() > 0) {
                    // A new task is built per tap because an AsyncTask instance can be executed
                    // only once.
                    new SendRequest().execute();
                }
                // Log tap gesture
                STWebtrendsHelper.onButtonClick(STActionEvent.SEND_INVITATIONS);
            }
        });

        // Makes a long press on a row call onCreateContextMenu with that row's position in its
        // menu info.
        registerForContextMenu(lv);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STAT_EDITED_CONTACT, contactBeingEdited);
        // The cast holds because getContacts returns the manager's own ArrayList, and each
        // STContact goes into the Bundle through its Parcelable code.
        outState.putParcelableArrayList(STATE_CONTACTS, (ArrayList<STContact>) contactManager.getContacts());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt yields 0 when the key is absent.
        contactBeingEdited = savedInstanceState.getInt(STAT_EDITED_CONTACT);
        List<STContact> contacts = savedInstanceState.getParcelableArrayList(STATE_CONTACTS);
        if (contacts != null) {
            // Restore runs after onCreate, so the contacts are appended to the fresh, empty
            // manager; the notify below also lets adapterObserver set the invite button's
            // visibility for the restored list.
            for (STContact contact : contacts) {
                contactManager.addContact(contact);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Log screen view
        STWebtrendsHelper.onScreenView(STScreenViewEvent.INVITE, null, null);
    }

    // call unregister method.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterDataSetObserver(adapterObserver);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.contact_invite_management));
        // Both items share item id 0, so onContextItemSelected tells them apart by comparing
        // titles; the last argument only sets their order.
        menu.add(0, 0, 0, getString(R.string.any_deleteButton_title));
        menu.add(0, 0, 1, getString(R.string.edit));
        return;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position from the menu info is the row index, which is also the index into the
        // manager's list.
        int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;

        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();

        if (item.getTitle().equals(getString(R.string.any_deleteButton_title))) {
            contactManager.deleteContact(info.position);
            adapter.notifyDataSetChanged();
        } else if (item.getTitle().equals(getString(R.string.edit))) {
            Intent i = new Intent(Intent.ACTION_EDIT);
            Integer personId = contactManager.getPersonId(position);
            // The person id, not the row position, is kept, because updateContact matches by id
            // when the edit result arrives and the field survives recreation through the saved
            // state.
            contactBeingEdited = personId.intValue();
            Uri personUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, personId.intValue());
            i.setData(personUri);
            startActivityForResult(i, EDIT_CONTACT);
        }
        // Returning true marks the selection as handled for both items.
        return true;
    }

    // Opens the contact picker; the chosen contact arrives in onActivityResult.
    private void addContact() {
        // The picker's result URI ends with the chosen contact's id, which the helper methods
        // below parse from its last path segment.
        Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
        case (PICK_CONTACT):
            // Only a confirmed pick is added; a cancelled picker leaves the list unchanged.
            if (resultCode == Activity.RESULT_OK) {
                // result email, name, photo into screen
                String email = getEmail(data);
                String name = getName(data);
                Uri photoUri = getPhotoUri(data);
                STLog.d("name = " + name + " email = " + email + " photo=" + photoUri);
                // create contact
                STContact contact = new STContact(email, name, photoUri, getPersonUri(data));
                // add contact object
                contactManager.addContact(contact);
                // notify data change
                adapter.notifyDataSetChanged();
                // invite button enabled
                inviteButton.setEnabled(!adapter.isEmpty() ? true : false);
            }
            break;
        case (EDIT_CONTACT):
            // This branch does not check resultCode, so any return from the editor re-reads email,
            // photo and name from the provider by the stored id and writes them into every contact
            // with that id.
            String email = getEmail(contactBeingEdited);
            Uri photoUri = getPhotoUri(contactBeingEdited);
            String name = getName(contactBeingEdited);
            contactManager.updateContact(contactBeingEdited, email, name, photoUri);
            adapter.notifyDataSetChanged();
            STLog.d(" email = " + email + " photo=" + photoUri);
            break;
        }
    }

    // ============== retrieve contact data ============= //
    private String getEmail(Intent data) {
        // Example: a result URI ending in /42 gives the segment "42" and contact id 42; a
        // non-numeric segment makes parseInt throw NumberFormatException.
        Uri result = data.getData();
        String id = result.getLastPathSegment();
        String stringEmail = getEmail(Integer.parseInt(id));
        return stringEmail;
    }

    /**
     * Queries email rows for the contact id and takes the DATA column of the first row; with no
     * row, or if the query throws, it returns "", which getEmailsToInvite later skips since its
     * length is not above 3.
     */
    private String getEmail(Integer personID) {
        Cursor cursor;
        String email = "";

        try {
            cursor = getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null,
                    CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] { personID.toString() }, null);

            int emailIdx = cursor.getColumnIndex(CommonDataKinds.Email.DATA);

            if (cursor.moveToFirst()) {
                email = cursor.getString(emailIdx);
                STLog.d("Got email: " + email);
            }

        }
        catch (Exception e1) {
            STLog.d("Failed to get email data" + e1.toString());
        }
        return email;

    }

    /**
     * Reads the column named by Email.DISPLAY_NAME from the contact's first email row, so a
     * contact without an email row yields "".
     */
    private String getName(Integer personID) {
        Cursor cursor;
        String name = "";

        try {
            cursor = getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null,
                    CommonDataKinds.Email.CONTACT_ID + "=?",
                    new String[] { personID.toString() }, null);

            int nameIdx = cursor.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME);

            if (cursor.moveToFirst()) {
                name = cursor.getString(nameIdx);
                STLog.d("Got email: " + name);
            }

        }
        catch (Exception e1) {
            STLog.d("Failed to get email data" + e1.toString());
        }
        return name;

    }

    private String getName(Intent data) {
        Cursor cursor = null;
        String name = "";
        // Get the URI
        Uri contactData = data.getData();

        // managedQuery ties the cursor to this activity's lifecycle; the column named by
        // Email.DISPLAY_NAME is read from the first row of the picked contact's URI.
        cursor = managedQuery(contactData, null, null, null, null);

        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME));
        }

        return name;
    }

    /**
     * Returns the numeric last path segment of the picked URI, stored as the contact's person id.
     */
    private Integer getPersonUri(Intent data) {
        Uri result = data.getData();
        String id = result.getLastPathSegment();
        return Integer.parseInt(id);
    }

    private Uri getPhotoUri(Integer _id) {
        try {
            Cursor cur = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID + "=" + _id + " AND "
                            + ContactsContract.Data.MIMETYPE + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'", null, null);
            if (cur != null) {
                if (!cur.moveToFirst()) {
                    return null; // no photo
                }
            } else {
                return null; // error in cursor process
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI, _id);
        return Uri.withAppendedPath(person, Contacts.Photo.CONTENT_DIRECTORY);
    }

    private Uri getPhotoUri(Intent data) {
        Uri result = data.getData();
        STLog.d("Got a contact result: " + result.toString());
        String id = result.getLastPathSegment();
        return getPhotoUri(Integer.parseInt(id));
    }

    // Sends the invitations in the background while a progress dialog ('sending_request') is shown
    class SendRequest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        /**
         * Set only after the send call in doInBackground returns, and read in onPostExecute on the
         * UI thread.
         */
        private boolean requestSent;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the request
            // runs.
            progressDialog = ProgressDialog.show(STInviteActivity.this, "",
                    getString(R.string.sending_request), true, false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // async task do the sending request into background.
            if (STReachability.isHostReachable()) {
                // The email list is rebuilt here from the manager with the same length filter
                // checked when the button was tapped.
                List<String> contacts = contactManager.getEmailsToInvite();
                STCommunicationManager.getInstance().sendInvitationRequestIfPossible(contacts);
                requestSent = true;
                STLog.d("Invitation finished");
            }

            return null;
        }

        // after the request, show an error or close the screen
        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();

            // Server errors are read from the communication manager's error state; the screen
            // closes only when this task actually sent the request.
            if (!requestSent) {
                STErrorManager.showInternetNeededToast();
            } else if (STCommunicationManager.getInstance().isError()) {
                String title = getString(R.string.server_error_title);
                String description = getString(R.string.any_error_loadingError);
                STAlertManager.getInstance().showAlert(STInviteActivity.this, title, description);
            } else {
                finish();
            }
        }
    }
}
