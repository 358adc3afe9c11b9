package app.swipe;

/**
 * 滑动回调
 */
public interface SwipeListener {
    /**
     * 滑动进度
     * @param current 完成百分比, 0~1
     * @param dragOrientation 方向
     */
    void onSwipeProgress(float current, int dragOrientation);

    /**
     * 滑动重置至未滑动状态
     */
    void onSwipeReset();

    /**
     * 滑动完成
     */
    void onSwipeFinished();
}
