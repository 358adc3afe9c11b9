package com.galvivo.module.player.menus;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame of the player's menu dialogs: a dark panel at the right in landscape, at the bottom in
 * portrait, holding sections of options; a section marks its selected option.
 */
public abstract class PlayerMenuDialog extends DialogFragment {

    /** Told when an option of a section is chosen. */
    public interface OnOptionSelected {
        void onOptionSelected(int index);
    }

    protected static final int COLOR_NORMAL = Color.parseColor("#CCFFFFFF");
    protected static final int COLOR_SELECTED = Color.parseColor("#FF4081");

    protected abstract void buildContent(LinearLayout content);

    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setBackgroundColor(Color.parseColor("#E6111111"));
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(16), dp(16), dp(16), dp(16));
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        buildContent(content);
        return scrollView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window == null) {
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        if (landscape) {
            params.gravity = Gravity.END;
            params.width = dp(340);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(params);
    }

    protected TextView addTitle(LinearLayout content, String title) {
        TextView view = new TextView(content.getContext());
        view.setText(title);
        view.setTextColor(Color.WHITE);
        view.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = content.getChildCount() > 0 ? dp(16) : 0;
        params.bottomMargin = dp(8);
        content.addView(view, params);
        return view;
    }

    /** Adds a titled grid of options with the one at selected marked. */
    protected void addSection(LinearLayout content, String title, String[] labels, int selected,
                              OnOptionSelected listener) {
        addTitle(content, title);
        GridLayout grid = new GridLayout(content.getContext());
        grid.setColumnCount(4);
        List<TextView> options = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            TextView option = new TextView(content.getContext());
            option.setText(labels[i]);
            option.setGravity(Gravity.CENTER);
            option.setTextSize(13);
            option.setPadding(dp(6), dp(8), dp(6), dp(8));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(68);
            params.setMargins(0, 0, dp(8), dp(8));
            final int index = i;
            option.setOnClickListener(v -> {
                mark(options, index);
                listener.onOptionSelected(index);
            });
            options.add(option);
            grid.addView(option, params);
        }
        mark(options, selected);
        content.addView(grid);
    }

    private void mark(List<TextView> options, int selected) {
        for (int i = 0; i < options.size(); i++) {
            boolean on = i == selected;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), on ? COLOR_SELECTED : Color.parseColor("#55FFFFFF"));
            options.get(i).setBackground(background);
            options.get(i).setTextColor(on ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
