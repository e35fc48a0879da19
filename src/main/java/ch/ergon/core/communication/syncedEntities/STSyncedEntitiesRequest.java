/*
 * Collects one sync upload: a token plus lists of entities and queries. Both lists start empty and
 * grow in the order addEntity and addQuery are called. Nothing here reads them back; the
 * @STEntityField fields hold them for STAnnotatedMessage.
 */
package ch.ergon.core.communication.syncedEntities;

import java.util.ArrayList;
import java.util.List;

public class STSyncedEntitiesRequest extends STAnnotatedMessage {

   public static final String KEY_TOKEN = "token";
   public static final String KEY_QUERIES = "queries";
   public static final String KEY_ENTITIES = "entities";

   @STEntityField
   private final String token;

   @STEntityField
   private final List<STSyncedEntity> entities;
   @STEntityField
   private final List<STSyncQuery> queries;

   public STSyncedEntitiesRequest(final String token) {
      this.token = token;
      this.entities = new ArrayList<STSyncedEntity>();
      this.queries = new ArrayList<STSyncQuery>();
   }

   public void addQuery(final STSyncQuery query) {
      queries.add(query);
   }

   public void addEntity(final STSyncedEntity entity) {
      entities.add(entity);
   }
}
