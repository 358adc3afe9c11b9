/*
 * Shows a full-screen, bottom-styled dialog that lists chat rooms in a two-column grid under a
 * RoomMoreListLayout header. open preloads a reward ad when given an Activity, stores the drama
 * through setDrama, and shows the dialog. initView then wires click and dismiss handling and hands
 * the drama to the header. parseData turns a Base64 protobuf page into room cards, and also pushes
 * the rooms whose video id matches the drama into the header. A MessageHandler routes progress and
 * refresh messages back into handleMessage.
 */
package com.galvivo.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.MaxAdsManager;
import ads2.RewardAdManager;
import app.cards.CardFactoryProvider;
import app.utils.DensityUtil;
import com.base.model.proto.ChatRoomProto;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListDialog;
import com.galvivo.module.room.detail.RoomMoreListLayout;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaVideosBean;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.utils.AppContext;
import thread.util.MessageHandler;

public class DialogRoomSelector extends BaseListDialog implements View.OnClickListener, MessageHandler.MessageCallback {

    private DramaBean drama;
    private boolean firstLoad = true;
    private RoomMoreListLayout moreListLayout;
    private MessageHandler downloadManager;

    private TextView progressMsgView;
    /**
     * Static flag shared by all instances; the dismiss listener below resets it to false.
     */
    public static boolean roomSelectorShowing;

    public DialogRoomSelector(Context context) {
        super(context, R.style.BottomStyle);
    }

    public static void open(Context context, DramaBean bean, DramaVideosBean videosBean) {
        // The ad preload runs only for an Activity context; a null or non-Activity context still
        // builds and shows the dialog.
        if (context != null && context instanceof Activity) {
            MaxAdsManager.getInstance().preloadDownloadReward((Activity) context);
        }
        DialogRoomSelector dialog = new DialogRoomSelector(context);
        // Both initView and parseData read drama, so it is set before show.
        dialog.setDrama(bean, videosBean);
        dialog.show();
    }

    private String sourceCn = "";

    private List<String> pendingIds = new ArrayList<>();
    private GridLayoutManager layoutManager;

    private void prepareLayout() {

    }

    private void refreshLoadingState() {

    }

    @Override
    public void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadManager = new MessageHandler(this);
        progressMsgView = findViewById(R.id.tv_progress_msg);
        findViewById(R.id.layout_root_content).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_btn_all).setOnClickListener(this);
        // moreListLayout is only created in getHeaderView, so that method must have run before
        // this line, or this call throws on a null field.
        moreListLayout.setData(drama);
        // A 16 dp gap with includeEdge set to true means the decoration gives adapter position 0
        // only a bottom offset and alternates side padding from position 1 on.
        listHelper.recyclerView.addItemDecoration(new GridSpacingRoomDecoration(DensityUtil.dpToPx(AppContext.getContext(), 16), true));
        findViewById(R.id.tv_btn_all).setSelected(false);
        prepareLayout();
        refreshLoadingState();
        // Clears the reward ad listener and resets the static showing flag whenever the dialog
        // goes away, by any route.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                RewardAdManager.getInstance().setAdListener(null);
                roomSelectorShowing = false;
            }
        });
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String bodyString) {
        List<CardItem> list = new ArrayList<>();
        List<CardItem> result = new ArrayList<>();
        try {
            // The body must be Base64 text of a serialized ChatRoomPage; a bad Base64 string or
            // bad protobuf bytes throws and ends in the catch below.
            ChatRoomProto.ChatRoomPage parsedPage = ChatRoomProto.ChatRoomPage.parseFrom(Base64.getDecoder().decode(bodyString));
            for (ChatRoomProto.ChatRoomVO room : parsedPage.getChatRoomList()) {
                // Every room becomes a card of type 65 in the returned list; only rooms matching
                // the drama are also collected for the header.
                CardItem item = new CardItem(65, room);
                result.add(item);
                Log.d("Ranking_TAG", " CardItemData = " + item);
                // drama must be set here; if it is null, the exception is caught, and result keeps
                // only the rooms added before it.
                if (room.getVideoId() == drama.getId()) {
                    list.add(item);
                }
            }
            // The header gets its list only when the whole page parsed without an exception.
            moreListLayout.setDataList(list);
        } catch (Exception e) {
            Log.d("Ranking_TAG", "parse data error: " + e);
        }

        // After a failure this holds whatever was collected before the error, possibly nothing.
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_selector;
    }

    @Override
    public boolean isHeaderEnabled() {
        return true;
    }

    public void setDrama(DramaBean bean, DramaVideosBean bean1) {
        drama = bean;
        // A null videosBean leaves sourceCn as an empty string rather than null.
        sourceCn = bean1 != null ? bean1.getSourceCn() : "";
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public View getHeaderView() {
        // Built once and reused, so initView and parseData both update the same header instance
        // that is returned here.
        if (moreListLayout == null) {
            moreListLayout = new RoomMoreListLayout(getContext());
        }
        return moreListLayout;
    }



    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two spans put rooms in two columns, which matches the even/odd side padding of
        // GridSpacingRoomDecoration. The manager is created once and reused.
        if (layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }
        return layoutManager;
    }

    @Override
    public int getPageSize() {
        return 10000;
    }

    @Override
    public String getRequestUrl() {
        return "-";
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 1000:
                // msg.obj must be a Pair of Integers. For example, Pair(3, 10) fills the format so
                // the text ends with 3/10.
                Pair<Integer, Integer> pair = (Pair<Integer, Integer>) msg.obj;
                progressMsgView.setText(String.format("加入下载列表  %d/%d", pair.first, pair.second));
                break;
            case 1001:
                listHelper.refresh(null, true);
                refreshLoadingState();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the close icon and the root content container dismiss the dialog.
        if (id == R.id.iv_close ||
                id == R.id.layout_root_content) {
            dismiss();
        }
    }

    @Override
    public void onCardItemClick(int action, Object data, AbsCardItemView cardView) {
        super.onCardItemClick(action, data, cardView);
        // Action 1 is handled after the base class has processed the click, and it then reruns
        // refreshLoadingState.
        if (action == 1) {
            refreshLoadingState();
        }
    }

}
