/*
 * Stand-in for the RecyclerView library's adapter, on the framework's BaseAdapter: cells are
 * made by createHolder, reused with their holder, filled by bindHolder, and every change told to
 * observable refreshes the grid.
 */
package recycler;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ItemAdapter extends BaseAdapter {
    public final Observable observable = new Observable();

    public abstract int getItemCount();

    public abstract void bindHolder(ItemHolder holder, int position);

    public abstract ItemHolder createHolder(ViewGroup parent);

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = convertView == null ? createHolder(parent) : (ItemHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        bindHolder(holder, position);
        return holder.itemView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static final class Observable extends DataSetObservable {
        /** The grid redraws every visible cell, the inserted ones among them. */
        public void notifyRangeInserted(int start, int count) {
            notifyChanged();
        }
    }
}
