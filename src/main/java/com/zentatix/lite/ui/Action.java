package com.zentatix.lite.ui;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One brush stroke of DrawingView: its path in bitmap coordinates and the paint it was drawn with.
 */
public class Action {
    private final Path mPath;
    private final Paint mPaint;

    public Action(Path path, Paint paint) {
        mPath = path;
        mPaint = paint;
    }

    public Path getPath() {
        return mPath;
    }

    public Paint getPaint() {
        return mPaint;
    }
}
