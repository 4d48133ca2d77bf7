/*
 * Imitates a discrete seek bar as a View holding a whole-number value clamped to min..max. Setters
 * and touch positions all pass through one clamping setter, which redraws and notifies the
 * listener only when the value changes. Drawing places the thumb proportionally along a gray line.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the outside discrete seek bar widget, which no registry serves: a plain seek bar
 * with a whole-number value kept within min..max, a track and a thumb, moved by touch. Only the
 * members this app calls are here.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.GRAY);
        mTrackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mThumbPaint.setColor(Color.rgb(255, 111, 0));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setMin(int min) {
        mMin = min;
        if (mMax < min) {
            mMax = min;
        }
        setValue(mValue, false);
    }

    public void setMax(int max) {
        mMax = max;
        if (mMin > max) {
            mMin = max;
        }
        setValue(mValue, false);
    }

    public void setProgress(int progress) {
        setValue(progress, false);
    }

    public int getProgress() {
        return mValue;
    }

    private void setValue(int value, boolean fromUser) {
        value = Math.max(mMin, Math.min(mMax, value));
        if (value != mValue) {
            mValue = value;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    private float thumbRadius() {
        return getHeight() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the value
            case MotionEvent.ACTION_MOVE:
                float r = thumbRadius();
                float fraction = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
                setValue(mMin + Math.round(fraction * (mMax - mMin)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = thumbRadius();
        float y = getHeight() / 2f;
        float x = r + (mMax == mMin ? 0 : (getWidth() - 2 * r) * (mValue - mMin) / (float) (mMax - mMin));
        canvas.drawLine(r, y, getWidth() - r, y, mTrackPaint);
        canvas.drawCircle(x, y, r, mThumbPaint);
    }
}
