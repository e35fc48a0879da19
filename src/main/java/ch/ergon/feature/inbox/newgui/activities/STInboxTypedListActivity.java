package ch.ergon.feature.inbox.newgui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import ch.ergon.core.communication.syncedEntities.STSyncEntityType;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.feature.inbox.newgui.fragments.STInboxListFragment;

/**
 * An activity which creates a fragment containing the list of messages of a certain type. Currently this could be any type of the STSyncEntityType Enum.
 * Pass as value "comments_tag" Extra the STSyncEntityType
 * 
 */
public class STInboxTypedListActivity extends BaseActivity
{
	/**
	 * Both the Intent extra and the fragment argument use this key, so the fragment reads the same
	 * key the caller set.
	 */
	public static final String INBOX_TYPE_TAG = "comments_tag";

	/**
	 * 
	 * @param activity
	 *            The activity that starts the list.
	 * @param inboxType
	 *            One of the Types from STSyncEntityType which you want to be shown in this list.
	 */
	public static void start(final Activity activity, final STSyncEntityType inboxType)
	{
		Intent intent = new Intent(activity, STInboxTypedListActivity.class);
		intent.putExtra(INBOX_TYPE_TAG, inboxType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Fragment inboxListFragment = new STInboxListFragment();
		Bundle bundle = new Bundle();
		// The type is passed to the fragment unchanged. If the extra is missing, null is stored.
		bundle.putSerializable(INBOX_TYPE_TAG, getIntent().getSerializableExtra(INBOX_TYPE_TAG));
		inboxListFragment.setArguments(bundle);
		// Replacing android.R.id.content means there is no layout file. commitAllowingStateLoss
		// allows the commit even after the state has been saved.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, inboxListFragment).commitAllowingStateLoss();
		setupActionBar();
	}

	private void setupActionBar()
	{
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected boolean shouldNotifyUnreadInboxes()
	{
		return false;
	}
}
