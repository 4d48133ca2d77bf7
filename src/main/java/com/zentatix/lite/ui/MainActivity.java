/*
 * Lists the device's photos from MediaStore, grouped into one album per bucket, and opens the
 * editor on a tapped photo. onCreate sets up the shared image loader and a three-column grid, then
 * loads albums at once if image reading is already allowed, or else asks for it and loads them
 * from onRequestPermissionsResult on a grant. loadAlbums fills the spinner, and each selection
 * runs showAlbum, which queries that bucket again and replaces the grid's adapter. The only state
 * kept is the two views, so each selection rebuilds the photo list from scratch.
 */
package com.zentatix.lite.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: the photo gallery. Albums (one per MediaStore bucket) in the spinner, the chosen
 * album's photos in a grid; a photo opens the editor.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Sets both the grid's column count and the cell size in showAlbum, where the screen width is
     * split evenly, e.g. 1080 px / 3 = 360 px square cells.
     */
    private static final int GRID_COLUMNS = 3;
    /**
     * Request code matched in onRequestPermissionsResult, so only the answer to this request
     * triggers loadAlbums.
     */
    private static final int READ_IMAGES_REQUEST = 1;

    private Spinner mSpinner;
    private RecyclerView mGrid;

    /**
     * The image loader serves the whole app; the first screen that needs it sets it up.
     */
    public static void initImageLoader(Context context) {
        // The check makes repeated calls from every onCreate cheap, since the singleton is set up
        // once per process; the configuration is built from the application context rather than
        // the calling screen.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /**
     * Android 13 (TIRAMISU) and later read images under READ_MEDIA_IMAGES, older versions under
     * READ_EXTERNAL_STORAGE; the check and the request both call this, so they always name the
     * same permission.
     */
    private static String readImagesPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initImageLoader(this);

        mSpinner = (Spinner) findViewById(R.id.album_spinner);
        mGrid = (RecyclerView) findViewById(R.id.photo_grid);
        mGrid.setLayoutManager(new GridLayoutManager(this, GRID_COLUMNS));

        // Without a grant nothing loads here; a denial leaves the spinner and grid empty until the
        // screen is created again.
        if (ContextCompat.checkSelfPermission(this, readImagesPermission()) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{readImagesPermission()}, READ_IMAGES_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted; only the first entry is read
        // because exactly one permission was asked for.
        if (requestCode == READ_IMAGES_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
        }
    }

    private void loadAlbums() {
        // LinkedHashMap keeps insertion order, and since rows arrive newest first, albums appear
        // in the spinner ordered by their newest photo.
        Map<String, Album> albums = new LinkedHashMap<>();
        // The projection's order fixes the indices read below: 0 bucket id, 1 bucket name, 2 row
        // id, 3 file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                Album album = albums.get(bucketId);
                // Only the first row seen for a bucket creates its Album; later rows just add to
                // count, e.g. a bucket with three rows yields one Album with count 3 and the cover
                // from the first row.
                if (album == null) {
                    // the newest photo is the album's cover
                    album = new Album(cursor.getString(1));
                    album.id = bucketId;
                    album.coverId = cursor.getLong(2);
                    album.coverPath = cursor.getString(3);
                    albums.put(bucketId, album);
                }
                album.count++;
            }
            // A null cursor skips this block, so the spinner gets an adapter with no albums.
            cursor.close();
        }

        final EPESpinnerAdapter adapter = new EPESpinnerAdapter(this, false);
        for (Album album : albums.values()) {
            adapter.addItem(album);
        }
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because only Album objects were added to this adapter.
                showAlbum((Album) adapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void showAlbum(Album album) {
        final List<Photo> photos = new ArrayList<>();
        // Filters on the bucket id through a selection argument and sorts newest first, the same
        // order loadAlbums used to pick the cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{album.id},
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // the image loader reads file:// addresses
                String uri = ImageDownloader.Scheme.FILE.wrap(cursor.getString(0));
                // Each entry gets the same wrapped address as both constructor arguments.
                photos.add(new Photo(uri, uri));
            }
            cursor.close();
        }

        int cellSize = getResources().getDisplayMetrics().widthPixels / GRID_COLUMNS;
        GalleryAdapter adapter = new GalleryAdapter(cellSize, cellSize, photos);
        adapter.setOnItemClickListener(new PhotosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click on a holder that is no longer bound reports NO_POSITION (-1), which
                // photos.get would reject.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, EditorActivity.class);
                intent.putExtra(Const.IMAGE_PATH_KEY, ImageDownloader.Scheme.FILE.crop(photos.get(position).path));
                startActivity(intent);
            }
        });
        mGrid.setAdapter(adapter);
    }
}
