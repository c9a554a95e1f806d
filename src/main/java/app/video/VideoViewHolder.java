/*
 * The constructor leaves the thumbnail, title and meta views null, so whatever creates a holder
 * must set them before a bind reads them.
 */
package app.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbView;
    public TextView titleView;
    public TextView metaView;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
