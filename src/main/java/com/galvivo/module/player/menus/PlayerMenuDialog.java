/*
 * Gives the player's option menus a common frame. onCreateView inflates the panel and hands its
 * content column to the subclass's buildContent, which fills it through addTitle and addSection.
 * Each section is a grid of option views whose selected state is set by mark, both for the initial
 * choice and on every click, before the subclass listener runs. onStart then sizes and places the
 * dialog window according to the current orientation.
 */
package com.galvivo.module.player.menus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dandanaixc.android.R;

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

    protected abstract void buildContent(LinearLayout content);

    /**
     * Converts dp to pixels by the screen density, truncating toward zero: 16 at density 2.75 is
     * 44.0, giving 44, and at density 1.5 it gives 24.
     */
    protected int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_player_menu, container, false);
        // buildContent runs while the view is created, so subclasses must have their data in place
        // first; their static show methods set fields before calling show.
        buildContent(root.findViewById(R.id.ll_content));
        return root;
    }

    @Override
    public void onStart() {
        // Window attributes are set after super.onStart, once the dialog window exists. With no
        // dialog or no window there is nothing to place.
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window == null) {
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A transparent window background and a cleared dim flag leave the player visible around
        // the panel.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = window.getAttributes();
        // In landscape the panel is 340dp wide, full height and on the end side. In portrait it is
        // full width at the bottom and as tall as its content.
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
        TextView view = (TextView) LayoutInflater.from(content.getContext()).inflate(R.layout.player_menu_title, content, false);
        view.setText(title);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The first view in the column gets no top margin; each later title gets 16dp to separate
        // it from the section above.
        params.topMargin = content.getChildCount() > 0 ? dp(16) : 0;
        content.addView(view, params);
        return view;
    }

    /** Adds a titled grid of options with the one at selected marked. */
    protected void addSection(LinearLayout content, String title, String[] labels, int selected,
                              OnOptionSelected listener) {
        addTitle(content, title);
        LayoutInflater inflater = LayoutInflater.from(content.getContext());
        GridLayout grid = (GridLayout) inflater.inflate(R.layout.player_menu_grid, content, false);
        List<TextView> options = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            TextView option = (TextView) inflater.inflate(R.layout.player_menu_option, grid, false);
            option.setText(labels[i]);
            final int index = i;
            // A click moves the mark first and then calls the listener, so the mark moves even
            // when the listener leaves the dialog open, as the skip menu does.
            option.setOnClickListener(v -> {
                mark(options, index);
                listener.onOptionSelected(index);
            });
            options.add(option);
            grid.addView(option);
        }
        // A selected value outside 0..labels.length-1, such as -1, marks nothing, because mark
        // sets true only where the index equals i.
        mark(options, selected);
        content.addView(grid);
    }

    private void mark(List<TextView> options, int selected) {
        for (int i = 0; i < options.size(); i++) {
            options.get(i).setSelected(i == selected);
        }
    }
}
