/*
 * Exercises the "color" pack through Pictures.filter and the static methods of Filters directly,
 * comparing output pixels with the gradient source. Each test fixes arguments that select a
 * branch, such as flip modes 0 to 5, the gray, sketch and colour-sketch cases of the pencil
 * filter, or the mono strengths 0, 50 and 100, and checks channel values that follow from the
 * gradient's known colours.
 */
package com.zentatix.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dralavio.Filters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalFiltersTest {

    @Test
    public void invertFromTheColorPackInvertsEachPixel() {
        Bitmap source = Pictures.gradient(6, 4);
        int[] before = Pictures.pixels(source);
        Bitmap out = Pictures.filter("color", 2).filter(source);

        int[] after = Pictures.pixels(out);
        for (int i = 0; i < before.length; i++) {
            // XOR with 0x00ffffff flips red, green and blue and keeps alpha, e.g. 0xff3f0060
            // becomes 0xffc0ff9f.
            assertEquals(before[i] ^ 0x00ffffff, after[i]);
        }
    }

    @Test
    public void flipModesGiveSixDistinctPicturesAndSwapSizesForRotations() {
        Set<String> results = new HashSet<>();
        for (int mode = 0; mode <= 5; mode++) {
            Bitmap out = Filters.flipFilter(Pictures.gradient(5, 3), mode);
            // Modes 2 to 4 swap the 5x3 source to 3x5; modes 0, 1 and 5 keep its shape.
            boolean swapped = mode >= 2 && mode <= 4;
            assertEquals(swapped ? 3 : 5, out.getWidth());
            assertEquals(swapped ? 5 : 3, out.getHeight());
            // The key joins the width with the pixels, so two results with the same pixel list but
            // different shapes still count as distinct.
            results.add(out.getWidth() + java.util.Arrays.toString(Pictures.pixels(out)));
        }
        assertEquals(6, results.size());
        // mode 0 mirrors left-right: the first pixel is the source's top-right one
        assertEquals(Pictures.gradient(5, 3).getPixel(4, 0), Filters.flipFilter(Pictures.gradient(5, 3), 0).getPixel(0, 0));
    }

    @Test
    public void posterizeWithCountZeroKeepsTwoLevels() {
        // With count 0 every red and green value must be either 0 or 255.
        for (int p : Pictures.pixels(Filters.posterizeFilter(Pictures.gradient(9, 9), 0, 0))) {
            assertTrue(Color.red(p) == 0 || Color.red(p) == 255);
            assertTrue(Color.green(p) == 0 || Color.green(p) == 255);
        }
    }

    @Test
    public void pencilAndMonoBranches() {
        // The two arguments pick the branch: (0, 0) gives gray, (100, 0) a sketch, (50, 100) a
        // coloured sketch.
        int[] gray = Pictures.pixels(Filters.pencilFilter(Pictures.gradient(8, 8), 0, 0));
        int[] sketch = Pictures.pixels(Filters.pencilFilter(Pictures.gradient(8, 8), 100, 0));
        int[] colourSketch = Pictures.pixels(Filters.pencilFilter(Pictures.gradient(8, 8), 50, 100));
        for (int i = 0; i < gray.length; i++) {
            assertEquals(Color.red(gray[i]), Color.blue(gray[i]));
            assertEquals(Color.red(sketch[i]), Color.green(sketch[i]));
        }
        // a sketch of a smooth picture is mostly white paper
        assertTrue(Color.red(sketch[27]) > Color.red(gray[27]));
        // Index 7 is pixel (7, 0), red 255 and blue 96 in the source, so unequal channels show the
        // coloured sketch keeps colour.
        assertNotEquals(Color.red(colourSketch[7]), Color.blue(colourSketch[7]));

        int[] source = Pictures.pixels(Pictures.gradient(8, 8));
        int[] mono = Pictures.pixels(Filters.monoFilter(Pictures.gradient(8, 8), 0));
        int[] full = Pictures.pixels(Filters.monoFilter(Pictures.gradient(8, 8), 100));
        int[] half = Pictures.pixels(Filters.monoFilter(Pictures.gradient(8, 8), 50));
        // Pixel (7, 0) of the 8x8 gradient has red 255, green 0, blue 96, the strongest colour, so
        // any greying moves its red.
        int corner = 7;
        assertEquals(Color.red(mono[corner]), Color.blue(mono[corner]));
        // Strength 100 leaves the pixel as it was, 0 makes it gray, and 50 puts red between the
        // two.
        assertEquals(source[corner], full[corner]);
        assertTrue(Color.red(half[corner]) < Color.red(source[corner]) && Color.red(half[corner]) > Color.red(mono[corner]));
    }

    @Test
    public void darkenFromTheColorPackTakesTheChannelMinimum() {
        Bitmap out = Pictures.filter("color", 4).filter(Pictures.gradient(6, 6));
        // defaults: red 255, green 70, blue 255
        int p = out.getPixel(5, 5);
        // Pixel (5, 5) of the 6x6 gradient is red 255, green 255, blue 96; channel minima with the
        // defaults give 255, 70 and 96.
        assertEquals(255, Color.red(p));
        assertEquals(70, Color.green(p));
        assertEquals(96, Color.blue(p));
    }

    @Test
    public void helpersNoEntryUsesChangeThePictureAsNamed() {
        int[] source = Pictures.pixels(Pictures.gradient(8, 8));
        int corner = 7;

        Bitmap cartoon = Filters.cartoonFilter(Pictures.gradient(8, 8));
        assertEquals(8, cartoon.getWidth());
        assertEquals(Color.red(cartoon.getPixel(1, 1)), Color.blue(cartoon.getPixel(1, 1)));

        int[] matrix = Pictures.pixels(Filters.colorMatrixColorFilter(Pictures.gradient(8, 8), 0, 0, 0, 0, 100, 100, 100, 100));
        // The matrix result is gray within 1 at the corner yet its red has moved from the source's
        // 255.
        assertEquals(Color.red(matrix[corner]), Color.blue(matrix[corner]), 1);
        assertNotEquals(Color.red(source[corner]), Color.red(matrix[corner]));

        // Red and green multipliers of 255 with blue 0 and no additions keep red and zero blue.
        int[] lit = Pictures.pixels(Filters.lightingColorFilter(Pictures.gradient(8, 8), 255, 255, 0, 0, 0, 0));
        assertEquals(0, Color.blue(lit[corner]));
        assertEquals(Color.red(source[corner]), Color.red(lit[corner]));

        Bitmap flat = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.GRAY);
        flat.setPixel(4, 4, Color.WHITE);
        int[] edges = Pictures.pixels(Filters.edgeFilter(flat));
        assertEquals(0, Color.red(edges[0]));
        // Index 0 lies in the flat gray and must come out black; index 3 * 8 + 4 is pixel (4, 3),
        // just above the white spot, and must come out bright.
        assertTrue(Color.red(edges[3 * 8 + 4]) > 200);

        int[] mixed = Pictures.pixels(Filters.colorMixFilter(Pictures.gradient(8, 8), 255, 0, 0));
        // With weights 255, 0, 0 red becomes the mean of green and blue, e.g. (0 + 96) / 2 = 48 at
        // the corner, while blue stays.
        assertEquals((Color.green(source[corner]) + Color.blue(source[corner])) / 2, Color.red(mixed[corner]));
        assertEquals(Color.blue(source[corner]), Color.blue(mixed[corner]));
    }
}
