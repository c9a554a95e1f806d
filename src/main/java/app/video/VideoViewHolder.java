package app.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.ItemHolder;

public final class VideoViewHolder extends ItemHolder {
    public ImageView thumbView;
    public TextView titleView;
    public TextView metaView;

    public VideoViewHolder(View itemView) {
        super(itemView);
    }
}
