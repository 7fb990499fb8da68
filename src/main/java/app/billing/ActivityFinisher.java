/*
 * Bridges finish, purchase and index callbacks to one MainActivity: finishActivity closes the
 * activity, purchase results go to BillingResultRunnable on the UI thread, and index selection is
 * ignored.
 */
package app.billing;

import ads.IndexListener;
import ads.PurchaseListener;
import app.calc.symbols.FinishListener;
import com.bellatia.calc.ui.activity.MainActivity;
import com.bellatia.calc.utils.Application;

public final class ActivityFinisher implements FinishListener, PurchaseListener, IndexListener {
    public final int type;
    public final MainActivity activity;

    public ActivityFinisher(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    /**
     * Every type value, the default branch included, ends in finish(), so the type never changes
     * the outcome here.
     */
    public final void finishActivity() {
        switch (this.type) {
            case 0:
                this.activity.finish();
                return;
            case 4:
                this.activity.finish();
                return;
            case 5:
                this.activity.finish();
                return;
            case 6:
                this.activity.finish();
                return;
            default:
                this.activity.finish();
                return;
        }
    }

    @Override
    public final void onSelected(int index) {
    }

    /**
     * runOnUiThread lets the result reach views from whatever thread calls this; on the UI thread
     * itself it runs at once.
     */
    @Override
    public final void onPurchaseResult(int requestCode, boolean success) {
        boolean useRewardCalc = Application.useRewardCalc;
        this.activity.runOnUiThread(new BillingResultRunnable(this, success, requestCode));
    }
}
