/*
 * Robolectric tests of the catalog screen. Each test serves its own catalog data on a local
 * server, points catalog.api at it and launches CloudLoader. start returns only once the first
 * channel's items are shown and the loading view is hidden, so every test begins from a loaded
 * grid. The grid field is the layout's grid, whose selection the tests move to drive paging. The
 * @After hook stops the server the test last assigned.
 */
package com.kdrs.bwbij;

import static com.kdrs.bwbij.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.VideoItem;

import catalog.CatalogServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 5: the catalog screen against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreenTest {
    private CatalogServer server;
    private CloudLoader loader;
    private GridView grid;

    @After
    public void stopServer() {
        // A test that stops its first server and starts a new one leaves only the new one for this
        // hook to stop.
        server.stop();
    }

    private void start(String data) throws Exception {
        server = new CatalogServer(data, 0);
        // Set before the activity is built, because onCreate starts the first fetch at once.
        System.setProperty("catalog.api", server.address());
        loader = Robolectric.buildActivity(CloudLoader.class).setup().visible().get();
        grid = loader.findViewById(R.id.videoGrid);
        // Both conditions are awaited, because items and the loading view's visibility can change
        // at different moments.
        waitFor(() -> loader.adapter.getItemCount() > 0 && loader.loadingView.getVisibility() == View.GONE);
    }

    private void startShipped() throws Exception {
        start(new String(Files.readAllBytes(Paths.get("stubs/catalog.json")), "UTF-8"));
    }

    /** Data of one channel with the given number of items, each with a title and no thumbnail. */
    private static String channelOf(int count) {
        StringBuilder items = new StringBuilder();
        // For count 2 this builds {"id":1,"title":"v1"},{"id":2,"title":"v2"}; a comma precedes
        // every item except the first.
        for (int i = 1; i <= count; i++) items.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"v").append(i).append("\"}");
        // A single channel, so the automatic click on the first tab loads exactly these items.
        return "{\"channels\":[{\"id\":7,\"name\":\"All\",\"items\":[" + items + "]}]}";
    }

    private String title(int position) {
        return ((VideoItem) loader.adapter.items.get(position)).title;
    }

    private TextView tab(int index) {
        return (TextView) loader.tabContainer.getChildAt(index);
    }

    @Test
    public void startShowsTabsAndFirstChannel() throws Exception {
        startShipped();
        // The shipped data yields three tabs. The first tab carries the highlight colour after the
        // automatic click, and the first channel shows five items.
        assertEquals(3, loader.tabContainer.getChildCount());
        assertEquals("Series", tab(1).getText().toString());
        assertEquals(0xFF667EEA, tab(0).getCurrentTextColor());
        assertEquals(5, loader.adapter.getItemCount());
        assertEquals("Harbour Lights", title(0));
        // an item without a title gets the fallback text
        assertEquals("\u672a\u547d\u540d", title(3));
    }

    @Test
    public void tabClickReplacesGridAndRecoloursTabs() throws Exception {
        startShipped();
        tab(1).performClick();
        // The click shows the loading view before its fetch ends, so this check needs no wait.
        assertEquals(View.VISIBLE, loader.loadingView.getVisibility());
        // Waits until the grid shows the second channel and the loading view is hidden again.
        waitFor(() -> "City Files".equals(title(0)) && loader.loadingView.getVisibility() == View.GONE);
        assertEquals(2, loader.adapter.getItemCount());
        assertEquals(2, loader.channelId);
        // The tab that lost the selection goes back to white, and the clicked tab takes the
        // highlight colour.
        assertEquals(0xFFFFFFFF, tab(0).getCurrentTextColor());
        assertEquals(0xFF667EEA, tab(1).getCurrentTextColor());
    }

    @Test
    public void failingChannelFetchHidesLoadingView() throws Exception {
        startShipped();
        // With the server stopped, the third tab's fetch fails. The wait proves that the failure
        // path hides the loading view, and the grid keeps the first channel's items.
        server.stop();
        tab(2).performClick();
        waitFor(() -> loader.loadingView.getVisibility() == View.GONE);
        assertEquals("Harbour Lights", title(0));
    }

    @Test
    public void scrollingToTheEndAppendsNextPage() throws Exception {
        // The first page holds 50 of the 60 items, so page 2 adds the last 10 and puts v51 at
        // position 50.
        start(channelOf(60));
        assertEquals(50, loader.adapter.getItemCount());
        // Showing position 49, the last loaded cell, is what asks for the next page.
        grid.setSelection(49);
        waitFor(() -> loader.adapter.getItemCount() == 60);
        assertEquals("v51", title(50));
        assertEquals(2, loader.page);
    }

    @Test
    public void failedPageIsRolledBackAndAskedAgain() throws Exception {
        start(channelOf(60));
        // With the server stopped before the scroll, the request for page 2 fails.
        server.stop();
        grid.setSelection(49);
        // the layout that shows the end asks for page 2, which fails
        waitFor(() -> grid.getLastVisiblePosition() == 49);
        // Once loading is cleared, page is back at 1 and no items were added, so page 2 is still
        // the next page to ask for.
        waitFor(() -> !loader.loading);
        assertEquals(1, loader.page);
        assertEquals(50, loader.adapter.getItemCount());
        // a later scroll asks for page 2 again
        server = new CatalogServer(channelOf(60), 0);
        System.setProperty("catalog.api", server.address());
        grid.setSelection(0);
        // The scroll listener reports only changes of the visible range, so the grid must move
        // away from the end before showing 49 again counts as a new scroll.
        waitFor(() -> grid.getLastVisiblePosition() < 40);
        grid.setSelection(49);
        waitFor(() -> loader.adapter.getItemCount() == 60);
        assertEquals(2, loader.page);
    }

    @Test
    public void cellsShowThumbnailOrPaintGray() throws Exception {
        startShipped();
        waitFor(() -> AppStart.thumbnailsShown(loader));
        // In the shipped data, cell 0's item has a thumbnail URL and cell 2's has none.
        ImageView withPicture = grid.getChildAt(0).findViewById(R.id.videoThumb);
        ImageView without = grid.getChildAt(2).findViewById(R.id.videoThumb);
        assertTrue(withPicture.getDrawable() != null);
        assertNull(without.getDrawable());
        assertEquals(0xFF333333, ((ColorDrawable) without.getBackground()).getColor());
        // a cell rebound to an item without a thumbnail drops the image it showed
        loader.adapter.items.set(0, loader.adapter.items.get(2));
        // notifyChanged makes the grid call getView again, which reuses each cell's holder, so
        // cell 0 is rebound in place.
        loader.adapter.observable.notifyChanged();
        waitFor(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.videoTitle)).getText().toString().equals(title(2)));
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.videoThumb)).getDrawable());
    }

    @Test
    public void cellClickOpensPlayPage() throws Exception {
        startShipped();
        waitFor(() -> grid.getChildCount() > 0);
        // In the shipped data, the second cell holds item id 102. Robolectric records the started
        // intent instead of launching it.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(loader).getNextStartedActivity();
        assertEquals(TaskSendDispatcher.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.address() + "/play/102", intent.getStringExtra("url"));
    }
}
