/*
 * Puts a prompt row at position 0 in front of a wrapped spinner adapter and shifts every other
 * position down by one into it. In the closed spinner the prompt inflates the given layout; in the
 * drop-down it is an empty, disabled row. Data observers go straight to the wrapped adapter, so
 * its changes reach the spinner.
 */
package ch.ergon.core.gui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

/**
 * Wraps a spinner adapter with a first row that shows a prompt layout while nothing is selected;
 * that row has a null item and cannot be picked in the drop-down.
 */
public class NothingSelectedSpinnerAdapter implements SpinnerAdapter, ListAdapter {

    /**
     * Number of rows added in front: wrapped position = position - EXTRA, so spinner position 3 is
     * wrapped item 2.
     */
    private static final int EXTRA = 1;

    private final SpinnerAdapter adapter;
    private final Context context;
    private final int nothingSelectedLayout;

    public NothingSelectedSpinnerAdapter(SpinnerAdapter spinnerAdapter, int nothingSelectedLayout, Context context) {
        this.adapter = spinnerAdapter;
        this.context = context;
        this.nothingSelectedLayout = nothingSelectedLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are not recycled, since the prompt row and the item rows differ.
        if (position == 0) {
            return LayoutInflater.from(context).inflate(nothingSelectedLayout, parent, false);
        }
        return adapter.getView(position - EXTRA, null, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // A blank view keeps the prompt out of sight in the drop-down list.
            return new View(context);
        }
        return adapter.getDropDownView(position - EXTRA, null, parent);
    }

    @Override
    public int getCount() {
        int count = adapter.getCount();
        // An empty wrapped adapter gives 0 rather than 1, so the prompt never shows on its own.
        return count == 0 ? 0 : count + EXTRA;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : adapter.getItem(position - EXTRA);
    }

    @Override
    public long getItemId(int position) {
        // The prompt row gets the id -1 (0 - EXTRA).
        return position >= EXTRA ? adapter.getItemId(position - EXTRA) : position - EXTRA;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the list ask isEnabled for each row, which disables only the prompt.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
