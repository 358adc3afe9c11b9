/*
 * Callers receive the long-pressed view, an int type and the item's info.
 */
package app.list;

import android.view.View;

/**
 * Description: item的长按事件回调
 */
public interface OnItemLongClickListener {
    public void onItemLongClick(View view, int type, ItemInfo info);
}
