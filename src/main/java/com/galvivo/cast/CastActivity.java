/*
 * Lets the user pick a DLNA renderer and cast media to it. start packs the media URL, position,
 * title, type and keep-open flag into the intent. initPage binds UpnpConnection, registers this
 * activity for device changes and starts a search. Each change rebuilds one CastViewHolder row per
 * device, and the refresh button searches again. prepareCast copies the intent's media into the
 * DlnaPlayer singleton and clears the rows' loading marks. The listener is cleared in onDestroy.
 */
package com.galvivo.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** The DLNA device picker: lists the renderers UpnpConnection finds and casts the given media to the one tapped. */
public class CastActivity extends BaseActivity implements DeviceRegistryListener.DeviceListener, View.OnClickListener {
    /**
     * Keys shared between start and the getters below, so both sides must use the same names.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_KEEP_OPEN = "keepOpen";

    private LinearLayout devicesLayout;
    private TextView emptyText;
    private final List<CastViewHolder> holders = new ArrayList<>();

    /** type: 0 image, 1 video, 2 audio; keepOpen keeps the picker open after a successful cast. */
    public static void start(Context context, String url, long position, String title, int type, boolean keepOpen) {
        Intent intent = new Intent(context, CastActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_KEEP_OPEN, keepOpen);
        // A non-Activity context, such as the application, needs NEW_TASK; without it
        // startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cast;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        devicesLayout = findViewById(R.id.layout_devices);
        emptyText = findViewById(R.id.tv_empty);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_refresh).setOnClickListener(this);
        UpnpConnection connection = UpnpConnection.getInstance();
        connection.bind();
        // The listener is set after bind, and the first search runs only after both.
        connection.setListener(this);
        search();
    }

    private void search() {
        // If the control point is not available yet, the search is skipped and the user has to tap
        // refresh.
        if (UpnpConnection.getInstance().getControlPoint() != null) {
            UpnpConnection.getInstance().getControlPoint().search();
        }
    }

    public boolean isKeepOpen() {
        return getIntent().getBooleanExtra(EXTRA_KEEP_OPEN, false);
    }

    /** Hands the media of the intent to DlnaPlayer and clears the loading marks before a device is tried. */
    public void prepareCast() {
        Intent intent = getIntent();
        // A missing position reads as -1 and a missing type reads as 1, that is, video.
        DlnaPlayer.getInstance().setMedia(intent.getStringExtra(EXTRA_URL), intent.getLongExtra(EXTRA_POSITION, -1),
                intent.getStringExtra(EXTRA_TITLE), intent.getIntExtra(EXTRA_TYPE, 1));
        for (CastViewHolder holder : holders) {
            // Every row is cleared, including one left loading by an earlier attempt.
            holder.setLoading(false);
        }
    }

    @Override
    public void onDevicesChanged(List<DeviceItem> devices) {
        // Device updates arriving while the activity finishes are dropped, so no views are
        // touched.
        if (isFinishing()) {
            return;
        }
        // The whole list is rebuilt on every change, so any loading mark on a row is lost.
        devicesLayout.removeAllViews();
        holders.clear();
        for (DeviceItem item : devices) {
            CastViewHolder holder = new CastViewHolder(this);
            holder.bindDevice(item.getDevice());
            // The close control of each row is hidden in this picker.
            holder.closeView.setVisibility(View.GONE);
            holders.add(holder);
            devicesLayout.addView(holder.rootView);
        }
        // The empty text shows only when the device list has no entries.
        emptyText.setVisibility(devices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_refresh) {
            search();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the connection stops calling into an activity that is being destroyed.
        UpnpConnection.getInstance().clearDeviceListener();
        super.onDestroy();
    }
}
