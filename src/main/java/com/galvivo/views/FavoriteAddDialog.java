/*
 * Collects a web address typed into a dialog and records it through RecentItemStore.touch once it
 * passes two checks. Construction inflates the layout and wires the submit button, so the dialog
 * is ready before show. A submit click then reads, validates and stores the text and closes the
 * dialog.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import com.galvivo.views.widgets.ToastUtils;
import app.playrecord.RecentItemStore;

public class FavoriteAddDialog extends Dialog implements View.OnClickListener{
    public FavoriteAddHolder holder;
    private View contentView;

    public FavoriteAddDialog(@NonNull Context context) {
        this(context, R.style.base_dialog);
    }

    public FavoriteAddDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Runs from the constructor, so the holder and the submit listener exist as soon as the dialog
     * is built.
     */
    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.favorite_add_dialog, null, false);
        setContentView(contentView);
        holder = new FavoriteAddHolder(contentView);
        holder.submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Surrounding spaces are trimmed, so input made only of spaces counts as empty and is
        // refused below.
        String url = holder.input.getText().toString().trim();
        if(TextUtils.isEmpty(url)){
            ToastUtils.show("不能为空！");
            return ;
        }
        if(!url.startsWith("http") && !url.startsWith("https")){
            ToastUtils.show("链接必须以http或https开头！");
            return ;
        }
        // The dialog stays open on either failed check and is dismissed only after the address has
        // been stored.
        RecentItemStore.touch(url);
        dismiss();
    }

    public static class FavoriteAddHolder {
        TextView title;
        EditText input;
        TextView submit;

        FavoriteAddHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.tv_title);
            input = (EditText) rootView.findViewById(R.id.edit_content);
            submit = (TextView) rootView.findViewById(R.id.tv_btn_submit);
        }
    }
}
