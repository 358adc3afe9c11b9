/*
 * Forwards analytics events to the Umeng MobclickAgent through one shared instance. Nothing is
 * sent unless FeatureSwitch.enabled is set, and each sent event is echoed to the debug log.
 */
package app.tracking;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import app.utils.AppContext;
import app.utils.FeatureSwitch;
import app.log.Logger;

public class AnalyticsAgent {

    public static AnalyticsAgent getInstance() {
        return SingletonHolder.instance;
    }

    public void onEvent(String eventId, Map<String, String> maps) {
        if (FeatureSwitch.enabled) {
            MobclickAgent.onEvent(AppContext.context, eventId, maps);
            if (Logger.isDebugEnabled()) {
                Logger.debug("onEvent " + eventId, maps);
            }
        }
    }

    // For lazy holder idiom singleton
    private static class SingletonHolder {
        /**
         * Built on the first getInstance call, because the holder class is initialized only when
         * first touched; JVM class initialization runs this once even under concurrent calls.
         */
        static AnalyticsAgent instance = new AnalyticsAgent();
    }
}
