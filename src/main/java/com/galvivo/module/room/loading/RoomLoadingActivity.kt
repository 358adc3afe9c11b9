/*
 * Shows a loading screen that waits for the chat socket before it opens the room detail screen.
 * initPage registers this activity as a socket listener and starts the connection. The first
 * onResume hands the launching intent to applyIntent. Without a title extra, applyIntent enters
 * the given room directly. With a title, it first fetches the drama detail and creates a room
 * through PlayRecordManager. Both paths call openRoomDetail at once if CIMPushManager reports a
 * connection. Otherwise they store the ids and password in fields, and onConnectFinished uses them
 * later.
 */
package com.galvivo.module.room.loading

import app.utils.ActivityNavigator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.base.model.proto.ApiResultProto
import com.dandanaixc.android.R
import com.farsunset.cim.sdk.android.CIMEventListener
import com.farsunset.cim.sdk.android.CIMPushManager
import com.farsunset.cim.sdk.android.model.ReplyBody
import com.farsunset.cim.sdk.android.model.SentBody
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.EngineerFileLog
import com.galvivo.module.room.detail.RoomDetailActvity
import com.galvivo.request.net.data.DramaVideosBean
import app.net.BaseSubscriber
import app.parse.DramaParser
import thread.util.MessageHandler
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscription
import com.galvivo.module.room.ChatSocketManager
import app.playrecord.PlayRecordManager
import app.net.ApiCodeUtil
import app.net.RxSchedulers
import app.util.KeyboardUtils
import net.dorvevan.ApiClient

/**
 * 创建房间
 */
class RoomLoadingActivity : BaseActivity(), View.OnClickListener, MessageHandler.MessageCallback,
    CIMEventListener {
    /**
     * roomid 房间id
     * title 标题
     * them_path 封面
     * des 描述
     */
    companion object {
        /**
         * Launches the loading screen to join an existing room. No "title" extra is put, so
         * applyIntent takes the direct-entry branch. A null id is read back by getLongExtra as its
         * default 0, and so reaches the room screen as "0".
         */
        fun start(context: Context, videoId: Long?, roomId: Long?, pwd: String?) {
            val intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("roomid", roomId)
            intent.putExtra("videoId", videoId)
            intent.putExtra("pwd", pwd)
            ActivityNavigator.startActivity(context, intent)
        }

        /**
         * Launches the loading screen to create a room. The "title" extra is what makes
         * applyIntent fetch the drama detail and call createRoom before entering.
         */
        fun start(
            context: Context,
            title: String,
            des: String,
            roomId: Long,
            path: String,
            userId: Long,
            pwd: String,
        ) {
            val intent = Intent(context, RoomLoadingActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("des", des)
            intent.putExtra("roomid", roomId)
            intent.putExtra("them_path", path)
            intent.putExtra("userid", userId)
            intent.putExtra("pwd", pwd)
            ActivityNavigator.startActivity(context, intent)
        }
    }

    private var downloadText: TextView? = null
    private lateinit var mAppRoomName: TextView
    /**
     * This count is formatted into downloadText when handleMessage receives REFRESH_MESSAGE.
     */
    private var downloadCount: Int = 0

    /**
     * These are the `what` codes that handleMessage compares against for messages passed through
     * the MessageHandler.
     */
    private val REFRESH_MESSAGE = 1000
    private val FINISH_MESSAGE = 1001
    private val handler = MessageHandler(this)
    /**
     * This flag is passed to RoomDetailActvity. applyIntent sets it to false for direct entry and
     * true when a room is created first.
     */
    private var autoEnter = true
    /**
     * These fields hold the entry parameters while the socket is not yet connected.
     * onConnectFinished acts only once mRoomId is non-empty, so the initial "" means nothing is
     * pending.
     */
    private var mVideoId: String? = ""
    private var mRoomId: String? = ""
    private var mPwd: String? = ""
    /**
     * This guard makes applyIntent run on the first onResume only, so returning to the foreground
     * does not fetch or create the room again.
     */
    private var intentApplied = false

    override fun initPage(savedInstanceState: Bundle?) {
        window.statusBarColor = resources.getColor(R.color.transparent)
        mAppRoomName = findViewById(R.id.room_app_name)
        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            // These flags let the layout draw behind the status and navigation bars, which matches
            // the transparent status bar set above.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            window.navigationBarColor = Color.WHITE
        }
        ChatSocketManager.getInstance().addListener(this)
        ChatSocketManager.getInstance().addListener(this)
        // The connection result arrives through onConnectFinished. That callback opens the room
        // only if applyIntent has already stored a room id.
        ChatSocketManager.getInstance().connect(this)

    }

    /**
     * 没有标题时直接进入房间，有标题时先创建房间再进入
     */
    private fun applyIntent(intent: Intent) {
        // Missing ids default to 0, which is then passed on as the string "0".
        val roomId: Long = intent.getLongExtra("roomid", 0L)
        val videoId: Long = intent.getLongExtra("videoId", 0L)
        val pwd = intent.getStringExtra("pwd")
        var typeface: Typeface = Typeface.createFromAsset(assets, "fonts/zhenyangb.ttf")
        mAppRoomName.typeface = typeface
        mAppRoomName.text = KeyboardUtils.getAppName(this)
        if (!intent.hasExtra("title")) {
            autoEnter = false

            // If the socket is already up, the room opens immediately. Otherwise the string ids
            // are stored for onConnectFinished.
            if (CIMPushManager.isConnected(baseContext)) {
                EngineerFileLog.log("RoomSocketManager", "连接成功，进入房间")
                openRoomDetail(videoId.toString(), roomId.toString(), pwd, autoEnter)
            } else {
                EngineerFileLog.log("RoomSocketManager", "还没连接成功，赋值参数进行等待")
                mRoomId = roomId.toString()
                mVideoId = videoId.toString()
                mPwd = pwd
            }
        } else {
            autoEnter = true
            val title = intent.getStringExtra("title")
            val des = intent.getStringExtra("des")
            val map = HashMap<String, String>()
            map["id"] = roomId.toString()
            // The drama detail is requested with the room id as its "id" parameter. Its cover and
            // first video feed the createRoom call.
            ApiClient.getInstance().getDramaDetail(map)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : BaseSubscriber<ApiResultProto.ApiResult?>() {
                    override fun onFailure(e: Throwable): Boolean {
                        e.printStackTrace()
                        return super.onFailure(e)
                    }

                    override fun onSubscribe(s: Subscription) {
                        super.onSubscribe(s)
                    }

                    // A null result or a non-success code returns without entering, which leaves
                    // the loading screen waiting.
                    override fun onSuccess(t: ApiResultProto.ApiResult?) {
                        if (t == null) {
                            return
                        }
                        if (!ApiCodeUtil.isSuccess(t.code.toInt())) return
                        // The parsed drama's first video supplies the source, and its cover
                        // thumbnail supplies the image. createRoom reports back whether the room
                        // exists, plus the video id and room id to enter, and these are forwarded
                        // to onRoomCreated.
                        val room = DramaParser.parseDrama(t.data)
                        //创建房间需要的数据
                        var bean = room!!.videos[0] as DramaVideosBean
                        PlayRecordManager.createRoom(
                            this@RoomLoadingActivity,
                            title,
                            des,
                            roomId,
                            room.coverImage.thumbnailPath,
                            bean.source,
                            pwd
                        ) { roomExist: Boolean,
                            videoId: String?,
                            roomIdData: String? ->
                            onRoomCreated(
                                this@RoomLoadingActivity, pwd, roomExist, videoId, roomIdData
                            )
                        }

                    }
                })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_loading_room
    }

    override fun getEventDispatchOrder(): Int {
        return 0
    }

    override fun onClick(v: View?) {

    }

    /**
     * On REFRESH_MESSAGE, downloadText is refreshed with downloadCount. FINISH_MESSAGE takes no
     * action.
     */
    override fun handleMessage(msg: Message?) {
        if (msg?.what == REFRESH_MESSAGE) {
            downloadText?.setText(
                getResources().getString(
                    R.string._task_on_download,
                    downloadCount,
                )
            )
        } else if (msg?.what == FINISH_MESSAGE) {
        }
    }

    override fun onReplyReceived(p0: ReplyBody?) {

    }

    /**
     * The Boolean argument is not consulted. Any pending room id stored by applyIntent or
     * onRoomCreated triggers entry on the next finished connection.
     */
    override fun onConnectFinished(p0: Boolean) {
        EngineerFileLog.log("RoomSocketManager", "onConnectFinished ... mRoomId=" + mRoomId)
        if (!TextUtils.isEmpty(mRoomId)) {
            openRoomDetail(mVideoId, mRoomId, mPwd, autoEnter)
        }
    }

    override fun onSendFinished(p0: SentBody?) {

    }

    override fun onConnectFailed() {

    }

    override fun onConnectionClosed() {

    }

    override fun onNetworkChanged(p0: NetworkInfo?) {

    }

    override fun onMessageReceived(p0: com.farsunset.cim.sdk.android.model.Message?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregisters from the default EventBus.
        EventBus.getDefault().unregister(this)
        // Removing the listener here covers the case where the screen is destroyed before
        // openRoomDetail has already removed it.
        ChatSocketManager.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        if (!intentApplied) {
            intentApplied = true
            applyIntent(intent)
        }

    }

    private fun openRoomDetail(vid: String?, roomId: String?, pwd: String?, autoEnter: Boolean) {
        // Dropping the listener first stops this activity from receiving further socket callbacks,
        // so a later onConnectFinished cannot open the room a second time.
        ChatSocketManager.getInstance().removeListener(this)
        // Finishing before starting the detail screen keeps the loading screen off the back stack.
        finish()
        RoomDetailActvity.startWithParams(this, vid, roomId, autoEnter, pwd)
    }

    private fun onRoomCreated(
        it: Activity,
        pwd: String?,
        roomExist: Boolean,
        videoId: String?,
        roomId: String?
    ) {
        // 成功才进房间
        EngineerFileLog.log("RoomSocketManager", "createRoom success")
        // 连接成功，进入房间
        if (CIMPushManager.isConnected(it.baseContext)) {
            // The video id and room id used here come from the createRoom callback, not from the
            // launching intent.
            openRoomDetail(videoId, roomId, pwd, autoEnter)
        } else {
            // 还没连接成功，赋值参数进行等待
            mRoomId = roomId
            mVideoId = videoId
            mPwd = pwd
        }
    }
}
