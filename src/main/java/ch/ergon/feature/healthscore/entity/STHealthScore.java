/*
 * Health-score record with a fixed id of 1, whose values are kept in the list inherited from
 * DBHealthScore. Each new instance hands itself to STHealthScoreDAOManager.insertOrReplace while
 * it is constructed. getHealthScore finds a value by its type.
 */
package ch.ergon.feature.healthscore.entity;

import ch.ergon.core.storage.DAO.DBHealthScore;
import ch.ergon.core.storage.DAO.DBHealthScoreValue;
import ch.ergon.feature.healthscore.storage.STHealthScoreDAOManager;

public class STHealthScore extends DBHealthScore{

   private static final long HEALTH_SCORE_ID = 1L;
   
   public STHealthScore() {
      super(HEALTH_SCORE_ID);
      
      STHealthScoreDAOManager.getInstance().insertOrReplace(this);
   }
   
   public void addHealthScoreValue(STHealthScoreValue healthScoreValue) {
      getValues().add(healthScoreValue);
   }
   
   /**
    * Scans the values in list order and compares each type with the enum name. It returns a new
    * STHealthScoreValue for the first match, or null when no value matches.
    */
   public STHealthScoreValue getHealthScore(STHealthScoreType type) {
      STHealthScoreValue result = null;
      
      String typeKey = type.toString();
      for (DBHealthScoreValue aValue : getValues()) {
         if (aValue.getType().equals(typeKey)) {
            result = new STHealthScoreValue(aValue);
            break;
         }
      }
      
      return result;
   }

}
