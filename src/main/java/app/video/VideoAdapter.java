/*
 * Binds VideoItem objects to grid cells inflated from layout_item_cell, setting the title,
 * clearing the meta text and loading the thumbnail with Glide. The image request is built step by
 * step: a Drawable request with a center-crop transform, then options chosen from the ImageView's
 * scale type, then a target picked from the transcode class, and finally into(). ListUpdateTask
 * replaces or extends items and notifies the adapter; taps on a cell go to a ClickAction in mode
 * 2.
 */
package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.kdrs.bwbij.R;

import java.util.List;

import support.AdapterOptions;

public final class VideoAdapter extends RecyclerView.Adapter {
    public List items;
    public AdapterOptions options;

    @Override
    public final int getItemCount() {
        // items has to be assigned before the RecyclerView asks for a count, otherwise this throws
        // a NullPointerException.
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder vh = (VideoViewHolder) holder;
        // items is a raw List, so each element is cast, and an element of another type throws a
        // ClassCastException.
        VideoItem item = (VideoItem) items.get(position);
        vh.titleView.setText(item.title);
        // Cleared so a recycled cell keeps no meta text from its earlier item.
        vh.metaView.setText("");
        if (item.thumbUrl != null && !item.thumbUrl.isEmpty()) {
            Context ctx = vh.itemView.getContext();
            Preconditions.checkNotNull(ctx,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
            // The RequestManager is looked up on each bind from the cell's own context.
            RequestManager manager = Glide.get(ctx).requestManagerRetriever.get(ctx);
            RequestBuilder glideReq = (RequestBuilder) new RequestBuilder(manager.glide, manager, Drawable.class, manager.context).load(item.thumbUrl).applyDefaults();
            glideReq = (RequestBuilder) glideReq.applyPresets();
            glideReq = (RequestBuilder) glideReq.transform(new CenterCrop());
            // Starting a load requires the main thread; RecyclerView calls onBindViewHolder there.
            Util.assertMainThread();
            ImageView imageView = vh.thumbView;
            Preconditions.checkNotNull(imageView);
            // adapt the image to the view's scale type unless a transformation is already set
            BaseRequestOptions requestOptions = glideReq;
            // When the TRANSFORMATION flag is set or transformations are not allowed,
            // requestOptions stays glideReq itself; otherwise a clone receives the scale-type
            // transform and glideReq is left unchanged.
            if (!BaseRequestOptions.isSet(glideReq.flags, BaseRequestOptions.TRANSFORMATION) && glideReq.transformationAllowed && imageView.getScaleType() != null) {
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        // CENTER_CROP pairs CENTER_OUTSIDE downsampling with CenterCrop so the
                        // image fills the view; the other cases also set scaleOnly.
                        requestOptions = glideReq.clone().withScaleTransform(DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop());
                        break;
                    case CENTER_INSIDE:
                        requestOptions = glideReq.clone().withScaleTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                        requestOptions.scaleOnly = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        requestOptions = glideReq.clone().withScaleTransform(DownsampleStrategy.FIT_CENTER, new FitCenter());
                        requestOptions.scaleOnly = true;
                        break;
                    case FIT_XY:
                        // FIT_XY reuses the CENTER_INSIDE pairing.
                        requestOptions = glideReq.clone().withScaleTransform(DownsampleStrategy.CENTER_INSIDE, new CenterInside());
                        requestOptions.scaleOnly = true;
                        break;
                    // Other scale types, such as CENTER or MATRIX, keep the options unchanged.
                    default:
                        break;
                }
            }
            // A Bitmap class gives a Bitmap target, Drawable or any subclass a Drawable one. Any
            // other class yields null and the exception below.
            ImageViewTarget target = Bitmap.class.equals(glideReq.transcodeClass)
                ? new BitmapImageViewTarget(imageView)
                : Drawable.class.isAssignableFrom(glideReq.transcodeClass) ? new DrawableImageViewTarget(imageView) : null;
            // The request above is built for Drawable.class, so the Drawable target is chosen and
            // this is not reached.
            if (target == null) throw new IllegalArgumentException("Unhandled class: " + glideReq.transcodeClass + ", try .as*(Class).transcode(ResourceTranscoder)");
            // The request and the chosen options travel separately; requestOptions may be the
            // clone that carries the scale transform.
            glideReq.into(target, requestOptions);
        } else {
            // A recycled cell drops the image, or the pending load, of the item it showed before.
            Glide.get(vh.itemView.getContext()).requestManagerRetriever.get(vh.itemView.getContext()).clear(vh.thumbView);
            // A fixed background colour stands in for the missing image.
            vh.thumbView.setBackgroundColor(0xFF333333);
        }
        // A new listener on every bind ties the click to the item shown now, not the one the
        // recycled cell held before.
        vh.itemView.setOnClickListener(new ClickAction(this, 2, item));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_cell, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        // The child views are looked up once per holder and reused on every later bind.
        holder.thumbView = view.findViewById(R.id.videoThumb);
        holder.titleView = view.findViewById(R.id.videoTitle);
        holder.metaView = view.findViewById(R.id.videoMeta);
        return holder;
    }
}
