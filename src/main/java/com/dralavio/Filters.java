/*
 * Each filter reads a bitmap's pixels into an ARGB int array with getPixels, runs that array and a
 * same-sized scratch array through one or more Api routines, and wraps the final array in a new
 * ARGB_8888 bitmap. In every Api call here the first array receives the result of reading the
 * second, so the two buffers swap roles from step to step. Most filters recycle the input bitmap,
 * so callers must stop using it once the call returns; edgeFilter, colorMixFilter,
 * colorMatrixColorFilter and lightingColorFilter leave it intact. A second group draws the input
 * through a Canvas with an Android ColorFilter instead of editing pixels. Slider values are turned
 * into ratios here, often scaled by the smaller image side so an effect keeps its proportion at
 * any resolution.
 */
package com.dralavio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;

/**
 * Class that provides to get image data, and then using the Api class methods,
 * process those data to create results into images.
 */
public class Filters {

    //---------------------------- MIN/MAX ---------------------------------------------

    public static final int MONO_SATURATION_MIN = 0;
    /**
     * monoFilter tests saturation for exact equality with these two ends to choose between plain
     * grayscale, a blend, or no change.
     */
    public static final int MONO_SATURATION_MAX = 100;

    /**
     * pencilFilter tests only for exactly 0 and exactly 100; values in between all take the
     * general blending path.
     */
    public static final int PENCIL_INTENSITY_MIN = 0;
    public static final int PENCIL_INTENSITY_MAX = 100;
    public static final int PENCIL_COLORIZE_MIN = 0;
    public static final int PENCIL_COLORIZE_MAX = 100;

    /**
     * Passed to ColorMatrix.setRotate, whose axis argument uses 0 for red, 1 for green and 2 for
     * blue.
     */
    public static final int AXIS_RED = 0;
    public static final int AXIS_GREEN = 1;
    public static final int AXIS_BLUE = 2;


    //------------------------ CONVERSION TO BITMAP ------------------------------------------

    public static Bitmap pencilFilter(Bitmap b, float intensity, float colorize) {
        int w = b.getWidth();
        int h = b.getHeight();

        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        Bitmap out;
        // Float equality is intended: only colorize and intensity both exactly 0 give the plain
        // gray result, and the sketch steps are skipped.
        if (colorize == PENCIL_COLORIZE_MIN && intensity == PENCIL_INTENSITY_MIN) {
            // just black and white
            Api.grayscale(tmp, arr, w, h);
            b.recycle();
            out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        }
        else if (intensity == PENCIL_INTENSITY_MAX) {
            // 100% intensity, but we don't care about colorize
            int[] bw = new int[w * h];
            // Pencil-sketch chain: the gray copy is inverted, passed through Api.minimum, then
            // color-dodged against the gray copy. arr is reused as scratch because colorize is
            // ignored when intensity is full.
            Api.grayscale(bw, arr, w, h);
            Api.invert(tmp, bw, w, h);
            Api.minimum(arr, tmp, w, h);
            Api.colorDodgeBlend(tmp, arr, bw, w, h);
            b.recycle();
            out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        }
        else {
            // The general case needs separate buffers because bw, the sketch and the original must
            // all survive until the final blends.
            int[] bw = new int[w * h];
            int[] inv = new int[w * h];
            int[] pencil = new int[w * h];
            Api.grayscale(bw, arr, w, h);
            Api.invert(inv, bw, w, h);
            Api.minimum(tmp, inv, w, h);
            Api.colorDodgeBlend(pencil, tmp, bw, w, h);
            // After the sketch exists, inv and tmp are free and are reused. Colorize is turned
            // into an alpha from 0 to 255; for example, 40 gives (int)(0.4 * 255) = 102, so a
            // faded original is added over the gray image.
            Api.opacity(inv, arr, w, h, (int) ((colorize / 100f) * 255));
            Api.add(tmp, bw, inv, w, h);
            // Intensity is weighted the same way, so 50 gives an alpha of 127, and the faded
            // sketch is added on top of the colorized gray.
            Api.opacity(inv, pencil, w, h, (int) ((intensity / 100f) * 255));
            Api.add(pencil, tmp, inv, w, h);
            b.recycle();
            out = Bitmap.createBitmap(pencil, w, h, Bitmap.Config.ARGB_8888);
        }

        return out;
    }


    /**
     * Array form shared by the bitmap wrapper, noireFilter and oldFilter; callers must use the
     * returned array, which may be out or in.
     */
    public static int[] monoFilter(int[] out, int[] in, int w, int h, float saturation) {
        if (saturation == MONO_SATURATION_MIN) {
            Api.grayscale(out, in, w, h);
            return out;
        }
        else if (saturation != MONO_SATURATION_MAX) {
            // For a partial value the original is faded into out by the saturation alpha (50 gives
            // 127), then added onto gray and written back into in, so the input array is
            // overwritten.
            int[] bw = new int[w * h];
            Api.grayscale(bw, in, w, h);
            Api.opacity(out, in, w, h, (int) ((saturation / 100f) * 255));
            Api.add(in, bw, out, w, h);
            return in;
        }
        // At exactly MONO_SATURATION_MAX the pixels are returned untouched and out is never
        // written.
        return in;
    }

    public static Bitmap monoFilter(Bitmap b, float saturation) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The returned array is used rather than tmp because at full saturation the data stays in
        // arr.
        final int[] data = monoFilter(tmp, arr, w, h, saturation);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(data, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap contrastFilter(Bitmap b, float brightness, float contrast) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Dividing by 50 maps a slider value of 50 to 1.0 and 100 to 2.0 for both factors.
        Api.contrast(tmp, arr, w, h, brightness / 50f, contrast / 50f);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap blurFilter(Bitmap b, float radius) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The radius is read in thousandths of the smaller side; radius 10 on an 800x600 image
        // gives 0.01 * 600 = 6. It goes in the third blur argument with the first two at zero.
        Api.boxBlur(tmp, arr, w, h, 0, 0, (radius / 1000f) * Math.min(w, h));
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap flipFilter(Bitmap b, int flip) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The caller's 0-based choice is shifted to the 1-based code that Api.flip expects.
        flip += 1;
        Api.flip(tmp, arr, w, h, flip);
        int l = w;
        int line = h;
        // Codes 3, 4 and 5 swap the axes, so the output bitmap takes height as its width. tmp
        // still fits because w*h equals h*w.
        if (flip == 3 || flip == 4 || flip == 5) {
            l = h;
            line = w;
        }
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, l, line, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap noireFilter(Bitmap b, float intensity, float bright, float smooth) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The intensity slider is divided by 5 into a mono saturation, so 100 leaves 20% of the
        // color. mono may be tmp or arr, depending on which path monoFilter took.
        int[] mono = monoFilter(tmp, arr, w, h, intensity / 5f);
        // The brightness factor is (bright / 5 + 35) / 50, so bright 0 gives 0.7 and 100 gives
        // 1.1. The contrast factor of 2 matches a contrastFilter slider of 100.
        Api.contrast(tmp, mono, w, h, (bright / 5f + 35f) / 50f, 2f);
        // Smoothing is measured in ten-thousandths of the smaller side, so smooth 50 on a
        // 1000-pixel side blurs by 5.
        Api.boxBlur(arr, tmp, w, h, 0.0f, 0.0f, (smooth / 10000f) * Math.min(w, h));
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(arr, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap posterizeFilter(Bitmap b, int count, float smooth) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Adding 2 means a caller value of 0 still passes 2 to Api.posterize.
        Api.posterize(tmp, arr, w, h, count + 2);
        Api.boxBlur(arr, tmp, w, h, 0.0f, 0.0f, (smooth / 10000f) * Math.min(w, h));
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(arr, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap blockFilter(Bitmap b, float block) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The block size always has 1 added after truncation; block 0 on a 600-pixel side gives
        // (int)(15 / 1000 * 600) + 1 = 10.
        int blockInt = (int) ((block + 15) / 1000f * Math.min(w, h)) + 1;
        Api.block(tmp, arr, w, h, blockInt);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap invertFilter(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        Api.invert(tmp, arr, w, h);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap rockFilter(Bitmap b, float heading, float depth) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Heading is turned into a fraction; depth is shifted by 50 so depth 0 gives 0.5 and 50
        // gives 1.0. The middle argument is fixed at 1.
        Api.emboss(tmp, arr, w, h, (heading) / 100f, 1f, (depth + 50f) / 100f);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap noiseFilter(Bitmap b, int lumVar) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        Api.noise(tmp, arr, w, h, lumVar);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap motionFilter(Bitmap b, float x, float y) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Unlike blurFilter, the first two blur arguments are set here, from x and y in
        // thousandths of the smaller side, and the third is 0. For example, x 20 on a 500-pixel
        // side gives 10.
        Api.boxBlur(tmp, arr, w, h, (x / 1000f) * Math.min(w, h), (y / 1000f) * Math.min(w, h), 0.0f);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap oldFilter(Bitmap b, float mono, int noise) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Posterize to a fixed 5, add grain, then fade the color with mono / 5. The result is
        // reassigned because monoFilter may hand back arr instead of tmp.
        Api.posterize(tmp, arr, w, h, 5);
        Api.noise(arr, tmp, w, h, noise);
        tmp = monoFilter(tmp, arr, w, h, mono / 5f);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap oilFilter(Bitmap b, int focus, int level) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // focus and level are passed to Api.oil unchanged.
        Api.oil(tmp, arr, w, h, focus, level);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap sharpenFilter(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        Api.sharpen(tmp, arr, w, h);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap lightenFilter(Bitmap b, int r, int g, int bl) {
        // porterDuff already draws and recycles b, so the returned bitmap is independent of the
        // input.
        final Bitmap out = porterDuff(b, r, g, bl, PorterDuff.Mode.LIGHTEN);
        if (b != null) {
            b.recycle();
            System.gc();
        }
        return out;
    }


    public static Bitmap darkenFilter(Bitmap b, int r, int g, int bl) {
        final Bitmap out = porterDuff(b, r, g, bl, PorterDuff.Mode.DARKEN);
        if (b != null) {
            b.recycle();
            System.gc();
        }
        return out;
    }


    public static Bitmap multiplyFilter(Bitmap b, int r, int g, int bl) {
        final Bitmap out = porterDuff(b, r, g, bl, PorterDuff.Mode.MULTIPLY);
        if (b != null) {
            b.recycle();
            System.gc();
        }
        return out;
    }


    public static Bitmap watercolorFilter(Bitmap b, int level, int smooth) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The same value sets both oil arguments, offset by 2 for the second; smoothing is then in
        // thousandths of the smaller side.
        Api.oil(tmp, arr, w, h, level, level + 2);
        Api.boxBlur(arr, tmp, w, h, 0.0f, 0.0f, (smooth / 1000f) * Math.min(w, h));
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(arr, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap sepiaFilter(Bitmap b, int depth, int noise) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Noise is applied before toning, so the grain is tinted sepia along with the image.
        Api.noise(tmp, arr, w, h, noise);
        Api.sepia(arr, tmp, w, h, depth);
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(arr, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap twirlFilter(Bitmap b, int radius, int theta, int x, int y) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // Radius 25 on a 400-pixel side gives (int)(0.5 * 400) + 1 = 201. Theta is in degrees, so
        // 90 becomes π/2. x and y are percentages of the image, so 50 becomes 0.5.
        int radInt = (int) ((radius / 50f) * Math.min(w, h)) + 1;
        float radians = (float) ((theta / 180f) * Math.PI);
        Api.twirl(tmp, arr, w, h, radInt, radians, (x / 100f), (y / 100f));
        b.recycle();
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap cartoonFilter(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        int[] bw = new int[w * h];

        // This is the pencil chain, but with Api.maximum in place of Api.minimum.
        Api.grayscale(bw, arr, w, h);
        Api.invert(tmp, bw, w, h);
        Api.maximum(arr, tmp, w, h);
        Api.colorDodgeBlend(tmp, arr, bw, w, h);
        b.recycle();

        Bitmap pencil = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        // The canvas target is RGB_565, so the cartoon result has no alpha channel, unlike the
        // other filters.
        final Bitmap out = Bitmap.createBitmap(pencil.getWidth(), pencil.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        canvas.drawBitmap(pencil, m, null);

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));

        // A copy of the sketch at alpha 185 is multiplied over the opaque base drawn above, which
        // darkens the lines. The first pencil bitmap can be recycled because its draw is already
        // done.
        Api.opacity(arr, tmp, w, h, 185);
        pencil.recycle();

        pencil = Bitmap.createBitmap(arr, w, h, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(pencil, m, paint);
        return out;
    }


    public static Bitmap colorMatrixColorFilter(Bitmap b,
                                                float radR,
                                                float radG,
                                                float radB,
                                                float sat,
                                                float scaleR,
                                                float scaleG,
                                                float scaleB,
                                                float scaleA)
    {
        final int w = b.getWidth();
        final int h = b.getHeight();

        final Bitmap out = Bitmap.createBitmap(
                w,
                h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas;
        canvas = new Canvas(out);

        final ColorMatrix colorMatrix, tempMatrix;
        colorMatrix = new ColorMatrix();
        tempMatrix = new ColorMatrix();

        // setConcat(colorMatrix, tempMatrix) puts the new matrix after the accumulated one. Pixels
        // are therefore rotated about red, then green, then blue (setRotate takes degrees), then
        // saturated, then scaled.
        tempMatrix.setRotate(Filters.AXIS_RED, radR);
        colorMatrix.setRotate(Filters.AXIS_GREEN, radG);
        tempMatrix.setConcat(colorMatrix, tempMatrix);

        colorMatrix.setRotate(Filters.AXIS_BLUE, radB);
        tempMatrix.setConcat(colorMatrix, tempMatrix);

        // sat is a percentage, so 100 gives setSaturation(1), the identity, and 0 gives grayscale.
        colorMatrix.setSaturation(sat / 100f);
        tempMatrix.setConcat(colorMatrix, tempMatrix);

        // Each scale is a percentage, so 100 keeps that channel unchanged.
        colorMatrix.setScale(
                scaleR / 100f,
                scaleG / 100f,
                scaleB / 100f,
                scaleA / 100f);
        tempMatrix.setConcat(colorMatrix, tempMatrix);

        final ColorFilter colorFilter;
        colorFilter = new ColorMatrixColorFilter(tempMatrix);

        final Paint paint;
        paint = new Paint();
        paint.setColorFilter(colorFilter);
        // The input is drawn unchanged into the new bitmap and is not recycled, so the caller
        // still owns it.
        canvas.drawBitmap(b, 0, 0, paint);

        return out;
    }


    public static Bitmap lightingColorFilter(Bitmap b,
                                              int mulR,
                                              int mulG,
                                              int mulB,
                                              int addR,
                                              int addG,
                                              int addB)
    {
        final int w = b.getWidth();
        final int h = b.getHeight();

        final Bitmap out = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas;
        canvas = new Canvas(out);

        final ColorFilter colorFilter;
        // Each RGB channel is multiplied by its mul component over 255 and then has its add
        // component added, with the result capped at 255.
        colorFilter = new LightingColorFilter(
                Color.rgb(mulR, mulG, mulB),
                Color.rgb(addR, addG, addB));

        final Paint paint;
        paint = new Paint();
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(b, 0, 0, paint);

        return out;
    }


    /**
     * Shared by lightenFilter, darkenFilter and multiplyFilter. The opaque color from Color.rgb is
     * combined with every pixel using the given mode.
     */
    private static Bitmap porterDuff(Bitmap b, int r, int g, int bl, PorterDuff.Mode mode) {
        final Bitmap out = Bitmap.createBitmap(
                b.getWidth(),
                b.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas;
        canvas = new Canvas(out);

        final ColorFilter colorFilter;
        colorFilter = new PorterDuffColorFilter(Color.rgb(r, g, bl), mode);

        final Paint paint;
        paint = new Paint();
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(b, 0, 0, paint);

        // The recycle must come after drawBitmap, since the draw reads b's pixels.
        if (b != null) {
            b.recycle();
            System.gc();
        }
        return out;
    }


    public static Bitmap edgeFilter(Bitmap b) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The input bitmap is not recycled here, so the caller keeps it.
        Api.edge(tmp, arr, w, h);
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }


    public static Bitmap colorMixFilter(Bitmap b, int intoR, int intoG, int intoB) {
        int w = b.getWidth();
        int h = b.getHeight();
        int[] arr = new int[w * h];
        b.getPixels(arr, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];

        // The three mix targets are passed to Api.channelMix unchanged, and b stays usable.
        Api.channelMix(tmp, arr, w, h, intoR, intoG, intoB);
        final Bitmap out = Bitmap.createBitmap(tmp, w, h, Bitmap.Config.ARGB_8888);
        return out;
    }

}
