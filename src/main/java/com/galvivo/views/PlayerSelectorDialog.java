/*
 * Presents a titled list of choices in a dialog and reports the tapped one to a listener. Callers
 * fill it with setItems, which copies the items into the adapter, and register an
 * OnItemSelectedListener. A tap dismisses the dialog and passes the chosen PlayerItem on. The
 * adapter reuses row views through a PlayerItemHolder stored as a view tag, and each bind styles
 * the row by the item's selected flag. Layout ids come from overridable methods, so subclasses can
 * change the look.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dandanaixc.android.R;
import app.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectorDialog extends Dialog implements View.OnClickListener{
    public PlayerSelectorHolder holder;
    private PlayerItemAdapter adapter;
    private OnItemSelectedListener listener;
    private List<PlayerItemHolder> items;
    private View contentView;

    public PlayerSelectorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Both layout getters run from initViews inside the constructor, so an override runs before
     * the subclass's own field initialisers and should return constants.
     */
    protected int getItemLayout() {
        return R.layout.dialog_player_selector_item;
    }

    protected int getLayoutRes() {
        return R.layout.list_selector_dialog;
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(getLayoutRes(), null, false);
        setContentView(contentView);
        holder = new PlayerSelectorHolder(contentView);
        holder.cancelButton.setOnClickListener(this);
        items = new ArrayList<>();
        adapter = new PlayerItemAdapter(getItemLayout());
        holder.listView.setAdapter(adapter);
        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed on every tap, even when no listener is set or the item
                // is not a PlayerItem.
                dismiss();
                if(listener != null){
                    Object item = parent.getItemAtPosition(position);
                    if(item instanceof PlayerItem){
                        listener.onItemSelected((PlayerItem) item);
                    }
                }
            }
        });
    }

    public void setItems(List<PlayerItem> items) {
        if(adapter == null){
            return;
        }
        // replaceItems copies the list's elements, so later changes to the caller's list are not
        // seen until setItems is called again. The PlayerItem objects themselves are shared, and
        // bind writes into them.
        adapter.replaceItems(items);
    }

    public void setSelectionListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    protected void setHeaderText(String headerText) {
        holder.title.setText(headerText);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_btn_cancel){
            dismiss();
        }
        dismiss();
    }

    /**
     * Backs the list with its own ArrayList. Ids are row indexes, so they change when the items
     * are replaced.
     */
    static class PlayerItemAdapter extends BaseAdapter {
        private List<PlayerItem> items;
        private int layoutRes;

        public PlayerItemAdapter(int layout) {
            items = new ArrayList<>();
            layoutRes = layout;
        }

        @Override
        public PlayerSelectorDialog.PlayerItem getItem(int i) {
            return items.get(i);
        }

        public void replaceItems(List<PlayerSelectorDialog.PlayerItem> playerItems) {
            items.clear();
            items.addAll(playerItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View itemView = null;
            PlayerItemHolder holder = null;
            // A new row is inflated only when ListView offers no view to recycle. The holder is
            // kept in the view's tag under obj_data, so a recycled view is rebound without new
            // findViewById calls.
            if(convertView == null){
                // Rows are inflated with the app-wide context from AppContext rather than the
                // dialog's context, so they take the application's theme.
                holder = new PlayerItemHolder(AppContext.getContext(), layoutRes, parent);
                itemView = holder.view;
                itemView.setTag(R.id.obj_data, holder);
            }else{
                itemView  = convertView;
                holder = (PlayerItemHolder) itemView.getTag(R.id.obj_data);
            }
            PlayerSelectorDialog.PlayerItem item = getItem(i);
            holder.bind(item, i);
            return itemView;
        }

    }

    public interface OnItemSelectedListener{
        void onItemSelected(PlayerSelectorDialog.PlayerItem playerItem);
    }

    /**
     * text is shown in the row and position is overwritten on each bind; source and data are not
     * read here and are only carried along for the listener.
     */
    public static class PlayerItem {
        public boolean selected;
        public int position;
        public String text;
        public String source;
        public Object data;

        public PlayerItem(String text, Object data) {
            this.text = text;
            this.data = data;
        }
    }

    public static class PlayerItemHolder {
        public View view;
        private PlayerItem item;
        private TextView nameView;

        public PlayerItemHolder(Context context, int layoutRes, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            this.view = inflater.inflate(layoutRes, parent, false);
            nameView = (TextView) view.findViewById(R.id.tv_name);
        }

        /**
         * Selected items show in red at 18 sp and others in black at 16 sp. Both branches set
         * colour and size because a recycled row keeps the previous row's style.
         */
        public void bind(PlayerSelectorDialog.PlayerItem item, int position) {
            nameView.setText(item.text);
            // Writes the row index into the item itself, so the listener receives the item with
            // its current position.
            item.position = position;
            this.item = item;
            if(item.selected){
                nameView.setTextColor(Color.RED);
                nameView.setTextSize(18);
                return;
            }
            nameView.setTextColor(Color.BLACK);
            nameView.setTextSize(16);
        }
    }

    public static class PlayerSelectorHolder {
        TextView title;
        ListView listView;
        TextView cancelButton;

        PlayerSelectorHolder(View rootView) {
            title = (TextView) rootView.findViewById(R.id.tv_title);
            listView = (ListView) rootView.findViewById(R.id.layout_content);
            cancelButton = (TextView) rootView.findViewById(R.id.tv_btn_cancel);
        }
    }
}
