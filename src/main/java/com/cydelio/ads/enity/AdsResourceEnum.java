/*
 * Describes each ad placement as a constant carrying a numeric id, an AdsType, a short label, an
 * Android string resource for the placement and the ad network's display name. Ids are blocked by
 * network in thousands, 1000s for CSJ up to 9000s for QM; in each block the reward entry ends in 1
 * and the interstitial in 2, and CSJ adds entries ending in 3 to 5.
 */
package com.cydelio.ads.enity;

import com.cydelio.ads.R;

public enum AdsResourceEnum {
    CSJ_REWARD(1001, AdsType.Reward, "CSJ-激励", R.string.csj_reward_placement, "穿山甲"),
    CSJ_INTERSTITIAL(1002, AdsType.Interstitial, "CSJ-插屏", R.string.csj_interstitial_placement, "穿山甲"),
    CSJ_SPLASH(1003, AdsType.Interstitial, "CSJ-开屏", R.string.csj_splash_placement, "穿山甲"),
    CSJ_FEED(1004, AdsType.Interstitial, "CSJ-信息流", R.string.csj_feed_placement, "穿山甲"),
    CSJ_BANNER(1005, AdsType.Interstitial, "CSJ-Banner", R.string.csj_banner_placement, "穿山甲"),
    KS_REWARD(2001, AdsType.Reward, "KS-激励", R.string.ks_reward_placement, "快手"),
    KS_INTERSTITIAL(2002, AdsType.Interstitial, "KS-插屏", R.string.ks_interstitial_placement, "快手"),
    //优量汇 YLH
    YLH_REWARD(3001, AdsType.Reward, "YLH-激励", R.string.ylh_reward_placement, "优量汇"),
    YLH_INTERSTITIAL(3002, AdsType.Interstitial, "YLH-插屏", R.string.ylh_interstitial_placement, "优量汇"),
    //百度 BD
    BD_REWARD(4001, AdsType.Reward, "BD-激励", R.string.bd_reward_placement, "百度"),
    BD_INTERSTITIAL(4002, AdsType.Interstitial, "BD-插屏", R.string.bd_interstitial_placement, "百度"),
    //oppo OPPO
    OPPO_REWARD(5001, AdsType.Reward, "OPPO-激励", R.string.oppo_reward_placement, "OPPO"),
    OPPO_INTERSTITIAL(5002, AdsType.Interstitial, "OPPO-插屏", R.string.oppo_interstitial_placement, "OPPO"),
    //TAPTAP TAP
    TAP_REWARD(6001, AdsType.Reward, "TAP-激励", R.string.tap_reward_placement, "TAPTAP"),
    TAP_INTERSTITIAL(6002, AdsType.Interstitial, "TAP-插屏", R.string.tap_interstitial_placement, "TAPTAP"),
    //AdScope ADS
    ADS_REWARD(7001, AdsType.Reward, "ADS-激励", R.string.ads_reward_placement, "AdScope"),
    ADS_INTERSTITIAL(7002, AdsType.Interstitial, "ADS-插屏", R.string.ads_interstitial_placement, "AdScope"),
    //Mintegral MTG
    MTG_REWARD(8001, AdsType.Reward, "MTG-激励", R.string.mtg_reward_placement, "Mintegral"),
    MTG_INTERSTITIAL(8002, AdsType.Interstitial, "MTG-插屏", R.string.mtg_interstitial_placement, "Mintegral"),
    //趣盟 QM
    QM_REWARD(9001, AdsType.Reward, "QM-激励", R.string.qm_reward_placement, "趣盟"),
    QM_INTERSTITIAL(9002, AdsType.Interstitial, "QM-插屏", R.string.qm_interstitial_placement, "趣盟");

    public String ad_name;
    public AdsType adsType;
    /**
     * Unique per constant; for example QM_INTERSTITIAL is 9002, network block 9000 plus 2 for its
     * interstitial slot.
     */
    public int ads_Id;
    /**
     * An R.string id, not the placement text itself; turning it into the string needs an Android
     * Context or Resources.
     */
    public int ad_placement_res_id;
    public String ad_source;

    /**
     * Arguments arrive in the order id, type, label, resource, source, which differs from the
     * field order above, so new constants must follow the parameter order.
     */
    AdsResourceEnum(int ads_id, AdsType adsType, String ad_name, int ad_placement_res_id, String ad_source) {
        this.ad_name = ad_name;
        this.adsType = adsType;
        this.ads_Id = ads_id;
        this.ad_placement_res_id = ad_placement_res_id;
        this.ad_source = ad_source;
    }
}
