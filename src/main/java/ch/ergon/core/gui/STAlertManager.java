package ch.ergon.core.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import ch.ergon.core.utils.STLog;

import com.quentiq.tracker.R;

/**
 * Singleton class for all Error dialogs.<br/>
 * To obtain the singleton object, use STAlertManager.getInstance() method.
 * 
 * 
 */
public final class STAlertManager {

   private static STAlertManager singleton = null;

   private STAlertManager() {
   }

   /**
    * Method returning singleton instance of the Alert Manager.
    * 
    * @return singleton instance of the Alert Manager.
    */
   public static STAlertManager getInstance() {
      // Lazy creation with no synchronization; calls from several threads at once could create
      // more than one instance.
      if (singleton == null) {
         singleton = new STAlertManager();
      }

      return singleton;
   }

   /**
    * Show alert with custom title and message. Uses no listener.
    * 
    * @param context
    *           App context to display the alert from.
    * @param title
    *           Alert title String.
    * @param text
    *           Alert message String.
    */
   public void showAlert(final Context context, final String title, final String text) {
      showAlert(context, title, text, null);
   }

   /**
    * Show alert with custom title and message with a Listener.
    * 
    * @param context
    *           App context to display the alert from.
    * @param title
    *           Alert title String.
    * @param text
    *           Alert message String.
    * @param onOkListener
    *           listener to react to the 'OK' button in the alert dialog.
    */
   public void showAlert(final Context context, final String title, final String text, final DialogInterface.OnClickListener onOkListener) {
      // BadTokenException is thrown when the context's window is no longer valid, for example
      // after the activity has finished. Here it is only logged, so no dialog appears.
      try {
         // The OK action sits on the negative button. A null listener just dismisses the dialog,
         // and setCancelable lets the user dismiss with back.
         new AlertDialog.Builder(context).setTitle(title).setMessage(text).setNegativeButton(android.R.string.ok, onOkListener).setCancelable(true).show();
      } catch (final WindowManager.BadTokenException e) {
         STLog.e(e.getMessage());
      }
   }

   /**
    * Show alert asking for redirect to an external app.
    * 
    * @param context
    *           App context to display the alert from.
    * @param messageId
    *           String id for the alert body.
    * @param onOpenListener
    *           OnClickListener for open app button click events.
    * @param onCancelListener
    *           OnClickListener for cancel button click events.
    */
   public void showOpenExternalAppAlert(final Context context, final int messageId, final DialogInterface.OnClickListener onOpenListener,
         final DialogInterface.OnClickListener onCancelListener) {
      try {
         // The dialog is cancelable by default, so back dismisses it without calling either
         // listener.
         new AlertDialog.Builder(context).setMessage(context.getString(messageId))
               .setNegativeButton(context.getString(R.string.external_app_cancel), onCancelListener)
               .setPositiveButton(context.getString(R.string.external_app_open), onOpenListener).show();
      } catch (final WindowManager.BadTokenException e) {
         STLog.e(e.getMessage());
      }
   }
}
