/*
 * Keeps the rows of an Android list or spinner in one in-memory list, picked once by the
 * constructor's edit-mode flag; every count, lookup, add, remove, clear and sort works on that
 * list. getView reuses or inflates the subclass's layout and lets fillView bind the item. The
 * mutators never call notifyDataSetChanged, so callers must.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class EPEListAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    private List<Object> mItems;
    private List<Object> mEditModeItems;
    private boolean mIsInEditMode = false;

    /**
     * Only the list matching the flag is created, and the flag has no setter, so the other list
     * stays null and is never touched.
     */
    public EPEListAdapter(Context context, boolean isInEditMode) {
        super();
        mIsInEditMode = isInEditMode;
        mInflater = LayoutInflater.from(context);
        if (isInEditMode) {
            mEditModeItems = new ArrayList<>();
        } else {
            mItems = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mIsInEditMode ? mEditModeItems.size() : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mIsInEditMode ? mEditModeItems.get(position) : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted at the start or
        // removed.
        return position;
    }

    public void removeItem(int index) {
        if (mIsInEditMode) {
            // The int argument selects List.remove(int), so this removes by index; an out-of-range
            // index throws IndexOutOfBoundsException.
            mEditModeItems.remove(index);
        } else {
            mItems.remove(index);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view    = convertView;
        if (view == null) {
            view = mInflater.inflate(
                    getLayoutResource(),
                    parent,
                    false);
        }

        return fillView(position, view);
    }

    public void addItem(Object item) {
        if (mIsInEditMode) {
            mEditModeItems.add(item);
        } else {
            mItems.add(item);
        }
    }

    public void addItemToStart(Object item) {
        if (mIsInEditMode) {
            // Inserting at 0 shifts the rest up: [a, b] becomes [x, a, b].
            mEditModeItems.add(0, item);
        } else {
            mItems.add(0, item);
        }
    }

    public void clear() {
        if (mIsInEditMode) {
            mEditModeItems.clear();
        } else {
            mItems.clear();
        }
    }

    public void sort(Comparator comparator) {
        Collections.sort(mIsInEditMode ? mEditModeItems : mItems, comparator);
    }



    protected boolean isInEditMode() {
        return mIsInEditMode;
    }

    protected abstract View fillView(int position, View convertView);
    protected abstract int getLayoutResource();
}
