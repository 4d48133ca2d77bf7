/*
 * Draws a preview dot for a brush. setSettings turns a size and hardness into a circle radius and
 * an optional blur. onDraw renders that circle centred in the view through a reused offscreen
 * bitmap, which is allocated on the first draw with a non-zero width. recycle releases the bitmap,
 * and after that nothing is drawn.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.zentatix.lite.R;

/**
 * A view to show the brush with given settings.
 */
public class BrushView extends View {
    private final Paint paint = new Paint();

    private int mHalfWidth = 0;
    private int mHalfHeight = 0;

    private int mDrawSize;

    private Context mContext;

    private Bitmap mTempBitmap;
    private Canvas mTempCanvas;

    public BrushView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public void recycle() {
        if (mTempBitmap != null) {
            mTempBitmap.recycle();
            mTempBitmap = null;
            mTempCanvas = null;
        }
    }

    private void initView() {
        paint.setColor(mContext.getResources().getColor(R.color.colorAccentSolid));
    }

    public void setSettings(int size, int hardness) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();

        // Example: size 30 at density 2 gives 60 px. Hardness 50 gives a blur of 20 − 10 = 10 and
        // a radius of (60 − 10) / 2 = 25. Hardness 100 gives a blur of 0, so no mask filter and a
        // radius of 30; hardness above 100 makes the blur negative and is handled the same way.
        int scaledSize = (int) (size * metrics.density);
        float blurEffectSize = (scaledSize / 3f) - ((hardness / 100f) * (scaledSize / 3f));
        if (blurEffectSize <= 0) {
            paint.setMaskFilter(null);
        } else {
            MaskFilter blurMaskFilter = new BlurMaskFilter(blurEffectSize, BlurMaskFilter.Blur.NORMAL);
            paint.setMaskFilter(blurMaskFilter);
        }

        paint.setStrokeWidth((int) ((scaledSize - blurEffectSize) / 2f));

        mDrawSize = (int) ((scaledSize - blurEffectSize) / 2f);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The half sizes stay 0 until the view is laid out, so allocation is retried on each draw
        // until getWidth returns a non-zero value.
        if (mHalfWidth == 0) {
            mHalfWidth = (int) (getWidth() / 2f);
            mHalfHeight = (int) (getHeight() / 2f);

            if (mHalfWidth != 0) {
                mTempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                mTempCanvas = new Canvas(mTempBitmap);
            }
        }

        // A bitmap-backed canvas renders in software, where BlurMaskFilter takes effect even in a
        // hardware-accelerated view; the clear erases the previous dot first.
        if (mTempCanvas != null) {
            mTempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mTempCanvas.drawCircle(mHalfWidth, mHalfHeight, mDrawSize, paint);

            canvas.drawBitmap(mTempBitmap, 0, 0, null);
        }
    }
}
