/*
 * Skin values for the mine page: icon URLs for its setting, scan, message, download, share,
 * collect, feedback and history buttons, the points card background and colors, and the VIP card
 * gradient and icon, on top of the shared page properties. toString covers only the fields
 * declared here.
 */
package app.skin;

/**
 * 我的皮肤属性
 */

public class MinePageSkinProp extends BasePageSkinProp {
    public String settingBtnImgurl;// 设置图标
    public String scanBtnImgurl;// 扫描图标
    public String messageBtnImgurl;// 消息图标
    /**
     * This is this class's own field and is separate from the download icon field of the home page
     * skin.
     */
    public String downloadBtnImgurl;// 下载图标
    public String shareBtnImgurl;// 分享图标
    public String collectBtnImgurl;// 收藏图标
    public String feedbackBtnImgurl;// 反馈图标
    public String pointsCardBgImg;// 积分卡片页背景
    public String nextBtnImg;// 展开按钮图标
    public String mineHistoryBtnImg;//我的->历史图标
    public String pointsCardTitleTextColor;// 积分卡片标题
    public String pointsCardPointsTextColor;// 积分卡片积分数目
    public String pointsCardBtnBgColor;// 积分卡片按钮背景
    public String pointsCardBtnTextColor;// 积分卡片按钮文字
    public String vipBgGradientStart;// 会员卡片背景渐变起始颜色
    public String vipBgGradientEnd;// 会员卡片背景渐变结束颜色
    public String vipIconImg;// 会员卡片图标

    /**
     * Prints all seventeen fields declared here and none inherited; collect is printed before
     * share, the reverse of declaration order.
     */
    @Override
    public String toString() {
        return "MinePageSkinProp{" +
                "setting_btn_imgurl='" + settingBtnImgurl + '\'' +
                ", scan_btn_imgurl='" + scanBtnImgurl + '\'' +
                ", message_btn_imgurl='" + messageBtnImgurl + '\'' +
                ", download_btn_imgurl='" + downloadBtnImgurl + '\'' +
                ", collect_btn_imgurl='" + collectBtnImgurl + '\'' +
                ", share_btn_imgurl='" + shareBtnImgurl + '\'' +
                ", feedback_btn_imgurl='" + feedbackBtnImgurl + '\'' +
                ", points_card_bg_img='" + pointsCardBgImg + '\'' +
                ", next_btn_img='" + nextBtnImg + '\'' +
                ", mine_history_btn_img='" + mineHistoryBtnImg + '\'' +
                ", points_card_title_text_color='" + pointsCardTitleTextColor + '\'' +
                ", points_card_points_text_color='" + pointsCardPointsTextColor + '\'' +
                ", points_card_btn_bg_color='" + pointsCardBtnBgColor + '\'' +
                ", points_card_btn_text_color='" + pointsCardBtnTextColor + '\'' +
                ", vip_bg_gradient_start='" + vipBgGradientStart + '\'' +
                ", vip_bg_gradient_end='" + vipBgGradientEnd + '\'' +
                ", vip_icon_img='" + vipIconImg + '\'' +
                '}';
    }
}
