/*
 * Dialog holding one image ad, fed by a private AdController subclass. show() builds the dialog,
 * registers it with AdvManager, gives it to the controller as listener and starts the load. The
 * controller then calls bindAd with the ad and setVisible to open or close the dialog. A tap on
 * the image reports the click and closes the dialog, while the close button and an outside touch
 * only close it.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;

import com.dandanaixc.android.R;
import com.galvivo.adv.AdvManager;
import com.galvivo.adv.model.AdvGroup;
import com.galvivo.adv.model.AdvItemModel;

import java.util.List;

import app.image.ImageLoader;
import mirevel.AdController;
import mirevel.AdvEventListener;

/** The interstitial self-hosted ad of a position (config "config.ad.dialog"): shown only when there is an open ad. */
public class AdvDialog extends Dialog implements AdvEventListener {

    private final Activity activity;
    private final int adPosition;
    /**
     * A controller with refresh turned off that reads the "config.ad.dialog" plan.
     */
    private final DialogAdController controller = new DialogAdController();
    private final ImageView imageView;
    private AdvItemModel item;

    private AdvDialog(Activity activity, int adPosition) {
        super(activity);
        this.activity = activity;
        this.adPosition = adPosition;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_adv);
        imageView = findViewById(R.id.iv_ad);
        // A click is reported only after an ad has been bound; the dialog closes either way.
        imageView.setOnClickListener(v -> {
            if (item != null) {
                controller.reportAdClick(item);
            }
            dismiss();
        });
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        // The transparent window background leaves only the layout's own content visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCanceledOnTouchOutside(true);
    }

    /** Loads the ads of the position and shows the dialog if one is open. */
    public static void show(Activity activity, int adPosition) {
        // No dialog is built for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AdvDialog dialog = new AdvDialog(activity, adPosition);
        // Registered before loading, so AdvManager.release() on that activity can close the
        // dialog.
        AdvManager.getInstance().add(activity, dialog);
        dialog.controller.init(activity, dialog);
        dialog.controller.load();
    }

    @Override
    public void setAdGroups(List<AdvGroup> groups) {
    }

    @Override
    public void setVisible(boolean visible) {
        // A dialog is only shown while the activity is alive, since showing one on a finishing
        // activity can fail.
        if (visible && !isShowing() && !activity.isFinishing()) {
            show();
        } else if (!visible && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void bindAd(int index, AdvItemModel item) {
        // Each bind replaces the item, so a click reports the last ad bound.
        this.item = item;
        ImageLoader.load(imageView, item.getImageUrl());
    }

    @Override
    public int getAdvPosition() {
        return adPosition;
    }

    private static class DialogAdController extends AdController {
        @Override
        protected boolean isRefreshEnabled() {
            // Refresh is off and onRefreshTick() does nothing, so the dialog keeps the ad it
            // loaded.
            return false;
        }

        @Override
        protected String getConfigKey() {
            return "config.ad.dialog";
        }

        @Override
        protected int getPosition() {
            // Asks the controller's adView for the position; AdvDialog answers with the adPosition
            // passed to show().
            return adView.getAdvPosition();
        }

        @Override
        protected void onRefreshTick() {
        }
    }
}
