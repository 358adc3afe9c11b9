/*
 * Rank page skin values: tag text and tag button colors on top of the shared page properties;
 * toString prints only these two.
 */
package app.skin;

/**
 * 排行榜皮肤属性
 */

public class RankPageSkinProp extends BasePageSkinProp {
    public String tagTextColor;// 标签字体颜色
    public String tagBtnColor;//标签按钮颜色

    @Override
    public String toString() {
        return "RankPageSkinProp{" +"tag_btn_color='" + tagBtnColor  +'\''+
                "tag_text_color='" + tagTextColor +'\''+ '}';
    }
}
