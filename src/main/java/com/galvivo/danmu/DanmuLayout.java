/*
 * Hosts a danmu surface loaded from a layout resource and routes playback and sending calls to a
 * presenter. initViews finds the DanmuHostView and builds the presenter through createPresenter,
 * which subclasses can override. Every other call delegates to that presenter, so initViews must
 * have run first. On rotation the host's maximum count is set to 20 in portrait and 40 in
 * landscape.
 */
package com.galvivo.danmu;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.galvivo.base.BaseLayout;

import danmu.DanmuHostView;

import danmu.DanmuConfig;
import danmu.IDanmuView;

import danmu.DanmuPresenter2;

import danmu.IDanmuPresenter;

public class DanmuLayout extends BaseLayout implements IDanmuView {

    /**
     * Assigned only in initViews and null before it.
     */
    private IDanmuPresenter presenter;
    private DanmuHostView danmuHost;

    public DanmuLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View root) {
        danmuHost = (DanmuHostView) findViewById(R.id.danmu_view);
        presenter = createPresenter(danmuHost);
    }

    /**
     * Default presenter; ChatDanmuManagerProvider overrides this to supply a DanmuPresenter
     * instead.
     */
    public IDanmuPresenter createPresenter(DanmuHostView danmuHost) {
        return new DanmuPresenter2(danmuHost);
    }

    @Override
    public void start(final long startPosition) {
        // start and seekTo both issue a request from the given position, so starting and seeking
        // take the same path.
        presenter.request(startPosition);
    }

    @Override
    public void seekTo(final long position) {
        presenter.request(position);
    }

    @Override
    public void updatePosition(final int position) {
        presenter.updatePosition(position);
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public void resume() {
        presenter.resume();
    }

    @Override
    public void stop() {
        presenter.stop();
    }

    public void send(final String msg, final int time, final String color) {
        presenter.send(msg, time, color);
    }

    public void sendInstant(final String msg, final int color) {
        presenter.sendInstant(msg, color);
    }

    public void setConfig(final DanmuConfig config) {

    }

    public boolean getSwitch() {
        return presenter.getSwitch();
    }

    public void setSwitch(boolean isOpen) {
        presenter.setSwitch(isOpen);
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_danmu;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception while adjusting the host config, such as danmuHost still being null, is
        // swallowed so rotation handling cannot fail here; other orientation values leave the
        // count unchanged.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                danmuHost.getConfig().setMaxCount(20);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                danmuHost.getConfig().setMaxCount(40);
            }
        } catch (Exception e) {

        }
    }

}
