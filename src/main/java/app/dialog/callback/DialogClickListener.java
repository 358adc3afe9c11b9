/*
 * Click callback that receives the holder, the clicked View and the TDialog involved.
 */
package app.dialog.callback;

import android.view.View;

import com.galvivo.views.widgets.dialog.TDialog;
import com.galvivo.views.widgets.dialog.base.BindViewHolder;

public interface DialogClickListener {

    void onClick(BindViewHolder holder, View view, TDialog dialog);
}
