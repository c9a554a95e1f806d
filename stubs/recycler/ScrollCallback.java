/*
 * Stand-in for the RecyclerView library's scroll listener.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollCallback {
    public abstract void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
