/*
 * Reads the ad placement settings stored under CONFIG_KEY through ConfigManager and exposes them
 * as plain string fields grouped into reward, interstitial and feed placements. load hands
 * ConfigManager an empty AdConfig as the fallback. The group getters create an empty group on
 * first access, so callers can read any placement field without checking the group for null. A
 * field the config omits stays null, and each interval is kept as a string for the caller to
 * parse.
 */
package ads;

import app.utils.ConfigManager;

/**
 * The ad placements of the remote config item "config.ads": the app and splash ids, and the reward, interstitial
 * and feed placement ids (encrypted, see AdIdResolver) with their show intervals in seconds.
 */
public class AdConfig {

    public static final String CONFIG_KEY = "config.ads";

    private String appId;
    private String splashId;
    private RewardIds rewardIds;
    private InterstitialIds interstitialIds;
    private FeedIds feedIds;

    public static AdConfig load() {
        // The new AdConfig passed here is the default ConfigManager returns in place of the stored
        // item.
        return ConfigManager.getInstance().getConfig(CONFIG_KEY, AdConfig.class, new AdConfig());
    }

    public String getAppId() {
        return appId;
    }

    public String getSplashId() {
        return splashId;
    }

    public RewardIds getRewardIds() {
        // A config without this group gets an empty one, cached in the field so later calls return
        // the same object.
        if (rewardIds == null) {
            rewardIds = new RewardIds();
        }
        return rewardIds;
    }

    public InterstitialIds getInterstitialIds() {
        if (interstitialIds == null) {
            interstitialIds = new InterstitialIds();
        }
        return interstitialIds;
    }

    public FeedIds getFeedIds() {
        if (feedIds == null) {
            feedIds = new FeedIds();
        }
        return feedIds;
    }

    /**
     * Each id is paired with an interval of the same prefix; both stay null when the config leaves
     * them out.
     */
    public static class RewardIds {
        public String indexRewardId;
        public String indexRewardInterval;
        public String preRewardId;
        public String preRewardInterval;
        public String preDownloadRewardId;
        public String preDownloadRewardInterval;
        public String pointsRewardId;
        public String pointsRewardInterval;
    }

    /**
     * launchCompleteId and roomId have no interval field, unlike the other interstitial
     * placements.
     */
    public static class InterstitialIds {
        public String homeId;
        public String homeInterval;
        public String launchCompleteId;
        public String appResumeId;
        public String appResumeInterval;
        public String rankingsId;
        public String rankingsInterval;
        public String roomId;
        public String myPageId;
        public String myPageInterval;
        public String searchPageId;
        public String searchPageInterval;
        public String historyPageId;
        public String historyPageInterval;
        public String playbackPageId;
        public String playbackPageInterval;
        public String downloadPageId;
        public String downloadPageInterval;
        public String pauseLandscapeId;
        public String pauseLandscapeInterval;
        public String pauseVerticalId;
        public String pauseVerticalInterval;
    }

    public static class FeedIds {
        public String myPageId;
        public String searchPageId;
        public String searchResultPageId;
        public String historyPageId;
        public String playPageId;
        public String downloadPageId;
    }
}
