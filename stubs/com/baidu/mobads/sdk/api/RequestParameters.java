// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): request options of a Baidu ad, passed as a mediation extra.
package com.baidu.mobads.sdk.api;

/** Options of a Baidu ad request. */
public class RequestParameters {

    private final int mDownloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        mDownloadAppConfirmPolicy = builder.mDownloadAppConfirmPolicy;
    }

    @Override
    public String toString() {
        return "RequestParameters{downloadAppConfirmPolicy=" + mDownloadAppConfirmPolicy + "}";
    }

    public static class Builder {

        private int mDownloadAppConfirmPolicy = 1;

        public Builder downloadAppConfirmPolicy(int policy) {
            mDownloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
