package ch.ergon.feature.healthscore.communication;

import android.content.Context;

import ch.ergon.core.gui.STDefaultTaskFailureListener;
import ch.ergon.feature.healthscore.entity.STHealthScoreManager;
import ch.ergon.feature.healthscore.entity.STHealthScoreType;

/**
 * Failure listener for health score requests that stays silent when a cached score can be shown
 * instead.
 */
public class STHealthScoreRequestErrorListener extends STDefaultTaskFailureListener {

   public STHealthScoreRequestErrorListener(Context context) {
      super(context);
   }
   
   @Override
   public void onTaskFailure(Throwable e) {
      // If some score exists, we will show that score, at least we still have something to show the user.
      if (!STHealthScoreManager.getInstance().hasScore(STHealthScoreType.healthscore)) {
         // The default failure handling runs only when no healthscore value exists yet.
         super.onTaskFailure(e);
      }
   }

}
