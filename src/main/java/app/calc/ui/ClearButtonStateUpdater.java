/*
 * Runnable for a LoanFragment whose mode picks one of two jobs. Mode 0 enables the keypad's clear
 * button when the focused input field has text. Any other mode builds the table CSV on the thread
 * that runs this object, then posts a CsvExportTask carrying that CSV to the UI thread.
 */
package app.calc.ui;

public final class ClearButtonStateUpdater implements Runnable {
    public final int mode;
    public final LoanFragment owner;

    public ClearButtonStateUpdater(LoanFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        int mode = this.mode;
        LoanFragment owner = this.owner;
        switch (mode) {
        case 0:
            boolean enabled = false;
            if (owner.principalEdit != null && owner.principalEdit.isFocused() && owner.principalEdit.length() != 0) {
                enabled = true;
            }
            // Later checks overwrite earlier ones, so the last focused field in this order decides
            // the result; if no field has focus, the button stays disabled.
            if (owner.periodEdit != null && owner.periodEdit.isFocused()) {
                enabled = owner.periodEdit.length() != 0;
            }
            if (owner.rateEdit != null && owner.rateEdit.isFocused()) {
                enabled = owner.rateEdit.length() != 0;
            }
            if (owner.interestOnlyPeriodEdit != null && owner.interestOnlyPeriodEdit.isFocused()) {
                enabled = owner.interestOnlyPeriodEdit.length() != 0;
            }
            if (owner.keypadView != null) {
                owner.keypadView.setClearButtonState(enabled);
            }
            break;
        default:
            String csvData = LoanFragment.buildTableCsv(owner, 0);
            // Only the task is posted through runOnUiThread; the CSV text was already built on the
            // current thread.
            owner.activity.runOnUiThread(new CsvExportTask(0, this, csvData));
            break;
        }
    }
}
