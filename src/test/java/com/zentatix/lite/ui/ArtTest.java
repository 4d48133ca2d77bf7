/*
 * Drives the editor's art filters against a local ArtService. Before each test the service starts
 * on a free port and the system property art.service.url points at it; after each test both are
 * torn down. Editor opens the activity on a gradient photo and clicks filters in pack 0, and the
 * tests compare the picture and the service's upload count after each filter.
 */
package com.zentatix.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentatix.lite.Pictures;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import artservice.ArtService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtTest {

    /**
     * Position of the pack in the editor's packs list that holds the art filters.
     */
    private static final int ORIGIN_PACK = 0;
    private ArtService service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the service take a free port, which port() then reports.
        service = new ArtService(0);
        System.setProperty("art.service.url", "http://127.0.0.1:" + service.port() + "/art");
    }

    @After
    public void stopService() {
        service.stop();
        // Clearing the property keeps later tests from reaching a stopped service.
        System.clearProperty("art.service.url");
    }

    @Test
    public void artFiltersRenderThePhotoAndTheSecondSendsTheId() throws Exception {
        EditorActivity activity = Editor.open();
        int[] original = Pictures.pixels(Editor.picture(activity));

        Editor.apply(activity, ORIGIN_PACK, 1);
        int[] first = Pictures.pixels(Editor.picture(activity));
        assertFalse(Arrays.equals(original, first));
        assertEquals(1, service.uploadCount());

        Editor.apply(activity, ORIGIN_PACK, 2);
        assertFalse(Arrays.equals(first, Pictures.pixels(Editor.picture(activity))));
        // The count stays at 1: the second filter renders a new picture without another upload of
        // the photo.
        assertEquals(1, service.uploadCount());
    }

    @Test
    public void withTheServiceDownThePictureStays() throws Exception {
        // Stopped before the editor opens, so the first art filter finds no service.
        service.stop();
        EditorActivity activity = Editor.open();
        int[] original = Pictures.pixels(Editor.picture(activity));

        Editor.apply(activity, ORIGIN_PACK, 1);
        assertTrue(Arrays.equals(original, Pictures.pixels(Editor.picture(activity))));
        assertEquals("The art service gave no picture", ShadowToast.getTextOfLatestToast());
    }
}
