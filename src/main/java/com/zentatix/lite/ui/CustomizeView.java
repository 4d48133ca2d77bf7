/*
 * Wraps a labelled DiscreteSeekBar for one adjustable setting and forwards its changes to a single
 * optional listener. onValueChanged fires for every progress change the bar reports, because
 * fromUser is ignored, while onValueApplied fires only when a touch on the bar ends. The
 * Const.Customize tag is held so callers can read it back through getCustomize.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CustomizeView extends LinearLayout {

    private TextView mLabel;
    private DiscreteSeekBar mSeekBar;

    private Const.Customize mCustomize;
    private int mDefaultValue;

    private OnValueChangedListener mOnValueChangedListener;
    public interface OnValueChangedListener {
        void onValueChanged(int value);
        void onValueApplied(int value);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns both callbacks off.
     */
    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener)
    {
        mOnValueChangedListener = onValueChangedListener;
    }

    public CustomizeView(Context context) {
        super(context);
        init();
    }

    public CustomizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setCustomize(Const.Customize customize) {
        mCustomize = customize;
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setValue(int value) {
        mSeekBar.setProgress(value);
    }

    public void setMaxValue(int value) {
        mSeekBar.setMax(value);
    }

    public void setMinValue(int value) {
        mSeekBar.setMin(value);
    }

    public void setDefaultValue(int value) {
        mDefaultValue = value;
    }

    /**
     * Reads the live bar, so the result includes a drag still in progress, not only applied
     * values.
     */
    public int getValue() {
        return mSeekBar.getProgress();
    }

    public Const.Customize getCustomize() {
        return mCustomize;
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_customize, this);

        mLabel = (TextView) findViewById(R.id.label);
        mSeekBar = (DiscreteSeekBar) findViewById(R.id.seek_bar);

        mSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                // Reports the bar's current progress rather than the value argument, so
                // programmatic changes reach the listener too.
                if (mOnValueChangedListener != null) {
                    mOnValueChangedListener.onValueChanged(discreteSeekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
                // Runs once per finished touch, so work tied to onValueApplied happens once per
                // gesture rather than on every step.
                if (mOnValueChangedListener != null) {
                    mOnValueChangedListener.onValueApplied(discreteSeekBar.getProgress());
                }
            }
        });
    }
}
