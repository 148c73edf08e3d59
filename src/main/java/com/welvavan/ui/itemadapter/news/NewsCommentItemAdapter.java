/*
 * Fills list rows with news comments: each row shows the commenter's avatar, nick, formatted time,
 * body text and, for replies, a quoted block with the referenced comment's author and text.
 * getView inflates a row or reuses a recycled one through the ViewHolder kept in its tag, then
 * bindView writes the comment at that position into it, with loadAvatar setting up the avatar
 * image. The items list and the showSplitTop flag are shared by all rows, and updateItems changes
 * the list and then asks the list to redraw.
 */
package com.welvavan.ui.itemadapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.news.NewsCommentItem;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.TimeUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentItemAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * Holds the list passed to the constructor rather than a copy, so updateItems clears and
     * appends to the caller's own list.
     */
    private List<NewsCommentItem> items = new ArrayList<>();
    /**
     * When true, only the row at position 0 shows its top divider.
     */
    private boolean showSplitTop = false;

    public NewsCommentItemAdapter(Context context, List<NewsCommentItem> data, boolean showTop) {
        super();
        mContext = context;
        items = data;
        showSplitTop = showTop;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * With clear false, new comments are added after the existing ones. notifyDataSetChanged makes
     * the list redraw its rows from the updated list.
     */
    public void updateItems(List<NewsCommentItem> data, boolean clear) {
        if (clear) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getComment(position);
    }

    /**
     * There is no bounds check, so a position outside 0 to size minus 1 throws from List.get.
     */
    public NewsCommentItem getComment(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Returns false regardless of how many comments are held.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final NewsCommentItem item = getComment(position);

        ViewHolder holder;
        // Only a new row is inflated and has its views looked up. The holder is stored as the
        // row's tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(AppResources.LayoutRes2.item_news_comment, null);

            holder.avatar = (PaintView) convertView.findViewById(AppResources.IdRes2.avatar);
            holder.nick = (EmojiTextView) convertView.findViewById(AppResources.IdRes2.nick);
            holder.publishTime = (TextView) convertView.findViewById(AppResources.IdRes2.publish_time);
            holder.refLayout = (LinearLayout) convertView.findViewById(AppResources.IdRes2.ref_ll);

            holder.refAuthor = (EmojiTextView) convertView.findViewById(AppResources.IdRes2.refauthor);

            holder.refContent = (HyperlinkTextView) convertView.findViewById(AppResources.IdRes2.refcontent);
            holder.content = (HyperlinkTextView) convertView.findViewById(AppResources.IdRes2.content);

            holder.splitTop = convertView.findViewById(AppResources.IdRes2.split_top);
            holder.splitBottom = convertView.findViewById(AppResources.IdRes2.split_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // New and recycled rows both pass through here, so any view a comment can change must be
        // set in bindView. Otherwise a recycled row keeps the previous comment's values.
        this.bindView(holder, item, position);
        return convertView;
    }

    private void bindView(ViewHolder holder, final NewsCommentItem item, int position) {

        // For a null comment the row's views are left as they were.
        if (item != null) {
            // For example, with showSplitTop true, row 0 shows the divider and row 1 hides it.
            holder.splitTop.setVisibility(showSplitTop && position == 0 ? View.VISIBLE : View.GONE);

            // A new listener is set on every bind, capturing this row's item, so a recycled avatar
            // opens the current commenter's profile.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StatisticsManager.getInstance().sendEvent("click_news_detail_user_avatar");
                    ActivityLauncher.openProfileDetailDefault(mContext, item.user.userID);
                }
            });

            loadAvatar(holder.avatar, item.user.avatar);

            holder.nick.setText(item.user.nick);
            holder.publishTime.setText(TimeUtils.formatTime(item.createTime));

            // The quoted block is hidden explicitly when there is no referenced comment, so a
            // recycled row never shows an old quote.
            if (item.refComment != null) {
                holder.refLayout.setVisibility(View.VISIBLE);

                holder.refAuthor.setText("回复: " + item.refComment.nick);

                String text = item.refComment.text;
                // When the referenced comment's state equals 2, its text is replaced by a fixed
                // deletion notice.
                if (item.refComment.state == 2) {
                    text = "此评论已经删除";
                }
                holder.refContent.setText(text);
            } else {
                holder.refLayout.setVisibility(View.GONE);
            }

            holder.content.setText(item.text);
        }

    }

    private void loadAvatar(PaintView imageView, String url) {
        // Placeholder and error images are chosen for day or night mode each time a row is bound.
        // The avatar is center-cropped into a circle and fades in over 150 ms.
        imageView.setImageUri(ImageUrlUtils.toUri(url))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .roundAsCircle()
                .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal)
                .setErrorResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.err_holder_normal : AppResources.DrawableRes2.err_holder_night_normal)
                .setFadeDuration(150)
                .loadImage();
    }


    private static class ViewHolder {
        private PaintView avatar;
        private EmojiTextView nick;
        private TextView publishTime;

        private LinearLayout refLayout;
        private EmojiTextView refAuthor;
        private HyperlinkTextView refContent;

        private HyperlinkTextView content;

        private View splitTop;
        private View splitBottom;
    }
}
