/*
 * Renders one comment as a details row: inflateView builds it from a layout and updateView fills
 * in the avatar, author name, time text and body.
 */
package ch.ergon.feature.workout.newgui.details;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.controls.STDetailsItem;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.news.entity.STComment;

import com.quentiq.tracker.R;

public class STDetailsCommentItem extends STDetailsItem {

	private final STComment comment;

	public STDetailsCommentItem(Context context, STComment comment) {
		super(context);
		this.comment = comment;
	}

	@Override
	public View inflateView() {
		// Inflating with no parent leaves the layout root's parameters unapplied until the row is
		// attached.
		return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.news_details_comments_item_layout, null);
	}

	@Override
	public void updateView(View object) {
		STRemoteImage imageComment = (STRemoteImage) object.findViewById(R.id.image_comment_main);
		String imageUrl = comment.getProfileImageUri();
		// The literal value "self" goes to STUtils.updateAvatar instead of being loaded as a URI;
		// every other value, null included, goes to setImageUri.
		if ("self".equals(imageUrl)) {
			STUtils.updateAvatar(imageComment);
		} else {
			imageComment.setImageUri(imageUrl);
		}
		
		TextView tvCommentTitle = (TextView) object.findViewById(R.id.tv_comment_title);
		tvCommentTitle.setText(comment.getAuthorName());
		TextView tvCommentTime = (TextView) object.findViewById(R.id.tv_comment_time);
		tvCommentTime.setText(comment.getTimeLocaleString());
		TextView tvCommentText = (TextView) object.findViewById(R.id.tv_comment_text);
		// The body is parsed as HTML, so tags in the text show as formatting, not raw characters.
		tvCommentText.setText(Html.fromHtml(comment.getText()));
	}
}
