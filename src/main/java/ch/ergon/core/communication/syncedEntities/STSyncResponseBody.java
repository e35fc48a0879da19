/*
 * Holds the result of one sync response: an error that stays null until setError is called, and
 * one entity list that is created in the constructor and kept for the object's lifetime.
 */
package ch.ergon.core.communication.syncedEntities;

public class STSyncResponseBody {

   private STSyncError error;
   private final STSyncedEntities entities;

   public STSyncResponseBody() {
      entities = new STSyncedEntities();
   }

   public STSyncError getError() {
      return error;
   }

   public void setError(final STSyncError error) {
      this.error = error;
   }

   public void addSyncedEntity(final STSyncedEntity entity) {
      entities.add(entity);
   }

   public STSyncedEntities getEntities() {
      return entities;
   }
}
