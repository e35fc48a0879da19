/*
 * Feeds an ExpandableListView with activity types. Each given activity becomes a group row, and
 * unless it is a leaf, its sorted children from STActivityManager become its child rows; these are
 * gathered once in the constructor. Group positions index into filteredActivities, which the inner
 * filter replaces on each search with a flat, ranked list of matches. getItemView builds both
 * group and child rows, with striping, an icon and either a GPS or an expander indicator.
 */
package ch.ergon.feature.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ergon.core.diacritics.Normalizer;
import ch.ergon.core.gui.images.STRemoteImage;
import ch.ergon.core.services.STServices;

import com.quentiq.tracker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class STSportTypeAdapter extends BaseExpandableListAdapter implements Filterable {

	/**
	 * The unfiltered groups. The filter always searches these, never the current filtered list.
	 */
	private final List<STActivity> activities;
	/**
	 * What group positions index into. It starts as the full list and is swapped out by
	 * publishResults.
	 */
	private List<STActivity> filteredActivities;
	/**
	 * Only non-leaf original groups have entries here, so a row without an entry has no children.
	 */
	private final Map<STActivity, List<STActivity>> childActivities;
	private final ActivityFilter filter;

	public STSportTypeAdapter(List<STActivity> activities) {
		this.childActivities = new HashMap<STActivity, List<STActivity>>();
		this.activities = activities;
		this.filter = new ActivityFilter();
		
		// Must run after activities is assigned, since it iterates over that list.
		obtainAllChildActivities();
		
		this.filteredActivities = activities;
	}
	
	private void obtainAllChildActivities() {
		for(STActivity activity: activities) {
			if (!STActivityManager.getInstance().isLeafActivity(activity)) {
				childActivities.put(activity, STActivityManager.getInstance().sortedSubActivities(activity));
			}
		}
	}

	/**
	 * Returns null when there is no parent or the parent has no children entry. Otherwise
	 * childPosition must lie within that parent's list.
	 */
	public STActivity getChildActivity(STActivity parentActivity, int childPosition) {
		STActivity result = null;
		if (parentActivity != null) {
			List<STActivity> children = childActivities.get(parentActivity);
			if (children != null) {
				result = children.get(childPosition);
			}
		}
		return result;
	}

	public STActivity getActivity(int groupPosition) {
		return filteredActivities.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		STActivity parentActivity = getActivity(groupPosition);
		return getChildActivity(parentActivity, childPosition);

	}

	/**
	 * Ids are positions, and filtering changes positions, which is why hasStableIds returns false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		STActivity parentActivity = getActivity(groupPosition);
		STActivity childActivity = getChildActivity(parentActivity, childPosition);
		return getItemView(parentActivity, childActivity, childPosition, convertView, false);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		STActivity activity = getActivity(groupPosition);

		List<STActivity> activities = childActivities.get(activity);

		return activities != null ? activities.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return filteredActivities.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filteredActivities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		
		return getItemView(null, getActivity(groupPosition), groupPosition, convertView, isExpanded);
	}
	
	private View getItemView(STActivity parentActivity, STActivity activity, final int itemPosition, View convertedView, boolean isExpanded) {
		View view = convertedView;

		// Child rows use the item layout, top-level rows the group layout
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) STServices.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (parentActivity != null) {
				view = inflater.inflate(R.layout.activity_table_cell_item, null);
			} else {
				view = inflater.inflate(R.layout.activity_table_cell_group, null);
			}
		}

		TextView typeText = (TextView) view.findViewById(R.id.activityLabel);
		// A recycled view keeps its earlier contents, so every part of the row is set again.
		typeText.setText(activity.getText());
		STRemoteImage mActivityIcon = (STRemoteImage) view.findViewById(R.id.activity_icon);
		mActivityIcon.setImageUri(activity.getIconUri(), 
				activity.getActivityIconName(),
				activity.getIconCheckSum());
		
		if(!STActivityManager.getInstance().isLeafActivity(activity)) {
			view.setBackgroundResource(R.color.default_table_cell_gradient_end); 
		}
		
		 
		
		ImageView mImageView = (ImageView) view.findViewById(R.id.img_activity_type);
		
		// Alternates backgrounds by position within its level, so rows 0, 2 and 4 get the even
		// background. This call replaces any background set just above.
		if(itemPosition%2==0){
			view.setBackgroundResource(R.drawable.activity_row_bg_even); 
		} else {
			view.setBackgroundResource(R.drawable.activity_row_bg_odd); 
		}
		
		// The GPS marker takes priority over the expander, so a GPS activity that has children
		// shows no expand state. Child rows are always drawn with isExpanded false.
		if(activity.isGPSActivity()) {
			mImageView.setImageResource(R.drawable.gps_activity_indicator);
		} else {
			if(!STActivityManager.getInstance().isLeafActivity(activity)) { // If not a gps activity and not a leaf node --> expanded or minimized
				if(isExpanded){
					mImageView.setImageResource(R.drawable.expander_ic_maximized);
				} else {
					mImageView.setImageResource(R.drawable.expander_ic_minimized);
				}
			} else {
				mImageView.setImageDrawable(null);
			}
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
	
	private class ActivityFilter extends Filter {
		
		/**
		 * Matches when any space-separated search word, or the whole search text, occurs in the
		 * normalized lower-case name. Example: the query "trail run" matches "Running" through the
		 * word "run".
		 */
		private boolean checkConstraint(STActivity activity, CharSequence constraint) {
			String name = Normalizer.normalize(activity.getText().toLowerCase());
			String searchName = constraint.toString();
			
			String[] searchWords = searchName.split(" ");
			
			for (String word : searchWords) {
				if (name.contains(word)) {
					return true;
				}
			}
			
			return name.contains(searchName);
		}
		
		/**
		 * Ranks by +100 per word the name starts with, plus one per occurrence splitting the name.
		 * Example: "run" on "running run" gives 100+1; the word is matched literally.
		 */
		private int matching(STActivity item, CharSequence constraint) {
			int ranking = 0;
			String name = item.getText().toLowerCase();
			String searchName = constraint.toString();
			
			name = Normalizer.normalize(name);
			
			String[] searchWords = searchName.split(" ");
			
			for (String word : searchWords) {
				
				if (name.startsWith(word)) {
					ranking += 100;
				}
				
				// Pattern.quote makes any regex characters in the word literal. String.split drops
				// trailing empty parts, so an occurrence at the very end of the name adds nothing.
				String[] parts = name.split(Pattern.quote(word));
				ranking += parts.length-1;
			}
			
			return ranking;
		}
		
		@SuppressWarnings("unchecked")
		private void sortResults(List<STActivity> ret, CharSequence constraint) {
	        int c = ret.size();
	        if(c < 2){
	        	return;
	        }
	        for (int i=0;i<c-1;i++){
	            for (int j=0;j<c-1;j++){
	                STActivity a1 = ret.get(j);
	                STActivity a2 = ret.get(j+1);
	                if (matching(a1, constraint) < matching(a2, constraint)){
	                    ret.set(j, a2);
	                    ret.set(j+1, a1);
	                }
	            }
	        }
	    }
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Normalizes and lower-cases the query once, in the same way checkConstraint and
			// matching treat names.
			CharSequence prefix = constraint == null ? null : Normalizer.normalize(constraint.toString().toLowerCase());
			
			int count = 0;
			FilterResults results = new FilterResults();
			
			List<STActivity> filterList = new ArrayList<STActivity>();
            
            if (prefix != null && prefix.length() > 0) {
            	// For a group with children, only the children are tested, not the group itself;
            	// leaf groups are tested directly. All matches go into one flat list.
            	for (STActivity activity : activities) {
    				List<STActivity> children = childActivities.get(activity);
    				if (children != null) {
	    				for (STActivity childActivity : children) {
		    					if (checkConstraint(childActivity, prefix)) {
		    						filterList.add(childActivity);
		    						count++;
		    					}
	    				} 
    				} else if (checkConstraint(activity, prefix)){
    					filterList.add(activity);
    					count++;
    				}
    			} 
            	
            	sortResults(filterList, prefix);
            	
            	results.count = count;
    			results.values = filterList;
            	
            } else {
            	// A null or empty query hands back the original list object unchanged.
            	results.count = activities.size();
    			results.values = activities;
            }

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence arg0, FilterResults results) {

			// For the unfiltered case, the cast requires that the list given to the constructor is
			// an ArrayList.
			filteredActivities = (ArrayList<STActivity>) results.values;
			notifyDataSetChanged();
		}
	}
}
