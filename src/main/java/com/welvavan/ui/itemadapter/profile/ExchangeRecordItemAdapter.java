/*
 * Fills a list with gift-exchange records, one row per record showing the gift icon, a formatted
 * time, a status icon and delivery details taken from the record's ext map. Callers replace the
 * rows with setData or extend them with appendData, and each call invokes notifyDataSetChanged so
 * the list reads them back through getCount, getItem and getView. Rows are recycled, with their
 * child views cached in a ViewHolder stored as the row's tag. applyTheme binds row view ids to
 * theme attributes for theme switching.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.ExchangeRecord;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.utils.StringUtils;
import com.simple.colorful.Themeable;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExchangeRecordItemAdapter extends BaseAdapter implements Themeable {

    private LayoutInflater mInflater;

    private List<ExchangeRecord> records;

    /**
     * One shared formatter renders every row's time as year.month.day hour:minute in the device's
     * default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    private Context mContext;

    public ExchangeRecordItemAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        records = new ArrayList<>();
        mContext = context;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it does not follow a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up only once, and later recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_exchange_record, parent, false);
            holder.giftImage = (PaintView) convertView.findViewById(R.id.img_gift);
            holder.giftName = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.userInfoType = (TextView) convertView.findViewById(R.id.tv_user_info_type);
            holder.userInfo = (TextView) convertView.findViewById(R.id.tv_user_info);
            holder.recordDate = (TextView) convertView.findViewById(R.id.tv_record_date);
            holder.handleStatus = (ImageView) convertView.findViewById(R.id.iv_handle_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ExchangeRecord item = (ExchangeRecord) getItem(position);

        ActivityLauncher.loadImageWithRadius(holder.giftImage, item.icon, ActivityLauncher.dipToPx(mContext, 3));
        // createTime must hold epoch milliseconds as a decimal string, since a non-numeric value
        // makes parseLong throw.
        holder.recordDate.setText(dateFormat.format(new Date(Long.parseLong(item.createTime))));
        // The literal is compared against statusDesc, so a null description falls through to the
        // failed icon like any status other than the two known ones.
        if ("提交中".equals(item.statusDesc)) {
            holder.handleStatus.setImageResource(R.drawable.ic_exchange_commit);
        } else if ("兑换成功".equals(item.statusDesc)) {
            holder.handleStatus.setImageResource(R.drawable.ic_exchange_success);
        } else {
            holder.handleStatus.setImageResource(R.drawable.ic_exchange_failed);
        }
        HashMap<String, String> ext = item.ext;
        // Recycled rows keep the previous record's text, so all three fields are cleared before a
        // record that lacks cashType or has an unknown type leaves them untouched.
        holder.giftName.setText("");
        holder.userInfoType.setText("");
        holder.userInfo.setText("");
        // ext must be non-null, and only records carrying cashType get a gift name and contact
        // line.
        if (ext.containsKey("cashType")) {

            String giftName = ext.get("giftName");
            holder.giftName.setText(giftName);
            // cashType must parse as an integer, and values outside 1 to 4 leave the contact label
            // and value blank.
            int type = Integer.parseInt(ext.get("cashType"));
            switch (type) {
                case 1: // QQ
                    holder.userInfoType.setText("QQ号：");
                    holder.userInfo.setText(ext.get("QQ"));
                    break;
                case 2: // 手机号
                    holder.userInfoType.setText("手机号：");
                    holder.userInfo.setText(ext.get("phone"));
                    break;
                case 3: // 支付宝
                    holder.userInfoType.setText("支付宝帐号：");
                    holder.userInfo.setText(ext.get("alipayAccount"));
                    break;
                case 4: // 收货人
                    holder.userInfoType.setText("收货人：");
                    // The recipient name is shortened through StringUtils.truncate with a limit of
                    // 10.
                    String name = StringUtils.truncate(ext.get("recipient"), 10);
                    holder.userInfo.setText(name);
            }
        }

        return convertView;
    }

    public void setData(ArrayList<ExchangeRecord> data) {
        // The caller's list itself is kept, so a later appendData adds into that same list.
        records = data;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<ExchangeRecord> data) {
        records.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder {

        PaintView giftImage;

        TextView giftName;

        TextView userInfo;

        TextView userInfoType;

        TextView recordDate;

        ImageView handleStatus;
    }

    @Override
    public void applyTheme(ListViewThemeSetter setter) {
        // Each setter call maps a view id in the row layout to a theme attribute, so the ids must
        // exist in the row layout.
        setter.backgroundDrawable(R.id.item_container, R.attr.listSelector)
                .backgroundColor(R.id.item_split, R.attr.splitColor)
                .textColor(R.id.tv_gift_name, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_user_info_type, R.attr.textColorSecondaryNew)
                .textColor(R.id.tv_user_info, R.attr.textColorSecondaryNew)
                .textColor(R.id.tv_record_date, R.attr.textColorSecondaryNew);
    }
}
