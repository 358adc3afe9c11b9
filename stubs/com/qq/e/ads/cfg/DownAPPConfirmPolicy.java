// Stand-in for Tencent GDT / Youlianghui (com.qq.e): whether a download ad asks before downloading.
package com.qq.e.ads.cfg;

/** Download confirmation of GDT download ads. */
public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
