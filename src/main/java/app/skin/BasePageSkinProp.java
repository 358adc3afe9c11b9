/*
 * Holds skin values common to the page skin classes: status bar text mode, background color,
 * gradient and image settings, and colors for titles, text, cards, empty states, buttons, bottom
 * float, top tabs and the title divider. Every value is a raw string; nothing here parses or
 * checks it. Page-specific subclasses add their own fields and override toString, reusing the same
 * snake_case labels for any inherited fields they print.
 */
package app.skin;

/**
 * 页面皮肤公共属性
 */

public class BasePageSkinProp extends theme.SkinProp{
    /**
     * Each field holds whatever string was assigned, and unset fields stay null.
     */
    public String statusbarTextHueMode;// 状态栏文字主色调
    public String pageBgColor;// 页面主背景色
    public String pageBgGradientSwitch;// 页面渐变状态
    public String pageBgGradientStart;// 页面渐变开始色
    public String pageBgGradientEnd;// 页面渐变结束色
    public String pageBgGradientDirection;// 页面渐变方向
    public String pageBgImgurl;// 页面背景图
    public String pageBgAlignMode;// 页面背景图对齐模式
    public String pageBgFillMode;// 页面背景填充模式
    public String maintitleTextColor;// 主标题文字颜色
    public String subtitleTextColor;// 副标题文字颜色
    public String mainTextColor;// 主要文本颜色
    public String subTextColor;// 次要文本颜色
    public String focousTextColor;// 聚焦状态文本颜色
    public String cardBgTextColor;// 卡片文本颜色
    public String cardBgColor;// 图片卡片背景颜色
    public String noDataIconImg;// 暂无内容图标
    public String noDataTextColor;// 暂无内容文字颜色
    public String mainBtnColor;// 主要按钮色
    public String subBtnColor;// 次要按钮色
    public String bottomFloatBgColor;// 底部浮层背景色
    public String headTabSelectTextColor;// 顶部标签选中字体颜色
    public String headTabNormalTextColor;// 顶部标签未选中字体颜色
    public String  pageTitleDividerBgColor;// 页面标题下方分割线

    /**
     * Prints all twenty-four fields declared here in declaration order, under the label
     * DefaultPageSkinProp and snake_case names, each value in single quotes; a null field prints
     * as null.
     */
    @Override
    public String toString() {
        return "DefaultPageSkinProp{" +
                "statusbar_text_hue_mode='" + statusbarTextHueMode + '\'' +
                ", page_bg_color='" + pageBgColor + '\'' +
                ", page_bg_gradient_switch='" + pageBgGradientSwitch + '\'' +
                ", page_bg_gradient_start='" + pageBgGradientStart + '\'' +
                ", page_bg_gradient_end='" + pageBgGradientEnd + '\'' +
                ", page_bg_gradient_direction='" + pageBgGradientDirection + '\'' +
                ", page_bg_imgurl='" + pageBgImgurl + '\'' +
                ", page_bg_align_mode='" + pageBgAlignMode + '\'' +
                ", page_bg_fill_mode='" + pageBgFillMode + '\'' +
                ", maintitle_text_color='" + maintitleTextColor + '\'' +
                ", subtitle_text_color='" + subtitleTextColor + '\'' +
                ", main_text_color='" + mainTextColor + '\'' +
                ", sub_text_color='" + subTextColor + '\'' +
                ", focous_text_color='" + focousTextColor + '\'' +
                ", card_bg_text_color='" + cardBgTextColor + '\'' +
                ", card_bg_color='" + cardBgColor + '\'' +
                ", no_data_icon_img='" + noDataIconImg + '\'' +
                ", no_data_text_color='" + noDataTextColor + '\'' +
                ", main_btn_color='" + mainBtnColor + '\'' +
                ", sub_btn_color='" + subBtnColor + '\'' +
                ", bottom_float_bg_color='" + bottomFloatBgColor + '\'' +
                ", head_tab_select_text_color='" + headTabSelectTextColor + '\'' +
                ", head_tab_normal_text_color='" + headTabNormalTextColor + '\'' +
                ", page_title_divider_bg_color='" + pageTitleDividerBgColor + '\'' +
                '}';
    }
}
