// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): the SDK's start settings.
package com.bytedance.sdk.openadsdk;

/** The app id and options the SDK is started with. */
public final class TTAdConfig {

    private String mAppId;
    private String mAppName;
    private String mData;

    public String getAppId() {
        return mAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getData() {
        return mData;
    }

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mConfig.mAppName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        /** Extra settings, a JSON text. */
        public Builder data(String data) {
            mConfig.mData = data;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
