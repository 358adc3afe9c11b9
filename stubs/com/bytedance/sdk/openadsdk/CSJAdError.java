// Stand-in for Pangle/CSJ (com.bytedance.sdk.openadsdk): an ad error.
package com.bytedance.sdk.openadsdk;

/** An error code and message of a failed ad. */
public abstract class CSJAdError {

    public abstract int getCode();

    public abstract String getMsg();
}
