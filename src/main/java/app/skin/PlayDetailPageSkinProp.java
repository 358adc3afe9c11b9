/*
 * Skin values for the play detail page: danmu on and off icons, collect icons for both states, and
 * share, download, casting and room icons. It also holds danmu input and comment tab, reply and
 * input colors, a comment input icon, the reply nickname color and a divider color, on top of the
 * shared page properties.
 */
package app.skin;

/**
 * 播放详情皮肤属性
 */

public class PlayDetailPageSkinProp extends BasePageSkinProp {
    public String danmuOpenBtnImg;// 弹幕打开按钮图标
    public String danmuCloseBtnImg;// 弹幕关闭按钮图标
    public String collectNormalBtnImg;// 收藏图标
    public String collectSelectBtnImg;// 收藏选中图标
    public String shareBtnImg;// 分享图标
    public String downloadBtnImg;// 下载图标
    public String castingBtnImg;// 投屏图标
    public String roomBtnImg;// 包间图标
    public String danmuInputBgColor;// 弹幕输入框背景色
    public String commentTabNormalBgColor;// 讨论区未选中标签页状态背景色
    public String commentTabSelectBgColor;// 讨论区已选中标签页状态背景色
    public String commentReplyBgColor;// 评论回复对话框背景色
    public String commentInputBgColor;// 评论输入框背景色
    public String commentInputIconImg;// 评论输入框图标
    public String commentReplyNikenameTextColor;// 评论回复标题昵称字体色
    /**
     * This is separate from the inherited pageTitleDividerBgColor.
     */
    public String dividerBgColor;// 分割线颜色

    /**
     * Prints all sixteen fields declared here, in declaration order, and none of the inherited
     * ones.
     */
    @Override
    public String toString() {
        return "PlayDetailPageSkinProp{" +
                "danmu_open_btn_img='" + danmuOpenBtnImg + '\'' +
                ", danmu_close_btn_img='" + danmuCloseBtnImg + '\'' +
                ", collect_normal_btn_img='" + collectNormalBtnImg + '\'' +
                ", collect_select_btn_img='" + collectSelectBtnImg + '\'' +
                ", share_btn_img='" + shareBtnImg + '\'' +
                ", download_btn_img='" + downloadBtnImg + '\'' +
                ", casting_btn_img='" + castingBtnImg + '\'' +
                ", room_btn_img='" + roomBtnImg + '\'' +
                ", danmu_input_bg_color='" + danmuInputBgColor + '\'' +
                ", comment_tab_normal_bg_color='" + commentTabNormalBgColor + '\'' +
                ", comment_tab_select_bg_color='" + commentTabSelectBgColor + '\'' +
                ", comment_reply_bg_color='" + commentReplyBgColor + '\'' +
                ", comment_input_bg_color='" + commentInputBgColor + '\'' +
                ", comment_input_icon_img='" + commentInputIconImg + '\'' +
                ", comment_reply_nikename_text_color='" + commentReplyNikenameTextColor + '\'' +
                ", divider_bg_color='" + dividerBgColor + '\'' +
                '}';
    }
}
