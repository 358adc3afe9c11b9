/*
 * Shows one string preference as a titled row and edits it through an input dialog. The
 * constructor reads the row's XML attributes, takes the positive text as the default value and
 * shows the stored value. A click opens a SettingInputDialog filled with the current value, and
 * onConfirm trims, saves and shows the confirmed text. showValue and the dialog both read through
 * getPreferenceValue, so defaultValue is what appears whenever the key holds nothing.
 */
package com.galvivo.views.widgets.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.galvivo.views.R;
import com.galvivo.views.widgets.setting.dialog.SettingInputDialog;

import app.prefs.PreferenceAttributes;
import app.utils.AppContext;

/** A setting row showing a stored text value; a tap opens an input dialog and the confirmed value is saved under the row's key. */
public class SettingTextView extends RelativeLayout implements SettingInputDialog.OnConfirmListener, View.OnClickListener, PreferenceValueView<String> {

    protected final PreferenceAttributes attributes = new PreferenceAttributes();
    protected final SharedPreferences preferences;
    protected String defaultValue;
    private final TextView valueView;

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_value_view, this);
        // Unreadable attributes are only logged, so the row still inflates with whatever
        // PreferenceAttributes holds.
        try {
            attributes.readAttributes(context, attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        defaultValue = attributes.getPositiveText();
        TextView titleView = findViewById(R.id.tv_title);
        TextView desView = findViewById(R.id.tv_des);
        valueView = findViewById(R.id.tv_value);
        titleView.setText(attributes.getTitle());
        desView.setText(attributes.getHint());
        // An empty hint hides the description line instead of leaving a blank gap.
        desView.setVisibility(TextUtils.isEmpty(attributes.getHint()) ? View.GONE : View.VISIBLE);
        setOnClickListener(this);
        // Must run after preferences and valueView are assigned, since showValue uses both.
        showValue();
    }

    /**
     * The default is kept as text, so 3 becomes "3". A null default with an unset key shows an
     * empty value.
     */
    public void setDefaultValue(Object value) {
        defaultValue = value == null ? null : String.valueOf(value);
        showValue();
    }

    @Override
    public String getPreferenceValue() {
        try {
            // getString throws ClassCastException when the key holds a non-string value, such as
            // an int, and that case also falls back to the default.
            return preferences.getString(attributes.getSettingKey(), defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    protected void saveValue(String value) {
        preferences.edit().putString(attributes.getSettingKey(), value).apply();
    }

    protected void showValue() {
        String value = getPreferenceValue();
        String unit = attributes.getUnit();
        // With value "30" and unit "s" this shows "30s". A null value shows nothing, without the
        // unit.
        valueView.setText(value == null ? "" : TextUtils.isEmpty(unit) ? value : value + unit);
    }

    @Override
    public void onClick(View v) {
        SettingInputDialog dialog = new SettingInputDialog();
        dialog.setTitle(attributes.getTitle());
        dialog.setMessage(attributes.getMessage());
        dialog.setInputType(attributes.getInputType());
        dialog.setValue(getPreferenceValue());
        dialog.setListener(this);
        dialog.showDialog(getContext());
    }

    @Override
    public void onConfirm(@NonNull String value) {
        // " 30 " is saved as "30". apply() updates the in-memory preferences at once, so showValue
        // already reads the new value.
        saveValue(value.trim());
        showValue();
    }
}
