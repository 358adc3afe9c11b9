/*
 * Holds an item's list position for click callbacks; nothing here sets it.
 */
package app.list;

/**
 * Description: 列表item信息，所有需要传入item位置进行点击效果的，传入此类的实现类
 */
public class ItemInfo {
    private int position;

    public int getPosition() {
        return position;
    }
}
