/*
 * Single-method hook that receives a BindViewHolder to bind dialog views.
 */
package app.dialog.callback;

import com.galvivo.views.widgets.dialog.base.BindViewHolder;

public interface DialogBinder {
    void bind(BindViewHolder holder);
}
