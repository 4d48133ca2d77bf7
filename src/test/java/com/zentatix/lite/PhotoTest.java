/*
 * Checks that a Photo built with FORMAT_FILTER turns a pack name and 1-based index into a
 * Const.Filter with its label, info and Customize ranges. It also checks that a wrong-case pack
 * name, an index outside the pack or a different format leaves filter null rather than throwing.
 */
package com.zentatix.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zentatix.lite.ui.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packNameAndIndexGiveTheFilterWithItsLabel() {
        Photo photo = new Photo(context, "color", 2, Photo.FORMAT_FILTER, true, null);
        assertEquals(Const.Filter.FilterInfo.NDK_INVERT, photo.filter.filterInfo);
        assertEquals("Invert", photo.filter.label);
        assertEquals(true, photo.locked);

        Photo twirl = new Photo(context, "simple", 8, Photo.FORMAT_FILTER, false, null);
        assertEquals("Twirl_Angle", twirl.filter.customizeList.get(1).key);
        // The second Customize of simple entry 8 is keyed "Twirl_Angle" with a minimum of -90.
        assertEquals(-90, twirl.filter.customizeList.get(1).minValue);
    }

    @Test
    public void unknownPackOrIndexOutOfRangeLeavesFilterNull() {
        // Pack names match by case, so "Color" finds nothing.
        assertNull(new Photo(context, "Color", 2, Photo.FORMAT_FILTER, false, null).filter);
        // Index 7 lies past the color pack's last entry, and expansion index 0 comes before its
        // first, since indices start at 1.
        assertNull(new Photo(context, "color", 7, Photo.FORMAT_FILTER, false, null).filter);
        assertNull(new Photo(context, "expansion", 0, Photo.FORMAT_FILTER, false, null).filter);
        // Any format value other than FORMAT_FILTER, here 1, builds no filter.
        assertNull(new Photo(context, "color", 2, 1, false, null).filter);
    }
}
