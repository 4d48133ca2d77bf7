/*
 * A test panel with four sliders that set contrast and brightness for an original and a processed
 * image and report all four values to one listener. init inflates the layout, sets each bar's
 * range and starting position, then attaches a listener per bar that converts its position and
 * writes the matching field. User moves trigger onValueChanged with all four current values;
 * updateBars moves the bars from code without triggering it, and the send button only signals
 * onSendData.
 */
package com.zentatix.lite.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zentatix.lite.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TestContrastBrightness extends LinearLayout {

    private DiscreteSeekBar mContrastOriginalBar;
    private DiscreteSeekBar mContrastProcessedBar;

    /**
     * Contrast is a factor shown on its bar as a position 100 times larger: 1.0 sits at 100 on a 0
     * to 300 bar.
     */
    private float mContrastOriginal = 1.0f;
    private float mContrastProcessed = 1.0f;

    /**
     * Brightness is stored as the bar position itself, from -255 to 255, and starts at 0 to match
     * the bar.
     */
    private float mBrightnessOriginal;
    private float mBrightnessProcessed;

    private DiscreteSeekBar mBrightnessOriginalBar;
    private DiscreteSeekBar mBrightnessProcessedBar;

    /**
     * Tells the shared listener code in initSeekBar which field a bar writes and whether its
     * position is divided by 100.
     */
    private enum BarType {
        CONTRAST_ORIGINAL, BRIGHTNESS_ORIGINAL, CONTRAST_PROCESSED, BRIGHTNESS_PROCESSED
    }

    // Interface to send data to the listener
    public interface OnEventListener {
        /**
         * The argument order alternates contrast and brightness, unlike updateBars, which takes
         * both contrast values first.
         */
        void onValueChanged(float contrastOriginal, float brightnessOriginal, float contrastProcessed, float brightnessProcessed);
        /**
         * Carries no values; the latest ones were already reported through onValueChanged.
         */
        void onSendData();
    }

    private OnEventListener mOnEventListener;

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public TestContrastBrightness(Context context) {
        super(context);
        init();
    }

    public TestContrastBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestContrastBrightness(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Inflating into this view must come before the lookups below, since the bars only exist
        // as children after this call.
        inflater.inflate(R.layout.view_test_contrast_brightness, this);

        mContrastOriginalBar = (DiscreteSeekBar) this.findViewById(R.id.contrast_original_bar);
        mBrightnessOriginalBar = (DiscreteSeekBar) this.findViewById(R.id.brightness_original_bar);
        mContrastProcessedBar = (DiscreteSeekBar) this.findViewById(R.id.contrast_processed_bar);
        mBrightnessProcessedBar = (DiscreteSeekBar) this.findViewById(R.id.brightness_processed_bar);

        mBrightnessOriginalBar.setMax(255);
        mBrightnessOriginalBar.setMin(-255);
        mBrightnessOriginalBar.setProgress(0);

        mBrightnessProcessedBar.setMax(255);
        mBrightnessProcessedBar.setMin(-255);
        mBrightnessProcessedBar.setProgress(0);

        // Ranges and start positions are set before initSeekBar attaches listeners, so these
        // setProgress calls cannot reach mOnEventListener.
        mContrastOriginalBar.setMax(300);
        mContrastOriginalBar.setMin(0);
        mContrastOriginalBar.setProgress(100);

        mContrastProcessedBar.setMax(300);
        mContrastProcessedBar.setMin(0);
        mContrastProcessedBar.setProgress(100);

        initSeekBar(mContrastOriginalBar, BarType.CONTRAST_ORIGINAL);
        initSeekBar(mContrastProcessedBar, BarType.CONTRAST_PROCESSED);
        initSeekBar(mBrightnessOriginalBar, BarType.BRIGHTNESS_ORIGINAL);
        initSeekBar(mBrightnessProcessedBar, BarType.BRIGHTNESS_PROCESSED);

        AppCompatButton sendButton = (AppCompatButton) this.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEventListener != null) {
                    mOnEventListener.onSendData();
                }
            }
        });
    }

    public void updateBars(float contrastOriginal, float contrastProcessed, float brightnessOriginal, float brightnessProcessed) {
        mContrastOriginal = contrastOriginal;
        mContrastProcessed = contrastProcessed;
        mBrightnessOriginal = brightnessOriginal;
        mBrightnessProcessed = brightnessProcessed;

        // Example: a contrast of 1.257 becomes position 125 because the cast truncates, and
        // brightness is cast directly, so -12.8 becomes -12. Positions set here report fromUser
        // false, so the bar listeners do not echo them back.
        mContrastOriginalBar.setProgress((int) (100.0f * mContrastOriginal));
        mContrastProcessedBar.setProgress((int) (100.0f * mContrastProcessed));
        mBrightnessOriginalBar.setProgress((int) (mBrightnessOriginal));
        mBrightnessProcessedBar.setProgress((int) (mBrightnessProcessed));
    }

    private void initSeekBar(final DiscreteSeekBar bar, final BarType seekBarType) {
        bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Fields are only updated while a listener is set, so moves made with no listener
                // are not remembered; for example, a contrast bar dragged to 150 stores 1.5 and
                // then reports all four fields, three of them unchanged.
                if (mOnEventListener != null && fromUser) {
                    switch (seekBarType) {
                        case CONTRAST_ORIGINAL:
                            mContrastOriginal = seekBar.getProgress() / 100.0f;
                            break;
                        case CONTRAST_PROCESSED:
                            mContrastProcessed = seekBar.getProgress() / 100.0f;
                            break;
                        case BRIGHTNESS_ORIGINAL:
                            mBrightnessOriginal = seekBar.getProgress();
                            break;
                        case BRIGHTNESS_PROCESSED:
                            mBrightnessProcessed = seekBar.getProgress();
                            break;
                        default:
                            break;
                    }
                    mOnEventListener.onValueChanged(mContrastOriginal, mBrightnessOriginal, mContrastProcessed, mBrightnessProcessed);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });
    }
}
