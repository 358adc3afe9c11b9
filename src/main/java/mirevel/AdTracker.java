/*
 * Sends analytics events for self-hosted ads through AnalyticsAgent: "adv_show" with the group's
 * config key, ad key and position, and "adv_click" with the item's ad key, position and id. Each
 * value goes through String.valueOf, so a null field is sent as the text "null" rather than being
 * left out.
 */
package mirevel;

import com.galvivo.adv.model.AdvGroup;
import com.galvivo.adv.model.AdvItemModel;

import java.util.HashMap;
import java.util.Map;

import app.tracking.AnalyticsAgent;

/** Reports the impressions and clicks of the self-hosted ads. */
public class AdTracker {

    private static final AdTracker instance = new AdTracker();

    public static AdTracker getInstance() {
        return instance;
    }

    public void onAdShown(AdvGroup group) {
        Map<String, String> params = new HashMap<>();
        params.put("config_key", String.valueOf(group.getConfigKey()));
        params.put("ad_key", String.valueOf(group.getAdKey()));
        params.put("position", String.valueOf(group.getPosition()));
        AnalyticsAgent.getInstance().onEvent("adv_show", params);
    }

    public void onAdClicked(AdvItemModel item) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_key", String.valueOf(item.getAdKey()));
        params.put("position", String.valueOf(item.getAdPosition()));
        params.put("id", String.valueOf(item.getId()));
        AnalyticsAgent.getInstance().onEvent("adv_click", params);
    }
}
