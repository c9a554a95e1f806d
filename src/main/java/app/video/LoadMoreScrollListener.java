package app.video;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kdrs.bwbij.CloudLoader;

import recycler.ScrollCallback;

public final class LoadMoreScrollListener extends ScrollCallback {
    public final CloudLoader loader;
    public final GridLayoutManager layoutManager;

    public LoadMoreScrollListener(CloudLoader loader, GridLayoutManager layoutManager) {
        this.loader = loader;
        this.layoutManager = layoutManager;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // fetch the next page once the last visible item is close to the end
        if (!loader.loading && layoutManager.J0() >= loader.adapter.getItemCount() - 4) {
            // The flag is set before the page increment and thread start so further scroll
            // events don't start duplicate requests for the same page.
            loader.loading = true;
            loader.page++;
            new Thread(new NetworkTask(loader, 0)).start();
        }
    }
}
