/*
 * Switches the grid to another channel when a tab is tapped: the tab index becomes the channel id,
 * paging restarts, the loading view shows while a background load runs, and the tabs are
 * recoloured.
 */
package app.video;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.kdrs.bwbij.CloudLoader;

import tasks.MovieListTask;

public final class TabClickListener implements View.OnClickListener {
    public final CloudLoader loader;
    public final int tabIndex;
    public final TextView tabView;

    public TabClickListener(CloudLoader loader, int tabIndex, TextView tabView) {
        this.loader = loader;
        this.tabIndex = tabIndex;
        this.tabView = tabView;
    }

    @Override
    public final void onClick(View view) {
        loader.channelId = tabIndex;
        // Resetting to 1 means later scroll loads continue from page 2 of the new channel.
        loader.page = 1;
        loader.loadingView.setVisibility(View.VISIBLE);
        new Thread(new MovieListTask(tabIndex, 2, loader)).start();
        // highlight the selected tab, reset the others
        for (int i = 0; i < loader.tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) loader.tabContainer.getChildAt(i);
            // Comparing references marks only the tapped tab; every child of the container is cast
            // to TextView, so any other child type throws.
            tab.setTextColor(tab == tabView ? 0xFF667EEA : Color.WHITE);
        }
    }
}
