/*
 * Splash slot with refresh on but an empty tick, so the handler loop only reschedules itself.
 */
package mirevel;

public class SplashAdController extends AdController {

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected String getConfigKey() {
        return "config.ad.splash.v2";
    }

    protected int getPosition() {
        return adView.getAdvPosition();
    }

    @Override
    protected void onRefreshTick() {

    }
}
