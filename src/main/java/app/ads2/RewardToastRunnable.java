/*
 * Shows the msg_reward string as a long toast on the given activity when run. The constructor
 * fixes both the message and the duration, so every instance shows the same toast.
 */
package app.ads2;

import android.widget.Toast;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.base.BaseActivity;

public final class RewardToastRunnable implements Runnable  {
    public final BaseActivity activity;
    public final int messageId;
    public final int toastLength;

    public RewardToastRunnable(MyIabActivity activity) {
        this.activity = activity;
        this.messageId = R.string.msg_reward;
        this.toastLength = Toast.LENGTH_LONG;
    }

    @Override
    public void run() {
        Toast.makeText(activity, messageId, toastLength).show();
    }
}
