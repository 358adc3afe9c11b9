/*
 * Shows the browsing history list with back and clear controls. The views are looked up once into
 * a holder in initPage and reused by the click handlers. Clearing asks for confirmation in a
 * dialog, then wipes the record store and reloads the list so it shows the emptied store. A card
 * event of type 0 reads the entry's site URL and closes the screen.
 */
package com.galvivo.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseListLayout;
import com.galvivo.views.CommonDialog;

import app.db.model.WebFavoriteAlt;

import app.events.UrlEvent;

import app.playrecord.RecentRecordStore;

public class ActivityWebHistory extends BaseActivity implements View.OnClickListener {

    private HistoryViews views;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityWebHistory.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_history;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        views = new HistoryViews(this);

        views.backButton.setOnClickListener(this);
        views.clearButton.setOnClickListener(this);
        // Only card event type 0 is acted on here; any other type is ignored.
        views.historyLayout.setOnCardEventListener(new BaseListLayout.OnCardEventListener() {
            @Override
            public void onCardEvent(int type, Object data) {
                if (type == 0) {
                    UrlEvent event = new UrlEvent(0);
                    event.url = ((WebFavoriteAlt) data).getSiteUrl();
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The two checks are separate ifs rather than else-if, but the ids differ, so at most one
        // acts per click.
        if (view.getId() == R.id.layout_back) {
            finish();
        }
        if (view.getId() == R.id.tv_btn_clear) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setTitleText("提示");
            commonDialog.setMessageText("确认清空记录？");
            commonDialog.setActionListener(new CommonDialog.OnActionListener() {
                @Override
                public void onResult(boolean b) {
                    if (b) {
                        // The store is cleared before the reload so the reload reads the emptied
                        // store; loadHistory fetches on a background thread and the list updates
                        // afterwards.
                        RecentRecordStore.clearAll();
                        views.historyLayout.loadHistory();
                    }
                    // Runs for both confirm and cancel, so the dialog closes either way.
                    commonDialog.dismiss();
                }
            });
            commonDialog.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Holds the views found in the activity layout; it is built in initPage and then shared by the
     * click and dialog handlers.
     */
    static class HistoryViews {

        LinearLayout backButton;
        TextView clearButton;
        TextView titleView;
        WebHistoryLayout historyLayout;

        HistoryViews(Activity activity) {
            backButton = activity.findViewById(R.id.layout_back);
            clearButton = activity.findViewById(R.id.tv_btn_clear);
            titleView = activity.findViewById(R.id.tv_title);
            historyLayout = activity.findViewById(R.id.web_history_layout);
        }
    }
}
