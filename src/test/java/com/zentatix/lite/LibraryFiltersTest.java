/*
 * Checks filters from the "expansion" pack, each built by Pictures.filter with every setting at
 * its default, on small gradient pictures rendered under Robolectric's native graphics. The tests
 * cover the threshold filter's black-and-white output and untouched source, the reflection and
 * pixelate geometry, and that each of the 23 entries alters a picture while keeping its width.
 */
package com.zentatix.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryFiltersTest {

    @Test
    public void thresholdFromTheExpansionPackGivesOnlyBlackAndWhite() {
        // an immutable source, as a file decodes by default, stays as it was
        Bitmap source = Pictures.gradient(10, 10).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap out = Pictures.filter("expansion", 11).filter(source);
        // A fresh gradient of the same size is pixel-identical, so this proves the filter built a
        // new picture rather than writing into the immutable source.
        assertTrue(Arrays.equals(Pictures.pixels(Pictures.gradient(10, 10)), Pictures.pixels(source)));
        boolean black = false, white = false;
        for (int p : Pictures.pixels(out)) {
            black |= p == Color.BLACK;
            white |= p == Color.WHITE;
            assertTrue(p == Color.BLACK || p == Color.WHITE);
        }
        // Requiring both colours shows the threshold splits the gradient instead of turning it all
        // one colour.
        assertTrue(black && white);
    }

    @Test
    public void reflectionMirrorsTheFirstHalf() {
        Const.Filter reflection = Pictures.filter("expansion", 18);
        Bitmap down = reflection.filter(Pictures.gradient(6, 6));
        for (int x = 0; x < 6; x++) {
            // With the default setting the mirror is vertical: in a 6-row picture row y matches
            // row 5 - y, so rows 1 and 4 agree.
            assertEquals(down.getPixel(x, 1), down.getPixel(x, 4));
        }
        // Setting the first value to 1 turns the mirror horizontal: columns 0 and 5 match, while
        // column 2, in the first half, keeps the source pixel.
        reflection.customizeList.get(0).value = 1;
        Bitmap across = reflection.filter(Pictures.gradient(6, 6));
        assertEquals(across.getPixel(0, 2), across.getPixel(5, 2));
        assertEquals(Pictures.gradient(6, 6).getPixel(2, 2), across.getPixel(2, 2));
    }

    @Test
    public void pixelateGivesUniformBlocks() {
        Const.Filter pixelate = Pictures.filter("expansion", 17);
        // Block size 4 on an 8x8 picture gives four 4x4 blocks; (0,0) and (3,3) share the top-left
        // block, (4,4) and (7,7) the bottom-right one, and the gradient makes the two blocks
        // differ.
        pixelate.customizeList.get(0).value = 4;
        Bitmap out = pixelate.filter(Pictures.gradient(8, 8));
        assertEquals(out.getPixel(0, 0), out.getPixel(3, 3));
        assertEquals(out.getPixel(4, 4), out.getPixel(7, 7));
        assertFalse(out.getPixel(0, 0) == out.getPixel(4, 4));
    }

    @Test
    public void everyExpansionFilterChangesThePicture() {
        int[] source = Pictures.pixels(spotted());
        for (int i = 1; i <= 23; i++) {
            Const.Filter filter = Pictures.filter("expansion", i);
            Bitmap out = filter.filter(spotted());
            // The label serves as the assertion message, so a failure names the filter.
            assertEquals(filter.label, 24, out.getWidth());
            assertFalse(filter.label, Arrays.equals(source, Pictures.pixels(out)));
        }
    }

    /**
     * The white and black spots put sharp contrast into the otherwise smooth gradient.
     */
    private static Bitmap spotted() {
        Bitmap b = Pictures.gradient(24, 24);
        b.setPixel(12, 12, Color.WHITE);
        b.setPixel(5, 17, Color.BLACK);
        return b;
    }
}
