/*
 * Runs one of two steps for a ShareFragment, chosen by mode. Mode 0 reposts a mode-1 copy of
 * itself to the activity's UI thread. Any other mode passes host.content, through m0_2.T, to
 * m0_2.p0 together with the menu_send_text title.
 */
package app.calc.ui;

import com.bellatia.calc.R;
import com.moloco.sdk.internal.publisher.m0_2;

public final class DelayedActionRunnable implements Runnable {

    public final int mode;
    public final ShareFragment host;

    public DelayedActionRunnable(ShareFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                host.activity.runOnUiThread(new DelayedActionRunnable(host, 1));
                return;
            default:
                m0_2.p0(host.activity, host.getString(R.string.menu_send_text),
                        m0_2.T(host.activity, null, host.content));
        }
    }
}
