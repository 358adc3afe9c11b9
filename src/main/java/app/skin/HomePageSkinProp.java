/*
 * Home page skin values: the shared page properties plus search, history and download icon URLs,
 * an immersive top gradient switch, the category float text color and search colors. toString
 * mixes its own fields with only part of the inherited ones.
 */
package app.skin;

/**
 * 主页皮肤属性
 */

public class HomePageSkinProp extends BasePageSkinProp {
    public String searchBtnImgurl;// 搜索图标
    public String historyBtnImgurl;// 历史图标
    public String downloadBtnImgurl;// 下载图标
    public String immersiveGradientSwitch;// 顶部沉浸式渐变背景开关
    public String categoryFloatTextColor;// 分类浮层文字颜色
    public String searchTextColor;// 搜索提示文字颜色
    public String topSearchBgColor;//主页面顶部搜索框背景色

    /**
     * Prints the three icon fields, then the inherited fields from the status bar mode through the
     * card text color, then the other home fields. The inherited card background, no-data, button,
     * bottom float, tab and divider fields are not printed.
     */
    @Override
    public String toString() {
        return "HomePageSkinProp{" +
                "search_btn_imgurl='" + searchBtnImgurl + '\'' +
                ", history_btn_imgurl='" + historyBtnImgurl + '\'' +
                ", download_btn_imgurl='" + downloadBtnImgurl + '\'' +
                ", statusbar_text_hue_mode='" + statusbarTextHueMode + '\'' +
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
                ", immersive_gradient_switch='" + immersiveGradientSwitch + '\'' +
                ", category_float_text_color='" + categoryFloatTextColor + '\'' +
                ", search_text_color='" + searchTextColor + '\'' +
                ", top_search_bg_color='" + topSearchBgColor + '\'' +
                '}';
    }
}
