/*
 * Skin values for the points page: the points number color, reward card colors and icons, plus the
 * shared page properties.
 */
package app.skin;

/**
 * 积分皮肤属性
 */

public class PointsPageSkinProp extends BasePageSkinProp {
    public String numTextColor;// 积分数量色
    public String rewardCardBtnBgColor;// 奖励卡片按钮背景色
    public String rewardCardBtnTextColor;// 奖励卡片按钮文字色
    public String rewardCardSubTextColor;// 奖励卡片副标题文字颜色
    public String rewardCardBgColor;// 奖励卡片背景
    public String rewardIconImg;// 奖励图标
    public String rewardCardIconImg;// 各个奖励图标
    @Override
    public String toString() {
        // Prints reward_card_icon_img first, then the other fields declared here and the inherited
        // bottom_float_bg_color; rewardCardBgColor is not printed.
        return "PointsPageSkinProp{" +"reward_card_icon_img='" + rewardCardIconImg +
                "'num_text_color='" + numTextColor +
                "'reward_card_btn_bg_color='" + rewardCardBtnBgColor +
                "'reward_card_btn_text_color='" + rewardCardBtnTextColor +
                "'reward_card_sub_text_color='" + rewardCardSubTextColor +
                "'reward_icon_img='" + rewardIconImg +
                "'bottom_float_bg_color='" + bottomFloatBgColor + '\'' +
                '}';
    }
}
