/*
 * Builds a menu-style dialog that lists app upgrade entries in a grid. The constructor or addItems
 * fills one item list, and the adapter holds that same list object. show then inflates the layout,
 * styles it from the night-mode flag, hides the grid or the title where needed and creates the
 * dialog through Dialogs. Each row binds an UpgradeDbInfo and shows the icon, the title, the
 * installed and new versions, the size and a truncated version note. Its download button passes
 * the row's item, the whole list and the owning dialog to OnUpgradeClickListener. Items must be
 * supplied before show is called, because show reads hasItems to decide whether the grid appears.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.utils.TextUtil;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.welvavan.widget.textview.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class MultiUpgradeDialog {

    /**
     * Created in the constructor with a back reference to this dialog, which it forwards to the
     * click listener.
     */
    private MultiUpgradeDialogAdapter adapter = null;

    private Context context;

    protected GridView gridView;

    private TextView titleView;

    private View titleDivider;

    private TextView cancelButton;

    /**
     * The Numcols.
     */
    private int numColumns;

    private Dialog dialog;

    /**
     * addItems appends to this list, and setItems hands the adapter the same object rather than a
     * copy, so the adapter sees every item added here.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * Read only by show. It becomes false when the constructor gets null or when the latest
     * addItems call gets null, and the grid is then hidden.
     */
    private boolean hasItems = true;

    private boolean nightMode;

    public MultiUpgradeDialog(Context context, MultiUpgradeDialogAdapter.OnUpgradeClickListener listener,
                              boolean nightMode) {
        // Starts with no items and one column, so the grid stays hidden unless addItems supplies
        // items before show.
        this(context, null, listener, nightMode, 1);
    }

    public MultiUpgradeDialog(Context context, ArrayList<Object> items,
                              MultiUpgradeDialogAdapter.OnUpgradeClickListener listener,
                              boolean nightMode, int numColumns) {
        super();
        this.context = context;
        this.numColumns = numColumns;
        this.nightMode = nightMode;

        adapter = new MultiUpgradeDialogAdapter(MultiUpgradeDialog.this, this.context, listener);
        // With null the adapter's list is never set, and getCount reports 0 until addItems runs.
        if (items == null) {
            hasItems = false;
        } else {
            this.items.addAll(items);
            adapter.setItems(this.items);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * A null argument sets hasItems to false even when earlier items are still held, so the next
     * show hides the grid. The held items are kept, not cleared.
     */
    public void addItems(List<Object> items) {
        if (items != null) {
            hasItems = true;
        } else {
            hasItems = false;
        }
        if (items != null) {
            this.items.addAll(items);
        }
        // Runs even for null input. After the null-items constructor, this is the first point at
        // which the adapter gets a list at all.
        adapter.setItems(this.items);
    }

    /**
     * Each call inflates a new view and replaces the dialog field, and dismiss has an effect only
     * once that field is set.
     */
    public void show(Object obj, String title) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_common_menu_dialog, null, false);
        gridView = v.findViewById(R.id.lvComPopDlgItemList);
        titleView = v.findViewById(R.id.tvComPopDlgResName);
        titleDivider = v.findViewById(R.id.tvComPopDlgResNameLine);

        cancelButton = v.findViewById(R.id.tvComPopDlgBtnCancel);
        if (!hasItems) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setNumColumns(numColumns);
            gridView.setAdapter(adapter);
        }
        // Both branches style the same views and differ only in choosing the night or day
        // drawables and colors.
        if (nightMode) {
            gridView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_night);
            cancelButton.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_night));
            titleView.setBackgroundResource(R.drawable.bg_btn_common_menu_night);
            titleView.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_focus_text_color_night));
            v.findViewById(R.id.tvComPopDlgResNameLine).setBackgroundResource(
                    R.color.common_menu_dialog_divide_line_color_night);
            v.findViewById(R.id.tvComPopDlgBtnCancelLine).setBackgroundResource(
                    R.color.common_menu_dialog_divide_line_color_night);

        } else {
            gridView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_day);
            cancelButton.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_day));
            titleView.setBackgroundResource(R.drawable.bg_btn_common_menu_day);
            titleView.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_focus_text_color_day));
            v.findViewById(R.id.tvComPopDlgResNameLine).setBackgroundResource(
                    R.color.common_menu_dialog_divide_line_color);
            v.findViewById(R.id.tvComPopDlgBtnCancelLine).setBackgroundResource(
                    R.color.common_menu_dialog_divide_line_color);
        }

        // Only null hides the title and its divider; an empty string still shows an empty title
        // bar.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field read here is assigned at the end of show, before the user can
                // tap Cancel.
                dialog.dismiss();
            }
        });

        dialog = Dialogs.createViewDialog(v);
    }

    /**
     * Adapter listing the upgradable apps.
     */
    public static class MultiUpgradeDialogAdapter extends BaseAdapter {

        private OnUpgradeClickListener listener;

        private List<Object> items;

        private Context context;

        private MultiUpgradeDialog dialog;

        /**
         * The owning dialog is kept so that a download click can pass it to the listener, for
         * example to dismiss it.
         */
        public MultiUpgradeDialogAdapter(MultiUpgradeDialog dialog, Context context, OnUpgradeClickListener listener) {
            super();
            this.dialog = dialog;
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            // Before setItems has run the list is null, and the grid then shows no rows instead of
            // failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            UpgradeViewHolder holder;
            // A new row is inflated and all its child views are cached in a holder on the tag;
            // recycled rows reuse that holder.
            if (null == convertView) {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_upgrade_task, null);
                holder = new UpgradeViewHolder();
                holder.avatar = view.findViewById(R.id.avatar);
                holder.nick = view.findViewById(R.id.nick);
                holder.versionView = view.findViewById(R.id.tv_version);
                holder.sizeView = view.findViewById(R.id.size);
                holder.progressSizeView = view.findViewById(R.id.DownlistItemProgSize);
                holder.stateView = view.findViewById(R.id.DownlistItemState);
                holder.progressBar = view.findViewById(R.id.DownlistItemProgress);
                holder.downloadButton = view.findViewById(R.id.btn_download);
                holder.descLayout = view.findViewById(R.id.ll_game_desc);
                holder.progressLayout = view.findViewById(R.id.rly_progress);
                holder.upgradeInfoView = view.findViewById(R.id.tv_upgrade_info);
                holder.arrowView = view.findViewById(R.id.iv_arrow);
                holder.crackDescView = view.findViewById(R.id.tv_crackdesc);
                holder.upgradeOptionsLayout = view.findViewById(R.id.ll_upgrade_options);
                holder.upgradeDetailLayout = view.findViewById(R.id.rly_upgrade_detail);
                holder.upgradeOpenLayout = view.findViewById(R.id.rly_upgrade_open);
                holder.upgradeIgnoreLayout = view.findViewById(R.id.rly_upgrade_ignore);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (UpgradeViewHolder) view.getTag();
            }
            // Every item in the list must be an UpgradeDbInfo, or this cast throws.
            bindView(holder, (UpgradeDbInfo) getItem(position));
            return view;
        }

        /**
         * Bind view.
         *
         * @param holder the holder
         * @param item   the item
         */
        public void bindView(final UpgradeViewHolder holder, UpgradeDbInfo item) {
            if (item == null) {
                return;
            }
            // The avatar corner radius is 5 dp converted to pixels for this context's display
            // density.
            int radius = Navigator.dipToPx(context, 5);
            Navigator.loadAvatar(holder.avatar, item.applogo, radius);
            holder.nick.setEmojiTextScaled(item.apptitle);
            // The installed version name is looked up by package name and joined to the new
            // version with an arrow, for example "1.2->1.3".
            holder.versionView.setText(AndroidApkPackage.getVersionName(context, item.packname) + "->" + item.appversion);

            // In Android the selected state is what lets a marquee-ellipsized TextView scroll, in
            // case the layout sets one.
            holder.versionView.setSelected(true);
            holder.sizeView.setText(item.appsize + " MB");
            // The item is stored on the button so that the click handler reads the item currently
            // bound to the recycled row.
            holder.downloadButton.setTag(item);
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpgradeDbInfo item = (UpgradeDbInfo) v.getTag();
                    if (listener != null) {
                        // Alongside the clicked item the listener receives the whole shared list
                        // and the dialog, so it can act on several entries or close the menu.
                        listener.onUpgradeClick(item, items, dialog);
                    }
                }
            });
            holder.downloadButton.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(context, context
                    .getResources().getColor(R.color.home_gdown_state_green)));
            // These parts are hidden on every bind and the version note is always shown, so
            // recycled rows look the same.
            holder.upgradeInfoView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
            holder.upgradeOptionsLayout.setVisibility(View.GONE);
            holder.crackDescView.setVisibility(View.VISIBLE);
            // A null or blank note falls back to a string resource. Otherwise the trimmed note is
            // truncated to 100 by TextUtil before HTML parsing. Joining it to the label turns the
            // parsed Spanned into plain text, so markup is removed and no styling remains.
            if (item.appcrackdesc != null && item.appcrackdesc.trim().length() > 0) {
                holder.crackDescView.setText("版本说明：" + Html
                        .fromHtml(TextUtil.truncate(item.appcrackdesc.trim(), 100)));
            } else {
                holder.crackDescView.setText("版本说明：" + context.getResources().getString(R.string.upgrade_desc_none));
            }
        }

        /**
         * Sets items.
         *
         * @param items the items
         */
        public void setItems(List<Object> items) {
            // Stores the reference as given, so the adapter and the dialog share one list.
            this.items = items;
        }

        public interface OnUpgradeClickListener {

            /**
             * items is the full shared list and dialog is the owning MultiUpgradeDialog.
             */
            public void onUpgradeClick(Object item, List<Object> items, MultiUpgradeDialog dialog);
        }

        /**
         * Caches the row's child views. bindView writes only some of them.
         */
        static class UpgradeViewHolder {

            public PaintView avatar;

            public EmojiTextView nick;

            public TextView sizeView;

            public TextView versionView;

            public TextView progressSizeView;

            public TextView stateView;

            public StateProgressBar progressBar;

            public Button downloadButton;

            public LinearLayout descLayout;

            public RelativeLayout progressLayout;

            public CheckedTextView upgradeInfoView;

            public ImageView arrowView;

            public TextView crackDescView;

            public LinearLayout upgradeOptionsLayout;

            public RelativeLayout upgradeDetailLayout;

            public RelativeLayout upgradeOpenLayout;

            public RelativeLayout upgradeIgnoreLayout;

        }
    }
}
