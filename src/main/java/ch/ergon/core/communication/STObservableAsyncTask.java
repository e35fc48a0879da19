/*
 * Runs a subclass's process step on an AsyncTask background thread, optionally behind a progress
 * dialog, and reports the outcome on the UI thread. doInBackground turns a thrown exception into
 * an STObservableAsyncTaskResult, and onPostExecute dismisses the dialog and then calls onSuccess
 * or onFailure according to hadException. Cancellation, from the dialog or from cancel(), goes to
 * onCancelled instead, which dismisses the dialog and calls onCancel. These three hooks forward to
 * the optional listeners given to the full constructor and may be overridden.
 */
package ch.ergon.core.communication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import ch.ergon.core.utils.STLog;

public abstract class STObservableAsyncTask<T> extends AsyncTask<Object, Void, STObservableAsyncTaskResult<T>> {

    public interface TaskSuccessListener<T> {
        void onTaskSuccess(final T result);
    }

    public interface TaskFailureListener {
        void onTaskFailure(final Throwable error);
    }

    public interface TaskCancelListener {
        void onTaskCancelled();
    }

    /**
     * Set only in onPreExecute when isShowPopupDialog holds and null otherwise, which hideProgress
     * checks.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private final CharSequence progressMessage;
    /**
     * Read when the dialog is created in onPreExecute, so setAllowCancel has effect only before
     * execute.
     */
    private boolean allowCancel = true;

    private TaskSuccessListener<T> successListener;
    private TaskFailureListener failureListener;
    private TaskCancelListener cancelListener;

    public STObservableAsyncTask(Context context, String progressDialogMessage, boolean cancelable) {
        this.context = context;
        progressMessage = progressDialogMessage;
        allowCancel = cancelable;
    }

    protected Context getContext() {
        return context;
    }

    public STObservableAsyncTask(final Context context, final String progressDialogMessage, boolean cancelable, TaskSuccessListener<T> successListener,
                                 TaskFailureListener failureListener, TaskCancelListener cancelListener) {
        this(context, progressDialogMessage, cancelable);
        this.successListener = successListener;
        this.failureListener = failureListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isShowPopupDialog()) {
            // Shows an indeterminate dialog. When allowCancel is true, cancelling the dialog calls
            // cancel(true), which may interrupt doInBackground and leads to onCancelled.
            progressDialog = ProgressDialog.show(context, null, progressMessage, true, allowCancel, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }
    }

    /**
     * Runs on a background thread
     */
    @Override
    protected STObservableAsyncTaskResult<T> doInBackground(Object... params) {

        STObservableAsyncTaskResult<T> value;

        try {
            value = process(params);
        } catch (final Exception e) {
            // Any exception from process becomes the result's exception, so failures reach
            // onFailure on the UI thread rather than being thrown on the worker.
            value = new STObservableAsyncTaskResult<T>(e);
        }
        return value;
    }

    /**
     * Runs on the UI thread
     */
    @Override
    public final void onPostExecute(STObservableAsyncTaskResult<T> result) {
        super.onPostExecute(result);

        try {
            hideProgress();
        } catch (Exception e) {
            STLog.e(getClass().getName() + "\tProbably activity was destroyed by framework: ", e);
            // If the dialog cannot be dismissed, neither onSuccess nor onFailure runs for this
            // result.
            return;
        }

        if (!result.hadException()) {
            onSuccess(result.getResult());
        } else {
            onFailure(result.getException());
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        hideProgress();
        onCancel();
    }

    protected void onSuccess(T result) {
        if (successListener != null) {
            successListener.onTaskSuccess(result);
        }
    }

    protected void onFailure(final Exception error) {
        if (failureListener != null) {
            failureListener.onTaskFailure(error);
        }
    }

    protected void onCancel() {
        if (cancelListener != null) {
            cancelListener.onTaskCancelled();
        }
    }

    /**
     * Subclass work run on the background thread. It returns the result wrapper and may throw
     * instead of building an error result.
     */
    protected abstract STObservableAsyncTaskResult<T> process(Object... params) throws Exception;

    public boolean isAllowCancel() {
        return allowCancel;
    }

    public void setAllowCancel(boolean allowCancel) {
        this.allowCancel = allowCancel;
    }

    /**
     * A dialog needs both a non-empty message and a context, so a null or empty message runs the
     * task without one.
     */
    public boolean isShowPopupDialog() {
        return !TextUtils.isEmpty(progressMessage) && context != null;
    }

    /**
     * Runs on the UI thread
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
