package app.callbacks;

import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MyIabActivity;

/**
 * Runs on the UI thread after a restore query (type 5): a purchase the store reports as bought is
 * applied as a purchase result; otherwise the user is told there is nothing to restore.
 */
public final class ActivityCallback2 implements Runnable {
    public final MyIabActivity activity;
    public final boolean success;
    public final Purchase purchase;
    public final int type;

    public ActivityCallback2(MyIabActivity activity, boolean success, Purchase purchase, int type) {
        this.activity = activity;
        this.success = success;
        this.purchase = purchase;
        this.type = type;
    }

    @Override
    public void run() {
        Toast.makeText(activity, success ? R.string.msg_restore_done : R.string.msg_restore_none, Toast.LENGTH_LONG).show();
        if (success) {
            activity.onPurchaseResult(true, purchase);
        }
    }
}
