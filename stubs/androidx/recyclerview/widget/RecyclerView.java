/*
 * Stand-in for the RecyclerView library, which no registry here serves: a scrolling grid that
 * hands the work on to the framework's GridView. Its adapter is a BaseAdapter: cells are made by
 * onCreateViewHolder, reused with their holder, filled by onBindViewHolder, and every change told
 * to observable refreshes the grid.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        layoutManager.view = this;
        setNumColumns(layoutManager.spanCount);
    }

    /**
     * The callback hears each change of the visible range; dy is how many positions the first
     * visible cell moved. A later callback replaces this one.
     */
    public void addOnScrollListener(final OnScrollListener callback) {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            private int first;
            private int count;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (firstVisible != first || visibleCount != count) {
                    int dy = firstVisible - first;
                    first = firstVisible;
                    count = visibleCount;
                    callback.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public abstract static class OnScrollListener {
        public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /** One cell's view. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter extends BaseAdapter {
        public final AdapterDataObservable observable = new AdapterDataObservable();

        public abstract int getItemCount();

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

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
            ViewHolder holder = convertView == null
                    ? onCreateViewHolder(parent, getItemViewType(position)) : (ViewHolder) convertView.getTag();
            holder.itemView.setTag(holder);
            onBindViewHolder(holder, position);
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
    }

    public static final class AdapterDataObservable extends DataSetObservable {
        /** The grid redraws every visible cell, the inserted ones among them. */
        public void notifyItemRangeInserted(int start, int count) {
            notifyChanged();
        }
    }
}
