/*
 * Lists details items that each build their own row view and decide whether their row can be
 * clicked; the adapter only maps positions onto the list it was given.
 */
package ch.ergon.core.gui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ch.ergon.core.gui.controls.STDetailsItem;

import java.util.List;

/**
 * List adapter over details items, each of which makes its own row view.
 */
public class STDetailsAdapter extends BaseAdapter {

    private final List<STDetailsItem> items;

    public STDetailsAdapter(final List<STDetailsItem> items) {
        // The given list is kept, not copied: it must be mutable for addItem, and changes made to
        // it elsewhere show only after notifyDataSetChanged.
        this.items = items;
    }

    public void addItem(final STDetailsItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return this.items.get(position).getView(convertView);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, which defers to the item.
        return false;
    }

    @Override
    public boolean isEnabled(final int position) {
        return this.items.get(position).isEnabled();
    }
}
