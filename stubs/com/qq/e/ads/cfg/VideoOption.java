// Stand-in for Tencent GDT / Youlianghui (com.qq.e): video playback options of a GDT ad, passed as a mediation extra.
package com.qq.e.ads.cfg;

/** Whether a GDT video ad starts muted, and when it plays by itself. */
public class VideoOption {

    private final boolean mAutoPlayMuted;
    private final int mAutoPlayPolicy;

    private VideoOption(Builder builder) {
        mAutoPlayMuted = builder.mAutoPlayMuted;
        mAutoPlayPolicy = builder.mAutoPlayPolicy;
    }

    @Override
    public String toString() {
        return "VideoOption{autoPlayMuted=" + mAutoPlayMuted + ", autoPlayPolicy=" + mAutoPlayPolicy + "}";
    }

    public static class Builder {

        private boolean mAutoPlayMuted = true;
        private int mAutoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) {
            mAutoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            mAutoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
