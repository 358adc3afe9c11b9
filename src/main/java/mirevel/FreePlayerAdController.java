/*
 * Ad slot with refresh off, so startRefresh and stopRefresh return at once and onRefreshTick is
 * empty.
 */
package mirevel;

public class FreePlayerAdController extends AdController {

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected String getConfigKey() {
        return "config.ad.player.free";
    }

    protected int getPosition() {
        return adView.getAdvPosition();
    }

    @Override
    protected void onRefreshTick() {

    }
}
