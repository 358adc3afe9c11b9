/*
 * Shows a dialog with a title, a message and one text field, and passes the entered text to a
 * confirm listener. Each setter stores its value and, once the view exists, writes it into the
 * matching widget through a per-view lookup cache. onViewCreated replays the stored values, and
 * onDestroyView empties the cache.
 */
package com.galvivo.views.widgets.setting.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galvivo.views.R

class SettingInputDialog : DialogFragment() {
    private var title: String? = null
    private var message: String? = null
    private var value: Any? = null
    private var listener: OnConfirmListener? = null
    private var inputType: Int? = null
    /**
     * Maps view ids to views found in the current hierarchy, so entries are valid only while that
     * view exists.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun findCachedView(id: Int): View? {
        // Before onCreateView or after onDestroyView the fragment has no view, so this returns
        // null and caches nothing.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.o, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Emptied here so a recreated view never gets widgets from the old hierarchy.
        clearViewCache()
    }

    fun setTitle(title: String?) {
        this.title = title
        (findCachedView(R.id.e) as TextView?)?.text = this.title
    }

    fun setValue(value: Any?) {
        this.value = value
        (findCachedView(R.id.j) as EditText?)?.setText(value?.toString())
    }

    fun setInputType(inputType: Int?) {
        // A null type is ignored, so an earlier type is kept and reapplied on view creation.
        inputType?.also { inputType ->
            this.inputType = inputType
            (findCachedView(R.id.j) as EditText?)?.setInputType(inputType)
        }
    }

    fun setMessage(message: String?) {
        this.message = message
        (findCachedView(R.id.B) as TextView?)?.text = message
    }

    fun setListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    /**
     * Pushes values stored before the view existed into the new widgets, then wires the cancel and
     * confirm buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setMessage(message)
        setTitle(title)
        setInputType(inputType)
        setValue(value.toString())

        (findCachedView(R.id.C) as TextView?)?.setOnClickListener { onCancelClicked(this, it) }
        (findCachedView(R.id.D) as TextView?)?.setOnClickListener { onConfirmClicked(this, it) }
    }

    private fun onConfirmClicked(dialog: SettingInputDialog, view: View) {
        dialog.dismissAllowingStateLoss()
        // The listener receives the field's current text as a string; without a listener the text
        // is dropped.
        dialog.listener?.onConfirm((dialog.findCachedView(R.id.j) as EditText).text.toString())
    }

    private fun onCancelClicked(dialog: SettingInputDialog, view: View) {
        dialog.dismissAllowingStateLoss()
    }

    interface OnConfirmListener {
        fun onConfirm(value: String)
    }

    fun showDialog(context: Context?) {
        // Any other context, including null, shows nothing.
        if (context is FragmentActivity) {
            val ft = context.supportFragmentManager.beginTransaction()
            show(ft, "setting input dialog")
        }
    }
}
