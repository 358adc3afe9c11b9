package com.galvivo.views.widgets.setting;

/** A setting row whose current value is read from the preferences under its key. */
public interface PreferenceValueView<T> {

    T getPreferenceValue();
}
