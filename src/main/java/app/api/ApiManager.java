/*
 * Keeps one ApiManager in a lazily loaded holder class and hands out the ApiService it gets from
 * the DramaConfig base through getApi.
 */
package app.api;

import v5.DramaConfig;

public class ApiManager extends DramaConfig<ApiService, ApiService, ApiService> {
    private ApiManager() {
    }



    public static ApiService getApi() {
        return ApiManager.getInstance().getService();
    }

    private static class InstanceHolder {
        static ApiManager instance = new ApiManager();
    }

    public static ApiManager getInstance() {
        // The holder already builds the instance on first access, so this block only recreates it
        // if the holder field was set to null.
        if (InstanceHolder.instance == null) {
            synchronized (DramaConfig.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new ApiManager();
                }
            }
        }

        return InstanceHolder.instance;
    }
}
