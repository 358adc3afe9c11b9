/*
 * Groups one parsed theme's package name with one property object for each page and one for the
 * tab bar.
 */
package app.skin.config;

import app.skin.DefaultPageSkinProp;
import app.skin.HomePageSkinProp;
import app.skin.MinePageSkinProp;
import app.skin.PlayDetailPageSkinProp;
import app.skin.PointsPageSkinProp;
import app.skin.RankPageSkinProp;
import app.skin.tabbar.TabBarSkinProp;

/** A whole parsed theme: its package and the skin properties of each page. */
public class SkinConfig {
    /**
     * pkg starts as null, while every page property starts as an empty non-null object, so readers
     * can reach any page's properties before a theme fills them.
     */
    public String pkg;
    public DefaultPageSkinProp defaultSkin = new DefaultPageSkinProp();
    public RankPageSkinProp rankSkin = new RankPageSkinProp();
    /**
     * The room page reuses the default page's property type.
     */
    public DefaultPageSkinProp roomSkin = new DefaultPageSkinProp();
    public HomePageSkinProp homeSkin = new HomePageSkinProp();
    public MinePageSkinProp mineSkin = new MinePageSkinProp();
    public PointsPageSkinProp pointsSkin = new PointsPageSkinProp();
    public PlayDetailPageSkinProp detailSkin = new PlayDetailPageSkinProp();
    public TabBarSkinProp tabBarSkin = new TabBarSkinProp();
}
