/*
 * Adapts a list of game resource comments into list rows, each showing the author's avatar, name
 * and identity badge, time, version and device labels, a body capped at five lines with an expand
 * link, praise and reply counts, and a reply preview. Callers feed data through setComments and
 * praise changes through togglePraise. For each row, getView inflates or reuses a view, bindItem
 * fills it, and applyColors then overrides colors when a scheme was set. The body's usable width
 * is measured once from a laid-out row and cached for all later rows. Clicks lead to the praise
 * request, the user profile and the comment detail screen.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyItem;
import com.welvavan.data.game.ResourceCommentColors;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CommonUtils;
import com.welvavan.framework.base.utils.ScreenUtils;
import com.welvavan.image.drawee.drawable.RoundedColorDrawable;
import com.welvavan.module.area.detail.AreaDetailModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.widget.emoInput.EmojiParser;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeChangeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ThemeSetter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ResourceCommentAdapter extends BaseAdapter implements ThemeChangeable {

    private Context context;
    /**
     * Key sent with every praise request made from a row.
     */
    private String resourceKey;
    /**
     * Passed as the app id when opening the comment detail screen.
     */
    private long gameId;

    /**
     * Display-order backing list; its items are also mutated in place by togglePraise and by the
     * expand click.
     */
    private List<GameCommentItem> comments = new ArrayList<>();
    /**
     * Zero means not yet measured; once set, every row reuses it, since all rows share one layout.
     */
    private int contentWidth = 0;
    /**
     * Null means rows keep their layout colors; set through setColorScheme.
     */
    private ResourceCommentColors colorScheme;

    /**
     * Row view cache kept in the row's tag, so recycled rows skip repeated view lookups.
     */
    private static class ViewHolder {

        View itemContainer;
        View topMargin;
        PaintView avatar;
        EmojiTextView nick;
        TextView honor;

        TextView createTime;
        TextView updatedTag;
        EmojiTextView content;
        TextView showComplete;
        TextView phoneName;
        CheckedTextView praise;
        TextView replyCount;
        LinearLayout replyListContainer;
        LinearLayout replyItemContainer;
        TextView moreComment;
        TextView versionTime;
        View splitLine;
    }

    public ResourceCommentAdapter(Context context, String resourceKey, long gameId) {
        this.context = context;
        this.resourceKey = resourceKey;
        this.gameId = gameId;
    }

    @Override
    public void onThemeChanged(ThemeSetter skinManager) {
    }

    /**
     * Called after bindItem on each getView, so scheme colors win over anything binding set; with
     * no scheme it does nothing and rows keep the colors they already have.
     */
    private void applyColors(final ViewHolder holder) {
        if (colorScheme != null) {
            holder.nick.setTextColor(colorScheme.primaryTextColor);
            holder.praise.setTextColor(colorScheme.primaryTextColor);
            holder.replyCount.setTextColor(colorScheme.primaryTextColor);
            holder.createTime.setTextColor(colorScheme.secondaryTextColor);
            holder.versionTime.setTextColor(colorScheme.secondaryTextColor);
            holder.updatedTag.setTextColor(colorScheme.secondaryTextColor);
            holder.content.setTextColor(colorScheme.secondaryTextColor);
            holder.phoneName.setTextColor(colorScheme.secondaryTextColor);
            holder.splitLine.setBackgroundColor(colorScheme.splitColor);

            Resources res = context.getResources();
            holder.showComplete.setTextColor(colorScheme.accentColor);
            holder.moreComment.setTextColor(colorScheme.accentColor);

            // Rounded background for the reply block, using a 3 dp radius converted to pixels and
            // the scheme's reply color.
            RoundedColorDrawable drawable =
                    new RoundedColorDrawable(ScreenUtils.dipToPx(context, 3), colorScheme.replyBackgroundColor);
            holder.replyListContainer.setBackgroundDrawable(drawable);

            // The praise icon is a selector tinted with the accent color, so the checked state set
            // in bindItem still switches its look.
            Drawable praiseNormal =
                    DrawableUtils.tintDrawable(res.getDrawable(R.drawable.ic_customize_resource_comment_praise_selector),
                            colorScheme.accentColor);
            holder.praise.setCompoundDrawablesWithIntrinsicBounds(praiseNormal, null, null, null);

            Drawable replyCountNormal =
                    DrawableUtils.tintDrawable(res.getDrawable(R.drawable.ic_customize_resource_comment_message),
                            colorScheme.accentColor);
            holder.replyCount.setCompoundDrawablesWithIntrinsicBounds(replyCountNormal, null, null, null);

            // The pressed entry must be added before the empty state set, because a
            // StateListDrawable uses the first matching entry and an empty set matches every
            // state.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                    new ColorDrawable(colorScheme.itemPressedColor));
            stateListDrawable.addState(new int[] {}, new ColorDrawable(colorScheme.itemBackgroundColor));
            holder.itemContainer.setBackgroundDrawable(stateListDrawable);

        }
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public GameCommentItem getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change whenever the list is refilled.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // No recycled view: inflate without a parent and cache every child lookup in a new holder.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_resource_comment, null);
            holder.itemContainer = view.findViewById(R.id.rly_item_container);
            holder.topMargin = view.findViewById(R.id.view_top_margin);
            holder.avatar = (PaintView) view.findViewById(R.id.pv_avatar);
            holder.nick = (EmojiTextView) view.findViewById(R.id.tv_nick);
            holder.honor = (TextView) view.findViewById(R.id.tv_honor);
            holder.createTime = (TextView) view.findViewById(R.id.tv_create_time);
            holder.updatedTag = (TextView) view.findViewById(R.id.tv_comment_updated);
            holder.content = (EmojiTextView) view.findViewById(R.id.tv_comment_content);
            holder.showComplete = (TextView) view.findViewById(R.id.tv_show_complete_comment);
            holder.phoneName = (TextView) view.findViewById(R.id.tv_phone_name);
            holder.praise = (CheckedTextView) view.findViewById(R.id.tv_comment_praise);
            holder.replyCount = (TextView) view.findViewById(R.id.tv_comment_count);
            holder.replyListContainer = (LinearLayout) view.findViewById(R.id.ll_reply_list_container);
            holder.replyItemContainer = (LinearLayout) view.findViewById(R.id.ll_reply_item_container);
            holder.splitLine = view.findViewById(R.id.split_item);
            holder.moreComment = (TextView) view.findViewById(R.id.tv_more_comment);
            holder.versionTime = (TextView) view.findViewById(R.id.tv_version_time);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GameCommentItem item = comments.get(position);

        // Binding comes first so that applyColors can override the colors binding leaves behind.
        bindItem(position, holder, item);
        applyColors(holder);

        return view;
    }

    /**
     * Fills one row from a comment; the body path depends on whether contentWidth is already
     * known.
     */
    private void bindItem(final int pos, final ViewHolder holder, final GameCommentItem item) {
        // Only the first row drops its top spacer, so the list starts flush.
        if (pos == 0) {
            holder.topMargin.setVisibility(View.GONE);
        } else {
            holder.topMargin.setVisibility(View.VISIBLE);
        }

        bindUser(holder, item);

        // Shows the last update time, not the creation time, in the time label.
        holder.createTime.setText(TimeUtils.formatTime(item.updateTime));

        if (CommonUtils.isNotEmpty(item.appVersion)) {
            // A version equal to this fixed label is shown as is; any other value gets the version
            // prefix, and a missing one clears the label.
            if ("当前版本".equals(item.appVersion)) {
                holder.versionTime.setText(item.appVersion);
            } else {
                holder.versionTime.setText("版本: " + item.appVersion);
            }
        } else {
            holder.versionTime.setText("");
        }

        // The edited tag appears only when the two times differ, e.g. created at 1000 and updated
        // at 1500 shows it.
        if (item.updateTime != item.getCreateTime()) {
            holder.updatedTag.setVisibility(View.VISIBLE);
        } else {
            holder.updatedTag.setVisibility(View.GONE);
        }

        if (!CommonUtils.isEmpty(item.device)) {
            holder.phoneName.setText(item.device);
        } else {
            holder.phoneName.setText("");
        }

        holder.replyCount.setText(String.valueOf(item.replyCount));
        holder.praise.setChecked(item.isPraise());
        holder.praise.setText(String.valueOf(item.praiseCount));

        // The click only sends the praise request; the checked state and count change only when
        // togglePraise is called.
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AreaDetailModule.getInstance()
                        .praiseComment(context, resourceKey, item.getCommentID(), item.getState());
            }
        });

        // Until a width is cached, measurement and body binding go through applyContentWidth.
        if (contentWidth == 0) {
            applyContentWidth(holder, item);
        } else {
            bindContent(holder, contentWidth, item);
        }

        bindReplies(holder, item);

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens comment detail with this game's id, the comment's id and state, and an
                // enter-from value of 0.
                CommentDetailActivityParameter.Builder builder =
                        CommentDetailActivityParameter.Builder.create().setAppId(gameId)
                                .setCommentId(item.getCommentID()).setCommentState(item.getState()).setEnterFrom(0);
                UIHelper.startCommentDetail(context, builder.build());
            }
        });
    }

    private void bindUser(final ViewHolder holder, final GameCommentItem item) {
        // Loads the avatar at the 80 format; tapping it opens the profile and logs a statistics
        // event.
        UIHelper.loadImage(holder.avatar, item.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startUserProfile(context, item.getUserInfo().getUserID());
                StatisticsManager.getInstance().logEvent("click_app_detail_tab_comment_user_avatar");
            }
        });

        // A non-empty remark replaces the user's own nick.
        String nick = item.getUserInfo().nick;
        if (CommonUtils.isNotEmpty(item.getUserInfo().getUserRemark())) {
            nick = item.getUserInfo().getUserRemark();
        }
        holder.nick.setEmojiText(nick);

        UserBaseInfo baseInfo = item.getUserInfo();
        // A zero identity color means no badge; otherwise the badge background must be a
        // GradientDrawable, or the cast throws.
        if (baseInfo.getIdentityColor() != 0) {
            holder.honor.setText(baseInfo.getIdentityTitle());
            holder.honor.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.honor.getBackground();
            drawable.setColor(baseInfo.getIdentityColor());
        } else {
            holder.honor.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases: already expanded shows the full text; more than five lines at this width shows
     * an ellipsized body with the show-all suffix and the expand link; anything else shows the
     * full text with the link hidden.
     */
    private void bindContent(final ViewHolder holder, final int width, final GameCommentItem item) {
        if (item.isShowCompleteCommentContent) {
            holder.showComplete.setVisibility(View.GONE);
            holder.content.setEmojiText(item.getDetail());
        } else if (EmojiTextView.exceedsLineLimit(holder.content.getPaint(), width, item.getDetail(), 5)) {
            holder.content.setEmojiText(
                    EmojiTextView.ellipsizeText(holder.content.getPaint(), width, item.getDetail(),
                            5, "... 显示全部", "..."));
            holder.showComplete.setVisibility(View.VISIBLE);
            // The full text rides on the link's tag and is read back when it is clicked.
            holder.showComplete.setTag(item.getDetail());
            holder.showComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String str = (String) holder.showComplete.getTag();
                    holder.content.setEmojiText(str);
                    holder.showComplete.setVisibility(View.GONE);
                    // Setting the flag makes later rebinds of this comment take the first branch
                    // and stay expanded.
                    item.isShowCompleteCommentContent = true;
                }
            });
        } else {
            holder.content.setEmojiText(item.getDetail());
            holder.showComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are recycled, so earlier reply views are removed first; then one TextView is built for
     * each reply in the list.
     */
    private void bindReplies(final ViewHolder holder, final GameCommentItem item) {
        holder.replyItemContainer.removeAllViews();
        if (!CommonUtils.isEmptyList(item.replies)) {
            holder.replyListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < CommonUtils.size(item.replies); ++i) {
                int nickColor = ThemeUtils.getColor(context, R.attr.textColorTenthNew);
                int contentColor = ThemeUtils.getColor(context, R.attr.textColorSecondaryNew);
                if (colorScheme != null) {
                    nickColor = colorScheme.primaryTextColor;
                    contentColor = colorScheme.secondaryTextColor;
                }
                GameCommentReplyItem reply = item.replies.get(i);
                // E.g. remark "Ann" and text "hi" give "Ann: hi"; the name span covers 0 to 5 and
                // the content span 5 to 7, which assumes parsing keeps the character offsets.
                String nick = (CommonUtils.isNotEmpty(reply.userRemark) ? reply.userRemark : reply.nick) + ": ";
                String text = nick + reply.text;

                Spannable spannable =
                        EmojiParser.getInstance().parse(context, text, ScreenUtils.dipToPx(context, 22), 0);

                spannable.setSpan(new ForegroundColorSpan(nickColor), 0, nick.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(contentColor), nick.length(),
                        text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Each reply uses 15 sp text, two lines at most with an end ellipsis, and 6 dp of
                // bottom padding.
                TextView itemTv = new TextView(context);
                itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                itemTv.setMaxLines(2);
                itemTv.setEllipsize(TextUtils.TruncateAt.END);
                itemTv.setText(spannable);
                itemTv.setPadding(0, 0, 0, ScreenUtils.dipToPx(context, 6));
                holder.replyItemContainer.addView(itemTv, i, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The link depends on the server reply count, not on the list size; e.g. a count of 5
            // shows it with that total.
            if (item.replyCount > 3) {
                holder.moreComment.setVisibility(View.VISIBLE);
                holder.moreComment.setText("共" + item.replyCount + "条回复 >");
            } else {
                holder.moreComment.setVisibility(View.GONE);
            }
        } else {
            holder.replyListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A row that is not yet laid out reports width 0, so measuring waits for the next global
     * layout; its body stays unbound until then.
     */
    private void applyContentWidth(final ViewHolder holder, final GameCommentItem item) {
        if (holder.content.getWidth() == 0) {
            holder.content.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Usable width is the view width minus horizontal padding, e.g. 1000
                            // px with 20 px on each side gives 960.
                            contentWidth =
                                    holder.content.getWidth() - holder.content.getPaddingLeft()
                                            - holder.content.getPaddingRight();
                            bindContent(holder, contentWidth, item);
                            // The listener removes itself so it measures and binds only once per
                            // registration.
                            holder.content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        } else {
            contentWidth =
                    holder.content.getWidth() - holder.content.getPaddingLeft()
                            - holder.content.getPaddingRight();
            bindContent(holder, contentWidth, item);
        }
    }

    /**
     * Flips the praise flag and moves the count by one on the first comment with a matching id,
     * then refreshes; if no id matches, nothing changes and no refresh happens.
     */
    public void togglePraise(long commentId) {
        for (GameCommentItem item : comments) {
            if (commentId == item.getCommentID()) {
                if (item.isPraise()) {
                    item.setPraise(false);
                    --item.praiseCount;
                } else {
                    item.setPraise(true);
                    ++item.praiseCount;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * With refresh the list is replaced, otherwise data is appended; null or empty data adds
     * nothing, and the views are refreshed in every case.
     */
    public void setComments(List<GameCommentItem> data, boolean refresh) {
        if (refresh) {
            comments.clear();
        }
        if (!CommonUtils.isEmptyList(data)) {
            comments.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Without isRefresh the new colors appear only as rows are next bound.
     */
    public void setColorScheme(@NonNull ResourceCommentColors colorScheme, boolean isRefresh) {
        this.colorScheme = colorScheme;
        if (isRefresh) {
            notifyDataSetChanged();
        }
    }
}
