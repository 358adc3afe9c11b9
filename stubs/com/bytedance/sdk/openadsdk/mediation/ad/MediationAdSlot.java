// Stand-in for Pangle/CSJ GroMore mediation (com.bytedance.sdk.openadsdk.mediation): mediation settings of a request.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

/** Sound and bidding settings, and extras passed to the mediated networks. */
public class MediationAdSlot {

    private boolean mMuted;
    private float mVolume = 1f;
    private boolean mBidNotify;
    private final Map<String, Object> mExtraObject = new HashMap<>();

    @Override
    public String toString() {
        return "MediationAdSlot{muted=" + mMuted + ", volume=" + mVolume + ", bidNotify=" + mBidNotify + ", extras=" + mExtraObject + "}";
    }

    public static class Builder {

        private final MediationAdSlot mSlot = new MediationAdSlot();

        public Builder setMuted(boolean muted) {
            mSlot.mMuted = muted;
            return this;
        }

        public Builder setVolume(float volume) {
            mSlot.mVolume = volume;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            mSlot.mBidNotify = bidNotify;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            mSlot.mExtraObject.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return mSlot;
        }
    }
}
