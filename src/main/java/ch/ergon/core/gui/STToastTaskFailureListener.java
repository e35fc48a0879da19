/*
 * Shows a toast with the message that STErrorHandleUtils extracts from a failed task's throwable,
 * using the context given at construction.
 */
package ch.ergon.core.gui;

import android.content.Context;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.utils.STErrorHandleUtils;

public class STToastTaskFailureListener implements STObservableAsyncTask.TaskFailureListener {

  private final Context context;

  public STToastTaskFailureListener(Context context) {
    this.context = context;
  }

  @Override
  public void onTaskFailure(Throwable t) {
    STToastHelper.toastMessage(context, STErrorHandleUtils.extractErrorMessage(t));

  }

}
