/*
 * Receives rewarded-video ad events for MyIabActivity. A granted reward is logged, its time stored
 * in default preferences under the key ResetDataCallback removes, and the reward UI refreshed with
 * the watch button hidden. When the ad closes, a completion toast appears if AppPrefs reports an
 * active reward, otherwise handleNoReward takes over. A load that finishes while the activity has
 * needToShowAd set dismisses the progress dialog, clears the flag and shows the ad; playback start
 * logs an event.
 */
package com.bellatia.calc.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.utils.Application;
import com.bellatia.libjee.ui.DialogUtils;

class RewardedVideoListener implements RewardedVideoAdListener {
    final MyIabActivity activity;

    RewardedVideoListener(final MyIabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewarded(RewardItem reward) {
        String msg = "onRewarded, type: " + reward.getType() + ", amount: " + reward.getAmount();

        Application app = (Application) activity.getApplication();
        app.logEvent("my_iab", "get_reward", null, 0);

        Context appContext = activity.getApplicationContext();
        if (appContext != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor editor = sp.edit();
            // The value is the current epoch time in milliseconds; apply writes it to disk in the
            // background without blocking.
            editor.putLong("banana", System.currentTimeMillis());
            editor.apply();
        }

        // apply updates the in-memory preferences at once, so a read from these SharedPreferences
        // during the refresh already sees the new time.
        activity.updateRewardUi();

        activity.findViewById(R.id.watch_ad_button).setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Whether a reward counts is decided by AppPrefs, not by whether onRewarded fired during
        // this ad.
        if (AppPrefs.hasRewardActive(activity.getApplicationContext())) {
            Toast.makeText(activity.getApplicationContext(), R.string.myiab_watch_ad_complete, Toast.LENGTH_LONG).show();
        } else {
            activity.handleNoReward();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        String msg = "onRewardedVideoAdFailedToLoad: " + errorCode;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Clearing the flag before showing keeps a later load event from showing the ad a second
        // time.
        if (activity.needToShowAd) {
            DialogUtils.dismissProgressDialog();
            activity.needToShowAd = false;
            activity.showRewardedVideoAd();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
        Application app = (Application) activity.getApplication();
        app.logEvent("my_iab", "start_video", null, 0);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
