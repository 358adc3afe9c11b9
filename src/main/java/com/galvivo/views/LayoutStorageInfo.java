/*
 * Shows device storage use as a progress bar and a line of text. initViews finds both views and
 * calls refreshStorageInfo. That method reads free and total space from StorageUtils, fills the
 * bar with the used fraction, and switches to a warning text and colors above 95 percent. Any
 * error during the update is caught and printed instead of thrown.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.views.widgets.ProgressView;

import app.utils.StorageUtils;

public class LayoutStorageInfo extends BaseLayout {

    private ProgressView progressView;
    private TextView infoText;

    public LayoutStorageInfo(Context context) {
        super(context);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutStorageInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View view) {
        progressView = findViewById(R.id.view_inf);
        infoText = findViewById(R.id.text_inf);
        // Runs when the views are bound; call refreshStorageInfo again later to show current
        // numbers.
        refreshStorageInfo();
    }

    public void refreshStorageInfo() {
        try {
            //获取空闲存储空间
            long freeSpace = StorageUtils.getFreeSpace();
            //获取总存储空间
            long totalSpace = StorageUtils.getTotalSpace();
            //获取已经占用的存储空间
            long usedSpace = totalSpace - freeSpace;
            // Used fraction from 0 to 1; for example, 62 GB used of 64 GB gives about 0.969. A
            // total of 0 makes the float division produce NaN instead of throwing.
            float percent = (float) usedSpace / totalSpace;
            //格式转化
            String text = String.format(getStringValue(R.string.layout_mem_inf_space),
                            StorageUtils.formatSize(usedSpace),
                            StorageUtils.formatSize(totalSpace));
            // Above 0.95, the formatted sizes are replaced by the warning string, the bar takes
            // the warning color and the text turns white. NaN fails this test and takes the normal
            // branch.
            if(percent> 0.95){
                progressView.setColor(getColorValue(R.color.color_ffFCAA01));
                text = getStringValue(R.string.layout_mem_inf_space_waring);
                infoText.setTextColor(Color.WHITE);
            } else {
                // The normal state sets a fixed opaque text color.
                infoText.setTextColor(0xFF45485B);
            }
            progressView.setPercent(percent);
            infoText.setText(text);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_storage_info;
    }
}
