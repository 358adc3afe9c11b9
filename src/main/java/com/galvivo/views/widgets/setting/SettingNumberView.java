/*
 * Stores a whole number under the row's key: the text default is parsed once into an int fallback,
 * reads return that fallback when the entry is missing or not an int, and a click opens a numeric
 * input dialog with this row as its listener.
 */
package com.galvivo.views.widgets.setting;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.galvivo.views.widgets.setting.dialog.SettingInputDialog;

/** A setting row holding a whole number, saved as an int under the row's key; input that is not a number is ignored. */
public class SettingNumberView extends SettingTextView {

    private int defaultNumber;

    public SettingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // A missing default gives 0, and a non-numeric one such as "abc" throws and is caught
            // below, which also gives 0.
            defaultNumber = defaultValue == null ? 0 : Integer.parseInt(defaultValue.trim());
        } catch (NumberFormatException e) {
            defaultNumber = 0;
        }
        setDefaultValue(defaultNumber);
    }

    @Override
    public void setDefaultValue(Object value) {
        defaultNumber = value instanceof Integer ? (Integer) value : 0;
        super.setDefaultValue(value);
    }

    public int getNumber() {
        try {
            // A key holding a non-int value makes getInt throw ClassCastException, so the default
            // is returned instead.
            return preferences.getInt(attributes.getSettingKey(), defaultNumber);
        } catch (ClassCastException e) {
            return defaultNumber;
        }
    }

    @Override
    public String getPreferenceValue() {
        return String.valueOf(getNumber());
    }

    @Override
    protected void saveValue(String value) {
        try {
            // Parsing happens before the edit, so text like "" or "12a" leaves the stored value
            // unchanged.
            preferences.edit().putInt(attributes.getSettingKey(), Integer.parseInt(value)).apply();
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public void onClick(android.view.View v) {
        SettingInputDialog dialog = new SettingInputDialog();
        dialog.setTitle(attributes.getTitle());
        dialog.setMessage(attributes.getMessage());
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setValue(getPreferenceValue());
        dialog.setListener(this);
        dialog.showDialog(getContext());
    }
}
