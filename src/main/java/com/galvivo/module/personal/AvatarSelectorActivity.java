/*
 * Shows the enabled avatars from a ConfigAvatar in a grid, preselects the one the cached user
 * already has, and moves the selection on each tap. Saving sends the chosen URL under "avatar"
 * through UserProvider.editUser. On success it runs the CHANGE_AVATAR task and finishes with
 * RESULT_OK carrying the URL. The avatars list and the selected index are shared by the adapter,
 * the click listener and save.
 */
package com.galvivo.module.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseActivity;
import com.galvivo.module.task.TaskHelper;
import com.galvivo.request.net.data.ConfigAvatar;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.ImageLoader;
import app.net.ApiCallback;
import app.net.ApiResponse;

/** Picks one of the configured avatars and saves it as the user's avatar. */
public class AvatarSelectorActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_AVATARS = "avatars";

    /**
     * Filled once in initPage and not changed afterwards, so grid positions index straight into
     * it.
     */
    private final List<String> avatars = new ArrayList<>();
    private StatefulLayout stateLayout;
    private AvatarAdapter adapter;
    /**
     * Index into avatars, where -1 means nothing is chosen; save rejects that value.
     */
    private int selected = -1;

    public static void start(Activity activity, ConfigAvatar avatar) {
        Intent intent = new Intent(activity, AvatarSelectorActivity.class);
        intent.putExtra(EXTRA_AVATARS, avatar);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_selector;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        stateLayout = findViewById(R.id.layout_state);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        ConfigAvatar config = (ConfigAvatar) getIntent().getSerializableExtra(EXTRA_AVATARS);
        // Only enabled entries with a non-null URL are kept, so grid positions can differ from
        // positions in the config list.
        if (config != null && config.getAvatarList() != null) {
            for (ConfigAvatar.AvatarInfo item : config.getAvatarList()) {
                if (item.isEnable() && item.getAvatar() != null) {
                    avatars.add(item.getAvatar());
                }
            }
        }
        String current = currentAvatar();
        // indexOf gives -1 when the current avatar is not among those offered, which leaves
        // nothing preselected.
        selected = current == null ? -1 : avatars.indexOf(current);
        GridView gridView = findViewById(R.id.grid_avatars);
        adapter = new AvatarAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Redraws the whole grid, so the previous cell loses its highlight and the tapped cell
            // gains it.
            selected = position;
            adapter.notifyDataSetChanged();
        });
        // An empty list shows the empty state; save then always rejects, because no index is
        // valid.
        if (avatars.isEmpty()) {
            stateLayout.showEmpty();
        } else {
            stateLayout.showContent();
        }
    }

    private static String currentAvatar() {
        UserModel user = UserProvider.getInstance().getUserInfo();
        return user != null && user.getUserDetail() != null ? user.getUserDetail().getAvatar() : null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_save) {
            save();
        }
    }

    private void save() {
        // Rejects both the -1 "none" value and any index outside the list.
        if (selected < 0 || selected >= avatars.size()) {
            ToastUtils.show("请选择头像");
            return;
        }
        stateLayout.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("avatar", avatars.get(selected));
        UserProvider.getInstance().editUser(params, new ApiCallback<ApiResponse<UserModel>>() {
            @Override
            public boolean onFailure(Throwable error) {
                stateLayout.hideLoading();
                ToastUtils.show("修改失败！");
                return true;
            }

            @Override
            public void onSuccess(ApiResponse<UserModel> response) {
                stateLayout.hideLoading();
                ToastUtils.show("修改成功！");
                TaskHelper.getInstance().executeTask(TaskHelper.TaskType.CHANGE_AVATAR);
                // The selected URL is returned under "avatar" for a caller that asked for a
                // result.
                setResult(RESULT_OK, new Intent().putExtra("avatar", avatars.get(selected)));
                finish();
            }
        });
    }

    private class AvatarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return avatars.size();
        }

        @Override
        public Object getItem(int position) {
            return avatars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused when present. Only a newly created view gets the fixed
            // 72-density square size and center crop.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                int size = 72 * density;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The chosen cell gets padding and a colored background as its highlight. Every other
            // cell is reset to zero padding and a transparent background, which matters because
            // recycled views keep their old values.
            int padding = position == selected ? 4 * density : 0;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundColor(position == selected ? 0xFFFCAA01 : 0x00000000);
            ImageLoader.loadAvatar(imageView, avatars.get(position));
            return imageView;
        }
    }
}
