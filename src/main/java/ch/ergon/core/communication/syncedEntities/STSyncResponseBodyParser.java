/*
 * Turns a sync response string into an STSyncResponseBody by reading its "entities" array and
 * passing each element to STSyncEntityParser. Elements that parse to null are dropped. The error
 * part is not read, so the body's error stays null.
 */
package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.communication.STResponseBodyParser;
import ch.ergon.core.utils.STJSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class STSyncResponseBodyParser<EntityType extends STSyncedEntity> implements STResponseBodyParser<STSyncResponseBody> {

   private static final String ENTITIES = "entities";
   private static final String ERROR = "errors";

   private final STSyncEntityParser entityParser = new STSyncEntityParser();

   @Override
   public STSyncResponseBody parse(final String responseStr) throws Exception {
      final STSyncResponseBody response = new STSyncResponseBody();

      // Malformed JSON makes the JSONObject constructor throw, and parse passes that exception on
      // to its caller.
      final JSONArray entitiesJSON = STJSONUtils.getSafeArray(new JSONObject(responseStr), ENTITIES);

      for (int i = 0; i < entitiesJSON.length(); i++) {
         final JSONObject entityJSON = entitiesJSON.getJSONObject(i);
         // The cast to EntityType is erased at runtime, so each entity is added as the parser
         // built it.
         final EntityType syncedEntity = (EntityType)entityParser.parse(entityJSON);
         if (syncedEntity != null) {
            response.addSyncedEntity(syncedEntity);
         }
      }

      // XXX: Implement error parsing

      return response;
   }

}
