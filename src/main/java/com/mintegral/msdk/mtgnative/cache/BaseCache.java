/*
 * Abstract cache of ad campaigns keyed by K. put, putAd and load are left to subclasses, and get
 * returns null unless a subclass overrides it. getExpireMillis turns the cache expiry seconds of
 * the app's Setting into milliseconds, and uses the default Setting when the app has none.
 * getFromMap is the shared lookup for map-backed subclasses, where each key maps to entries from a
 * timestamp to a campaign list.
 */
package com.mintegral.msdk.mtgnative.cache;

import android.text.TextUtils;

import com.mintegral.msdk.base.controller.SdkContext;
import com.mintegral.msdk.out.BaseCampaign;
import com.mintegral.msdk.setting.Setting;
import com.mintegral.msdk.setting.SettingManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存基类 K : 缓存key V: 操作对象
 */
public abstract class BaseCache<K, V> {

    public abstract void put(K k, V v,String defaultUnitId);

    public abstract void putAd(String unitId, BaseCampaign ads,String defaultUnitId);

    public abstract V load(K k, int number);

    /**
     * Returns null by default; DatabaseCache overrides it.
     */
    public V get(K k, int number) {
        return null;
    }

	public static long getExpireMillis() {
		Setting common = SettingManager.getInstance().getSetting(SdkContext
				.getInstance().getAppId());
		if (common == null) {
			common = SettingManager.getInstance().getDefaultSetting();
		}
		// Example: 3600 seconds gives 3600000 ms; the 1000L factor makes the multiplication run in
		// long.
		return common.getCacheExpireSeconds() * 1000L;
	}

    /**
     * Returns null for an empty key, a null map, an unknown key, an expired entry, or when no
     * entry holds campaigns. With number 0 it copies every campaign of the first non-empty entry
     * and removes that entry. With a positive number it returns up to that many campaigns and
     * leaves the entry in place.
     */
    public static List<BaseCampaign> getFromMap(String key,
                                                   Map<String, Map<Long, Object>> entries, int number) {

        if (TextUtils.isEmpty(key)) {
            return null;
        } else if (entries == null) {
            return null;
        } else if (!entries.containsKey(key)) {
            return null;
        } else {
            Map<Long, Object> map = entries.get(key);

            if (map != null && map.size() > 0) {
                Iterator<Map.Entry<Long, Object>> iterator = map.entrySet()
                        .iterator();
                // 时间和缓存数据
                long timestamp;
                List<BaseCampaign> ads;

                while (iterator.hasNext()) {
                    // 获得数据
                    Map.Entry<Long, Object> entry = iterator.next();
                    timestamp = entry.getKey();
                    // 缓存过期
                    if (System.currentTimeMillis() - timestamp > getExpireMillis()) {
                        iterator.remove();

                        return null;
                    } else {
                        ads = (List<BaseCampaign>) entry.getValue();

                        if (ads != null && ads.size() > 0) {
                            // Example: with 5 stored, number 3 returns the first 3 as a subList
                            // view of the stored list, while number 0 returns a separate copy of
                            // all 5.
                            if (number == 0) {
                                // 全部拿出

                                List<BaseCampaign> rets = new ArrayList<BaseCampaign>();
                                rets.addAll(ads);
                                iterator.remove();

                                return rets;
                            } else {
                                // 拿出部分
                                return ads.subList(0, Math.min(ads.size(), number));
                            }
                        }
                    }
                }
            }

            return null;
        }
    }
}
