package ui;

import android.graphics.Color;
import android.widget.TextView;

import app.video.TabClickListener;

import com.kdrs.bwbij.CloudLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on the UI thread. Mode 9 turns the channel list into tabs and shows the first channel.
 */
public final class ChannelListUpdate implements Runnable {
    public final CloudLoader loader;
    public final int mode;
    public final JSONArray channels;

    public ChannelListUpdate(CloudLoader loader, int mode, JSONArray channels) {
        this.loader = loader;
        this.mode = mode;
        this.channels = channels;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9: {
                // one tab per channel, each switching the grid to its channel id
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.optJSONObject(i);
                    TextView tab = new TextView(loader);
                    tab.setText(channel.optString("name"));
                    tab.setTextColor(Color.WHITE);
                    tab.setTextSize(16);
                    tab.setPadding(32, 24, 32, 24);
                    tab.setOnClickListener(new TabClickListener(loader, channel.optInt("id"), tab));
                    loader.tabContainer.addView(tab);
                }
                if (loader.tabContainer.getChildCount() > 0) {
                    loader.tabContainer.getChildAt(0).performClick();
                }
            }
        }
    }
}
