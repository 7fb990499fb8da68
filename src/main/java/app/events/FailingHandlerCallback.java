/*
 * Leaves any message whose what is neither 0 nor 1 unhandled by returning false; for 0 and 1 it
 * checks message.obj and then throws.
 */
package app.events;

import android.os.Handler;
import android.os.Message;

import prefs.PrefUtil;

public final class FailingHandlerCallback implements Handler.Callback {
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        int what = message.what;
        boolean known = true;
        if (what != 0 && what != 1) {
            known = false;
        }
        if (!known) {
            return false;
        }
        PrefUtil.checkValue(message.obj);
        throw null;
    }
}
