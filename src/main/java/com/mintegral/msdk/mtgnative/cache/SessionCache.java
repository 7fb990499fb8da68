/*
 * Session cache whose put and putAd ignore their arguments. load reads from a static map shared by
 * every instance, using the expiry and count rules of BaseCache.getFromMap.
 */
package com.mintegral.msdk.mtgnative.cache;

import com.mintegral.msdk.out.BaseCampaign;

import java.util.HashMap;
import java.util.Map;

public final class SessionCache extends BaseCache {

    private static Map<String, Map<Long, Object>> entries = new HashMap<String, Map<Long, Object>>();

    @Override
    public void put(Object key, Object object,String defaultUnitId) {
    }

    @Override
    public void putAd(String array, BaseCampaign object,String defaultUnitId) {

    }

    @Override
    public Object load(Object array, int number) {

        // The key must be a String; an empty key returns null.
        return getFromMap((String) array, entries, number);
    }

}
