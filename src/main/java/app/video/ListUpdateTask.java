/*
 * Applies a fetched list to the loader's adapter on the UI thread: mode 0 appends it as a further
 * page, any other mode replaces the whole list. Each path ends a load, clearing the loading flag
 * after an append or hiding the loading view after a replace.
 */
package app.video;

import android.view.View;

import com.kdrs.bwbij.CloudLoader;

import java.util.ArrayList;
import java.util.List;

public final class ListUpdateTask implements Runnable {
    public final int mode;
    public final CloudLoader loader;
    public final List items;

    public ListUpdateTask(CloudLoader loader, ArrayList items, int mode) {
        this.mode = mode;
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // append a further page
                VideoAdapter adapter = loader.adapter;
                int beforeSize = adapter.getItemCount();
                adapter.items.addAll(this.items);
                // The size before adding is where the new range starts; with 50 items shown and 50
                // fetched, positions 50 to 99 are reported as inserted.
                adapter.observable.notifyItemRangeInserted(beforeSize, this.items.size());
                // Clearing the flag lets LoadMoreScrollListener request the next page.
                loader.loading = false;
                return;
            }
            default: {
                // replace the whole list
                VideoAdapter adapter = this.loader.adapter;
                adapter.items = this.items;
                adapter.observable.notifyChanged();
                this.loader.loadingView.setVisibility(View.GONE);
            }
        }
    }
}
