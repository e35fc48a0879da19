/*
 * Feeds the navigation drawer's expandable list from a map of group titles to child titles, plus a
 * typed array of group icons. The constructor copies the map's keys and values into two parallel
 * lists, so group i's title, its children and icon i share one index. Group and child rows are
 * plain single-line text views, and children are indented.
 */
package ch.ergon.core.gui.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of the navigation drawer: groups with icon and title, in map order, and their children.
 */
public class NavigationExpandableAdapter extends BaseExpandableListAdapter {

    private final Context context;

    private final List<String> titles;

    private final List<List<String>> children;

    /**
     * Indexed by group position, so it needs one drawable per group, in the map's order.
     */
    private final TypedArray icons;

    public NavigationExpandableAdapter(final Context context, final Map<String, List<String>> groups, final TypedArray icons) {
        this.context = context;
        // keySet and values of one map iterate in the same order, which keeps titles and children
        // aligned; the groups appear in whatever order the given map iterates.
        this.titles = new ArrayList<String>(groups.keySet());
        this.children = new ArrayList<List<String>>(groups.values());
        this.icons = icons;
    }

    @Override
    public int getGroupCount() {
        return this.titles.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.titles.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, and the lists do not change after construction, so a position keeps
        // its item.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        // simple_list_item_1 is a single TextView, so the cast holds for both inflated and
        // recycled views.
        TextView view = (TextView) (convertView != null ? convertView : View.inflate(this.context, android.R.layout.simple_list_item_1, null));
        view.setText(this.titles.get(groupPosition));
        view.setCompoundDrawablesWithIntrinsicBounds(this.icons.getDrawable(groupPosition), null, null, null);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : View.inflate(this.context, android.R.layout.simple_list_item_1, null));
        view.setText(this.children.get(groupPosition).get(childPosition));
        // Left padding becomes four times the right padding, which indents children; for example,
        // a right padding of 8 px gives a left padding of 32 px and no top or bottom padding.
        view.setPadding(view.getPaddingRight() * 4, 0, view.getPaddingRight(), 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }
}
