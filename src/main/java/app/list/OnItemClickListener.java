/*
 * Callers receive the tapped view, an int type and the item's info.
 */
package app.list;

import android.view.View;

/**
 * Description: item的点击事件回调
 */
public interface OnItemClickListener {
    public void onItemClick(View view, int type, ItemInfo info);
}
