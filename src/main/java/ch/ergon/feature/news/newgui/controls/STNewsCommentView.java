/*
 * Offers a comment field for one news item. The comment is sent when the keyboard's send action
 * fires with non-blank text. setNewsId must be called first, because sendComment does nothing
 * while the id is null. While the STNewsCommentTask runs, a rotating icon is shown. On success the
 * field is cleared and the result goes to the listener set by setSuccessListener. On failure the
 * error message is toasted and the typed text is kept.
 */
package ch.ergon.feature.news.newgui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.news.communication.STNewsCommentTask;

import com.quentiq.tracker.R;

public class STNewsCommentView extends LinearLayout {

	private String newsId;
	private Animation animation;
	/**
	 * Holds the last trimmed text passed to sendComment; it is not cleared when sending succeeds
	 * or fails.
	 */
	private String commentText;

	private STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener;
	private ImageView iconConnecting;
	private EditText commentItem;

	/**
	 * On failure the spinner is hidden but the text stays in the field, so the user can send it
	 * again.
	 */
	private STObservableAsyncTask.TaskFailureListener commentFailureListener = new STObservableAsyncTask.TaskFailureListener() {
		@Override
		public void onTaskFailure(Throwable throwable) {
			STToastHelper.toastMessage(getContext(), STErrorHandleUtils.extractErrorMessage(throwable));
			hideProgressIcon();
		}
	};

	/**
	 * Sits between the task and the external listener, so that the spinner is hidden and the field
	 * is cleared before the caller sees the result. The external listener may be null.
	 */
	private STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> wrapper = new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
		@Override
		public void onTaskSuccess(STSyncedEntities result) {
			hideProgressIcon();
			commentItem.getText().clear();
			if (successListener != null) {
				successListener.onTaskSuccess(result);
			}
		}
	};

	public STNewsCommentView(Context context) {
		this(context, null);
	}

	public STNewsCommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public STNewsCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// The layout must be inflated into this view before initUI, because initUI looks up the
		// child views by id.
		inflate(context, R.layout.news_details_comment_view, this);

		initUI();
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setSuccessListener(STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener) {
		this.successListener = successListener;
	}

	public String getCommentText() {
		return commentText;
	}

	private void initUI() {
		commentItem = (EditText) findViewById(R.id.comment);
		// The hint includes the account's full name, read once when the view is built.
		commentItem.setHint(getContext().getString(R.string.news_comment_nameknown, STAccountInfoSettings.getInstance(getContext()).getFullName()));
		commentItem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the send action is handled. Text that is empty after trimming returns
				// false, so the editor applies its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String comment = v.getText().toString().trim();
					if (!TextUtils.isEmpty(comment)) {
						sendComment(comment);
						handled = true;
					}
				}
				return handled;
			}
		});

		iconConnecting = (ImageView) findViewById(R.id.icon_connecting);
		animation = AnimationUtils.loadAnimation(getContext(), R.anim.sensor_rotation);
	}

	/**
	 * The spinner starts before the task runs, and the keyboard is hidden after the task starts.
	 * Without a news id, nothing is sent and no spinner appears.
	 */
	private void sendComment(String commentText) {
		if (newsId != null) {
			this.commentText = commentText;
			showProgressIcon();
			STNewsCommentTask task = new STNewsCommentTask(getContext(), newsId, commentText, null, false, wrapper, commentFailureListener, null);
			task.execute();
			STGUIUtils.hideSoftKeyboard(commentItem);
		}
	}

	private void showProgressIcon() {
		iconConnecting.startAnimation(animation);
		iconConnecting.setVisibility(View.VISIBLE);
	}

	private void hideProgressIcon() {
		iconConnecting.clearAnimation();
		iconConnecting.setVisibility(View.GONE);
	}
}
