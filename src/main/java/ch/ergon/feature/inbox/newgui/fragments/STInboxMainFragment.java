package ch.ergon.feature.inbox.newgui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.core.gui.adapters.STAdapterItemsSource;
import ch.ergon.core.utils.STErrorHandleUtils;
import ch.ergon.feature.inbox.STInboxMessageManager;
import ch.ergon.feature.inbox.communication.STGetDetailedMessagesTask;
import ch.ergon.feature.inbox.communication.STGetMessagesTask;
import ch.ergon.feature.inbox.entity.STInboxMessage;
import ch.ergon.feature.inbox.entity.STNotifications;
import ch.ergon.feature.inbox.newgui.activities.STInboxTypedListActivity;
import ch.ergon.feature.login.STLoginManager;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.quentiq.tracker.R;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Inbox overview: shows unread counts for private messages, comments and alerts, and fetches
 * messages on start and on pull-to-refresh.
 */
public class STInboxMainFragment extends SherlockFragment implements OnRefreshListener {

    public static final String TAG = "inbox_fragment_tag";

    public static final String NOTIFICATION = "notification";

    private RelativeLayout commentsCat;
    private RelativeLayout privateCat;
    private RelativeLayout alertsCat;

    private TextView unreadCommentMsgCountText;
    private TextView unreadAlertMsgCountText;
    private TextView unreadPrivateMsgCountText;

    private STInboxMessageManager messageManager;
    private View root;

    private boolean showPopupOnMessageUpdate;
    private PullToRefreshLayout pullToRefreshLayout;


    public STInboxMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.inbox_main_fragment, null);
        getSherlockActivity().getSupportActionBar().setTitle(R.string.menu_inbox);

        // initGui must run after root is inflated and before updateCategories, which writes to the
        // count views it looks up.
        initGui();

        messageManager = STInboxMessageManager.getInstance();
        // Messages are fetched only for a logged-in user. The NOTIFICATION extra on the hosting
        // activity's intent decides whether progress popups are shown.
        if (STLoginManager.getInstance().isUserLoggedIn()) {
        	boolean showPopupOnStart = getActivity().getIntent().getBooleanExtra(NOTIFICATION, false);
            getNewMessages(showPopupOnStart);
        }

        // Both task listeners call setRefreshComplete on this field, so it must be set before any
        // fetch result is delivered.
        pullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
        ActionBarPullToRefresh.from(getActivity())
            .allChildrenArePullable()
            .listener(this)
            .setup(pullToRefreshLayout);

        // Shows counts for the messages the manager already holds, before any fetch result
        // arrives.
        updateCategories();

        return root;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the inbox action while the inbox itself is showing.
        menu.removeItem(R.id.ID_ACTION_INBOX);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRefreshStarted(View view) {
        // Reuses the popup choice from the last getNewMessages call.
        String progressMessage = showPopupOnMessageUpdate ? getString(R.string.inbox_messages_detailed_update_msg) : null;
		new STGetMessagesTask(getActivity(), progressMessage, successListener, STErrorHandleUtils.getCommonWebErrorListener(getActivity()), null).execute();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	updateCategories();
    }

    /**
     * Counts unread messages by type. Any type other than PRIVATE_MESSAGE or NEWS_COMMENTED counts
     * as an alert. For example, 2 unread private, 1 unread comment and 3 unread of other types
     * show "2", "1" and "3".
     */
    private void updateCategories() {
        int unreadPrivateMsgCount = 0;
        int unreadCommentMsgCount = 0;
        int unreadAlertsCount = 0;
        for (int i = 0; i < messagesSource.getItemsCount(); i++) {
            STInboxMessage message = messagesSource.getItem(i);
            if (!message.isRead()) {
                switch (message.getType()) {
                    case PRIVATE_MESSAGE:
                        unreadPrivateMsgCount++;
                        break;
                    case NEWS_COMMENTED:
                        unreadCommentMsgCount++;
                        break;
                    default:
                        unreadAlertsCount++;
                }
            }
        }
        unreadPrivateMsgCountText.setText(String.valueOf(unreadPrivateMsgCount));
        unreadCommentMsgCountText.setText(String.valueOf(unreadCommentMsgCount));
        unreadAlertMsgCountText.setText(String.valueOf(unreadAlertsCount));
    }

    private void initGui() {
        commentsCat = (RelativeLayout) root.findViewById(R.id.inbox_comments_group);
        privateCat = (RelativeLayout) root.findViewById(R.id.inbox_private_group);
        alertsCat = (RelativeLayout) root.findViewById(R.id.inbox_alerts_group);

        unreadAlertMsgCountText = (TextView) root.findViewById(R.id.inbox_alerts_count);
        unreadCommentMsgCountText = (TextView) root.findViewById(R.id.inbox_comments_count);
        unreadPrivateMsgCountText = (TextView) root.findViewById(R.id.inbox_private_count);

        // One listener serves all three category groups and picks the list type from the clicked
        // view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.inbox_comments_group:
                        STInboxTypedListActivity.start(getSherlockActivity(), STSyncEntityType.NEWS_COMMENTED);
                        break;
                    case R.id.inbox_alerts_group:
                        STInboxTypedListActivity.start(getSherlockActivity(), STSyncEntityType.ALERT);
                        break;
                    case R.id.inbox_private_group:
                        STInboxTypedListActivity.start(getSherlockActivity(), STSyncEntityType.PRIVATE_MESSAGE);
                        break;
                    default:
                        break;
                }
            }
        };

        commentsCat.setOnClickListener(onClickListener);
        privateCat.setOnClickListener(onClickListener);
        alertsCat.setOnClickListener(onClickListener);
    }
    
    private void getNewMessages(boolean showPopup) {
        // Stored so that the detailed fetch and later pull-to-refresh use the same popup choice.
        showPopupOnMessageUpdate = showPopup;
        String progressMessage = showPopupOnMessageUpdate ? getString(R.string.inbox_messages_general_update_msg) : null;
		new STGetMessagesTask(getActivity(), progressMessage, successListener, STErrorHandleUtils.getCommonWebErrorListener(getActivity()), null).execute();
    }
    
    private void getDetailedMessages(List<String> missedMessageIds) {
        String progressMessage = showPopupOnMessageUpdate ? getString(R.string.inbox_messages_detailed_update_msg) : null;
    	new STGetDetailedMessagesTask(getActivity(), progressMessage, missedMessageIds, detailedMessagesListener, STErrorHandleUtils.getCommonWebErrorListener(getActivity()), null).execute();
    }

    /**
     * Reads straight from the message manager, so counts always reflect its current contents.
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
    
    /**
     * The first entity of the result is cast to STNotifications and carries the ids the server
     * reports. Details are fetched only for ids the manager lacks. If none are missing, the
     * refresh ends here; otherwise detailedMessagesListener ends it. An empty result or a null
     * first entity changes nothing.
     */
    private final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> successListener = new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
		@Override
		public void onTaskSuccess(STSyncedEntities result) {
			if (!result.isEmpty()) {				
				STSyncedEntity entity = result.get(0);
				if(entity != null) {
					final String[] ids = ((STNotifications)entity).getIds();
					List<String> missedMessageIds = STInboxMessageManager.getInstance().getMissedMessageIds(ids);
					
					if(!missedMessageIds.isEmpty()) {
						getDetailedMessages(missedMessageIds);
					} else {
				        pullToRefreshLayout.setRefreshComplete();
				    }
					
			        //clear old messages
			        STInboxMessageManager.getInstance().deleteObsoleteMessages(ids);
					
					// Counts are refreshed now. The missing messages are added later by
					// detailedMessagesListener.
					updateCategories();
				}
			}
		}
	};
	
	private final STObservableAsyncTask.TaskSuccessListener<STSyncedEntities> detailedMessagesListener = new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
		@Override
		public void onTaskSuccess(final STSyncedEntities result) {
			// Messages are merged into the manager before counting so the new unread ones are
			// included.
			STInboxMessageManager.getInstance().update(result);
	    	
	        updateCategories();

	        pullToRefreshLayout.setRefreshComplete();
		}
	};
}
