/*
 * Re-exports the points-service URLs held by ApiService under the names the screens use; each
 * value is copied when this class is initialized, so a later change to ApiService's fields does
 * not show here.
 */
package app.net;

import app.api.ApiService;

/** The points-service URLs the screens and clients call. */
public class ApiUrls {
    public static final String URL_INTEGRAL_SKU_LIST = ApiService.skuListUrl;
    public static final String URL_INTEGRAL_DETAILS_LIST = ApiService.pointListUrl;
    public static final String userTaskUrl = ApiService.userInfoUrl;
    public static final String confirmExchangeUrl = ApiService.confirmExchangeUrl;
    public static final String verifyCodeUrl = ApiService.pointSmExchangeUrl;
    public static final String exchangeGoodsUrl = ApiService.pointExchangeUrl;
    public static final String taskReportUrl = ApiService.taskReportUrl;
}
