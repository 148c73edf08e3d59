/*
 * Backs a ListView of game reviews shown on a user's profile, binding each GameCommentItem to a
 * recycled row whose views are cached in a CommentViewHolder. getView inflates or reuses a row,
 * and bindCommentItem fills the author block, the reviewed app card, time, version, device, praise
 * and reply counts, and the review body. It then tags the row with an ExposureInfo for exposure
 * statistics. The review body is cut to 20 lines based on its pixel width, which is measured from
 * a laid-out row and kept in contentWidth for later rows. The list is filled through setComments
 * and changed in place by togglePraise and removeComment, each of which refreshes the view with
 * notifyDataSetChanged.
 */
package com.welvavan.ui.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameAppInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class GameCommentListAdapter extends BaseAdapter implements ThemeAware {

    private Context context;
    private List<GameCommentItem> items = new ArrayList<>();
    /**
     * Id of the profile owner; compared with the signed-in user id to choose the statistics path
     * label and the enterFrom value 4 or 5.
     */
    private long profileUserId;
    /**
     * Passed as-is to the praise request so it can tell which screen sent it.
     */
    private String sourceTag;
    /**
     * Usable text width in pixels of the review body; 0 means not measured yet, so bindCommentItem
     * routes through bindContentWhenLaidOut.
     */
    private int contentWidth = 0;

    /**
     * Caches the row's child views once per inflated row, so a reused row skips the findViewById
     * lookups.
     */
    private static class CommentViewHolder {
        View container;
        PaintView avatar;
        EmojiTextView nickName;
        TextView honorText;
        TextView createTimeText;
        TextView updatedText;
        EmojiTextView contentText;
        TextView showCompleteText;
        TextView phoneNameText;
        View splitLine;
        CheckedTextView praiseCheck;
        TextView commentCountText;
        // 包含的app信息
        View appContainer;
        PaintView appLogo;
        TextView appNameText;
        TextView appCategoryText;
        TextView appSizeText;
        TextView versionText;

        public CommentViewHolder() {

        }
    }

    public GameCommentListAdapter(Context context, String source, long userId) {
        this.context = context;
        this.sourceTag = source;
        this.profileUserId = userId;
    }

    /**
     * A row that has not been laid out yet reports width 0, so measuring then would give a useless
     * width. In that case the width (view width minus left and right padding) is computed in a
     * layout listener. Otherwise it is computed at once. Either way it is stored in contentWidth
     * and the body is bound with it.
     */
    private void bindContentWhenLaidOut(final CommentViewHolder holder, final GameCommentItem item) {
        if (holder.contentText.getWidth() == 0) {
            ViewTreeObserver vto = holder.contentText.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    contentWidth = holder.contentText.getWidth() - holder.contentText.getPaddingLeft()
                            - holder.contentText.getPaddingRight();
                    bindCommentContent(holder, contentWidth, item);

                    // A global layout listener fires on every layout pass; removing it after the
                    // first call stops it from re-binding this item again and again.
                    holder.contentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            contentWidth = holder.contentText.getWidth() - holder.contentText.getPaddingLeft()
                    - holder.contentText.getPaddingRight();
            bindCommentContent(holder, contentWidth, item);
        }
    }

    /**
     * Picks full or shortened body text. An item already expanded shows its full text. Otherwise,
     * text that needs more than 20 lines at commentWidth is cut with an ellipsis, and the "show
     * all" control is shown. Example: a review needing 25 lines is shown as 20 lines ending in
     * "...", and the tap restores all 25.
     */
    private void bindCommentContent(final CommentViewHolder holder, final int commentWidth,
            final GameCommentItem item) {
        if (item.isShowCompleteCommentContent) {
            holder.showCompleteText.setVisibility(View.GONE);
            holder.contentText.setEmojiTextScaled(item.getDetail());
        } else {
            if (EmojiTextView.exceedsLineLimit(holder.contentText.getPaint(), commentWidth, item.getDetail(),
                    20)) {
                String textAfterEllipsized = EmojiTextView.ellipsizeText(holder.contentText.getPaint(),
                        commentWidth, item.getDetail(), 20, "... 显示全部", "...");
                holder.contentText.setEmojiTextScaled(textAfterEllipsized);
                holder.showCompleteText.setVisibility(View.VISIBLE);
                // The full text rides on the view's tag, so the click handler reads it from there
                // rather than recomputing it.
                holder.showCompleteText.setTag(item.getDetail());
                holder.showCompleteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fullText = (String) holder.showCompleteText.getTag();
                        holder.contentText.setEmojiTextScaled(fullText);
                        holder.showCompleteText.setVisibility(View.GONE);
                        // The flag lives on the item, so when a scrolled-away row is rebound to
                        // this item, bindCommentContent takes the expanded branch.
                        item.isShowCompleteCommentContent = true;
                    }
                });
            } else {
                holder.contentText.setEmojiTextScaled(item.getDetail());
                holder.showCompleteText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the card of the reviewed app. Its background fill is a dark grey in night mode and a
     * near-white otherwise. The size label appears only for category 2, and a tap opens the app's
     * resource page.
     */
    private void bindAppInfo(final CommentViewHolder holder, final GameAppInfo appInfo) {
        int backgroundColor = Color.parseColor(ThemeUtils.isNightMode() ? "#464646" : "#FAFAFA");
        int transparentColor = context.getResources().getColor(R.color.transparent);
        Drawable appBackground = DrawableUtils.createStrokeSolidDrawable(transparentColor, 0, backgroundColor,
                DisplayUtils.dipToPx(context, 4));
        holder.appContainer.setBackgroundDrawable(appBackground);
        holder.appNameText.setText(appInfo.title);
        holder.appCategoryText.setText(appInfo.categoryname);
        try {
            // Color.parseColor throws on a malformed or unknown color string, so the catch falls
            // back to a color derived from the category name.
            int colorInt = Color.parseColor(appInfo.categoryColor);
            holder.appCategoryText.setTextColor(colorInt);
        } catch (Exception e) {
            holder.appCategoryText.setTextColor(DrawableUtils.getGameTypeColor(appInfo.categoryname, context));
        }
        // Only category 2 shows a size, with "M" appended, e.g. appsize 35 gives "35M"; any other
        // category clears the text so a recycled row shows no stale size.
        holder.appSizeText.setText(appInfo.category == 2
                ? appInfo.appsize + "M" : "");
        holder.appLogo.setImageUri(Uri.parse(appInfo.applogo))
                .setPlaceholderResId(
                        ThemeUtils.isNightMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .loadImage();
        holder.appContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivityParameter parameter = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(appInfo.appid)
                        .setAstrictTeenagers(appInfo.isTeenagers)
                        .setTongjiPage("page_game_comment_detail")
                        .setDownloadStatisticPage("page_game_comment_detail")
                        .setDownloadStatisticPagepath(
                                profileUserId == SessionManager.getInstance().getUserId() ? "我的游评" : "TA的游评")
                        .build();
                Navigator.openResourceActivity(context, parameter);
            }
        });
    }

    /**
     * Every view is set on every call, including empty text and GONE states, because rows are
     * recycled and any view left untouched would still show the previous item's data.
     */
    private void bindCommentItem(final CommentViewHolder holder, final GameCommentItem item) {
        bindUserInfo(holder, item);
        bindAppInfo(holder, item.getGameAppInfo());
        // The shown time is the last update time; updatedText below marks items whose update time
        // differs from their creation time.
        holder.createTimeText.setText(DateUtils.formatShortDateChinese(item.updateTime));
        if (CollectionUtils.isNotEmptyString(item.appVersion)) {
            // Adds the "版本: " prefix unless the value is exactly "当前版本", which is shown unchanged;
            // e.g. "1.2.0" becomes "版本: 1.2.0".
            holder.versionText.setText(
                    !"当前版本".equals(item.appVersion) ? "版本: " + item.appVersion : item.appVersion);
        } else {
            holder.versionText.setText("");
        }
        if (item.updateTime != item.getCreateTime()) {
            holder.updatedText.setVisibility(View.VISIBLE);
        } else {
            holder.updatedText.setVisibility(View.GONE);
        }
        if (!CollectionUtils.isEmptyString(item.device)) {
            holder.phoneNameText.setText(item.device);
        } else {
            holder.phoneNameText.setText("");
        }
        holder.commentCountText.setText(String.valueOf(item.replyCount));
        holder.praiseCheck.setChecked(item.isPraise());
        holder.praiseCheck.setText(String.valueOf(item.praiseCount));
        // The click only sends the praise request and changes nothing locally; the check mark and
        // count change only when the item itself is updated (as togglePraise does) and the list
        // rebinds.
        holder.praiseCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求点赞数据
                GameDetailRequest.getInstance().requestCommentPraise(context, sourceTag, item.getCommentID(),
                        item.getState());
            }
        });
        // Until a row has been measured, binding must wait for layout; after that the cached width
        // is reused for every row.
        if (contentWidth == 0) {
            bindContentWhenLaidOut(holder, item);
        } else {
            bindCommentContent(holder, contentWidth, item);
        }
        // Opens the review detail; enterFrom is 4 when the profile belongs to the signed-in user
        // and 5 otherwise.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivityParameter.Builder builder = CommentDetailActivityParameter.Builder.create()
                        .setAppId(item.getGameAppInfo().appid)
                        .setCommentId(item.getCommentID())
                        .setCommentState(item.getState())
                        .setEnterFrom(SessionManager.getInstance().getUserId() == profileUserId ? 4 : 5);
                Navigator.openGameCommentDetail(context, builder.build());
            }
        });
    }

    /**
     * The shown name prefers userRemark over nick when the remark is non-empty. The honor badge
     * appears only when the identity color is non-zero. Its background is cast to
     * GradientDrawable, so the tv_honor layout background must be a shape drawable.
     */
    private void bindUserInfo(CommentViewHolder holder, final GameCommentItem item) {
        Navigator.loadNetImage(holder.avatar, item.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(context, item.getUserInfo().getUserID());
                StatisticsManager.getInstance().trackEvent("click_app_detail_tab_comment_user_avatar");
            }
        });
        String nick = CollectionUtils.isNotEmptyString(item.getUserInfo().userRemark)
                ? item.getUserInfo().userRemark : item.getUserInfo().nick;
        holder.nickName.setEmojiTextScaled(nick);
        UserBaseInfo userBaseInfo = item.getUserInfo();
        if (userBaseInfo.getIdentityColor() != 0) {
            holder.honorText.setText(userBaseInfo.getIdentityTitle());
            holder.honorText.setVisibility(View.VISIBLE);
            GradientDrawable honorDrawable = (GradientDrawable) holder.honorText.getBackground();
            honorDrawable.setColor(userBaseInfo.getIdentityColor());
        } else {
            holder.honorText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable once items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CommentViewHolder vh;
        if (convertView == null) {
            vh = new CommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_game_comment_list, null);
            vh.container = view.findViewById(R.id.rly_item_container);
            // 包含用户信息
            vh.avatar = (PaintView) view.findViewById(R.id.pv_avatar);
            vh.nickName = (EmojiTextView) view.findViewById(R.id.tv_nick);
            vh.honorText = (TextView) view.findViewById(R.id.tv_honor);
            vh.createTimeText = (TextView) view.findViewById(R.id.tv_create_time);
            vh.updatedText = (TextView) view.findViewById(R.id.tv_comment_updated);
            vh.contentText = (EmojiTextView) view.findViewById(R.id.tv_comment_content);
            vh.showCompleteText = (TextView) view.findViewById(R.id.tv_show_complete_comment);
            vh.phoneNameText = (TextView) view.findViewById(R.id.tv_phone_name);
            vh.praiseCheck = (CheckedTextView) view.findViewById(R.id.tv_comment_praise);
            vh.commentCountText = (TextView) view.findViewById(R.id.tv_comment_count);
            vh.splitLine = view.findViewById(R.id.split_item);
            // 包含app信息
            vh.appContainer = view.findViewById(R.id.cl_app_container);
            vh.appLogo = (PaintView) view.findViewById(R.id.pv_app_logo);
            vh.appNameText = (TextView) view.findViewById(R.id.tv_app_name);
            vh.appCategoryText = (TextView) view.findViewById(R.id.tv_app_category);
            vh.appSizeText = (TextView) view.findViewById(R.id.tv_app_size);
            vh.versionText = (TextView) view.findViewById(R.id.tv_comment_version_time);

            // The holder is stored as the view's plain tag so the convertView branch can fetch it
            // back.
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (CommentViewHolder) convertView.getTag();
        }
        GameCommentItem item = items.get(position);
        bindCommentItem(vh, item);
        ExposureInfo exposureInfo = new ExposureInfo(item.getGameAppInfo().appid, item.getGameAppInfo().title);
        // Stored under a separate key so it does not overwrite the holder kept in the plain tag.
        view.setTag(R.id.game_exposure_save_data, exposureInfo);
        return view;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {

    }

    /**
     * Finds the first item with this comment id and flips its praise state, moving the count by
     * one (e.g. a praised item with count 7 becomes unpraised with 6). It then refreshes the list.
     * Nothing happens when no item matches.
     */
    public void togglePraise(long commentId) {
        for (GameCommentItem item : items) {
            if (commentId == item.getCommentID()) {
                if (item.isPraise()) {
                    item.setPraise(false);
                    item.praiseCount--;
                } else {
                    item.setPraise(true);
                    item.praiseCount++;
                }
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Looks for the item whose comment id equals the first argument and removes it only if that
     * argument also equals currUserId. Returns true only when an item was actually removed.
     */
    public boolean removeComment(long profileUserId, long currUserId) {
        int commentPos = -1;
        boolean removeAuth = profileUserId == currUserId;
        for (int index = 0; index < CollectionUtils.sizeOf(items); index++) {
            GameCommentItem item = items.get(index);
            if (profileUserId == item.getCommentID()) {
                commentPos = index;
                break;
            }
        }
        if (commentPos >= 0 && removeAuth) {
            this.items.remove(commentPos);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * With clear true the list is replaced, and an empty or null input leaves it empty. With clear
     * false the comments are appended. The view is refreshed in every case.
     */
    public void setComments(List<GameCommentItem> comments, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (CollectionUtils.isNotEmptyCollection(comments)) {
            items.addAll(comments);
        }
        this.notifyDataSetChanged();
    }
}
