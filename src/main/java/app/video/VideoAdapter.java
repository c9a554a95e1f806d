package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import checks.Args;
import checks.ThreadCheck;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.kdrs.bwbij.R;

import imagerequest.LoadOptions;

import java.util.List;

import support.AdapterOptions;

import target.ImageTarget;

import transform.CropTransform;
import transform.FitTransform;
import transform.InsideTransform;
import transform.ScaleStrategy;

/**
 * Items may be replaced wholesale by ListUpdateTask, so the list is read fresh on every bind.
 */
public final class VideoAdapter extends RecyclerView.Adapter {
    public List items;
    public AdapterOptions options;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vh = (VideoViewHolder) holder;
        VideoItem item = (VideoItem) items.get(position);
        vh.titleView.setText(item.title);
        // Holders are recycled, so meta text is cleared rather than left from another item.
        vh.metaView.setText("");
        // A null or empty thumbUrl skips image loading and paints a dark gray background instead.
        if (item.thumbUrl != null && !item.thumbUrl.isEmpty()) {
            Context ctx = vh.itemView.getContext();
            Args.checkNotNull(ctx,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            RequestManager manager = Glide.a(ctx).j.b(ctx);
            RequestBuilder glideReq = (RequestBuilder) new RequestBuilder(manager.f, manager, Drawable.class, manager.g).y(item.thumbUrl).applyDefaults();
            glideReq = (RequestBuilder) glideReq.applyPresets();
            glideReq = (RequestBuilder) glideReq.transform(new CropTransform());
            // Starting a load requires the main thread; RecyclerView calls onBindViewHolder there.
            ThreadCheck.assertMainThread();
            ImageView imageView = vh.thumbView;
            Args.requireNonNull(imageView);
            // adapt the image to the view's scale type unless a transformation is already set
            LoadOptions requestOptions = glideReq;
            // Each case configures a clone() of glideReq rather than glideReq itself. FIT_START
            // and FIT_END share FIT_CENTER's handling, FIT_XY uses center-inside, and other scale
            // types keep glideReq's options unchanged.
            if (!LoadOptions.isSet(glideReq.flags, 2048) && glideReq.transformationAllowed && imageView.getScaleType() != null) {
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        requestOptions = glideReq.clone().withScaleTransform(ScaleStrategy.CENTER_CROP, new CropTransform());
                        break;
                    case CENTER_INSIDE:
                        requestOptions = glideReq.clone().withScaleTransform(ScaleStrategy.CENTER_INSIDE, new InsideTransform());
                        requestOptions.scaleOnly = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        requestOptions = glideReq.clone().withScaleTransform(ScaleStrategy.FIT_CENTER, new FitTransform());
                        requestOptions.scaleOnly = true;
                        break;
                    case FIT_XY:
                        requestOptions = glideReq.clone().withScaleTransform(ScaleStrategy.CENTER_INSIDE, new InsideTransform());
                        requestOptions.scaleOnly = true;
                        break;
                    default:
                        break;
                }
            }
            // A Bitmap class gives target kind 0, and Drawable or any subclass gives kind 1. Any
            // other class yields null and the exception below.
            ImageTarget target = Bitmap.class.equals(glideReq.H)
                ? new ImageTarget(imageView, 0)
                : Drawable.class.isAssignableFrom(glideReq.H) ? new ImageTarget(imageView, 1) : null;
            if (target == null) throw new IllegalArgumentException("Unhandled class: " + glideReq.H + ", try .as*(Class).transcode(ResourceTranscoder)");
            glideReq.x(target, requestOptions);
        } else {
            // A recycled cell drops the image, or the pending load, of the item it showed before.
            Glide.a(vh.itemView.getContext()).j.b(vh.itemView.getContext()).clear(vh.thumbView);
            vh.thumbView.setBackgroundColor(0xFF333333);
        }
        // The listener is replaced on every bind so a recycled cell acts on the item now shown.
        vh.itemView.setOnClickListener(new ClickAction(this, 2, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_cell, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        holder.thumbView = view.findViewById(R.id.videoThumb);
        holder.titleView = view.findViewById(R.id.videoTitle);
        holder.metaView = view.findViewById(R.id.videoMeta);
        return holder;
    }
}
