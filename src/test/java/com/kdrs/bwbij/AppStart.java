/*
 * Runs the app from a plain main method. It serves the catalog data file on a local server and
 * points catalog.api at the server's address. It then runs the Launch test through JUnitCore and
 * exits with 0 only if every test passed. Both the address and the screenshot path travel to the
 * test as system properties, because JUnitCore passes no arguments.
 */
package com.kdrs.bwbij;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.VideoItem;

import catalog.CatalogServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone's launcher would: serves the catalog stand-in with
 * the data file args[0], launches CloudLoader, prints the tabs and the grid's titles once the
 * first channel is shown, and saves a screenshot to args[1].
 */
public final class AppStart {
    public static void main(String[] args) throws Exception {
        // Port 0 is passed, and the actual base URL is read back from server.address() rather than
        // fixed.
        CatalogServer server = new CatalogServer(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"), 0);
        System.setProperty("catalog.api", server.address());
        System.setProperty("screenshot", args[1]);
        Result result = JUnitCore.runClasses(Launch.class);
        // runClasses prints nothing by itself, so each failure's stack trace is written to
        // standard error here.
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        server.stop();
        // Robolectric leaves threads running
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs the main looper until condition holds, for ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each round advances the main looper by 10 ms, which runs posted UI
        // work such as runOnUiThread callbacks, then sleeps 10 ms of real time so worker threads
        // can finish their fetches.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // passes instead of timing out.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Whether every shown cell whose item has a thumbnail URL shows its image. */
    public static boolean thumbnailsShown(CloudLoader loader) {
        AbsListView grid = loader.findViewById(R.id.videoGrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child i of the grid shows adapter position firstVisible + i; when the first visible
            // position is 4, child 2 holds item 6.
            VideoItem item = (VideoItem) loader.adapter.items.get(grid.getFirstVisiblePosition() + i);
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.videoThumb);
            // An empty thumbUrl means no picture is expected, so only cells with a URL must have a
            // drawable.
            if (!item.thumbUrl.isEmpty() && thumb.getDrawable() == null) return false;
        }
        // An empty grid returns false, so waitFor keeps waiting until cells are laid out instead
        // of passing trivially.
        return grid.getChildCount() > 0;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            CloudLoader loader = Robolectric.buildActivity(CloudLoader.class).setup().visible().get();
            waitFor(() -> loader.adapter.getItemCount() > 0 && loader.loadingView.getVisibility() == View.GONE);
            StringBuilder tabs = new StringBuilder("Tabs:");
            for (int i = 0; i < loader.tabContainer.getChildCount(); i++) {
                tabs.append(" [").append(((TextView) loader.tabContainer.getChildAt(i)).getText()).append(']');
            }
            System.out.println(tabs);
            System.out.println("Videos:");
            for (Object item : loader.adapter.items) System.out.println("  " + ((VideoItem) item).title);
            waitFor(() -> thumbnailsShown(loader));
            View screen = loader.getWindow().getDecorView();
            // visible() has already measured and laid out the decor view; a zero width or height
            // would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot"))) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + System.getProperty("screenshot"));
        }
    }
}
