/* Stand-in (stubs/): replaces the Google Mobile Ads SDK (play-services-ads, not served here); only the members the app calls. Ads load nothing and report no fill. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
