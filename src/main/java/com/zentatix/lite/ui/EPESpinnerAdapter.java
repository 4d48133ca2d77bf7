/*
 * Shows album names in a spinner: the closed view and the drop-down rows use different layouts but
 * both take their text from the Album at that position.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zentatix.lite.R;

public class EPESpinnerAdapter extends EPEListAdapter implements SpinnerAdapter {

    public EPESpinnerAdapter(Context context, boolean isInEditMode) {
        super(context, isInEditMode);
    }

    @Override
    protected View fillView(int position, View convertView) {
        // Every item added must be an Album, or this cast throws ClassCastException.
        Album album = (Album)getItem(position);
        TextView textView = (TextView)convertView.findViewById(R.id.text_view);
        textView.setText(album.name);
        return convertView;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.spinner_item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view    = convertView;
        if (view == null) {
            // Both layouts need a TextView with id text_view, since fillView looks it up in either
            // one.
            view = mInflater.inflate(
                    R.layout.spinner_dropdown_item,
                    parent,
                    false);
        }

        return fillView(position, view);
    }
}
