/*
 * Stand-in for the RecyclerView library, which no registry here serves: a scrolling grid that
 * hands the work on to the framework's GridView.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import recycler.ScrollCallback;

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
    public void addOnScrollListener(final ScrollCallback callback) {
        setOnScrollListener(new OnScrollListener() {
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
}
