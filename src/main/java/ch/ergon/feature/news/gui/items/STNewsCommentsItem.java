/*
 * Renders one comment as a detail row showing the author's avatar, the author's name, the
 * localized time and the comment text formatted from HTML.
 */
package ch.ergon.feature.news.gui.items;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.utils.STUtils;
import ch.ergon.feature.news.entity.STComment;

import com.quentiq.tracker.R;

public class STNewsCommentsItem extends STNewsDetailsItem {

	private final STComment comment;

	public STNewsCommentsItem(Context context, STComment comment) {
		super(context);
		this.comment = comment;
	}

	@Override
	public View inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.news_details_comments_item_layout, null);
	}

	@Override
	public void updateView(View view) {
		STRemoteImage image = (STRemoteImage) view.findViewById(R.id.image_comment_main);
		String profileImageUri = comment.getProfileImageUri();
		// The profile URI value "self" is not loaded as a remote image; STUtils.updateAvatar fills
		// the image instead, and every other value is passed as the image URI.
		if ("self".equals(profileImageUri)) {
			STUtils.updateAvatar(image);
		} else {
			image.setImageUri(profileImageUri);
		}
		TextView title = (TextView) view.findViewById(R.id.tv_comment_title);
		title.setText(comment.getAuthorName());
		TextView time = (TextView) view.findViewById(R.id.tv_comment_time);
		time.setText(comment.getTimeLocaleString());
		TextView text = (TextView) view.findViewById(R.id.tv_comment_text);
		// The text is parsed as HTML, so markup in it is shown as styled text and not as literal
		// tags.
		text.setText(Html.fromHtml(comment.getText()));
	}

}
