/*
 * Runnable that updates CheckPremiumActivity in one of three ways chosen by type. Type 0 reports a
 * successful restore and hides the restore view. Type 1 redraws the premium status from the
 * activity's fields and the x_2 checks. Any other type calls x_2.b2 and x_2.G2(context, false),
 * shows a deletion toast, sets Application.premiumFlag and refreshes the activity.
 */
package app.billing;

import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.CheckPremiumActivity;
import com.bellatia.calc.utils.Application;

public final class PremiumCheckTask implements Runnable {
    public final CheckPremiumActivity activity;
    public final int type;
    public PremiumCheckTask(CheckPremiumActivity checkPremiumActivity, int type) {
        this.type = type;
        this.activity = checkPremiumActivity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                int initial = CheckPremiumActivity.initialValue;
                CheckPremiumActivity checkPremiumActivity = this.activity;
                checkPremiumActivity.getClass();
                Toast.makeText(checkPremiumActivity, R.string.premium_restore_success_msg, Toast.LENGTH_LONG).show();
                checkPremiumActivity.restoreView.setVisibility(View.GONE);
                return;
            case 1:
                CheckPremiumActivity statusActivity = this.activity;
                StringBuilder sb = new StringBuilder();
                sb.append(statusActivity.getString(R.string.premium_version));
                sb.append(": ");
                // The label reads Activated when x_2.x1 returns true for the activity, and Not
                // activated otherwise.
                sb.append(x_2.x1(statusActivity) ? "Activated" : "Not activated");
                statusActivity.premiumStatusView.setText(sb.toString());
                statusActivity.detailView.setText(statusActivity.detailText);
                statusActivity.firstOptionView.setVisibility(statusActivity.firstOptionVisible ? View.VISIBLE : View.GONE);
                statusActivity.secondOptionView.setVisibility(statusActivity.secondOptionVisible ? View.VISIBLE : View.GONE);
                // If x_2.z1 is true, the activated view is shown and the activity finishes.
                // Otherwise the check view is hidden once either result flag is set, and stays as
                // it was while both are false.
                if (x_2.z1(statusActivity.getApplicationContext())) {
                    statusActivity.activatedView.setVisibility(View.VISIBLE);
                    statusActivity.finish();
                    return;
                } else if (statusActivity.firstResultReceived || statusActivity.secondResultReceived) {
                    statusActivity.checkView.setVisibility(View.GONE);
                    return;
                } else {
                    return;
                }
            default:
                int initialAgain = CheckPremiumActivity.initialValue;
                CheckPremiumActivity resetActivity = this.activity;
                // Both x_2 calls and the toast use the application context, not the activity.
                x_2.b2(resetActivity.getApplicationContext());
                x_2.G2(resetActivity.getApplicationContext(), false);
                Toast.makeText(resetActivity.getApplicationContext(), "Premium version has been deleted.", 0).show();
                Application.premiumFlag = true;
                resetActivity.refreshPremiumState();
                return;
        }
    }
}
