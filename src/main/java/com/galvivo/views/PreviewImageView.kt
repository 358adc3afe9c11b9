/*
 * Shows a full-screen image preview as a single static overlay. show replaces any attached
 * preview, adds a new one and starts the image load. dismiss animates it out and, when the
 * animation ends, detaches it and clears the reference. isShowing reports whether the tracked view
 * is attached. A click on the image view dismisses the preview.
 */
package com.galvivo.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.viewutil.ViewTracker
import com.dandanaixc.android.R
import com.galvivo.base.BaseLayout
import com.galvivo.views.widgets.preview_image.ImageViewTouch
import app.image.ImageLoader

class PreviewImageView(context: Context) : BaseLayout(context) {

    override fun getLayoutId(): Int = R.layout.preview_image_view

    override fun initViews(rootView: View?) {
        findViewById<ImageView>(com.galvivo.bird.R.id.i)?.setOnClickListener(PreviewClickListener.INSTANCE)
        findViewById<ImageViewTouch>(com.galvivo.bird.R.id.g)?.setOnClickListener {
            dismissOnMask(it)
        }
    }

    companion object {
        private var instance: PreviewImageView? = null

        @JvmStatic
        fun onPreviewClick(v: View) {
            dismiss()
        }

        private fun dismissOnMask(v: View) {
            dismiss()
        }

        fun dismiss() {
            // Only an attached instance is dismissed. If it has no parent, nothing happens and
            // instance stays set.
            val view = instance?.takeIf { it.parent != null }
            if (view != null) {
                ViewTracker.hide(view, object : ViewTracker.AnimationListener() {
                    override fun onAnimationEnd(target: View?) {
                        (view.parent as ViewGroup).removeView(view)
                        instance = null
                    }
                })
            }
        }

        fun isShowing(): Boolean {
            return instance?.parent != null
        }

        fun show(activity: Activity, imageUrl: String?, root: ViewGroup?) {
            // A preview already on screen is removed at once, without the hide animation, so only
            // one preview is ever tracked.
            instance?.takeIf {
                it.parent != null
            }?.let {
                (it.parent as ViewGroup).removeView(it)
                instance = null
            }

            // The new view goes into root when one is given, else into the activity's content
            // frame.
            instance = PreviewImageView(activity)
            (root ?: activity.findViewById<ViewGroup>(android.R.id.content))?.addView(instance)
            ViewTracker.show(instance, null)
            instance?.showImage(imageUrl)
        }
    }

    private fun showImage(imageUrl: String?) {
        // Loads into the ImageViewTouch with a transparent placeholder, and passes imageUrl
        // through unchanged even when it is null.
        ImageLoader.loadWithPlaceholder(findViewById(com.galvivo.bird.R.id.g), imageUrl, R.color.transparent)
    }
}
