/*
 * Caches a loan table row's root and its five cells; LoanTableAdapter stores it as the row view's
 * tag so recycled views skip findViewById.
 */
package app.calc.history;

import android.view.ViewGroup;
import android.widget.TextView;

public final class LoanRowHolder {
    public ViewGroup root;
    public TextView noView;
    public TextView paymentView;
    public TextView principalView;
    public TextView interestView;
    public TextView balanceView;
}
