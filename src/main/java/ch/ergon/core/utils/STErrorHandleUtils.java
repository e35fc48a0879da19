/*
 * Derives a readable message from an exception and builds the default failure listener used by web
 * tasks.
 */
package ch.ergon.core.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.STDefaultTaskFailureListener;

public final class STErrorHandleUtils {

	private STErrorHandleUtils() {

	}

	/**
	 * Extracts the error message from an exception
	 */
	public static String extractErrorMessage(Throwable e) {
		// When the exception's own message is null or empty, the message of its cause is used,
		// which may itself be null. Without a cause, toString is used instead.
		String errorMessage = e.getMessage();
		if (TextUtils.isEmpty(errorMessage)) {
			Throwable cause = e.getCause();
			if (cause != null) {
				errorMessage = cause.getMessage();
			} else {
				errorMessage = e.toString();
			}
		}
		return errorMessage;
	}

	public static STObservableAsyncTask.TaskFailureListener getCommonWebErrorListener(Context context) {
		// Passing null means no extra action runs when OK is pressed.
		return getCommonWebErrorListener(context, null);
	}

	public static STObservableAsyncTask.TaskFailureListener getCommonWebErrorListener(Context context, DialogInterface.OnClickListener listener) {
		STDefaultTaskFailureListener webErrorListener = new STDefaultTaskFailureListener(context);
		webErrorListener.setOnOkButtonListener(listener);
		return webErrorListener;
	}
}
