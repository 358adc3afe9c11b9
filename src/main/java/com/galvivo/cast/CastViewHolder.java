/*
 * Shows one discovered renderer as a row and starts casting to it when its name is tapped. A click
 * asks DlnaPlayer to send the current media to the bound device, with this holder as the
 * PlayCallback. The result comes back through onSuccess or onFailure, which post message 1 or 2 to
 * the handler. handleMessage then updates the row, shows a toast and may close CastActivity.
 */
package com.galvivo.cast;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.wilbur.clingdemo.R;

import thread.util.MessageHandler;

import org.jupnp.model.meta.Device;
import org.greenrobot.eventbus.EventBus;

import com.galvivo.views.widgets.ToastUtils;

import app.events.DlnaEvent;

public class CastViewHolder implements View.OnClickListener, DlnaPlayer.PlayCallback, MessageHandler.MessageCallback {

    public View rootView;
    public AVLoadingIndicatorView loadingView;
    private TextView nameView;
    public View closeView;
    public Device device;
    private final MessageHandler handler;
    private CastActivity activity;

    /**
     * Inflates with no parent and stores the holder as the view's tag, so code that holds only
     * rootView can get back to it; only nameView listens for clicks.
     */
    CastViewHolder(CastActivity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.cast_device_view, null);
        nameView = rootView.findViewById(R.id.n);
        loadingView = rootView.findViewById(R.id.a);
        closeView = rootView.findViewById(R.id.o);
        rootView.setTag(this);
        nameView.setOnClickListener(this);
        handler = new MessageHandler(this);
    }

    public void bindDevice(Device device) {
        this.device = device;
        nameView.setText(device.getDetails().getFriendlyName());
        setLoading(false);
    }

    public void setLoading(boolean isLoading) {
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void handleMessage(Message msg) {
        // Message 1 comes from onSuccess: the row is marked selected, a DlnaEvent(0) is posted on
        // the default EventBus, and CastActivity finishes unless isKeepOpen returns true.
        if (msg.what == 1) {
            loadingView.setVisibility(View.INVISIBLE);
            nameView.setTextColor(nameView.getResources().getColor(R.color.a));
            nameView.setSelected(true);
            ToastUtils.show("投屏成功！");
            EventBus.getDefault().post(new DlnaEvent(0));
            if (!activity.isKeepOpen()) {
                activity.finish();
            }
        }
        // Message 2 comes from onFailure and carries the failure text in obj, which is shown as a
        // toast.
        if (msg.what == 2) {
            loadingView.setVisibility(View.INVISIBLE);
            ToastUtils.show((String) msg.obj);
        }
    }

    @Override
    public void onClick(View v) {
        // prepareCast runs before the request is sent, and the loading indicator stays visible
        // until message 1 or 2 hides it.
        activity.prepareCast();
        setLoading(true);
        DlnaPlayer.getInstance().setMediaUrl(device, this);
    }

    @Override
    public void onFailure(String msg) {
        // 回调需要在主线程中操作
        handler.sendMessage(Message.obtain(handler, 2, msg));

    }

    @Override
    public void onSuccess() {
        handler.sendEmptyMessage(1);
    }
}
