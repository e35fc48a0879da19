/*
 * Shows the challenge overview screen: a pager of up to five open challenges with details of the
 * selected one, plus lists of participating, open and finished challenges. Each onResume starts
 * two challenge tasks, one for open challenges in every scope and one for participating ones.
 * Their success callbacks fill the pager and the list holders, then hide each block whose holder
 * ended up empty. The participating result is kept so that a click in any list or on a pager page
 * tells the details activity whether the user already takes part. The tasks may finish in either
 * order, so isParticipating sees only what has arrived.
 */
package ch.ergon.feature.competition.newgui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.gui.widget.SimpleViewPagerIndicator;
import ch.ergon.core.utils.DateUtils;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.activity.STActivity;
import ch.ergon.feature.activity.STActivityManager;
import ch.ergon.feature.competition.communication.STChallengesTask;
import ch.ergon.feature.competition.entity.ChallengeDTO;
import ch.ergon.feature.competition.entity.ChallengeScope;
import ch.ergon.feature.competition.entity.ChallengeState;
import ch.ergon.feature.competition.newgui.adapters.ChallengePagerAdapter;
import ch.ergon.feature.competition.newgui.widget.STRemoteChallengeImage;

import com.actionbarsherlock.app.SherlockFragment;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

public class STChallengeOverviewFragment extends SherlockFragment {
    /**
     * Caps the pager; with 8 open challenges only the first 5 become pages, and all 8 still appear
     * in the available list.
     */
    private static final int MAX_CHALLENGES_IN_PAGER = 5;
    /**
     * Filter passed as the first task parameter to request open challenges.
     */
    private static final String OPEN_FILTER_PARAM = "OPEN";
    /**
     * Filter that requests the challenges the user takes part in.
     */
    private static final String PARTICIPATING_FILTER_PARAM = "PARTICIPATING";
    private View root;
    private TextView challengeTitleText;
    private TextView challengeTypeText;
    private TextView challengeStartText;
    private TextView challengeEndText;
    private LinearLayout acceptedHolder;
    private LinearLayout availableHolder;
    private LinearLayout finishedHolder;
    private ViewPager pager;
    private ChallengePagerAdapter pagerAdapter;
    private SimpleViewPagerIndicator pageIndicator;
    /**
     * Rebuilt from scratch on each open-challenge result; page positions index into it, so it must
     * stay in step with the adapter's pages.
     */
    private List<ChallengeDTO> pagerChallenges = new ArrayList<ChallengeDTO>();
    /**
     * Challenge whose details show above the lists. It stays null until a pager build finds at
     * least one challenge, and it keeps its old value when a later result is empty.
     */
    private ChallengeDTO selectedChallenge;

    private View acceptedBlock;
    private View availableBlock;
    private View finishedBlock;
    /**
     * Null until the participating task succeeds; until then isParticipating answers false for
     * every challenge.
     */
    private List<ChallengeDTO> participatingChallenges;
    private List<ChallengeDTO> openChallenges;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getSherlockActivity().getActionBar().setTitle(getString(R.string.challenges_competition_ab_title));
        root = inflater.inflate(R.layout.challenge_overview_fragment, null);
        // Fields must be bound before any task result arrives, because the callbacks write into
        // these holders; onResume runs after onCreateView, so the order holds.
        bindViews();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the details screen reloads both lists; updateGui
        // clears each holder first, so entries are not duplicated.
        runTasks();
    }

    private void runTasks() {
        // The second execute argument is an array of all five scope names, so open challenges are
        // requested from every scope.
        new STChallengesTask(getSherlockActivity(), getString(R.string.any_please_wait), new STObservableAsyncTask.TaskSuccessListener<List<ChallengeDTO>>() {
            @Override
            public void onTaskSuccess(List<ChallengeDTO> result) {
                openChallenges = result;
                pagerChallenges = new ArrayList<ChallengeDTO>();
                // The size check after each add stops at the fifth challenge; a result of 3
                // challenges yields 3 pages.
                for (ChallengeDTO challenge : result) {
                    pagerChallenges.add(challenge);
                    if (pagerChallenges.size() == MAX_CHALLENGES_IN_PAGER) {
                        break;
                    }
                }
                updatePager();
                // The available list shows the whole result, including the challenges already in
                // the pager.
                updateGui(result, availableHolder);
                // The finished holder is filled by the other task, so this checks it with whatever
                // that task has delivered so far.
                checkAvailableAndFinishedHolders();
            }

        }, STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity())).execute(OPEN_FILTER_PARAM, new String[]{ChallengeScope.GLOBAL.name(), ChallengeScope.PUBLIC.name(),
                ChallengeScope.FRIENDS.name(), ChallengeScope.INVITEES.name(), ChallengeScope.GROUP.name()});
        // Uses the constructor without a progress message, so only the open-challenge task is
        // given the please-wait text.
        new STChallengesTask(getSherlockActivity(), new STObservableAsyncTask.TaskSuccessListener<List<ChallengeDTO>>() {
            @Override
            public void onTaskSuccess(List<ChallengeDTO> result) {
                participatingChallenges = result;
                updateGui(result, acceptedHolder);
                // Finished challenges come only from the participating result, so finished
                // challenges the user never joined are not listed.
                updateGuiFinished(result, finishedHolder);
                // Both checks run here because this callback changes the accepted holder and the
                // finished holder.
                checkParticipatingHolder();
                checkAvailableAndFinishedHolders();
            }

        }, STErrorHandleUtils.getCommonWebErrorListener(getSherlockActivity())).execute(PARTICIPATING_FILTER_PARAM);
    }

    private void checkParticipatingHolder() {
        // Hides the whole block, not just the holder, when no entry was added.
        if (acceptedHolder.getChildCount() == 0) {
            acceptedBlock.setVisibility(View.GONE);
        } else {
            acceptedBlock.setVisibility(View.VISIBLE);
        }
    }

    private void checkAvailableAndFinishedHolders() {
        if (availableHolder.getChildCount() == 0) {
            availableBlock.setVisibility(View.GONE);
        } else {
            availableBlock.setVisibility(View.VISIBLE);
        }
        if (finishedHolder.getChildCount() == 0) {
            finishedBlock.setVisibility(View.GONE);
        } else {
            finishedBlock.setVisibility(View.VISIBLE);
        }
    }

    private void updateGuiFinished(List<ChallengeDTO> challenges, LinearLayout finishedHolder) {
        List<ChallengeDTO> finishedChallenges = new ArrayList<ChallengeDTO>();
        for (ChallengeDTO c : challenges) {
            // Calls equals on the state, so a challenge with a null state throws
            // NullPointerException.
            if (c.getState().equals(ChallengeState.FINISHED)) {
                finishedChallenges.add(c);
            }
        }
        // Reuses updateGui, which clears the holder first, so the finished list mirrors the latest
        // participating result.
        updateGui(finishedChallenges, finishedHolder);
    }

    private void updatePager() {
        List<STRemoteImage> pages = new ArrayList<STRemoteImage>();
        for (final ChallengeDTO challenge : pagerChallenges) {
            STRemoteChallengeImage page = new STRemoteChallengeImage(getSherlockActivity());
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page captures its own final challenge, and the participation check runs
                    // at click time against the latest participating list.
                    ChallengeDetailsActivity.start(getSherlockActivity(), challenge, isParticipating(challenge));
                }
            });
            // The picture path puts the owner's user reference first and the challenge id second;
            // a challenge without an owner throws here.
            page.setImageUri(String.format("https://www.fitness-service.example//restapi/users/%1$s/challenges/%2$s/picture", challenge.getOwner().getUserRef(), challenge.getId()));
            pages.add(page);
        }

        // A new adapter replaces all pages at once, and the indicator is rebound so its dots match
        // the new count.
        pagerAdapter = new ChallengePagerAdapter(pages);
        pager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(pager);
        pageIndicator.notifyDataSetChanged();
        if (pagerChallenges != null && pagerChallenges.size() > 0) {
            selectedChallenge = pagerChallenges.get(0);
        }

        // The listener is set on the indicator rather than the pager, and it maps each selected
        // position back to a challenge.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (pagerChallenges != null) {
                    // position indexes pagerChallenges directly, which is valid because the pages
                    // were built from this list in the same order.
                    selectedChallenge = pagerChallenges.get(position);
                    updateSelectedChallengeGui();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Fills the detail texts for the first challenge right after a rebuild; on an empty result
        // the previous selection stays on screen.
        updateSelectedChallengeGui();
    }

    private void bindViews() {
        challengeTitleText = (TextView) root.findViewById(R.id.challenges_selected_mame);
        challengeTypeText = (TextView) root.findViewById(R.id.challenge_type_text);
        challengeStartText = (TextView) root.findViewById(R.id.challenge_start_text);
        challengeEndText = (TextView) root.findViewById(R.id.challenge_end_text);
        acceptedHolder = (LinearLayout) root.findViewById(R.id.challenge_accepted_holder);
        availableHolder = (LinearLayout) root.findViewById(R.id.challenge_available_holder);
        finishedHolder = (LinearLayout) root.findViewById(R.id.challenge_finished_holder);
        pager = (ViewPager) root.findViewById(R.id.challenge_pager);
        // An empty adapter is set at once, so the pager already has one before any result arrives.
        pagerAdapter = new ChallengePagerAdapter(new ArrayList<STRemoteImage>());
        pager.setAdapter(pagerAdapter);
        pageIndicator = (SimpleViewPagerIndicator) root.findViewById(R.id.page_indicator);
        acceptedBlock = root.findViewById(R.id.accepted_block);
        availableBlock = root.findViewById(R.id.available_block);
        finishedBlock = root.findViewById(R.id.finished_block);
    }

    private void updateGui(List<ChallengeDTO> challenges, LinearLayout holder) {
        // Clearing first makes each call a full rebuild, so repeated results never stack up
        // entries.
        holder.removeAllViews();
        for (final ChallengeDTO challenge : challenges) {
            View challengeView = View.inflate(getSherlockActivity(), R.layout.challenge_list_entry, null);
            TextView challengeItemName = (TextView) challengeView.findViewById(R.id.challenge_item_name);
            TextView challengeItemType = (TextView) challengeView.findViewById(R.id.challenge_item_type);
            TextView challengeItemParticipants = (TextView) challengeView.findViewById(R.id.challenge_item_participants);
            STRemoteChallengeImage challengeItemIcon = (STRemoteChallengeImage) challengeView.findViewById(R.id.challenge_itemtype_icon);
            String domain = challenge.getDomain();
            // Icon choice: domain STEPS always uses WALKING, and any other domain without a known
            // activity falls back to GYM; a null domain throws on equals.
            STActivity activity = STActivityManager.getInstance().getActivityFromKey(domain);
            if (domain.equals("STEPS")) {
                activity = STActivityManager.getInstance().getActivityFromKey("WALKING");
            } else if (activity == null) {
                activity = STActivityManager.getInstance().getActivityFromKey("GYM");
            }
            // Resolves the drawable by the activity's icon name at run time; getIdentifier returns
            // 0 when no drawable has that name.
            challengeItemIcon.setImageResource(getResources().getIdentifier(activity.getActivityIconName(), "drawable", getActivity().getPackageName()));
            challengeItemName.setText(challenge.getName());
            // Only SINGLE and TEAM set a label; with no default branch, any other value leaves the
            // layout's text unchanged.
            switch (challenge.getType()) {
                case SINGLE:
                    challengeItemType.setText(getString(R.string.challenges_individual_label));
                    break;
                case TEAM:
                    challengeItemType.setText(getString(R.string.challenges_team_label));
                    break;
            }
            // For example, a count of 12 shows "12 " followed by the localized participants label.
            challengeItemParticipants.setText(String.valueOf(challenge.getCount()) + " " + getString(R.string.challenge_participants_label));
            challengeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChallengeDetailsActivity.start(getSherlockActivity(), challenge, isParticipating(challenge));
                }
            });
            holder.addView(challengeView);
        }
    }

    /**
     * Matches by id with equals, so a challenge from the open list counts when the same id appears
     * in the participating list; this is a linear scan.
     */
    private boolean isParticipating(ChallengeDTO challenge) {
        if (participatingChallenges != null) {
            for (ChallengeDTO c : participatingChallenges) {
                if (c.getId().equals(challenge.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateSelectedChallengeGui() {
        // Guards the case where no pager result has yet contained a challenge.
        if (selectedChallenge != null) {
            challengeTitleText.setText(selectedChallenge.getName());
            // Shows the raw enum name, such as PUBLIC, followed by a localized word.
            challengeTypeText.setText(selectedChallenge.getScope().name() + " " + getString(R.string.challenge_small));
            // Start and end are second-based values that DateUtils formats into day, month, hour
            // and minute.
            challengeStartText.setText(DateUtils.formatDateDMHmFromSeconds(selectedChallenge.getStart()));
            challengeEndText.setText(DateUtils.formatDateDMHmFromSeconds(selectedChallenge.getEnd()));
        }
    }
}
