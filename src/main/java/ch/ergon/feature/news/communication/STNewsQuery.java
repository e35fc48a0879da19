/*
 * Parameters of a paged news sync query of type NEWS, version 2, built by STGetNewsTask.
 */
package ch.ergon.feature.news.communication;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;

public class STNewsQuery extends STSyncQuery {
	private static final int VERSION = 2;
	
	/**
	 * Named filter values offered to callers; the constructor itself accepts any string.
	 */
	public static final String FILTER_ALL = "ALL";
	public static final String FILTER_MINE = "MINE";
	public static final String FILTER_WORKOUT = "WorkoutNews";
	
	/**
	 * Fields marked STEntityField hold the query's parameters. All of them are final and set once
	 * in the constructor.
	 */
	@STEntityField
	private final String lastId;
	@STEntityField
	private final String filter;
	@STEntityField
	private final String langKey;
	@STEntityField
	private final STUnit unitSystem;
	@STEntityField
	private final int maxItems;
	@STEntityField
	private final String filterNewsType;
	@STEntityField
	private final String[] idList;
	
	
	/**
	 * STGetNewsTask passes an empty array as idList here. unitSystem carries the metric or British
	 * pair chosen from user settings.
	 */
	public STNewsQuery(String lastId, String filter, String filterNewsType, String langKey, STUnit unitSystem, int maxItems, String[] idList) {
		super(STSyncQueryType.NEWS, VERSION);
		this.lastId = lastId;
		this.filter = filter;
		this.langKey = langKey;
		this.unitSystem = unitSystem;
		this.maxItems = maxItems;
		this.filterNewsType = filterNewsType;
		this.idList = idList;
	}
}
