/*
 * Parameters of a news sync query with the same NEWS type and version as STNewsQuery, but
 * selecting items by idList instead of by lastId and maxItems.
 */
package ch.ergon.feature.news.communication;

import ch.ergon.core.communication.syncedEntities.STEntityField;
import ch.ergon.core.communication.syncedEntities.STSyncQuery;
import ch.ergon.core.communication.syncedEntities.STSyncQueryType;

public class STNewsQueryByIdList extends STSyncQuery {
	private static final int VERSION = 2;
	
	public static final String FILTER_ALL = "ALL";
	public static final String FILTER_MINE = "MINE";
	public static final String FILTER_WORKOUT = "WorkoutNews";
	
	@STEntityField
	private final String filter;
	@STEntityField
	private final String langKey;
	@STEntityField
	private final STUnit unitSystem;
	@STEntityField
	private final String filterNewsType;
	@STEntityField
	private final String[] idList;
	
	
	/**
	 * STGetNewsTask uses this only when it was built with an id list. The filter constants above
	 * match those of STNewsQuery.
	 */
	public STNewsQueryByIdList(String filter, String filterNewsType, String langKey, STUnit unitSystem, String[] idList) {
		super(STSyncQueryType.NEWS, VERSION);
		this.filter = filter;
		this.langKey = langKey;
		this.unitSystem = unitSystem;
		this.filterNewsType = filterNewsType;
		this.idList = idList;
	}
}
