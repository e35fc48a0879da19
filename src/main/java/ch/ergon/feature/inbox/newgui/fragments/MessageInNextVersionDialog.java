package ch.ergon.feature.inbox.newgui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quentiq.tracker.R;

/**
 * Tells the user that this inbox message type is only supported in a later version.
 */
public class MessageInNextVersionDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // OK has no listener, so the button only closes the dialog, which AlertDialog does by
        // default.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.inbox_message_in_next_version)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
