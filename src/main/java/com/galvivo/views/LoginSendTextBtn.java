/*
 * A text button that starts a 60-second countdown when tapped, unless the send listener
 * intercepts. The click schedules a Timer that fires at once and then every second. Each tick
 * posts to a Handler, which updates the count, the text and the enabled state. At zero it cancels
 * the timer, restores the count and re-enables the button; detaching from the window also cancels
 * the timer.
 */
package com.galvivo.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户登录页面 点击发送开始倒计时
 */
public class LoginSendTextBtn extends TextView {
    private OnSendListener sendListener;
    /**
     * Created on each click, and cancelled at zero or on detach.
     */
    private Timer timer;
    //倒计时60秒
    private int countdown = 60;

    /**
     * Handler() binds to the looper of the thread that builds the view, normally the UI thread, so
     * ticks sent from the Timer's background thread are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The first tick, sent right away, shows 59, and the sixtieth shows 0 and triggers the
            // reset below.
            countdown--;
            //设置发送按钮点击无效果
            setEnabled(false);
            //设置发送按钮的显示文案
            setText(countdown + "");
            if (countdown == 0) {
                // Restoring 60 here lets the next click run a full countdown.
                countdown = 60;
                timer.cancel();
                setText("重新获取");
                //设置有触摸效果
                setEnabled(true);
            }
        }
    };

    public LoginSendTextBtn(Context context) {
        super(context);
        initView();
    }

    public LoginSendTextBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoginSendTextBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        setEnabled(true);
        setText("获取验证码");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendListener != null) {
                    // If shouldIntercept returns true, the countdown does not start; with no
                    // listener set, every click starts one.
                    boolean intercept = sendListener.shouldIntercept();
                    if (intercept) {
                        return;
                    }
                }
                timer = new Timer();
                // A delay of 0 and a period of 1000 ms mean the first tick arrives immediately and
                // then one arrives each second.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The handler never reads msg.what; each message counts as one tick.
                        handler.sendEmptyMessage(-1);
                    }
                }, 0, 1000);
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further ticks once the view leaves the window; timer stays null if the button was
        // never clicked.
        if (timer != null) {
            timer.cancel();
        }
    }

    //发送之前拦截监听器
    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }


    public interface OnSendListener {
        boolean shouldIntercept();
    }
}
