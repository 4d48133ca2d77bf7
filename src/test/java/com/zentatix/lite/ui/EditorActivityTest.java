/*
 * Robolectric tests that drive EditorActivity through its own views and compare pixels of the
 * shown picture with a gradient of the editor's size. They cover several behaviours: a filter
 * changes the picture; a brush stroke on the filtered picture brings back the unfiltered pixels;
 * undo, redo, overlay and original act on that stroke; a stored customize value feeds the filter
 * and a moved panel bar applies and stores a new one; the brush dialog saves only on OK; a rebound
 * pack card keeps its icon; and move mode pans instead of painting. Each test opens a fresh
 * activity through the Editor helpers.
 */
package com.zentatix.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.zentatix.lite.Const;
import com.zentatix.lite.Pictures;
import com.zentatix.lite.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode gives the Bitmaps real pixel data, so getPixel comparisons with the
 * gradient are meaningful.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * Pack index used with Editor.apply: item 2 is the invert filter, and item 4 a filter whose
     * green channel follows the stored Darken_Green value.
     */
    private static final int COLOR_PACK = 9;
    /**
     * Reference picture; the tests expect the editor's unfiltered picture to match it pixel for
     * pixel.
     */
    private final Bitmap original = Pictures.gradient(Editor.WIDTH, Editor.HEIGHT);

    @Test
    public void aFilterChangesTheFrontAndAStrokeShowsTheOriginalUntilUndo() throws Exception {
        EditorActivity activity = openInverted();
        DrawingView view = activity.findViewById(R.id.drawing_view);
        // XOR with 0x00ffffff flips red, green and blue and keeps alpha, e.g. 0xff102030 becomes
        // 0xffefdfcf, which is the pixel the invert filter must produce.
        int inverted = original.getPixel(12, 15) ^ 0x00ffffff;
        assertEquals(inverted, Editor.picture(activity).getPixel(12, 15));

        // The stroke passes over (12,15), which returns to the gradient, but not over (35,15),
        // which stays inverted.
        Editor.drag(view, 8, 16, 15);
        assertEquals(original.getPixel(12, 15), Editor.picture(activity).getPixel(12, 15));
        assertEquals(original.getPixel(35, 15) ^ 0x00ffffff, Editor.picture(activity).getPixel(35, 15));

        // Undo removes the stroke so the inverted pixel is back; redo reapplies it.
        activity.findViewById(R.id.button_undo).performClick();
        assertEquals(inverted, Editor.picture(activity).getPixel(12, 15));
        activity.findViewById(R.id.button_redo).performClick();
        assertEquals(original.getPixel(12, 15), Editor.picture(activity).getPixel(12, 15));

        // with a stroke painted, the overlay button goes from clean straight to add
        activity.findViewById(R.id.button_overlay).performClick();
        assertEquals(DrawingView.OVERLAY_MODE_ADD, view.getOverlayMode());

        // With the original shown, even (35,15), outside the stroke, matches the unfiltered
        // gradient.
        activity.findViewById(R.id.button_original).performClick();
        assertEquals(original.getPixel(35, 15), Editor.picture(activity).getPixel(35, 15));
    }

    @Test
    public void aStoredValueIsUsedAndAChangedOneAppliedAgain() throws Exception {
        // commit writes synchronously, so the value is already stored when the activity opens and
        // the filter reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Const.CUSTOMIZE_SETTINGS_PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("Darken_Green", 0).commit();
        EditorActivity activity = Editor.open();
        Editor.apply(activity, COLOR_PACK, 4);
        // Darken_Green at 0 leaves no green in the filtered pixel, showing the stored value was
        // used rather than a default.
        assertEquals(0, Color.green(Editor.picture(activity).getPixel(30, 20)));

        LinearLayout panel = activity.findViewById(R.id.customize_panel);
        // The filter's panel has three bars; child 1 is the green one.
        assertEquals(3, panel.getChildCount());
        DiscreteSeekBar green = panel.getChildAt(1).findViewById(R.id.seek_bar);
        assertEquals(0, green.getProgress());
        // A tap at the far right takes the bar to its maximum, 255, which should reapply the
        // filter and store the value.
        touch(green, green.getWidth());
        Editor.awaitFilter(activity);
        assertEquals(255, green.getProgress());
        // At 255 the green channel keeps the original's value, the opposite end from 0, which
        // removed it.
        assertEquals(Color.green(original.getPixel(30, 20)), Color.green(Editor.picture(activity).getPixel(30, 20)));
        assertEquals(255, RuntimeEnvironment.getApplication().getSharedPreferences(Const.CUSTOMIZE_SETTINGS_PREFS_NAME,
                Context.MODE_PRIVATE).getInt("Darken_Green", -1));
    }

    @Test
    public void theBrushDialogStoresAndAppliesOnOkOnly() throws Exception {
        EditorActivity activity = Editor.open();
        DrawingView view = activity.findViewById(R.id.drawing_view);
        // Width before any dialog, to show that Cancel leaves the paint unchanged and OK widens
        // it.
        float width = view.mPaint.getStrokeWidth();

        AlertDialog dialog = openBrushDialog(activity);
        // Size moved to the minimum and then cancelled: neither the preferences nor the paint may
        // change.
        touch((DiscreteSeekBar) dialog.findViewById(R.id.seek_bar_size), 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Editor.idle();
        assertFalse(brushSettings().contains(Const.BRUSH_SIZE_KEY));
        assertEquals(width, view.mPaint.getStrokeWidth(), 0f);

        dialog = openBrushDialog(activity);
        DiscreteSeekBar size = dialog.findViewById(R.id.seek_bar_size);
        touch(size, size.getWidth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Editor.idle();
        // OK stores the size reached at the far right, MAX_BRUSH_SIZE, and also the untouched
        // hardness at its default.
        assertEquals(Const.MAX_BRUSH_SIZE, brushSettings().getInt(Const.BRUSH_SIZE_KEY, 0));
        assertEquals(Const.DEFAULT_BRUSH_HARDNESS, brushSettings().getInt(Const.BRUSH_HARDNESS_KEY, 0));
        assertTrue(view.mPaint.getStrokeWidth() > width);
    }

    @Test
    public void aRecycledPackCardKeepsTheIconOfItsNewEntry() throws Exception {
        EditorActivity activity = Editor.open();
        RecyclerView packs = activity.findViewById(R.id.packs);
        SecondaryButtonsAdapter adapter = (SecondaryButtonsAdapter) packs.getAdapter();
        // One parent and one child holder, bound first to an expansion pack entry and then rebound
        // to a resource entry, as a recycled card would be.
        SecondaryButtonsAdapter.MyParentViewHolder parentCard = adapter.onCreateParentViewHolder(packs);
        SecondaryButtonsAdapter.MyChildViewHolder card = adapter.onCreateChildViewHolder(packs);
        SecondaryButtonsAdapter.PhotoParent pack = new SecondaryButtonsAdapter.PhotoParent("pack", 0, false);
        pack.setPhotos(Collections.singletonList(new Photo(activity, "expansion", 5, Photo.FORMAT_FILTER, false, null)));
        adapter.onBindParentViewHolder(parentCard, 0, pack);
        adapter.onBindChildViewHolder(card, 0, new Photo(activity, "expansion", 6, Photo.FORMAT_FILTER, false, null));

        Photo resource = new Photo(activity, "expansion", 7, Photo.FORMAT_FILTER, false, null);
        // The second entry is of resource type with ic_lock as its drawable, so its icon differs
        // from that of the first binding.
        resource.type = Photo.TYPE_RESOURCE;
        resource.resourceId = R.drawable.ic_lock;
        SecondaryButtonsAdapter.PhotoParent resources = new SecondaryButtonsAdapter.PhotoParent("resources", 0, false);
        resources.setPhotos(Collections.singletonList(resource));
        adapter.onBindParentViewHolder(parentCard, 0, resources);
        adapter.onBindChildViewHolder(card, 0, resource);
        // Drawables set by the second binding, which must survive any work still pending from the
        // first binding.
        Drawable cover = parentCard.mImageView.getDrawable();
        Drawable icon = card.mImageView.getDrawable();
        // 100 rounds of 10 ms real sleep and 100 ms of looper time give background work about one
        // second of wall clock and ten seconds of main-looper time to deliver late results.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertSame(cover, parentCard.mImageView.getDrawable());
        assertSame(icon, card.mImageView.getDrawable());
    }

    @Test
    public void moveModePansWithoutPainting() throws Exception {
        EditorActivity activity = openInverted();
        DrawingView view = activity.findViewById(R.id.drawing_view);
        int[] filtered = Pictures.pixels(Editor.picture(activity));
        float[] before = values(view);

        activity.findViewById(R.id.button_move).performClick();
        Editor.drag(view, 8, 16, 15);
        float[] after = values(view);
        // Matrix values index 2 is the x and index 5 the y translation: the drag must move x by
        // more than 1 pixel and leave y within 0.01.
        assertNotEquals(before[2], after[2], 1f);
        assertEquals(before[5], after[5], 0.01f);
        // In move mode the pixels stay exactly the filtered ones, so the drag painted nothing.
        assertTrue(Arrays.equals(filtered, Pictures.pixels(Editor.picture(activity))));

        // A second click leaves move mode, and the same drag paints again and restores the
        // original at (12,15).
        activity.findViewById(R.id.button_move).performClick();
        Editor.drag(view, 8, 16, 15);
        assertEquals(original.getPixel(12, 15), Editor.picture(activity).getPixel(12, 15));
    }

    /** The editor with a hard brush and the colour pack's invert filter applied. */
    private static EditorActivity openInverted() throws Exception {
        // The hard brush is set before opening, and the exact pixel equalities after a stroke are
        // checked with it.
        Editor.hardBrush();
        EditorActivity activity = Editor.open();
        Editor.apply(activity, COLOR_PACK, 2);
        return activity;
    }

    private static float[] values(DrawingView view) {
        // Matrix.getValues fills nine floats of the 3x3 matrix row by row.
        float[] values = new float[9];
        view.getCustomMatrix().getValues(values);
        return values;
    }

    private static android.content.SharedPreferences brushSettings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Const.BRUSH_SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static AlertDialog openBrushDialog(EditorActivity activity) {
        // Editor.idle runs the main looper so the fragment tagged brush is shown before its dialog
        // is fetched.
        activity.findViewById(R.id.button_brush).performClick();
        Editor.idle();
        return (AlertDialog) ((BrushDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("brush")).getDialog();
    }

    /** A tap on the seek bar at x. */
    private static void touch(View bar, float x) {
        // Down and up at the same x, 10 ms apart, with y at 1 inside the bar: x 0 gives the bar's
        // minimum and getWidth() its maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
    }
}
