/*
 * Slides the page underneath sideways as the current page is swiped back. Once setListening
 * registers it on a SwipeBackHelper, progress events move the previous page's content view, which
 * is found through SwipeBackManager, and a reset returns that view to x 0.
 */
package app.swipe;

import android.os.Build;

import com.galvivo.utils.swip.SwipeBackHelper;
import com.galvivo.utils.swip.SwipeBackManager;

public class SwipeTranslator implements SwipeListener {

    public SwipeBackHelper swipeHelper;
    private int maxOffset = 500;

    public SwipeTranslator(SwipeBackHelper swipeHelper) {
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onSwipeProgress(float current, int dragOrientation) {
        if (Build.VERSION.SDK_INT > 11) {
            SwipeBackHelper previousHelper = SwipeBackManager.getPreviousHelper(swipeHelper);
            if(previousHelper != null) {
                // With maxOffset 500, current 0.5 gives -250+40 = -210; from about 0.92 upward the
                // +40 makes the value positive and min clamps it to 0; current 0 gives -460, which
                // the next line overrides with 0.
                previousHelper.getContentView().setX(Math.min(-maxOffset * Math.max(1f - current, 0f) + 40, 0f));
                if (current == 0) {
                    previousHelper.getContentView().setX(0);
                }
            }
        }

    }

    @Override
    public void onSwipeReset() {
        SwipeBackHelper previousHelper = SwipeBackManager.getPreviousHelper(swipeHelper);
        if (Build.VERSION.SDK_INT > 11) {
            if (previousHelper != null)
                previousHelper.getContentView().setX(0);
        }
    }

    @Override
    public void onSwipeFinished() {

    }

    public void setListening(boolean shouldListen) {
        if (shouldListen) {
            swipeHelper.addSwipeListener(this);
        } else
            swipeHelper.removeSwipeListener(this);
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }
}
