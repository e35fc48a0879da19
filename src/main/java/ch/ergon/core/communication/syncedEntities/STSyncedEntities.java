/*
 * A list of synced entities that can be filled straight from a JSON array. Each element is parsed
 * with a fresh STSyncEntityParser, elements that parse to null are skipped, and an empty array
 * yields an empty list.
 */
package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.utils.STJSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class STSyncedEntities extends ArrayList<STSyncedEntity> {

   private static final long serialVersionUID = 1L;

   public STSyncedEntities() {
   }

   /**
    * @param entitiesJson
    */
   public STSyncedEntities(final JSONArray entitiesJson) {
      for (int i = 0; i < entitiesJson.length(); i++) {
         final JSONObject entity = STJSONUtils.getSafeJSONArrayObject(entitiesJson, i);

         final STSyncEntityParser parser = new STSyncEntityParser();
         final STSyncedEntity e = parser.parse(entity);

         if (e != null) {
            add(e);
         }
      }
   }
}
