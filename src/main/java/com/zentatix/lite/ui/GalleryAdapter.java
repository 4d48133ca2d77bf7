/*
 * Fills a RecyclerView grid with photos: each holder wraps a card holding an image and a progress
 * bar, and binding asks the inherited image loader to load the photo's path at the fixed target
 * size while a progress listener drives the bar. Card taps report the holder's current adapter
 * position to the inherited click listener, if one is set.
 */
package com.zentatix.lite.ui;

import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.zentatix.lite.R;

import java.util.List;

public class GalleryAdapter extends PhotosAdapter<GalleryAdapter.ViewHolder> {

    private int mTargetWidth;
    private int mTargetHeight;

    public GalleryAdapter(int targetWidth, int targetHeight, List<Photo> myDataset) {
        super(myDataset);
        mTargetWidth = targetWidth;
        mTargetHeight = targetHeight;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_list_item, parent, false);
        final ViewHolder vh = new ViewHolder(v);
        // SRC_IN keeps the drawable's shape but paints it in the accent color; the null check
        // skips bars that have no indeterminate drawable.
        if (vh.mProgressBar.getIndeterminateDrawable() != null)
            vh.mProgressBar.getIndeterminateDrawable().setColorFilter(parent.getResources().getColor(R.color.colorAccentSolid), PorterDuff.Mode.SRC_IN);
        vh.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(vh.getAdapterPosition());
            }
        });
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Photo photo = mDataset.get(position);
        String imageUrl = photo.path;
        // The loader is told the constructor's width and height as the target size, and the full
        // path is used, not thumbPath; the trailing null means no progress callbacks.
        ImageSize targetSize = new ImageSize(mTargetWidth, mTargetHeight);
        mImageLoader.displayImage(imageUrl, holder.mImageViewAware, mDisplayOptions, targetSize, new ProgressImageLoadingListener(holder.mProgressBar), null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageViewAware mImageViewAware;
        public ProgressBar mProgressBar;
        public CardView mCardView;

        public ViewHolder(View v) {
            super(v);
            mImageViewAware = new ImageViewAware((ImageView) v.findViewById(R.id.image_view));
            mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            // The layout's root view must be a CardView or this cast fails.
            mCardView = (CardView) v;
        }
    }
}
