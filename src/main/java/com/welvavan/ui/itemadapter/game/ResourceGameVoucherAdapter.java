/*
 * Shows game coupons as cards in one of two modes fixed at construction. Limited-time mode shows
 * an expiry countdown hint and a download action; normal mode shows a use or claim action
 * depending on isCanBalance. The constructor builds the theme-coloured rounded backgrounds once,
 * and getView shares them across all rows and sets the row height by mode when a row is first
 * inflated. Tapping the action passes the voucher and its position to the VoucherActionListener:
 * onDownloadClick in limited-time mode and onUseClick otherwise. updateVouchers and removeVoucher
 * change the list and refresh it.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.game.GameVoucherInfo;
import com.welvavan.ui.game.dialog.CouponSpecialTipDialog;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceGameVoucherAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Nothing changes this after construction, which is why getView can set hint visibility and
     * row height only when it inflates a row.
     */
    private boolean limitTimeMode;
    private VoucherActionListener listener;

    /**
     * Built once for the theme active at construction, and the same two drawable instances are
     * applied to every row.
     */
    private Drawable cardBackground;
    private Drawable dotBackground;

    /**
     * Used as row heights of 72 dp and 84 dp, passed to setItemHeight according to the mode.
     */
    private int normalWidth = DisplayUtils.dp(72);
    private int limitTimeWidth = DisplayUtils.dp(84);

    private List<GameVoucherInfo> vouchers = new ArrayList<>();

    public ResourceGameVoucherAdapter(Context context, boolean limitTime,
                                      VoucherActionListener listener) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.limitTimeMode = limitTime;
        this.listener = listener;
        // Card and dots share a 6 dp corner radius; night uses two dark greys, and day uses a
        // white card with light grey dots.
        int cornerDp = 6;
        if (ThemeUtils.isNightTheme()){
            cardBackground = DrawableUtils.createSolidDpRadiusDrawable(
                    context, Color.parseColor("#323232"), cornerDp);
            dotBackground = DrawableUtils.createSolidDpRadiusDrawable(
                    context, Color.parseColor("#3e3e3e"), cornerDp);
        }else {
            cardBackground = DrawableUtils.createSolidDpRadiusDrawable(
                    context, Color.WHITE, cornerDp);
            dotBackground = DrawableUtils.createSolidDpRadiusDrawable(
                    context, Color.parseColor("#f0f0f0"), cornerDp);
        }
    }

    private static final class VoucherHolder {

        ConstraintLayout rootLayout;
        ConstraintLayout valueLayout;
        ConstraintLayout otherInfoLayout;

        TextView valueText;
        TextView conditionText;
        TextView typeText;
        TextView expiryText;
        TextView gameText;
        TextView limitHintText;
        TextView actionText;

        View topDot;
        View bottomDot;
    }

    /**
     * Receives action taps; which of the two methods fires depends only on limitTimeMode.
     */
    public interface VoucherActionListener {

        void onDownloadClick(GameVoucherInfo voucher, int position);

        void onUseClick(GameVoucherInfo voucher, int position);
    }

    /**
     * When couponNotice is non-empty, appends a tappable icon after the title. For the title
     * "ABC", the builder holds "ABC ", start is 4 and end is 5, and inserting "?" at 4 gives "ABC
     * ?", so both spans cover exactly that one character.
     */
    private void bindCouponTitle(TextView titleTv, GameVoucherInfo info){
        if (CollectionUtils.isNotEmptyString(info.couponNotice)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(info.couponTitle+" ");
            int start = info.couponTitle.length()+1;
            int end = start+1;
            // The icon is drawn as a 16 dp square via the bounds set below.
            int wh = DisplayUtils.dpToPx(context, 16);
            // the "?" placeholder is drawn as an icon that opens the coupon notice
            spannableStringBuilder.insert(start,"?");
            Drawable drawable = context.getResources().getDrawable(
                    ThemeUtils.isDayTheme() ? R.drawable.ic_game_coupon_balance_sign_day
                            : R.drawable.ic_game_coupon_balance_sign_night);
            drawable.setBounds(0,0,wh,wh);
            spannableStringBuilder.setSpan(new TopicSpanBuilder.TopicIconSpan(context, drawable),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    CouponSpecialTipDialog dialog = new CouponSpecialTipDialog(context);
                    dialog.setTitleText(info.couponTitle);
                    dialog.setContentText(info.couponNotice);
                    SafeDialogUtils.showSafely(context, dialog);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Removes the default link underline so only the icon shows.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan receives no taps and the notice dialog
            // would never open.
            titleTv.setMovementMethod(LinkMovementMethod.getInstance());
            titleTv.setText(spannableStringBuilder);
        } else {
            titleTv.setText(info.couponTitle);
        }
    }



    private void bindVoucher(VoucherHolder holder, final int position) {
        final GameVoucherInfo voucherInfo = vouchers.get(position);

        // %d needs an integral value, so decrease must stay an integer type or formatting throws.
        holder.valueText.setText(String.format(
                Locale.getDefault(), "%d", voucherInfo.decrease));
        holder.conditionText.setText(voucherInfo.limit);
        bindCouponTitle(holder.typeText, voucherInfo);
        holder.expiryText.setText(
                String.format("有效期: %s ~ %s",
                        voucherInfo.getStartTimeStr(),
                        voucherInfo.getEndTimeStr()));
        holder.gameText.setText(voucherInfo.apkName);
        if (limitTimeMode) {
            // The countdown is computed from endTime at bind time and only updates when the row is
            // rebound.
            String hourDuration = DateUtils.formatCountdown(voucherInfo.endTime);
            String hintStr = String.format("%s后到期，请及时使用哦~", hourDuration);
            holder.limitHintText.setText(hintStr);
            // The newlines stack the label one character per line.
            holder.actionText.setText("前\n往\n下\n载");
        } else {
            holder.limitHintText.setText(null);
            // In normal mode the label depends on isCanBalance: one label when the coupon can be
            // used and another when it still has to be claimed.
            if (voucherInfo.isCanBalance()) {
                holder.actionText.setText("使\n用");
            } else {
                holder.actionText.setText("领\n取");
            }
        }
        // listener is checked at click time, so a null listener makes the action do nothing.
        // position is the one captured at this bind.
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (limitTimeMode) {
                    listener.onDownloadClick(voucherInfo, position);
                } else {
                    listener.onUseClick(voucherInfo, position);
                }
            }
        });
    }

    /**
     * Edits the existing layout params, which are present because getView inflates with the parent
     * and attachToRoot false.
     */
    private void setItemHeight(VoucherHolder holder, int height) {
        ViewGroup.LayoutParams lp = holder.rootLayout.getLayoutParams();
        lp.height = height;
        holder.rootLayout.setLayoutParams(lp);
    }

    /**
     * Returns the adapter's own list, so changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<GameVoucherInfo> getVouchers() {
        return vouchers;
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoucherHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new VoucherHolder();
            // Inflating with parent and false keeps the XML layout params that setItemHeight then
            // edits.
            v = inflater.inflate(R.layout.item_resource_game_voucher, parent, false);
            holder.rootLayout = (ConstraintLayout) v.findViewById(R.id.cl_root);
            holder.valueLayout = (ConstraintLayout) v.findViewById(R.id.cl_voucher_value);
            holder.otherInfoLayout = (ConstraintLayout) v.findViewById(R.id.cl_voucher_other_info);

            holder.valueText = (TextView) v.findViewById(R.id.tv_voucher_value);
            holder.conditionText = (TextView) v.findViewById(R.id.tv_voucher_condition_of_use);
            holder.typeText = (TextView) v.findViewById(R.id.tv_voucher_type);
            holder.expiryText = (TextView) v.findViewById(R.id.tv_voucher_expiry_date);
            holder.gameText = (TextView) v.findViewById(R.id.tv_voucher_for_game);
            holder.limitHintText = (TextView) v.findViewById(R.id.tv_voucher_limit_time_hint);

            holder.actionText = (TextView) v.findViewById(R.id.tv_action);
            holder.topDot = v.findViewById(R.id.dot_top);
            holder.bottomDot = v.findViewById(R.id.dot_bottom);

            holder.rootLayout.setBackgroundDrawable(cardBackground);
            holder.topDot.setBackgroundDrawable(dotBackground);
            holder.bottomDot.setBackgroundDrawable(dotBackground);

            // Fake bold is applied to the title's paint once per inflated view and is kept through
            // recycling.
            holder.typeText.getPaint().setFakeBoldText(true);

            // Mode-dependent setup is done only on inflation, because the mode never changes for
            // this adapter.
            if (limitTimeMode) {
                holder.limitHintText.setVisibility(View.VISIBLE);
                setItemHeight(holder, limitTimeWidth);
            } else {
                holder.limitHintText.setVisibility(View.GONE);
                setItemHeight(holder, normalWidth);
            }

            v.setTag(holder);
        } else {
            holder = (VoucherHolder) v.getTag();
        }
        bindVoucher(holder, position);
        return v;
    }

    public void removeVoucher(int position) {
        // Out-of-range positions are ignored and do not trigger a refresh.
        if (position >= 0 && position < vouchers.size()) {
            vouchers.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * clear true replaces the list and false appends to it. Both arguments must be non-null,
     * because clear is unboxed and the new list is passed to addAll.
     */
    public void updateVouchers(List<GameVoucherInfo> vouchers, Boolean clear) {
        if (clear) {
            this.vouchers.clear();
        }
        this.vouchers.addAll(vouchers);
        notifyDataSetChanged();
    }
}
