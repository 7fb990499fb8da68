/*
 * Creates one cache per type on the first request and keeps it in the static caches map, so later
 * calls with the same type return the same instance.
 */
package com.mintegral.msdk.mtgnative.cache;

import com.mintegral.msdk.out.BaseCampaign;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存策略
 */
public final class CacheFactory {

    // KEY:缓存类型
    // VALUE:缓存策略
    public static Map<Integer, BaseCache<String, List<BaseCampaign>>> caches = new HashMap<Integer, BaseCache<String, List<BaseCampaign>>>();

    /**
     * 获取缓存策略
     */
    public static BaseCache<String, List<BaseCampaign>> getCache(int type) {

        if (caches.containsKey(type)) {
            // 存在具体策略
            return caches.get(type);
        } else {

            BaseCache<String, List<BaseCampaign>> cache = null;

            // Types 1 and 2 and every unlisted type get a DatabaseCache for that type. Type 3 gets
            // a TransientCache, 6 a MemoryCache and 7 a SessionCache. Example: getCache(5) builds
            // DatabaseCache(5) once and returns that same object afterwards.
            switch (type) {
                // 具体策略类型
                case 1:

                case 2:
                    cache = new DatabaseCache(type);
                    break;

                case 3:
                    cache = new TransientCache();
                    break;

                case 6:
                    cache = new MemoryCache();
                    break;

                case 7:
                    cache = new SessionCache();
                    break;

                default:
                    cache = new DatabaseCache(type);
                    break;
            }

            // 将策略缓存
            caches.put(type, cache);

            return cache;
        }
    }
}
