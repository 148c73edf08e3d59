/*
 * Bottom-sheet dialog that lists game server entries in a grid, each cell showing a server date
 * and a name. The constructor sizes the window to full width at the bottom, binds views, applies
 * day or night colours and creates the adapter, so setServerTables can be called right after
 * construction. setServerTables switches between the grid and an empty tip. The nested adapter
 * keeps its own copy of the list and rebinds colours and text on every getView.
 */
package com.welvavan.ui.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.GameDetail;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ServerTableDialog extends Dialog {
    private Context context;

    private View contentContainer;
    private TextView titleView;
    private ImageView closeButton;
    private TextView emptyTipView;
    private GridView listView;

    private ServerTableAdapter adapter;

    public ServerTableDialog(@NonNull Context context) {
        super(context, ThemeUtils.getDialogTheme());
        this.context = context;

        initWindow();
    }

    private void bindViews() {
        contentContainer = findViewById(R.id.ctl_content_container);
        titleView = (TextView) findViewById(R.id.tv_server_table_title);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        emptyTipView = (TextView) findViewById(R.id.tv_empty_tip);
        listView = (GridView) findViewById(R.id.gv_server_table_list);
    }

    private void initWindow() {
        setContentView(R.layout.dialog_game_detail_apk_server_table);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, anchored to the bottom and animated with the shared
        // DialogAnimation style.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(com.welvavan.ui.component.R.style.DialogAnimation);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        bindViews();
        applyTheme();
        setupCloseButton();
    }

    private void setupCloseButton() {
        ViewClickUtils.setClickListener(closeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void applyTheme() {
        // Converted from 14 dp to pixels for this context.
        int radius = DisplayUtils.dipToPxInContext(context, 14);
        String containerBackground = ThemeUtils.isDayMode() ? "#F8F9FB" : "#323232";
        contentContainer.setBackground(DrawableUtils.createSolidRoundedDrawable(Color.parseColor(containerBackground),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));

        titleView.getPaint().setFakeBoldText(true);
        String title = ThemeUtils.isDayMode() ? "#090909" : "#DEE5E5";
        titleView.setTextColor(Color.parseColor(title));

        String emptyTip = ThemeUtils.isDayMode() ? "#9FA1A3" : "#919191";
        emptyTipView.setTextColor(Color.parseColor(emptyTip));

        // The adapter is created here, so setServerTables depends on the constructor having run
        // applyTheme.
        adapter = new ServerTableAdapter(context);
        listView.setAdapter(adapter);
    }

    public void setServerTables(List<GameDetail.DApkServerTable> data) {
        // Null or empty data shows the empty tip and hides the grid without touching the adapter,
        // so any earlier rows stay loaded behind the hidden grid.
        if (CollectionUtils.isNotEmptyCollection(data)) {
            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);

            adapter.setData(data);
        } else {
            listView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        }
    }

    private static class ServerTableAdapter extends BaseAdapter {
        /**
         * Owned copy of the rows; setData replaces its contents rather than keeping the caller's
         * list.
         */
        private List<GameDetail.DApkServerTable> items = new ArrayList<>();
        private Context context;

        public ServerTableAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GameDetail.DApkServerTable getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids are not stable across setData calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServerTableViewHolder holder = null;
            View view = convertView;
            // A recycled view reuses the holder stored in its tag, so inflation and the bold date
            // style happen once per cell view.
            if (convertView == null) {
                holder = new ServerTableViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_game_detail_apk_server_table, null);
                holder.container = view.findViewById(R.id.ctl_content_container);
                holder.dateView = (TextView) view.findViewById(R.id.tv_server_data);
                holder.nameView = (TextView) view.findViewById(R.id.tv_server_name);
                holder.dateView.getPaint().setFakeBoldText(true);
                view.setTag(holder);
            } else {
                holder = (ServerTableViewHolder) view.getTag();
            }
            bindView(holder, position);
            return view;
        }

        private void bindView(ServerTableViewHolder holder, int position) {
            // Colours are looked up on every bind, so a recycled cell picks up the current day or
            // night mode.
            int normalBackground = ThemeUtils.getAttrColor(context, R.attr.normalBackgroundNew);
            holder.container.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, normalBackground, 11));

            int dateColor = ThemeUtils.isDayMode() ? 0xFF293933 : 0xFFE4E4E4;
            holder.dateView.setTextColor(dateColor);

            int nameColor = ThemeUtils.isDayMode() ? 0xFF919499 : 0xFFB0B0B0;
            holder.nameView.setTextColor(nameColor);

            // The row is read from the adapter's own list, whose size getCount reports to the
            // grid.
            GameDetail.DApkServerTable serverTable = items.get(position);
            holder.dateView.setText(serverTable.serverDate);
            holder.nameView.setText(serverTable.serverName);
        }

        public void setData(List<GameDetail.DApkServerTable> data) {
            // Clearing first means null or empty input leaves the adapter empty, and
            // notifyDataSetChanged refreshes the grid in every case.
            items.clear();
            if (CollectionUtils.isNotEmptyCollection(data)) {
                items.addAll(data);
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the three views found at inflation, so getView skips repeated lookups.
         */
        private static class ServerTableViewHolder {
            TextView dateView;
            TextView nameView;
            View container;
        }
    }
}
