/*
 * Reads a preference view's custom XML attributes into read-only properties and turns the entries
 * array into an ordered key-to-value map. Call readAttributes before reading any property. Until
 * then, or when attrs is null, every property keeps its default.
 */
package app.prefs

import android.content.Context
import android.content.res.TypedArray
import android.text.InputType
import android.util.AttributeSet
import com.galvivo.views.R

class PreferenceAttributes {
    var settingKey = "default_key"
        private set
    var scale = 1f
        private set
    var persistent = false
        private set
    var title: String? = null
        private set
    var message: String? = null
        private set
    var minValue: Float? = null
        private set
    var positiveText: String? = null
    var maxValue: Float? = null
        private set
    var inputType = 1 //允许输入的类型，查看@InputType
        private set
    private var entries: Array<CharSequence>? = null
    var hint: String? = null
        private set
    var unit: String? = null
        private set

    var entryMap: MutableMap<String, String>? = LinkedHashMap()
        private set

    @Throws(Exception::class)
    fun readAttributes(context: Context?, attrs: AttributeSet?) {

        attrs?.let {
            // A null context leaves typedArray null, so the settingKey check below throws even
            // when attrs is given.
            val typedArray: TypedArray? = context?.obtainStyledAttributes(it, R.styleable.SettingPreference)
            // settingKey is required, and a missing one aborts before any other field is set.
            settingKey = if (typedArray?.getString(R.styleable.SettingPreference_settingKey) == null) throw Exception("settingKey 必须设置！！") else typedArray?.getString(R.styleable.SettingPreference_settingKey)!!
            positiveText = typedArray?.getString(R.styleable.SettingPreference_settingPositiveText)
            entries = typedArray?.getTextArray(R.styleable.SettingPreference_settingEntries)
            unit = typedArray?.getString(R.styleable.SettingPreference_settingUnit)
            scale = typedArray?.getFloat(R.styleable.SettingPreference_settingScale, 1f)!!
            hint = typedArray?.getString(R.styleable.SettingPreference_settingHint)
            title = typedArray?.getString(R.styleable.SettingPreference_settingTitle)
            message = typedArray?.getString(R.styleable.SettingPreference_settingMessage)
            // Missing bounds read as 0 and 1, so after a successful read neither is null.
            minValue = typedArray?.getFloat(R.styleable.SettingPreference_settingMinValue, 0f)
            maxValue = typedArray?.getFloat(R.styleable.SettingPreference_settingMaxValue, 1f)
            persistent = typedArray?.getBoolean(R.styleable.SettingPreference_settingPersistent, false)!!
            // Taken from the android namespace attribute rather than the styled array, with plain
            // text as the default.
            inputType = it.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_CLASS_TEXT)
            typedArray?.recycle()
            parseEntryMap(entries)
        }
    }

    //将 "发送模式|33" 为key和value的形式
    private fun parseEntryMap(entries: Array<CharSequence>?) {
        entries?.let {
            it?.forEachIndexed { index, charSequence ->
                val split: List<String> = charSequence.split("|")
                // "mode|33" maps mode to 33, "mode" maps mode to itself, and parts after the
                // second are ignored. A repeated key keeps its first position but takes the later
                // value, and the map is not cleared between calls.
                entryMap?.put(split[0], if (split.size > 1) split[1] else split[0])
            }
        }
    }
}
