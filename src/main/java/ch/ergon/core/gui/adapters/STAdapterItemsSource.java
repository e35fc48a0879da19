package ch.ergon.core.gui.adapters;

/**
 * Live source of the items an adapter shows, read on each request.
 */
public interface STAdapterItemsSource<T> {

    int getItemsCount();

    /**
     * Indexes run from 0 to getItemsCount() minus one.
     */
    long getItemId(int index);

    T getItem(int index);
}
