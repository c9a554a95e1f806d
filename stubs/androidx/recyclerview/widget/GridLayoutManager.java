/*
 * Stand-in for the RecyclerView library's grid layout manager: the column count of the grid it
 * is set on, and that grid's last visible position.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager {
    public final int spanCount;
    RecyclerView view;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    /** The position of the last visible cell, -1 when none is shown. */
    public int findLastVisibleItemPosition() {
        return view == null ? -1 : view.getLastVisiblePosition();
    }
}
