/*
 * Lists ad formats, each with a display label and a string code, e.g. Reward carries code "5" and
 * Splash "3".
 */
package com.cydelio.ads.enity;

public enum AdsType {
    Reward("激励视频", "5"),
    Interstitial("插屏", "4"),
    Full_Interstitial("插全屏", "10"),
    Banner("banner", "2"),
    Native("信息流", "1"),
    Splash("开屏", "3"),
    ;


    public String name;
    public String id;

    AdsType(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
