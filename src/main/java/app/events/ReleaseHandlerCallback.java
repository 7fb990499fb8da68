/*
 * Handler callback bound to one MultiRoleAdapter; a message whose what is not 0 is returned as
 * unhandled, while what 0 checks the message object and then, holding the adapter's primary lock,
 * checks its tertiary field before throwing.
 */
package app.events;

import android.os.Handler;
import android.os.Message;

import app.backup.MultiRoleAdapter;

import prefs.PrefUtil;

public final class ReleaseHandlerCallback implements Handler.Callback {

    public final MultiRoleAdapter holder;

    public ReleaseHandlerCallback(MultiRoleAdapter multiRoleAdapter) {
        this.holder = multiRoleAdapter;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        }
        MultiRoleAdapter multiRoleAdapter = this.holder;
        PrefUtil.checkValue(message.obj);
        synchronized (multiRoleAdapter.primary) {
            PrefUtil.checkValue(multiRoleAdapter.tertiary);
            throw null;
        }
    }
}
