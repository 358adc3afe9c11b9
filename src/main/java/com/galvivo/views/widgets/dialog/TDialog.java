package com.galvivo.views.widgets.dialog;

import androidx.fragment.app.DialogFragment;

/** The dialog type that app.dialog.callback.DialogClickListener names. */
public class TDialog extends DialogFragment {
}
