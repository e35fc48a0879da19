/*
 * Shows long-duration toasts from a string resource id or a literal string, placed by default,
 * centered or at the top. One variant uses a custom view. Each call builds and shows a new Toast
 * and keeps nothing.
 */
package ch.ergon.core.gui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quentiq.tracker.R;

public final class STToastHelper {

  private STToastHelper() {
  }

  public static void toastMessage(Context context, int message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.show();
  }

  /**
   * Builds the toast through makeText, then swaps in the inflated toast_text view carrying the
   * same text. The root of toast_text must be a TextView for the cast to succeed.
   */
  public static void toastWhiteMessage(Context context, int message) {
    TextView view = (TextView) View.inflate(context, R.layout.toast_text, null);
    view.setText(context.getString(message));
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.setView(view);
    toast.show();
  }

  public static void toastMessageCentered(Context context, int message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  public static void toastMessage(Context context, String message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.show();
  }

  public static void toastMessageCentered(Context context, String message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  public static void toastMessageTop(Context context, String message) {
    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.TOP, 0, 0);
    toast.show();
  }
}
