/*
 * Shows a dialog for adjusting brush size and hardness, with a live BrushView preview.
 * onCreateDialog seeds both values from the brush preferences. The two seek bars update the fields
 * and redraw the preview. OK hands this fragment to the host activity, which can read the values
 * back through getBrushSize and getBrushHardness. Cancel makes no call, this class never writes
 * the values to preferences, and on dismissal the preview's offscreen bitmap is released through
 * the listener built in onCreateDialog.
 */
package com.zentatix.lite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.zentatix.lite.Const;
import com.zentatix.lite.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BrushDialogFragment extends DialogFragment {

    /**
     * Listener to return values from the dialog.
     */
    public interface BrushDialogListener {
        public void onBrushDialogClick(DialogFragment dialog);
    }

    private int mSize;
    private int mHardness;

    private DiscreteSeekBar mSeekBarSize;
    private DiscreteSeekBar mSeekBarHardness;

    // use this instance of the interface to deliver action events
    BrushDialogListener mListener;

    // DialogFragment makes itself the dialog's dismiss listener, so onDismiss hands this one on.
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Fails at attach time, with the activity in the message, when the host lacks
     * BrushDialogListener, because the OK button calls mListener without a check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            mListener = (BrushDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement BrushDialogListener");
        }
    }

    /**
     * Holds the last size chosen on the bar, or the stored value if the bar was never moved; it is
     * meaningful only after onCreateDialog has run.
     */
    public int getBrushSize() {
        return mSize;
    }

    public int getBrushHardness() {
        return mHardness;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        // get the layout inflater
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog, not a view group, hosts this layout.
        View layout = layoutInflater.inflate(R.layout.dialog_brush, null);

        final SharedPreferences prefs =
                getContext().getSharedPreferences(Const.BRUSH_SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);

        // The defaults apply when nothing is stored under brush_settings.
        mSize = prefs.getInt(Const.BRUSH_SIZE_KEY, Const.DEFAULT_BRUSH_SIZE);
        mHardness = prefs.getInt(Const.BRUSH_HARDNESS_KEY, Const.DEFAULT_BRUSH_HARDNESS);

        final BrushView brushView = (BrushView) layout.findViewById(R.id.brush_view);
        brushView.setSettings(mSize, mHardness);

        mSeekBarSize = (DiscreteSeekBar) layout.findViewById(R.id.seek_bar_size);
        mSeekBarSize.setMin(Const.MIN_BRUSH_SIZE);
        mSeekBarSize.setMax(Const.MAX_BRUSH_SIZE);
        // Any progress callback that this seeding triggers is not from the user, so the fromUser
        // check keeps it from rewriting mSize.
        mSeekBarSize.setProgress(mSize);
        mSeekBarSize.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (fromUser) {
                    mSize = value;

                    brushView.setSettings(mSize, mHardness);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        mSeekBarHardness = (DiscreteSeekBar) layout.findViewById(R.id.seek_bar_hardness);
        mSeekBarHardness.setMin(Const.MIN_BRUSH_HARDNESS);
        mSeekBarHardness.setMax(Const.MAX_BRUSH_HARDNESS);
        mSeekBarHardness.setProgress(mHardness);
        mSeekBarHardness.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                if (fromUser) {
                    // Both bars redraw with the pair of fields, so changing hardness keeps the
                    // current size, and vice versa.
                    mHardness = value;

                    brushView.setSettings(mSize, mHardness);
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        builder.setView(layout)
                .setTitle(R.string.adjust_the_brush)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the fragment itself so the listener can read size and hardness
                        // from it.
                        mListener.onBrushDialogClick(BrushDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Makes no listener call, so the host never receives the edited values and the
                    // dialog just closes.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        final AlertDialog alertDialog = builder.create();
        // Built here, where brushView is in scope, and invoked from onDismiss below.
        mOnDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (brushView != null) {
                    brushView.recycle();
                }
            }
        };

        // Return the AlertDialog object
        return alertDialog;
    }

    /**
     * Depends on onCreateDialog having assigned mOnDismissListener. The base dismissal runs first,
     * then the preview bitmap is recycled.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mOnDismissListener.onDismiss(dialog);
    }
}
