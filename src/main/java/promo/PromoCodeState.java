package promo;

import android.content.Context;

import app.backup.PromoHolder;

import com.bellatia.calc.R;
import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.InfoActivity;
import com.bellatia.libjee.ui.DialogUtils;

/**
 * The server's verdict on a promo code, run on InfoActivity's handler: it closes the progress
 * dialog, then a valid code makes the app premium and shows the campaign message, and a
 * refused one shows the refusal.
 */
public final class PromoCodeState implements Runnable {
    public final PromoHolder holder;
    public final boolean valid;
    public final String campaignName;
    public final String message;
    public final int resultCode;

    public PromoCodeState(PromoHolder holder, boolean valid, String campaignName, String message, int resultCode) {
        this.holder = holder;
        this.valid = valid;
        this.campaignName = campaignName;
        this.message = message;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        Context context = (Context) holder.context;
        DialogUtils.dismissProgressDialog();
        if (valid) {
            InfoActivity activity = (InfoActivity) holder.activity;
            activity.setResult(3001);
            activity.promoTextView.setVisibility(android.view.View.GONE);
            AppPrefs.setAppleFlag(context.getApplicationContext(), true);
            String str = message;
            if (str == null || str.length() <= 0) {
                str = context.getString(R.string.msg_promocode_valid);
            }
            DialogUtils.showMessageDialog(context, context.getString(R.string.buy_no_ads_title), str,
                    context.getString(android.R.string.ok), false);
        } else {
            DialogUtils.showMessageDialog(context, context.getString(R.string.menu_promocode),
                    context.getString(R.string.msg_promocode_invalid), context.getString(android.R.string.ok), true);
        }
    }
}
