/*
 * Starts loading the next page of the grid as the user scrolls near its end. The loader's loading
 * flag allows one page request at a time; ListUpdateTask clears it on success and NetworkTask mode
 * 2 on failure.
 */
package app.video;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kdrs.bwbij.CloudLoader;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    public final CloudLoader loader;
    public final GridLayoutManager layoutManager;

    public LoadMoreScrollListener(CloudLoader loader, GridLayoutManager layoutManager) {
        this.loader = loader;
        this.layoutManager = layoutManager;
    }

    /**
     * With 50 items the check passes once position 46 or later is visible.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // fetch the next page once the last visible item is close to the end
        if (!loader.loading && layoutManager.findLastVisibleItemPosition() >= loader.adapter.getItemCount() - 4) {
            // The flag is set before the thread starts, so further scroll events cannot start a
            // duplicate request.
            loader.loading = true;
            loader.page++;
            new Thread(new NetworkTask(loader, 0)).start();
        }
    }
}
