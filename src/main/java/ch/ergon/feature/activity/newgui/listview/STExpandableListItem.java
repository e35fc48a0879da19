/*
 * Base row for the expandable list. It holds a list of child rows and a filterable flag, and
 * builds its own group or child view. getGroupView and getChildView reuse a recycled view only
 * when its tag is this item's class; otherwise they inflate a new view and tag it. Subclasses
 * provide the inflate and update steps.
 */
package ch.ergon.feature.activity.newgui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class STExpandableListItem {
	private Context context;
	private LayoutInflater inflater;
	private List<STExpandableListItem> children;
	private boolean filterable;

	public STExpandableListItem(Context context) {
		this.context = context;
		// The inflater is fetched once per item from the context given at construction.
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		children = new ArrayList<STExpandableListItem>();
	}

	public STExpandableListItem(Context context, boolean filterable) {
		this(context);
		// The single-argument constructor leaves filterable false.
		this.filterable = filterable;
	}

	public void addChild(STExpandableListItem child) {
		children.add(child);
	}

	public boolean isEmpty() {
		// True when there are no children; during filtering the adapter tests such a row directly
		// instead of its children.
		return children.isEmpty();
	}

	public List<STExpandableListItem> getChildren() {
		// Returns the live list, so a caller that changes it changes this item's children.
		return children;
	}

	public boolean isClickable() {
		return true;
	}

	public void setFilterable(boolean value) {
		this.filterable = value;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public String getFilteringText() {
		// Subclasses that take part in search override this to supply the text that is matched.
		return null;
	}

	public View getChildView(int childPosition, boolean isLastChild, View convertView) {
		View view = convertView;
		// The tag is compared by class identity, so a view inflated for another row type is never
		// updated in place.
		if ((view != null) && (view.getTag() == this.getClass())) {
			updateChildView(childPosition, isLastChild, view);
		} else {
			view = inflateChildView();
			updateChildView(childPosition, isLastChild, view);
			view.setTag(getClass());
		}
		return view;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView) {
		View view = convertView;
		if ((view != null) && (view.getTag() == this.getClass())) {
			updateGroupView(groupPosition, isExpanded, view);
		} else {
			view = inflateGroupView();
			updateGroupView(groupPosition, isExpanded, view);
			view.setTag(getClass());
		}
		return view;
	}

	protected Context getContext() {
		return context;
	}

	protected LayoutInflater getLayoutInflater() {
		return inflater;
	}

	protected abstract View inflateChildView();

	protected abstract View inflateGroupView();

	protected abstract void updateChildView(int childPosition, boolean isLastChild, View view);

	protected abstract void updateGroupView(int groupPosition, boolean isExpanded, View view);

}
