/*
 * Base class for asynchronous web-service tasks. The base process only checks that the host is
 * reachable and throws a localized error when it is not, leaving the real request to subclasses.
 * getDetailedErrorMessage turns an HTTP status code into a localized message for display.
 */
package ch.ergon.core.communication;

import android.content.Context;

import ch.ergon.core.services.STReachability;

import com.quentiq.tracker.R;

public abstract class STWebServiceTask<T> extends STObservableAsyncTask<T> {

	/**
	 * Only these five status codes get their own message; every other code shares the generic
	 * text.
	 */
	private static final int STATUS_BAD_REQUEST = 400;
	private static final int STATUS_UNAUTHORIZED = 401;
	private static final int STATUS_FORBIDDEN = 403;
	private static final int STATUS_NOT_FOUND = 404;
	private static final int STATUS_INTERNAL_ERROR = 500;

	public STWebServiceTask(Context context, String progressDialogMessage, boolean allowCancel) {
		super(context, progressDialogMessage, allowCancel);
	}

	public STWebServiceTask(Context context, String progressDialogMessage, boolean allowCancel, TaskSuccessListener<T> successListener, TaskFailureListener failureListener,
			TaskCancelListener cancelListener) {
		super(context, progressDialogMessage, allowCancel, successListener, failureListener, cancelListener);
	}

	@Override
	protected STObservableAsyncTaskResult<T> process(Object... params) throws Exception {
		if (!STReachability.isHostReachable()) {
			// A plain Exception carries the localized text, with the site address filled into the
			// string resource as its format argument.
			throw new Exception(getContext().getString(R.string.no_internet_connection_error, "https://www.tracker.example/"));
		}

		return null; // to be overwritten
	}

	/**
	 * Chooses a string resource by exact status code. For example, 401 gives the
	 * unauthorized-login text, while 502 or 418 falls to the default and gives the unknown-error
	 * text.
	 */
	protected String getDetailedErrorMessage(int statusCode, String reasonPhrase) {
		String string = "";
		switch (statusCode) {
			case STATUS_BAD_REQUEST:
				string = getContext().getString(R.string.bad_request_error);
				break;
			case STATUS_UNAUTHORIZED:
				string = getContext().getString(R.string.login_unauthorized_error);
				break;
			case STATUS_FORBIDDEN:
				string = getContext().getString(R.string.forbidden_error);
				break;
			case STATUS_NOT_FOUND:
				string = getContext().getString(R.string.not_found_error);
				break;
			case STATUS_INTERNAL_ERROR:
				string = getContext().getString(R.string.any_error_loadingError);
				break;
			default:
				string = getContext().getString(R.string.unknown_error);
		}
		return string;
	}
}
