/*
 * Builds Google ad requests that carry the request agent's name and an AdMob extras bundle;
 * buildRequest starts from newRequestBuilder and adds the ad string.
 */
package app.ads.request;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import app.ads.agent.RequestAgentInfo;

public final class AdRequestFactory {
    /**
     * Stays null until assigned, and newRequestBuilder reads agentName from it, so both methods
     * throw NullPointerException before it is set.
     */
    public RequestAgentInfo requestAgent = null;

    public final AdRequest buildRequest(String adString) {
        AdRequest.Builder builder = newRequestBuilder();
        return builder.setAdString(adString).build();
    }

    public final AdRequest.Builder newRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder().setRequestAgent(requestAgent.agentName);
        Bundle extras = new Bundle();
        extras.putString("query_info_type", "requester_type_5");
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder;
    }
}
