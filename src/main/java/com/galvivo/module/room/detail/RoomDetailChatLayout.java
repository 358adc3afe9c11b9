/*
 * Shows a watch-room's chat as a vertical card list with a greeting header, an input bar, an
 * online count and episode/sync controls. Socket callbacks are reposted as EventBus events, and
 * main-thread subscribers turn them into UI changes. The socket's echo of your own sends becomes a
 * self card. Sticky CommentEvents from others become other-user cards and also a ChatMessage for
 * the danmu overlay. BindOverEvent switches the controls by audience role, CommerBindEvent fills
 * the greeting and OnlineCountEvent the counter. The handlers use views and the adapter created in
 * initViews, which also registers with EventBus and the socket manager; detaching unregisters
 * both.
 */
package com.galvivo.module.room.detail;

import app.utils.JsonUtils;
import app.utils.TimeFormatter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.farsunset.cim.sdk.android.CIMEventListener;
import com.farsunset.cim.sdk.android.CIMListenerManager;
import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseLayout;
import com.galvivo.base.SimpleBaseListInterfaceImpl;
import com.galvivo.card.EpisodeSelectorCardImpl;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;
import com.galvivo.views.RoomInputDialog;

import app.cards.CardFactoryProvider;

import danmu.ChatMessage;

import app.viewutil.ViewTracker;

import app.log.AppLogger;

import com.galvivo.module.room.RoomSessionManager;

import app.utils.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;


import app.events.ChatMsgEvent;
import app.events.CommerBindEvent;
import app.events.OnlineCountEvent;
import app.events.SyncEpisodeEvent;

import com.galvivo.module.room.ChatSocketManager;

import skin.SkinManager;

import app.events.BindOverEvent;
import app.events.BindResultEvent;
import app.events.CommentEvent;
import app.events.EpisodeSelectedEvent;
import app.events.MoreEpisodeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间详情
 */
public class RoomDetailChatLayout extends BaseLayout implements View.OnClickListener, CIMEventListener {
    /**
     * Public so callers can reach its settings button; the same view is also held as settingButton
     * here and shown or hidden by onBindOver.
     */
    public RoomHeadListLayout headList;
    private ChatRoomProto.ChatRoomVO chatRoomData;
    private DramaBean drama;
    private RecyclerView recyclerView;

    private View headerView;
    private RecyclerListAdapter adapter;
    private TextView helloText;
    private int pageSize = 20;
    private int pageOffset = 0;
    private View editContent;
    private View editContainer;
    private ImageView sendButton;
    private TextView onlineText;
    private TextView episodeButton;
    private View settingButton;
    private View syncButton;

    private ArrayList<ChatRoomProto.ChatRoomVO> chatRoomList = new ArrayList<>();
    private ChatEpisodeCardListener episodeCardListener;

    public RoomDetailChatLayout(Context context) {
        super(context);
    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomDetailChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Appends the five-character placeholder "emoji" after text and covers exactly those
     * characters with an ImageSpan, so the drawable is drawn in their place. For example, "Tom:"
     * has length 4, so the span runs from 4 to 9. The drawable needs bounds before it is passed
     * in, which oMessageEvent sets.
     */
    private SpannableStringBuilder buildEmojiText(String text, Drawable drawable) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(text);
        spanned.append("emoji");
        // 用表情图片替换追加的 "emoji" 占位文字
        spanned.setSpan(new ImageSpan(drawable), text.length(), text.length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanned;
    }

    /**
     * Sends whatever the plain input dialog returns as a chat message; requestCode is ignored, and
     * String.valueOf turns a null result into the text "null".
     */
    private static void onEditInputResult(int requestCode, Object data) {
        ChatSocketManager.getInstance().sendMessage(AppContext.getContext(), String.valueOf(data));
    }

    /**
     * Same as onEditInputResult, but for the dialog opened with its panel from the send button.
     */
    private static void onSendInputResult(int requestCode, Object mResult) {
        ChatSocketManager.getInstance().sendMessage(AppContext.getContext(), String.valueOf(mResult));
    }

    /**
     * Builds a self card from the SentBody the socket reports as sent. Format "0" means text; any
     * other value is stored as 1, the emoji form. The body must carry a "format" key and a numeric
     * "uid", because both are read without fallback here.
     */
    private void appendSentMessage(SentBody sendedBody) {
        ChatItemData item = new ChatItemData();
        String formatType = sendedBody.get("format");
        if (formatType.equals("0")) {
            item.format = 0;
        } else {
            item.format = 1;
        }
        item.avatarUrl = sendedBody.get("headimg");
        item.userName = sendedBody.get("username");
        item.uid = Integer.parseInt(sendedBody.get("uid"));

        item.content = sendedBody.get("content");
        addChatItem(item, true);
    }

    /**
     * View type 64 renders your own messages and 67 everyone else's; both cards carry the current
     * drama. After appending, the list scrolls to the last position the adapter reports, so new
     * messages stay in view.
     */
    private void addChatItem(ChatItemData itemData, boolean isSelf) {
        CardItem item;
        if (isSelf) {
            item = new CardItem(64, itemData, drama);
        } else {
            item = new CardItem(67, itemData, drama);
        }
        adapter.addItem(item);
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Registers for EventBus and socket callbacks, builds the chat list with an inflated header,
     * wires the episode-card listener and the click handlers, and leaves the inline edit view
     * inert.
     */
    @Override
    protected void initViews(View rootView) {
        EventBus.getDefault().register(this);
        EngineerFileLog.log("RoomSocketManager", "registerMessageListener ..... ");
        ChatSocketManager.getInstance().addListener(this);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.card_room_headerview, null);
        TextView tvTime = headerView.findViewById(R.id.tv_current_time);
        // The header time is captured once, when the view is built, and is not refreshed
        // afterwards.
        tvTime.setText(TimeFormatter.getCurrentTime());

        adapter = new RecyclerListAdapter(recyclerView.getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter.setHeaderView(layoutManager, headerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        helloText = headerView.findViewById(R.id.tv_hello);
        adapter.setCardFactory(CardFactoryProvider.getInstance());
        episodeCardListener = new ChatEpisodeCardListener(adapter);
        adapter.setBaseListInterface(episodeCardListener);

        headList = findViewById(R.id.head_top);
        settingButton = headList.findViewById(R.id.iv_room_setting);

        editContent = findViewById(R.id.edit_content);
        editContainer = findViewById(R.id.edit_container);
        sendButton = findViewById(R.id.tv_btn_send);
        episodeButton = findViewById(R.id.tv_episode);
        onlineText = findViewById(R.id.tv_online);
        episodeButton.setOnClickListener(this);
        syncButton = findViewById(R.id.iv_sync);
        // Hidden until onBindOver knows whether the user is audience, the only case in which the
        // sync button is shown.
        syncButton.setVisibility(GONE);
        syncButton.setOnClickListener(this);
        editContainer.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The inline edit view cannot be focused or typed into; typing happens in RoomInputDialog,
        // which opens from editContainer's click.
        editContent.setEnabled(false);
        editContent.setFocusable(false);
        editContent.setFocusableInTouchMode(false);
    }


    /**
     * Tints both the header's settings icon and the send icon with the skin's main button colour.
     * SRC_IN keeps each icon's shape (alpha) but replaces its colour. The null checks allow calls
     * before initViews has run.
     */
    public void refreshSkinColor() {
        if (headList != null) {
            headList.refreshSkinColor();
        }

        if (sendButton != null) {
            // 更新 sendButton 的颜色滤镜，使其符合当前皮肤颜色
            sendButton.getDrawable().setColorFilter(
                    SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_default_main_btn_color),
                    PorterDuff.Mode.SRC_IN
            );
        }
    }
    @Override
    public int getEventDispatchOrder() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_detail_chat_layout;
    }

    /**
     * Handles chat messages from other users, delivered as a sticky event so one posted before
     * registration still arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void oMessageEvent(CommentEvent event) {
        // Clears the sticky copy first, so a later registration does not replay the same message
        // as a second card.
        EventBus.getDefault().removeStickyEvent(CommentEvent.class);
        // Only the "chat_room_message" action is handled; any other action is ignored.
        if (event.message.getAction().equals("chat_room_message")) {
            ChatItemData item = new ChatItemData();
            JSONObject json = JsonUtils.parseObject(event.message.getExtra());
            item.avatarUrl = JsonUtils.getString(json, "headimg");
            item.userName = JsonUtils.getString(json, "username");
            String uid = JsonUtils.getString(json, "uid");
            // uid falls back to 0 when the extra JSON lacks it or it is not an integer, so a
            // malformed sender id never blocks the message.
            item.uid = 0;
            if (!TextUtils.isEmpty(uid)) {
                try {
                    item.uid = Integer.parseInt(uid);
                } catch (NumberFormatException e) {
                    item.uid = 0;
                }
            }
            String formatType = JsonUtils.getString(json, "format");
            if ("0".equals(formatType)) {
                item.format = 0;
            } else {
                item.format = 1;
            }
            item.content = event.message.getContent();
            // The chat card is added before any danmu is built, so an emoji with no known image
            // still shows in the list.
            addChatItem(item, false);
            if (item.format == 0) {
                EventBus.getDefault().post(new ChatMessage(item.userName + ":" + item.content));
            } else {
                // For emoji messages, content is an integer key into the socket manager's emoji
                // map. A non-numeric or unmapped key posts no danmu.
                Integer emojiRes = null;
                try {
                    emojiRes = ChatSocketManager.getInstance().getEmojiMap().get(Integer.parseInt(item.content));
                } catch (NumberFormatException e) {
                    emojiRes = null;
                }
                if (emojiRes == null) {
                    return;
                }
                Drawable drawable = getResources().getDrawable(emojiRes, getContext().getTheme());

                if (drawable != null) {
                    // Fixed 100×100 pixel bounds are needed because an ImageSpan draws nothing
                    // without them.
                    drawable.setBounds(0, 0, 100, 100);
                    SpannableStringBuilder name = buildEmojiText(item.userName + ":", drawable);
                    EventBus.getDefault().post(new ChatMessage(name));
                }
            }
        }
    }

    /**
     * Audience members get only the sync button; anyone else gets the episode and settings
     * controls instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOver(BindOverEvent event) {
        if (RoomSessionManager.getInstance().isAudience()) {
            episodeButton.setVisibility(GONE);
            settingButton.setVisibility(GONE);
            syncButton.setVisibility(VISIBLE);
        } else {
            episodeButton.setVisibility(VISIBLE);
            settingButton.setVisibility(VISIBLE);
            syncButton.setVisibility(GONE);
        }
    }

    /**
     * Runs on the main thread, so own-message cards are added safely even though the socket
     * callback that triggers them may not be.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatMsgEvent(ChatMsgEvent event) {
        appendSentMessage(event.getSentBody());
    }

    /**
     * The input bar opens the plain dialog and the send icon opens the dialog with its panel. The
     * episode button asks for the episode list. Sync posts the room's id and current video id, but
     * only when room info exists.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_container) {
            RoomInputDialog.showInput(getContext(), 0, RoomDetailChatLayout::onEditInputResult);
            return;
        }
        if (v.getId() == R.id.tv_btn_send) {
            RoomInputDialog.showInputWithPanel(getContext(), 0, RoomDetailChatLayout::onSendInputResult);
            return;
        }
        if (v.getId() == R.id.tv_episode) {
            EventBus.getDefault().post(new MoreEpisodeEvent(true));
        }
        if (v.getId() == R.id.iv_sync) {
            ViewTracker.track(v);
            if (null != RoomSessionManager.getInstance().roomInfo)
                EventBus.getDefault().post(new SyncEpisodeEvent(RoomSessionManager.getInstance().roomInfo.getId(), RoomSessionManager.getInstance().roomInfo.getVideoId()));
        }
    }

    /**
     * On a connect failure, and likewise when the connection closes, this layout stops listening
     * for socket messages.
     */
    @Override
    public void onConnectFailed() {
        AppLogger.log("RoomSocketManager", "onConnectFailed");
        CIMListenerManager.removeMessageListener(this);
    }

    @Override
    public void onConnectFinished(boolean bindSuccess) {
        AppLogger.log("RoomSocketManager", "onConnectFinished hasAutoBind=" + bindSuccess);
    }

    @Override
    public void onConnectionClosed() {
        AppLogger.log("RoomSocketManager", "onConnectionClosed");
        CIMListenerManager.removeMessageListener(this);
    }

    /**
     * Unregisters from both EventBus and the socket listeners. The header list unregisters itself
     * separately.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        CIMListenerManager.removeMessageListener(this);
    }

    @Override
    public void onMessageReceived(Message messageBody) {
        AppLogger.log("RoomSocketManager", "onMessageReceived" + messageBody.toString());
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    /**
     * Guests get the "others" greeting and the owner gets the "owner" greeting; both are filled
     * with the room's user name and room name. This requires RoomSessionManager.roomInfo to be
     * set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewCommer(CommerBindEvent event) {
        if (event.isGuest) {
            helloText.setText(String.format(getResources().getString(R.string.room_hello_others),
                    RoomSessionManager.getInstance().roomInfo.getUserName(),
                    RoomSessionManager.getInstance().roomInfo.getRoomName()));
        } else {
            helloText.setText(String.format(getResources().getString(R.string.room_hello_owner),
                    RoomSessionManager.getInstance().roomInfo.getUserName(),
                    RoomSessionManager.getInstance().roomInfo.getRoomName()));
        }
    }

    /**
     * Only bind replies ("client_bind" or "room_bind") are forwarded, as BindResultEvent; other
     * replies are just logged.
     */
    @Override
    public void onReplyReceived(ReplyBody replyBody) {
        AppLogger.log("RoomSocketManager", "onReplyReceived" + replyBody.toString());
        if (replyBody.getKey().equals("client_bind") || replyBody.getKey().equals("room_bind")) {
            EventBus.getDefault().post(new BindResultEvent(replyBody));
        }
    }

    /**
     * Chat sends are echoed as ChatMsgEvent, so your own message appears once the socket reports
     * it sent, not when it is typed.
     */
    @Override
    public void onSendFinished(SentBody sendedBody) {
        AppLogger.log("RoomSocketManager", "onSendFinished" + sendedBody.toString());
        if (sendedBody.getKey().equals("chat_room_message")) {
            EventBus.getDefault().post(new ChatMsgEvent(sendedBody));
        }
    }

    /**
     * Shows online and total counts in that order in the fixed "在线%d/%d人" format.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateName(OnlineCountEvent event) {
        onlineText.setText(String.format("在线%d/%d人", event.online, event.total));
    }

    /**
     * Stores the room and hides the header's settings button; a later BindOverEvent for a
     * non-audience user shows it again.
     */
    public void setData(ChatRoomProto.ChatRoomVO chatRoom) {
        chatRoomData = chatRoom;
        headList.settingButton.setVisibility(GONE);
    }

    /**
     * Appends to the existing cards without clearing them, so passing the same items twice
     * duplicates them.
     */
    public void setDataList(List<CardItem> items) {
        adapter.appendItems(items);
        adapter.notifyDataChanged();
    }

    /**
     * Keeps track of the one selected episode card in the chat list. Clicking the already-selected
     * card does nothing. Otherwise the previous card is deselected and its row redrawn, then
     * EpisodeSelectedEvent is posted with the new card's data, which must be a DramaVideosBean.
     */
    static class ChatEpisodeCardListener extends SimpleBaseListInterfaceImpl {
        private final RecyclerListAdapter adapter;
        private CardItem selectedItem;

        public ChatEpisodeCardListener(RecyclerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onCardItemClick(int position, Object data, AbsCardItemView absCardItemView) {
            super.onCardItemClick(position, data, absCardItemView);
            if (adapter == null) return;
            if (absCardItemView instanceof EpisodeSelectorCardImpl) {
                CardItem newItem = ((EpisodeSelectorCardImpl) absCardItemView).getItemData();
                if (newItem == selectedItem) {
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    adapter.updateItem(selectedItem.position);
                }
                selectedItem = newItem;
                EventBus.getDefault().post(new EpisodeSelectedEvent((DramaVideosBean) newItem.data, 0));
            }
        }
    }
}
