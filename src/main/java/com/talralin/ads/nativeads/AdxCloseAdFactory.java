/*
 * Keeps one static configuration and at most one dialog for an exit-confirmation native ad. init
 * must run first: it stores the context, ad unit id and exit message and registers a view binder
 * for that ad unit with AdxNativeAdFactory. showCloseAd replaces any existing dialog with a new
 * AdxCloseNativeAdDialog and wires its buttons to the caller's listeners. destroy drops the stored
 * context and destroys the current dialog.
 */
package com.talralin.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.PinkiePie;
import com.talralin.library.nativead.R;

public class AdxCloseAdFactory {
    private static final String TAG = "AdxCloseAdFactory";
    private static Context mContext;
    private static String mAdUnitId;
    private static String mExitMessage;
    private static AdxCloseNativeAdDialog mCloseNativeAdDialog;
    /**
     * destroy does not reset this flag, so init carries out its setup only once.
     */
    private static boolean mIsInitialized = false;

    /**
     * Returns silently on a null context or an empty ad unit id. The flag stays unset in that
     * case, so a later call can still succeed.
     */
    public static void init(Context context, String adUnitId,
                            String exitMessage) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        if (mIsInitialized) {
            return;
        }

        mContext = context;
        mIsInitialized = true;

        mAdUnitId = adUnitId;
        mExitMessage = exitMessage;

        AdxNativeAdFactory.init(context);

        // Binds each part of the ad (media container, icon, title, body text, ad-choices container
        // and call-to-action button) to view ids in the close-ad layout for this ad unit.
        AdxNativeAdFactory.setAdxViewBinder(mAdUnitId, new AdxViewBinder.Builder(R.layout.adx_close_native_ad_layout_ex)
                .mediaViewContainerId(R.id.big_imageview_container).iconImageId(R.id.logo_imageview)
                .titleId(R.id.title_textview).textId(R.id.content_textview).adChoiceContainerId(R.id.adchoice_container)
                .callToActionId(R.id.call_to_action_button).build());
    }

    public static void destroy() {
        mContext = null;
        if (mCloseNativeAdDialog != null) {
            mCloseNativeAdDialog.destroy();
            mCloseNativeAdDialog = null;
        }
    }

    public static void preloadAd() {
        PinkiePie.DianePie();
    }

    public static void showCloseAd(final Activity activity, final DialogInterface.OnClickListener dialogPositiveClickListener,
                                   final DialogInterface.OnCancelListener cancelListener) {
        // Dismissing and destroying the old dialog sits in a try block whose exceptions are
        // ignored, so a failure there never prevents the new dialog from being created.
        if (mCloseNativeAdDialog != null) {
            try {
                mCloseNativeAdDialog.dismiss();
                mCloseNativeAdDialog.destroy();
            } catch (Exception e) {

            }
        }

        mCloseNativeAdDialog = new AdxCloseNativeAdDialog(activity, mAdUnitId, mExitMessage);
        mCloseNativeAdDialog.setCancelable(true);

        // When no positive listener is given, the positive button finishes the activity.
        mCloseNativeAdDialog.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogPositiveClickListener != null) {
                    dialogPositiveClickListener.onClick(dialog, which);
                } else {
                    activity.finish();
                }
            }
        });
        // The negative button and cancelling the dialog both call the same cancel listener, so the
        // caller cannot tell the two apart.
        mCloseNativeAdDialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });
        mCloseNativeAdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });

        PinkiePie.DianePie();
    }
}
