/*
 * Hosts one video player that floats over a list item. The video container is added to the list's
 * parent and translated so it covers an anchor view inside a RecyclerView item. The container
 * moves between three parents: the list parent, the activity content view in landscape, and a
 * fullscreen parent. Each move sets the controller type, 1 in the list and 0 elsewhere. Scroll and
 * adapter callbacks keep the float aligned and call releaseFloat when the anchor leaves view or
 * the list starts showing a different URL.
 */
package com.galvivo.player.list_video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseFragment;
import com.galvivo.player.R;

import com.galvivo.player.list_video.FloatManager;
import com.galvivo.player.list_video.FloatController;
import com.galvivo.player.list_video.FloatHelper;
import com.galvivo.player.list_video.FloatPlayInfo;
import app.log.Logger;

public class ListFloatVideoFragment extends BaseFragment {

    private BaseSampleVideoPlayer player;
    private ViewGroup videoContainer;
    private ViewGroup listParent;
    private ViewGroup contentParent;
    private ViewGroup fullscreenParent;
    private View anchorView;
    private View anchorChild;
    private View targetView;
    private RecyclerView listView;
    private FloatPlayInfo floatInfo;
    private FloatController floatController;
    /**
     * The system UI flags captured in initViews, which setFullscreen(false) restores when leaving
     * fullscreen.
     */
    private int savedUiVisibility;
    /**
     * The anchor bounds relative to the list parent. updateFloatPosition fills them and
     * moveToListParent reads them for translation and size; all four values are 0 until the first
     * update.
     */
    private RectF anchorRect = new RectF();
    /**
     * The parent the container had before moving to the content view. In portrait,
     * onConfigurationChanged uses it to decide where to return.
     */
    private ViewParent lastParent;
    private ViewMoveAnimator mover;

    private Object extra;
    /**
     * Makes sure the scroll listener and adapter observer are added only once, on the first attach
     * that finds a list, so callbacks are never registered twice.
     */
    private boolean firstAttach = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateFloatPosition();
        }
    };
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // The check is posted so it runs after the list has applied its change. It releases
            // the float only when a float exists, the player has a URL, and that URL differs from
            // the float's URI, so a change that keeps the same item playing leaves playback
            // running.
            listView.post(new Runnable() {
                @Override
                public void run() {

                    if (floatInfo != null && !TextUtils.isEmpty(player.getCurrentPlayUrl()) && !TextUtils.equals(floatInfo.getFloatPlayUri().toString(), player.getCurrentPlayUrl())) {
                        releaseFloat();
                    }
                }
            });
        }
    };

    /**
     * Entering fullscreen sets window flags and immersive system UI. Leaving clears those flags
     * and restores the UI visibility saved in initViews rather than a fixed value.
     */
    private void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE);

        } else {
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
    }


    /**
     * Builds MATCH_PARENT params (-1, -1) using the parent's own LayoutParams type so the parent
     * accepts them. Any other parent gets plain ViewGroup params. Callers may overwrite width and
     * height afterwards.
     */
    private ViewGroup.LayoutParams createLayoutParams(View parent) {
        if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(-1, -1);
        } else if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(-1, -1);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(-1, -1);
        } else if (parent instanceof RecyclerView) {
            return new RecyclerView.LayoutParams(-1, -1);
        } else {
            return new ViewGroup.LayoutParams(-1, -1);
        }
    }


    /**
     * When the controller type is 2, releaseFloat does nothing. getController must not return null
     * at this point.
     */
    private boolean isControllerType2() {
        return player.getController().getControllerType() == 2;
    }

    private boolean isInContentParent() {
        return videoContainer.getParent() == contentParent;
    }

    private boolean isInFullscreenParent() {
        return videoContainer.getParent() == fullscreenParent;
    }

    private boolean isInListParent() {
        return videoContainer.getParent() == listParent;
    }

    private void detachFromParent() {
        // FloatManager is released on every parent move, because every move detaches through this
        // method.
        FloatManager.getInstance().release();
        if (videoContainer.getParent() != null) {
            ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        }
    }


    public void updateFloatPosition() {
        // Only applies while the container is over the list. In the content or fullscreen parent
        // the call returns without doing anything.
        if (!isInListParent()) {
            return;
        }
        if (anchorView == null || videoContainer == null || anchorChild == null) {

            releaseFloat();
            return;
        }
        // Visibility of the item is checked before any geometry is computed, so a scrolled-off
        // item is released without being repositioned.
        if (!FloatHelper.getInstance().isItemVisible(listView, anchorChild)) {
            releaseFloat();
            return;
        }
        int[] parentLocation = new int[2];
        int[] anchorLocation = new int[2];
        anchorChild.getLocationInWindow(parentLocation);
        anchorView.getLocationInWindow(anchorLocation);
        // The anchor's position is the item's position and translation plus the anchor's window
        // offset inside the item. Example: item y is 300 with no translation, anchor window y is
        // 540 and item window y is 500, so top = 300 + 540 - 500 = 340.
        anchorRect.left = anchorChild.getX() + anchorChild.getTranslationX() + anchorLocation[0] - parentLocation[0];
        anchorRect.top = anchorChild.getY() + anchorChild.getTranslationY() + anchorLocation[1] - parentLocation[1];
        anchorRect.right = anchorRect.left + anchorView.getWidth();
        anchorRect.bottom = anchorRect.top + anchorView.getHeight();
        // After the container is moved to the new bounds, the float is released if the container
        // itself is no longer visible in the list.
        moveToListParent();
        boolean visible = FloatHelper.getInstance().isViewVisible(listView, videoContainer);
        if (!visible) {
            Logger.debug("不可见");
            releaseFloat();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_float_video;
    }

    @Override
    protected void initViews() {
        mover = new ViewMoveAnimator(getActivity());
        // The animator is created disabled, so animateToOrigin returns without animating and
        // without calling its end callback.
        mover.setRestoreEnabled(false);
        mover.setEnabled(false);
        videoContainer = getView().findViewById(R.id.video_container);
        // The fragment view's own parent is the list parent, so the float is drawn over the list
        // inside that parent.
        listParent = (ViewGroup) getView().getParent();
        contentParent = getActivityContentView();
        // Captured once here, before any fullscreen change, so setFullscreen(false) can restore it
        // later.
        savedUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();

        player = new BaseSampleVideoPlayer(getActivity());
        videoContainer.addView(player, new ViewGroup.LayoutParams(-1, -1));
        // The player starts hidden inside the container. showPlayer makes it visible on attach or
        // on a move.
        player.setVisibility(View.GONE);
    }

    public void restoreToList() {
        // Whether the container was fullscreen is recorded before moving, because moveToListParent
        // changes the parent. The container then returns to the list, the float controller is
        // hidden, and attachToView recomputes the anchor from targetView.
        final boolean isInFullscreenParent = this.isInFullscreenParent();
        videoContainer.getY();
        FloatManager.getInstance().release();
        moveToListParent();
        if (floatController != null) {
            floatController.setVisible(View.GONE);
        }
        attachToView(this.targetView);
        if (isInFullscreenParent) {
            // Only a return from fullscreen posts the animation back to the origin, and
            // moveToListParent runs again when that animation ends.
            videoContainer.post(new Runnable() {
                @Override
                public void run() {
                    mover.animateToOrigin(videoContainer, new ViewMoveAnimator.EndCallback() {
                        @Override
                        public void onFinished() {
                            moveToListParent();
                        }
                    });
                }
            });
        }

    }

    protected ViewGroup getActivityContentView() {
        // Returns the first child of android.R.id.content, which is the root of the activity's own
        // layout.
        return (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
    }

    public Object getExtra() {
        return extra;
    }

    public View getCoverContainer() {
        return player.getForegroundMaskView();
    }

    public BaseSampleVideoPlayer getPlayer() {
        return player;
    }



    /**
     * Does nothing while the player is hidden or the controller type is 2. Otherwise it stops
     * playback, clears the anchor state so updateFloatPosition has no target, and resets and hides
     * the player. The container stays in its current parent.
     */
    public void releaseFloat() {
        if (player.getVisibility() != View.GONE && !isControllerType2()) {
            stop();
            floatInfo = null;
            anchorView = null;
            anchorChild = null;
            player.reset();
            player.setVisibility(View.GONE);
            Logger.debug("停止播放");

        }

    }

    /**
     * Returns true when the press was handled. In the content view it only requests portrait
     * orientation; the move back happens later in onConfigurationChanged.
     */
    public boolean onBackPressed() {
        if (isInContentParent()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (isInFullscreenParent()) {
            restoreToList();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the container moves to the content view in fullscreen. In portrait it
        // returns to lastParent: either the list, where reattaching is posted so the list has laid
        // out first, or the fullscreen parent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreen(true);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            moveToContentParent();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullscreen(false);
            if (this.lastParent == this.listParent) {
                moveToListParent();
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // listView stays null if no attach has found a list. In that case the
                        // float is released instead of reattached.
                        if (listView!=null){
                            attachToView(targetView);
                        }else {
                            releaseFloat();
                        }
                    }
                });
            }
            if (this.fullscreenParent != null && this.lastParent == this.fullscreenParent) {
                moveToFullscreenParent();
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops only a float over the list. Playback in the content or
        // fullscreen parent is left alone.
        if (isInListParent()) {
            releaseFloat();
        }
    }

    public void setActive(boolean visible) {
        if (!visible) {
            releaseFloat();
        }
    }

    public void playUri(Uri uri) {
        // Requires an attached float. A null uri means play the float's own URI. In both cases
        // playback is skipped if the player already plays that URL, but the controller is still
        // switched to type 1.
        if (floatInfo == null) {
            return;
        }
        String url = null;
        if (uri == null && !TextUtils.equals(player.getCurrentPlayUrl(), floatInfo.getFloatPlayUri().toString())) {
            url = floatInfo != null ? floatInfo.getFloatPlayUri().toString() : null;
        } else if (uri != null && !TextUtils.equals(player.getCurrentPlayUrl(), uri.toString())) {
            url = uri.toString();
        }
        if (player.getController() == null || player.getController().getControllerType() != 1) {
            player.setupController(1);

        }
        if (!TextUtils.isEmpty(url)) {
            player.startPlayback(url);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            releaseFloat();
        }

    }

    public void stop() {
        player.stop();
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * If no float info is found, only targetView and floatInfo change before the method returns.
     * Otherwise it looks up the anchor, its item view and the RecyclerView, then shows and
     * positions the player. moveToListParent must run before updateFloatPosition, because
     * updateFloatPosition returns early unless the container is already in the list parent.
     */
    public void attachToView(View hostView) {
        this.targetView = hostView;
        this.floatInfo = FloatHelper.getInstance().findFloatInfo(hostView, 0);
        if (floatInfo == null) {
            return;
        }
        this.anchorView = floatInfo.getFloatAnchorView();
        this.anchorChild = FloatHelper.getInstance().findItemView(anchorView, 0);
        this.listView = (RecyclerView) FloatHelper.getInstance().findListView(anchorView, 0);
        showPlayer();
        moveToListParent();
        updateFloatPosition();

        if (listView != null && firstAttach) {
            listView.addOnScrollListener(scrollListener);
            // The list must already have an adapter on this first attach.
            listView.getAdapter().registerAdapterDataObserver(adapterObserver);
            firstAttach = false;
        }
    }

    protected void moveToContentParent() {
        // lastParent is recorded before detaching so portrait can return to it. The parent swap
        // and controller type 0 happen only on a real move, while the translation reset and
        // full-size params are applied on every call.
        if (!isInContentParent()) {
            this.lastParent = this.videoContainer.getParent();
            this.detachFromParent();
            this.contentParent.addView(this.videoContainer);
            this.videoContainer.setClickable(true);
            player.setupController(0);

        }
        this.videoContainer.setTranslationX(0f);
        this.videoContainer.setTranslationY(0f);
        ViewGroup.LayoutParams params = this.createLayoutParams(this.contentParent);
        this.videoContainer.setLayoutParams(params);
        params = this.player.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.player.setLayoutParams(params);
        showPlayer();

    }

    protected void moveToFullscreenParent() {
        // fullscreenParent and floatController must both be set before a real move happens here.
        if (!isInFullscreenParent()) {
            this.detachFromParent();
            this.fullscreenParent.addView(this.videoContainer);
            this.videoContainer.setClickable(true);
            player.setupController(0);
            floatController.setVisible(View.VISIBLE);

        }
        this.videoContainer.setTranslationX(0f);
        this.videoContainer.setTranslationY(0f);
        ViewGroup.LayoutParams params = this.createLayoutParams(this.fullscreenParent);
        this.videoContainer.setLayoutParams(params);
        showPlayer();
    }

    protected void moveToListParent() {
        // Translates the container to the top-left of anchorRect within listParent. It replaces
        // the layout params only when the size differs, for example a 1080x600 container under a
        // 1080x608 anchor gets new 1080x608 params. Before the first layout the width is 0, so
        // params are always set then.
        if (!isInListParent()) {
            this.videoContainer.setClickable(false);
            this.player.setupController(1);
            this.detachFromParent();
            this.listParent.addView(this.videoContainer);

        }
        this.videoContainer.setTranslationX(anchorRect.left);
        this.videoContainer.setTranslationY(anchorRect.top);
        int width = videoContainer.getWidth();
        int height = videoContainer.getHeight();
        if (width != anchorRect.width() || anchorRect.height() != height) {
            ViewGroup.LayoutParams layoutParams = createLayoutParams(listParent);
            layoutParams.width = (int) anchorRect.width();
            layoutParams.height = (int) anchorRect.height();
            videoContainer.setLayoutParams(layoutParams);
            showPlayer();
        }

    }

    /**
     * Does nothing when the player is already visible, so it can be called on every attach and
     * move.
     */
    public void showPlayer() {
        if (player.getVisibility() == View.VISIBLE) {
            return;
        }
        player.setVisibility(View.VISIBLE);
    }


}
