/*
 * Decides when to ask the user for a rating and runs the rating prompt, keeping its counters in
 * one private SharedPreferences file that every method here shares. addPoint increments a process
 * counter and calls tryShowAppRater, which shows the panel only when the counter has reached
 * PROCESS_COUNT_UNTIL_RATE, setShareFlag has recorded a share, and the don't-show flag is unset. A
 * rating of 4 or 5 is stored and leads to a rate button that opens the store; a lower rating
 * switches to a feedback form and stops future prompts. Closing the panel zeroes the counter and
 * clears the share flag, so both conditions must be met again.
 */
package com.zentatix.lite.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zentatix.lite.R;

public class AppRater extends RelativeLayout {

    /**
     * Name of the private preferences file; every read and write in this class uses it, so the
     * keys below only have meaning inside it.
     */
    private static final String APP_RATER_PREFS_NAME = "photo_touch_art_app_rater";
    private static final String PROCESS_COUNTER_KEY = "photo_touch_art_app_rater_process_counter";
    private static final String SHARE_FLAG_KEY = "photo_touch_art_app_rater_share_flag";
    private static final String DONT_SHOW_RATE_KEY = "photo_touch_art_app_rater_dont_show_rate";
    private static final String LAST_RATE_KEY = "photo_touch_art_app_rater_last_rate";

    /**
     * Compared with >=, so the fifth addPoint after a reset is the first one that can show the
     * panel.
     */
    private static final int PROCESS_COUNT_UNTIL_RATE = 5;

    private Context mContext;

    public AppRater(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AppRater(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AppRater(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Defaults are false and 0, so a fresh install never shows the panel. Example: counter 5 with
     * the share flag true and don't-show unset shows it; counter 5 with no share, or don't-show
     * true at any count, keeps it hidden. This method changes no stored value.
     */
    public void tryShowAppRater(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);

        final boolean dontShowRate = prefs.getBoolean(DONT_SHOW_RATE_KEY, false);
        if (!dontShowRate) {
            final int processCount = prefs.getInt(PROCESS_COUNTER_KEY, 0);
            final boolean shareFlag = prefs.getBoolean(SHARE_FLAG_KEY, false);

            if (processCount >= PROCESS_COUNT_UNTIL_RATE && shareFlag) {
                showAppRater();
            }
        }
    }

    /**
     * Each time the panel appears, the feedback controls are hidden and one of two layouts is
     * chosen from the stored last rating.
     */
    private void showAppRater() {
        setVisibility(View.VISIBLE);

        final AppCompatTextView raterTextView = (AppCompatTextView) findViewById(R.id.text);
        final AppCompatRatingBar ratingBar = (AppCompatRatingBar) findViewById(R.id.rating_bar);
        final AppCompatImageButton buttonFeedback = (AppCompatImageButton) findViewById(R.id.button_feedback);
        final AppCompatEditText feedbackEditText = (AppCompatEditText) findViewById(R.id.feedback);
        final AppCompatButton buttonRate = (AppCompatButton) findViewById(R.id.button_rate);

        buttonFeedback.setVisibility(View.GONE);
        feedbackEditText.setVisibility(View.GONE);

        final SharedPreferences prefs =
                mContext.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
        // LAST_RATE_KEY is written only by the rating listener and only for ratings of 4 or 5, so
        // this reads 0 before any high rating and 4 or 5 after one.
        final int lastRate = prefs.getInt(LAST_RATE_KEY, 0);

        // showing rate view in two modes
        if (lastRate > 3) {
            // last rate is more than 3. show rate button
            raterTextView.setText(mContext.getResources().getString(R.string.app_rater_confirm_text));
            // The bar is locked at the earlier high rating, leaving the rate button as the only
            // action besides closing.
            ratingBar.setEnabled(false);
            ratingBar.setRating(lastRate);
            buttonRate.setVisibility(View.VISIBLE);
            // addRule with BELOW replaces any earlier BELOW anchor on the same params, so
            // switching modes moves the bar under the rate button here and under the text in the
            // other branch.
            RelativeLayout.LayoutParams ratingBarLayoutParams =
                    (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
            ratingBarLayoutParams.addRule(RelativeLayout.BELOW, buttonRate.getId());
            ratingBar.setLayoutParams(ratingBarLayoutParams);
        } else {
            // last rate is 3 or less. ask for a new rating
            raterTextView.setText(mContext.getResources().getString(R.string.app_rater_rate_text));
            // Enabled and set to 0 so the user gives a fresh rating, which the listener wired in
            // init handles.
            ratingBar.setEnabled(true);
            ratingBar.setRating(0);
            buttonRate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams ratingBarLayoutParams =
                    (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
            ratingBarLayoutParams.addRule(RelativeLayout.BELOW, raterTextView.getId());
            ratingBar.setLayoutParams(ratingBarLayoutParams);
        }
    }

    /**
     * Static, so it needs only a Context, not an AppRater. It writes only while the flag is still
     * false, which skips a redundant edit.
     */
    public static void setShareFlag(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);

        final boolean shareFlag = prefs.getBoolean(SHARE_FLAG_KEY, false);

        if (!shareFlag)
            prefs.edit().putBoolean(SHARE_FLAG_KEY, true).apply();
    }

    /**
     * Counts one finished process and rechecks the show conditions at once. Example: a stored
     * count of 4 becomes 5, and with the share flag set the panel appears. apply() updates the
     * in-memory preferences immediately, so the recheck reads 5.
     */
    public void addPoint(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);

        int processCount = prefs.getInt(PROCESS_COUNTER_KEY, 0);

        processCount++;
        prefs.edit().putInt(PROCESS_COUNTER_KEY, processCount).apply();

        tryShowAppRater(context);
    }

    /**
     * Inflates the layout once and wires every listener; showAppRater later looks up and
     * reconfigures these same views.
     */
    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_rater, this);

        // hidden until the rater is requested
        setVisibility(View.GONE);

        final AppCompatTextView raterTextView = (AppCompatTextView) findViewById(R.id.text);
        final AppCompatRatingBar ratingBar = (AppCompatRatingBar) findViewById(R.id.rating_bar);
        final AppCompatImageButton buttonFeedback = (AppCompatImageButton) findViewById(R.id.button_feedback);
        final AppCompatEditText feedbackEditText = (AppCompatEditText) findViewById(R.id.feedback);
        final AppCompatButton buttonRate = (AppCompatButton) findViewById(R.id.button_rate);
        final AppCompatImageButton buttonClose = (AppCompatImageButton) findViewById(R.id.button_close);

        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // let it be invisible until the next rating request comes
                setVisibility(View.GONE);

                // reset rate request flags
                final SharedPreferences prefs =
                        mContext.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
                // Closing without rating only restarts the countdown; DONT_SHOW_RATE_KEY and
                // LAST_RATE_KEY keep their values.
                prefs
                        .edit()
                        .putInt(PROCESS_COUNTER_KEY, 0)
                        .putBoolean(SHARE_FLAG_KEY, false)
                        .apply();
            }
        });

        buttonFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                final InputMethodManager keyboard =
                        (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard the feedback field may have opened, using the clicked
                // button's window token.
                keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
                Toast
                        .makeText(mContext,
                                mContext.getResources().getString(R.string.app_rater_thank_you_text),
                                Toast.LENGTH_SHORT)
                        .show();
            }
        });

        buttonRate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences prefs =
                        mContext.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);
                // Set before the store launch, so the prompt does not return once the user has
                // chosen to rate, even if the launch throws.
                prefs.edit().putBoolean(DONT_SHOW_RATE_KEY, true).apply();

                setVisibility(View.GONE);

                // Without an app for the market: scheme, the same listing opens over https.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                }
            }
        });

        // Whole-star steps out of 5 make the (int) cast in the listener exact; for example, 4.0f
        // is stored as 4.
        ratingBar.setStepSize(1.0f);
        ratingBar.setNumStars(5);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only touches count; the setRating calls in showAppRater report fromUser false
                // and so do not switch modes.
                if (fromUser) {
                    // Disabled after one choice, so the user cannot flip between the high and low
                    // branches.
                    ratingBar.setEnabled(false);

                    final SharedPreferences prefs =
                            mContext.getSharedPreferences(APP_RATER_PREFS_NAME, Context.MODE_PRIVATE);

                    // Ratings of 4 or 5 are remembered so the next showAppRater opens in
                    // rate-button mode. DONT_SHOW_RATE_KEY is not set here, so the prompt can
                    // return until the rate button is pressed.
                    if (rating >= 4) {
                        prefs.edit().putInt(LAST_RATE_KEY, (int) rating).apply();

                        raterTextView.setText(mContext.getResources().getString(R.string.app_rater_confirm_text));
                        buttonRate.setVisibility(View.VISIBLE);
                        buttonFeedback.setVisibility(View.GONE);
                        feedbackEditText.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams ratingBarLayoutParams =
                                (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
                        ratingBarLayoutParams.addRule(RelativeLayout.BELOW, buttonRate.getId());
                        ratingBar.setLayoutParams(ratingBarLayoutParams);
                    } else {
                        // feedback section selected. no need to display again from now on
                        prefs.edit().putBoolean(DONT_SHOW_RATE_KEY, true).apply();

                        raterTextView.setText(mContext.getResources().getString(R.string.app_rater_feedback_text));
                        buttonRate.setVisibility(View.GONE);
                        buttonFeedback.setVisibility(View.VISIBLE);
                        feedbackEditText.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams ratingBarLayoutParams =
                                (RelativeLayout.LayoutParams)ratingBar.getLayoutParams();
                        ratingBarLayoutParams.addRule(RelativeLayout.BELOW, feedbackEditText.getId());
                        ratingBar.setLayoutParams(ratingBarLayoutParams);
                    }
                }
            }
        });
    }
}
