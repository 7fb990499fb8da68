/*
 * Plays one of several callback roles, chosen by kind, which the constructor used sets. The
 * ApiConfig constructor serves onResponse: kind 0 parses a purchase state from JSON and reports it
 * to a PurchaseListener, and any other kind posts work for a promo-code screen. The banner
 * constructor sets kind 2 and builds a handler that a, onAdClicked, onAdHidden and onAdShowSuccess
 * forward to after a null check. The ObservableState constructor sets kind 3 for l(). Each method
 * casts source or handler to the type its own constructor stored, so calling a method meant for
 * another kind can throw ClassCastException.
 */
package ads;

import androidx.activity.i_2;

import app.backup.PromoHolder;
import app.tip.ApiConfig;
import app.ui.ResponseCallback;

import common.ActionBarHelper;

import com.bellatia.calc.ui.activity.InfoActivity;
import com.moloco.sdk.internal.d0_2;
import com.moloco.sdk.internal.publisher.e0_2;
import com.moloco.sdk.internal.publisher.k1_2;
import com.moloco.sdk.internal.publisher.m0_2;
import com.moloco.sdk.internal.services.m_2;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c0_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.z_2;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.g_2;

import flow.MutableValueState;
import flow.ObservableState;
import flow.StartMode;
import flow.ValueState;
import flow.ValueStates;

import flowops.FlowOps;

import kotlin.NoWhenBranchMatchedException;

import org.json.JSONException;
import org.json.JSONObject;

import promo.PromoCodeHandlerActivity;

import promocode.PromoCodeState;

import scope.ScopeHandle;

public final class AdListenerAdapter implements ResponseCallback, k1_2, g_2 {

    /**
     * Read as a PurchaseListener when kind is 0 and as a PromoCodeHandlerActivity for other
     * first-constructor kinds; the banner constructor stores its BannerAdShowListener here and the
     * state constructor its ObservableState.
     */
    public final Object source;
    /**
     * Holds the ApiConfig for the first constructor, the object from m0_2.m for the banner one,
     * and the state from ValueStates.create for the observable one.
     */
    public final Object handler;

    /**
     * The second and third constructors fix this at 2 and 3; the first stores its type argument as
     * given, and onResponse only tests it against 0.
     */
    public final int kind;

    public AdListenerAdapter(ApiConfig config, Object token, int type) {
        kind = type;
        handler = config;
        source = token;
    }

    @Override
    public final void onResponse(int type, int resultCode, String stateName) {
        switch (kind) {
            case 0:
                PurchaseListener callback = (PurchaseListener) source;
                if (callback == null) {
                    return;
                }

                // Only resultCode 20000 counts as success; the parsed purchase state is reported
                // either way.
                boolean success = resultCode == 20000;

                // Stays -1 when stateName is null, is not valid JSON, or lacks a usable
                // purchaseState; parse errors are printed and swallowed so the callback still
                // runs. Example: resultCode 20000 with {"purchaseState":0} gives
                // onPurchaseResult(0, true), while resultCode 500 with "abc" gives
                // onPurchaseResult(-1, false).
                int purchaseState = -1;
                if (stateName != null) {
                    try {
                        JSONObject json = new JSONObject(stateName);
                        if (json.has("purchaseState")) {
                            purchaseState = json.getInt("purchaseState");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                callback.onPurchaseResult(purchaseState, success);
                break;
            default:
                // Walks body.state, its holder and that holder's activity through fixed casts,
                // then passes an i_2 built from body and 27 to post on that activity's handler
                // rather than doing the work inside this callback.
                PromoCodeHandlerActivity body = (PromoCodeHandlerActivity) source;
                if (body == null) {
                    return;
                }
                ((InfoActivity) ((PromoHolder) ((PromoCodeState) body.state).holder).activity).handler.post(new i_2(body, 27));
                return;
        }
    }

    @Override
    public final ValueState l() {
        // Reads source as a ValueState whose value is a d0_2 from the render-ad package; for each
        // of the four known subtypes the result is the l() of that state's a field.
        ValueState value = (ValueState) source;
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d0_2 state = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d0_2) value.getValue();

        ValueState result;
        if (state instanceof z_2) {
            result = ((z_2) state).a.l();
        } else if (state instanceof a0_2) {
            result = ((a0_2) state).a.l();
        } else if (state instanceof b0_2) {
            result = ((b0_2) state).a.l();
        } else if (state instanceof c0_2) {
            result = ((c0_2) state).a.l();
        } else if (state == null) {
            result = (MutableValueState) handler;
        } else {
            // Any other d0_2 subtype throws NoWhenBranchMatchedException, so a new subtype needs
            // its own branch here.
            throw new NoWhenBranchMatchedException();
        }

        return result;
    }


    public AdListenerAdapter(BannerAdShowListener droneFacade, m_2 tool,
                      com.moloco.sdk.internal.services.events.c_2 center, e0_2 left, e0_2 right, AdFormatType kind) {
        // The parameter kind shadows the field: this.kind gets 2, while the adType check below
        // receives the AdFormatType argument.
        this.kind = 2;

        ActionBarHelper.checkNotNull(tool, "appLifecycleTrackerService");
        ActionBarHelper.checkNotNull(center, "customUserEventBuilderService");
        ActionBarHelper.checkNotNull(kind, "adType");
        source = droneFacade;
        // handler is built from all six arguments by m0_2.m; the ad event methods below forward to
        // it.
        handler = m0_2.m(droneFacade, tool, center, left, right, kind);
    }

    public AdListenerAdapter(ObservableState aspect, ScopeHandle helper) {
        // source keeps aspect, which l() later reads as a ValueState.
        kind = 3;
        source = aspect;

        // The value returned by FlowOps.share is not stored; handler instead gets a state from
        // ValueStates.create with e_2.a, and l() returns that state while source's value is null.
        FlowOps.share(FlowOps.transform(new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e_2(2,null), aspect), helper, StartMode.DEFAULT, null);
        handler = ValueStates.create(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.e_2.a);
    }

    /**
     * Each ad event method checks its argument with ActionBarHelper.checkNotNull under the given
     * name, then forwards it to handler cast to k1_2.
     */
    @Override
    public final void a(d0_2 reason) {
        ActionBarHelper.checkNotNull(reason, "internalError");
        ((k1_2) handler).a(reason);
    }

    @Override
    public final void onAdClicked(MolocoAd molocoAd) {
        ActionBarHelper.checkNotNull(molocoAd, "molocoAd");
        ((k1_2) handler).onAdClicked(molocoAd);
    }

    @Override
    public final void onAdHidden(MolocoAd ad) {
        ActionBarHelper.checkNotNull(ad, "molocoAd");
        ((k1_2) handler).onAdHidden(ad);
    }

    @Override
    public final void onAdShowSuccess(MolocoAd ad) {
        ActionBarHelper.checkNotNull(ad, "molocoAd");
        ((k1_2) handler).onAdShowSuccess(ad);
    }

}
