/*
 * View extensions that detach a view or switch its visibility, each returning the receiver so
 * calls chain.
 */
@file:JvmName("ViewUtilsKt")

package app.viewutil

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

fun <T:View> T.removeFromParent():T{
    this.parent?.let {
        val name = it.javaClass.name
        // A ViewRootImpl parent marks a window root, so the view is removed through WindowManager.
        // Any other parent is cast to ViewGroup.
        if (name.contains("ViewRootImpl")){
            val wm:WindowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.removeView(this)
        }else{
            val parent = it as ViewGroup
            parent.removeView(this)
        }
    }
    return this
}

fun <T:View> T.setVisible(visible:Boolean):T{
    visibility = if (visible) View.VISIBLE else View.GONE
    return this
}
fun <T:View> T.setInvisible(visible:Boolean):T{
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
    return this
}
