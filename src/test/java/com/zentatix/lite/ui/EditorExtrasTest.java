/*
 * Robolectric tests of EditorActivity's extras. Saving writes a JPEG into a new numbered project
 * folder, and sharing sends the picture. The rater appears after a share and five filters, and its
 * ratings lead to feedback or the store. A locked filter shows a purchase offer, and the panel
 * bars change the overlay contrast and can be sent as text. Each test opens a fresh editor, and
 * helpers tap views and run the main looper.
 */
package com.zentatix.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.zentatix.lite.Pictures;
import com.zentatix.lite.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorExtrasTest {

    /**
     * Pack whose items 1 and 2 are locked in this build and bring up the offer.
     */
    private static final int POP_PACK = 3;
    private static final int COLOR_PACK = 9;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveWritesAJpegOfThePictureIntoANewProjectFolder() throws Exception {
        // Two saves in a row: the second must land in Project_2, so each save makes a new folder.
        EditorActivity activity = Editor.open();
        activity.findViewById(R.id.button_save).performClick();
        activity.findViewById(R.id.button_save).performClick();

        File second = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Project_2/final.jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, giving type and size without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(second.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(Editor.WIDTH, options.outWidth);
        assertEquals(Editor.HEIGHT, options.outHeight);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Project_2"));
    }

    @Test
    public void shareSendsTheImageAndFiveFiltersLaterTheRaterShows() throws Exception {
        EditorActivity activity = Editor.open();
        activity.findViewById(R.id.button_share).performClick();
        // The started activity is a chooser; the ACTION_SEND intent travels in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must be readable through the content resolver and decode to a picture of
        // the editor's width.
        try (InputStream in = context.getContentResolver().openInputStream(image)) {
            assertEquals(Editor.WIDTH, BitmapFactory.decodeStream(in).getWidth());
        }

        View rater = activity.findViewById(R.id.app_rater);
        // The rater stays hidden after the share and after each of the first four filters, and
        // shows after the fifth.
        for (int i = 1; i <= 5; i++) {
            assertEquals(View.GONE, rater.getVisibility());
            Editor.apply(activity, COLOR_PACK, 2);
        }
        assertEquals(View.VISIBLE, rater.getVisibility());
    }

    @Test
    public void aLowRatingAsksForFeedbackAndCloseHidesTheRater() throws Exception {
        AppRater rater = showRater();
        // A tap at x 1 is the lowest rating, which shows feedback instead of the rate button.
        tap(rater.findViewById(R.id.rating_bar), 1);
        assertEquals(View.VISIBLE, rater.findViewById(R.id.feedback).getVisibility());
        assertEquals(View.GONE, rater.findViewById(R.id.button_rate).getVisibility());

        rater.findViewById(R.id.button_close).performClick();
        assertEquals(View.GONE, rater.getVisibility());
        // After close, a further point does not bring the rater back.
        rater.addPoint(context);
        assertEquals(View.GONE, rater.getVisibility());
    }

    @Test
    public void aHighRatingOffersTheStore() throws Exception {
        AppRater rater = showRater();
        View bar = rater.findViewById(R.id.rating_bar);
        // A tap at the last pixel gives the highest rating.
        tap(bar, bar.getWidth() - 1);
        assertEquals(View.GONE, rater.findViewById(R.id.feedback).getVisibility());
        rater.findViewById(R.id.button_rate).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.zentatix.lite", store.getDataString());
        assertEquals(View.GONE, rater.getVisibility());

        // with no app for the market scheme, the store's web page opens
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zentatix.lite"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, the market intent, having no handler, fails to start; the
        // ResolveInfo added above lets the https page resolve, so that is the intent started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rater.findViewById(R.id.button_rate).performClick();
        assertEquals(web.getDataString(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLockedFilterShowsTheOfferAndAppliesNothing() throws Exception {
        EditorActivity activity = Editor.open();
        int[] before = Pictures.pixels(Editor.picture(activity));
        // Item 1 is locked: the offer shows and the picture stays exactly as before.
        Editor.apply(activity, POP_PACK, 1);
        View buyer = activity.findViewById(R.id.app_buyer);
        assertEquals(View.VISIBLE, buyer.getVisibility());
        assertTrue(Arrays.equals(before, Pictures.pixels(Editor.picture(activity))));

        buyer.findViewById(R.id.button_close).performClick();
        assertEquals(View.GONE, buyer.getVisibility());

        // Clicking another locked item opens the offer again; buy then goes to the premium
        // package's store page and hides it.
        Editor.click(activity, POP_PACK, 2);
        buyer.findViewById(R.id.button_buy).performClick();
        assertEquals("market://details?id=" + AppBuyer.PREMIUM_PACKAGE_NAME,
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, buyer.getVisibility());
    }

    @Test
    public void aPanelBarChangesTheOverlayAndSendSharesTheValues() throws Exception {
        EditorActivity activity = Editor.open();
        DrawingView view = activity.findViewById(R.id.drawing_view);
        // a bar moved before any filter keeps the contrast the bars show
        DiscreteSeekBar brightness = activity.findViewById(R.id.brightness_original_bar);
        tap(brightness, brightness.getWidth());
        // The contrasts stay at 1, the neutral value the bars display.
        assertEquals(1f, view.getContrastOriginal(-1), 0f);
        assertEquals(1f, view.getContrastProcessed(-1), 0f);

        Editor.apply(activity, COLOR_PACK, 2);
        DiscreteSeekBar contrast = activity.findViewById(R.id.contrast_original_bar);
        // Progress is contrast times 100, so 100 is contrast 1.
        assertEquals(100, contrast.getProgress());

        tap(contrast, contrast.getWidth());
        // The bar's far right is progress 300, which is contrast 3.
        assertEquals(3f, view.getContrastOriginal(-1), 0f);
        activity.findViewById(R.id.send_button).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text names the filter and then lists the panel values, the contrast of 300
        // among them.
        assertEquals("NDK_INVERT, 0, 300, 0, 100, 0, 100, 0, 100, 0, 100, 0, 100, 0",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // switching the overlay mode moves the bars to that mode's values
        activity.findViewById(R.id.button_overlay).performClick();
        assertEquals(100, contrast.getProgress());
    }

    private AppRater showRater() throws Exception {
        EditorActivity activity = Editor.open();
        AppRater rater = activity.findViewById(R.id.app_rater);
        // The share flag plus five points is what makes the rater show, as in the share test.
        AppRater.setShareFlag(context);
        for (int i = 0; i < 5; i++) {
            rater.addPoint(context);
        }
        Editor.idle();
        assertEquals(View.VISIBLE, rater.getVisibility());
        return rater;
    }

    private static void tap(View view, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
        // Runs the main looper so that any work the tap posts has finished before the test
        // asserts.
        Editor.idle();
    }
}
