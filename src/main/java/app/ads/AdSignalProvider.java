/*
 * Starts GMA signal generation for a placement. requestSignal builds an empty AdRequest and wraps
 * the coordinator, queryManager and buyer in a MultiTaskHandler tagged 21, inside an
 * AdQueryCallback with mode 0. It then maps the AdType to a GMA AdFormat and calls
 * QueryInfo.generate, whose result arrives later in AdQueryCallback. The variant without a
 * placement id makes no request: it writes an unsupported-operation message into buyer.a and
 * releases the coordinator at once.
 */
package app.ads;

import android.content.Context;

import com.google.android.exoplayer2.ui.w_2;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import app.calc.action.StateHolder;
import app.calc.prefs.MultiTaskHandler;
import query.QueryManager;
import scar.ActionBarHelper;
import types.AdType;

public final class AdSignalProvider extends ActionBarHelper {

    /**
     * Read each time requestSignal runs and passed into the handler as it stands, so it should be
     * assigned before signals are requested.
     */
    public QueryManager queryManager;

    @Override
    public final void requestSignal(Context context, String placementId, AdType format, StateHolder coordinator, w_2 buyer) {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdQueryCallback queryInfoGenerationCallback = new AdQueryCallback(placementId, new MultiTaskHandler(21, coordinator, queryManager, buyer), 0);

        AdFormat googleFormat;
        // Relies on AdType's declaration order: ordinal 0 gives INTERSTITIAL, 1 gives REWARDED,
        // and any other ordinal, for example 2, falls back to BANNER.
        switch (format.ordinal()) {
            case 0:
                googleFormat = AdFormat.INTERSTITIAL;
                break;

            case 1:
                googleFormat = AdFormat.REWARDED;
                break;

            default:
                googleFormat = AdFormat.BANNER;
                break;
        }

        QueryInfo.generate(context, googleFormat, adRequest, queryInfoGenerationCallback);
    }

    @Override
    public final void requestSignalWithoutPlacementId(Context context, AdType format, StateHolder coordinator, w_2 buyer) {
        buyer.a = String.format("Operation Not supported: %s.", "GMA v2000 - SCAR signal retrieval without a placementId not relevant");
        coordinator.release();

    }
}
