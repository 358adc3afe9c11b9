/*
 * Bottom bar of the lock screen with a left icon (phone) and a right icon (camera). A touch-down
 * on an icon records which one was pressed, and a click on either icon posts BatteryState(5) on
 * EventBus. Later, onActivityFinished opens the dialer or a camera app for the recorded choice and
 * then clears it. While a drag is in progress, updateAlpha fades the bar or the icons that were
 * not pressed, using progress values from 0 to 1.
 */
package com.galvivo.third.screen_lock.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.third.R;

import com.galvivo.third.screen_lock.BatteryState;
import androidx.fragment.app.Fragment;
import app.log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScreenLockBottomView extends ScreenLockBaseLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Only checked for null in startCamera, so the generic camera fallback does nothing until
     * setScreenFragment has supplied a non-null fragment.
     */
    private Fragment screenFragment;
    private BottomViewHolder views;
    // 0: none, 1: phone, 2: camera
    private int pressedAction = 0;

    public ScreenLockBottomView(Context context) {
        super(context);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLockBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fires a plain ACTION_IMAGE_CAPTURE intent from the view's context. Any exception, such as no
     * activity to handle it, is printed and swallowed.
     */
    private void startCamera() {
        if (screenFragment == null) {
            return;
        }
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the package that resolves ACTION_IMAGE_CAPTURE and starts that package's launcher
     * activity in a new task. It falls back to startCamera when the package can't be looked up or
     * has no launcher activity.
     */
    private void launchSystemCamera(Context context) {
        String systemCameraPkg = getSystemCameraPkg();
        PackageInfo systemCameraPackageInfo = null;
        try {
            // Any exception here, including a null or unknown package name, leaves
            // systemCameraPackageInfo null, which routes to the startCamera fallback below.
            systemCameraPackageInfo = context.getPackageManager().getPackageInfo(systemCameraPkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (systemCameraPackageInfo == null) {
            //启动系统相机
            startCamera();
        } else {
            // 创建一个Intent，指向这个应用程序的主Activity
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setPackage(systemCameraPackageInfo.packageName);

            // 查询系统中所有匹配该Intent的Activity
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfoList == null || resolveInfoList.isEmpty()) {
                //启动系统相机
                startCamera();
            } else {
                // Only the first matching launcher activity is used; the others are ignored.
                ResolveInfo resolveInfo = resolveInfoList.iterator().next();
                if (resolveInfo != null) {
                    // 获取应用程序的包名和类名
                    String packageName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    // 创建一个Intent，指向这个应用程序的Activity
                    Intent intentToStart = new Intent(Intent.ACTION_MAIN);
                    intentToStart.addCategory(Intent.CATEGORY_LAUNCHER);
                    intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentToStart.setComponent(new ComponentName(packageName, className));
                    context.startActivity(intentToStart);
                }
            }
        }
    }

    /**
     * Returns the package of whatever activity resolveActivity picks for ACTION_IMAGE_CAPTURE, or
     * null when nothing resolves.
     */
    private String getSystemCameraPkg() {
        // 相机应用的ACTION
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            return null;
        }
        String packageName = resolveInfo.activityInfo.packageName;
        return packageName;
    }

    private ResolveInfo getSystemCameraResolveInfo() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        PackageManager packageManager = getContext().getPackageManager();
        ResolveInfo systemCameraResolveInfo = packageManager.resolveActivity(intent, 0);

        return systemCameraResolveInfo;
    }


    @Override
    protected void bindViews(View root) {
        views = new BottomViewHolder(root);
        // Each icon gets both listeners: onTouch records pressedAction and returns false, so the
        // click listener still fires afterwards. The bar itself also listens, so a touch-down
        // elsewhere on the bar resets pressedAction to 0.
        requestDisallowInterceptTouchEvent(true);
        views.leftIcon.setOnTouchListener(this);
        views.rightIcon.setOnTouchListener(this);
        views.leftIcon.setOnClickListener(this);
        views.rightIcon.setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * Acts only on the icon recorded by the last touch-down, then resets pressedAction. A repeated
     * call does nothing until a new touch-down sets it again.
     */
    public void onActivityFinished(){
        if(pressedAction==2){
            Logger.e("ScreenLock","onActivityFinished=ACTION_CAMERA ");
            try {
                launchSystemCamera(getContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(pressedAction==1){
            Logger.e("ScreenLock","onActivityFinished=ACTION_PHONE");
            Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pressedAction = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_lock_bottom;
    }

    /**
     * Alpha is (1 - progress)^3; for example, progress 0.5 gives 0.125. When an icon was pressed,
     * the other three icons fade and the pressed one is tinted white. When none was pressed, the
     * whole bar fades.
     */
    public void updateAlpha(float progress) {
        float alpha = (float) Math.pow(1 - progress, 3);
        if (pressedAction == 2) {
            views.middleIcon.setAlpha(alpha);
            views.centerIcon.setAlpha(alpha);
            views.leftIcon.setAlpha(alpha);
            views.rightIcon.setColorFilter(0xffffffff);
        } else if (pressedAction == 1) {
            views.middleIcon.setAlpha(alpha);
            views.centerIcon.setAlpha(alpha);
            views.rightIcon.setAlpha(alpha);
            views.leftIcon.setColorFilter(0xffffffff);
        } else {
            setAlpha(alpha);
        }
        // This runs after the tint is set in the same call, so near either end (progress at most
        // 0.01 or at least 0.99) both icons are shown untinted.
        if (progress <= 0.01 || progress >= 0.99) {
            views.leftIcon.clearColorFilter();
            views.rightIcon.clearColorFilter();
        }
    }

    @Override
    public void onClick(View v) {
        // Both icons post the same event code 5; which app opens later depends on pressedAction,
        // not on this click.
        if(v.getId()== R.id.l){
            EventBus.getDefault().post(new BatteryState(5));
            Logger.e("ScreenLock","onClick=iv_left");
        }
        if(v.getId()== R.id.o){
            EventBus.getDefault().post(new BatteryState(5));
            Logger.e("ScreenLock","onClick=iv_right");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN changes the state. Returning false lets the click listener and the
        // parent views still receive the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId()== R.id.l) {
                pressedAction = 1;
                Logger.e("ScreenLock","onTouch=ACTION_PHONE");

            } else if (v.getId()== R.id.o) {
                pressedAction = 2;
                Logger.e("ScreenLock","onTouch=ACTION_CAMERA");

            } else {
                pressedAction = 0;

            }
        }
        return false;
    }

    /**
     * Caches the four icons looked up by id under the inflated root.
     */
    static class BottomViewHolder {
        ImageView centerIcon, leftIcon, middleIcon, rightIcon;

        BottomViewHolder(View root) {
            centerIcon = root.findViewById(R.id.j);
            leftIcon = root.findViewById(R.id.l);
            middleIcon = root.findViewById(R.id.m);
            rightIcon = root.findViewById(R.id.o);

        }


    }

    public void setScreenFragment(Fragment screenFragment) {
        this.screenFragment = screenFragment;
    }
}
