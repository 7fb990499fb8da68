package app.billing;

import android.content.DialogInterface;

import com.bellatia.calc.ui.activity.MyIabActivity;

import app.calc.ui.HistoryActionHandler;
import app.dialog.DialogCallback;
import app.dialog.DialogDefaults;
import app.dialog.DialogHolder;
import app.dialog.DialogListener;
import app.dialog.InputDialogListener;
import app.dialog.SettingsListener;

/**
 * One cancel listener for several dialogs. The type decides what target is cast to, and a target
 * of the wrong class throws ClassCastException.
 */
public final class DialogCancelHandler implements DialogInterface.OnCancelListener {
    public final int type;

    public final Object target;

    public DialogCancelHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                ((MyIabActivity) target).rewardLoadPending = false;
                return;
            case 1: {
                // Types 1 to 4 accept a null target and then do nothing.
                RewardListener rewardListener = (RewardListener) target;
                if (rewardListener != null) {
                    rewardListener.onClosed();
                }
                return;
            }
            case 2: {
                SettingsListener settingsListener = (SettingsListener) target;
                if (settingsListener != null) {
                    settingsListener.onClosed();
                }
                return;
            }
            case 3: {
                DialogListener dialogListener = (DialogListener) target;
                if (dialogListener != null) {
                    dialogListener.onCancelled();
                }
                return;
            }
            case 4: {
                InputDialogListener inputDialogListener = (InputDialogListener) target;
                if (inputDialogListener != null) {
                    inputDialogListener.onCancelled();
                }
                return;
            }
            case 5: {
                // Types 5 and above only read values; no listener is told about the cancel.
                int defaultStyle = DialogDefaults.defaultStyle;
                ((DialogCallback) target).getClass();
                return;
            }
            default: {
                HistoryActionHandler handler = ((DialogHolder) target).actionHandler;
                return;
            }
        }
    }
}
