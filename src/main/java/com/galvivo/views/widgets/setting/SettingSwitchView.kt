/*
 * A settings row that shows a title, an optional description and a switch, and ties the switch to
 * a boolean stored in shared preferences. The constructor inflates the layout and reads the XML
 * attributes. It fills in the texts, then sets the switch from the stored value, which falls back
 * to the attribute default. Each toggle goes through onConfirm, which tells the listener, saves
 * the value unless the key is ignored, and reads it back into the switch.
 */
package com.galvivo.views.widgets.setting

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.utils.AppContext
import com.galvivo.views.R
import com.galvivo.views.widgets.setting.dialog.SettingInputDialog
import app.prefs.PreferenceAttributes

open class SettingSwitchView : RelativeLayout, SettingInputDialog.OnConfirmListener, PreferenceValueView<Boolean?> {
    private var sharedPreferences: SharedPreferences? = null
    var mSettingAttributeHelper = PreferenceAttributes()
    private val viewCache = mutableMapOf<Int, View>()

    open fun getPreferenceDefaultValue(): Any? = mSettingAttributeHelper.positiveText

    open fun getPreferenceDes(): String? = mSettingAttributeHelper.hint

    open fun getPreferenceKey(): String = mSettingAttributeHelper.settingKey

    open fun getPreferenceTitle(): String? = mSettingAttributeHelper.unit

    /**
     * Kotlin's toBoolean is true only for "true" in any case, so a missing or other default text
     * reads as false.
     */
    override fun getPreferenceValue(): Boolean? = sharedPreferences?.getBoolean(
        mSettingAttributeHelper.settingKey,
        mSettingAttributeHelper.positiveText?.toBoolean() ?: false
    )

    /**
     * Set once at the end of the constructor; onConfirm does not update it.
     */
    var checked: Boolean = false

    lateinit var view: View

    /** Returning true keeps the value for [key] from being saved. */
    open fun isPreferenceKeyIgnored(key: String): Boolean {
        return false
    }

    open fun getSharedPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(
            AppContext.getContext()
        )
    }

    var mOnSwitchStatusListener: OnSwitchStatusListener? = null

    constructor(ctx: Context?, attrs: AttributeSet?) : super(ctx, attrs) {
        view = LayoutInflater.from(ctx).inflate(R.layout.setting_switch_view, this)
        // Must run before the preferences and texts are used, because the key, hint and default
        // come from these attributes.
        mSettingAttributeHelper.readAttributes(ctx, attrs)
        // This open method is called during construction, so an override cannot rely on subclass
        // properties yet.
        sharedPreferences = getSharedPreferences()
        (findChildView(R.id.tv_title) as? TextView)?.text = mSettingAttributeHelper.unit
        (findChildView(R.id.tv_des) as? TextView)?.apply {
            text = mSettingAttributeHelper.hint
        }
        // A null or empty hint hides the description row.
        if (TextUtils.isEmpty(mSettingAttributeHelper.hint)) {
            (findChildView(R.id.tv_des) as? TextView)?.visibility = View.GONE
        } else {
            (findChildView(R.id.tv_des) as? TextView)?.visibility = View.VISIBLE
        }
        (findChildView(R.id.switch_button) as? Switch)?.isChecked =
            mSettingAttributeHelper.positiveText?.toBoolean() ?: false
        (findChildView(R.id.switch_button) as? Switch)?.setOnCheckedChangeListener { button, b ->
            button.isChecked = b
            onConfirm("$b")
        }
        // The change listener is already attached here. If the stored value differs from the
        // default, onConfirm fires and writes that same value back, while mOnSwitchStatusListener
        // is still null.
        syncCheckedFromPreferences()
        checked = (findChildView(R.id.switch_button) as? Switch)?.isChecked ?: false
    }

    interface OnSwitchStatusListener {
        fun onStatusChanged(status: Boolean)
    }

    private fun syncCheckedFromPreferences() {
        val preferenceValue = getPreferenceValue()
        val switchView = findChildView(R.id.switch_button) as? Switch
        // No preferences or no stored key leaves the switch off.
        switchView?.isChecked = preferenceValue == true
    }

    override fun onConfirm(value: String) {
        mOnSwitchStatusListener?.onStatusChanged(value.toBoolean())
        if (!isPreferenceKeyIgnored(mSettingAttributeHelper.settingKey)) {
            sharedPreferences?.edit()?.putBoolean(
                mSettingAttributeHelper.settingKey,
                value.toBoolean()
            )?.commit()
        }
        // When the key is ignored, this resets the switch to the stored value, which fires the
        // change listener once more with that value.
        syncCheckedFromPreferences()
    }

    open fun findChildView(id: Int): View? {
        // Only views that are found get cached, so an id with no view is searched for again on
        // every call.
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }
}
