/*
 * Feeds the profile screen's expandable list with one group per ProfileSubDirs constant, in
 * declaration order, so a group position is also that constant's ordinal. About me, rewards and
 * level each have one child, built fresh on every request from the user and achievement data given
 * through the setters; other groups have none. A group whose data is absent, or the workouts group
 * when the constructor flag is false, is replaced by an empty gone view so it takes no space. If
 * the level group was the last group expanded or collapsed, the level balls animate to their fill;
 * otherwise they appear filled at once.
 */
package ch.ergon.feature.healthscore.newgui.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.ergon.core.gui.widget.ExpandableHeightGridView;
import ch.ergon.feature.accountInfo.entity.UserDTO;
import ch.ergon.feature.healthscore.entity.AchievementDTO;
import ch.ergon.feature.healthscore.newgui.activities.STProfileActivity.ProfileSubDirs;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STProfileExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Moves a progress bar linearly from one value to another as the animation runs: with from 0
	 * and to 60, interpolated time 0.5 sets 30.
	 */
	public class ProgressBarAnimation extends Animation {
		private ProgressBar progressBar;
		private float from;
		private float to;

		public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
			this.progressBar = progressBar;
			this.from = from;
			this.to = to;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			float value = from + (to - from) * interpolatedTime;
			progressBar.setProgress((int) value);
		}

	}

	private final Context context;
	private final boolean isShowingWorkoutInTheList;
	private static final int ZERO_PERCENT = 0;
	private static final int HUNDRED_PERCENT = 100;
	private static final int DURATION_MILLIS = 1000;
	private UserDTO userDTO;
	private List<AchievementDTO> achievements;
	/**
	 * Set on each expand or collapse, and read by getLevelView when the level child is next built.
	 */
	private boolean animateBalls;

	public STProfileExpandableAdapter(Context context, boolean isShowingWorkoutInTheList) {
		this.context = context;
		this.isShowingWorkoutInTheList = isShowingWorkoutInTheList;

	}

	@Override
	public int getGroupCount() {
		return ProfileSubDirs.values().length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are counted by group type only, not by data: a group with missing data still
		// reports one child, while getGroupView hides its row.
		ProfileSubDirs item = (ProfileSubDirs) getGroup(groupPosition);
		switch (item) {
		case ABOUT_ME:
		case REWARDS:
		case LEVEL:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {

		return ProfileSubDirs.values()[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the data behind the single child, or null when it is absent. An empty biography
		// or an empty achievement list counts as absent.
		Object object = null;
		ProfileSubDirs item = (ProfileSubDirs) getGroup(groupPosition);
		switch (item) {
		case ABOUT_ME:
			object = userDTO == null || TextUtils.isEmpty(userDTO.getBiography()) ? null : getUserDTO().getBiography();
			break;
		case REWARDS:
			object = achievements == null || achievements.size() <= 0 ? null : achievements;
			break;
		case LEVEL:
			object = userDTO == null || userDTO.getActivity() == null ? null : userDTO.getActivity();
			break;
		default:
			object = null;
		}
		return object;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions serve as ids; the group list is the fixed enum order.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row.
		View view = View.inflate(context, R.layout.me_subdirs_list_item, null);

		TextView dirTitle = (TextView) view.findViewById(R.id.me_subdir_title);
		ImageView dirIcon = (ImageView) view.findViewById(R.id.me_subdir_icon);

		dirTitle.setText(((ProfileSubDirs) getGroup(groupPosition)).getTitle());
		dirIcon.setImageDrawable(((ProfileSubDirs) getGroup(groupPosition)).getIcon());
		ImageView dirExpandIndicator = (ImageView) view.findViewById(R.id.expander_indicator);
		// Groups without data are replaced by a plain View set to GONE so the row takes no space.
		// These checks mirror those in getChild, except WORKOUTS, which depends on the constructor
		// flag.
		switch ((ProfileSubDirs) getGroup(groupPosition)) {
		case ABOUT_ME:
			if (userDTO == null || TextUtils.isEmpty(userDTO.getBiography())) {
				view = new View(context);
				view.setVisibility(View.GONE);
			}
			break;
		case REWARDS:
			if (achievements == null || achievements.size() == 0) {
				view = new View(context);
				view.setVisibility(View.GONE);
			}
			break;
		case LEVEL:
			if (userDTO == null || userDTO.getActivity() == null) {
				view = new View(context);
				view.setVisibility(View.GONE);
			}
			break;
		case WORKOUTS:
			if (!isShowingWorkoutInTheList) {
				view = new View(context);
				view.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		// The indicator shows the expanded or collapsed icon only for groups with a child. Others
		// are set INVISIBLE, which still keeps its layout space.
		if (getChildrenCount(groupPosition) > 0) {
			dirExpandIndicator.setVisibility(View.VISIBLE);
			dirExpandIndicator
					.setImageResource(isExpanded ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized);
		} else {
			dirExpandIndicator.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = null;
		ProfileSubDirs item = (ProfileSubDirs) getGroup(groupPosition);
		switch (item) {
		case ABOUT_ME:
			view = getAboutMeView();
			break;
		case REWARDS:
			view = getRewardsView();
			break;
		case LEVEL:
			view = getLevelView();
			break;
		// Groups without children report zero, so the list does not ask for their child view.
		default:
			view = null;
		}
		return view;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// The group position equals the enum ordinal because getGroup indexes values() by
		// position.
		if (groupPosition == ProfileSubDirs.LEVEL.ordinal()) {
			animateBalls = true;
		} else {
			animateBalls = false;
		}
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		if (groupPosition == ProfileSubDirs.LEVEL.ordinal()) {
			animateBalls = true;
		} else {
			animateBalls = false;
		}
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public UserDTO getUserDTO() {
		return userDTO;
	}

	public void setUserDTO(UserDTO userDTO) {
		this.userDTO = userDTO;
	}

	public List<AchievementDTO> getAchievements() {
		return achievements;
	}

	public void setAchievements(List<AchievementDTO> achievements) {
		this.achievements = achievements;
	}

	/**
	 * Only reached for a group with a non-empty biography, so userDTO is set. The link checks also
	 * need getLinks to return an object.
	 */
	private View getAboutMeView() {

		View view = View.inflate(context, R.layout.profile_about_partition, null);

		TextView aboutText = (TextView) view.findViewById(R.id.about_me_text);
		aboutText.setText(userDTO.getBiography());

		ImageView twitterImg = (ImageView) view.findViewById(R.id.about_me_twitter_image);
		ImageView facebookImg = (ImageView) view.findViewById(R.id.about_me_facebook_image);
		ImageView blogImg = (ImageView) view.findViewById(R.id.about_me_blog_image);

		if (TextUtils.isEmpty(userDTO.getLinks().getTWITTER())) {
			twitterImg.setVisibility(View.GONE);
		} else {
			// The listener reads the userDTO field at click time, so a later setUserDTO changes
			// which link opens.
			twitterImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openInBrowser(userDTO.getLinks().getTWITTER());
				}
			});
		}

		if (TextUtils.isEmpty(userDTO.getLinks().getFB())) {
			facebookImg.setVisibility(View.GONE);
		} else {
			facebookImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openInBrowser(userDTO.getLinks().getFB());
				}
			});
		}

		if (TextUtils.isEmpty(userDTO.getLinks().getBLOG())) {
			blogImg.setVisibility(View.GONE);
		} else {
			blogImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openInBrowser(userDTO.getLinks().getBLOG());
				}
			});
		}

		return view;
	}

	private void openInBrowser(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			// No app can open this link; the tap is ignored.
		}
	}

	/**
	 * A new RewardsAdapter is filled with the whole achievement list on each call, so the grid
	 * shows the list as it is when the child view is built.
	 */
	private View getRewardsView() {
		LinearLayout view = (LinearLayout) View.inflate(context, R.layout.rewards_grid, null);
		ExpandableHeightGridView grid = (ExpandableHeightGridView) view.findViewById(R.id.profile_rewards_grid);

		RewardsAdapter adapter = new RewardsAdapter(context);
		adapter.addAll(achievements);

		grid.setAdapter(adapter);
		grid.setExpanded(true);

		return view;
	}

	private View getLevelView() {

		LinearLayout levelView = (LinearLayout) View.inflate(context, R.layout.profile_level_holder, null);

		List<TextView> balls = new ArrayList<TextView>();

		balls.add((TextView) levelView.findViewById(R.id.level_ball_1));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_2));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_3));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_4));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_5));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_6));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_7));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_8));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_9));
		balls.add((TextView) levelView.findViewById(R.id.level_ball_10));

		// Level works as a 0-based ball index: level 3 fills balls 0 to 2, half-fills ball 3 and
		// leaves the rest empty. A level of 10 or more fills all ten.
		int halfFilledNumber = userDTO.getActivity().getLevel();

		float targetValue;

		// Each ball TextView gets a ProgressBar with the same layout params, placed in its
		// FrameLayout parent. The text is then brought to front so the number is drawn over the
		// fill.
		for (int i = 0; i < balls.size(); i++) {

			ProgressBar ball = getProgressBar();

			ball.setLayoutParams(balls.get(i).getLayoutParams());
			FrameLayout parent = (FrameLayout) balls.get(i).getParent();
			parent.addView(ball);

			if (i == halfFilledNumber) {

				// The fill is the share of this level's points: 30 current and 70 to next gives 30
				// * 100 / (70 + 30) = 30%.
				targetValue = userDTO.getActivity().getActivityPointsOfCurrentLevel()
						* HUNDRED_PERCENT
						/ (userDTO.getActivity().getActivityPointsToNextLevel() + userDTO
								.getActivity().getActivityPointsOfCurrentLevel());

			} else if (i < halfFilledNumber) {

				// Full balls get white text over the solid fill.
				balls.get(i).setTextColor(context.getResources().getColor(R.color.white));
				targetValue = HUNDRED_PERCENT;

			} else {
				targetValue = ZERO_PERCENT;
			}

			ProgressBarAnimation anim = new ProgressBarAnimation(ball, ZERO_PERCENT, targetValue);
			anim.setDuration(DURATION_MILLIS);

			// Without animation the final value is set at once; the animation itself starts at
			// zero.
			if (animateBalls) {
				ball.startAnimation(anim);
			} else {
				ball.setProgress((int) targetValue);
			}
			balls.get(i).bringToFront();
		}

		return levelView;
	}

	private ProgressBar getProgressBar() {

		Drawable background = context.getResources().getDrawable(R.drawable.blue_stroke_ball);
		Drawable progress = context.getResources().getDrawable(R.drawable.blue_solid_ball);
		// The solid ball is clipped from the left, so progress 30 of the default maximum 100
		// reveals its left 30%.
		ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

		LayerDrawable layerList = new LayerDrawable(new Drawable[] { background, clipProgress });

		// These ids tell ProgressBar which layer is the track and which to clip by progress.
		layerList.setId(0, android.R.id.background);
		layerList.setId(1, android.R.id.progress);

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		progressBar.setProgressDrawable(layerList);

		return progressBar;
	}
}
