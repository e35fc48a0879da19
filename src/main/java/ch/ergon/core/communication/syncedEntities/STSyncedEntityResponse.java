package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.utils.STJSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class STSyncedEntityResponse extends STSyncedEntity {

   public static final String KEY_ENTITY_ACTION = "action";

   /**
    * Maps an entity type to the type used to answer it. Types that are not listed fall back to
    * NOTIFICATION_RESPONSE in getResponse.
    */
   private static final HashMap<STSyncEntityType, STSyncEntityType> responseTypes = new HashMap<STSyncEntityType, STSyncEntityType>();

   static {
      responseTypes.put(STSyncEntityType.ALERT, STSyncEntityType.ALERT_RESPONSE);
   }

   @STEntityField
   private final STSyncEntityResponseAction action;

   protected STSyncedEntityResponse(final String id, final STSyncEntityType type, final int version, final STSyncEntityResponseAction action) {
      super(id, type, version);
      this.action = action;
   }

   public STSyncedEntityResponse(final STSyncedEntity other, final STSyncEntityResponseAction action) {
      // Unlike getResponse, this keeps the original entity's type rather than mapping it to a
      // response type.
      this(other.getId(), other.getType(), other.getVersion(), action);
   }

   public STSyncedEntityResponse(final JSONObject json) {
      // The action is parsed with fromString, like the type, so a missing action goes through the
      // same lookup.
      this(STJSONUtils.getSafeString(json, KEY_ENTITY_ID), STSyncEntityType.fromString(STJSONUtils.getSafeString(json, KEY_ENTITY_TYPE)), STJSONUtils
            .getSafeInt(json, KEY_ENTITY_VERSION, DEFAULT_VERSION), STSyncEntityResponseAction.fromString(STJSONUtils.getSafeString(json,
            KEY_ENTITY_ACTION)));
   }

   /**
    * Return a new response to <code>other</code> with action <code>action</code>. The response type is looked up from the type of
    * <code>other</code> and defaults to {@link STSyncEntityType#NOTIFICATION_RESPONSE}.
    * 
    * @param other
    *           Entity to which a response entity is created.
    * @param action
    *           Action ({@link STSyncEntityResponseAction}) requested.
    * @return Response entity.
    */
   public static STSyncedEntityResponse getResponse(final STSyncedEntity other, final STSyncEntityResponseAction action) {
      STSyncEntityType type = responseTypes.get(other.getType());

      // Any type without a mapping, including a null type, is answered as a notification response.
      if (type == null) {
         type = STSyncEntityType.NOTIFICATION_RESPONSE;
      }

      // The response keeps other's id and version, so it points at the entity it answers.
      return new STSyncedEntityResponse(other.getId(), type, other.getVersion(), action);
   }

}
