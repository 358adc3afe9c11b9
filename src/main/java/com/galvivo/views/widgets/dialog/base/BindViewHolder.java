package com.galvivo.views.widgets.dialog.base;

/** The view holder type that the callbacks of app.dialog.callback name. */
public class BindViewHolder {
}
