/*
 * Fragment form of the achievements list: it loads achievements, then categories, then draws the
 * sorted items with a total item on top. onCreateView inflates the layout, sets the host's action
 * bar title and starts the achievements task when online. The achievements result is kept and
 * starts the categories task. The categories result fills the name-keyed cats table, and the
 * categories task's success listener calls feedData. The steps that need the host activity first
 * check getSherlockActivity for null, since results can arrive after the fragment has left it.
 */
package ch.ergon.feature.achievements.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.ergon.core.communication.STObservableAsyncTask.TaskFailureListener;
import ch.ergon.core.communication.STObservableAsyncTask.TaskSuccessListener;
import ch.ergon.core.services.STReachability;
import ch.ergon.feature.achievements.communication.AsyncAchievementCategoriesResponse;
import ch.ergon.feature.achievements.communication.AsyncAchievementsResponse;
import ch.ergon.feature.achievements.communication.STAchievementCategoriesResponse.STAchievementCategory;
import ch.ergon.feature.achievements.communication.STAchivementsResponse.STAchievement;
import ch.ergon.feature.achievements.communication.STGetAchievementCategoriesTask;
import ch.ergon.feature.achievements.communication.STGetAchivementsTask;

import com.actionbarsherlock.app.SherlockFragment;
import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class STAchievementsFragment extends SherlockFragment implements AsyncAchievementsResponse, AsyncAchievementCategoriesResponse     {
	public static final String TAG = STAchievementsFragment.class.getSimpleName();
	
	public static final String KEY_TITLE = "title";


	private LinearLayout achievementsList;
	
	private List<STAchievement> achievements = null;
	private List<STAchievementCategory> achiementCategories = null;
	/**
	 * Maps category name to category. fillCatsTable fills it and feedData reads it to match
	 * achievements to categories.
	 */
	private Hashtable<String, STAchievementCategory> cats = new Hashtable<String, STAchievementCategory>();
	
	
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		final View root = inflater.inflate(R.layout.me_achivements_layout, null);
		getSherlockActivity().getSupportActionBar().setTitle(R.string.navigation_me_achievements);
		
		
		achievementsList = (LinearLayout) root.findViewById(R.id.me_achievements_list);
		
		// A new load starts each time the view is created, and when its data arrive the list is
		// cleared and rebuilt.
		getAchievementsList();
	
		return root;
	}
	/**
	 * Needs the host activity for the item context and for getString, so it is called only from
	 * okGetListener after that check. Achievements without a known category get no item, and items
	 * are kept only when earned points are above zero. The "total" entry supplies the counts for
	 * the total item. With no kept items, the list stays empty.
	 */
	private void feedData()	{
		if ( achievementsList != null )
		{
			List<STAchievementItem> aItemsList = new ArrayList<STAchievementItem>();
			
			achievementsList.removeAllViews();
			int totalAchievementsNum = 0;
			int currentAchievementsNum = 0;
			
			for ( int i = 0; i < achievements.size(); i++  )
			{
				
				final STAchievement achievement = achievements.get(i);
				if(achievement!=null)
				{
					final STAchievementCategory achCat = this.cats.get(achievement.getCategoryName());
					if (achCat != null)
					{
						STAchievementItem aItem = new STAchievementItem(getSherlockActivity(), achievement, achCat);
										
						aItem.setOnClickListener(new OnClickListener() {
		
							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putString("categoryName", achievement.getCategoryName());
								bundle.putString("title", achCat.getTitle().toUpperCase());
								// Both the item context and the opening context are whatever host
								// activity the fragment has at the time of the call.
								STAchievementCategoryOverviewActivity.start(getSherlockActivity(), bundle);
								
							}
						});
						if ( achievement.getEarnedAchievementPoints() > 0 )
							aItemsList.add(aItem);
					}
					
					
					
					// Example: a "total" entry with 4 earned out of 12 gives the total item 12 as
					// its total and 4 as its current count.
					if ( achievement.getCategoryName().equals("total"))
					{
						currentAchievementsNum += achievement.getEarnedAchievementCount();
						totalAchievementsNum = achievement.getTotalAchievementCount();
					}
				}
				
				
				
			}
			
			if ( ! aItemsList.isEmpty() )
			{
				// Items are sorted by their natural order before being added.
				Collections.sort(aItemsList);
				for ( int j = 0; j < aItemsList.size(); j++ )
				{
					STAchievementItem a = aItemsList.get(j);
					Log.i(a.getTitleTextString(), String.valueOf(a.getCompletionValue()));
					achievementsList.addView(a);
				}
			
				
				STAchievementItem aTotalItem = new STAchievementItem(getSherlockActivity(), totalAchievementsNum, currentAchievementsNum, getString(R.string.me_achievements_total_title).toUpperCase());
				// Inserted at index 0 after the others, so the total item sits on top.
				achievementsList.addView(aTotalItem,0);
			}
		}
	}
	
	
	private void getAchievementsList() { 
    	  
    	  // When offline, nothing is requested and no error is reported.
    	  if(STReachability.isOnline()){
    		  STGetAchivementsTask achievementsTask = new STGetAchivementsTask(
						getSherlockActivity(), getString(R.string.onboarding_userInfo_loading),
						null, noGetListener);
    		  
    	        // The first task has no success listener, so the chain continues only through the
    	        // delegate call to achievementsProcessFinish.
    	        achievementsTask.delegate = (AsyncAchievementsResponse) this;
    			achievementsTask.execute();	
    	  }
      }
	
	
	

	/**
	 * Called with the achievements result. A null result, or a fragment no longer in its activity,
	 * stops the chain, so categories are never loaded and nothing is drawn.
	 */
	@Override
	public void achievementsProcessFinish(List<STAchievement> output) {
	
		if ( output != null && getSherlockActivity() != null ) {
			achievements = output;
			// The categories task is created and started on the host activity's UI thread, unless
			// the fragment has left its activity by then (when shown again, onCreateView loads anew).
			getSherlockActivity().runOnUiThread(new Runnable() {
			     public void run() {
			    	 if (getSherlockActivity() == null) return;
			    	 STGetAchievementCategoriesTask achievementsCatTask = new STGetAchievementCategoriesTask(
			    			 getSherlockActivity(),
	    				  getString(R.string.onboarding_userInfo_loading), okGetListener, noGetListener);
	    	  
	    			achievementsCatTask.delegate = (AsyncAchievementCategoriesResponse) STAchievementsFragment.this;
	    			achievementsCatTask.execute();	
			    	 
			     }
			});
			
		}
		
	}


	@Override
	public void achievementsCategoriesProcessFinish(
			List<STAchievementCategory> output) {
		// Only stores data and rebuilds cats, so it needs no check for the host activity.
		this.achiementCategories = output;	
		this.fillCatsTable();	
		
	}
	
	private void fillCatsTable(){
		// Cleared first so that a reload does not keep categories from an earlier result. Null
		// entries are skipped, and a repeated name keeps the last category.
		cats.clear();
		for ( int i = 0; i < achiementCategories.size(); i++  )
		{
			STAchievementCategory achCat = achiementCategories.get(i);
			if(achCat!=null)	cats.put(achCat.getName(), achCat);
		}
	}
	

	
	/**
	 * Draws the list once the categories task succeeds, when both lists are present and the
	 * fragment is still in its activity.
	 */
	TaskSuccessListener okGetListener = new TaskSuccessListener() {
		
		@Override
		public void onTaskSuccess(Object result) {
			
			if (getSherlockActivity() != null) feedData();
		}
	};
	
	
	
	/**
	 * Shared by both tasks. It only prints the error, so a failure leaves the list as it was.
	 */
	TaskFailureListener noGetListener = new TaskFailureListener() {
		
		public void onTaskFailure(Throwable error) {
			error.printStackTrace();

		}
	}; 	

}
