/*
 * Robolectric tests of MainActivity's album browser against a fake image provider registered under
 * the media authority. With READ_MEDIA_IMAGES granted, the albums fill the spinner, selecting one
 * fills the photo grid with its rows, and clicking a photo starts EditorActivity with that photo's
 * path. Without the permission, the spinner gets no adapter at all.
 */
package com.zentatix.lite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MediaStore's images as the test provides them: bucket id, bucket name, id, path, date taken. */
    public static class Images extends ContentProvider {
        /**
         * Two buckets, Camera with one photo and Trips with two; query ignores the sort order, so
         * rows return in this order and position 1 of Trips is c.jpg.
         */
        static final Object[][] ROWS = {
                {"1", "Camera", 11L, "/sdcard/DCIM/a.jpg", 3L},
                {"2", "Trips", 21L, "/sdcard/Trips/b.jpg", 2L},
                {"2", "Trips", 22L, "/sdcard/Trips/c.jpg", 1L},
        };
        /**
         * Column names in the order of each row's fields, used to map a projection onto a row.
         */
        static final String[] COLUMNS = {"bucket_id", "bucket_display_name", "_id", "_data", "datetaken"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, in the requested order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // A null selection keeps every row; otherwise only bucket_id = ? with a matching
                // first argument keeps a row, e.g. args {"2"} keeps the two Trips rows.
                if (selection != null && !(selection.equals("bucket_id = ?") && row[0].equals(args[0]))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column must be one of COLUMNS; otherwise indexOf gives -1 and
                    // the lookup throws.
                    values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private MainActivity launch(boolean granted) {
        // Registers the provider under "media", the authority of MediaStore URIs, so the
        // activity's queries reach it.
        Robolectric.setupContentProvider(Images.class, "media");
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        // setup takes the activity through create, start and resume, so its loading code has run.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @Test
    public void albumsFillTheSpinnerAndAPhotoOpensTheEditor() {
        MainActivity activity = launch(true);
        Spinner spinner = activity.findViewById(R.id.album_spinner);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Camera", ((Album) spinner.getAdapter().getItem(0)).name);
        Album trips = (Album) spinner.getAdapter().getItem(1);
        assertEquals("Trips", trips.name);
        assertEquals(2, trips.count);

        spinner.setSelection(1);
        // Idling the main looper lets the selection listener load the chosen album.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.photo_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Measure and layout make the grid create holders, which findViewHolderForAdapterPosition
        // needs.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("/sdcard/Trips/c.jpg", started.getStringExtra(Const.IMAGE_PATH_KEY));
    }

    @Test
    public void withoutThePermissionNothingIsRead() {
        MainActivity activity = launch(false);
        // Without the permission, no album query fills the spinner, so it has no adapter.
        assertNull(((Spinner) activity.findViewById(R.id.album_spinner)).getAdapter());
    }
}
