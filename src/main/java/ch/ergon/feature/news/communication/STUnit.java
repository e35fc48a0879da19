/*
 * Unit pair sent with news queries: STGetNewsTask creates it as METRIC/METRIC or, for imperial
 * users, BRITISH/BRITISH_AMERICAN.
 */
package ch.ergon.feature.news.communication;

import ch.ergon.core.communication.syncedEntities.STAnnotatedMessage;
import ch.ergon.core.communication.syncedEntities.STEntityField;

public class STUnit extends STAnnotatedMessage {
	@STEntityField
	private final String weight;
	@STEntityField
	private final String general;

	public STUnit(String weight, String general) {
		this.weight = weight;
		this.general = general;
	}
}
