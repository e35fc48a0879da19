/*
 * Fetches news items from the sync web service and stores them in the shared STNewsManager list
 * and its database cache. process builds either a paged query or an id-list query and sends it. It
 * rejects failed or empty responses, then dispatches on func to replace, update or extend the
 * stored news. The task returns no payload, so callers read the results from STNewsManager once
 * the success listener fires.
 */
package ch.ergon.feature.news.communication;

import android.content.Context;

import ch.ergon.core.communication.STBaseWebResponse;
import ch.ergon.core.communication.STCommunicationManager;
import ch.ergon.core.communication.STObservableAsyncTask;
import ch.ergon.core.communication.STObservableAsyncTaskResult;
import ch.ergon.core.communication.STWebServiceTask;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncResponseBody;
import ch.ergon.core.communication.syncedEntities.STSyncedEntity;
import ch.ergon.feature.inbox.storage.STNewsItemDAOManger;
import ch.ergon.feature.news.entity.STNewsItem;
import ch.ergon.feature.news.entity.STNewsManager;
import ch.ergon.feature.settings.STUserSettings;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class STGetNewsTask extends STWebServiceTask<Void> {
	/**
	 * Upper bound on items written when funcGet or funcUpdate rebuilds the database cache.
	 */
	private static final int NEWS_CHACHED_NUM_ALL = 10;
	private static final int NEWS_CHACHED_NUM_MY = 10;
	private static final int NEWS_CHACHED_NUM_WORKOUT = 10;
	/**
	 * Values for func, selecting funcGet, funcUpdate or funcAdd. With any other value the response
	 * is still checked but nothing is stored.
	 */
	public static final int FUNC_GET = 0;
	public static final int FUNC_UPDATE = 1;
	public static final int FUNC_ADD = 2;
	private int func;
	private String lastId;
	private String filter;
	private String filterNewsType;
	private int count;
	private String[] idList;

	/**
	 * Paged form: lastId and count feed an STNewsQuery, and idList stays null, so process takes
	 * that branch.
	 */
	public STGetNewsTask(final Context context, final String progressMessage,
			final String filter, final String filterNewsType,
			final STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			final STObservableAsyncTask.TaskFailureListener failureListener, final String lastId, final int count, final int func) {
		super(context, progressMessage, true, successListener, failureListener, null);
		this.filter = filter;
		this.filterNewsType = filterNewsType;
		this.lastId = lastId;
		this.count = count;
		this.func = func;
	}

	/**
	 * Id-list form: a non-null idList makes process send an STNewsQueryByIdList, leaving lastId
	 * null and count at 0.
	 */
	public STGetNewsTask(final Context context, final String progressMessage,
			final String filter, final String filterNewsType,
			final STObservableAsyncTask.TaskSuccessListener<Void> successListener,
			final STObservableAsyncTask.TaskFailureListener failureListener, final int func, final String[] idList) {
		super(context, progressMessage, true, successListener, failureListener, null);
		this.filter = filter;
		this.filterNewsType = filterNewsType;
		this.func = func;
		this.idList = idList;
	}

	@Override
	protected STObservableAsyncTaskResult<Void> process(final Object... params)
			throws Exception {
		super.process(params);
		final List<STSyncQuery> queries = new ArrayList<STSyncQuery>();

		// Metric is the default. The British pair is used only when the user's unit system name
		// upper-cases to IMPERIAL, so any other system is sent as metric.
		STUnit general = new STUnit("METRIC", "METRIC");
		final String unitSystem = STUserSettings.getUserSettings()
				.getSelectedUnitSystem().name().toUpperCase();
		if (unitSystem.equals("IMPERIAL")) {
			general = new STUnit("BRITISH", "BRITISH_AMERICAN");
		}
		
		if (idList != null) {
			final STNewsQueryByIdList idListNewsQuery = new STNewsQueryByIdList(filter, filterNewsType,
					getContext().getString(R.string.language), general, idList);
			queries.add(idListNewsQuery);
		} else {
			final STNewsQuery newsQuery = new STNewsQuery(lastId, filter, filterNewsType, getContext().getString(R.string.language), general, count,
					new String[]{});
			queries.add(newsQuery);
		}

		final STBaseWebResponse<STSyncResponseBody> newsMessagesResponse = STCommunicationManager
				.getInstance().getSyncedEntitiesResponse(queries, null);
		if (!newsMessagesResponse.isOk()) {
			throw new Exception(getDetailedErrorMessage(
					newsMessagesResponse.getCode(),
					newsMessagesResponse.getReason()));
		} else {
			final List<STSyncedEntity> entities = newsMessagesResponse.getBody()
					.getEntities();
			
			// An ok response with no entities still counts as a failure, so the failure listener
			// fires and the stored news is left untouched.
			if (entities == null || entities.isEmpty()) {
				throw new Exception(getContext().getString(
						R.string.bad_server_response));
			}

			switch (func) {
				case FUNC_GET:
					funcGet(entities);
					break;
				case FUNC_ADD:
					funcAdd(entities);
					break;
				case FUNC_UPDATE:
					funcUpdate(entities);
					break;
				default:
					;
			}

			return new STObservableAsyncTaskResult<Void>();
		}
	}

	/**
	 * Keeps only STNewsItem entities and makes them the whole in-memory list. The database is
	 * rebuilt only when at least one item arrived. For example, 25 items are all kept in memory,
	 * but after deleteAll only the first 10 are saved.
	 */
	private void funcGet(List<STSyncedEntity> entities) {
		final List<STNewsItem> news = new ArrayList<STNewsItem>();
		for (final STSyncedEntity entity : entities) {
			if (entity instanceof STNewsItem) {
				news.add((STNewsItem) entity);
			}
		}
	
		STNewsManager.getInstance().setNews(news);

		// Save to DB
		if (news.isEmpty() == false) {
			STNewsItemDAOManger.getInstance().deleteAll();
			int count = 0;
			final Iterator<STNewsItem> iterator = news.iterator();
			while (iterator.hasNext()) {
				final STNewsItem item = iterator.next();
				if (count < NEWS_CHACHED_NUM_ALL) {
					STNewsManager.getInstance().saveToDB(item);
					++count;
				}
			}
		}
	}

	/**
	 * Swaps updated items into the existing in-memory list by id. It then rewrites the database
	 * from the first 10 entries of the whole list, not just from the updated ones.
	 */
	private void funcUpdate(List<STSyncedEntity> entities) {
		for (final STSyncedEntity entity : entities) {
			if (entity instanceof STNewsItem) {
				updateItemInList((STNewsItem) entity);
			}
		}
		final List<STNewsItem> news = STNewsManager.getInstance().getNews();
		// Save to DB
		if (news.isEmpty() == false) {
			STNewsItemDAOManger.getInstance().deleteAll();
			int count = 0;
			final Iterator<STNewsItem> iterator = news.iterator();
			while (iterator.hasNext()) {
				final STNewsItem item = iterator.next();
				if (count < NEWS_CHACHED_NUM_ALL) {
					STNewsManager.getInstance().saveToDB(item);
					++count;
				}
			}
		}
	}

	private void updateItemInList(STNewsItem newItem) {
		final List<STNewsItem> news = STNewsManager.getInstance().getNews();
		// Every index with a matching id is replaced. An update whose id matches nothing is
		// dropped rather than appended.
		for (int i = 0; i < news.size(); i++) {
			final STNewsItem item = news.get(i);
			if (item.getId().equals(newItem.getId())) {
				news.set(i, newItem);
			}
		}
	}

	/**
	 * Appends new items to the list returned by getNews and saves each one while the database's
	 * workout item count is below 10. The count is read again for each item, so saving stops once
	 * it reaches the limit. Nothing is deleted from the database here.
	 */
	private void funcAdd(List<STSyncedEntity> entities) {
		final List<STNewsItem> news = STNewsManager.getInstance().getNews();
		for (final STSyncedEntity entity : entities) {
			if (entity instanceof STNewsItem) {
				news.add((STNewsItem) entity);
				if (STNewsManager.getInstance().getDBWorkoutNewsItemsCount() < NEWS_CHACHED_NUM_WORKOUT) {
					STNewsManager.getInstance().saveToDB((STNewsItem) entity);
				}
			}
		}
	}
}
