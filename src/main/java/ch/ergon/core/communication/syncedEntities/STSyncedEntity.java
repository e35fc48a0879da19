package ch.ergon.core.communication.syncedEntities;

import ch.ergon.core.utils.STJSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * This class represents the common parts of a synced entity.
 * 
 */
public class STSyncedEntity extends STAnnotatedMessage implements Serializable {

   protected static final int DEFAULT_VERSION = 1;
   public static final String KEY_ENTITY_ID = "id";
   public static final String KEY_ENTITY_TYPE = "type";
   public static final String KEY_ENTITY_VERSION = "version";

   /**
    * Not used by this class itself; left for subclasses to use.
    */
   protected static final String DEFAULT_ID = "0";

   @STEntityField
   private final String id;
   @STEntityField(subclass = true)
   private final STSyncEntityType type;
   @STEntityField
   private final int version;

   /**
    * @param json A JSON object containing the information for this object to be initialised with.
    */
   public STSyncedEntity(final JSONObject json) {
      this(STJSONUtils.getSafeString(json, KEY_ENTITY_ID), STSyncEntityType.fromString(STJSONUtils.getSafeString(json, KEY_ENTITY_TYPE)), STJSONUtils
            .getSafeInt(json, KEY_ENTITY_VERSION, DEFAULT_VERSION));
   }

   /**
    * @param id The ID of this entity, or null if it has not yet been determined
    * @param type The type of this entity
    * @param version The version of this entity
    */
   protected STSyncedEntity(final String id, final STSyncEntityType type, final int version) {
      this.id = id;
      this.type = type;
      this.version = version;
   }

   /**
    * @param other The other entity which this object is derived from
    */
   public STSyncedEntity(final STSyncEntityType type, final STSyncedEntity other, final String id) {
      // other must not be null, or its version cannot be read.
      this(id, type, other.version);
   }

   public String getId() {
      return id;
   }

   public STSyncEntityType getType() {
      return type;
   }

   public int getVersion() {
      return version;
   }

}
