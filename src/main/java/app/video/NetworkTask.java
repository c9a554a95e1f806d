/*
 * Runs catalog requests and posts their results back to the UI thread, with the mode choosing the
 * work. Mode 0 fetches a page of the current channel through fetchPage and hands it to
 * ListUpdateTask, or posts mode 2 if anything fails. Mode 1 fetches the channel list and passes
 * its JSON array to ChannelListUpdate. Mode 2 and any other mode only change loader state or
 * views, so they belong on the UI thread; mode 2 is posted there after a failed page load.
 */
package app.video;

import android.view.View;

import com.kdrs.bwbij.CloudLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import ui.ChannelListUpdate;

public final class NetworkTask implements Runnable {
    public final int mode;
    public final CloudLoader loader;

    public NetworkTask(CloudLoader loader, int mode) {
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // load one page of the current channel's movie list
                try {
                    // channelId and page are read when the thread runs, not when it was created.
                    java.util.ArrayList<VideoItem> list = fetchPage(loader.channelId, loader.page);
                    // ListUpdateTask mode 0 appends the list and clears the loading flag.
                    loader.runOnUiThread(new ListUpdateTask(loader, list, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, network or JSON, rolls back the page increment made by
                    // LoadMoreScrollListener, so the same page is requested next time.
                    loader.runOnUiThread(new NetworkTask(loader, 2));
                }
                return;
            }
            case 1: {
                // load the channel list
                try {
                    String url = CloudLoader.catalogApi() + "/api/channellst";
                    URLConnection conn = new URL(url).openConnection();
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                        while ((line = reader.readLine()) != null) sb.append(line);
                    }
                    org.json.JSONArray result = new org.json.JSONObject(sb.toString()).getJSONArray("result");
                    // Parsing happens here on the background thread; only the array reaches the UI
                    // thread.
                    loader.runOnUiThread(new ChannelListUpdate(loader, 9, result));
                } catch (Exception e) {
                    // Nothing is posted on failure, so the channel list stays as it was.
                    e.printStackTrace();
                }
                return;
            }
            case 2: {
                // page load failed: step back and allow another attempt
                loader.page--;
                loader.loading = false;
                return;
            }
            default: {
                loader.loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches one page of a channel's movie list on the calling thread; each page holds up to 50
     * items.
     */
    public static java.util.ArrayList<VideoItem> fetchPage(int channelId, int page) throws Exception {
        // For channel 5 and page 2 this asks for /api/movlst?pid=5&page=2&limit=50.
        String url = CloudLoader.catalogApi() + "/api/movlst?pid=" + channelId + "&page=" + page + "&limit=50";
        URLConnection conn = new URL(url).openConnection();
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            while ((line = reader.readLine()) != null) sb.append(line);
        }
        // The body must hold result.movslst; a missing key throws a JSONException to the caller.
        org.json.JSONArray items = new org.json.JSONObject(sb.toString()).getJSONObject("result").getJSONArray("movslst");
        java.util.ArrayList<VideoItem> list = new java.util.ArrayList<VideoItem>();
        for (int j = 0; j < items.length(); j++) {
            org.json.JSONObject item = items.getJSONObject(j);
            // id is required and turned into a string; a missing title gets a fixed default and a
            // missing litpic becomes optString's empty string.
            list.add(new VideoItem(String.valueOf(item.getInt("id")), item.optString("title", "\u672a\u547d\u540d"), item.optString("litpic")));
        }
        return list;
    }
}
