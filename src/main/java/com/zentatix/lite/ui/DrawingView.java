/*
 * Lets the user erase parts of a front image by touch so a back image shows through, and blends
 * the two layers with per-mode color filters. Touch events build a Path in view coordinates. On
 * release the path is mapped through the inverse of the view matrix into bitmap coordinates and
 * stored in a short undo list with a copy of the clearing brush, while older strokes are burned
 * into the front bitmap. Each draw clears the canvas and paints the back bitmap through
 * mOriginalPaint. It then rebuilds a scratch copy of the front bitmap with the listed strokes and
 * the live stroke, and paints it through mProcessedPaint. setupCanvas must supply the bitmaps
 * before strokes can be committed, and the front layer is drawn only after setFirstFilter.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class DrawingView extends View implements View.OnTouchListener {

	/**
	 * Overlay modes choose how the processed front layer is blended onto the back layer: plain
	 * source-over, multiply or add; OVERLAY_MODE_COUNT is the cycle length used by
	 * switchOverlayMode.
	 */
	public static final int OVERLAY_MODE_CLEAN = 0;
	public static final int OVERLAY_MODE_MULTIPLY = 1;
	public static final int OVERLAY_MODE_ADD = 2;
	public static final int OVERLAY_MODE_COUNT = 3;
	/**
	 * When a stroke is pushed onto a list longer than this, the oldest entry is burned into the
	 * front bitmap first, so the list peaks at six and at most six strokes stay undoable.
	 */
	private static final int PATH_LIST_SIZE = 5;

	/**
	 * onTap fires on every touch down, before the new stroke starts.
	 */
	public interface OnTapListener {
		public void onTap();
	}

	/**
	 * getFinalBitmap renders through this so the layers come out at bitmap resolution without the
	 * on-screen pan and zoom.
	 */
	public final Matrix mIdentityMatrix = new Matrix();
	/**
	 * Maps bitmap coordinates to view coordinates; committed strokes are stored through its
	 * inverse.
	 */
	private Matrix mMatrix;

	/**
	 * Zoom factor passed with the matrix; the stroke width is divided by it so the brush keeps its
	 * on-screen thickness when drawn in bitmap units.
	 */
	private float mScale = 1.0f;

	private Context mContext;

	/**
	 * Reused buffer holding the live stroke mapped into bitmap coordinates for each draw.
	 */
	private Path mTransformedCurrentPath = new Path();
	/**
	 * Live stroke in view coordinates, non-null from touch down until pushNewPath; undo and redo
	 * are ignored while it is set.
	 */
	private Path mCurrentPath;
	
	/**
	 * Committed strokes: entries up to mPathListCursor are shown, entries after it wait for redo,
	 * and a cursor of -1 shows none.
	 */
	private ArrayList<Action> mPathList = new ArrayList<Action>();
	private int mPathListCursor = -1;

	/**
	 * Bounds of the live stroke widened by brush size and blur, so a move redraws only that area.
	 */
	private final Rect mDirtyRect = new Rect();
	private final RectF mDirtyRectF = new RectF();
	/**
	 * Brush paint; the CLEAR transfer mode set in init makes each stroke erase pixels of the front
	 * layer.
	 */
	public Paint mPaint;
	/**
	 * Carries the front layer's color filter and blend mode; mOriginalPaint carries only the back
	 * layer's color filter.
	 */
	private Paint mProcessedPaint;
	private Paint mOriginalPaint;

	private int mSize;
	private float mBlurRadius;

	/**
	 * Scratch copy of the front bitmap that is rebuilt on every draw; it is held softly so the
	 * system can reclaim it, and drawFrontBitmap recreates it when it is gone.
	 */
	private SoftReference<Bitmap> mTempFrontBitmapReference;
	private Bitmap mFrontBitmap;
	private Bitmap mBackBitmap;
	private Canvas mTempFrontCanvas;
	/**
	 * Canvas over mFrontBitmap, where strokes leaving the undo list are burned in for good.
	 */
	private Canvas mFrontCanvas;
	private boolean mFillMode = false;
	private boolean mMoveMode = false;

	private boolean mDrawing = false;
	private int mOverlayMode = OVERLAY_MODE_CLEAN;

	/**
	 * Contrast multipliers per mode for the back (original) and front (processed) layers; 1 leaves
	 * colors unchanged, and the brightness offsets below start at 0.
	 */
	private float mContrastOriginalClean = 1, mContrastProcessedClean = 1;
	private float mContrastOriginalMultiply = 1, mContrastProcessedMultiply = 1;
	private float mContrastOriginalAdd = 1, mContrastProcessedAdd = 1;

	private float mBrightnessOriginalClean, mBrightnessProcessedClean;
	private float mBrightnessOriginalMultiply, mBrightnessProcessedMultiply;
	private float mBrightnessOriginalAdd, mBrightnessProcessedAdd;

	@SuppressWarnings("unused")
	private int mStyleWeight = 0;
	@SuppressWarnings("unused")
	private float mStyleVelocity = 0;

	/**
	 * Set by setFirstFilter; until then only the back bitmap is drawn.
	 */
	private boolean mFirstFilterInit = false;

	private OnTapListener mOnTapListener;

	public DrawingView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DrawingView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Draw watermark logo with its shadow in the bottom right corner
	 * 
	 * @param canvas
	 */
	private void drawWatermark(Canvas canvas) {
		// Fits the logo into 40% of the width and 20% of the height at a 6.2 aspect. On a 1000x800
		// canvas, a height of 160 gives a width of 992, which is over the 400 cap, so the logo
		// becomes 400 by about 64.5.
		float watermarkRatio = 6.2F; // png watermark ratio
		int parentWidth = canvas.getWidth();
		int parentHeight = canvas.getHeight();
		float maxWidth = parentWidth * 0.4F;
		float maxHeight = parentHeight * 0.2F;

		float resultWidth = maxHeight * watermarkRatio;
		float resultHeight = maxHeight;

		if (resultWidth > maxWidth) {
			resultWidth = maxWidth;
			resultHeight = resultWidth / watermarkRatio;
		}

		// A logo narrower than 200 pixels is skipped, so small outputs get no watermark.
		if (resultWidth < 200) {
			return;
		}

		// Both images are decoded again on each call.
		Bitmap watermark = BitmapFactory.decodeResource(getResources(),
				R.drawable.watermark_phototouch_art4);
		Bitmap watermark_shadow = BitmapFactory.decodeResource(getResources(),
				R.drawable.watermark_phototouch_art5);

		Rect rect = new Rect(0, 0, watermark.getWidth(), watermark.getHeight());
		RectF rectF = new RectF(parentWidth - resultWidth, parentHeight
				- resultHeight, parentWidth, parentHeight);
		// The shadow has the logo's size, is shifted right and down by 10% of its height, and is
		// drawn first at alpha 200 so the logo covers it.
		RectF rectF_shadow = new RectF(parentWidth - resultWidth + resultHeight
				* 0.1f, parentHeight - resultHeight + resultHeight * 0.1f,
				parentWidth + resultHeight * 0.1f, parentHeight + resultHeight
						* 0.1f);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setAlpha(255);

		Paint paint_shadow = new Paint();
		paint_shadow.setAntiAlias(true);
		paint_shadow.setDither(true);
		paint_shadow.setAlpha(200);

		canvas.drawBitmap(watermark_shadow, rect, rectF_shadow, paint_shadow);
		canvas.drawBitmap(watermark, rect, rectF, paint);
	}

	private void init() {

		// The view handles its own touches; setFillMode detaches and reattaches this listener.
		setOnTouchListener(this);

		mMatrix = new Matrix();
		mPaint = new Paint();
		mPaint.setAntiAlias(false);
		mPaint.setDither(false);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		// CLEAR makes stroked pixels fully transparent instead of painting a color.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mProcessedPaint = new Paint();
		mOriginalPaint = new Paint();

	}

	public int updateOverlayMode() {
		// Re-applies the stored values for the current mode: -100 fails the contrastOriginal > -1
		// test, so nothing is overwritten.
		return updateOverlayMode(-100, -100, -100, -100);
	}

	public int getOverlayMode() {
		return mOverlayMode;
	}

	/**
	 * Update overlay params for currently selected mode if contrast and
	 * brightness is correct
	 */
	public int updateOverlayMode(float contrastOriginal,
			float brightnessOriginal, float contrastProcessed,
			float brightnessProcessed) {
		// Each case stores the four values only when contrastOriginal is above -1, then rebuilds
		// both filters from the stored values for that mode; an unknown mode changes nothing but
		// still redraws.
		switch (mOverlayMode) {
		case OVERLAY_MODE_CLEAN: {

			if (contrastOriginal > -1) {
				mContrastOriginalClean = contrastOriginal;
				mContrastProcessedClean = contrastProcessed;
				mBrightnessOriginalClean = brightnessOriginal;
				mBrightnessProcessedClean = brightnessProcessed;
			}

			// Clean mode draws the front layer over the back layer with ordinary source-over
			// blending.
			mProcessedPaint.setXfermode(null);
			float originalContrast = mContrastOriginalClean;
			float originalBrightness = mBrightnessOriginalClean;
			Log.d("ContrastTest", "contrast or clean: " + originalContrast);
			Log.d("ContrastTest", "brightness or clean: " + originalBrightness);

			// The 4x5 matrix scales R, G and B by the contrast and adds the brightness as an
			// offset, leaving alpha alone: with contrast 1.2 and brightness 10, a red value of 100
			// becomes 130.
			ColorMatrix cm = new ColorMatrix(new float[] { originalContrast, 0, 0,
					0, originalBrightness, 0, originalContrast, 0, 0, originalBrightness,
					0, 0, originalContrast, 0, originalBrightness, 0, 0, 0, 1, 0 });
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			mOriginalPaint.setColorFilter(cf);

			float processedContrast = mContrastProcessedClean;
			float processedBrightness = mBrightnessProcessedClean;
			Log.d("ContrastTest", "contrast proc clean: " + processedContrast);
			Log.d("ContrastTest", "brightness proc clean: "
					+ processedBrightness);

			cm = new ColorMatrix(new float[] { processedContrast, 0, 0, 0,
					processedBrightness, 0, processedContrast, 0, 0,
					processedBrightness, 0, 0, processedContrast, 0,
					processedBrightness, 0, 0, 0, 1, 0 });
			cf = new ColorMatrixColorFilter(cm);
			mProcessedPaint.setColorFilter(cf);

			break;
		}
		case OVERLAY_MODE_MULTIPLY: {

			if (contrastOriginal > -1) {
				mContrastOriginalMultiply = contrastOriginal;
				mContrastProcessedMultiply = contrastProcessed;
				mBrightnessOriginalMultiply = brightnessOriginal;
				mBrightnessProcessedMultiply = brightnessProcessed;
			}

			// Multiply darkens the back layer by the front layer's colors.
			mProcessedPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.MULTIPLY));
			float originalContrast = mContrastOriginalMultiply;
			float originalBrightness = mBrightnessOriginalMultiply;
			Log.d("ContrastTest", "contrast or mult: " + originalContrast);
			Log.d("ContrastTest", "brightness or mult: " + originalBrightness);

			ColorMatrix cm = new ColorMatrix(new float[] { originalContrast, 0, 0,
					0, originalBrightness, 0, originalContrast, 0, 0, originalBrightness,
					0, 0, originalContrast, 0, originalBrightness, 0, 0, 0, 1, 0 });
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			mOriginalPaint.setColorFilter(cf);

			float processedContrast = mContrastProcessedMultiply;
			float processedBrightness = mBrightnessProcessedMultiply;
			Log.d("ContrastTest", "contrast proc mult: " + processedContrast);
			Log.d("ContrastTest", "brightness proc mult: "
					+ processedBrightness);

			cm = new ColorMatrix(new float[] { processedContrast, 0, 0, 0,
					processedBrightness, 0, processedContrast, 0, 0,
					processedBrightness, 0, 0, processedContrast, 0,
					processedBrightness, 0, 0, 0, 1, 0 });
			cf = new ColorMatrixColorFilter(cm);
			mProcessedPaint.setColorFilter(cf);

			break;
		}
		case OVERLAY_MODE_ADD: {

			if (contrastOriginal > -1) {
				mContrastOriginalAdd = contrastOriginal;
				mContrastProcessedAdd = contrastProcessed;
				mBrightnessOriginalAdd = brightnessOriginal;
				mBrightnessProcessedAdd = brightnessProcessed;
			}

			// Add sums the channels of both layers, clamped at full intensity.
			mProcessedPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.ADD));
			float originalContrast = mContrastOriginalAdd;
			float originalBrightness = mBrightnessOriginalAdd;
			Log.d("ContrastTest", "contrast or add: " + originalContrast);
			Log.d("ContrastTest", "brightness or add: " + originalBrightness);

			ColorMatrix cm = new ColorMatrix(new float[] { originalContrast, 0, 0,
					0, originalBrightness, 0, originalContrast, 0, 0, originalBrightness,
					0, 0, originalContrast, 0, originalBrightness, 0, 0, 0, 1, 0 });
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
			mOriginalPaint.setColorFilter(cf);

			float processedContrast = mContrastProcessedAdd;
			float processedBrightness = mBrightnessProcessedAdd;
			Log.d("ContrastTest", "contrast proc add: " + processedContrast);
			Log.d("ContrastTest", "brightness proc add: "
					+ processedBrightness);

			cm = new ColorMatrix(new float[] { processedContrast, 0, 0, 0,
					processedBrightness, 0, processedContrast, 0, 0,
					processedBrightness, 0, 0, processedContrast, 0,
					processedBrightness, 0, 0, 0, 1, 0 });
			cf = new ColorMatrixColorFilter(cm);
			mProcessedPaint.setColorFilter(cf);
			break;
		}

		default:
			break;
		}

		invalidate();

		return mOverlayMode;
	}

	/**
	 * Stores the mode only; the filters change when updateOverlayMode is called next.
	 */
	public void setOverlayMode(int overlayMode) {
		mOverlayMode = overlayMode;
	}

	/**
	 * Loads a filter's presets for the current mode, switching first to the filter's default mode
	 * when applyFirst is set. Contrast presets are divided by 100, so 120 becomes a 1.2
	 * multiplier, while brightness passes through unchanged; an unknown mode reads the clean
	 * presets.
	 */
	public void updateOverlayMode(Const.Filter.FilterInfo filterInfo, boolean applyFirst) {

		if (applyFirst) {
			mOverlayMode = filterInfo.defaultOverlayMode;
		}

		float contrastOriginal, contrastProcessed;
		float brightnessOriginal, brightnessProcessed;
		switch (mOverlayMode) {
		case OVERLAY_MODE_CLEAN:
			contrastOriginal = filterInfo.contrastOriginalClean;
			contrastProcessed = filterInfo.contrastProcessedClean;
			brightnessOriginal = filterInfo.brightnessOriginalClean;
			brightnessProcessed = filterInfo.brightnessProcessedClean;
			break;
		case OVERLAY_MODE_MULTIPLY:
			contrastOriginal = filterInfo.contrastOriginalMultiply;
			contrastProcessed = filterInfo.contrastProcessedMultiply;
			brightnessOriginal = filterInfo.brightnessOriginalMultiply;
			brightnessProcessed = filterInfo.brightnessProcessedMultiply;
			break;
		case OVERLAY_MODE_ADD:
			contrastOriginal = filterInfo.contrastOriginalAdd;
			contrastProcessed = filterInfo.contrastProcessedAdd;
			brightnessOriginal = filterInfo.brightnessOriginalAdd;
			brightnessProcessed = filterInfo.brightnessProcessedAdd;
			break;

		default:
			contrastOriginal = filterInfo.contrastOriginalClean;
			contrastProcessed = filterInfo.contrastProcessedClean;
			brightnessOriginal = filterInfo.brightnessOriginalClean;
			brightnessProcessed = filterInfo.brightnessProcessedClean;
			break;
		}

		updateOverlayMode(contrastOriginal / 100.0f, brightnessOriginal,
				contrastProcessed / 100.0f, brightnessProcessed);
	}

	/**
	 * A negative overlayMode means the current mode, and an unknown mode falls back to the clean
	 * value; the three getters below use the same lookup.
	 */
	public float getContrastOriginal(int overlayMode) {
		if (overlayMode < 0) {
			overlayMode = mOverlayMode;
		}

		float contrastOriginal;
		switch (overlayMode) {
		case OVERLAY_MODE_CLEAN:
			contrastOriginal = mContrastOriginalClean;
			break;
		case OVERLAY_MODE_MULTIPLY:
			contrastOriginal = mContrastOriginalMultiply;
			break;
		case OVERLAY_MODE_ADD:
			contrastOriginal = mContrastOriginalAdd;
			break;
		default:
			contrastOriginal = mContrastOriginalClean;
			break;
		}

		return contrastOriginal;
	}

	public float getContrastProcessed(int overlayMode) {

		if (overlayMode < 0) {
			overlayMode = mOverlayMode;
		}

		float contrastProcessed;
		switch (overlayMode) {
		case OVERLAY_MODE_CLEAN:
			contrastProcessed = mContrastProcessedClean;
			break;
		case OVERLAY_MODE_MULTIPLY:
			contrastProcessed = mContrastProcessedMultiply;
			break;
		case OVERLAY_MODE_ADD:
			contrastProcessed = mContrastProcessedAdd;
			break;
		default:
			contrastProcessed = mContrastProcessedClean;
			break;
		}

		return contrastProcessed;
	}

	public float getBrightnessOriginal(int overlayMode) {

		if (overlayMode < 0) {
			overlayMode = mOverlayMode;
		}

		float brightnessOriginal;
		switch (overlayMode) {
		case OVERLAY_MODE_CLEAN:
			brightnessOriginal = mBrightnessOriginalClean;
			break;
		case OVERLAY_MODE_MULTIPLY:
			brightnessOriginal = mBrightnessOriginalMultiply;
			break;
		case OVERLAY_MODE_ADD:
			brightnessOriginal = mBrightnessOriginalAdd;
			break;
		default:
			brightnessOriginal = mBrightnessOriginalClean;
			break;
		}

		return brightnessOriginal;
	}

	public float getBrightnessProcessed(int overlayMode) {

		if (overlayMode < 0) {
			overlayMode = mOverlayMode;
		}

		float brightnessProcessed;
		switch (overlayMode) {
		case OVERLAY_MODE_CLEAN:
			brightnessProcessed = mBrightnessProcessedClean;
			break;
		case OVERLAY_MODE_MULTIPLY:
			brightnessProcessed = mBrightnessProcessedMultiply;
			break;
		case OVERLAY_MODE_ADD:
			brightnessProcessed = mBrightnessProcessedAdd;
			break;
		default:
			brightnessProcessed = mBrightnessProcessedClean;
			break;
		}

		return brightnessProcessed;
	}

	public int switchOverlayMode() {

		// Cycles clean, multiply, add, then back to clean.
		mOverlayMode = (mOverlayMode + 1) % OVERLAY_MODE_COUNT;

		checkOverlayMode();

		return mOverlayMode;

	}

	/**
	 * When the undo list holds any stroke, even an undone one, multiply is skipped to add: from
	 * clean with strokes present, switchOverlayMode goes 0 to 1, then here to 2. Filters are not
	 * rebuilt here.
	 */
	public void checkOverlayMode() {

		if (mPathList != null) {
			if (mPathList.size() > 0) {
				// prevents multiply mode if the drawing is done
				if (mOverlayMode == OVERLAY_MODE_MULTIPLY) {
					mOverlayMode = (mOverlayMode + 1) % OVERLAY_MODE_COUNT;
				}
			}
		}

	}

	public boolean onTouch(View view, MotionEvent event) {

		int action = event.getAction();

		// Masking strips the pointer index; secondary pointer codes fall to the default case and
		// are not consumed.
		int actionCode = action & MotionEvent.ACTION_MASK;

		int historySize;

		float currentX = event.getX();
		float currentY = event.getY();

		float historicalX;
		float historicalY;

		try {
			switch (actionCode) {
			case MotionEvent.ACTION_DOWN:

				if (mOnTapListener != null) {
					mOnTapListener.onTap();
				}

				mDrawing = true;

				// The stroke starts in view coordinates; updatePath records its dirty bounds.
				mCurrentPath = new Path();
				mCurrentPath.moveTo(currentX, currentY);

				updatePath(mCurrentPath);

				return true;

			case MotionEvent.ACTION_MOVE:
				historySize = event.getHistorySize();

				// Samples batched since the last event are added in order, so fast swipes keep
				// their shape.
				for (int i = 0; i < historySize; i++) {
					historicalX = event.getHistoricalX(i);
					historicalY = event.getHistoricalY(i);

					mCurrentPath.lineTo(historicalX, historicalY);

				}

				mCurrentPath.lineTo(currentX, currentY);

				updatePath(mCurrentPath);

				if (mDirtyRect != null) {
					invalidate(mDirtyRect);
				} else {
					invalidate();
				}

				return true;

			case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture is committed just like a lifted finger.
			case MotionEvent.ACTION_UP:

				pushNewPath();
				mDrawing = false;
				return true;
			default:
				return false;
			}
		} catch (NullPointerException e) {
			Log.e("DrawingView", "NullPointerException handled");
			invalidate();
			return false;
		}

	}

	public boolean isDrawing() {
		return mDrawing;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The on-screen pass uses the view matrix and the color filters.
		draw(canvas, mMatrix, false);
	}

	public void updateBrushSettings(int size, int hardness) {
		// Normalize size based on the screen density
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		
		// Brush size is in density-independent units: a size of 30 on a density 2 screen gives 60
		// pixels.
		mSize = (int) (size * metrics.density);
		
		// mSize / 3 is integer division. With mSize 60 and hardness 50, the blur is 20 - 0.5 * 20
		// = 10; hardness 100 gives 0, which removes the mask filter.
		mBlurRadius = ((mSize / 3) - ((hardness / 100f) * (mSize / 3)));

		if (mBlurRadius <= 0) {
			mPaint.setMaskFilter(null);
		} else {
			MaskFilter blurMaskFilter = new BlurMaskFilter(mBlurRadius,
					BlurMaskFilter.Blur.NORMAL);
			mPaint.setMaskFilter(blurMaskFilter);
		}

		updateBrushSize();
	}

	private void updateBrushSize() {
		// With mSize 60, blur 10 and scale 2, the stroke is 25 bitmap pixels wide, which shows as
		// 50 on screen.
		mPaint.setStrokeWidth((mSize - mBlurRadius) / (mScale));
	}

	private void draw(Canvas canvas, Matrix matrix, boolean standardColorMatrix) {

		if (canvas == null)
			return;

		// Clear the canvas
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		drawBackBitmap(canvas, matrix, standardColorMatrix);

		if (mFirstFilterInit) {
			drawFrontBitmap(canvas, matrix, standardColorMatrix);
		}
	}

	/**
	 * Recycles the front, back and scratch bitmaps and drops the references; both draw helpers
	 * then return early until setupCanvas supplies new bitmaps.
	 */
	public void recycleCanvas() {

		if (mFrontBitmap != null) {
			mFrontBitmap.recycle();
			mFrontBitmap = null;
		}

		if (mBackBitmap != null) {
			mBackBitmap.recycle();
			mBackBitmap = null;
		}

		if (mTempFrontBitmapReference != null) {
			if (mTempFrontBitmapReference.get() != null) {
				mTempFrontBitmapReference.get().recycle();
			}
			mTempFrontBitmapReference = null;
		}
	}

	public void setFirstFilter() {
		mFirstFilterInit = true;
	}

	/**
	 * The held bitmaps are recycled first, so passing the ones it currently holds would leave it
	 * with recycled bitmaps. frontBitmap must be mutable because a Canvas is created over it, and
	 * the scratch copy is made at once.
	 */
	public void setupCanvas(Bitmap backBitmap, Bitmap frontBitmap) {

		recycleCanvas();

		mFrontBitmap = frontBitmap;
		mFrontCanvas = new Canvas(mFrontBitmap);

		mBackBitmap = backBitmap;

		mTempFrontBitmapReference = new SoftReference<Bitmap>(frontBitmap.copy(
				Bitmap.Config.ARGB_8888, true));
		mTempFrontCanvas = new Canvas(mTempFrontBitmapReference.get());
	}

	public void redo() {
		// The cursor stays at most size - 1; redo is refused during a stroke or in fill mode.
		if (mPathListCursor < mPathList.size() - 1 && mCurrentPath == null
				&& !mFillMode) {
			mPathListCursor++;
			invalidate();
		}
	}

	public void undo() {
		// The cursor can go down to -1, hiding every listed stroke; strokes already burned into
		// the front bitmap cannot be undone.
		if (mPathListCursor > -1 && mCurrentPath == null && !mFillMode) {
			mPathListCursor--;
			invalidate();
		}
	}

	/**
	 * Renders both layers at the back bitmap's size and returns null without a back bitmap. The
	 * clear flag draws with null paints, so no color filters or blend modes, and afterwards
	 * discards the live stroke and the undo history.
	 */
	public Bitmap getFinalBitmap(boolean clear, boolean watermark) {

		Bitmap finalBitmap = null;

		if (mBackBitmap != null && mMatrix != null) {
			finalBitmap = Bitmap.createBitmap(mBackBitmap.getWidth(),
					mBackBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas finalBitmapCanvas = new Canvas(finalBitmap);

			draw(finalBitmapCanvas, mIdentityMatrix, clear);

			if (watermark) {
				drawWatermark(finalBitmapCanvas);
			}

			if (clear) {
				mCurrentPath = null;
				mPathList.clear();
				mPathListCursor = -1;
			}

		}

		return finalBitmap;
	}

	public Matrix getCustomMatrix() {

		return mMatrix;
	}

	private void drawBackBitmap(Canvas canvas, Matrix matrix,
			boolean standardColorMatrix) {
		if (mBackBitmap == null || matrix == null || canvas == null) {
			return;
		}

		Paint p;

		// A null paint draws the back bitmap unfiltered for the plain export.
		if (standardColorMatrix) {
			p = null;
		} else {
			p = mOriginalPaint;
		}

		canvas.drawBitmap(mBackBitmap, matrix, p);

	}

	private void drawFrontBitmap(Canvas canvas, Matrix matrix,
			boolean standardColorMatrix) {

		if (mFrontBitmap == null || matrix == null || canvas == null
				|| mFillMode) {
			return;
		}

		// Recreates the scratch bitmap when it was never made or was reclaimed.
		if (mTempFrontBitmapReference == null
				|| mTempFrontBitmapReference.get() == null) {
			mTempFrontBitmapReference = new SoftReference<Bitmap>(
					mFrontBitmap.copy(Bitmap.Config.ARGB_8888, true));
			mTempFrontCanvas = new Canvas(mTempFrontBitmapReference.get());
		}

		if (mTempFrontBitmapReference != null
				&& mTempFrontBitmapReference.get() != null) {
			// The scratch bitmap is wiped and refilled from the front bitmap, so strokes are
			// replayed from the same base every frame and undo takes effect.
			mTempFrontBitmapReference.get().eraseColor(Color.argb(0, 0, 0, 0));
		}

		if (mFrontBitmap != null && !mFrontBitmap.isRecycled()) {
			mTempFrontCanvas.drawBitmap(mFrontBitmap, 0, 0, null);
		}

		// Replays only the strokes up to the cursor; undone entries are skipped.
		for (int i = 0; i <= mPathListCursor; i++) {
			mTempFrontCanvas.drawPath(mPathList.get(i).getPath(), mPathList
					.get(i).getPaint());
		}

		if (mCurrentPath != null) {
			// Map the current path from view coordinates to bitmap coordinates
			mCurrentPath.transform(getInvertedMatrix(),
					mTransformedCurrentPath);
			// mPaint erases along the live stroke, previewing it before commit.
			mTempFrontCanvas.drawPath(mTransformedCurrentPath, mPaint);
		}

		if (mTempFrontBitmapReference != null
				&& mTempFrontBitmapReference.get() != null) {

			Paint p;

			if (standardColorMatrix) {
				p = null;
			} else {
				p = mProcessedPaint;
			}

			// The front layer reaches the view through mProcessedPaint's color filter and blend
			// mode.
			canvas.drawBitmap(mTempFrontBitmapReference.get(), matrix, p);
		}

	}

	public void updatePath(Path path) {
		mCurrentPath = path;

		// Bounds are in view coordinates, matching the area passed to invalidate.
		mCurrentPath.computeBounds(mDirtyRectF, false);

		// Three blur radii of margin cover the soft edge: with bounds starting at 100, mSize 60
		// and blur 10, left becomes 100 - 30 - 30 = 40.
		float left = mDirtyRectF.left - mSize / 2 - mBlurRadius * 3;
		float top = mDirtyRectF.top - mSize / 2 - mBlurRadius * 3;
		float right = mDirtyRectF.right + mSize / 2 + mBlurRadius * 3;
		float bottom = mDirtyRectF.bottom + mSize / 2 + mBlurRadius * 3;

		mDirtyRect.set((int) left, (int) top, (int) right, (int) bottom);

	}

	public void pushNewPath() {

		// Returns without change when there are no bitmaps or no live stroke.
		if (mFrontCanvas == null || mCurrentPath == null) {
			return;
		}

		// Clear all path elements after current path cursor in order to be able
		// to add new path
		int pathListSize = mPathList.size();

		// Removes the size - cursor - 1 redo entries from the tail: with four entries and cursor
		// 1, two are dropped.
		for (int i = mPathListCursor + 1; i < pathListSize; i++) {
			mPathList.remove(mPathList.size() - 1);
		}

		// Draw the oldest path onto the front canvas and drop it from the list
		// if the list is larger than set list size
		if (mPathList.size() > PATH_LIST_SIZE) {
			// With six entries and cursor 5, entry 0 is burned in, leaving five with cursor 4; the
			// add below restores six with cursor 5.
			int i = 0;
			mFrontCanvas
					.drawPath(mPathList.get(i).getPath(), mPathList.get(i)
							.getPaint());
			mPathList.remove(i);
			mPathListCursor--;
		}

		Path newPath = new Path();
		// Stored in bitmap coordinates, so the stroke replays correctly after later pan or zoom
		// changes.
		mCurrentPath.transform(getInvertedMatrix(), newPath);

		// The paint is copied so later brush size or blur changes leave committed strokes as they
		// were.
		mPathList.add(new Action(newPath, new Paint(mPaint)));
		mPathListCursor++;
		mCurrentPath = null;

		invalidate();

	}

	public void setCustomMatrix(Matrix matrix, float scale) {

		// The brush width is recomputed for the new scale; postInvalidate allows calls from
		// threads other than the UI thread.
		mMatrix = matrix;
		mScale = scale;

		updateBrushSize();

		postInvalidate();
	}

	public Matrix getInvertedMatrix() {
		// A fresh matrix on each call, used for the live stroke and for committed strokes.
		Matrix invertedMatrix = new Matrix();
		mMatrix.invert(invertedMatrix);
		return invertedMatrix;
	}

	public void setFillMode(boolean fillMode) {

		// Fill mode hides the front layer in drawFrontBitmap and detaches touch input. While move
		// mode is on, the listener is left as it is.
		mFillMode = fillMode;

		if (!mMoveMode) {
			if (fillMode) {
				setOnTouchListener(null);
			} else {
				setOnTouchListener(this);
			}
		}

		postInvalidate();
	}

	public boolean getFillMode() {
		return mFillMode;
	}

	public void setMoveMode(boolean mode) {
		mMoveMode = mode;
	}

	public void setOnTapListener(OnTapListener listener) {
		mOnTapListener = listener;
	}
}
