/*
 * Shows the user's reserved games in a list, one row per game with icon, title, category, an
 * optional crack description and a button that reflects whether the user has booked it. Each
 * `getView` call inflates a row or reuses a recycled one through the `ViewHolder` in its tag, then
 * `bindView` rewrites every field, so a reused row keeps nothing from its previous game.
 * `bookedAppIds` is shared by all rows and holds at most one app id: tapping a row's game area
 * expands that row's setting strip and collapses any other, then every row is redrawn. From the
 * strip, the detail area opens the game's resource page, and the unhook area asks for confirmation
 * before sending a reservation submit request for that app. The list changes only through
 * `setGameList` and `removeGame`.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.Navigator;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏列表-预约栏目
 */
public class AppBookAdapter extends BaseAdapter implements ThemeAware {

    /**
     * Backing list for all rows, never reassigned. `setGameList` appends to it or replaces its
     * contents, and `removeGame` takes single entries out.
     */
    private List<GameInfo> gameList = new ArrayList<>();

    /**
     * Ids of the rows whose setting strip is expanded. The row click handler only clears it or
     * clears and adds one id, so it has zero or one entry.
     */
    private Set<Long> bookedAppIds = new HashSet<>();

    protected Context context;

    public AppBookAdapter(Context context) {
        this.context = context;
    }

    @Override
    public GameInfo getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves with the row when entries are added or removed.
        return position;
    }

    @Override
    public int getCount() {
        return gameList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so any layout params on the layout's root element are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_book, null);
            holder.nickText = (TextView) convertView.findViewById(R.id.nick);
            holder.avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            holder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
            holder.categoryText = (TextView) convertView.findViewById(R.id.TextviewCategory);
            holder.shortDescText = (TextView) convertView.findViewById(R.id.TextviewShortDesc);
            holder.rootView = convertView;
            holder.crackBadgeView = convertView.findViewById(R.id.iv_crack_badge);
            holder.settingLayout = convertView.findViewById(R.id.ll_app_book_setting);
            holder.detailLayout = convertView.findViewById(R.id.ll_app_book_detail);
            holder.unhookLayout = convertView.findViewById(R.id.ll_unhook_book);
            holder.arrowView = convertView.findViewById(R.id.iv_arrow);
            holder.cancelBookText = convertView.findViewById(R.id.tv_cancel_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameInfo gameInfo = getItem(position);
        bindView(holder, gameInfo, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, final GameInfo gameInfo, final int position) {
        // Placeholder drawable follows the day/night theme at bind time; the icon is
        // center-cropped with 8dp rounded corners and requested in the 160 size format.
        holder.avatarView.setPlaceholderResId(
                ThemeUtils.isDayMode()
                        ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal
        )
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DisplayUtils.dipToPx(context, 8))
                .ignoreParam(context)
                .setImageUriAndFormat(
                        UriUtils.toUri(gameInfo.applogo),
                        Config.NetFormat.FORMAT_160
                )
                .loadImage();
        holder.nickText.setText(gameInfo.getAppTitle());
        holder.nickText.getPaint().setFakeBoldText(true);
        // `categoryColor` is a color string from the data. Any exception from parsing it, such as
        // a missing or malformed value, falls back to a color derived from the category name.
        try {
            holder.categoryText.setTextColor(Color.parseColor(gameInfo.categoryColor));
        } catch (Exception e) {
            holder.categoryText.setTextColor(DrawableUtils.getGameTypeColor(gameInfo.categoryname, context));
        }
        holder.categoryText.setText(gameInfo.categoryname);
        final List<String> tags = gameInfo.getTagList();
        // The crack badge is driven by the game's tag list, not by `appcrackdesc` below.
        holder.crackBadgeView.setVisibility(GameInfo.isModGame(tags) ? View.VISIBLE : View.GONE);
        // Booked games get the booked label and the theme's booked color; all others get the book
        // label and a fixed color. Both branches set text, background and text color, because rows
        // are recycled.
        if (gameInfo.appBook != null && gameInfo.appBook.isUserBooked()) {
            holder.downloadButton.setText(context.getString(R.string.home_new_game_booked));
            int color = ThemeUtils.getAttrColor(context, R.attr.homeGameBooked);
            holder.downloadButton.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(context, color));
            holder.downloadButton.setTextColor(color);
        } else {
            holder.downloadButton.setText(context.getString(R.string.home_new_game_book));
            holder.downloadButton.setBackgroundDrawable(AbstractGameDownloadItemAdapter.createButtonBackground(context,
                    context.getResources().getColor(R.color.home_game_book)));
            holder.downloadButton.setTextColor(context.getResources().getColor(R.color.home_game_book));
        }
        // The text color is reset in both branches. The else branch also clears the text, so a
        // recycled row never shows another game's description.
        if (CollectionUtils.isNotEmptyString(gameInfo.appcrackdesc)) {
            holder.shortDescText.setVisibility(View.VISIBLE);
            holder.shortDescText.setTextColor(
                    context.getResources().getColor(R.color.home_gdetail_rapp_crashdesc));
            holder.shortDescText.setText(gameInfo.appcrackdesc);
        } else {
            holder.shortDescText.setVisibility(View.GONE);
            holder.shortDescText.setTextColor(
                    context.getResources().getColor(R.color.home_gdetail_rapp_crashdesc));
            holder.shortDescText.setText("");
        }

        AppBookInfo appBook = gameInfo.appBook;
        // `canAppBook` picks the strip label: the cancel-reservation text when true, the delete
        // text otherwise. The confirmation dialog below uses the same test to pick its message.
        if (appBook != null && appBook.canAppBook()) {
            holder.cancelBookText.setText("取消预约");
        } else {
            holder.cancelBookText.setText("删除");
        }

        // Only the row whose id is in the set shows its setting strip.
        if (bookedAppIds.contains(gameInfo.appid)) {
            holder.settingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.settingLayout.setVisibility(View.GONE);
        }

        // The arrow shows the close icon while the strip is open and the open icon otherwise,
        // mirroring the check above.
        holder.arrowView.setImageDrawable(bookedAppIds.contains(gameInfo.appid)
                ? context.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close)
                : context.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));

        // Listeners are set again on every bind so they capture this row's current `gameInfo`. The
        // game area is found with `findViewById` each time because it is not cached in the holder.
        holder.rootView.findViewById(R.id.ly_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it. Tapping any other row replaces the set's
                // only id with this one. `notifyDataSetChanged` redraws all rows so the previously
                // expanded row hides its strip.
                if (bookedAppIds.contains(gameInfo.appid)) {
                    bookedAppIds.clear();
                } else {
                    bookedAppIds.clear();
                    bookedAppIds.add(gameInfo.appid);
                }
                notifyDataSetChanged();
            }
        });

        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics page names are fixed to the download-center values for every row.
                ResourceActivityParameter parameter = ResourceActivityParameter.ResourceActivityParameterBuilder
                        .create()
                        .setGameId(gameInfo.appid)
                        .setAstrictTeenagers(gameInfo.isTeenagers)
                        .setTongjiPage("gdetail_download_center")
                        .setDownloadStatisticPage("page_download_center")
                        .setDownloadStatisticPagepath("预约列表")
                        .build();
                Navigator.openResourceActivity(context, parameter);
            }
        });

        holder.unhookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int colorTitle = ThemeUtils.getAttrColor(context, R.attr.textColorDialogTitle);

                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
                dialog.setTitle("温馨提示");
                dialog.setTitleColor(colorTitle);
                // The message follows the same `canAppBook` test as the strip label, so label and
                // message always match.
                if (gameInfo.appBook != null && gameInfo.appBook.canAppBook()) {
                    dialog.setMessageText(context.getString(R.string.home_cancel_app_book_tip));
                } else {
                    dialog.setMessageText(context.getString(R.string.home_cancel_app_from_book_list));
                }
                dialog.setLeftText("取消");
                dialog.setLeftTextColor(colorTitle);
                dialog.setRightText("确定");
                dialog.setRightTextColor(colorTitle);
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {
                        // The center choice only dismisses, like the left one.
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightChoice() {
                        // Only the request is sent; the row stays in `gameList` until `removeGame`
                        // is called with this app id.
                        ResourceRequester.getInstance().requestAppBookSubmit(gameInfo.appid);
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
            }
        });
    }

    /**
     * With `isReset` true the list is cleared first; null or empty input adds nothing. For
     * example, 10 items plus `setGameList` of 5 with `isReset` false gives 15 rows. The adapter is
     * always notified.
     */
    public void setGameList(List<GameInfo> gameList, boolean isReset) {
        if (isReset) {
            this.gameList.clear();
        }
        if (!CollectionUtils.isEmptyCollection(gameList)) {
            this.gameList.addAll(gameList);
        }

        notifyDataSetChanged();
    }

    /**
     * Linear search for the first game with a matching `appid`. It returns that game or null, and
     * notifies only when something was removed. `bookedAppIds` is left as is.
     */
    @Nullable
    public GameInfo removeGame(long appId) {
        GameInfo game = null;
        for (GameInfo g : gameList) {
            if (g.appid == appId) {
                game = g;
                break;
            }
        }
        if (game != null) {
            gameList.remove(game);
            notifyDataSetChanged();
        }
        return game;
    }

    /**
     * Nothing is registered; theme-dependent colors and placeholders are instead resolved through
     * `ThemeUtils` each time a row is bound.
     */
    @Override
    public void applyTheme(ListViewColorSetter setter) {

    }

    private static class ViewHolder {

        public View rootView;

        public PaintView avatarView;

        public Button downloadButton;

        public TextView nickText;

        public TextView categoryText;

        public TextView shortDescText;

        public View crackBadgeView;

        View settingLayout;

        View detailLayout;

        View unhookLayout;

        ImageView arrowView;

        TextView cancelBookText;

    }
}
