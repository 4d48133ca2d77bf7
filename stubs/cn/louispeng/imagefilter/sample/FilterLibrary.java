package cn.louispeng.imagefilter.sample;

import android.content.Context;
import android.graphics.Bitmap;

import com.jhlabs.image.BlockFilter;
import com.jhlabs.image.ContrastFilter;
import com.jhlabs.image.DiffuseFilter;
import com.jhlabs.image.EdgeFilter;
import com.jhlabs.image.EmbossFilter;
import com.jhlabs.image.EqualizeFilter;
import com.jhlabs.image.GlowFilter;
import com.jhlabs.image.GrayscaleFilter;
import com.jhlabs.image.HSBAdjustFilter;
import com.jhlabs.image.InvertFilter;
import com.jhlabs.image.KaleidoscopeFilter;
import com.jhlabs.image.OilFilter;
import com.jhlabs.image.SphereFilter;
import com.jhlabs.image.StampFilter;
import com.jhlabs.image.ThresholdFilter;
import com.jhlabs.image.UnsharpFilter;
import com.jhlabs.image.BoxBlurFilter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

/**
 * Replacement for the outside image-filter library, which no registry serves. It reads the source
 * bitmap, runs the filter of the given index (the library's own numbering) and writes the result
 * into the output bitmap. Most effects are handed on to the jhlabs filters; an unknown index
 * copies the source. Parameters come in the order the caller passes them, sliders 0..100 and
 * switches 0/1.
 */
public class FilterLibrary {

    private Bitmap mSrc;
    private Bitmap mOut;
    private int mWidth;
    private int mHeight;
    private int[] mPixels;

    public FilterLibrary(Context context) {
    }

    public void setBitmaps(Bitmap src, Bitmap out) {
        mSrc = src;
        mOut = out;
    }

    public void filter(int index, int[] params) {
        mWidth = mSrc.getWidth();
        mHeight = mSrc.getHeight();
        mPixels = new int[mWidth * mHeight];
        mSrc.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        switch (index) {
            case 0: // edge detection (offset)
                run(new EdgeFilter());
                offset(params[0] - 50);
                break;
            case 1: // low pass (offset)
                BoxBlurFilter blur = new BoxBlurFilter();
                blur.setRadius(1 + Math.min(mWidth, mHeight) / 200f);
                run(blur);
                offset(params[0] - 50);
                break;
            case 2: // emboss (intensity, offset)
                EmbossFilter emboss = new EmbossFilter();
                emboss.setBumpHeight(params[0] / 25f);
                run(emboss);
                offset(params[1] - 50);
                break;
            case 3: // soft glow (sigma, brightness, contrast)
                GlowFilter glow = new GlowFilter();
                glow.setRadius(1 + params[0] / 10f);
                run(glow);
                ContrastFilter contrast = new ContrastFilter();
                contrast.setBrightness(params[1] / 50f);
                contrast.setContrast(params[2] / 50f);
                run(contrast);
                break;
            case 5: // pixelate (size px)
                BlockFilter block = new BlockFilter();
                block.setBlockSize(Math.max(1, params[0]));
                run(block);
                break;
            case 6: { // reflection: the second half mirrors the first (horizontal 1: left to right)
                int[] original = mPixels.clone();
                for (int y = 0; y < mHeight; y++) {
                    for (int x = 0; x < mWidth; x++) {
                        int sx = params[0] == 1 && x >= mWidth / 2 ? mWidth - 1 - x : x;
                        int sy = params[0] != 1 && y >= mHeight / 2 ? mHeight - 1 - y : y;
                        mPixels[y * mWidth + x] = original[sy * mWidth + sx];
                    }
                }
                break;
            }
            case 10: // edge detection with switches (gray, inversion)
                run(new EdgeFilter());
                if (params[0] == 1) {
                    run(new GrayscaleFilter());
                }
                if (params[1] == 1) {
                    run(new InvertFilter());
                }
                break;
            case 12: // big brother: a gray monitor picture with dark scan lines
                run(new GrayscaleFilter());
                for (int y = 1; y < mHeight; y += 2) {
                    for (int x = 0; x < mWidth; x++) {
                        int c = mPixels[y * mWidth + x];
                        mPixels[y * mWidth + x] = (c & 0xff000000) | ((c >> 1) & 0x007f7f7f);
                    }
                }
                break;
            case 14: // block print
                run(new StampFilter());
                break;
            case 15: // radial distortion
                run(new SphereFilter());
                break;
            case 16: // threshold: black below the level, white from it on
                ThresholdFilter threshold = new ThresholdFilter();
                threshold.setLowerThreshold(params[0] * 255 / 100);
                threshold.setUpperThreshold(params[0] * 255 / 100);
                run(threshold);
                break;
            case 18: // hue shift
                HSBAdjustFilter hsb = new HSBAdjustFilter();
                hsb.setHFactor(params[0] / 100f);
                run(hsb);
                break;
            case 19: { // histogram equalisation, mixed with the original by intensity
                int[] original = mPixels.clone();
                run(new EqualizeFilter());
                mix(original, params[0]);
                break;
            }
            case 21: // sharpen by step
                UnsharpFilter sharp = new UnsharpFilter();
                sharp.setAmount(params[0] / 10f);
                run(sharp);
                break;
            case 23: // 3D grid: cells of size px with a light top-left and a dark bottom-right edge
                int size = Math.max(2, params[0]);
                for (int i = 0; i < mPixels.length; i++) {
                    int x = i % mWidth % size, y = i / mWidth % size;
                    if (x == 0 || y == 0) {
                        mPixels[i] = blend(mPixels[i], 0xffffff, 128);
                    } else if (x == size - 1 || y == size - 1) {
                        mPixels[i] = blend(mPixels[i], 0x000000, 128);
                    }
                }
                break;
            case 24: // colour tone (red, green, blue, saturation)
                int tone = (params[0] * 255 / 100 << 16) | (params[1] * 255 / 100 << 8) | params[2] * 255 / 100;
                for (int i = 0; i < mPixels.length; i++) {
                    int c = mPixels[i];
                    int l = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                    int toned = (((tone >> 16) & 0xff) * l / 255 << 16) | (((tone >> 8) & 0xff) * l / 255 << 8) | (tone & 0xff) * l / 255;
                    mPixels[i] = blend(c, toned, 255 - params[3] * 255 / 100);
                }
                break;
            case 26: // blind: every other stripe tinted with the colour (red, green, blue, horizontal)
                int colour = (params[0] * 255 / 100 << 16) | (params[1] * 255 / 100 << 8) | params[2] * 255 / 100;
                int stripe = Math.max(1, Math.max(mWidth, mHeight) / 20);
                for (int i = 0; i < mPixels.length; i++) {
                    int along = params[3] == 1 ? i / mWidth : i % mWidth;
                    if (along / stripe % 2 == 1) {
                        mPixels[i] = blend(mPixels[i], colour, 160);
                    }
                }
                break;
            case 30: // oil paint
                run(new OilFilter());
                break;
            case 31: // clean glass
                DiffuseFilter glass = new DiffuseFilter();
                glass.setScale(Math.max(2, Math.min(mWidth, mHeight) / 100f));
                run(glass);
                break;
            case 33: // vignette: darker towards the corners
                radial(0x000000, false);
                break;
            case 36: // light: brighter towards the centre
                radial(0xffffff, true);
                break;
            case 37: // illusion
                run(new KaleidoscopeFilter());
                break;
            case 40: // feather: fading to white towards the corners
                radial(0xffffff, false);
                break;
            default:
                break;
        }
        mOut.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    private void run(BufferedImageOp op) {
        BufferedImage image = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, mWidth, mHeight, mPixels, 0, mWidth);
        op.filter(image, null).getRGB(0, 0, mWidth, mHeight, mPixels, 0, mWidth);
    }

    /** Adds amount to each colour channel. */
    private void offset(int amount) {
        for (int i = 0; i < mPixels.length; i++) {
            int c = mPixels[i];
            mPixels[i] = (c & 0xff000000) | (clamp(((c >> 16) & 0xff) + amount) << 16)
                    | (clamp(((c >> 8) & 0xff) + amount) << 8) | clamp((c & 0xff) + amount);
        }
    }

    /** The result mixed with original: percent 100 keeps the result, 0 the original. */
    private void mix(int[] original, int percent) {
        for (int i = 0; i < mPixels.length; i++) {
            mPixels[i] = blend(original[i], mPixels[i], percent * 255 / 100);
        }
    }

    /**
     * Blends each pixel towards colour by its distance from the centre: growing outwards, or with
     * inward set, growing towards the centre.
     */
    private void radial(int colour, boolean inward) {
        float cx = mWidth / 2f, cy = mHeight / 2f;
        float max = (float) Math.sqrt(cx * cx + cy * cy);
        for (int i = 0; i < mPixels.length; i++) {
            float dx = i % mWidth - cx, dy = i / mWidth - cy;
            float d = (float) Math.sqrt(dx * dx + dy * dy) / max;
            float amount = inward ? 1 - d : d * d;
            mPixels[i] = blend(mPixels[i], colour, Math.round(amount * 200));
        }
    }

    /** c moved towards the RGB colour by amount of 255; alpha from c. */
    private static int blend(int c, int colour, int amount) {
        int r = (((c >> 16) & 0xff) * (255 - amount) + ((colour >> 16) & 0xff) * amount) / 255;
        int g = (((c >> 8) & 0xff) * (255 - amount) + ((colour >> 8) & 0xff) * amount) / 255;
        int b = ((c & 0xff) * (255 - amount) + (colour & 0xff) * amount) / 255;
        return (c & 0xff000000) | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
