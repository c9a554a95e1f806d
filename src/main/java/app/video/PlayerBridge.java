package app.video;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.kdrs.bwbij.TaskSendDispatcher;
import com.kdrs.bwbij.WorkRequestLoader;

import player.PlayerHost;

public final class PlayerBridge {
    public PlayerHost host;

    // called from the page's JavaScript to open the player
    @android.webkit.JavascriptInterface
    public void play(String url, String title) {
        // Without a host the call does nothing. host.owner must be a TaskSendDispatcher, or the
        // cast throws.
        if (host != null) {
            Context ctx = (TaskSendDispatcher) host.owner;
            Intent intent = new Intent(ctx, WorkRequestLoader.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            ctx.startActivity(intent);
        }
    }
}
