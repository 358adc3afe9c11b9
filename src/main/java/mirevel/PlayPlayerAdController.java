/*
 * Play-time ad slot with refresh off. startRefresh and stopRefresh return immediately, so no ticks
 * occur.
 */
package mirevel;

public class PlayPlayerAdController extends AdController {

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected String getConfigKey() {
        return "config.ad.player.play.v3";
    }

    protected int getPosition() {
        return adView.getAdvPosition();
    }

    @Override
    protected void onRefreshTick() {

    }
}
