/*
 * Lets the user enter and confirm a password and submits it with UserProvider.requestBindPassword.
 * A save click runs submitBind. submitBind calls validateInput, which stores both fields and
 * throws BaseException at the first broken rule. Only after that does it show loading and send the
 * request. The callback restores the content view and, on code 200, closes the host activity.
 * Views are found through findCachedView, which memoizes lookups in viewCache until onDestroyView
 * clears it. The two eye icons each switch one field between hidden and visible text.
 */
package com.galvivo.user

import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.net.ApiCallback
import app.net.ApiResponse
import com.galvivo.base.BaseFragment
import com.galvivo.exception.BaseException
import com.galvivo.user.net.UserModel
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.ToastUtils
import app.utils.AppContext
import skin.SkinManager

/**
 * 密码绑定
 */
class UserBindFragment : BaseFragment(), View.OnClickListener {

    /**
     * Maps a view resource id to a view from the current view hierarchy. findCachedView fills it
     * lazily, and onDestroyView empties it.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var userInfo: UserModel? = null
    /**
     * validateInput sets these two fields, and submitBind then reads password, so the checked
     * value is the one that gets sent.
     */
    private var password: String? = null
    private var confirmPassword: String? = null

    override fun getLayoutId() = R.layout.fragment_user_bind

    override fun initViews() {
        userInfo = UserProvider.getInstance().getUserInfo()
        findCachedView<Button>(R.id.btSave)?.setOnClickListener(this)

        findCachedView<View>(R.id.iv_pwd_type)?.setOnClickListener(this)
        findCachedView<View>(R.id.iv_pwd_type_2)?.setOnClickListener(this)

        // This runs again in onPageLoaded, building a new drawable with the skin's colorPrimary as
        // it is at that point.
        updateButtonBackground()
    }

    override fun onPageLoaded() {
        super.onPageLoaded()

        updateButtonBackground()
    }

    /**
     * On a hit, returns the cached view with an unchecked cast, so asking for the wrong T fails
     * with ClassCastException at the call site. On a miss, it searches getView(). A null result is
     * not cached, so later calls try again. Before the view exists, or after it is destroyed, the
     * result is null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(resId: Int): T? {
        val value = viewCache.get(resId)
        if (value != null) {
            return value as T
        }
        val view = getView()?.findViewById<T>(resId)
        if (view != null) {
            viewCache.put(resId, view)
        }
        return view
    }

    private fun updateButtonBackground() {
        // A new drawable is built on each call, so the button never shares drawable state with
        // another view.
        val normal = GradientDrawable()
        normal.cornerRadius = AppContext.getDimension(R.dimen.playerorigin_left_size).toFloat()
        normal.setColor(
            SkinManager.getInstance().getColor(
                AppContext.getApplication(), R.color.colorPrimary
            )
        )

        val btSave: Button? = findCachedView(R.id.btSave)
        btSave?.setBackground(normal)
    }

    override fun onClick(it: View?) {
        when (it?.id) {
            R.id.btSave -> submitBind()
            R.id.iv_pwd_type -> {
                val img: ImageView? = findCachedView(R.id.iv_pwd_type)
                val et: EditText? = findCachedView(R.id.edit_pass)
                img?.let { e ->
                    et?.let { et ->
                        val selected = !img.isSelected
                        img.isSelected = selected
                        val iconRes =
                            if (selected) R.mipmap.ico_passwprd_visible_yes else R.mipmap.ico_passwprd_visible_no
                        img.setImageResource(iconRes)
                        if (selected) {
                            et.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        } else {
                            et.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        }
                        // Moves the cursor back to the end of the text after the input type
                        // changes.
                        et.text?.let { et.setSelection(it.length) }
                    }
                }
            }
            // Same toggle as above, applied to the confirm field and its own icon.
            R.id.iv_pwd_type_2 -> {
                val img: ImageView? = findCachedView(R.id.iv_pwd_type_2)
                val et: EditText? = findCachedView(R.id.edit_reepass)
                img?.let { e ->
                    et?.let { et ->
                        val selected = !img.isSelected
                        img.isSelected = selected
                        val iconRes =
                            if (selected) R.mipmap.ico_passwprd_visible_yes else R.mipmap.ico_passwprd_visible_no
                        img.setImageResource(iconRes)
                        if (selected) {
                            et.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                        } else {
                            et.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                        }
                        et.text?.let { et.setSelection(it.length) }
                    }
                }
            }
        }
    }

    /**
     * 验证密码
     */
    private fun validateInput() {
        val pwd: EditText? = findCachedView(R.id.edit_pass)
        password = pwd?.text.toString()
        val confirmPwd: EditText? = findCachedView(R.id.edit_reepass)
        confirmPassword = confirmPwd?.text.toString()

        // Rules are checked in order, and the first failure throws. An empty password reports the
        // field's hint. The length must be 6 to 12 UTF-16 chars inclusive: 5 fails, 12 passes.
        // Then an empty confirm field reports its hint, and finally the two values must match
        // exactly.
        if (TextUtils.isEmpty(password)) {
            throw BaseException(pwd?.hint.toString())
        } else if (password!!.length < 6) {
            throw BaseException("密码不能小于6位")
        } else if (password!!.length > 12) {
            throw BaseException("密码不能大于12位")
        } else if (TextUtils.isEmpty(confirmPassword)) {
            throw BaseException(confirmPwd?.hint.toString())
        } else if (!TextUtils.equals(password, confirmPassword)) {
            throw BaseException("两次输入的密码不一致！")
        } else {
            return
        }
    }

    /**
     * 绑定用户
     */
    private fun submitBind() {
        // If validation throws, no loading is shown and no request is made; the message goes to a
        // toast below.
        try {
            validateInput()
            var layoutView: StatefulLayout? = findCachedView(R.id.stateLayout)
            layoutView?.showLoading()
            // Only the password is passed; the first and third arguments are null.
            UserProvider.getInstance().requestBindPassword(
                null,
                password,
                null,
                object : ApiCallback<ApiResponse<UserModel?>?>() {
                    override fun onFailure(t: Throwable): Boolean {
                        ToastUtils.getInstance().showError(t.message)
                        // The layout is looked up again at callback time. If the view was
                        // destroyed by then, the cache is empty and getView() is null, so nothing
                        // is shown.
                        layoutView = findCachedView(R.id.stateLayout)
                        layoutView?.showContent()
                        return true
                    }

                    override fun onSuccess(t: ApiResponse<UserModel?>?) {
                        layoutView = findCachedView(R.id.stateLayout)
                        layoutView?.showContent()
                        // Only code 200 counts as success: it shows a toast and finishes the host
                        // activity. Any other code throws a plain Exception, which the
                        // BaseException catch in submitBind does not handle.
                        if (t?.code == 200) {
                            ToastUtils.getInstance().showSuccess("修改成功！")
                            getActivity()?.finish()
                        } else {
                            throw Exception(t?.message ?: "修改失败，请稍后再试！")
                        }
                    }
                }
            )
        } catch (e: BaseException) {
            // Shows the first validation rule that failed, as a toast.
            ToastUtils.show(e.message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops views from the destroyed hierarchy from being returned once the
        // view is created again.
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }
}
