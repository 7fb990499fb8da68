/*
 * Wraps one in-house rewarded video ad slot. The anonymous InhouseAdEventListener built in init()
 * is handed to the AdController and receives response and playback callbacks. These callbacks move
 * mRewardedVideoState from NOT_READY to READY when a response carries exactly one ad of content
 * type 52, to SHOW once the ad appears, and back to NOT_READY on dismissal or load failure,
 * passing some events on to the app's RewardedAdListener. show() launches VideoFullScreenActivity
 * only when online, READY and holding adData; otherwise it reports onAdFailedToShow. destroy()
 * releases the controller, the SSV options and the listener.
 */
package com.talralin.ads.mediation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talralin.ads.common.MediationData;
import com.talralin.ads.common.MediationSettings;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.common.AdData;
import com.talralin.ads.mediation.common.AdResponse;
import com.talralin.ads.mediation.controller.AdController;
import com.talralin.ads.mediation.event.InhouseAdEventListener;
import com.talralin.ads.mediation.ui.InterstitialBaseActivity;
import com.talralin.ads.mediation.videoads.FinishState;
import com.talralin.ads.mediation.videoads.VideoFullScreenActivity;
import com.talralin.util.ADXLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.gf0;

public class MRewardedAd {

    /**
     * Log tag used by every message in this class; most messages also carry the slot id as a
     * prefix.
     */
    public static final String TAG = "MRewardedAd";

    /**
     * Lifecycle of the slot. Only READY counts as loaded, so both SHOW and NOT_READY make
     * isLoaded() false and make show() refuse.
     */
    public enum RewardedVideoState {
        NOT_READY,
        READY,
        SHOW;

        public boolean isReady() {
            return this == READY;
        }
    }

    private Context mContext;
    private String mSlotId;
    private RewardedAdListener mRewardedAdListener;
    private InhouseAdEventListener mInhouseAdEventListener;

    /**
     * Set to NOT_READY in the constructor and changed afterwards only by preloadResource() and the
     * listener callbacks.
     */
    private RewardedVideoState mRewardedVideoState;
    /**
     * Written by the completed, skipped and error video callbacks and read when the ad is
     * dismissed; it stays null until one of those callbacks has fired.
     */
    private FinishState mFinishState;

    /**
     * The ad from the last accepted response. It is cleared on every load failure, so show() can
     * tell a failed load apart from one that is still pending.
     */
    private AdData adData;
    private AdController mAdController;
    /**
     * Server-side verification values; null until setSSVOption() is first called and set back to
     * null by destroy().
     */
    private HashMap<String, String> mSSVOptions;

    /**
     * The state must be set before init() so that isLoaded() and show() never see a null state.
     */
    public MRewardedAd(Context context, String slotId) {
        mContext = context;
        mRewardedAdListener = null;
        mSlotId = slotId;

        mRewardedVideoState = RewardedVideoState.NOT_READY;

        init();
    }

    /**
     * The listener has to exist before the AdController is built, because the controller receives
     * the listener reference at construction; reversing the two calls would hand it null.
     */
    private void init() {
        ADXLogUtil.d(TAG, mSlotId + ":::init");

        addEventListener();
        mAdController = new AdController(mContext, mInhouseAdEventListener);
    }

    /**
     * Clears only this field, so every call guarded by a null check on mInhouseAdEventListener
     * becomes a no-op afterwards.
     */
    private void removeEventListener() {
        mInhouseAdEventListener = null;
    }

    private void addEventListener() {
        mInhouseAdEventListener = new InhouseAdEventListener() {
            @Override
            public void notifyAdLoaded(Object... params) {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyAdLoaded");
                if (mRewardedAdListener != null) {
                }
            }

            @Override
            public void notifyAdFailedToLoad(int errorCode) {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyAdFailedToLoad:::" +
                        errorCode);

                // Resetting the state and dropping adData stops a stale ad from being shown; a
                // show() after a failure logs that the ad data is null and reports
                // onAdFailedToShow.
                mRewardedVideoState = RewardedVideoState.NOT_READY;
                adData = null;

                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void notifyAdShown() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyAdShown");

                // While the ad plays, isLoaded() is false, so a second show() call is refused.
                mRewardedVideoState = RewardedVideoState.SHOW;
            }

            @Override
            public void notifyAdClicked() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyAdClicked");
                if (mRewardedAdListener != null) {
                }
            }

            @Override
            public void notifyAdDismissed() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyAdDismissed - " + mFinishState);

                // Dismissal always returns to NOT_READY, so the slot needs a new load before it
                // can be shown again.
                mRewardedVideoState = RewardedVideoState.NOT_READY;

                // Whether the ad ran to the end is decided by the last video callback, which set
                // mFinishState before dismissal.
                if (mFinishState == FinishState.COMPLETED) {
                    if (mRewardedAdListener != null) {
                    }
                }

                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onAdDismissed();
                }
            }

            @Override
            public void notifyMediationLoaded(ArrayList<MediationData> mediationArrayList,
                                              MediationSettings mediationSettings, NewsFeed newsFeed) {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyMediationLoaded");
                if (mRewardedAdListener != null) {
                }
            }

            @Override
            public void receivedResponse(AdResponse response) {
                ADXLogUtil.d(TAG, mSlotId + ":::receivedResponse");
                try {
                    if (response != null) {
                        // Routing example: result 0 with count 1 stores the ad; result 0 with
                        // count 2 fails with 100; result 204 fails with 100; any other result
                        // fails with 101. A null response is ignored without any callback.
                        int responseCode = response.getResult();
                        if (responseCode == 0) {
                            int responseCount = response.getCount();
                            if (responseCount == 1) {
                                adData = response.getAdData();
                                if (adData == null) {
                                    if (mInhouseAdEventListener != null) {
                                        mInhouseAdEventListener.notifyAdFailedToLoad(100);
                                    }
                                    return;
                                }

                                // A matching response stores adData; the READY state is then set
                                // by preloadResource().
                                if (adData.getIcType() == 52) {
                                    // video content type matches this inventory
                                    preloadResource();
                                } else {
                                    ADXLogUtil.i(TAG, "'" + adData.getIcType() +
                                            "' inventory and contentType are not matched.");
                                    if (mInhouseAdEventListener != null) {
                                        mInhouseAdEventListener.notifyAdFailedToLoad(108);
                                    }
                                }
                            } else {
                                if (mInhouseAdEventListener != null) {
                                    mInhouseAdEventListener.notifyAdFailedToLoad(100);
                                }
                            }
                        } else {
                            if (responseCode == 204) {
                                if (mInhouseAdEventListener != null) {
                                    mInhouseAdEventListener.notifyAdFailedToLoad(100);
                                }
                            } else {
                                if (mInhouseAdEventListener != null) {
                                    mInhouseAdEventListener.notifyAdFailedToLoad(101);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if ( gf0.y()) {
                        ADXLogUtil.e(TAG, e);
                    }
                    // This calls the enclosing listener's own method directly, not through the
                    // field, so state and adData are reset even after removeEventListener().
                    notifyAdFailedToLoad(104);
                }
            }

            @Override
            public void notifyVideoAdStarted() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyVideoAdStarted");
                if (mRewardedAdListener != null) {
                }
            }

            @Override
            public void notifyVideoAdCompleted() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyVideoAdCompleted");
                // Completion, skip and error each overwrite the previous finish state; whichever
                // fires last before dismissal decides the reward check.
                mFinishState = FinishState.COMPLETED;
            }

            @Override
            public void notifyVideoAdSkipped() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyVideoAdSkipped");
                mFinishState = FinishState.SKIPPED;
            }

            @Override
            public void notifyVideoAdError() {
                ADXLogUtil.d(TAG, mSlotId + ":::notifyVideoAdError");
                mFinishState = FinishState.ERROR;
            }

            @Override
            public void notifyVideoAdStopped() {

            }

            @Override
            public void notifyVideoAdPaused() {

            }
        };
    }

    /**
     * Marks the slot as loaded as soon as a matching ad is stored; isLoaded() then returns true
     * and show() may proceed.
     */
    private void preloadResource() {
        mRewardedVideoState = RewardedVideoState.READY;

        if (mInhouseAdEventListener != null) {
        }
    }

    /**
     * The SSV options and the controller are released before the listener is cleared; after this
     * call show() fails, because the state is no longer READY after a dismissal or failure.
     */
    public void destroy() {
        ADXLogUtil.d(TAG, mSlotId + ":::destroy");

        if (mSSVOptions != null) {
            mSSVOptions.clear();
            mSSVOptions = null;
        }

        if (mAdController != null) {
            mAdController.destroy();
            mAdController = null;
        }

        removeEventListener();
    }

    public void setAdListener(RewardedAdListener listener) {
        mRewardedAdListener = listener;
    }

    public RewardedAdListener getAdListener() {
        return mRewardedAdListener;
    }

    /**
     * Only checks its inputs: a missing controller fails with 104 and null data fails with 108,
     * and both are reported through the event listener when it is still set.
     */
    public void parsingBidResponse(MediationData data) {
        if (mAdController == null) {
            ADXLogUtil.d(TAG, "AdController cannot be null.");
            if (mInhouseAdEventListener != null) {
                mInhouseAdEventListener.notifyAdFailedToLoad(104);
            }
            return;
        }

        if (data == null) {
            ADXLogUtil.d(TAG, "Mediation data cannot be null.");
            if (mInhouseAdEventListener != null) {
                mInhouseAdEventListener.notifyAdFailedToLoad(108);
            }
        }
    }

    /**
     * Each call replaces all earlier options. TextUtils.isEmpty treats null and "" alike, so
     * setSSVOption(null, "x") stores only customData.
     */
    public void setSSVOption(String userId, String customData) {
        if (mSSVOptions == null) {
            mSSVOptions = new HashMap<>();
        } else {
            mSSVOptions.clear();
        }

        if (!TextUtils.isEmpty(userId)) {
            mSSVOptions.put("userId", userId);
        }

        if (!TextUtils.isEmpty(customData)) {
            mSSVOptions.put("customData", customData);
        }
    }

    /**
     * Every failure path ends in onAdFailedToShow, including exceptions thrown while starting the
     * activity.
     */
    public void show() {
        ADXLogUtil.d(TAG, mSlotId + ":::show:::" + MediationSDK.getInstance().getNetworkConnectionType() + "," + Build.VERSION.SDK_INT);

        try {
            // A connection type of 0 is treated as offline and rejected before the state is
            // checked.
            if (MediationSDK.getInstance().getNetworkConnectionType() != 0) {
                if (mRewardedVideoState.isReady()) {
                    if (adData != null) {
                        // The content type is checked again here because adData could be non-null
                        // while the state is READY only if it passed the check in
                        // receivedResponse; a mismatch still reports a show failure instead of
                        // launching.
                        if (adData.getIcType() == 52) {
                            InterstitialBaseActivity.start(mContext,
                                    VideoFullScreenActivity.class, mSlotId, adData, mInhouseAdEventListener);
                        } else {
                            ADXLogUtil.i(TAG, ":::show:::'" + adData.getIcType() +
                                    "' inventory and contentType are not matched.");

                            if (mRewardedAdListener != null) {
                                mRewardedAdListener.onAdFailedToShow();
                            }
                        }
                        // Returning here skips the generic not-ready handling below, so the caller
                        // gets exactly one failure callback.
                        return;
                    }
                }

                // This branch is reached when the state is not READY, or when it is READY but
                // adData is null; the log text tells these cases apart.
                if (adData == null) {
                    ADXLogUtil.i(TAG, mSlotId + ":::show:::Ads data cannot be null.");
                } else {
                    ADXLogUtil.i(TAG, mSlotId + ":::show:::RewardedVideoState is not ready.");
                }

                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onAdFailedToShow();
                }
            } else {
                ADXLogUtil.i(TAG, mSlotId + ":::show:::Check your internet connection.");

                if (mRewardedAdListener != null) {
                    mRewardedAdListener.onAdFailedToShow();
                }
            }
        } catch (Exception e) {
            ADXLogUtil.e(TAG, e);
            if (mRewardedAdListener != null) {
                mRewardedAdListener.onAdFailedToShow();
            }
        }
    }

    /**
     * True only between a matching response and the ad being shown, failing to load, or being
     * dismissed.
     */
    public boolean isLoaded() {
        return mRewardedVideoState.isReady();
    }

    public interface RewardedAdListener {
        void onAdLoaded();

        void onAdFailedToLoad(int errorCode);

        void onAdFailedToShow();

        void onAdShown();

        void onAdRewarded();

        void onAdClicked();

        void onAdDismissed();

        void onMediationLoaded(ArrayList<MediationData> mediationArrayList, MediationSettings mediationSettings);
    }
}
