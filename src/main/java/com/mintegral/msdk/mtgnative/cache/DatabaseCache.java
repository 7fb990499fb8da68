/*
 * Stores campaigns in the SDK database through CampaignDao, scoped by a string key and the type
 * given at construction. Each row carries a cache state. put deletes the key's state 1 and 2 rows
 * and saves the new list as state 1. load reads state 1 rows and, once they are past the cache
 * expiry, saves them as state 2 and returns null. get reads state 2 rows until the offer expiry
 * and, after that, deletes the key's campaigns. putAd removes a single campaign when a matching
 * row exists.
 */
package com.mintegral.msdk.mtgnative.cache;

import android.text.TextUtils;

import com.mintegral.msdk.base.controller.SdkContext;
import com.mintegral.msdk.base.db.CampaignDao;
import com.mintegral.msdk.base.db.DatabaseHelper;
import com.mintegral.msdk.f.e.session.Campaign;
import com.mintegral.msdk.out.BaseCampaign;
import com.mintegral.msdk.setting.Setting;
import com.mintegral.msdk.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库缓存
 */
public final class DatabaseCache extends BaseCache {

    private CampaignDao database;

    /**
     * The cache type passed to the DAO queries, saves and deletes in this class.
     */
    private int tp;

    public DatabaseCache(int tps) {
        tp = tps;
        database = CampaignDao
                .getInstance(DatabaseHelper.getInstance(SdkContext.getInstance().getContext()));
    }

    @Override
    public void put(Object db, Object data,String defaultUnitId) {
        String key = (String) db;

        List<Campaign> campaigns = (List<Campaign>) data;

        // Only whether a default unit id is present matters; the id itself is never passed to the
        // DAO.
        boolean defaultFlag = !TextUtils.isEmpty(defaultUnitId);

        // An empty key or empty list leaves the stored rows untouched, and the list must not be
        // null.
        if (!TextUtils.isEmpty(key) && campaigns.size() > 0) {

            // 删除旧缓存
            database.deleteByState(key, 1, tp,defaultFlag);

            database.deleteByState(key, 2, tp,defaultFlag);

            for (int i = 0; i < campaigns.size(); i++) {
                Campaign campaign = campaigns.get(i);
                // The caller's campaign objects are themselves set to state 1 before each save.
                campaign.setCacheState(1);
                database.saveCampaign(campaign, key, tp);
            }
        }
    }

    @Override
    public void putAd(String key, BaseCampaign ad,String defaultUnitId) {
        boolean defaultFlag = !TextUtils.isEmpty(defaultUnitId);
        if (ad != null && !TextUtils.isEmpty(key)) {
            try {
                Campaign campaign = (Campaign) ad;
                // A campaign is removed only when one matches its id, request id, key, type and
                // tag. Errors, including an argument that is not a Campaign, are printed and
                // ignored.
                if (database.hasCampaign(campaign.getId(), campaign.getRequestId(), key,
                        campaign.getType(), campaign.getTag(),defaultFlag)) {
                    database.removeCampaign(campaign.getId(), key, campaign.getType(), tp,defaultFlag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object load(Object db, int number) {

        String key = (String) db;

        List<Campaign> campaigns = database.queryCampaigns(key, number, 1, tp);

        // Expired rows are saved back as state 2 rather than deleted, so get can return them while
        // the offer expiry allows.
        if (campaigns == null) {
            return null;
        } else if (isExpired(campaigns, 1)) {
            // 缓存过期
            for (int i = 0; i < campaigns.size(); i++) {
                Campaign campaign = campaigns.get(i);
                campaign.setCacheState(2);
                database.saveCampaign(campaign, key, tp);
            }
            return null;
        } else {
            // Copied into a BaseCampaign list to match the cache's element type.
            List<BaseCampaign> ads = new ArrayList<BaseCampaign>();
            ads.addAll(campaigns);
            return ads;
        }
    }

    @Override
    public Object get(Object db, int number) {

        String key = (String) db;

        List<Campaign> campaigns = database
                .queryCampaigns(key, number, 2, tp);

        if (campaigns == null) {
            // Once state 2 rows pass the offer expiry, the key's campaigns of this type are
            // deleted.
            return null;
        } else if (isExpired(campaigns, 2)) {
            // 缓存过期
            database.deleteCampaigns(key, tp);
            return null;
        } else {
            List<BaseCampaign> ads = new ArrayList<BaseCampaign>();
            ads.addAll(campaigns);
            return ads;
        }
    }

    /**
     * 判断缓存是否已经过期
     */
    private static boolean isExpired(List<Campaign> campaigns, int flag) {

        // Age comes from the first campaign's timestamp only, so the whole batch expires together.
        // Flag 1 uses the cache expiry, flag 2 the offer expiry, and any other flag an expiry of
        // 0. Example: a batch cached 10 minutes ago with a 300 second expiry gives 600000 >
        // 300000, so it is expired. A null or empty list is never expired.
        if (campaigns != null && campaigns.size() > 0) {
            long now = System.currentTimeMillis();
            long cacheTime = campaigns.get(0).getTimestamp();
            long expire = 0L;
            if (flag == 1) {
                expire = getExpireMillis();
            } else if (flag == 2) {
                Setting setting = SettingManager.getInstance().getSetting(
                        SdkContext.getInstance().getAppId());
                if (setting == null) {
                    setting = SettingManager.getInstance().getDefaultSetting();
                }
                expire = setting.getOfferExpireSeconds() * 1000L;
            }

            return now - cacheTime > expire;
        }
        return false;
    }

}
