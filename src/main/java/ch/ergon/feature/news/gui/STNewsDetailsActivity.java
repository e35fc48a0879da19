/*
 * Shows one news item, picked by the "EXTRA_NEWS_ITEM_ID" intent extra, as a list of row items
 * built from the copy held by STNewsManager. updateItems rebuilds the rows from that cached item,
 * and refresh first fetches the item again with STGetNewsTask and then calls updateItems. A
 * comment view in the list footer posts comments for the same id and calls refresh on success, so
 * a new comment shows once the item has been fetched again. The adapter reads the shared items
 * list directly, so each change to it is followed by notifyDataSetChanged.
 */
package ch.ergon.feature.news.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.syncedEntities.STSyncedEntities;
import ch.ergon.core.gui.activities.BaseActivity;
import ch.ergon.feature.news.communication.STGetNewsTask;
import ch.ergon.feature.news.entity.STComment;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsItemWorkout;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.news.entity.STWorkoutDetail;
import ch.ergon.feature.news.gui.items.STNewsAltarItem;
import ch.ergon.feature.news.gui.items.STNewsCommentsItem;
import ch.ergon.feature.news.gui.items.STNewsDetailsItem;
import ch.ergon.feature.news.gui.items.STNewsHeaderItem;
import ch.ergon.feature.news.gui.items.STNewsImagesItem;
import ch.ergon.feature.news.gui.items.STNewsWorkoutDetailItem;
import ch.ergon.feature.news.newgui.controls.STNewsCommentView;
import ch.ergon.feature.webtrends.STScreenViewEvent;
import ch.ergon.feature.webtrends.STWebtrendsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one news item: header, picture, workout details, comments and a comment box.
 */
public class STNewsDetailsActivity extends BaseActivity {

	private String newsId;
	/**
	 * Row items in display order; the adapter and the click listener both read this list.
	 */
	private final List<STNewsDetailsItem> items = new ArrayList<STNewsDetailsItem>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public STNewsDetailsItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Each row decides whether it can be selected and clicked.
			return items.get(position).isEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row item makes its own view, given the recycled convertView.
			return items.get(position).getView(convertView);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsId = getIntent().getStringExtra("EXTRA_NEWS_ITEM_ID");

		ListView list = new ListView(this);
		STNewsCommentView commentView = new STNewsCommentView(this);
		commentView.setNewsId(newsId);
		commentView.setSuccessListener(new STObservableAsyncTask.TaskSuccessListener<STSyncedEntities>() {
			@Override
			public void onTaskSuccess(STSyncedEntities result) {
				refresh();
			}
		});
		list.addFooterView(commentView);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer comment view sits at position items.size(), so this bound check keeps
				// its clicks out of items.
				if (position < items.size() && items.get(position).isClickable()) {
					items.get(position).onClick();
				}
			}
		});
		setContentView(list);
		// Fills the rows at once from cached data; when the item is not cached the activity
		// finishes.
		updateItems();
	}

	@Override
	protected void onResume() {
		super.onResume();
		STWebtrendsHelper.onScreenView(STScreenViewEvent.NEWSSTREAM_GENERIC, null, null);
	}

	private void refresh() {
		// Fetches only this news id with FUNC_UPDATE; the rows are rebuilt only after the task
		// reports success.
		new STGetNewsTask(this, null, "ALL", "ALL", new STObservableAsyncTask.TaskSuccessListener<Void>() {
			@Override
			public void onTaskSuccess(Void result) {
				updateItems();
			}
		}, null, STGetNewsTask.FUNC_UPDATE, new String[] { newsId }).execute();
	}

	private void updateItems() {
		STNewsItem item = STNewsManager.getInstance().getNewsItemById(newsId);
		// A missing item closes the screen instead of showing an empty list.
		if (item == null) {
			finish();
			return;
		}
		actionBar.setTitle(item.getTitle());
		// Rows are rebuilt from scratch each time: header, altar, then for a workout one row per
		// detail followed by the images, then one row per comment.
		items.clear();
		items.add(new STNewsHeaderItem(this, item));
		items.add(new STNewsAltarItem(this, item));
		if (item instanceof STNewsItemWorkout) {
			for (STWorkoutDetail detail : ((STNewsItemWorkout) item).getWorkoutDetails()) {
				items.add(new STNewsWorkoutDetailItem(this, detail));
			}
			items.add(new STNewsImagesItem(this, (STNewsItemWorkout) item));
		}
		for (STComment comment : item.getComments()) {
			items.add(new STNewsCommentsItem(this, comment));
		}
		adapter.notifyDataSetChanged();
	}
}
