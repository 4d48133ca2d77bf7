/*
 * Draws a translucent overlay with a darker block rising from the bottom, whose height follows a
 * timer-eased copy of the progress set by callers. startTimer must run before setProgress has a
 * visible effect, since only the timer moves the drawn value and asks for a redraw.
 */
package com.zentatix.lite.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zentatix.lite.R;

import java.util.Timer;
import java.util.TimerTask;

public class ViewLoading extends View {

    private float mProgress = 0;
    private float mTargetProgress = 0;

    private final Paint paint = new Paint();

    private Context mContext;

    public ViewLoading(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(R.color.colorDarkGrayTransparent));
    }

    private Timer mTimer;

    /**
     * Each call cancels the previous Timer before creating a new one.
     */
    public void startTimer() {
        if (mTimer != null) mTimer.cancel();
        mTargetProgress = 0;
        mProgress = 0;
        mTimer = new Timer();
        // Ease the shown progress towards the target progress every 100 ms
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each 100 ms tick covers a fifth of the remaining gap: toward a target of 1 from
                // 0 the drawn value goes 0.2, 0.36, 0.488 and so on, never quite reaching it.
                mProgress = mProgress + (mTargetProgress - mProgress) * 0.2f;
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, reached through the context cast to Activity, so
                        // this view must be created with an Activity context.
                        invalidate();
                    }
                });
            }
        }, 0, 100);
    }

    public void endTimer() {
        if (mTimer != null) mTimer.cancel();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window, so ticks and redraw requests end with
        // the view.
        endTimer();
        super.onDetachedFromWindow();
    }

    public void setProgress(float progress) {
        mTargetProgress = progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mContext.getResources().getColor(R.color.colorPrimaryDarkTransparent));
        // Progress is expected between 0 and 1: the block's top sits at (1 - progress) times the
        // height, so 0.25 fills the lowest quarter.
        canvas.drawRect(0, (1 - mProgress) * getHeight(), getWidth(), getHeight(), paint);
    }
}
