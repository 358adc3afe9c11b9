/*
 * Holds a bounded history of log entries and shows, in a RecyclerView, those whose level is at
 * least the chosen level and whose tag or content contains the filter text. Entries go into logs.
 * shown is the filtered subset in the same order and is all the adapter reads. It is rebuilt in
 * full when the level or filter changes, and addLog extends it one entry at a time. Each row is a
 * plain TextView whose holder expands, formats or collapses its entry, and hands long clicks to
 * LoggerView.showItemMenu.
 */
package com.galvivo.engineer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.utils.JsonParser;

/** The log list of the floating logger: keeps the lines it is given and shows those at or above the level that contain the filter text. */
public class LoggerMainView extends RecyclerView {
    /**
     * Entries beyond 2,000 push out the oldest, from both logs and shown.
     */
    private static final int MAX_LOGS = 2000;
    private static final int COLLAPSED_LINES = 6;
    /**
     * One colour per level from 0 to 4; bind clamps other levels to the ends.
     */
    private static final int[] COLORS = {Color.GRAY, 0xFF0498FF, 0xFF2E7D32, 0xFFF57C00, Color.RED};

    /**
     * Assigning this field directly does not rebuild the list; setFilterText does.
     */
    public String filterText;
    /**
     * The minimum level shown; 0 by default.
     */
    private int level;
    private LoggerView loggerView;
    private final List<LogEntry> logs = new ArrayList<>();
    private final List<LogEntry> shown = new ArrayList<>();
    private final LogAdapter adapter = new LogAdapter();

    public static class LogEntry {
        public int level;
        public String tag;
        public String content;
        /**
         * Display state lives on the entry, not the row, so it survives view recycling and
         * refiltering.
         */
        boolean formatted;
        boolean expanded;
    }

    public LoggerMainView(Context context) {
        super(context);
        init();
    }

    public LoggerMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoggerMainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
    }

    public void setLoggerView(LoggerView loggerView) {
        this.loggerView = loggerView;
    }

    public void setLevel(int level) {
        this.level = level;
        rebuild();
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
        rebuild();
    }

    public void addLog(LogEntry entry) {
        logs.add(entry);
        if (logs.size() > MAX_LOGS) {
            // Removing the oldest entry keeps logs at MAX_LOGS. The same entry is also taken out
            // of shown if it was visible there.
            LogEntry removed = logs.remove(0);
            int index = shown.indexOf(removed);
            if (index >= 0) {
                shown.remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
        if (accepts(entry)) {
            shown.add(entry);
            adapter.notifyDataSetChanged();
            LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
            // Follows new lines only while the user is within the last three rows. With 100 shown
            // rows and row 97 visible it scrolls to 99; after the user scrolls up it stays put.
            if (manager != null && manager.findLastVisibleItemPosition() >= shown.size() - 3) {
                scrollToPosition(shown.size() - 1);
            }
        }
    }

    public void clear() {
        logs.clear();
        shown.clear();
        adapter.notifyDataSetChanged();
    }

    private boolean accepts(LogEntry entry) {
        if (entry.level < level) {
            return false;
        }
        // Matching is case-sensitive. An empty or null filter accepts every entry at or above the
        // level.
        if (TextUtils.isEmpty(filterText)) {
            return true;
        }
        return (entry.tag != null && entry.tag.contains(filterText)) || (entry.content != null && entry.content.contains(filterText));
    }

    private void rebuild() {
        shown.clear();
        for (LogEntry entry : logs) {
            if (accepts(entry)) {
                shown.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public class ItemViewHolder extends ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        private final TextView textView;
        private LogEntry entry;

        ItemViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
            textView.setOnLongClickListener(this);
            textView.setOnClickListener(this);
        }

        void bind(LogEntry entry) {
            this.entry = entry;
            // Out-of-range levels are clamped: 7 shows red, -1 shows gray.
            textView.setTextColor(COLORS[Math.max(0, Math.min(entry.level, COLORS.length - 1))]);
            textView.setMaxLines(entry.expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
            // Formatted entries are pretty-printed again at each bind; the stored content stays
            // raw.
            String content = entry.formatted ? JsonParser.prettyJson(entry.content) : entry.content;
            textView.setText(entry.tag + "  " + content);
        }

        public void copy() {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && entry != null) {
                // Copies the raw content, not the pretty-printed form.
                clipboard.setPrimaryClip(ClipData.newPlainText("log", entry.tag + "\n" + entry.content));
            }
        }

        public void format() {
            if (entry != null) {
                entry.formatted = true;
                entry.expanded = true;
                bind(entry);
            }
        }

        public void collapse() {
            if (entry != null) {
                entry.formatted = false;
                entry.expanded = false;
                bind(entry);
            }
        }

        @Override
        public void onClick(View v) {
            if (entry != null) {
                entry.expanded = !entry.expanded;
                bind(entry);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a LoggerView the long click is not consumed.
            return loggerView != null && loggerView.showItemMenu(this);
        }
    }

    private class LogAdapter extends Adapter<ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Converts 4 dp of padding to pixels for this display; setTextSize takes sp.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(11f);
            // A collapsed row ends with an ellipsis after COLLAPSED_LINES lines.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            holder.bind(shown.get(position));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
