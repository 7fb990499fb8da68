/*
 * Keeps SalaryFragment inputs within bounds and passes each edited value to x_2.y2, one argument
 * slot per field. Mode 0 is the salary amount, 1 the dependent family count, 2 the count of
 * children under 20, and any other value the non-taxable amount. The salary and non-taxable modes
 * also refresh a companion text through x_2.k1.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.android.billingclient.api.x_2;

public final class PaymentTextWatcher implements TextWatcher {

    public final int mode;
    public final SalaryFragment owner;

    public PaymentTextWatcher(SalaryFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                int i = SalaryFragment.DEFAULT_SALARY_TYPE;
                x_2.y2(owner.fragmentContext, 0, owner.salaryAmountEdit.expression, null, null, null);
                owner.salaryAmountSimpleText.setText(x_2.k1(owner.salaryAmountEdit.expression));
                break;
            case 1:
                // The default of -1 means empty or unreadable text is left alone; only an explicit
                // 0 is raised to 1.
                if (owner.dependentFamilyNoEdit.getIntOrDefault(-1) == 0)
                    owner.dependentFamilyNoEdit.setTextWithFormat("1");

                x_2.y2(owner.fragmentContext, 0, null, owner.dependentFamilyNoEdit.expression, null, null);
                break;
            case 2:
                int intOrDefault = owner.dependentFamilyNoEdit.getIntOrDefault(0);
                // The children count must stay below the family count: with 3 dependents, entering
                // 3 or more children resets it to 2. A family count of 0 skips the check, which
                // would otherwise write -1.
                if (owner.under20ChildrenNoEdit.getIntOrDefault(0) >= intOrDefault && intOrDefault != 0) {
                    owner.under20ChildrenNoEdit.setTextWithFormat(String.valueOf(intOrDefault - 1));
                }

                x_2.y2(owner.fragmentContext, 0, null, null, owner.under20ChildrenNoEdit.expression, null);
                break;
            default:
                // A non-taxable amount above the salary, such as 300000 against 250000, is reset
                // to the salary text and a long toast is shown.
                if (owner.nonTaxableAmountEdit.getDoubleOrDefault(0.0) > owner.salaryAmountEdit.getDoubleOrDefault(0.0)) {
                    owner.nonTaxableAmountEdit.setTextWithFormat(owner.salaryAmountEdit.expression);
                    Toast.makeText(owner.getHostActivity(),
                            "\ube44\uacfc\uc138\uc561\uc740 \uae09\uc5ec\ub97c \ucd08\uacfc\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
                            Toast.LENGTH_LONG).show();
                }

                x_2.y2(owner.fragmentContext, 0, null, null, null, owner.nonTaxableAmountEdit.expression);
                owner.nonTaxableSimpleText.setText(x_2.k1(owner.nonTaxableAmountEdit.expression));
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
