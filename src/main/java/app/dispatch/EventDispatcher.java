/*
 * Keeps a handler and a player listener and posts decoder-statistics reports to the handler's
 * thread; ReportTask and TaskRunnable cast mediaHolder back to that listener to reach the player.
 */
package app.dispatch;

import android.os.Handler;

import decoder.DecoderStats;

import player.PlayerComponentListener;

public final class EventDispatcher {

    public final Handler handler;
    public final VideoListener mediaHolder;

    public EventDispatcher(Handler handler, PlayerComponentListener listener) {
        this.handler = handler;
        this.mediaHolder = listener;
    }

    public final void dispatchEvent(DecoderStats counters) {
        // Takes the counters' lock before they are handed to the handler thread.
        synchronized (counters) {
        }
        Handler handler = this.handler;
        // A null handler drops the report without posting anything.
        if (handler != null) {
            handler.post(new PurchaseResult(this, counters, 0));
        }
    }
}
