/*
 * Process-wide registry, per activity, of the ad controllers and dialogs to shut down together.
 * Each add creates the activity's list on first use and appends to it. release(activity) takes
 * both lists out, stops each controller's refresh and dismisses the dialogs still showing. Every
 * method synchronizes on the single instance.
 */
package com.galvivo.adv;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import mirevel.AdController;

/** Keeps the self-hosted ad controllers and dialogs of each activity, to stop and close them when it goes. */
public class AdvManager {

    private static final AdvManager instance = new AdvManager();

    /**
     * Weak keys let an activity that is never released be collected along with its lists.
     */
    private final Map<Activity, List<AdController>> controllers = new WeakHashMap<>();
    private final Map<Activity, List<Dialog>> dialogs = new WeakHashMap<>();

    public static AdvManager getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity, AdController controller) {
        List<AdController> list = controllers.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            controllers.put(activity, list);
        }
        // Duplicates are kept, so a controller added twice is stopped twice.
        list.add(controller);
    }

    public synchronized void add(Activity activity, Dialog dialog) {
        List<Dialog> list = dialogs.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            dialogs.put(activity, list);
        }
        list.add(dialog);
    }

    /** Stops the ad rotation of the activity's controllers and closes its ad dialogs. */
    public synchronized void release(Activity activity) {
        // The lists are removed, so a second release of the same activity finds nothing.
        List<AdController> activityControllers = controllers.remove(activity);
        if (activityControllers != null) {
            for (AdController controller : activityControllers) {
                controller.stopRefresh();
            }
        }
        List<Dialog> activityDialogs = dialogs.remove(activity);
        if (activityDialogs != null) {
            for (Dialog dialog : activityDialogs) {
                // Dialogs already closed are skipped.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }
}
