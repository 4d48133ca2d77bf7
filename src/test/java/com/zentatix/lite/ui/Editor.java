package com.zentatix.lite.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.zentatix.lite.Const;
import com.zentatix.lite.Pictures;
import com.zentatix.lite.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The editor as a person drives it: opened on a photo, a filter clicked in the packs, strokes. */
final class Editor {
    static final int WIDTH = 40;
    static final int HEIGHT = 30;

    private Editor() {
    }

    /** Writes a gradient PNG and opens the editor on it. */
    static EditorActivity open() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Pictures.gradient(WIDTH, HEIGHT).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra(Const.IMAGE_PATH_KEY, file.getPath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** A brush without a soft edge, so that a stroke wipes the effect off whole. */
    static void hardBrush() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Const.BRUSH_SETTINGS_PREFS_NAME, 0).edit()
                .putInt(Const.BRUSH_HARDNESS_KEY, Const.MAX_BRUSH_HARDNESS).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the filter at index (1-based) of the pack at packIndex, as a person would. */
    static void click(EditorActivity activity, int packIndex, int index) {
        RecyclerView packs = activity.findViewById(R.id.packs);
        ((SecondaryButtonsAdapter) packs.getAdapter()).expandParent(packIndex);
        int position = packIndex + index;
        packs.scrollToPosition(position);
        idle();
        packs.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Clicks a filter and waits for its result. */
    static void apply(EditorActivity activity, int packIndex, int index) throws InterruptedException {
        click(activity, packIndex, index);
        awaitFilter(activity);
    }

    /** Waits for the filter running in the background to be shown. */
    static void awaitFilter(EditorActivity activity) throws InterruptedException {
        View loading = activity.findViewById(R.id.loading);
        for (int i = 0; i < 1000 && loading.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    /** A horizontal drag on the view between two picture points of row y. */
    static void drag(DrawingView view, float fromX, float toX, float y) {
        float[] points = {fromX, y, (fromX + toX) / 2, y, toX, y};
        view.getCustomMatrix().mapPoints(points);
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], points[2 * i], points[2 * i + 1], 0));
        }
        idle();
    }

    static Bitmap picture(EditorActivity activity) {
        return ((DrawingView) activity.findViewById(R.id.drawing_view)).getFinalBitmap(false, false);
    }
}
