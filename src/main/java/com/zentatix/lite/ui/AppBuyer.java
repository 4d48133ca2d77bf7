/*
 * Shows a hidden upsell panel. Inflating view_app_buyer leaves it gone until showAppBuyer loads a
 * preview image for one filter into it and makes it visible. The close button only hides the panel
 * again. The buy button hides it and opens the store listing for PREMIUM_PACKAGE_NAME, trying the
 * market: scheme first and falling back to the web listing when no activity handles that scheme.
 * Nothing is persisted, so each showAppBuyer call starts from an image view that the loader
 * resets.
 */
package com.zentatix.lite.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zentatix.lite.R;

public class AppBuyer extends RelativeLayout {

    /**
     * Package id of the paid app; both store intents in the buy handler append it to their details
     * URL.
     */
    public static final String PREMIUM_PACKAGE_NAME = "com.photo_touch_art.premium";

    private Context mContext;
    private String mFilterLabel = "Undefined";

    public AppBuyer(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AppBuyer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AppBuyer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public void showAppBuyer(ImageLoader imageLoader, final String filterId, String filterLabel) {
        // The image view is cleared before loading so an earlier filter's preview never lingers.
        // The image is cached on disk but not in memory, scaled exactly to the view and faded in
        // over 500 ms.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();


        setVisibility(View.VISIBLE);

        final AppCompatImageView image = (AppCompatImageView) findViewById(R.id.image);
        // The filterId goes into the file name unchanged, so filter id 7 requests
        // result_full_7.jpg.
        final String url = "http://cdn.example/appbuyer_phototoart_icons/result_full_" +
                filterId + ".jpg";
        imageLoader.displayImage(url, image, options);

        mFilterLabel = filterLabel;
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_app_buyer, this);

        // hidden until showAppBuyer is called
        setVisibility(View.GONE);

        final AppCompatButton buttonBuy = (AppCompatButton) findViewById(R.id.button_buy);
        final AppCompatImageButton buttonClose = (AppCompatImageButton) findViewById(R.id.button_close);

        buttonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        buttonBuy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                // If no app handles the market: scheme, ActivityNotFoundException is caught and
                // the same listing opens over https; a failure of that second start is not caught
                // here.
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "market://details?id=" + PREMIUM_PACKAGE_NAME)));
                } catch (ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + PREMIUM_PACKAGE_NAME)));
                }
            }
        });
    }
}
