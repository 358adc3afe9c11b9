/*
 * Hosts a FragmentDownloadHost whose child fragments are PagerListFragment pages of download
 * items, and adds an edit bar to it. Edit mode, toggled by the edit text, shows the bar and makes
 * every item of every created page selectable; select-all is handed to the host. The clear and
 * delete buttons open a ConfirmDialog. Its listener routes the answer to the static onDialogResult
 * or onDeleteDialogResult, which cancel tasks through AriaDownloadHandler; delete also leaves edit
 * mode and rebuilds the host's tabs.
 */
package com.galvivo.module.download.aria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.arialyy.aria.core.download.DownloadEntity;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseActivity;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.views.ConfirmDialog;
import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** The Aria download tasks: the download host page, with an edit bar to select, delete or clear tasks. */
public class ActivityDownloadAria extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the optional DramaBean extra passed to the host's tab setup. start does not set it,
     * so a page opened through start reads it as null.
     */
    private static final String EXTRA_DRAMA = "drama";

    private FragmentDownloadHost host;
    private View editBar;
    private TextView editText;
    private TextView selectAllText;
    /**
     * editMode and allSelected mirror the labels of the edit and select-all buttons. setEditMode
     * resets allSelected, so each edit session starts with nothing selected.
     */
    private boolean editMode;
    private boolean allSelected;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityDownloadAria.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** "Clear all" confirmed: cancels every download task. */
    public static void onDialogResult(ConfirmDialog dialog, boolean confirmed) {
        // The dialog is dismissed in both cases, and only a confirmation cancels the tasks.
        if (confirmed) {
            AriaDownloadHandler.getInstance().cancelAllTasks();
            ToastUtils.show("已清空下载任务");
        }
        dialog.dismiss();
    }

    /** Delete confirmed: cancels the tasks selected on the page, then reloads the host. */
    public static void onDeleteDialogResult(ConfirmDialog dialog, FragmentOwner fragment, ActivityDownloadAria activity, boolean confirmed) {
        // The dialog closes first. A cancel, or a fragment that is not a list page, leaves the
        // tasks and edit mode untouched.
        dialog.dismiss();
        if (!confirmed || !(fragment instanceof PagerListFragment)) {
            return;
        }
        int count = 0;
        // Iterates over a copy of the data list, so changes to the page's list during cancelling
        // do not disturb the loop. Only selected items carrying a DownloadEntity are counted: with
        // two such items the toast reports success, and with none it asks the user to select.
        for (CardItem item : new ArrayList<>(((PagerListFragment) fragment).getDataList())) {
            if (item.isSelected() && item.getData() instanceof DownloadEntity) {
                AriaDownloadHandler.getInstance().cancel2(((DownloadEntity) item.getData()).getId());
                count++;
            }
        }
        ToastUtils.show(count > 0 ? "删除成功!" : "请选择要删除的任务");
        // Leaving edit mode first hides the bar and clears the edit and selection flags on the
        // current items; reload then rebuilds the tabs.
        activity.setEditMode(false);
        activity.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_aria;
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        editBar = findViewById(R.id.layout_edit_bar);
        editText = findViewById(R.id.tv_edit);
        selectAllText = findViewById(R.id.tv_select_all);
        findViewById(R.id.iv_back).setOnClickListener(this);
        editText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        // After a configuration change the fragment manager restores the host, so it is looked up
        // first. commitNow attaches a new host synchronously, so it can be used right after this
        // block.
        host = (FragmentDownloadHost) getSupportFragmentManager().findFragmentById(R.id.layout_download_content);
        if (host == null) {
            host = new FragmentDownloadHost();
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_download_content, host).commitNow();
        }
        // Each time the host gets a new view, the tabs are set up again, so a recreated view is
        // filled without an explicit call here.
        host.getViewLifecycleOwnerLiveData().observe(this, owner -> reload());
    }

    /**
     * Needs host to be set, which initPage does before any observer or click can call this.
     */
    void reload() {
        host.setupDownloadTabs((DramaBean) getIntent().getSerializableExtra(EXTRA_DRAMA));
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        allSelected = false;
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editText.setText(editMode ? "完成" : "编辑");
        selectAllText.setText("全选");
        // Pages whose listHelper is still null are skipped: their items keep their flags and the
        // page is not refreshed.
        for (PagerListFragment page : pages()) {
            if (page.listHelper != null) {
                for (CardItem item : page.getDataList()) {
                    item.setEditMode(editMode);
                    item.setSelected(false);
                }
                page.notifyDataChanged();
            }
        }
    }

    /** The list pages the host has created. */
    private List<PagerListFragment> pages() {
        List<PagerListFragment> pages = new ArrayList<>();
        // Only fragments currently in the host's child manager count, so pages not yet created are
        // absent from the result.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (fragment instanceof PagerListFragment) {
                pages.add((PagerListFragment) fragment);
            }
        }
        return pages;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_edit) {
            setEditMode(!editMode);
        } else if (id == R.id.tv_select_all) {
            // Only the flag and the label change here; selecting the items themselves is left to
            // host.updateDownloadPagers.
            allSelected = !allSelected;
            selectAllText.setText(allSelected ? "全不选" : "全选");
            host.updateDownloadPagers(allSelected);
        } else if (id == R.id.tv_clear) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("清空提示");
            dialog.setMessageText("确认清空全部下载任务?");
            dialog.setActionListener(new DownloadAriaConfirmListener(dialog));
            dialog.show();
        } else if (id == R.id.tv_delete) {
            // With no created page, no dialog is shown; otherwise only the first page is handed to
            // the delete listener.
            List<PagerListFragment> pages = pages();
            if (pages.isEmpty()) {
                return;
            }
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitleText("删除提示");
            dialog.setMessageText("确认删除选中的任务?");
            dialog.setActionListener(new DownloadAriaTaskConfirmListener(dialog, pages.get(0), this));
            dialog.show();
        }
    }
}
