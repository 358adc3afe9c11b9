/*
 * Turns touch gestures into Handler messages for a player. Horizontal drags report seek steps,
 * vertical drags report volume on the right half and brightness on the left half, and taps and
 * long presses are reported too. onDown resets the per-gesture state. onScroll picks the axis from
 * the total displacement since the down event, waits for three qualifying moves, and keeps a
 * gesture locked to the first kind it chose. scheduleHide is meant for the end of a gesture: it
 * resends the final seek and queues delayed hide messages.
 */
package app.player;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.util.KeyboardUtils;

/**
 * 手势监听，左右滑动调整进度，上下滑动左侧屏幕调整亮度，右侧屏幕调整音量。
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    // 在处理手势时针对不同手势进行标记
    private int gestureState;

    // 手指左右滑动，手指在屏幕上移动时，它被系统连续触发，在显示时间调整。
    public static int SEEK_FORWARD = 256 + 3;
    /**
     * SEEK_BACKWARD is 260. The codes sent through the one handler are distinct: the hide codes
     * are 256 to 258 and the gesture codes run from 259 to 268.
     */
    public static int SEEK_BACKWARD = SEEK_FORWARD + 1;
    /**
     * Step count of the last seek report, from 0 to 60. scheduleHide reuses it as arg1 of the
     * final seek message.
     */
    private int seekAmount;
    /**
     * Raw x at the last seek report. It is compared with the next position to tell which way the
     * finger moved, and scheduleHide resets it to 0.
     */
    private float lastSeekX;

    //上下滑动音量调整
    public static final int VOLUME_UP = SEEK_BACKWARD + 1;
    public static final int VOLUME_DOWN = SEEK_BACKWARD + 2;
    public static int HIDE_VOLUME = 256 + 1;

    // 亮度调整
    public static final int BRIGHTNESS_UP = SEEK_BACKWARD + 3;
    public static final int BRIGHTNESS_DOWN = SEEK_BACKWARD + 4;
    public static int HIDE_BRIGHTNESS = 256;

    // 单击屏幕
    public static int SINGLE_TAP = SEEK_BACKWARD + 5;

    // 双击屏幕
    public static int DOUBLE_TAP = SINGLE_TAP + 1;

    // 长按
    public static int LONG_PRESS = SINGLE_TAP + 2;
    public static int HIDE_LONG_PRESS = LONG_PRESS + 1;

    public static int HIDE_SEEK = 256 + 2;

    /**
     * Raw x of the down event; twice this value is compared with thresholds[2] to decide whether
     * the touch began on the left or right half.
     */
    private int startX;
    /**
     * Counts qualifying moves since onDown; reports start only when it reaches 3.
     */
    private int moveCount;
    private int[] landscapeThresholds = new int[3];
    private int[] portraitThresholds = new int[3];
    /**
     * Points at one of the two arrays. [0] is the horizontal step in px (side/120), [1] the
     * vertical step (side/100), and [2] the full side length.
     */
    private int[] thresholds = null;
    /**
     * Vertical displacement and raw y recorded at the last vertical report; onDown resets both to
     * 0.
     */
    private float lastDeltaY, lastY;
    private Handler handler;

    public GestureListener(Handler _handler) {
        handler = _handler;
        initThresholds();
        setLandscape(false);
    }

    /**
     * If getShortSide returns 1080, the portrait thresholds are 9, 10 and 1080. Integer division
     * gives 0 for sides under 120 px, a case onScroll checks for.
     */
    private void initThresholds() {
        // 竖屏
        portraitThresholds[0] = KeyboardUtils.getShortSide() / 120;
        portraitThresholds[1] = KeyboardUtils.getShortSide() / 100;
        portraitThresholds[2] = KeyboardUtils.getShortSide();

        // 横屏
        landscapeThresholds[0] = KeyboardUtils.getLongSide() / 120;
        landscapeThresholds[1] = KeyboardUtils.getLongSide() / 100;
        landscapeThresholds[2] = KeyboardUtils.getLongSide();
    }

    // 延时隐藏提示
    public void scheduleHide() {
        // Resetting here means the first seek comparison of the next gesture starts from x = 0.
        lastSeekX = 0;
        if (gestureState == SEEK_BACKWARD || gestureState == SEEK_FORWARD) {
            // Resends the last seek with arg1 = seekAmount and arg2 = 1, a value distinct from the
            // SEEK codes used as arg2 during the drag. The hint is then hidden after one second.
            handler.obtainMessage(gestureState, seekAmount, 1).sendToTarget();
            handler.sendEmptyMessageDelayed(HIDE_SEEK, 1000);
        } else if (gestureState == BRIGHTNESS_UP || gestureState == BRIGHTNESS_DOWN) {
            handler.sendEmptyMessageDelayed(HIDE_BRIGHTNESS, 1000);

        } else if (gestureState == VOLUME_UP || gestureState == VOLUME_DOWN) {
            handler.sendEmptyMessageDelayed(HIDE_VOLUME, 1000);

        } else if (gestureState == LONG_PRESS) {
            // The long-press hide is sent at once, without the one-second delay the other hints
            // get.
            handler.sendEmptyMessage(HIDE_LONG_PRESS);
        }
    }

    public void setLandscape(boolean landscape) {
        // The constructor starts in portrait; callers switch the active thresholds by calling this
        // method.
        thresholds = landscape ? landscapeThresholds : portraitThresholds;
    }

    // 双击按钮
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        handler.sendEmptyMessage(DOUBLE_TAP);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        lastDeltaY = 0;
        lastY = 0;
        moveCount = 0;
        // Zero matches no gesture code, so the next scroll is free to pick any kind.
        gestureState = 0;
        startX = (int) e.getRawX();
        return true;
    }

    @Override
    public void onLongPress(@NonNull MotionEvent e) {
        // Sets the state after sending, so a later scheduleHide sends HIDE_LONG_PRESS.
        handler.obtainMessage(LONG_PRESS, 0, 0).sendToTarget();
        gestureState = LONG_PRESS;
    }

    /**
     * onScroll是在滑动过程中分发的事件，.onFling()是手指快速移动时触发的事件.
     * e1：The first down motion event that started the scrolling.
     * e2：The move motion event that triggered the current onScroll.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returns false without reporting anything if either event is null.
        if (null == e1 || null == e2)
            return false;
        // Multi-finger scrolls are consumed and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && e1.getPointerCount() > 1)
            return true;

        float mOldX = e1.getRawX(), mOldY = e1.getRawY();
        // Both distances are measured from the down point, so the axis follows the overall
        // direction of the drag rather than the latest small move.
        float absDistanceY = Math.abs(mOldY - e2.getRawY()), absDistanceX = Math.abs(mOldX - e2.getRawX());
        int index = 1 >> 3;

        if (absDistanceY > absDistanceX) {
            // Vertical reports need at least thresholds[1] px of travel since the last report.
            if (Math.abs(e2.getRawY() - lastY) > thresholds[1]) {
                // Once a seek has started, vertical movement cannot switch the gesture to volume
                // or brightness.
                if (gestureState == SEEK_BACKWARD || gestureState == SEEK_FORWARD) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                ++moveCount;
                // The first two qualifying moves are only counted; reporting starts on the third.
                if (moveCount < 3) {
                    return false;
                }

                // True when the finger is above the down point. The half test uses the down point:
                // with side 1080, startX 700 gives 1400 > 1080, so the gesture controls volume.
                if (e1.getRawY() > e2.getRawY()) {
                    if (startX * 2 > thresholds[2]) {
                        // The state comes from comparing the current upward displacement with the
                        // one recorded at the last report. arg1 carries that earlier displacement,
                        // which is 0 on the first report.
                        if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                            gestureState = VOLUME_UP;
                        } else {
                            gestureState = VOLUME_DOWN;
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();
                    } else {
                        if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                            gestureState = BRIGHTNESS_DOWN;
                        } else {
                            gestureState = BRIGHTNESS_UP;
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();
                    }
                } else {
                    if (startX * 2 > thresholds[2]) {
                        if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                            gestureState = VOLUME_DOWN;
                        } else {
                            gestureState = VOLUME_UP;
                        }
                        // Cancels a pending delayed hide, so a popup still fading from an earlier
                        // gesture stays up while this drag continues.
                        if (handler.hasMessages(HIDE_VOLUME)) {
                            handler.removeMessages(HIDE_VOLUME);
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();
                    } else {
                        if (lastDeltaY < e1.getRawY() - e2.getRawY()) {
                            gestureState = BRIGHTNESS_UP;
                        } else {
                            gestureState = BRIGHTNESS_DOWN;
                        }
                        if (handler.hasMessages(HIDE_BRIGHTNESS)) {
                            handler.removeMessages(HIDE_BRIGHTNESS);
                        }
                        handler.obtainMessage(gestureState, (int) lastDeltaY, 0).sendToTarget();
                    }
                }
                // These reference values set the next step's threshold test and direction
                // comparison.
                lastY = e2.getRawY();
                lastDeltaY = e1.getRawY() - e2.getRawY();
            }
        } else {
            if (Math.abs(e2.getRawX() - lastY) > thresholds[0]) {
                // Once a vertical gesture has started, horizontal movement cannot switch it to
                // seeking.
                if (gestureState == VOLUME_DOWN || gestureState == VOLUME_UP
                        || gestureState == BRIGHTNESS_UP || gestureState == BRIGHTNESS_DOWN) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                ++moveCount;
                // Also stops when thresholds[0] is 0, which would otherwise make the division
                // below fail.
                if (moveCount < 3 || thresholds[0] == 0) {
                    return false;
                }
                // Steps are the horizontal distance from the down point divided by thresholds[0],
                // capped at 60. With a threshold of 9, 300 px gives 33 steps, while 700 px gives
                // 77, which is capped to 60.
                seekAmount = (int) Math.abs(e1.getRawX() - e2.getRawX()) / thresholds[0];
                seekAmount = seekAmount > 60 ? 60 : seekAmount;
                // A leftward drag is sent as SEEK_FORWARD. arg2 gives the direction of the latest
                // step relative to lastSeekX; because lastSeekX starts at 0, the first report in
                // either branch gets SEEK_BACKWARD.
                if (e1.getRawX() > e2.getRawX()) {
                    handler.obtainMessage(SEEK_FORWARD, seekAmount,
                            e2.getRawX() < lastSeekX ? SEEK_FORWARD : SEEK_BACKWARD).sendToTarget();
                    gestureState = SEEK_FORWARD;
                } else {
                    handler.obtainMessage(SEEK_BACKWARD, seekAmount,
                            e2.getRawX() > lastSeekX ? SEEK_BACKWARD : SEEK_FORWARD).sendToTarget();
                    gestureState = SEEK_BACKWARD;
                }
                lastSeekX = e2.getRawX();
            }
        }
        // SimpleOnGestureListener.onScroll returns false, so the scroll is reported as not
        // consumed.
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    // 单击，确认按下的不是双击
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        handler.sendEmptyMessage(SINGLE_TAP);
        return true;
    }
}
