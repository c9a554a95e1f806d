/*
 * Handles a click on a video cell. Mode 2 starts TaskSendDispatcher with a "url" extra made of the
 * catalog address, "/play/" and the item's id; any other mode does nothing.
 */
package app.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.kdrs.bwbij.CloudLoader;
import com.kdrs.bwbij.TaskSendDispatcher;

/**
 * Mode 2 opens the item's play page in TaskSendDispatcher.
 */
public final class ClickAction implements View.OnClickListener {
    public final VideoAdapter adapter;
    public final int mode;
    public final VideoItem item;

    public ClickAction(VideoAdapter adapter, int mode, VideoItem item) {
        this.adapter = adapter;
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 2: {
                Context ctx = view.getContext();
                Intent intent = new Intent(ctx, TaskSendDispatcher.class);
                // The address is read from CloudLoader.catalogApi() on each click, so for item id
                // 102 the extra is that address followed by "/play/102".
                intent.putExtra("url", CloudLoader.catalogApi() + "/play/" + item.id);
                ctx.startActivity(intent);
            }
        }
    }
}
