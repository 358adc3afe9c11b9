/*
 * Pause-time ad slot with refresh off. Only the initial load and show of item 0 ever happen.
 */
package mirevel;

public class PausePlayerAdController extends AdController {

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected String getConfigKey() {
        return "config.ad.player.pause.v2";
    }

    protected int getPosition() {
        return adView.getAdvPosition();
    }

    @Override
    protected void onRefreshTick() {

    }
}
