/*
 * Reacts to rewarded-ad and settings events for MyIabActivity. onUserEarnedReward records when the
 * reward was granted, logs it, and hides ads and the reward layout. onClosed finishes the activity
 * for type 0 only, and restorePurchases opens a store order-history page.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.utils.Application;

import app.backup.Logger;
import app.calc.prefs.StringUtils;
import app.dialog.SettingsListener;

public final class RewardListener implements OnUserEarnedRewardListener, SettingsListener {
    public final int type;
    public final MyIabActivity activity;

    public RewardListener(MyIabActivity myIabActivity, int type) {
        this.type = type;
        this.activity = myIabActivity;
    }

    @Override
    public final void onClosed() {
        // Any type but 0, such as the 1 that RewardedAdLoader uses, returns without finishing the
        // activity.
        if (this.type != 0) {
            return;
        }
        this.activity.finish();
    }

    @Override
    public final void onOpened() {
    }

    @Override
    public final void restorePurchases() {
        int noPremiumType = MyIabActivity.NO_PREMIUM_TYPE;
        String format = String.format("https://play.google.com/store/account/orderhistory?purchaseFilter=apps&sku=%s&package=com.bellatia.calc", "calc_no_ads");
        // The formatted URL goes into an ACTION_VIEW intent, so whichever app handles it opens the
        // page.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(format)));
    }

    @Override // com.google.android.gms.ads.OnUserEarnedRewardListener
    public final void onUserEarnedReward(RewardItem rewardItem) {
        Logger.debug("onUserEarnedReward, type: " + rewardItem.getType() + ", amount: " + rewardItem.getAmount(), "MyIabActivity");
        MyIabActivity activity = this.activity;
        ((Application) activity.getApplication()).logItemEvent(0L, "my_iab", "get_reward", null);
        Context applicationContext = activity.getApplicationContext();
        if (applicationContext != null) {
            SharedPreferences.Editor editor = StringUtils.getEditor(applicationContext, 0);
            // The current epoch milliseconds are saved under "banana" and apply() writes them
            // asynchronously; with a null application context nothing is stored, but ads are still
            // hidden.
            editor.putLong("banana", System.currentTimeMillis());
            editor.apply();
        }
        int noPremiumType = MyIabActivity.NO_PREMIUM_TYPE;
        activity.hideAds();
        // 8 is View.GONE, so the reward layout stops taking space once the reward is granted.
        activity.findViewById(R.id.reward_layout).setVisibility(8);
    }
}
