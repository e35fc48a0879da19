/*
 * Reports a failed async task to the user with an alert that shows the context's server error
 * title and a message extracted from the exception. An optional listener can be attached to the OK
 * button.
 */
package ch.ergon.core.gui;

import android.content.Context;
import android.content.DialogInterface;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.STErrorHandleUtils;

import com.quentiq.tracker.R;

public class STDefaultTaskFailureListener implements STObservableAsyncTask.TaskFailureListener {

   private final Context context;
   private DialogInterface.OnClickListener onOkListener;

   public STDefaultTaskFailureListener(final Context context) {
      this.context = context;
   }

   /**
    * This must be set before a failure occurs to take effect. If it is never called, the alert
    * gets a null listener and the OK button just closes the dialog.
    */
   public void setOnOkButtonListener(final DialogInterface.OnClickListener onOkListener) {
      this.onOkListener = onOkListener;
   }

   @Override
   public void onTaskFailure(final Throwable ex) {
      STAlertManager.getInstance().showAlert(context, context.getString(R.string.server_error_title), STErrorHandleUtils.extractErrorMessage(ex), onOkListener);
   }

}
