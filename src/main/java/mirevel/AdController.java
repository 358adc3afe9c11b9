/*
 * Base for ad slots. init stores the view and creates a message handler. loadAds filters ad groups
 * for the subclass's config key and position, shows the first matching group's first item, and may
 * start a timed refresh loop. Each loop step calls the subclass's onRefreshTick and then
 * reschedules itself. Subclasses supply the config key, the position and whether refresh runs.
 */
package mirevel;

import android.content.Context;
import android.os.Message;

import com.galvivo.adv.model.AdvGroup;
import com.galvivo.adv.model.AdvItemModel;

import java.util.ArrayList;
import java.util.List;

import thread.util.MessageHandler;

public abstract class AdController implements MessageHandler.MessageCallback {
    private MessageHandler handler;

    protected Context context;
    protected AdvEventListener adView;

    private List<AdvGroup> adItems;
    private AdvGroup currentAd = null;

    /**
     * Message code that tags refresh ticks. Only messages with this code are handled and removed.
     */
    private int refreshWhat = 1001;

    /**
     * Keeps groups at the given position that are open. Each kept group is changed in place: it
     * gets this controller's config key, and its items are cut down to open ones whose device is
     * not 2, each stamped with the position and the group's ad key. Groups left with no items are
     * dropped.
     */
    private List<AdvGroup> filterAds(List<AdvGroup> ads, int position) {
        List<AdvGroup> groups = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).getPosition() == position && ads.get(i).isOpen()) {
                AdvGroup group = ads.get(i);
                group.setConfigKey(getConfigKey());
                if (group.getItems() == null || group.getItems().isEmpty()) continue;
                List<AdvItemModel> items = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    if (group.getItems().get(j).isAdOpen() && group.getItems().get(j).getAdDevice() != 2) {
                        group.getItems().get(j).setAdPosition(position);
                        group.getItems().get(j).setAdKey(group.getAdKey());
                        items.add(group.getItems().get(j));
                    }
                }
                // Replaces the group's list even when it ends up empty. The group is then skipped
                // but stays changed in the source list.
                group.setItems(items);
                if (items.isEmpty()) continue;
                groups.add(group);
            }
        }
        return groups;
    }

    private boolean hasNoOpenAd(AdvGroup group) {
        if (group == null || group.getItems() == null)
            return true;
        for (int j = 0; j < group.getItems().size(); j++) {
            if (group.getItems().get(j).isAdOpen()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Must run before load or startRefresh, because the handler used by the refresh loop is
     * created here.
     */
    public void init(Context context, AdvEventListener adView) {
        this.context = context;
        this.adView = adView;
        handler = new MessageHandler(this);
    }

    protected abstract boolean isRefreshEnabled();

    protected abstract String getConfigKey();

    protected abstract int getPosition();

    public AdvGroup getCurrentAd() {
        return currentAd;
    }

    public void load() {
        loadAds(new ArrayList<>());
    }

    @Override
    public void handleMessage(Message msg) {
        // Loop step: with refreshInterval 5, the next tick is posted 5 * 1000 = 5000 ms later. The
        // loop continues until stopRefresh removes it.
        if (msg.what == refreshWhat) {
            onRefreshTick();
            handler.sendEmptyMessageDelayed(refreshWhat, currentAd.getRefreshInterval() * 1000);
        }
    }

    /**
     * An empty or null argument falls back to the groups stored under getConfigKey. If there are
     * still none, the ad is hidden.
     */
    public void loadAds(List<AdvGroup> ads) {
        if (ads == null || ads.isEmpty()) {
            ads = AdConfigStore.getAdGroups(getConfigKey());
        }
        if (ads != null && !ads.isEmpty()) {
            this.adItems = ads;
        } else {
            hideAd();
            return;
        }
        List<AdvGroup> plans = filterAds(adItems, getPosition());
        if (!plans.isEmpty()) {
            // The first matching group wins. When nothing matches, currentAd keeps whatever an
            // earlier load set.
            currentAd = plans.get(0);
            adView.setAdGroups(plans);
        }
        if (currentAd == null || currentAd.getItems() == null || currentAd.getItems().isEmpty()) {
            hideAd();
            return;
        }
        if (hasNoOpenAd(currentAd)) {
            hideAd();
            return;
        }
        showAd(currentAd);
    }

    protected void hideAd() {
        if (adView != null)
            adView.setVisible(false);
    }

    protected void showAd(AdvGroup group) {
        // Runs before the view check, so the refresh loop can start even when adView is null.
        startRefresh();
        if (adView != null) {
            adView.setVisible(true);
            // Always starts with item 0. Ticks move on from there.
            adView.bindAd(0, group.getItems().get(0));
            AdTracker.getInstance().onAdShown(group);
        }
    }

    public void reportAdClick(AdvItemModel ad) {
        AdClickHandler.onAdClick(context, ad);
    }

    protected abstract void onRefreshTick();

    /**
     * Does nothing when refresh is off, no group is current, the group has no items, or the
     * interval is zero or less.
     */
    public void startRefresh() {
        if (!isRefreshEnabled())
            return;
        if (currentAd == null || currentAd.getItems() == null || currentAd.getItems().isEmpty()
                || currentAd.getRefreshInterval() <= 0) {
            return;
        }
        // Clears any pending tick first, so that two loops never run at once.
        stopRefresh();
        handler.sendEmptyMessage(refreshWhat);
    }

    public void stopRefresh() {
        if (!isRefreshEnabled())
            return;
        handler.removeMessages(refreshWhat);
    }
}
