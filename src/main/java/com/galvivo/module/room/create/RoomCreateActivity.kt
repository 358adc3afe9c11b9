/*
 * Collects what is needed to create a watch room: a chosen drama (from the launching intent or a
 * search screen result), a title, a description and an optional password. It then hands them to
 * RoomLoadingActivity and closes itself. initPage binds the views and listeners and calls
 * doInitData. doInitData feeds any drama from the intent to bindDrama, which stores it in
 * mDramaBean. submitCreateRoom checks login, drama, title and password before leaving. Text
 * watchers keep the room-name preview and the description counter in step with the inputs, and
 * onPageReady applies skin colours once the page is set up.
 */
package com.galvivo.module.room.create

import app.utils.ActivityNavigator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dandanaixc.android.R
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.EngineerFileLog
import com.galvivo.module.room.loading.RoomLoadingActivity
import com.galvivo.module.search.ActivitySearch
import com.galvivo.request.net.data.DramaBean
import com.galvivo.user.UserProvider
import com.galvivo.views.widgets.SimpleToast
import com.galvivo.views.widgets.TextDrawableView
import app.utils.AppContext
import app.skin.BackgroundDrawables
import app.image.ImageLoader
import thread.util.MessageHandler
import com.galvivo.views.widgets.ToastUtils
import app.utils.InputValidator
import skin.SkinManager
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * 创建房间
 */
class RoomCreateActivity : BaseActivity(), View.OnClickListener,
    MessageHandler.MessageCallback {
    /**
     * These lateinit views are assigned in initPage, so anything that touches them, bindDrama
     * included, must run after those findViewById calls.
     */
    private lateinit var mCoverImage: ImageView
    private lateinit var mTitle: EditText
    private lateinit var mDesc: EditText
    private lateinit var mTvEpisode: TextView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvCount: TextView
    private lateinit var mPwd: EditText
    private var mDownloadText: TextView? = null

    private var mCreateRoomLayout: LinearLayout? = null
    private var mImageBack: ImageView? = null
    private var mTvCreateRoom: TextView? = null

    /**
     * The selected drama stays null until bindDrama runs, and submitCreateRoom refuses to go on
     * while it is null.
     */
    private var mDramaBean: DramaBean? = null
    /**
     * handleMessage formats this value into the download text when a progress message arrives.
     */
    private var mDownloadProgress = 0

    val mViewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * These are the message what-codes; handleMessage reacts to mMsgProgress.
     */
    private val mMsgProgress = 1000
    private val mMsgFinish = 1001

    /**
     * The handler is given this activity as its callback, so messages it delivers arrive in
     * handleMessage.
     */
    private val mPresenter = MessageHandler(this)

    companion object {
        // The explicit intent carries no "data" extra, so doInitData takes its no-drama branch.
        fun start(context: Context) {
            ActivityNavigator.startActivity(
                    context,
                    Intent(context, RoomCreateActivity::class.java)
            )
        }
    }

    /**
     * The checks run in order: login, drama, non-empty title, then the password only when one was
     * typed. Each failure returns before finish, so the form stays open. An empty password skips
     * the validator entirely.
     */
    private fun submitCreateRoom() {
        val userInfo = UserProvider.getInstance().userInfo
        if (!UserProvider.getInstance().isLogin) {
            ToastUtils.show(this@RoomCreateActivity, AppContext.getString(R.string.login))
            return
        }

        if (mDramaBean == null) {
            SimpleToast.show("请选择视频")
            return
        }
        if (TextUtils.isEmpty(mTitle.text.toString())) {
            SimpleToast.show("请填写房间标题")
            return
        }
        if (!TextUtils.isEmpty(mPwd.text.toString())) {
            if (!InputValidator.getInstance().checkPassword(mPwd.text.toString())) {
                return
            }
        }
        // finish comes first, and the arguments below are still read from this instance's fields
        // afterwards.
        finish()

        // The !! on id and coverImage rely on the mDramaBean null check above.
        RoomLoadingActivity.start(
                this@RoomCreateActivity,
                mTitle.text.toString(),
                mDesc.text.toString(),
                mDramaBean?.id!!.toLong(),
                mDramaBean?.coverImage!!.thumbnailPath,
                userInfo.user.userId.toLong(),
                mPwd.text.toString()
        )
    }

    /**
     * Fills the title only when it is blank, so a name the user already typed survives choosing
     * another drama. For example, name "X" with videos[0].episode 3 gives "【X】 第3集". A null or
     * empty videos list falls back to episode 1.
     */
    private fun bindDrama(drama: DramaBean) {
        ImageLoader.load(mCoverImage, drama.coverImage.thumbnailPath)
        if (mTitle.text.trim().isEmpty()) {
            mTitle.setText(drama.name)
        }
        EngineerFileLog.log("doInitData", "----$drama")
        if (drama.videos != null && drama.videos.size > 0) {
            mTvEpisode.text = "【" + drama.name + "】 第" + drama.videos[0].episode + "集"
        } else {
            mTvEpisode.text = "【" + drama.name + "】 第 1 集"
        }
        // The preview is set directly because, on the first call from doInitData, the title
        // watcher is not yet registered and setText above does not refresh it.
        mTvTitle.text = "房间名：" + mTitle.text.trim()
        mTvTitle.visibility = View.VISIBLE
        // mDramaBean is assigned last, after the views have been filled.
        mDramaBean = drama
    }


    /**
     * The result callback ignores the request and result codes. It binds only when the returned
     * intent holds a Serializable under "data".
     */
    private fun openSearch() {
        val intent = Intent(this, ActivitySearch::class.java)
        intent.putExtra("from", "from")
        startActivityForResult(intent) { requestCode, resultCode, data ->
            if (data != null) {
                if (data.extras?.getSerializable("data") != null) {
                    val drama = data.extras?.getSerializable("data") as DramaBean
                    bindDrama(drama)
                }
            }
        }
    }

    /**
     * If the "data" extra is a DramaBean it is bound. Otherwise the view found through
     * getCachedView is made visible instead.
     */
    private fun doInitData(intent: Intent?) {
        val tmp: Serializable? = intent?.getSerializableExtra("data")
        if (tmp is DramaBean) {
            bindDrama(tmp)
        } else {
            val view: TextView? = getCachedView(com.galvivo.bird.R.id.m) as TextDrawableView?
            view?.visibility = View.VISIBLE
        }
    }

    override fun initPage(bundle: Bundle?) {
        findViewById<View>(R.id.tv_select).setOnClickListener(this)
        findViewById<View>(R.id.iv_delete).setOnClickListener(this)
        findViewById<View>(R.id.iv_show).setOnClickListener(this)
        findViewById<View>(R.id.iv_hide).setOnClickListener(this)
        mCoverImage = findViewById(R.id.iv_cover)
        mTvTitle = findViewById(R.id.tv_name)
        mTvEpisode = findViewById(R.id.tv_episode)
        mTitle = findViewById(R.id.et_title)
        mDesc = findViewById(R.id.et_content)
        mPwd = findViewById(R.id.et_pwd)
        mTvCount = findViewById(R.id.tv_count)

        mPwd.setImeOptions(EditorInfo.IME_ACTION_NEXT)

        // Plain text input with no password variation; masking is switched separately by iv_show
        // and iv_hide through the transformation method.
        mPwd.setInputType(InputType.TYPE_CLASS_TEXT)

        // "Next" on the password field submits the form
        mPwd.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                submitCreateRoom()
                return@OnEditorActionListener true
            }
            false
        })

        // Runs after every lateinit view is assigned but before the watchers are added, which is
        // why bindDrama updates the preview itself.
        doInitData(intent)
        val maxLength = 20
        // Caps the room title at 20 characters.
        mTitle.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
        mTitle.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Mirrors the title into the preview, and hides the preview when the title is empty.
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(mTitle.text.toString())) {
                    mTvTitle.visibility = View.VISIBLE
                    mTvTitle.text = "房间名：" + mTitle.text
                } else {
                    mTvTitle.visibility = View.GONE
                }
            }
        })
        mDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Shows the character count against 300; for example, 42 characters gives
                // "42/300".
                mTvCount.text = mDesc.text.toString().length.toString() + "/300"
            }
        })
        mCreateRoomLayout = findViewById(R.id.create_room_layout)
        mImageBack = findViewById(R.id.image_back)
        mTvCreateRoom = findViewById(R.id.tv_create_room)
        mTvCreateRoom?.setOnClickListener(this)

        // On API 21 and above, the layout draws behind the status and navigation bars and the
        // navigation bar is coloured white.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView: View = getWindow().getDecorView()
            val option: Int = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.setSystemUiVisibility(option)
            getWindow().setNavigationBarColor(Color.WHITE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_room
    }

    /**
     * Tints the back arrow with the skin title colour using SRC_IN, then applies the skinned
     * button and page backgrounds.
     */
    override fun onPageReady() {
        super.onPageReady()
        val drawable: Drawable? = mImageBack?.drawable
        drawable?.setColorFilter(
                SkinManager.getInstance().getColor(this, R.color.skin_default_maintitle_text_color),
                PorterDuff.Mode.SRC_IN
        )
        mTvCreateRoom?.setBackground(BackgroundDrawables.primaryButtonBackground())
        mCreateRoomLayout?.let {
            BackgroundDrawables.applyPageBackground(
                    it,
                    R.id.skin_default_page_bg_gradient_switch,
                    R.color.skin_default_page_bg_color,
                    R.id.skin_default_page_bg_gradient_direction,
                    R.color.skin_default_page_bg_gradient_start,
                    R.color.skin_default_page_bg_gradient_end
            )
        }
    }

    /**
     * Memoizes findViewById. An id that resolves to null is not stored, so it is looked up again
     * on the next call.
     */
    fun getCachedView(i: Int): View? {
        var v: View? = mViewCache[i]
        if (v == null) {
            v = findViewById(i)
            if (v != null) {
                mViewCache[i] = v
            }
        }
        return v
    }

    /**
     * Only mMsgProgress updates the download text; other codes are ignored.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == mMsgProgress) {
            mDownloadText?.text = resources.getString(R.string._task_on_download, mDownloadProgress)
        }
    }

    /**
     * iv_show reveals the password with HideReturnsTransformationMethod and iv_hide masks it
     * again. iv_delete clears the title, which also hides the preview through the watcher.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_create_room -> submitCreateRoom()

            R.id.tv_select -> openSearch()
            R.id.iv_delete -> mTitle.setText("")
            R.id.iv_show -> mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            R.id.iv_hide -> mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance())
        }
    }

    /**
     * Unregisters this activity from the default EventBus after the base class teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }
}
