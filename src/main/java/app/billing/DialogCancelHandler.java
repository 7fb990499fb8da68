package app.billing;

import android.content.DialogInterface;

import com.bellatia.calc.ui.activity.MyIabActivity;


/**
 * Cancel listener of MyIabActivity's dialogs. The type decides what target is cast to, and a
 * target of the wrong class throws ClassCastException. (The dialog helpers of the other types stay
 * out of the build.)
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
                // Type 1 accepts a null target and then does nothing.
                RewardListener rewardListener = (RewardListener) target;
                if (rewardListener != null) {
                    rewardListener.onClosed();
                }
                return;
            }
            default:
                return;
        }
    }
}
