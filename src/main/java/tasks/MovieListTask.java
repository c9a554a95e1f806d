package tasks;

import app.video.ListUpdateTask;
import app.video.NetworkTask;

import com.kdrs.bwbij.CloudLoader;

/**
 * Runs on a worker thread. Mode 2 fetches page 1 of a channel and replaces the list with it.
 */
public final class MovieListTask implements Runnable {
    public final int channelId;
    public final int mode;
    public final CloudLoader loader;

    public MovieListTask(int channelId, int mode, CloudLoader loader) {
        this.channelId = channelId;
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2: {
                try {
                    loader.runOnUiThread(new ListUpdateTask(loader, NetworkTask.fetchPage(channelId, 1), 1));
                } catch (Exception e) {
                    e.printStackTrace();
                    // NetworkTask's default branch hides the loading view.
                    loader.runOnUiThread(new NetworkTask(loader, 3));
                }
            }
        }
    }
}
