/*
 * Reacts to the end of a premium consumption through IabHelper by hiding the verify button and
 * asking CheckPremiumActivity to refresh its premium state.
 */
package com.bellatia.calc.ui.activity;

import android.view.View;

import com.bellatia.iabhelper.utils.IabHelper;
import com.bellatia.iabhelper.utils.IabResult;
import com.bellatia.iabhelper.utils.Purchase;

// Called when consumption is complete
class ConsumePremiumListener implements IabHelper.OnConsumeFinishedListener {
    final CheckPremiumActivity activity;

    ConsumePremiumListener(final CheckPremiumActivity activity) {
        this.activity = activity;
    }

    public void onConsumeFinished(Purchase purchase, IabResult result){
        String purchaseMsg = "consumePremium, purchase: " + purchase;
        String resultMsg = "consumePremium, result: " + result;

        // The result is not inspected, so the button is hidden and the state refreshed on success
        // and failure alike.
        activity.verifyButton.setVisibility(View.GONE);
        activity.updatePremiumState();
    }
}
