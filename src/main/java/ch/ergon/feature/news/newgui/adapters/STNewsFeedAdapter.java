/*
 * Binds news items to the rows of the news feed list, reusing each row's view lookups through a
 * NewsHolder stored as the row view's tag. getView fills the comment badge, the type icon, the
 * owner avatar, the details text, the live marker, the title and the time for one item. Workout
 * items read their icon from STActivityManager. When offline, or when the workout came from a
 * local workout, the avatar is the user's own stored profile image, set by updateAvatar. If that
 * image can't be decoded or loaded, updateAvatar shows a gender-based default drawable instead.
 */
package ch.ergon.feature.news.newgui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.gui.STGUIUtils;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STLog;
import ch.ergon.feature.accountInfo.entity.STAccountInfoGender;
import ch.ergon.feature.accountInfo.storage.STAccountInfoSettings;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.news.entity.STComment;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.newgui.fragments.STNewsStreamMainFragment;
import ch.ergon.feature.profileimage.storage.STProfileImageManager;

import com.quentiq.tracker.R;

import java.io.IOException;
import java.util.List;

/**
 * Adapter to fill the entries in the NewsFeed
 */
public class STNewsFeedAdapter extends ArrayAdapter<STNewsItem> {

	private static final int ANIMATION_DURATION_MILLIS = 500;

	private static final long MILLIS_PER_SECOND = 1000L;

	private static final int ROUNDED_CORNER_PIXEL = 4;

	/**
	 * Optional arguments from the second constructor; getView reads the feed tab index from them
	 * on every call.
	 */
	private Bundle bundle = null;
	private int feedType = 0;
	private Context context = null;

	public STNewsFeedAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	public STNewsFeedAdapter(Context context, Bundle bundle) {
		super(context, 0);
		this.context = context;
		this.bundle = bundle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means the list has no row to recycle, so the layout is inflated and
		// its children are looked up once and cached in a holder. Recycled rows reuse that holder
		// from the tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.news_list_item, null);
			NewsHolder holder = new NewsHolder();
			holder.userThumb = (STRemoteImage) convertView.findViewById(R.id.news_user_thumb);
			holder.newsIcon = (STRemoteImage) convertView.findViewById(R.id.news_type_icon);

			holder.userName = (TextView) convertView.findViewById(R.id.news_item_username);

			holder.details = (TextView) convertView.findViewById(R.id.news_item_details);
			holder.liveIndicator = (LinearLayout) convertView.findViewById(R.id.news_item_live_indicator);

			holder.date = (TextView) convertView.findViewById(R.id.news_item_time);

			holder.commentIndicator = convertView.findViewById(R.id.comments_indicator);
			holder.commentsCount = (TextView) convertView.findViewById(R.id.comments_count);

			convertView.setTag(holder);
		}

		NewsHolder holder = (NewsHolder) convertView.getTag();
		if (bundle != null) {
			// A missing key yields 0, which equals STNewsStreamMainFragment.FEED_ALL.
			feedType = bundle.getInt(STNewsStreamMainFragment.FEED_TAB_TAG, 0);
		}

		// Any exception while binding is only printed, so the row is returned with whatever fields
		// were already set, possibly stale values from a recycled row.
		try {
			STNewsItem item = getItem(position);

			List<STComment> comments = item.getComments();
			// The badge is shown only for a non-empty comment list while online, for example 3
			// comments online shows "3". A null list, an empty list or offline hides it with GONE,
			// so it takes no space.
			if ((comments != null) && !comments.isEmpty() && STReachability.isOnline()) {
				holder.commentsCount.setText(String.valueOf(comments.size()));
				holder.commentIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.commentIndicator.setVisibility(View.GONE);
			}

			// The cast to STNewsItemWorkout below relies on every item of type NEWS_WORKOUT being
			// an STNewsItemWorkout instance.
			if (item.getType().equals(STSyncEntityType.NEWS_WORKOUT)) {
				if (!STReachability.isOnline()) {
					updateAvatar(holder.userThumb);
					// Local workouts carry an activity object for the icon lookup, while the
					// others carry only an activity string.
					if(((STNewsItemWorkout) item).isFromLocalWorkout()) {
						holder.newsIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(((STNewsItemWorkout) item).getActivity()));
					} else {
						holder.newsIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(item.getStringActivity()));
					}

				} else {
					// Online, a locally recorded workout still uses the stored own avatar and the
					// activity icon, with no remote image. Other workouts first set the activity
					// icon and then also set the remote news image URI.
					if (((STNewsItemWorkout) item).isFromLocalWorkout()) {
						updateAvatar(holder.userThumb);
						holder.newsIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(((STNewsItemWorkout) item).getActivity()));
					} else {
						holder.newsIcon.setImageDrawable(STActivityManager.getInstance().getActivityIcon(item.getStringActivity()));
						holder.newsIcon.setImageUri(item.getNewsImageUri());
						holder.userThumb.setImageUri(item.getOwnerProfileImageUri());
					}
				}

				// Workout details join both subtitles with one space, for example "5 km" and "30
				// min" give "5 km 30 min".
				holder.details.setText(item.getSubTitle1() + " " + item.getSubTitle2());
			} else {

				holder.newsIcon.setImageUri(item.getNewsImageUri());
				holder.userThumb.setImageUri(item.getOwnerProfileImageUri());
				holder.details.setText(item.getSubTitle1());
			}

			// The instanceof check guards non-workout items. INVISIBLE rather than GONE keeps the
			// indicator's space, so row layout stays the same whether or not an item is live.
			if ((item instanceof STNewsItemWorkout) && ((STNewsItemWorkout) item).isLive()) {
				holder.liveIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.liveIndicator.setVisibility(View.INVISIBLE);
			}

			holder.userName.setText(item.getTitle());
			long time = item.getTime();
			holder.date.setText(DateUtils.formatDateTimeDMHmFromMillis(time));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Decodes the stored profile image bytes and shows them with 4 px rounded corners. When the
	 * bytes decode to no bitmap, or loading throws IOException, the default avatar for the account
	 * gender is shown instead.
	 */
	private void updateAvatar(ImageView avatar) {
		try {
			byte[] imageAsBytes = STProfileImageManager.getInstance(context).load();
			Bitmap bMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

			if (bMap != null) {
				STLog.d("Image is not null");
				avatar.setImageBitmap(STGUIUtils.getRoundedCornerBitmap(bMap, ROUNDED_CORNER_PIXEL));
			} else {
				STLog.d("Image is null");
				avatar.setImageResource(getDefaultAvatarDrawableId());
			}
		} catch (IOException e) {
			avatar.setImageResource(getDefaultAvatarDrawableId());
		}
	}

	/**
	 * FEMALE and MALE map to their own large default drawables, and any other gender value falls
	 * back to the genderless one.
	 */
	private int getDefaultAvatarDrawableId() {
		int id;
		STAccountInfoGender gender = STAccountInfoSettings.getInstance(context).getGender();
		switch (gender) {
			case FEMALE:
				id = R.drawable.default_female_large;
				break;
			case MALE:
				id = R.drawable.default_male_large;
				break;
			default:
				id = R.drawable.default_genderless_large;
				break;
		}

		return id;
	}

	/**
	 * Caches the child views of one row so that recycled rows skip repeated findViewById calls.
	 */
	public static class NewsHolder {

		public STRemoteImage userThumb;
		public STRemoteImage newsIcon;
		public TextView userName;
		public TextView details;
		public LinearLayout liveIndicator;
		public TextView date;
		public View commentIndicator;
		public TextView commentsCount;
	}
}
