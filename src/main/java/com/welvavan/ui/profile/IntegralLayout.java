/*
 * Shows a grid of medals inside a loading layout, with a fixed footer line, and opens a dialog
 * with a medal's description when its cell is tapped. init inflates the grid once and attaches a
 * MedalAdapter, and setMedalList refills that adapter, which redraws the grid. Each cell's click
 * calls showMedalDialog, which reuses a single ConfirmDialog held in a field. For medals where
 * hasIntegral is true, a checkbox lets the user change the medal's visibility, and only a changed
 * choice is sent to ProfileModule. Detaching from the window dismisses and drops the dialog.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.MedalItemInfo;
import com.welvavan.data.profile.MedalListInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class IntegralLayout extends BaseLoadingLayout {

    private MedalAdapter adapter;

    private ConfirmDialog dialog;
    /**
     * Cached from getContext() in init and used later to inflate rows and build the dialog, so
     * both constructors must call init.
     */
    private Context mContext;

    public IntegralLayout(Context context) {
        super(context);
        init();
    }

    public IntegralLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without attaching so that the single addView call at the end of init adds it
        // exactly once.
        View view = inflater.inflate(R.layout.include_video_detail_drama, this, false);
        GridView gridView = view.findViewById(R.id.gridview);
        // The 9 dp value is both the gap between columns and the left and right padding; the top
        // padding is 12 dp and there is no bottom padding.
        int spacing = DensityUtils.dipToPx(getContext(), 9);
        int paddingTop = DensityUtils.dipToPx(getContext(), 12);
        gridView.setHorizontalSpacing(spacing);
        gridView.setPadding(spacing, paddingTop, spacing, 0);
        TextView tvFoot = view.findViewById(R.id.tv_foot);
        tvFoot.setText("更多勋章兑换敬请期待");
        adapter = new MedalAdapter();
        gridView.setAdapter(adapter);
        addView(view);
    }

    /**
     * 设置勋章列表
     */
    public void setMedalList(MedalListInfo data) {
        // The adapter copies the elements into its own list, so a null data object or a null medal
        // list fails here.
        adapter.setMedals(data.getMedal());

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here stops the dialog from outliving the view; clearing the field makes the
        // next showMedalDialog build a new one.
        if (dialog != null) {
            dialog.dismissDialog();
            dialog = null;
        }
    }

    /**
     * 显示弹出框
     */
    private void showMedalDialog(final MedalItemInfo data) {
        String msg = data.getDesc();
        // A medal with an empty description opens no dialog, so tapping it does nothing.
        if (!StringUtils.isEmpty(msg)) {
            // The dialog is created once and reused, but its content view is inflated again on
            // every call.
            if (dialog == null) {
                dialog = new ConfirmDialog(mContext, ThemeUtils.getDialogTheme());
            }
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.dialog_integral_medal_desc, null);
            final CheckBox cbShowMedal = view.findViewById(R.id.integral_cb_modal_show);
            final TextView tvConfirm = view.findViewById(R.id.integral_tv_confirm);
            TextView tvMessage = view.findViewById(R.id.integral_tv_msg);
            tvMessage.setText(msg);
            final boolean hasIntegral = data.hasIntegral();
            final boolean isMedalVisible = data.isMedalVisible();
            tvConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (hasIntegral) {
                        // Example: the medal is visible (true) and the user unchecks the box
                        // (false), so the values differ and setMedalVisible is called with false;
                        // leaving the box checked sends nothing.
                        boolean displayChanged = isMedalVisible != cbShowMedal.isChecked();
                        if (displayChanged) {
                            ProfileModule.getInstance().setMedalVisible(data.getGUID(), cbShowMedal.isChecked());
                        }

                    }
                    dialog.dismissDialog();
                }
            });
            // The visibility row appears only for hasIntegral medals and starts checked to match
            // the current visibility; otherwise it is hidden and confirm only closes the dialog.
            if (hasIntegral) {
                View layout = view.findViewById(R.id.integral_rl_show_medal);
                layout.setVisibility(View.VISIBLE);
                cbShowMedal.setChecked(isMedalVisible);
            } else {
                view.findViewById(R.id.integral_rl_show_medal).setVisibility(View.GONE);
            }
            dialog.showCustomView(view);
        }

    }

    //勋章适配器
    private class MedalAdapter extends BaseAdapter {

        /**
         * This list is never replaced, only cleared and refilled by setMedals, so getCount and
         * getView always read the current contents.
         */
        private List<MedalItemInfo> medals = new ArrayList<>();

        @Override
        public int getCount() {
            return medals.size();
        }

        public MedalItemInfo getMedalItem(int position) {
            return medals.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getMedalItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids do not stay the same after setMedals changes the
            // order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final MedalItemInfo info = getMedalItem(position);
            // New rows are inflated and cache their child views in a tag; recycled rows read their
            // holder back from that tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integral_gift, parent, false);

                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.img_gift);
                holder.title = convertView.findViewById(R.id.title);
                holder.status = convertView.findViewById(R.id.tv_stauts);
                holder.container = convertView.findViewById(R.id.ll_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AdNavigator.displayImage(holder.image, info.getIcon());
            holder.title.setText(info.getName());
            holder.status.setText(info.hasIntegral() ? "已获得" : "未获得");
            holder.status.setBackgroundDrawable(ThemeUtils.getDrawable(mContext,
                    info.hasIntegral() ? R.attr.bg_exchange_credits : R.attr.bg_exchange_integral));
            // The listener is set again on every bind so that a recycled row opens the dialog for
            // its current item.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showMedalDialog(info);
                }
            });
            return convertView;
        }

        public void setMedals(List<MedalItemInfo> data) {
            // Clearing before addAll replaces the old medals instead of appending to them, and
            // notifying last redraws the grid with the full new list.
            medals.clear();
            medals.addAll(data);
            notifyDataSetChanged();
        }

        class ViewHolder {
            PaintView image;
            TextView title;
            TextView status;
            LinearLayout container;
        }

    }

}
