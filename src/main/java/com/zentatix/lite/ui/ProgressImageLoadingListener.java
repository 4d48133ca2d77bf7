/*
 * Swaps a progress bar and an image view during a Universal Image Loader request: when loading
 * starts the bar appears and the view is hidden, and each of the three ways a load ends (failure,
 * completion, cancellation) reverses that swap. A null bar or null view is skipped, so the
 * listener works with either one missing.
 */
package com.zentatix.lite.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProgressImageLoadingListener implements ImageLoadingListener {

    private ProgressBar mProgressBar;

    public ProgressImageLoadingListener(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, so the row does not change size
            // while the bar is shown; the bar itself is later set to GONE, which removes it from
            // the layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
