package com.zentatix.lite;

import android.graphics.Bitmap;

import com.zentatix.lite.ui.Photo;

import org.robolectric.RuntimeEnvironment;

/** Test pictures and the filter job as the editor runs it. */
public final class Pictures {
    private Pictures() {
    }

    /** A mutable w x h picture whose red grows left to right, green top to bottom, blue fixed. */
    public static Bitmap gradient(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                b.setPixel(x, y, 0xff000000 | (x * 255 / (w - 1)) << 16 | (y * 255 / (h - 1)) << 8 | 96);
            }
        }
        return b;
    }

    public static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** The filter of a pack entry with every Customize value at its default. */
    public static Const.Filter filter(String pack, int index) {
        Const.Filter filter = new Photo(RuntimeEnvironment.getApplication(), pack, index, Photo.FORMAT_FILTER, false, null).filter;
        for (Const.Customize c : filter.customizeList) {
            c.value = c.defaultValue;
        }
        return filter;
    }
}
