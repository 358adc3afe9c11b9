/*
 * Drawer callback base: closing must be handled, opening defaults to nothing.
 */
package app.view;

import android.view.View;

public abstract class DrawerListener {

    public abstract void onDrawerClosed(View v);

    public void onDrawerOpened(View child) {
        return;
    }



}
