/*
 * Lets the user type or pick email addresses and sends one invitation request per address.
 * Addresses go into a single text field, either typed or appended from a contact chosen in the
 * contacts picker. On send, the text is split on commas or whitespace and every part is checked
 * against an email pattern; any invalid part stops the whole send with an alert. Sending shows a
 * blocking progress dialog, then starts one background task per address, each recording its
 * address in a sent or failed list. The task whose result brings both list sizes up to the number
 * of addresses dismisses the dialog and shows a summary.
 */
package ch.ergon.feature.invite.newgui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.services.STErrorManager;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.invite.entity.STFriendRequestDTO;

import com.quentiq.tracker.R;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class STManualInviteActivity extends BaseActivity {

    /**
     * Request code that ties the contact picker's result back to onActivityResult.
     */
    static final private int PICK_CONTACT = 1;
    private static final String DEVIDER_EXP = "\\s*(,|\\s)\\s*";
    private static final String EMAIL_VALIDATION_EXP = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Seconds after which the timer in sendInvitations closes the progress dialog, even if not
     * every request has finished.
     */
    private static final int TIME_TO_SHOW_DIALOG_SEC = 60;
    private EditText emailView;
    /**
     * Addresses of the current send; SendRequest compares its size with the two result lists to
     * detect the last finished request.
     */
    Vector<String> emails;
    /**
     * Both result lists are filled from background tasks and read in onPostExecute; each single
     * add and size call goes through Vector's synchronized methods.
     */
    private Vector<String> sentInvitations = new Vector<String>();
    private Vector<String> failedInvitations = new Vector<String>();

    private ImageButton addEmailButton;
    private Button sendButton;
    private TextView inviteMessageTextView;
    private ProgressDialog progressDialog;

    /**
     * Launches this screen from any context with a plain explicit intent.
     */
    public static void start(final Context context) {
        final Intent intent = new Intent(context, STManualInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_manual_layout); // activity design
        actionBar.setTitle(R.string.me_user_directory_title); // actionbar title
        emailView = (EditText) findViewById(R.id.invite_email_view); // one email view

        inviteMessageTextView = (TextView) findViewById(R.id.invite_message_text_view);
        inviteMessageTextView.setText(getString(R.string.me_invite_email_text));
        inviteMessageTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(STManualInviteActivity.this).setMessage(
                        getString(R.string.me_invite_email_text_alert)).setPositiveButton(android.R.string.ok, null).create();
                dialog.show();
            }
        });

        addEmailButton = (ImageButton) findViewById(R.id.add_email_button); // add email view button
        addEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContact();
            }
        });
        // send invitation button
        sendButton = (Button) findViewById(R.id.send_invitation_button);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty text does nothing. When any address is invalid, parseEmails returns null
                // after showing its own alert, and nothing is sent.
                String emailText = emailView.getText().toString();
                if (!emailText.isEmpty()) {
                    emails = parseEmails(emailText);
                    if (emails != null) {
                        sendInvitations(emails);
                    }
                }
            }
        });
    }

    /**
     * Opens the contacts list to pick a contact whose email is then added to the email view
     */
    private void addContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Gets the contacts email
     */
    private String getEmail(Intent data) {
        String email = "";
        Uri result = data.getData();
        // The last path segment of the picked contact URI is used as the numeric contact id; a
        // non-numeric segment makes parseInt throw here.
        String id = result.getLastPathSegment();
        email = getEmail(Integer.parseInt(id));
        return email;
    }

    /**
     * Gets the contacts email
     */
    private String getEmail(Integer personID) {
        Cursor emailCursor;
        String email = "";
        try {
            // Selects the email data rows of that contact id. Only the first row's address is
            // returned, and "" comes back when there is no row or the query throws.
            emailCursor = getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + "=?",
                    new String[] { personID.toString() }, null);

            int contact = emailCursor.getColumnIndex(Email.DATA1);
            if (emailCursor.moveToFirst()) {
                email = emailCursor.getString(contact);
                STLog.d("Got email: " + email);
            }
        } catch (Exception e) {
            STLog.d("Failed to get email data" + e.toString());
        }
        return email;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    String email = getEmail(data);
                    String emailText = emailView.getText().toString();
                    emailView.setText(emailText + "," + email);
                    // delete the comma if it is inserted at the beginning (because of the previos empty text in the
                    // view)
                    emailText = emailView.getText().toString();
                    if (emailText.startsWith(",")) {
                        String tmpText = emailText.substring(1);
                        emailView.setText(tmpText);
                    }
                    // place the cursor into the end of the text
                    emailView.setSelection(emailView.getText().length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Split string to email addresses. Delimiter can be space or comma. Validates email addresses
     * 
     * @param emailsString
     * @return emails vector or null if emailsString is null or format is incorrect
     */
    private Vector<String> parseEmails(String emailsString) {
        Vector<String> vector = null;
        if (emailsString != null) {
            String emailsArray[] = emailsString.split(DEVIDER_EXP);
            vector = new Vector<String>();
            Vector<String> notValidEmails = new Vector<String>();
            for (int i = 0; i < emailsArray.length; i++) {
                if (!"".equals(emailsArray[i])) {
                    // removing whitespace, newline
                    emailsArray[i] = emailsArray[i].trim();
                    emailsArray[i] = emailsArray[i].replace("\n", "");
                    // validates the email
                    if (!isEmailValid(emailsArray[i])) {
                        notValidEmails.add(emailsArray[i]);
                    }
                    vector.add(emailsArray[i]);
                }
            }
            // if there're some incorrect emails, show a dialog
            if (!notValidEmails.isEmpty()) {
                AlertDialog dialog = new AlertDialog.Builder(STManualInviteActivity.this).setMessage(
                        getString(R.string.me_invite_email_format_incorrect))
                        .setPositiveButton(android.R.string.ok, null).create();
                dialog.show();
                vector = null;
            }
        }
        return vector;
    }

    /**
     * Validates the email
     * 
     * @param email
     * @return true if the email has a valid format
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        // The pattern is compiled anew on each call; the match must cover the whole string.
        Pattern pattern = Pattern.compile(EMAIL_VALIDATION_EXP, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    private void sendInvitations(Vector<String> emails) {
        // The dialog is indeterminate and not cancelable, so the user cannot close it. It closes
        // when the last request reports back or when the timer below fires.
        progressDialog = ProgressDialog.show(STManualInviteActivity.this, "", getString(R.string.sending_request),
                true, false);

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        };

        // Removing the pending runnable on dismissal keeps the timer from firing after the results
        // have already closed the dialog.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });

        handler.postDelayed(runnable, TIME_TO_SHOW_DIALOG_SEC * 1000);

        // Both lists are emptied before any task starts, because the completion check counts their
        // entries against emails.
        sentInvitations.clear();
        failedInvitations.clear();
        for (String currentContact : emails) {
            new SendRequest(currentContact).execute();
        }
    }

    /**
     * Runs one background request for one address and puts the address into sentInvitations or
     * failedInvitations. The offline flag records that no network was available, so a toast can
     * follow on the UI thread.
     */
    class SendRequest extends AsyncTask<Void, Void, Void> {
        private String email;
        private boolean offline;

        public SendRequest(String email) {
            this.email = email;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When offline, or when the request throws, the address is added to the failed list so
            // the completion check below still matches; the offline toast is shown from the UI
            // thread there.
            if (STReachability.isOnline() && STReachability.isHostReachable()) {
                try {
                    STBaseWebResponse<STFriendRequestDTO> result = STCommunicationManager.getInstance()
                            .sendInvitationRequestNew(email);
                    // A response that is not ok counts as failed, the same as an exception thrown
                    // by the request.
                    if (result.isOk()) {
                        sentInvitations.add(email);
                    } else {
                        failedInvitations.add(email);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failedInvitations.add(email);
                }
                STLog.d("Invitation finished");
            } else {
                offline = true;
                failedInvitations.add(email);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Each offline task shows its own toast, so several offline addresses give several
            // toasts.
            if (offline) {
                STErrorManager.showInternetNeededToast();
            }
            // Runs on the UI thread after each task, and the summary appears only once every
            // address has a result. Example: with 3 addresses, 2 sent and 1 failed, the third
            // completion sees 2 + 1 == 3. It then formats the error text with "2", "3" and the
            // failed address followed by a newline.
            if ((sentInvitations.size() + failedInvitations.size()) == emails.size()) {
                STManualInviteActivity.this.progressDialog.dismiss();
                String title = "";
                String text = "";
                if (!failedInvitations.isEmpty()) {
                    for (String failedEmail : failedInvitations) {
                        text += failedEmail + "\n";
                    }
                    text = String.format(getString(R.string.me_invite_sent_error_alert_text),
                            String.valueOf(sentInvitations.size()), String.valueOf(emails.size()), text);
                } else {
                    text = getString(R.string.me_invite_sent_ok_alert_text);
                }
                // Clearing both the field and the list ends this send, so the next one starts from
                // empty input.
                emailView.setText("");
                emails.clear();

                AlertDialog dialog = new AlertDialog.Builder(STManualInviteActivity.this).setMessage(text)
                        .setTitle(title).setPositiveButton(android.R.string.ok, null).create();
                dialog.show();
            }
        }
    }
}
