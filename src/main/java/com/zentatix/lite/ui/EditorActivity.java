/*
 * Loads one photo and shows it in the DrawingView, with a back copy of the original and a front
 * copy that filters replace. The photo path comes from the intent or, failing that, from the
 * remembered settings, and it is decoded downsampled to an area limit. Tapping a filter in the
 * horizontal pack list loads that filter's saved parameters and builds a slider for each. It then
 * runs the filter on a single background thread and hands the result back on the UI thread as the
 * new front. mOriginal is only ever copied or measured. mScale follows the view's zoom: fitPicture
 * sets it and pinches in move mode multiply it. Share saves first, then sends that file.
 */
package com.zentatix.lite.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor: the photo in the DrawingView, the filter packs below it, the current filter's
 * parameters, the brush, undo, redo, overlay, original, move, save and share tools, the
 * contrast/brightness panel, and the rate-the-app and premium offer overlays.
 */
public class EditorActivity extends AppCompatActivity implements BrushDialogFragment.BrushDialogListener {

    /** The packs Photo knows, in the order of the pack_titles array. */
    private static final String[] PACKS = {"origin", "sketch", "canvas", "pop", "element", "retro",
            "classic", "neo", "simple", "color", "expansion", "art"};
    /** The lite edition locks this pack. */
    private static final String LOCKED_PACK = "pop";

    /**
     * With one thread, filter runs queue up and finish in the order they were started, so a later
     * run's result is shown after an earlier one's.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private DrawingView mDrawingView;
    private ViewLoading mViewLoading;
    private LinearLayout mCustomizePanel;
    private TestContrastBrightness mContrastBrightness;
    private AppRater mAppRater;
    private AppBuyer mAppBuyer;
    private SharedPreferences mCustomizePrefs;
    private Bitmap mOriginal;
    private Const.Filter mFilter;
    /**
     * The zoom factor handed to setCustomMatrix along with the matrix. fitPicture resets it, and
     * MoveListener multiplies it by each pinch factor so it stays in step with the matrix.
     */
    private float mScale = 1f;
    /** The art service's answer for the opened photo, handed back with the next art filter. */
    private String mArtId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        MainActivity.initImageLoader(this);

        mDrawingView = (DrawingView) findViewById(R.id.drawing_view);
        mViewLoading = (ViewLoading) findViewById(R.id.loading);
        mCustomizePanel = (LinearLayout) findViewById(R.id.customize_panel);
        mContrastBrightness = (TestContrastBrightness) findViewById(R.id.contrast_brightness);
        mAppRater = (AppRater) findViewById(R.id.app_rater);
        mAppBuyer = (AppBuyer) findViewById(R.id.app_buyer);
        mCustomizePrefs = getSharedPreferences(Const.CUSTOMIZE_SETTINGS_PREFS_NAME, MODE_PRIVATE);

        // A path from the intent is remembered, so a later start without the extra reopens the
        // same photo.
        String path = getIntent().getStringExtra(Const.IMAGE_PATH_KEY);
        if (path != null) {
            mCustomizePrefs.edit().putString(Const.IMAGE_PATH_KEY, path).apply();
        } else {
            path = mCustomizePrefs.getString(Const.IMAGE_PATH_KEY, null);
        }
        mOriginal = decode(path);
        // Return straight after finish so no later line touches a null mOriginal.
        if (mOriginal == null) {
            finish();
            return;
        }
        // Two separate mutable copies, so painting on the back or the front never writes into
        // mOriginal. Later filter runs also work from fresh copies of it.
        mDrawingView.setupCanvas(mOriginal.copy(Bitmap.Config.ARGB_8888, true), mOriginal.copy(Bitmap.Config.ARGB_8888, true));
        mDrawingView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Refit only when the view's size really changed, so a layout pass that keeps the
                // size doesn't throw away the user's pan and zoom.
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    fitPicture();
                }
            }
        });

        SharedPreferences brush = getSharedPreferences(Const.BRUSH_SETTINGS_PREFS_NAME, MODE_PRIVATE);
        mDrawingView.updateBrushSettings(brush.getInt(Const.BRUSH_SIZE_KEY, Const.DEFAULT_BRUSH_SIZE),
                brush.getInt(Const.BRUSH_HARDNESS_KEY, Const.DEFAULT_BRUSH_HARDNESS));

        setUpPacks();
        setUpTools();
        setUpContrastBrightness();
        mAppRater.tryShowAppRater(this);
    }

    @Override
    protected void onDestroy() {
        mExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Decodes the photo scaled so that width x height stays within MAX_DST_BITMAP_SQUARE; null
     * when it can't be read. It is only ever copied, so it need not be mutable.
     */
    private static Bitmap decode(String path) {
        // Null when neither the intent nor the settings held a path.
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without decoding
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubling the sample size quarters the decoded area, so the loop stops once the area is
        // at most four times the limit. For a photo nine times the limit: size 1 gives 9x and size
        // 2 gives 2.25x, so the loop stops at 2.
        while ((long) (options.outWidth / options.inSampleSize) * (options.outHeight / options.inSampleSize)
                > 4L * Const.MAX_DST_BITMAP_SQUARE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        long square = (long) bitmap.getWidth() * bitmap.getHeight();
        if (square > Const.MAX_DST_BITMAP_SQUARE) {
            // The square root of the area ratio is applied to both sides, which keeps the aspect
            // ratio. In the example, 2.25x the limit gives a scale of 2/3 per side. Truncating to
            // int keeps the area at or under the limit.
            double scale = Math.sqrt((double) Const.MAX_DST_BITMAP_SQUARE / square);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    /** Fits the picture into the view and centres it. */
    private void fitPicture() {
        // The smaller ratio makes the whole picture fit. For example, a 1080x1500 view and a
        // 2000x1000 photo give 0.54 and 1.5, so the scale is 0.54 and the picture is 1080x540.
        float scale = Math.min(mDrawingView.getWidth() / (float) mOriginal.getWidth(),
                mDrawingView.getHeight() / (float) mOriginal.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The leftover space is split evenly. In the example that is a 0 offset on x and (1500 -
        // 540) / 2 = 480 on y.
        matrix.postTranslate((mDrawingView.getWidth() - mOriginal.getWidth() * scale) / 2f,
                (mDrawingView.getHeight() - mOriginal.getHeight() * scale) / 2f);
        mScale = scale;
        mDrawingView.setCustomMatrix(matrix, scale);
    }

    private void setUpPacks() {
        // Titles are taken by pack position, so pack_titles needs at least as many entries as
        // PACKS, in the same order.
        String[] titles = getResources().getStringArray(R.array.pack_titles);
        ArrayList<SecondaryButtonsAdapter.PhotoParent> parents = new ArrayList<>();
        for (int p = 0; p < PACKS.length; p++) {
            boolean locked = PACKS[p].equals(LOCKED_PACK);
            SecondaryButtonsAdapter.PhotoParent parent = new SecondaryButtonsAdapter.PhotoParent(titles[p], 0, locked);
            List<Photo> photos = new ArrayList<>();
            // Filter numbers are tried from 1 upward, and the first number with no filter ends the
            // pack. A gap in the numbering therefore hides every later filter of that pack.
            for (int i = 1; ; i++) {
                Photo photo = new Photo(this, PACKS[p], i, Photo.FORMAT_FILTER, locked, parent);
                if (photo.filter == null) {
                    break;
                }
                photos.add(photo);
            }
            parent.setPhotos(photos);
            parents.add(parent);
        }

        SecondaryButtonsAdapter adapter = new SecondaryButtonsAdapter(this, parents);
        adapter.setOnItemClickListener(new SecondaryButtonsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Photo item) {
                // A locked item opens the offer overlay instead of running the filter.
                if (item.locked) {
                    mAppBuyer.showAppBuyer(ImageLoader.getInstance(), item.filter.filterInfo.stylePrefix, item.filter.label);
                } else {
                    applyFilter(item.filter);
                }
            }

            @Override
            public void onListItemExpanded(int position) {
            }
        });
        RecyclerView packs = (RecyclerView) findViewById(R.id.packs);
        packs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        packs.setAdapter(adapter);
    }

    private void setUpTools() {
        findViewById(R.id.button_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BrushDialogFragment().show(getSupportFragmentManager(), "brush");
            }
        });
        findViewById(R.id.button_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.undo();
            }
        });
        findViewById(R.id.button_redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.redo();
            }
        });
        findViewById(R.id.button_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the mode switch, the current filter's values are applied for the new mode
                // and the panel bars are refreshed to match.
                mDrawingView.switchOverlayMode();
                if (mFilter != null) {
                    mDrawingView.updateOverlayMode(mFilter.filterInfo, false);
                }
                updateBars();
            }
        });
        findViewById(R.id.button_original).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawingView.setFillMode(!mDrawingView.getFillMode());
            }
        });
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        findViewById(R.id.button_move).setOnClickListener(new View.OnClickListener() {
            // The move state lives in this listener, and a single MoveListener is reused, so its
            // scale detector keeps its state between sessions.
            private final MoveListener mMoveListener = new MoveListener();
            private boolean mMoveMode;

            @Override
            public void onClick(View v) {
                mMoveMode = !mMoveMode;
                mDrawingView.setMoveMode(mMoveMode);
                if (mMoveMode) {
                    mDrawingView.setOnTouchListener(mMoveListener);
                } else {
                    // Leaving move mode hands touches back to the DrawingView, unless fill mode is
                    // on, in which case no touch listener is set.
                    mDrawingView.setOnTouchListener(mDrawingView.getFillMode() ? null : mDrawingView);
                }
            }
        });
    }

    /** Sets the filter's values from the settings, shows its parameters and applies it. */
    private void applyFilter(Const.Filter filter) {
        mFilter = filter;
        mCustomizePanel.removeAllViews();
        for (final Const.Customize customize : filter.customizeList) {
            // Each value is read from the settings by its key every time the filter is chosen, so
            // it survives restarts. Any filters that share a key also share the value.
            customize.value = mCustomizePrefs.getInt(customize.key, customize.defaultValue);

            CustomizeView view = new CustomizeView(this);
            view.setCustomize(customize);
            view.setLabel(customize.label);
            view.setMinValue(customize.minValue);
            view.setMaxValue(customize.maxValue);
            view.setDefaultValue(customize.defaultValue);
            view.setValue(customize.value);
            view.setOnValueChangedListener(new CustomizeView.OnValueChangedListener() {
                // Nothing happens while the value changes; the filter reruns only when a value is
                // applied.
                @Override
                public void onValueChanged(int value) {
                }

                @Override
                public void onValueApplied(int value) {
                    customize.value = value;
                    mCustomizePrefs.edit().putInt(customize.key, value).apply();
                    runFilter();
                }
            });
            mCustomizePanel.addView(view);
        }
        // Runs once with the loaded values, so picking a filter shows its result straight away.
        runFilter();
    }

    /** Runs the current filter on a copy of the original in the background; the result becomes the front. */
    private void runFilter() {
        // The filter and a fresh copy are captured on the UI thread. A later pick that changes
        // mFilter then can't alter a run already queued, and each run works on its own copy.
        final Const.Filter filter = mFilter;
        final Bitmap source = mOriginal.copy(Bitmap.Config.ARGB_8888, true);
        mViewLoading.setVisibility(View.VISIBLE);
        mViewLoading.startTimer();
        // Progress stays at 0.9 until showResult sets it to 1.
        mViewLoading.setProgress(0.9f);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both paths run on the executor thread, so the network work of art filters and
                // the pixel work of local filters never block the UI.
                Bitmap result = filter.filterInfo.isArt ? filterArt(filter, source) : filter.filter(source);
                // An immutable result is copied to a mutable one, matching the mutable copies
                // setupCanvas gets elsewhere. A null result is passed on for the failure message.
                final Bitmap front = result == null || result.isMutable() ? result : result.copy(Bitmap.Config.ARGB_8888, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showResult(filter, front);
                    }
                });
            }
        });
    }

    /**
     * Sends the photo, or the id of its earlier upload, to the art service and loads the rendered
     * picture at the photo's size; null when the service can't be reached or gives no picture.
     */
    private Bitmap filterArt(Const.Filter filter, Bitmap source) {
        try {
            // On IOException mArtId keeps its earlier value. Otherwise it is replaced by the
            // returned value, which is then loaded as an image address.
            mArtId = filter.filterArt(source, mArtId);
        } catch (IOException e) {
            return null;
        }
        Bitmap art = ImageLoader.getInstance().loadImageSync(mArtId);
        // Scaled to the source size so the front matches the back pixel for pixel.
        return art == null ? null : Bitmap.createScaledBitmap(art, source.getWidth(), source.getHeight(), true);
    }

    private void showResult(Const.Filter filter, Bitmap front) {
        mViewLoading.setProgress(1f);
        mViewLoading.endTimer();
        mViewLoading.setVisibility(View.GONE);
        // Any null result shows the art_failed message, including one from a local filter.
        if (front == null) {
            Toast.makeText(this, R.string.art_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The back is also reset to a fresh copy of the original alongside the new front.
        mDrawingView.setupCanvas(mOriginal.copy(Bitmap.Config.ARGB_8888, true), front);
        mDrawingView.setFirstFilter();
        mDrawingView.updateOverlayMode(filter.filterInfo, true);
        updateBars();
        // Only successful runs add a point toward the rating offer.
        mAppRater.addPoint(this);
    }

    /** The panel's bars follow the DrawingView's values for the current overlay mode. */
    private void updateBars() {
        mContrastBrightness.updateBars(mDrawingView.getContrastOriginal(-1), mDrawingView.getContrastProcessed(-1),
                mDrawingView.getBrightnessOriginal(-1), mDrawingView.getBrightnessProcessed(-1));
    }

    private void setUpContrastBrightness() {
        mContrastBrightness.setOnEventListener(new TestContrastBrightness.OnEventListener() {
            @Override
            public void onValueChanged(float contrastOriginal, float brightnessOriginal, float contrastProcessed, float brightnessProcessed) {
                mDrawingView.updateOverlayMode(contrastOriginal, brightnessOriginal, contrastProcessed, brightnessProcessed);
            }

            @Override
            public void onSendData() {
                // Nothing is sent before a filter has been chosen.
                if (mFilter == null) {
                    return;
                }
                // The filter, the overlay mode, then the twelve values in FilterInfo's
                // constructor order: original and processed of clean, add and multiply.
                StringBuilder text = new StringBuilder(mFilter.filterInfo.name()).append(", ").append(mDrawingView.getOverlayMode());
                for (int mode : new int[]{DrawingView.OVERLAY_MODE_CLEAN, DrawingView.OVERLAY_MODE_ADD, DrawingView.OVERLAY_MODE_MULTIPLY}) {
                    // Contrast is multiplied by 100 before rounding, and brightness is only
                    // rounded. A contrast of 1.25, for example, is sent as 125.
                    text.append(", ").append(Math.round(mDrawingView.getContrastOriginal(mode) * 100))
                            .append(", ").append(Math.round(mDrawingView.getBrightnessOriginal(mode)))
                            .append(", ").append(Math.round(mDrawingView.getContrastProcessed(mode) * 100))
                            .append(", ").append(Math.round(mDrawingView.getBrightnessProcessed(mode)));
                }
                startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString()));
            }
        });
    }

    /**
     * Writes the final picture, watermark included, as a JPEG into a new project folder under the
     * app's pictures folder; null when it fails.
     */
    private File save() {
        File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File folder;
        int number = 1;
        // Takes the first number whose folder doesn't exist yet. If folders 1 and 2 exist, folder
        // 3 is used.
        while ((folder = new File(pictures, Const.DEFAULT_PROJECT_NAME + number)).exists()) {
            number++;
        }
        // If the folder can't be made, opening the stream throws, and the catch below reports the
        // failure.
        folder.mkdirs();
        File file = new File(folder, Const.FINAL_BITMAP_NAME);
        Bitmap picture = mDrawingView.getFinalBitmap(false, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            // The picture is recycled after the write whether or not the write succeeded.
            picture.recycle();
        }
        Toast.makeText(this, getString(R.string.saved, file.getPath()), Toast.LENGTH_SHORT).show();
        return file;
    }

    private void share() {
        File file = save();
        if (file == null) {
            return;
        }
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // The read grant lets the receiving app open the file through the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
        // The flag is set once the chooser is started, whatever the user picks.
        AppRater.setShareFlag(this);
    }

    @Override
    public void onBrushDialogClick(DialogFragment dialog) {
        BrushDialogFragment brushDialog = (BrushDialogFragment) dialog;
        // Saved before being applied, so the next onCreate restores the same brush.
        getSharedPreferences(Const.BRUSH_SETTINGS_PREFS_NAME, MODE_PRIVATE).edit()
                .putInt(Const.BRUSH_SIZE_KEY, brushDialog.getBrushSize())
                .putInt(Const.BRUSH_HARDNESS_KEY, brushDialog.getBrushHardness())
                .apply();
        mDrawingView.updateBrushSettings(brushDialog.getBrushSize(), brushDialog.getBrushHardness());
    }

    /** In move mode a drag pans and a pinch zooms the picture; nothing is painted. */
    private class MoveListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        /**
         * The detector reports pinches to this listener's onScale.
         */
        private final ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(EditorActivity.this, this);
        private float mLastX;
        private float mLastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            // Pans only with one finger while no pinch is in progress, so a pinch doesn't also
            // pan.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                    && !mScaleDetector.isInProgress()) {
                Matrix matrix = new Matrix(mDrawingView.getCustomMatrix());
                matrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                mDrawingView.setCustomMatrix(matrix, mScale);
            }
            // The last position is stored for every event, including the first touch, so the first
            // move is measured from the touch-down point.
            mLastX = event.getX();
            mLastY = event.getY();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Matrix matrix = new Matrix(mDrawingView.getCustomMatrix());
            // Scaling around the pinch focus keeps the point under the fingers still, and mScale
            // is multiplied by the same factor.
            matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            mScale *= detector.getScaleFactor();
            mDrawingView.setCustomMatrix(matrix, mScale);
            return true;
        }
    }
}
