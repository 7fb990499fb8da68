/*
 * Receives the outcome of GMA query-info generation and hands it on through a MultiTaskHandler. On
 * success it passes the ad unit id, the query string and the QueryInfo object to putValue. On
 * failure it writes the error message into the handler's third slot, cast to w_2, and then calls
 * release() on the first slot, cast to StateHolder. Each mode value takes the same path in both
 * callbacks.
 */
package app.ads;

import com.google.android.exoplayer2.ui.w_2;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.calc.action.StateHolder;
import app.calc.prefs.MultiTaskHandler;

public final class AdQueryCallback extends QueryInfoGenerationCallback {

    /**
     * Picks a branch in both callbacks, but every branch does the same work, so any int behaves
     * alike.
     */
    public final int mode;
    public final String adUnitId;
    public final MultiTaskHandler callback;

    public AdQueryCallback(String adUnitId, MultiTaskHandler callback, int mode) {
        super();
        this.mode = mode;
        this.adUnitId = adUnitId;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(QueryInfo queryInfo) {
        switch (mode) {
            case 0:
                callback.putValue(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
            case 1:
                callback.putValue(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
            default:
                callback.putValue(adUnitId, queryInfo.getQuery(), queryInfo);
                break;
        }
    }

    @Override
    public final void onFailure(String errorMessage) {
        // The message is written before release() is called, so it is already set when the
        // coordinator is released.
        switch (mode) {
            case 0:
                ((w_2) callback.third).a = errorMessage;
                ((StateHolder) callback.first).release();
                break;
            case 1:
                ((w_2) callback.third).a = errorMessage;
                ((StateHolder) callback.first).release();
                break;
            default:
                ((w_2) callback.third).a = errorMessage;
                ((StateHolder) callback.first).release();
                break;
        }
    }
}
