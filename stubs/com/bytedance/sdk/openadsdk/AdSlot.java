// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): the description of an ad request.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

/** Which placement to load, and how. */
public class AdSlot {

    private String mCodeId;
    private int mOrientation;
    private int mImgAcceptedWidth;
    private int mImgAcceptedHeight;
    private int mAdCount = 1;
    private MediationAdSlot mMediationAdSlot;

    public String getCodeId() {
        return mCodeId;
    }

    @Override
    public String toString() {
        return "AdSlot{codeId=" + mCodeId + ", orientation=" + mOrientation + ", size=" + mImgAcceptedWidth + "x"
                + mImgAcceptedHeight + ", count=" + mAdCount + ", " + mMediationAdSlot + "}";
    }

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            mSlot.mOrientation = orientation;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImgAcceptedWidth = width;
            mSlot.mImgAcceptedHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            mSlot.mMediationAdSlot = mediationAdSlot;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
