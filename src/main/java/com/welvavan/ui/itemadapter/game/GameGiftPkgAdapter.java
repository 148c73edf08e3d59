/*
 * Lists a game's gift packages, and gives each row a claim button whose label and colors show
 * whether the user already holds the gift, none remain, or it can be claimed. Tapping claim checks
 * the network, records the gift in selectedGift, shows a waiting dialog and asks
 * HomeResourceModule for a code under requestTag. The reply is handled outside this class, which
 * must call showDialog before showGiftCode, because showGiftCode writes into the text view that
 * showDialog creates and reads the selectedGift that the claim recorded. Tapping elsewhere in a
 * row opens the gift's detail with the statistics keys. Colors passed to setColors replace themed
 * defaults for rows inflated afterwards and for the claim button on every bind.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.utils.ButtonDrawableUtils;
import com.simple.colorful.Themeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class GameGiftPkgAdapter extends BaseAdapter implements Themeable {

    private ArrayList<GiftPkgInfo> giftList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * The gift from the most recent claim tap; showDialog and showGiftCode both read it, so they
     * always describe the last tapped gift.
     */
    private GiftPkgInfo selectedGift;
    private Activity activity;
    private GameDetail gameDetail;

    private ResourceHelper loadingDialog;
    /**
     * Stays null until showDialog inflates the dialog, and is replaced each time showDialog runs.
     */
    private TextView giftCodeView;
    /**
     * Empty until showGiftCode stores a reply, so until then the copy action only shows a loading
     * toast.
     */
    private String giftCode;
    private OnGiftReceivedListener giftReceivedListener;
    private int appBookChannel;

    private String tongjiPage;
    private String resourceSearchKey;


    /**
     * The five custom colors are set together by setColors; they default to 0 and are used only
     * after themeApplied turns true.
     */
    private int colorBackground;
    private int colorSecondary;
    private int colorSplit;
    private int colorPrimary;
    private int colorQuote;
    private boolean themeApplied = false;

    /**
     * A single listener serves every row, reading the gift from the tag that bindHolder puts on
     * the button. When offline it shows an error toast and neither sends a request nor records the
     * event.
     */
    private View.OnClickListener receiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GiftPkgInfo giftInfo = (GiftPkgInfo) v.getTag();
            if (giftInfo == null) {
                Logger.error(this, "receive giftPakage error, gift info is NULL");
                return;
            }
            if (!NetworkUtils.isNetworkConnected(activity)) {
                ActivityLauncher.showToastError(activity, "当前没有网络，请先设置网络");
            } else {
                receiveGift(giftInfo);
                StatisticsManager.getInstance().recordEvent("obtain_game_gift");
            }
        }
    };

    /**
     * The tag sent with each gift-code request; the two-argument constructor replaces it.
     */
    private String requestTag = "ResourceGiftPkgCuzFragment";

    public GameGiftPkgAdapter(Activity mContext) {
        activity = mContext;
        mInflater = LayoutInflater.from(mContext);
        loadingDialog = new ResourceHelper(mContext);
    }

    /**
     * Claim requests carry the screen's own tag, so that its reply checks pass.
     */
    public GameGiftPkgAdapter(String requestTag, Activity mContext) {
        this(mContext);
        this.requestTag = requestTag;
    }

    @Override
    public int getCount() {
        // Never null in practice, since the field is initialised and only cleared or appended.
        return CollectionUtils.isNullOrEmpty(giftList) ? 0 : giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftPkgInfo giftPkgInfo = (GiftPkgInfo) getItem(position);
        GiftPkgViewHolder holder = null;

        if (convertView == null) {
            holder = new GiftPkgViewHolder();
            convertView = mInflater.inflate(AppResources.LayoutRes2.item_game_gift_package, null);
            holder.nameText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_gift_name);
            holder.remainText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_gift_remain);
            holder.contentText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_gift_content);
            holder.receiveButton = (Button) convertView.findViewById(AppResources.IdRes2.receive_gift_pkg);
            holder.splitLine = convertView.findViewById(AppResources.IdRes2.split_item);
            holder.itemGiftLayout = convertView.findViewById(AppResources.IdRes2.item_gift);
            holder.leftText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_gift_left);
            holder.rightText = (TextView) convertView.findViewById(AppResources.IdRes2.tv_gift_right);
            // Custom colors reach these texts and the split line only when a row is first
            // inflated. A row recycled from before setColors keeps its old text colors, while
            // bindHolder recolors the claim button on every bind.
            if (themeApplied) {
                holder.nameText.setTextColor(colorPrimary);
                holder.remainText.setTextColor(colorSecondary);
                holder.leftText.setTextColor(colorSecondary);
                holder.rightText.setTextColor(colorSecondary);
                holder.contentText.setTextColor(colorSecondary);
                holder.receiveButton.setTextColor(colorPrimary);
                holder.splitLine.setBackgroundColor(colorSplit);
                Drawable drawableBg = ButtonDrawableUtils.createButtonDrawable(activity, colorBackground, colorQuote
                        , colorPrimary, 16);
                holder.receiveButton.setBackgroundDrawable(drawableBg);
                StateListDrawable stateListDrawable = new StateListDrawable();
                // The empty state array matches every state, so it must be added after the pressed
                // state; StateListDrawable uses the first state that matches.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(colorQuote));
                stateListDrawable.addState(new int[0], new ColorDrawable(0x00000000));
                holder.itemGiftLayout.setBackgroundDrawable(stateListDrawable);
            }
            convertView.setTag(holder);
        } else {
            holder = (GiftPkgViewHolder) convertView.getTag();
        }
        bindHolder(holder, giftPkgInfo);
        return convertView;
    }

    private void bindHolder(GiftPkgViewHolder holder, final GiftPkgInfo giftPkgInfo) {
        holder.nameText.setText(giftPkgInfo.giftName);
        // giftType 1 hides the remaining count and its two labels. INVISIBLE keeps their space, so
        // the row layout does not shift, and every other type shows the count.
        if (giftPkgInfo.giftType == 1) {
            holder.remainText.setVisibility(View.INVISIBLE);
            holder.leftText.setVisibility(View.INVISIBLE);
            holder.rightText.setVisibility(View.INVISIBLE);
        } else {
            holder.remainText.setVisibility(View.VISIBLE);
            holder.leftText.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.VISIBLE);
            holder.remainText.setText(String.valueOf(giftPkgInfo.giftRemain));
        }

        // The button state is picked in a fixed order: already obtained wins over sold out, and
        // sold out applies only to giftType 0 with 0 remaining. For example, isGet 0, giftType 1
        // and remain 0 still shows the obtain label. The claim listener is attached in every
        // state.
        if (giftPkgInfo.isGet == 1) {
            // gifts already obtained by this user
            holder.receiveButton.setText(activity.getString(AppResources.StringRes2.already_obtain));
            holder.receiveButton.setTextColor(ThemeUtils.getColor(activity
                    , AppResources.ColorRes.textColorTertiaryNew));
            holder.receiveButton.setBackgroundResource(ThemeUtils.getThemedDrawableRes(activity
                    , AppResources.ColorRes.bgPrimaryGrey16dp));
        } else if (giftPkgInfo.giftRemain == 0 && giftPkgInfo.giftType == 0) {
            // no gift left anymore
            holder.receiveButton.setText(activity.getString(AppResources.StringRes2.brought_up));
            holder.receiveButton.setTextColor(ThemeUtils.getColor(activity
                    , AppResources.ColorRes.textColorTertiaryNew));
            holder.receiveButton.setBackgroundResource(ThemeUtils.getThemedDrawableRes(activity
                    , AppResources.ColorRes.bgPrimaryGrey16dp));
        } else {
            holder.receiveButton.setText(activity.getString(AppResources.StringRes2.obtain));
            // Green styling is applied when gameDetail has a gameinfo with viewCustomized 0.
            // Otherwise the custom colors, or the default theme colors, are restored.
            if (gameDetail != null && gameDetail.gameinfo != null && gameDetail.gameinfo.viewCustomized == 0) {
                holder.receiveButton.setTextColor(ThemeUtils.getColor(activity
                        , AppResources.ColorRes.normalPrimaryGreen));
                holder.receiveButton.setBackgroundResource(ThemeUtils.getThemedDrawableRes(activity
                        , AppResources.ColorRes.bgPrimaryGreen16dp));
            } else if (themeApplied) {
                holder.receiveButton.setTextColor(colorPrimary);
                holder.receiveButton.setBackgroundDrawable(ButtonDrawableUtils.createButtonDrawable(activity
                        , colorBackground, colorQuote, colorPrimary, 16));
            } else {
                holder.receiveButton.setTextColor(ThemeUtils.getColor(activity
                        , AppResources.ColorRes.normalPrimaryGreen));
                holder.receiveButton.setBackgroundResource(ThemeUtils.getThemedDrawableRes(activity
                        , AppResources.ColorRes.drawableDownButtonGreen));
            }

        }

        holder.contentText.setText(giftPkgInfo.giftNotice);

        // The tag is what receiveClickListener reads back to know which gift was tapped.
        holder.receiveButton.setTag(giftPkgInfo);
        holder.receiveButton.setOnClickListener(receiveClickListener);

        // A fresh listener per bind captures this row's gift, so a recycled row opens the gift it
        // now shows.
        holder.itemGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openGameGiftDetail(activity, gameDetail, giftPkgInfo
                        , tongjiPage , resourceSearchKey);
                StatisticsManager.getInstance().recordEvent("item_game_gift_list");
            }
        });

    }

    public void setGameDetail(GameDetail gameDetail) {
        this.gameDetail = gameDetail;
    }

    public void setStatisticsKeys(String tongjiPage, String resourceSearchKey) {
        this.tongjiPage = tongjiPage;
        this.resourceSearchKey = resourceSearchKey;
    }

    private void receiveGift(GiftPkgInfo info) {
        // Stored before the request goes out, so later reply handling through showDialog and
        // showGiftCode refers to this gift.
        selectedGift = info;
        showLoading(true);
        HomeResourceModule.getInstance().requestGiftCode(requestTag
                , ClipboardUtils.getDeviceId(), info.id);
    }

    public void showLoading(boolean isShow) {
        loadingDialog.showWaitDialog(isShow);
    }

    public void showDialog() {
        // Each call builds a new dialog and rebinds giftCodeView. If the activity is finishing the
        // dialog is not shown, but its views are still wired up.
        final Dialog dialog = new Dialog(activity, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.dialog_gift_receive, null);
        giftCodeView = (TextView) layout.findViewById(AppResources.IdRes2.tv_vericode);
        dialog.setContentView(layout);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // The obtain-way section is hidden when there is no selected gift or its detail text is
        // empty.
        if (selectedGift != null && !CollectionUtils.isNullOrEmpty(selectedGift.giftDetail)) {
            TextView obtainWay = (TextView) layout.findViewById(AppResources.IdRes2.tv_obtain_way);
            obtainWay.setText(selectedGift.giftDetail);
        } else {
            layout.findViewById(AppResources.IdRes2.ll_obtain_way).setVisibility(View.GONE);
        }

        // The link to the related post appears only for a positive postId; otherwise the whole
        // detail section is hidden.
        if (selectedGift == null || selectedGift.postId <= 0) {
            layout.findViewById(AppResources.IdRes2.ll_detail).setVisibility(View.GONE);
        } else {
            TextView tvJumpTip = (TextView) layout.findViewById(AppResources.IdRes2.tv_gift_detail);
            tvJumpTip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // An empty postLinkTitle leaves the layout's own link text in place.
            if (!CollectionUtils.isNullOrEmpty(selectedGift.postLinkTitle)) {
                tvJumpTip.setText(selectedGift.postLinkTitle);
            }
            tvJumpTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // selectedGift is read when the link is tapped, not when the dialog was built.
                    ActivityLauncher.openTopicDetail(activity, selectedGift.postId
                            , selectedGift.relevanceTopicIsVideo());
                }
            });
        }

        layout.findViewById(AppResources.IdRes2.tv_copy_vericode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // giftCode is checked at tap time, so copying works once showGiftCode has stored a
                // code, even while the same dialog stays open.
                if (CollectionUtils.isNullOrEmpty(giftCode)) {
                    ActivityLauncher.showToastInfo(activity, "礼包码加载中...");
                } else {
                    ClipboardUtils.copyToClipboard(giftCode.trim());
                    StatisticsManager.getInstance().recordEvent("copy_game_gift_vericode");
                    ActivityLauncher.showToastInfo(activity, "复制成功");
                }
            }
        });

        layout.findViewById(AppResources.IdRes2.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Expects showDialog to have run and a claim to have set selectedGift. An already obtained
     * gift just shows the code. A code of "0" shows a fixed message with no callback. Any other
     * code is shown and reported to the listener.
     */
    public void showGiftCode(String code) {
        giftCode = code;
        if (selectedGift.isGet == 1) {
            giftCodeView.setText(code);
        } else if (code.equals("0")) {
            giftCodeView.setText("礼包激活码没有了！");
        } else {
            giftCodeView.setText(code);
            if (giftReceivedListener != null) {
                giftReceivedListener.onGiftReceived(selectedGift);
            }
        }
    }

    /**
     * Told when a gift's code has just been received.
     */
    public interface OnGiftReceivedListener {
        void onGiftReceived(GiftPkgInfo giftInfo);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnGiftReceivedListener(OnGiftReceivedListener listener) {
        giftReceivedListener = listener;
    }

    /**
     * The channel bookings made from this list are counted under.
     */
    public void setAppBookChannel(int channel) {
        appBookChannel = channel;
    }

    /**
     * With isClear false the gifts are appended, and a null or empty list only triggers a refresh.
     */
    public void setGiftList(List<GiftPkgInfo> gifts, boolean isClear) {
        if (isClear) {
            giftList.clear();
        }
        if (!CollectionUtils.isNullOrEmpty(gifts)) {
            giftList.addAll(gifts);
        }
        notifyDataSetChanged();
    }

    @Override
    public void applyTheme(ListViewThemeSetter themeSetter) {
        // These themed defaults map view ids to theme colors for the theme setter, separately from
        // the custom colors kept by setColors.
        themeSetter.viewBackgroundDrawable(AppResources.IdRes2.item_gift, AppResources.ColorRes.listSelector)
                .viewBackgroundColor(AppResources.IdRes2.split_item, AppResources.ColorRes.splitColor)
                .textColor(AppResources.IdRes2.tv_gift_name, AppResources.ColorRes.textColorPrimaryNew)
                .textColor(AppResources.IdRes2.tv_gift_remain, AppResources.ColorRes.normalPrimaryGreen)
                .textColor(AppResources.IdRes2.receive_gift_pkg, AppResources.ColorRes.normalPrimaryGreen)
                .viewBackgroundDrawable(AppResources.IdRes2.receive_gift_pkg, AppResources.ColorRes.drawableDownButtonGreen);

    }

    public void setColors(int bg, int primary, int secondary, int split, int quote) {
        this.colorBackground = bg;
        this.colorPrimary = primary;
        this.colorSecondary = secondary;
        this.colorSplit = split;
        this.colorQuote = quote;
        // Nothing in this class sets themeApplied back to false, so custom colors stay in effect
        // once given. The refresh rebinds visible rows so their claim buttons pick up the new
        // colors.
        themeApplied = true;
        notifyDataSetChanged();
    }

    /**
     * Cached views for one gift row, filled once at inflation and reused through the view's tag.
     */
    private static class GiftPkgViewHolder {
        View itemGiftLayout;
        View splitLine;
        Button receiveButton;
        TextView nameText;
        TextView remainText;
        TextView contentText;
        TextView leftText;
        TextView rightText;
    }
}
