package ch.ergon.core.services;

import ch.ergon.feature.login.STLoginManager;

import com.quentiq.tracker.R;

public final class STErrorManager
{
	private static STErrorManager	singleton;
	private String statsBarMessage;

	/**
	 * The initial status bar message is fixed by the login state at first construction; later
	 * login changes only take effect through setStatsBarMessage.
	 */
	private STErrorManager() {
		if (STLoginManager.getInstance().isUserLoggedIn()) {
			statsBarMessage = "";
		} else {
			statsBarMessage = STServices.getInstance().getContext().getString(R.string.login_notLoggedIn_userMessage_text);
		}
	}

	/**
	 * Lazily created without synchronization, so the first caller must already have STServices
	 * initialized, since the constructor reads its context.
	 */
	public static STErrorManager getInstance()
	{
		if (singleton == null)
		{
			singleton = new STErrorManager();
		}
		return singleton;
	}

	/**
	 * Use this method to show a default rest api error.
	 */
	public static void showServerErrorToast() {
		ch.ergon.core.gui.STToastHelper.toastMessage(STServices.getInstance().getContext(), R.string.any_error_loadingError);
	}

	/**
	 * Use this method to show an info that internet is needed.
	 */
	public static void showInternetNeededToast() {
		ch.ergon.core.gui.STToastHelper.toastMessage(STServices.getInstance().getContext(), R.string.internet_connection_needed);
	}

	/**
	 * Use this method to show an info that the user needs to be logged in.
	 */
	public static void showLoginNeededToast() {
		ch.ergon.core.gui.STToastHelper.toastMessage(STServices.getInstance().getContext(), R.string.login_required_text);
	}

	/**
	 * Severity levels, declared in increasing order: debug, warning, error.
	 */
	public enum ErrorLevel
	{
		debug, warning, error
	}

	/**
	 * Gets the statsBarMessage attribute.
	 * @return current statsBarMessage
	 */
	public String getStatsBarMessage() {
		return statsBarMessage;
	}

	/**
	 * Sets a new statsBarMessage attribute.
	 * @param statsBarMessage
	 */
	public void setStatsBarMessage(String statsBarMessage) {
		this.statsBarMessage = statsBarMessage;
	}
}
