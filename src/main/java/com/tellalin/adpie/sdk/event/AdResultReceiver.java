/*
 * Turns results delivered through an Android ResultReceiver into calls on an AdEventListener for
 * interstitial ad events. Only result code 100 is acted on, and only when a listener was supplied.
 * The bundle's "broadcast_identifier" must equal the identifier given at construction, so a
 * receiver ignores results meant for another ad. The bundle's "action" string then selects at most
 * one notify method. When a handler is given, callbacks run on that handler's thread.
 */
package com.tellalin.adpie.sdk.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.tellalin.adpie.sdk.util.AdPieLog;

import unnamed.LogGate;

public class AdResultReceiver extends ResultReceiver {

    public static final String TAG = "AdResultReceiver";

    private AdEventListener mAdEventListener;
    /**
     * Identifier this receiver accepts. With the one-argument constructor it stays 0 and the
     * listener stays null, so no result is ever forwarded.
     */
    private long mBroadcastIdentifier;

    /**
     * Create a new AdResultReceiver to receive results.  Your
     * {@link #onReceiveResult} method will be called from the thread running
     * <var>handler</var> if given, or from an arbitrary thread if null.
     *
     * @param handler The handler to receive the callback.
     */
    public AdResultReceiver(Handler handler) {
        super(handler);
    }

    public AdResultReceiver(Handler handler, AdEventListener adEventListener, long broadcastIdentifier) {
        super(handler);
        mAdEventListener = adEventListener;
        mBroadcastIdentifier = broadcastIdentifier;
    }

    /**
     * Called when a result is delivered to the target.
     *
     * @param resultCode The integer result code returned by the sender.
     * @param resultData Additional data provided by the sender.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (LogGate.isEnabled()) {
            AdPieLog.d(TAG, "onReceiveResult - resultCode : " + resultCode);
        }
        // Any other result code, or a receiver without a listener, only logs the call.
        if (resultCode == 100 && mAdEventListener != null) {
            // A missing key yields -1, so a result without an identifier is dropped unless this
            // receiver was created with -1.
            long broadcastIdentifier = resultData.getLong("broadcast_identifier", -1L);
            if (LogGate.isEnabled()) {
                AdPieLog.d(TAG, "onReceiveResult - broadcastIdentifier : " + mBroadcastIdentifier + ", receivedIdentifier : " + broadcastIdentifier);
            }
            if (mBroadcastIdentifier != broadcastIdentifier) {
                // 別のブロードキャストからの結果は無視する
                return;
            }

            // A missing or null action becomes "", which matches no case, so nothing is notified;
            // unknown actions are ignored the same way.
            String action = resultData.getString("action", "");
            if (LogGate.isEnabled()) {
                AdPieLog.d(TAG, "onReceiveResult - action : " + action);
            }
            switch (action) {
                case "com.tellalin.adpie.action.interstitial.show":
                    mAdEventListener.notifyAdShown();
                    break;
                case "com.tellalin.adpie.action.interstitial.click":
                    mAdEventListener.notifyAdClicked();
                    break;
                case "com.tellalin.adpie.action.interstitial.dismiss":
                    mAdEventListener.notifyAdDismissed();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_started":
                    mAdEventListener.notifyVideoAdStarted();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_completed":
                    mAdEventListener.notifyVideoAdCompleted();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_stopped":
                    mAdEventListener.notifyVideoAdStopped();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_paused":
                    mAdEventListener.notifyVideoAdPaused();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_skipped":
                    mAdEventListener.notifyVideoAdSkipped();
                    break;
                case "com.tellalin.adpie.action.interstitial.video_error":
                    mAdEventListener.notifyVideoAdError();
                    break;
            }
        }
    }
}
