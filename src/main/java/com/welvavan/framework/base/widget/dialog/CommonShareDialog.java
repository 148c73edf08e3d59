/*
 * Shows a share picker: a grid of ShareItem icons with labels, plus a cancel button, inside a
 * LoadingDialog. The constructor copies the given list into the adapter's backing list, and show
 * inflates the layout, styles it for day or night and sets it as the dialog's content. show also
 * stores the object and the string it receives in the adapter. A tap on an item's icon then passes
 * the item's index, that object and that string to the ShareItemListener.
 */
package com.welvavan.framework.base.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CommonShareDialog {
    protected GridView gridView;
    private Context mContext;
    private CommonShareDialogAdapter adapter = null;
    private TextView cancelView;
    /**
     * The adapter holds this list by reference after setItems.
     */
    private ArrayList<Object> shareItems = new ArrayList<Object>();
    private boolean nightMode;
    private LoadingDialog dialog;
    private int columnNum; //dialog column num

    /**
     * menuItemList must not be null: addAll is called on it directly and would throw
     * NullPointerException.
     */
    public CommonShareDialog(Context context, ArrayList<Object> menuItemList, CommonShareDialogAdapter.ShareItemListener listener, boolean nightmode, int columnNum) {
        mContext = context;
        this.columnNum = columnNum;
        nightMode = nightmode;
        dialog = new LoadingDialog(mContext);

        adapter = new CommonShareDialogAdapter(mContext, listener, nightMode);
        shareItems.addAll(menuItemList);
        adapter.setItems(shareItems);
    }

    /**
     * obj and param replace the values from any earlier show, so clicks always report the latest
     * ones.
     */
    public void show(Object obj, String param){
        // A new layout is inflated on every call, replacing the dialog's previous content.
        View view = LayoutInflater.from(mContext).inflate(ResourceIds.Layout.layout_common_share_dialog, null, false);
        gridView = (GridView) view.findViewById(ResourceIds.Id.lvSharePopDlgItemList);
        adapter.setDataItem(obj);
        adapter.setParam(param);
        // The grid column count comes from the constructor and stays the same across shows.
        gridView.setNumColumns(columnNum);
        gridView.setAdapter(adapter);

        cancelView = (TextView) view.findViewById(ResourceIds.Id.tvSharePopDlgBtnCancel);
        // Night mode switches the grid background, the cancel button and its divider line to the
        // night colours.
        if (nightMode) {
            gridView.setBackgroundColor(mContext.getResources()
                    .getColor(ResourceIds.Color.common_menu_dialog_divide_line_color_night));
            cancelView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_night);
            cancelView
                    .setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_night));
            view.findViewById(ResourceIds.Id.tvSharePopDlgBtnCancelLine).setBackgroundResource(
                    ResourceIds.Color.common_menu_dialog_divide_line_color_night);
        } else {
            gridView.setBackgroundColor(mContext.getResources()
                    .getColor(ResourceIds.Color.common_menu_dialog_divide_line_color));
            cancelView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_day);
            cancelView
                    .setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_day));
            view.findViewById(ResourceIds.Id.tvSharePopDlgBtnCancelLine).setBackgroundResource(
                    ResourceIds.Color.common_menu_dialog_divide_line_color);
        }

        // Cancel only dismisses the dialog; no listener is called.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Binds ShareItem objects to icon-and-label cells. Only the icon is clickable. Each click
     * reports the item's index together with the data item and param set by show.
     */
    public static class CommonShareDialogAdapter extends BaseAdapter {
        private List<Object> items;
        private Context context;
        private boolean nightMode;
        private ShareItemListener listener;
        private Object dataItem;
        private Object param;

        public CommonShareDialogAdapter(Context context, ShareItemListener listener, boolean nightmode) {
            this.context = context;
            nightMode = nightmode;
            this.listener = listener;
        }

        public void setItems(List<Object> objects) {
            items = objects;
        }

        public void setDataItem(Object inItem){
            dataItem = inItem;
        }

        public void setParam(Object inParam){
            param = inParam;
        }

        @Override
        public int getCount() {
            // No items set yet gives an empty grid rather than an exception.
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
            ShareItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout.layout_common_share_dialog_item, parent, false);
                holder = new ShareItemHolder();
                holder.itemLayout = (LinearLayout)convertView.findViewById(ResourceIds.Id.rlySharePopDlgItem);
                holder.iconView = (ImageView)convertView.findViewById(ResourceIds.Id.ivSharePopDlgItemImage);
                holder.nameView = (TextView)convertView.findViewById(ResourceIds.Id.tvSharePopDlgItemName);

                // Backgrounds are applied once, when a view is inflated. Reused views keep them,
                // which works because nightMode never changes.
                holder.itemLayout.setBackgroundResource(nightMode ? ResourceIds.Drawable.bg_btn_common_menu_night : ResourceIds.Drawable.bg_btn_common_menu_day);
                holder.nameView.setBackgroundResource(nightMode ? ResourceIds.Drawable.bg_btn_common_menu_night : ResourceIds.Drawable.bg_btn_common_menu_day);
                convertView.setTag(holder);
            } else {
                holder = (ShareItemHolder) convertView.getTag();
            }
            // Every entry must be a ShareItem, or this cast throws ClassCastException.
            bindItemView(convertView, holder, (CommonShareDialogAdapter.ShareItem) getItem(position));
            return convertView;
        }

        public void bindItemView(View view, ShareItemHolder holder, CommonShareDialogAdapter.ShareItem item) {
            holder.nameView.setText(item.name);
            // The tag sits on the icon view, because that is the view whose click listener reads
            // it back.
            holder.iconView.setTag(item);

            if (nightMode) {
                ((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_night));
            } else {
                ((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_day));
            }
            // A non-zero textColor is a colour resource id that overrides the day or night label
            // colour.
            if (item.textColor != 0) {
                ((TextView) holder.nameView).setTextColor(view.getResources().getColor(item.textColor));
            }
            holder.iconView.setImageDrawable(item.icon);

            // Only the icon gets a click listener, so tapping the label text does nothing.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonShareDialogAdapter.ShareItem _tmpItem = (CommonShareDialogAdapter.ShareItem) v.getTag();
                    if (listener != null)
                        listener.onShareItemClick(_tmpItem.index, dataItem, param);
                }
            });
        }

        static class ShareItemHolder{
            LinearLayout itemLayout;
            ImageView iconView;
            TextView nameView;
        }

        public interface ShareItemListener{
            void onShareItemClick(int index, Object obj, Object param);
        }

        /**
         * The constructor's inBackground argument becomes icon. textColor 0 keeps the default
         * label colour.
         */
        public static class ShareItem {
            public String name;
            public int index;
            public int textColor;
            public Drawable icon;

            public ShareItem(String inName, int inIndex, Drawable inBackground, int inTextColor) {
                name = inName;
                index = inIndex;
                textColor = inTextColor;
                icon = inBackground;
            }
        }
    }
}
