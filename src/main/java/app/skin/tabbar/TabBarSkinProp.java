/*
 * Holds the tab-bar skin values as strings: a background colour, two text colours, and a normal
 * and a selected image for each of the five tabs.
 */
package app.skin.tabbar;

/**
 * 底部标签栏皮肤属性
 */
public class TabBarSkinProp extends theme.SkinProp {
    public String pageBgColor;
    public String normalTextColor;
    public String selectTextColor;
    public String homeNormalBtnImg;
    public String homeSelectBtnImg;
    public String discoverNormalBtnImg;
    public String discoverSelectBtnImg;
    public String rankNormalBtnImg;
    public String rankSelectBtnImg;
    public String roomNormalBtnImg;
    public String roomSelectBtnImg;
    public String mineNormalBtnImg;
    public String mineSelectBtnImg;
}
