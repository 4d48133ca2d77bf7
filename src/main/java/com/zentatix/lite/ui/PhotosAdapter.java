package com.zentatix.lite.ui;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Base for photo list adapters. Subclasses create and bind the view holders; this class holds the
 * list, the click listener and the image loading options.
 */
public abstract class PhotosAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Define listener member variable
    protected OnItemClickListener mOnItemClickListener;
    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    // holds list of the touch effects images
    protected List<Photo> mDataset;

    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mDisplayOptions;

    // Provide a suitable constructor (depends on the kind of dataset)
    public PhotosAdapter(List<Photo> myDataset) {
        // The caller's list is kept by reference, so the add, remove and clear methods below
        // change that same list.
        mDataset = myDataset;

        mImageLoader = ImageLoader.getInstance();

        // Waits 100 ms before loading, clears the view first, skips memory and disk caching, fades
        // in over 500 ms and scales the image exactly to the view.
        mDisplayOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(100)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    // Allows click events to be caught
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    // get data at specified position
    public Photo getItem(int position) {
        return mDataset.get(position);
    }

    // Add a new item to the dataset
    public void addItem(Photo item) {
        // These methods only change the list and do not notify the RecyclerView, so callers must
        // send the matching notify call themselves.
        mDataset.add(item);
    }

    // Add a new item to the dataset
    public void addItem(int position, Photo item) {
        mDataset.add(position, item);
    }

    // Remove the item at the given position from the dataset
    public void removeItem(int position) {
        mDataset.remove(position);
    }

    // clear the dataset
    public void clear() {
        mDataset.clear();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
