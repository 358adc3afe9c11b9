package app.view;

import android.view.View;

public abstract class DrawerListener {

    public abstract void onBind(View v);

    public void onViewAttached(View child) {
        return;
    }



}
