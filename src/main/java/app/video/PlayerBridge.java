package app.video;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.kdrs.bwbij.WorkRequestLoader;

import player.PlayerHost;

public final class PlayerBridge {
    public PlayerHost host;

    // called from the page's JavaScript to open the player
    @JavascriptInterface
    public void play(String url, String title) {
        // Without a host the call does nothing.
        if (host != null) {
            Context ctx = host.owner;
            Intent intent = new Intent(ctx, WorkRequestLoader.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            ctx.startActivity(intent);
        }
    }
}
