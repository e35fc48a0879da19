/*
 * Describes one sync query of a given type, with a protocol version, an optional last ID and a
 * list of retrieval IDs that grows as IDs are added. The @STEntityField fields hold the query's
 * contents for STAnnotatedMessage.
 */
package ch.ergon.core.communication.syncedEntities;

import java.util.ArrayList;
import java.util.List;

public class STSyncQuery extends STAnnotatedMessage {

   public static final int VERSION = 1;

   public static final String KEY_LAST_ID = "lastId";
   public static final String KEY_VERSION = "version";
   public static final String KEY_TYPE = "type";
   public static final String KEY_ID_LIST = "idList";

   @STEntityField
   private final int version;
   @STEntityField
   private final STSyncQueryType type;
   @STEntityField
   private final List<String> retrievalIds;
   @STEntityField
   private final String lastId;

   public STSyncQuery(final STSyncQueryType type, final int version) {
      // Passes lastId as null, so queries built this way carry no last ID.
      this(type, version, null);
   }

   public STSyncQuery(final STSyncQueryType type, final int version, final String lastId) {
      this.version = version;
      this.type = type;
      this.retrievalIds = new ArrayList<String>();
      this.lastId = lastId;
   }

   public STSyncQuery(final STSyncQueryType queryType) {
      // Falls back to VERSION, so STSyncQuery(NEWS) holds the same fields as STSyncQuery(NEWS, 1,
      // null).
      this(queryType, VERSION);
   }

   public String getLastId() {
      return lastId;
   }

   public int getVersion() {
      return version;
   }

   public STSyncQueryType getType() {
      return type;
   }

   public void addRetreivalId(final String id) {
      retrievalIds.add(id);
   }

   public List<String> getRetrievalIds() {
      // Hands out the live list, so changes made through it show up in this query.
      return retrievalIds;
   }

}
