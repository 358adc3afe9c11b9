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
            val typedArray: TypedArray? = context?.obtainStyledAttributes(it, R.styleable.i2)
            settingKey = if (typedArray?.getString(R.styleable.n2) == null) throw Exception("settingKey 必须设置！！") else typedArray?.getString(R.styleable.n2)!!
            positiveText = typedArray?.getString(R.styleable.j2)
            entries = typedArray?.getTextArray(R.styleable.t2)
            unit = typedArray?.getString(R.styleable.s2)
            scale = typedArray?.getFloat(R.styleable.r2, 1f)!!
            hint = typedArray?.getString(R.styleable.k2)
            title = typedArray?.getString(R.styleable.m2)
            message = typedArray?.getString(R.styleable.l2)
            minValue = typedArray?.getFloat(R.styleable.o2, 0f)
            maxValue = typedArray?.getFloat(R.styleable.p2, 1f)
            persistent = typedArray?.getBoolean(R.styleable.q2, false)!!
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
                entryMap?.put(split[0], if (split.size > 1) split[1] else split[0])
            }
        }
    }
}
