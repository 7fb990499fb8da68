/*
 * A translucent exit-confirmation dialog that shows a message, a native ad container and a
 * Cancel/OK button row. The constructor stores the activity, ad unit id and message, and onCreate
 * builds the views and attaches whatever button listeners the setters have stored by then, so the
 * setters must be called before the dialog is first shown. show() calls PinkiePie.DianePie() and
 * schedules the button row to fade in after 850 ms. When an ad for this unit loads, the factory
 * listener adds the ad view to the container; on failure it shows the buttons at once. destroy()
 * unregisters the listener and releases the held ad.
 */
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PinkiePie;
import com.talralin.library.nativead.R;

public class AdxCloseNativeAdDialog extends Dialog {

    private final String TAG = AdxCloseNativeAdDialog.class.getSimpleName();

    private Context mContext;
    private String mAdUnitId;
    private String mExitMessage;

    private TextView mDscTextView, mNegativeButton, mPositiveButton;
    private LinearLayout mButtonLayout;
    private FrameLayout mContentLayout;

    private View.OnClickListener mNegativeButtonListener;
    private View.OnClickListener mPositiveButtonListener;

    public AdxCloseNativeAdDialog(Activity context, String adUnitId) {
        this(context, adUnitId, null);
    }

    /**
     * With a null context or an empty ad unit id the constructor returns before storing anything,
     * so mContext, mAdUnitId and mExitMessage stay null; an empty or null exitMessage falls back
     * to the adx_exit_application string.
     */
    public AdxCloseNativeAdDialog(Activity context, String adUnitId, String exitMessage) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        if(context == null) { return; }
        if(TextUtils.isEmpty(adUnitId)) { return; }

        this.mContext = context;
        this.mAdUnitId = adUnitId;

        if (TextUtils.isEmpty(exitMessage)) {
            this.mExitMessage = context.getString(R.string.adx_exit_application);
        } else {
            this.mExitMessage = exitMessage;
        }
    }

    /**
     * Fades the button row from fully transparent to opaque over 500 ms; setListener(null) drops
     * any listener left on the view's shared animator.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mButtonLayout.setVisibility(View.VISIBLE);
            mButtonLayout.setAlpha(0.0f);
            mButtonLayout.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(null);
        }
    };

    private void loadButtonLayout() {
        // Runs on the button layout's message queue, so onFailure can cancel it with
        // removeCallbacks before the 850 ms delay ends.
        mButtonLayout.postDelayed(mRunnable, 850);
    }

    private NativeAd mNativeAd = null;
    /**
     * Registered with the factory's shared listener set, so it removes itself once a result for
     * this ad unit arrives.
     */
    private final AdxNativeAdFactory.NativeAdListener mNativeAdListener = new AdxNativeAdFactory.NativeAdListener() {
        @Override
        public void onFailure(String errorMessage) {
            AdxNativeAdFactory.removeListener(mNativeAdListener);

            mButtonLayout.removeCallbacks(mRunnable);
            mButtonLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(String adUnitId, NativeAd nativeAd) {
            try {

                // Results for other ad units are ignored and the listener stays registered for a
                // later matching one.
                if (adUnitId.equals(mAdUnitId) == false) {
                    return;
                }

                AdxNativeAdFactory.removeListener(mNativeAdListener);

                // The previous ad is destroyed before it is replaced, so only one ad is held at a
                // time.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }

                mNativeAd = nativeAd;
                View newView = AdxNativeAdFactory.getNativeAdView(mContext, mAdUnitId, null, null);
                // An ad view is added only into an empty container, so a second load keeps the
                // first view unless loadNativeAd has cleared the container.
                if (mContentLayout.getChildCount() == 0) {
                    mContentLayout.addView(newView);
                }
            } catch (Exception exception) {
                // Any failure while attaching the view is printed and swallowed, leaving the
                // dialog without an ad view.
                exception.printStackTrace();
            }
        }
    };

    private void loadNativeAd() {

        // Clearing the container first lets the next successful load pass the empty-container
        // check in onSuccess.
        mContentLayout.removeAllViews();

        AdxNativeAdFactory.addListener(mNativeAdListener);
        PinkiePie.DianePie();
    }

    /**
     * Dismissing the dialog does not release the ad; the owner must call this to unregister the
     * listener and free the ad.
     */
    public void destroy() {

        AdxNativeAdFactory.removeListener(mNativeAdListener);
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Hiding the row again means the next show() fades the buttons in from the start.
        mButtonLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window's attributes and dims whatever lies behind the
        // dialog to 80 percent.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);

        setContentView(R.layout.adx_close_native_ad_dialog_layout);
        mDscTextView = findViewById(R.id.messageTextView);
        mDscTextView.setText(mExitMessage);

        mButtonLayout = findViewById(R.id.button_layout);
        mButtonLayout.setVisibility(View.INVISIBLE);

        mContentLayout = findViewById(R.id.native_ad_conatiner);

        mNegativeButton = findViewById(R.id.negativeButton);
        mNegativeButton.setText(android.R.string.cancel);
        mNegativeButton.setOnClickListener(mNegativeButtonListener);

        mPositiveButton = findViewById(R.id.positiveButton);
        mPositiveButton.setText(android.R.string.ok);
        mPositiveButton.setOnClickListener(mPositiveButtonListener);
    }

    /**
     * The caller's listener gets the dialog and BUTTON_NEGATIVE, and the dialog is dismissed
     * afterwards even when the listener is null.
     */
    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mNegativeButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AdxCloseNativeAdDialog.this, BUTTON_NEGATIVE);
                }
                dismiss();
            }
        };
    }

    /**
     * Same as the negative setter but reports BUTTON_POSITIVE; it only takes effect if called
     * before onCreate reads mPositiveButtonListener.
     */
    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        mPositiveButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AdxCloseNativeAdDialog.this, BUTTON_POSITIVE);
                }
                dismiss();
            }
        };
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the views exist before loadButtonLayout
        // posts the fade.
        super.show();
        PinkiePie.DianePie();
        loadButtonLayout();
    }
}
