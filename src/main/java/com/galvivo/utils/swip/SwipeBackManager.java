/*
 * Keeps one SwipeBackHelper per activity in a static stack ordered by attach time, so each
 * helper's predecessor is the one attached just before it. Lookups scan the stack by identity.
 * getHelper attaches on demand, detach removes the entry and clears its activity, and release only
 * forwards the call to the helper.
 */
package com.galvivo.utils.swip;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Stack;

public class SwipeBackManager {

    private static final Stack<SwipeBackHelper> helpers = new Stack<>();

    private static SwipeBackHelper findHelper(Activity activity) {
        if (helpers != null) {
            for (SwipeBackHelper helper : helpers) {
                if (helper.activity == activity) {
                    return helper;
                }
            }
        }
        return null;
    }

    public static SwipeBackHelper getHelper(Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null && activity != null) {
            attach(activity);
            // Looks the helper up again after attach, which pushes a new helper when none exists.
            helper = findHelper(activity);
        }
        return helper;
    }

    public static SwipeBackHelper getPreviousHelper(SwipeBackHelper helper) {
        if (helpers != null) {
            int index = helpers.indexOf(helper);
            // Index 0 has no predecessor, and -1 means the helper is not in the stack; both cases
            // return null.
            if (index > 0) {
                return helpers.get(index - 1);
            }
        }
        return null;
    }

    public static void attach(@NonNull Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper == null) {
            helper = helpers.push(new SwipeBackHelper(activity));
        }
        // Runs on every call, including when a helper for the activity already exists.
        helper.attach();
    }

    public static void detach(Activity activity) {
        if (helpers != null && activity != null) {
            SwipeBackHelper helper = findHelper(activity);
            if (helper != null) {
                helpers.remove(helper);
                // Cleared so the removed helper no longer refers to the activity.
                helper.activity = null;
            }
        }
    }

    public static void release(@NonNull Activity activity) {
        SwipeBackHelper helper = findHelper(activity);
        if (helper != null) {
            helper.release();
        }
    }

}
