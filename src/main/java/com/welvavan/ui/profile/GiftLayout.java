/*
 * Shows gifts from a ProductList as a three-column grid and reacts to taps according to a type
 * fixed at construction. applyGifts swaps the grid's data, and applyUser caches the user's credits
 * and nick. With type 0, a tapped gift goes to its detail page with those credits; with type 1, a
 * dialog shows the gift's description. The same type decides how each cell's credit badge is
 * drawn. buildTheme registers theme colors for the grid's cells.
 */
package com.welvavan.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.AppAttrs;
import com.welvavan.data.AccountManager;
import com.welvavan.data.profile.GiftInfo;
import com.welvavan.data.profile.ProductList;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.utils.NumberFormatter;
import com.welvavan.utils.ViewUtils;
import com.simple.colorful.ColorManager;
import com.simple.colorful.ColorfulHelper;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ColorSetter;

import java.util.ArrayList;
import java.util.List;

public class GiftLayout  extends BaseLoadingLayout
        implements
        AdapterView.OnItemClickListener,
        ThemeAware {

    private GridView gridView;
    private GiftLayout.GiftAdapter giftAdapter;
    private List<GiftInfo> giftList;

    private String nick;
    private long credits = 0;
    /**
     * Type 0 opens gift detail on tap; type 1 shows a description dialog and draws badges with the
     * exchange background and cup icon; any other value does nothing on tap.
     */
    private int mType = 0;

    private Context context;

    public GiftLayout(Context context, int type) {
        super(context);
        this.context = context;
        mType = type;
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        View view = LayoutInflater.from(context).inflate(AppAttrs.layout.include_video_detail_drama, this, false);
        addView(view);
        gridView = (GridView) findViewById(AppAttrs.id.drama);
        giftList = new ArrayList<>();
        giftAdapter = new GiftLayout.GiftAdapter(giftList);
        gridView.setAdapter(giftAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(AppAttrs.color.transparent);
    }

    public void applyGifts(ProductList data) {
        giftList = data.getGifts();
        // The adapter keeps the list reference it is given and redraws at once.
        giftAdapter.setGifts(giftList);
    }

    public void applyUser(ProductList data) {
        // Without a user, credits fall back to 0 and nick to an empty string; nick is then
        // shortened by NumberFormatter.truncate with a limit of 10.
        credits = data.getUser() == null? 0 : data.getUser().getCredits();
        nick = data.getUser() == null ? "" : data.getUser().getNick();
        nick = NumberFormatter.truncate(nick, 10);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftInfo info = (GiftInfo)giftAdapter.getItem(position);
        // The two checks are independent, but since mType holds one value at most one branch runs.
        if (mType == 0) {
            onGiftTapped(info);
        }
        if (mType == 1) {
            showGiftDialog(info);
        }
    }

    public void refresh() {
        if (giftAdapter != null)
            giftAdapter.notifyDataSetChanged();
    }


    private void onGiftTapped(GiftInfo info) {
        // Logged-out users are sent to login instead. nick stays null until applyUser has run
        // once, so taps before that do nothing even when logged in.
        if (!AccountManager.getInstance().isLogin()) {
            Navigator.openLoginPage(context);
        } else {
            if (nick != null) {
                if (info != null)
                {
                    Navigator.openGiftDetail(context, info, credits);
                }
            }
        }
    }

    private void showGiftDialog(GiftInfo data) {
        String msg = data.getDesc();
        // A gift without a description shows no dialog.
        if (msg != null) {
            final Dialog dialog = new Dialog(getContext(), ColorfulHelper.getDialogTheme());

            View layout = LayoutInflater.from(getContext()).inflate(AppAttrs.layout.include_dialog_one, null);
            TextView tv_msg = (TextView)layout.findViewById(AppAttrs.id.tv_msg);
            tv_msg.setText(msg);
            dialog.setContentView(layout);
            dialog.show();
            View tv_confirm = layout.findViewById(AppAttrs.id.tv_confirm);
            // The confirm view's only action is dismissing the dialog.
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        };
    }

    @Override
    public ColorManager.Builder buildTheme(ColorManager.Builder builder) {
        ColorSetter setter = new ColorSetter(gridView);
        setter.childBackgroundDrawable(AppAttrs.id.item_gift, AppAttrs.AttrIds.backgroundItemGift).childTextColor(AppAttrs.id.title, android.R.attr.textColorPrimary);
        builder.addSetter(setter);
        return builder;
    }

    @Override
    public void onThemeChanged() {

    }

    private class GiftAdapter extends BaseAdapter {

        /**
         * Caches a cell's four child views in the view's tag so recycled cells skip the lookups.
         */
        class ViewHolder {
            PaintView iconView;
            TextView titleView;
            FrameLayout creditFrame;
            TextView creditsView;
        }

        private List<GiftInfo> gifts;

        public GiftAdapter(List<GiftInfo> objs) {
            gifts = objs;
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(AppAttrs.layout.item_credit_gift, parent, false);
                holder = new ViewHolder();
                holder.iconView = (PaintView) convertView.findViewById(AppAttrs.id.img_gift);
                holder.titleView = (TextView) convertView.findViewById(AppAttrs.id.title);
                holder.creditFrame = (FrameLayout)convertView.findViewById(AppAttrs.id.fl_credit);
                holder.creditsView = (TextView) convertView.findViewById(AppAttrs.id.credits);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GiftInfo info = (GiftInfo) getItem(position);
            // three square icons per row across the screen width
            int width = (ViewUtils.getScreenWidth(context) - ViewUtils.dipToPx(context, 16)) / 3;
            holder.iconView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
            Navigator.displayImage(holder.iconView, info.getIcon(), 0);

            holder.titleView.setText(info.getName());

            // Only type 1 restyles the badge; because mType is fixed for the instance, every
            // recycled cell gets the same styling and nothing needs resetting for type 0.
            if (mType == 1) {
                holder.creditFrame.setBackgroundResource(AppAttrs.drawable.bg_exchange_integral);
                holder.creditsView.setCompoundDrawablesWithIntrinsicBounds(AppAttrs.drawable.ic_cup_white_small, 0, 0, 0);
            }
            holder.creditsView.setText(String.valueOf(info.getCredits()));

            return convertView;
        }

        public void setGifts(List<GiftInfo> data) {
            gifts = data;
            notifyDataSetChanged();
        }
    }
}
