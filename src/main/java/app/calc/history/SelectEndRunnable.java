/*
 * Moves an EditText's cursor to the end of its current text. Both mode branches do the same thing.
 */
package app.calc.history;

import android.widget.EditText;

public final class SelectEndRunnable implements Runnable {
    public final int mode;
    public final EditText editText;

    public SelectEndRunnable(EditText editText2, int i) {
        this.mode = i;
        this.editText = editText2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The length is read at run time; for example, the text "12.5" puts the cursor at
                // 4, after the last digit.
                this.editText.setSelection(this.editText.getText().length());
                return;
            default:
                this.editText.setSelection(this.editText.getText().length());
                return;
        }
    }
}
