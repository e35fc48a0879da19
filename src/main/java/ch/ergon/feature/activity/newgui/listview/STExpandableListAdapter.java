/*
 * Adapter for a two-level list of STExpandableListItem rows that can be narrowed by a search
 * string. Unfiltered, it shows the caller's groups list object itself, so rows added to that list
 * later appear after notifyDataSetChanged. A search flattens the tree: matching children of parent
 * groups and matching childless groups become top-level rows, ordered by a match score. Each row
 * builds its own view.
 */
package ch.ergon.feature.activity.newgui.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import ch.ergon.core.diacritics.Normalizer;
import ch.ergon.core.utils.STSafeValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class STExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

	public STExpandableListAdapter(List<STExpandableListItem> groups) {
		this.groups = groups;
		// Both fields start as the same list object, so until a filter publishes, every read goes
		// straight to the caller's list.
		this.filteredItems = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		STExpandableListItem group = filteredItems.get(groupPosition);
		// Positions refer to the list currently shown, filtered or not, so a child position is
		// valid only for the group now at groupPosition.
		return group.getChildren().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		STExpandableListItem group = filteredItems.get(groupPosition);
		return group.getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filteredItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return filteredItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		STExpandableListItem item = (STExpandableListItem) getChild(groupPosition, childPosition);
		// A null child gives a null view; otherwise the child builds its own recycled or new view.
		return ((item != null) ? item.getChildView(childPosition, isLastChild, convertView) : null);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		STExpandableListItem item = (STExpandableListItem) getGroup(groupPosition);
		return item.getGroupView(groupPosition, isExpanded, convertView);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Title rows return false here, so they cannot be picked as children.
		return ((STExpandableListItem) getChild(groupPosition, childPosition)).isClickable();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	private final ListItemFilter filter = new ListItemFilter();
	private List<STExpandableListItem> groups;
	/**
	 * Replaced on every publish; holds either the original groups list or a flat list of matches.
	 */
	private List<STExpandableListItem> filteredItems;

	private class ListItemFilter extends Filter {

		/**
		 * True if any space-separated word of the constraint occurs in the item's normalized
		 * lower-case text. For example, text "road cycling" with search "cyc run" matches on
		 * "cyc". A leading or double space creates an empty word, which every filterable name
		 * contains.
		 */
		private boolean checkConstraint(STExpandableListItem item, CharSequence constraint) {
			if (item.isFilterable()) {
				String name = Normalizer.normalize(STSafeValueUtils.safe(item.getFilteringText()).toLowerCase());
				String searchName = constraint.toString();
				String[] searchWords = searchName.split(" ");
				for (String word : searchWords) {
					if (name.contains(word)) {
						return true;
					}
				}
				return name.contains(searchName);
			}
			return false;
		}

		/**
		 * Adds 100 for each search word the name starts with, plus that word's occurrences,
		 * counted by splitting on it. For "running" and "run": the prefix gives 100, and the split
		 * ["", "ning"] adds 1, so the total is 101. For "trail run" and "run" the split gives
		 * ["trail "], which adds 0, because split drops trailing empty strings.
		 */
		private int matching(STExpandableListItem item, CharSequence constraint) {
			int result = 0;
			if (item.isFilterable()) {
				String name = STSafeValueUtils.safe(item.getFilteringText()).toLowerCase();
				String searchName = constraint.toString();
				name = Normalizer.normalize(name);

				String[] searchWords = searchName.split(" ");
				for (String word : searchWords) {
					if (name.startsWith(word)) {
						result += 100;
					}
					String[] entries = name.split(Pattern.quote(word));
					result += entries.length - 1;
				}
			}
			return result;
		}

		// Bubble sort by descending match score
		private void sortResults(List<STExpandableListItem> items, CharSequence constraint) {
			// Scores are recomputed on each comparison, so work grows with the square of the match
			// count. Swapping only on a strictly lower score keeps equal-scored items in their
			// original order.
			final int c = items.size();
			if (c >= 2) {
				for (int i = 0; i < c - 1; i++) {
					for (int j = 0; j < c - 1; j++) {
						STExpandableListItem a1 = items.get(j);
						STExpandableListItem a2 = items.get(j + 1);
						if (matching(a1, constraint) < matching(a2, constraint)) {
							items.set(j, a2);
							items.set(j + 1, a1);
						}
					}
				}
			}
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				// Normalized and lower-cased once here, so checkConstraint and matching compare
				// against an already prepared search string.
				constraint = Normalizer.normalize(constraint.toString().toLowerCase());
			}
			FilterResults result = new FilterResults();
			List<STExpandableListItem> filteredItems = new ArrayList<STExpandableListItem>();

			if ((constraint != null) && (constraint.length() > 0)) {
				for (STExpandableListItem group : groups) {
					// Groups with children are never matched themselves; only their children can
					// appear, lifted to top level. Childless groups are tested directly, and title
					// and recent rows drop out because they are not filterable.
					if (!group.isEmpty()) {
						List<STExpandableListItem> children = group.getChildren();
						for (STExpandableListItem child : children) {
							if (checkConstraint(child, constraint)) {
								filteredItems.add(child);
							}
						}
					} else if (checkConstraint(group, constraint)) {
						filteredItems.add(group);
					}
				}

				sortResults(filteredItems, constraint);
				result.count = filteredItems.size();
				result.values = filteredItems;
			} else {
				// A null or empty search gives back the original list object, so later additions
				// to it stay visible.
				result.count = groups.size();
				result.values = groups;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread after filtering; swapping the reference and notifying redraws
			// the list with the new rows.
			filteredItems = (ArrayList<STExpandableListItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
