/*
 * Float slot with refresh on. It uses the same config key as FloatAdController and rotates through
 * the current group's items each tick.
 */
package mirevel;

import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

public class FloatAdResetController extends AdController {

    private int index = 0;

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected String getConfigKey() {
        return "config.ad.float.v2";
    }

    @Override
    protected int getPosition() {
        return adView.getAdvPosition();
    }

    @Override
    protected void onRefreshTick() {
        // The index is a field, so rotation continues across reloads of the group.
        index++;
        if (getCurrentAd() == null) {
            return;
        }
        List<AdvItemModel> items = getCurrentAd().getItems();
        if (items.size() == 1 || items.size() == 0) {
            return;
        }
        // With 4 items, ticks give 1, 2, 3, 0.
        if (index >= items.size()) {
            index = 0;
        }
        adView.bindAd(index, items.get(index));
    }
}
