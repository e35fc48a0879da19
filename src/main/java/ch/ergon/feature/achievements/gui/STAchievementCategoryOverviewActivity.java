/*
 * Shows the achievements of one category. onCreate reads the category name and title from the
 * intent extras, sets the layout and, when online, starts a status task with this activity as
 * delegate. The task stores the fetched list through achievementStatusProcessFinish inside
 * process, before the task returns. The success listener then calls feedData, which sorts that
 * list and adds a progress row for each non-PIN status in the category. feedData also collects
 * earned PINs into a grid placed after the rows.
 */
package ch.ergon.feature.achievements.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.core.gui.widget.ExpandableHeightGridView;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.achievements.communication.AsyncAchievementsStatusResponse;
import ch.ergon.feature.achievements.communication.STAchievementStatusResponse;
import ch.ergon.feature.achievements.communication.STGetAchievementStatusTask;
import ch.ergon.feature.healthscore.entity.AchievementDTO;
import ch.ergon.feature.healthscore.entity.Link;
import ch.ergon.feature.healthscore.entity.ProgressDTO;
import ch.ergon.feature.healthscore.entity.RewardType;
import ch.ergon.feature.healthscore.newgui.adapters.RewardsAdapter;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class STAchievementCategoryOverviewActivity extends BaseActivity implements AsyncAchievementsStatusResponse {

	private LinearLayout achievementsList;
	/**
	 * Null until the task's delegate call, and set to null again by a failed request.
	 */
	private List<STAchievementStatusResponse.STAchievementStatus> statusList;
	private String categoryName = "";
	private String categoryTitle = "";

	/**
	 * Created once in onCreate; feedData only appends to it and never clears it.
	 */
	private List<AchievementDTO> pinList;

	public final static String KEY_CATEGORY_NAME = "categoryName";
	public final static String KEY_TITLE = "title";
	public final static String KEY_PIN = "PIN";

	/**
	 * The bundle should hold KEY_CATEGORY_NAME and KEY_TITLE, because onCreate reads both from the
	 * extras.
	 */
	public static void start(Context from, Bundle arguments) {
		Intent launchIntent = new Intent(from, STAchievementCategoryOverviewActivity.class);
		launchIntent.putExtras(arguments);
		from.startActivity(launchIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pinList = new ArrayList<AchievementDTO>();
		// Requires extras on the intent; start supplies them by copying its bundle.
		categoryName = getIntent().getExtras().getString(KEY_CATEGORY_NAME);
		categoryTitle = getIntent().getExtras().getString(KEY_TITLE);

		setContentView(R.layout.me_achivements_layout);
		actionBar.setTitle(categoryTitle);

		achievementsList = (LinearLayout) findViewById(R.id.me_achievements_list);

		// Runs after achievementsList is looked up, so feedData has a container to fill.
		getAchievementsStatus();
	}

	// OkListener
	STObservableAsyncTask.TaskSuccessListener okGetListener = new STObservableAsyncTask.TaskSuccessListener() {

		// THIS GETS INVOKED AFTER THE TASK HAS BEEN PERFORMED SUCCESSFULLY
		public void onTaskSuccess(Object result) {

			// Depends on statusList having been set by achievementStatusProcessFinish, which the
			// task calls inside process.
			feedData();

		}
	};

	// NoListener
	STObservableAsyncTask.TaskFailureListener noGetListener = new STObservableAsyncTask.TaskFailureListener() {
		public void onTaskFailure(Throwable throwable) {
			// Failures are only logged, so the list stays empty.
			throwable.printStackTrace();
		}
	};

	@Override
	public void achievementStatusProcessFinish(List<STAchievementStatusResponse.STAchievementStatus> output) {
		statusList = output;
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes() {
		return false;
	}

	/**
	 * Builds a grid of the collected pins. It is disabled so its cells do not respond to touches.
	 */
	private View getRewardsView() {
		LinearLayout rewardsGridLayout = (LinearLayout) View.inflate(this, R.layout.rewards_grid, null);
		ExpandableHeightGridView gridView = (ExpandableHeightGridView) rewardsGridLayout.findViewById(R.id.profile_rewards_grid);
		RewardsAdapter gridAdapter = new RewardsAdapter(this);
		gridAdapter.addAll(pinList);
		gridView.setAdapter(gridAdapter);
		gridView.setExpanded(true);
		gridView.setEnabled(false);
		return rewardsGridLayout;
	}

	/**
	 * Convenient method for adding data to this activity
	 */
	private void feedData() {

		if (achievementsList != null) {
			achievementsList.removeAllViews();
			// Sorts in place by the status type's own natural order, which sets the order of the
			// rows.
			Collections.sort(statusList);
			for (int i = 0; i < statusList.size(); i++) {
				STAchievementStatusResponse.STAchievementStatus achievementStatus = statusList.get(i);
				// Null entries and statuses from other categories are skipped.
				if (achievementStatus != null && achievementStatus.getCategory().equals(categoryName)) {
					// PIN rewards go to the grid; every other reward type becomes a row.
					if (achievementStatus.getRewardType().equals("PIN")) {
						// Only pins with a positive earned time are shown; unearned pins are
						// dropped.
						if (achievementStatus.getEarnedAt() > 0) {

							// collect the earned pins for the rewards grid
							AchievementDTO aDTO = new AchievementDTO();
							aDTO.setCategory(achievementStatus.getCategory());
							aDTO.setDescription(achievementStatus.getDescription());
							aDTO.setEarnedAt(achievementStatus.getEarnedAt());

							Link icon = new Link();
							icon.setHref(achievementStatus.getIcon_hRef());

							aDTO.setIcon(icon);
							aDTO.setId(achievementStatus.getId());
							aDTO.setPoints(achievementStatus.getPoints());
							ProgressDTO progressDTO = new ProgressDTO();
							progressDTO.setCurrentValue(achievementStatus.getProgressCurrentValue());
							progressDTO.setReachedAt(achievementStatus.getProgressReachedAt());
							progressDTO.setTargetValue(achievementStatus.getProgressTargetValue());
							progressDTO.setValueFormat(achievementStatus.getProgressValueFormat());
							aDTO.setProgress(progressDTO);
							Link rewardsIconLink = new Link();
							rewardsIconLink.setHref(achievementStatus.getRewardIcon());
							aDTO.setRewardIcon(rewardsIconLink);
							aDTO.setRewardType(RewardType.PIN);
							pinList.add(aDTO);
						}
					} else {

						STAchievementItem aItem = new STAchievementItem(this, achievementStatus);
						// Logs the title with its completion ratio, for example 0.75 when 3 of 4
						// is reached.
						Log.i(aItem.getTitleTextString(), String.valueOf(aItem.getCompletionValue()));
						// adding items to the list.
						achievementsList.addView(aItem);
					}
				}
			}
			// The grid comes after all rows and only when at least one pin was earned.
			if (!pinList.isEmpty()) {
				achievementsList.addView(getRewardsView());
			}
		}
	}

	private void getAchievementsStatus() {
		// When offline, no task starts and feedData never runs, so the screen stays empty.
		if (STReachability.isOnline()) {
			STGetAchievementStatusTask achievementsTask = new STGetAchievementStatusTask(this, getString(R.string.onboarding_userInfo_loading),
					okGetListener, noGetListener);
			// Set this class as the delegate.
			achievementsTask.delegate = this;
			// The delegate is assigned above because process calls it unconditionally.
			achievementsTask.execute();
		}
	}
}
