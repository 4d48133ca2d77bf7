/*
 * Shows photo filters as an expandable list of groups: each group row shows a cover image, a title
 * and a lock icon, and expanding it shows its photos as cards. Groups are PhotoParent objects
 * whose child list holds Photo items; the base adapter turns them into parent and child rows and
 * calls the bind methods below. An expand/collapse listener registered in the constructor tracks
 * the single open group in mLastExpanded, and the item listener receives taps on child cards and
 * each expansion. Images come from drawable resources, loaded through Picasso for TYPE_PATH items
 * and set directly otherwise.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zentatix.lite.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SecondaryButtonsAdapter extends ExpandableRecyclerAdapter<SecondaryButtonsAdapter.MyParentViewHolder, SecondaryButtonsAdapter.MyChildViewHolder> {

    // Define listener member variable
    protected OnItemClickListener mOnItemClickListener;
    // Define the listener interface
    public interface OnItemClickListener {
        /**
         * Receives the Photo bound to the tapped card, not its adapter position.
         */
        void onItemClick(Photo item);
        /**
         * Called after the previously open group has been collapsed, with the position the expand
         * callback received.
         */
        void onListItemExpanded(int position);
    }

    /**
     * A group row; its children are whatever list setPhotos stored, and coverIndex picks which of
     * them supplies the group's image.
     */
    public static class PhotoParent implements ParentListItem {
        public String title;
        public int coverIndex = 0;
        public boolean locked = false;

        public PhotoParent(String _title, int _coverIndex, boolean _locked) {
            title = _title;
            coverIndex = _coverIndex;
            locked = _locked;
        }

        /**
         * Null until setPhotos is called; onBindParentViewHolder indexes into this list, so it
         * must be set and hold at least coverIndex + 1 items before the group is bound.
         */
        private List mPhotos;

        public void setPhotos(List<Photo> photos) {
            mPhotos = photos;
        }

        @Override
        public List getChildItemList() {
            return mPhotos;
        }

        @Override
        public boolean isInitiallyExpanded() {
            // Every group starts collapsed, which matches mLastExpanded starting at -1.
            return false;
        }
    }

    private Context mContext;

    /**
     * The list passed to the constructor, returned as is by getDataset.
     */
    private ArrayList<PhotoParent> mDataset;

    private LayoutInflater mInflater;

    protected ImageLoader mImageLoader;
    protected DisplayImageOptions mDisplayOptions;
    /**
     * Position of the group currently expanded, or -1 when none is; the expand listener collapses
     * this group before recording a new one.
     */
    private int mLastExpanded = -1;

    public ArrayList<PhotoParent> getDataset() {
        return mDataset;
    }

    /**
     * Overwrites the tracked group without expanding or collapsing anything, so the next expansion
     * collapses whichever position is set here; pass -1 when no group is open.
     */
    public void setLastExpanded(int lastExpanded) {
        this.mLastExpanded = lastExpanded;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public SecondaryButtonsAdapter(Context context, ArrayList<PhotoParent> _dataset) {
        super(_dataset);
        mContext = context;
        mDataset = _dataset;

        mInflater = LayoutInflater.from(context);

        mImageLoader = ImageLoader.getInstance();

        mDisplayOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        // Keep only one parent expanded at a time
        setExpandCollapseListener(new ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // With -1 nothing is collapsed; otherwise the group opened before this one is
                // closed, so at most one stays expanded.
                if (mLastExpanded != -1) {
                    collapseParent(mLastExpanded);
                }
                mLastExpanded = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onListItemExpanded(position);
                }
            }

            @Override
            public void onListItemCollapsed(int position) {
                // Collapsing some other group leaves the tracked position alone; only closing the
                // tracked group clears it.
                if (position == mLastExpanded) {
                    mLastExpanded = -1;
                }
            }
        });
    }

    // Allows click events to be caught
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.secondary_buttons_parent_item, parent, false);
        MyParentViewHolder vh = new MyParentViewHolder(v);

        // Tints the spinner with the accent colour; SRC_IN keeps the drawable's shape and replaces
        // its colour, and the null check skips bars without an indeterminate drawable.
        if (vh.mProgressBar.getIndeterminateDrawable() != null) {
            vh.mProgressBar.getIndeterminateDrawable().setColorFilter(
                    parent.getResources().getColor(R.color.colorAccentSolid),
                    PorterDuff.Mode.SRC_IN);
        }

        return vh;
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        View v = mInflater.inflate(R.layout.secondary_buttons_item, parent, false);
        MyChildViewHolder vh = new MyChildViewHolder(v);

        if (vh.mProgressBar.getIndeterminateDrawable() != null) {
            vh.mProgressBar.getIndeterminateDrawable().setColorFilter(
                    parent.getResources().getColor(R.color.colorAccentSolid),
                    PorterDuff.Mode.SRC_IN);
        }

        return vh;
    }

    @Override
    public void onBindParentViewHolder(MyParentViewHolder holder, int
            position, ParentListItem parentObject) {
        PhotoParent parentItem = (PhotoParent) parentObject;
        // The cover is the child at coverIndex, not always the first child.
        Photo coverChild = (Photo) parentItem.getChildItemList().get(parentItem.coverIndex);

        // TYPE_PATH loads the filter's icon through Picasso. Any other type cancels a load still
        // pending on the recycled view and sets resourceId directly.
        if (coverChild.type == Photo.TYPE_PATH) {
            Picasso.with(mContext).load(coverChild.filter.filterInfo.iconResId).into(holder.mImageView);
        }
        else {
            Picasso.with(mContext).cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(coverChild.resourceId);
        }
        // Both branches set visibility because the holder is recycled and may still show a
        // previous group's lock state.
        if (parentItem.locked) {
            holder.mLockedIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.mLockedIcon.setVisibility(View.INVISIBLE);
        }

        holder.mTextView.setText(parentItem.title);
    }

    @Override
    public void onBindChildViewHolder(final MyChildViewHolder holder, final int
            position, final Object childObject) {
        // A new click listener is set on every bind so that it captures this child; a recycled
        // card would otherwise report the photo it showed before.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((Photo) childObject);
                }
            }
        });

        Photo item = (Photo) childObject;

        if(item.type == Photo.TYPE_PATH) {
            Picasso.with(mContext).load(item.filter.filterInfo.iconResId).into(holder.mImageView);
        }
        else {
            Picasso.with(mContext).cancelRequest(holder.mImageView);
            holder.mImageView.setImageResource(item.resourceId);
        }

        // Every child, whatever its type, must have a non-null filter, since its label is read
        // here.
        holder.mTextView.setText(item.filter.label);

        // Locked children show the lock icon in place of the label; INVISIBLE rather than GONE
        // keeps the card's layout the same in both states.
        if (item.locked) {
            holder.mLockedIcon.setVisibility(View.VISIBLE);
            holder.mTextView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.mLockedIcon.setVisibility(View.INVISIBLE);
            holder.mTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds a child card's views, looked up once when the view is inflated and reused on every
     * bind.
     */
    public static class MyChildViewHolder extends ChildViewHolder {

        public ImageView mImageView;
        public TextView mTextView;
        public ImageView mLockedIcon;
        public CardView mCardView;
        public ProgressBar mProgressBar;

        public MyChildViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.image_view);
            mLockedIcon = (ImageView) v.findViewById(R.id.locked_icon);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            mTextView = (TextView) v.findViewById(R.id.text_view);
            // The layout's root must be a CardView, or this cast throws ClassCastException; the
            // parent holder below has the same requirement.
            mCardView = (CardView) v;
        }
    }

    public static class MyParentViewHolder extends ParentViewHolder {

        public ImageView mImageView;
        public TextView mTextView;
        public ImageView mLockedIcon;
        public CardView mCardView;
        public ProgressBar mProgressBar;

        public MyParentViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.image_view);
            mLockedIcon = (ImageView) v.findViewById(R.id.locked_icon);
            mTextView = (TextView) v.findViewById(R.id.text_view);
            mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            mCardView = (CardView) v;
        }
    }
}
