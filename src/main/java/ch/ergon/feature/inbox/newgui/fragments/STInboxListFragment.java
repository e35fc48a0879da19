/*
 * Shows one inbox category from the shared STInboxMessageManager and lets the user refresh it by
 * pulling, dismiss messages by swiping with an undo option, and open a message on a screen chosen
 * by its type. A refresh fetches the current message ids, loads details only for ids missing
 * locally, deletes local messages that are no longer listed, and rebuilds the adapter through
 * updateList. The adapter and the manager are assigned in onViewCreated, and updateList, the
 * listeners and onResume all depend on them. Each time the fragment resumes, it also re-sends
 * answered messages and removes them from the list.
 */
package ch.ergon.feature.inbox.newgui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ch.ergon.STApplication;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.gui.STDefaultTaskFailureListener;
import ch.ergon.core.gui.STToastHelper;
import ch.ergon.core.gui.adapters.STAdapterItemsSource;
import ch.ergon.core.gui.widget.EnhancedListView;
import ch.ergon.core.services.STNotificationManager;
import ch.ergon.core.services.STReachability;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.achievements.gui.STAchievementCategoryOverviewActivity;
import ch.ergon.feature.competition.newgui.ChallengeDetailsActivity;
import ch.ergon.feature.healthscore.newgui.activities.STStressOverviewActivity;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.achievement.entity.STAchievement;
import ch.ergon.feature.inbox.communication.STDiscardMessageTask;
import ch.ergon.feature.inbox.communication.STGetDetailedMessagesTask;
import ch.ergon.feature.inbox.communication.STGetMessagesTask;
import ch.ergon.feature.inbox.communication.STUploadAnswerManager;
import ch.ergon.feature.inbox.entity.STChallengeInvitation;
import ch.ergon.feature.inbox.entity.STChallengeRelatedInbox;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STNewsCommentedInbox;
import ch.ergon.feature.inbox.entity.STNotifications;
import ch.ergon.feature.inbox.gui.ConfirmEmailInboxActivity;
import ch.ergon.feature.inbox.newgui.activities.STFriendRequestDetailsActivityNew;
import ch.ergon.feature.inbox.newgui.adapters.STInboxListAdapter;
import ch.ergon.feature.inbox.questionnaire.gui.STNutritionMainActivity;
import ch.ergon.feature.inbox.stress.communication.STHRVMeasurementPrompt;
import ch.ergon.feature.inbox.stress.communication.STPhoneMeasurementTask;
import ch.ergon.feature.inbox.stress.communication.STVoiceRecordingPrompt;
import ch.ergon.feature.inbox.stress.hrvrecording.STHRVUploadingTask;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerHRVNewPromptActivity;
import ch.ergon.feature.inbox.stress.newgui.STStressTrackerNewVoicePromptActivity;
import ch.ergon.feature.inbox.stress.voicerecording.STVoiceUploadingTask;
import ch.ergon.feature.news.communication.STGetNewsTask;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.news.gui.STNewsDetailsActivity;
import ch.ergon.feature.settings.STUserSettings;
import ch.ergon.feature.workout.newgui.details.STWorkoutOverviewActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class STInboxListFragment extends SherlockFragment implements OnRefreshListener {

    private EnhancedListView eList;
    private STInboxListAdapter listAdapter;
    private STInboxMessageManager messageManager;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Read from the arguments in onAttach. It chooses the action bar title and decides which
     * messages updateList keeps.
     */
    private STSyncEntityType categoryType;

    /**
     * Gives index-based access to the manager's messages. It reads messageManager each time it is
     * called, so it only works once onViewCreated has set that field. getItemId parses the id with
     * Long.valueOf, which throws NumberFormatException for an id that is not numeric.
     */
    private final STAdapterItemsSource<STInboxMessage> messagesSource = new STAdapterItemsSource<STInboxMessage>() {

        @Override
        public int getItemsCount() {
            return messageManager.getSize();
        }

        @Override
        public long getItemId(int index) {
            return Long.valueOf(messageManager.getMessage(index).getId());
        }

        @Override
        public STInboxMessage getItem(int index) {
            return messageManager.getMessage(index);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments must be present and must hold an STSyncEntityType under "comments_tag"; a
        // missing value makes the switch below throw a NullPointerException.
        categoryType = (STSyncEntityType) getArguments().getSerializable("comments_tag");
        String actionBarTitle;
        // Only PRIVATE_MESSAGE and NEWS_COMMENTED have their own titles. Every other category type
        // is shown as alerts, which matches how updateList groups all other types together.
        switch (categoryType) {
            case PRIVATE_MESSAGE:
                actionBarTitle = getString(R.string.inbox_private_messages_title);
                break;
            case NEWS_COMMENTED:
                actionBarTitle = getString(R.string.inbox_comments_title);
                break;
            default:
                actionBarTitle = getString(R.string.inbox_alerts_title);
                break;
        }
        getSherlockActivity().getSupportActionBar().setTitle(actionBarTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inbox_list, null);
        eList = (EnhancedListView) root.findViewById(R.id.inbox_enhanced_list);
        eList.setEmptyView(root.findViewById(android.R.id.empty));
        // Friend requests cannot be swiped away; every other type can be.
        eList.setShouldSwipeCallback(new EnhancedListView.OnShouldSwipeCallback() {
            @Override
            public boolean onShouldSwipe(EnhancedListView listView, int position) {
                STInboxMessage message = listAdapter.getItem(position);
                switch (message.getType()) {
                    case FRIEND_REQUEST:
                        return false;
                    default:
                        return true;
                }
            }
        });
        eList.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                // The message is looked up by its position before it is removed, because undo
                // reinserts it at that same position.
                final STInboxMessage message = listAdapter.getItem(position);
                // The discard request is sent only once the undo chance is over (discard() below).
                final STDiscardMessageTask disagardTask = new STDiscardMessageTask(getSherlockActivity(), message, null, false, null, null, null);
                // The message is removed and hidden locally right away, so updateList() will not
                // bring it back while the undo button shows and the discard runs.
                listAdapter.remove(message);
                message.hide();
                listAdapter.notifyDataSetChanged();
                // Undo puts the message back where it was, un-hides it and cancels the discard
                // task that has not yet run. Discard runs the task only when the user has not
                // undone the swipe.
                return new EnhancedListView.Undoable() {
                    @Override
                    public void undo() {
                        listAdapter.insert(message, position);
                        message.unHide();
                        disagardTask.cancel(true);
                        listAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void discard() {
                        disagardTask.execute();
                    }
                };
            }
        });
        // Swipe-to-dismiss is turned on only after both callbacks are in place.
        eList.enableSwipeToDismiss();
        pullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
        // Only the list can start a pull, and the pull reports to this fragment through
        // onRefreshStarted.
        ActionBarPullToRefresh.from(getActivity())
                .theseChildrenArePullable(new int[]{R.id.inbox_enhanced_list})
                .listener(this)
                .setup(pullToRefreshLayout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before updateList, because messagesSource reads this field.
        messageManager = STInboxMessageManager.getInstance();
        listAdapter = new STInboxListAdapter(getActivity());
        eList.setAdapter(listAdapter);
        // Fills the list from local data straight away, before any network refresh has finished.
        updateList();

        eList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Each branch opens the screen for the message's type. The challenge, stress
                // alert, invitation, comment, achievement and default branches mark the message as
                // read here; the other branches leave its read state unchanged.
                final STInboxMessage selectedMessage = listAdapter.getItem(position);
                final STSyncEntityType messageType = selectedMessage.getType();
                switch (messageType) {
                    case CHALLENGE_BEGIN:
                    case CHALLENGE_ENDING:
                    case CHALLENGE_FINISHED:
                    case CHALLENGE_RANKING_UPDATE:
                    case NEWS_CHALLANGE_ACCEPTED:
                    case NEWS_CHALLANGE_NEW:
                    case NEWS_CHALLANGE_WON:
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        // These types must be STChallengeRelatedInbox instances, or the cast
                        // throws a ClassCastException.
                        STChallengeRelatedInbox challengeRelatedInbox = (STChallengeRelatedInbox) selectedMessage;
                        ChallengeDetailsActivity.startFromInbox(getSherlockActivity(), challengeRelatedInbox.getOwner(),
                                challengeRelatedInbox.getChallengeId());
                        break;
                    case VOICE_RECORDING_PROMPT:
                        STStressTrackerNewVoicePromptActivity.start(getSherlockActivity(), selectedMessage.getId());
                        break;
                    case HRV_PROMPT:
                        STStressTrackerHRVNewPromptActivity.start(getSherlockActivity(), selectedMessage.getId());
                        break;
                    case STRESS_INACTIVITY:
                    case STRESS_HIGH_ALERT:
                        STStressOverviewActivity.start(getSherlockActivity());
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        break;
                    // NUTRITION_QUESTION_SET and STRESS_QUESTION_SET both end up opening
                    // STNutritionMainActivity with the message id.
                    case NUTRITION_QUESTION_SET:
                        startNutritionCoach(selectedMessage);
                        break;
                    case CONFIRM_EMAIL:
                        ConfirmEmailInboxActivity.start(getSherlockActivity(), selectedMessage.getId());
                        break;
                    case STRESS_QUESTION_SET:
                        startQuestioning(selectedMessage);
                        break;
                    case CHALLENGE_INVITATION_RESPONSE:
                    case CHALLENGE_INVITATION:
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        // Invitations pass the sender reference as the owner, while the other
                        // challenge types use getOwner().
                        ChallengeDetailsActivity.startFromInbox(getSherlockActivity(), selectedMessage.getSenderRef(),
                                ((STChallengeInvitation) selectedMessage).getChallengeId());
                        break;
                    case FRIEND_REQUEST:
                        // Opening a friend request needs a connection. When offline, the user gets
                        // a dialog and no screen opens.
                        if (STReachability.isOnline()) {
                            Intent intent = new Intent(STApplication.getAppContext(), STFriendRequestDetailsActivityNew.class);
                            intent.putExtra("message_id", selectedMessage.getId());
                            startActivity(intent);
                        } else {
                            Dialog hsFailureDialog = new AlertDialog.Builder(getSherlockActivity())
                                    .setTitle(R.string.server_error_title)
                                    .setMessage(R.string.internet_connection_needed)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create();
                            hsFailureDialog.show();
                        }
                        break;
                    case NEWS_COMMENTED:
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        // The news is fetched before navigating, and the success callback then
                        // looks up the commented item by its id in STNewsManager. The callback and
                        // the request both cast the message to STNewsCommentedInbox.
                        STGetNewsTask task = new STGetNewsTask(getSherlockActivity(), getString(R.string.any_please_wait), "ALL", "ALL",
                                new STObservableAsyncTask.TaskSuccessListener<Void>() {
                                    @Override
                                    public void onTaskSuccess(Void result) {
                                        STNewsItem commentedNewsItem = STNewsManager.getInstance().getNewsItemById(((STNewsCommentedInbox) selectedMessage).getNewsItemId());
                                        if (commentedNewsItem.getType() == STSyncEntityType.NEWS_WORKOUT) {
                                            // The workout id is the item's time divided by 1000 as
                                            // a string; for example, a time of 1400000000000 gives
                                            // "1400000000".
                                            String workoutID = String.valueOf(((STNewsItemWorkout) commentedNewsItem).getTime() / 1000);
                                            STWorkoutOverviewActivity.startActivity(getActivity(), commentedNewsItem.getOwnerUserRef(), workoutID, commentedNewsItem.getId());
                                        } else {
                                            Intent intent = new Intent(getSherlockActivity(), STNewsDetailsActivity.class);
                                            intent.putExtra("EXTRA_NEWS_ITEM_ID", commentedNewsItem.getId());
                                            startActivity(intent);
                                        }
                                    }
                                }, new STDefaultTaskFailureListener(getSherlockActivity()), 2,
                                new String[]{((STNewsCommentedInbox) selectedMessage).getNewsItemId()});
                        task.execute();
                        break;
                    case NEW_ACHIEVEMENT:
                        // Opens the achievement category overview with its name and a fixed title,
                        // shows the summary text as a toast and marks the message as read.
                        Bundle bundle = new Bundle();
                        String categoryName = ((STAchievement) selectedMessage).getCategoryName();
                        bundle.putString("categoryName", categoryName);
                        bundle.putString("title", getString(R.string.inbox_new_achievement_title));
                        STAchievementCategoryOverviewActivity.start(getActivity(), bundle);
                        STToastHelper.toastMessage(getActivity(), selectedMessage.getSummary().getTranslatedText().getText());
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        break;
                    default:
                        // Types that have no screen are marked read and show
                        // MessageInNextVersionDialog. The adapter is refreshed so the unread
                        // marker disappears at once.
                        STInboxMessageManager.getInstance().setMessageRead(selectedMessage, true);
                        MessageInNextVersionDialog dialog = new MessageInNextVersionDialog();
                        dialog.show(getFragmentManager(), null);
                        listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The inbox action is removed from the menu while the inbox itself is on screen.
        menu.removeItem(R.id.ID_ACTION_INBOX);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts a refresh as if the user had pulled, so onRefreshStarted runs and the list syncs
        // as soon as the activity exists.
        pullToRefreshLayout.setRefreshingEmulateTouch(true);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Fetches the current notification ids. successListener handles the result, and the common
        // web error listener handles failures.
        new STGetMessagesTask(getActivity(), null, successListener, STErrorHandleUtils.getCommonWebErrorListener(getActivity()),
                null).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the general notification, re-sends stored answers, and redraws rows so read
        // states changed on other screens are shown.
        STNotificationManager.getInstance().cancelGeneralNotification();
        resendAnswers();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the nutrition screen for the given message id.
     */
    private void startNutritionCoach(STInboxMessage message) {
        Intent nqIntent = new Intent(getSherlockActivity(), STNutritionMainActivity.class);
        nqIntent.putExtra("message_id", message.getId());
        startActivity(nqIntent);
    }

    /**
     * Opens the same nutrition screen as startNutritionCoach, using the same message id extra.
     */
    private void startQuestioning(STInboxMessage message) {
        Intent nqIntent = new Intent(getSherlockActivity(), STNutritionMainActivity.class);
        nqIntent.putExtra("message_id", message.getId());
        startActivity(nqIntent);
    }

    /**
     * Loads the full content of the given ids; detailedMessagesListener merges the result and ends
     * the refresh.
     */
    private void getDetailedMessages(List<String> missedMessageIds) {
        new STGetDetailedMessagesTask(getActivity(), null, missedMessageIds, detailedMessagesListener,
                STErrorHandleUtils.getCommonWebErrorListener(getActivity()), null).execute();
    }

    /**
     * The first entity is cast to STNotifications, and its ids are treated as the current set of
     * messages. If some ids are missing locally, ending the refresh indicator is left to
     * detailedMessagesListener. Otherwise, and also when the result is empty, it ends here.
     */
    private final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener = new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {

        @Override
        public void onTaskSuccess(STSyncedEntities result) {
            if (!result.isEmpty()) {
                STSyncedEntity entity = result.get(0);
                if (entity != null) {
                    String[] ids = ((STNotifications) entity).getIds();
                    List<String> missedMessageIds = STInboxMessageManager.getInstance().getMissedMessageIds(ids);
                    if (!missedMessageIds.isEmpty()) {
                        getDetailedMessages(missedMessageIds);
                    } else {
                        pullToRefreshLayout.setRefreshComplete();
                    }
                    // Obsolete messages are deleted and the list is rebuilt straight away, so it
                    // first shows the known messages; a second updateList runs when the details
                    // arrive.
                    STInboxMessageManager.getInstance().deleteObsoleteMessages(ids);
                    updateList();
                }
            } else {
                pullToRefreshLayout.setRefreshComplete();
            }
        }
    };

    private final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> detailedMessagesListener = new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {

        @Override
        public void onTaskSuccess(STSyncedEntities result) {
            // Merges the new messages into the manager, rebuilds the list from it, and then ends
            // the refresh indicator.
            STInboxMessageManager.getInstance().update(result);
            updateList();
            pullToRefreshLayout.setRefreshComplete();
        }
    };

    /**
     * Rebuilds the adapter from every message in the manager, keeping the manager's order. Hidden
     * messages are skipped. A message whose type equals the category is kept. Any other message is
     * kept only when neither the category nor the message type is NEWS_COMMENTED or
     * PRIVATE_MESSAGE. For example, a PRIVATE_MESSAGE list shows only private messages, while a
     * FRIEND_REQUEST list shows friend requests, HRV prompts and the rest, but no comments or
     * private messages.
     */
    private void updateList() {
        List<STInboxMessage> messagesList = new ArrayList<STInboxMessage>();
        for (int i = 0; i < messagesSource.getItemsCount(); i++) {
            STInboxMessage message = messagesSource.getItem(i);
            if (!message.isHidden()) {
                if (categoryType.equals(message.getType())) {
                    messagesList.add(message);
                } else if (!categoryType.equals(STSyncEntityType.NEWS_COMMENTED) && !categoryType.equals(STSyncEntityType.PRIVATE_MESSAGE)
                        && !message.getType().equals(STSyncEntityType.NEWS_COMMENTED) && !message.getType().equals(STSyncEntityType.PRIVATE_MESSAGE)) {
                    messagesList.add(message);
                }
            }
        }
        // The adapter is cleared and refilled instead of being edited in place, so every change in
        // the manager is reflected, and any message the user has not undone stays out because it
        // is hidden.
        listAdapter.clear();
        for (STInboxMessage message : messagesList) {
            listAdapter.add(message);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when an answer upload succeeds: it hides the message and removes it from the adapter.
     * The class is static and holds the adapter explicitly rather than a reference to the
     * fragment.
     */
    private static class OnMessageUploadedListener implements STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> {

        private STInboxMessage message;
        private STInboxListAdapter adapter;

        public OnMessageUploadedListener(STInboxMessage message, STInboxListAdapter adapter) {
            this.message = message;
            this.adapter = adapter;
        }

        @Override
        public void onTaskSuccess(STSyncedEntities result) {
            message.hide();
            adapter.remove(message);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Goes through every answered message in the manager. A voice or HRV prompt starts its own
     * upload task, plus a phone measurement task when the stress location tracker setting is on,
     * and is hidden and removed at once without waiting for the upload. Any other answered message
     * is handed to STUploadAnswerManager and leaves the list only when its upload succeeds.
     */
    private void resendAnswers() {

        // The count is read once, before the loop, so the loop covers the messages present when it
        // started.
        final int i = messagesSource.getItemsCount();
        for (int j = 0; j < i; j++) {
            STInboxMessage message = messagesSource.getItem(j);
            if (message.isAnswered()) {
                if (message.getType() == STSyncEntityType.VOICE_RECORDING_PROMPT || message.getType() == STSyncEntityType.HRV_PROMPT) {

                    if (message.getType() == STSyncEntityType.VOICE_RECORDING_PROMPT) {

                        OnMessageUploadedListener listener = new OnMessageUploadedListener(message, listAdapter);
                        STVoiceUploadingTask uploadTask = new STVoiceUploadingTask(getActivity(), (STVoiceRecordingPrompt) message, null, false, listener, null, null);
                        uploadTask.execute();
                    } else if (message.getType() == STSyncEntityType.HRV_PROMPT) {
                        OnMessageUploadedListener listener = new OnMessageUploadedListener(message, listAdapter);
                        STHRVUploadingTask uploadTask = new STHRVUploadingTask(getActivity(), (STHRVMeasurementPrompt) message, null, false, listener, null, null);
                        uploadTask.execute();
                    }
                    if (STUserSettings.getUserSettings().isStressLocationTrackerON()) {
                        new STPhoneMeasurementTask(getActivity()).execute();
                    }
                    // Removing the prompt here means the listener's later remove finds nothing in
                    // the adapter and changes nothing.
                    message.hide();
                    listAdapter.remove(message);
                    listAdapter.notifyDataSetChanged();
                } else {
                    OnMessageUploadedListener listener = new OnMessageUploadedListener(message, listAdapter);
                    STUploadAnswerManager.getInstance().uploadAnswer(message, listener, null);
                }
            }
        }
    }
}
