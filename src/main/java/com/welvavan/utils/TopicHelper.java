/*
 * Builds list adapters and decorated topic titles for topic lists. Each adapter factory asks
 * shouldUseWifiLayout, which reads the user's network-mode setting and the current connectivity,
 * whether to build the Wi-Fi or the 2G variant. The title builders place tag badges before the
 * title by inserting a placeholder at index 0 again and again and covering it with an IconSpan, so
 * the tag added last appears first. Tags are either resource icons sized by createIconSpan or text
 * badges drawn by TextBadgeDrawable through createScoreSpan, and IconSpan sizes and draws both
 * kinds inside a line of text.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.widget.BaseAdapter;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.ui.bbs.SelectionCategoryAdapter;
import com.welvavan.ui.itemadapter.profile.TopicFavor2GItemAdapter;
import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;
import com.welvavan.ui.itemadapter.profile.TopicFavorWifiItemAdapter;
import com.welvavan.ui.itemadapter.topic.SimpleTopicItemAdapter;
import com.welvavan.ui.itemadapter.topic.Topic2GItemAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearch2GAdapter;
import com.welvavan.ui.itemadapter.topic.TopicSearchWifiAdapter;
import com.welvavan.ui.itemadapter.topic.TopicWifiItemAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicHelper
{
    //==============================================================================================
    // 创建帖子适配器
    //==============================================================================================
    public static BaseAdapter createTopicAdapter(Context context, ArrayList<Object> data)
    {
        // The layout variant is fixed when the adapter is created, from the setting and the
        // connectivity at that moment.
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new TopicWifiItemAdapter(context, data);
        } else {
            return new Topic2GItemAdapter(context, data);
        }
    }

    //==============================================================================================
    // 创建搜索适配器
    //==============================================================================================
    public static BaseAdapter createSearchAdapter(Context context)
    {
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new TopicSearchWifiAdapter(context);
        } else {
            return new TopicSearch2GAdapter(context);
        }
    }

    //==============================================================================================
    // 创建分区搜索适配器
    //==============================================================================================
    public static BaseAdapter createSelectionAdapter(Context context)
    {
        // Only the Wi-Fi case differs from createSearchAdapter; in 2G mode both factories return
        // the same search adapter type.
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new SelectionCategoryAdapter(context);
        } else {
            return new TopicSearch2GAdapter(context);
        }
    }

    //==============================================================================================
    // 创建收藏适配器
    //==============================================================================================
    public static TopicFavorAbsItemAdapter createFavorAdapter(Context context,
                                                              ArrayList<Object> data,
                                                              boolean isCheckable)
    {
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new TopicFavorWifiItemAdapter(context, data, isCheckable);
        } else {
            return new TopicFavor2GItemAdapter(context, data, isCheckable);
        }
    }

    //==============================================================================================
    // 创建简单列表适配器
    //==============================================================================================
    public static BaseAdapter createSimpleAdapter(Context context,ArrayList<Object> data)
    {
        // No network check is made here, so every mode gets the same adapter.
        return new SimpleTopicItemAdapter(context, data);
    }

    //==============================================================================================
    // 创建可选浏览量帖子适配器
    //==============================================================================================
    public static BaseAdapter createOptionalHitAdapter(Context context,
                                                       ArrayList<Object> data,
                                                       boolean isHideHit)
    {
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new TopicWifiItemAdapter(context, data, isHideHit);
        } else {
            return new Topic2GItemAdapter(context, data, isHideHit);
        }
    }

    //==============================================================================================
    // 创建紧凑样式帖子适配器
    //==============================================================================================
    public static BaseAdapter createCompactTopicAdapter(Context context, ArrayList<Object> data)
    {
        boolean isWifi = shouldUseWifiLayout(context);
        if (isWifi) {
            return new TopicWifiItemAdapter(context, data, true, true);
        } else {
            return new Topic2GItemAdapter(context, data, true, true);
        }
    }

    //==============================================================================================
    // 创建帖子标签
    //==============================================================================================
    public static Spannable buildTopicPrefix(Context context, TopicItem data)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-empty voice list takes precedence; otherwise images from the topic's image list,
        // or images parsed from its rich-text detail, give the picture icon. At most one of the
        // two icons is shown.
        if (!CollectionUtils.isEmpty(data.getVoice())) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_video, 14, 14);
            // The "1" is only a placeholder character, and the span laid over it replaces it on
            // screen.
            ssb.insert(0, "1");
            // Spans already in the builder start at an exclusive point, so inserting at 0 moves
            // them right along with their text, and each new tag lands in front of the earlier
            // ones.
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!CollectionUtils.isNullOrEmpty(data.getImages())
                || !CollectionUtils.isNullOrEmpty(RichTextParser.parseImages(data.getDetail()))) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_tu, 14, 14);
            ssb.insert(0, "1");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (data.isAuthention()) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_ren, 14, 14);
            ssb.insert(0, "认");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (data.isGood()) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_digest, 14, 14);
            ssb.insert(0, "精");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // More than 200 comments marks a topic as hot; exactly 200 does not.
        if (data.getCommentCount() > 200) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_hot, 14, 14);
            ssb.insert(0, "热");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A topic is new when it was created less than half a day ago. DAY_IN_MILLIS / 2 is
        // 43,200,000 ms, so a topic from 11 hours ago qualifies and one from 13 hours ago does
        // not. getCreateTime is compared as epoch milliseconds.
        boolean isNew = (System.currentTimeMillis() - data.getCreateTime()) < DateUtils.DAY_IN_MILLIS / 2;
        if (isNew) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_new, 14, 14);
            ssb.insert(0, "新");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The score is added last so that it ends up first, and a score of zero gets no badge. A
        // score of 5 becomes "+5", -3 stays "-3", and the span covers every character of that
        // text.
        if (data.getScore() != 0) {
            String sScore = data.getScore() > 0
                    ? "+" + String.valueOf(data.getScore())
                    : String.valueOf(data.getScore());
            IconSpan iconSpan = createScoreSpan(context, sScore);
            ssb.insert(0, sScore);
            ssb.setSpan(iconSpan, 0, sScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A voiced, good topic with 250 comments, score 5, created an hour ago reads +5, 新, 热, 精,
        // 1 from left to right, each shown as its badge, with no title after them.
        return ssb;
    }

    //==============================================================================================
    // 创建帖子标题
    //==============================================================================================
    public static Spannable buildTopicSpannable(Context context, TopicItem data)
    {
        // Plain title with tags; the red colour is passed but has no effect because isContain is
        // false.
        return buildHighlightedTopic(context, data, false, null, Color.parseColor("#FF0000"));
    }

    public static Spannable buildTopicSpannableWithVideo(Context context, TopicItem data, boolean isShowVideo)
    {
        // Same as buildTopicSpannable except that the video tag can be added.
        return buildTopicSpanInternal(context, data, isShowVideo, false, null, Color.parseColor("#FF0000"));
    }

    public static Spannable buildHighlightedTopic(Context context,
                                                  TopicItem data,
                                                  boolean isContain,
                                                  String key,
                                                  @ColorInt int highlight)
    {
        // Highlighted titles never get the video tag, because showVideo is fixed to false here.
        return buildTopicSpanInternal(context, data, false, isContain, key, highlight);
    }

    private static Spannable buildTopicSpanInternal(Context context,
                                                    TopicItem data,
                                                    boolean showVideo,
                                                    boolean isContain,
                                                    String key,
                                                    @ColorInt int highlight)
    {
        SpannableStringBuilder ssb;
        // With isContain the highlighted title is the starting text and the tags are pushed in
        // front of it. Otherwise the builder starts empty and the plain title is appended after
        // all the tags.
        if (isContain) {
            ssb = FormatUtils.highlightKey(data.getTitle(), key, highlight);
        } else {
            ssb = new SpannableStringBuilder();
        }

        if (data.isAuthention()) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_ren, 14, 14);
            ssb.insert(0, "认");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (data.isGood()) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_digest, 14, 14);
            ssb.insert(0, "精");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (data.getCommentCount() > 200) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_hot, 14, 14);
            ssb.insert(0, "热");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        boolean isNew = (System.currentTimeMillis() - data.getCreateTime()) < DateUtils.DAY_IN_MILLIS / 2;
        if (isNew) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_new, 14, 14);
            ssb.insert(0, "新");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The video badge takes two characters of text and 25 x 13 dp on screen; it is added after
        // the new tag, so it sits before it.
        if (showVideo && !CollectionUtils.isEmpty(data.getVoice())) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.icon_video_flag, 25, 13);
            ssb.insert(0, "视频");
            ssb.setSpan(iconSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (data.getScore() != 0) {
            String sScore = data.getScore() > 0
                    ? "+" + Integer.toString(data.getScore())
                    : Integer.toString(data.getScore());
            IconSpan iconSpan = createScoreSpan(context, sScore);
            ssb.insert(0, sScore);
            ssb.setSpan(iconSpan, 0, sScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // In the highlighted case the title is already in the builder, so it is appended only
        // here, after the tags.
        if (!isContain) {
            ssb.append(data.getTitle());
        }

        return ssb;
    }

    /**
     * Flag-driven version of the topic builder: each tag comes from a parameter instead of a
     * TopicItem, and there is no picture icon or highlight.
     */
    public static Spannable buildTagSpannable(Context context,
                        String title,
                        boolean isAuthention,
                        boolean isGood,
                        boolean isHot,
                        boolean isNew,
                        boolean isVideo,
                        boolean showScore,
                        int score)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (isAuthention) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_ren, 14, 14);
            ssb.insert(0, "认");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isGood) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_digest, 14, 14);
            ssb.insert(0, "精");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isHot) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_hot, 14, 14);
            ssb.insert(0, "热");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isNew) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.ic_topic_new, 14, 14);
            ssb.insert(0, "新");
            ssb.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isVideo) {
            IconSpan iconSpan = createIconSpan(context, AppResources.DrawableRes2.icon_video_flag, 25, 13);
            ssb.insert(0, "视频");
            ssb.setSpan(iconSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Unlike the topic builders, a zero score is shown as "0" when showScore is true.
        if (showScore) {
            String sScore = score > 0 ? "+" + Integer.toString(score) : Integer.toString(score);
            IconSpan iconSpan = createScoreSpan(context, sScore);
            ssb.insert(0, sScore);
            ssb.setSpan(iconSpan, 0, sScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.append(title);

        return ssb;
    }


    /**
     * Draws a filled rounded rectangle with a centred string in it; the padding makes the
     * background wider and taller than the bounds that createScoreSpan sets.
     */
    private static class TextBadgeDrawable extends Drawable
    {
        private Rect padding = new Rect();
        private int mBackgroundColor;
        private int mTextColor = Color.WHITE;
        private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private String text;
        private float textSize;

        public TextBadgeDrawable(String text, int fillColor)
        {
            this.text = text;
            mBackgroundColor = fillColor;
        }

        public void setTextSize(float size)
        {
            textSize = size;
        }

        public void setTextColor(int color)
        {
            mTextColor = color;
        }

        /**
         * Uses the size stored by setTextSize, so that must be called first; while the field is
         * still 0 the text is measured at size 0.
         */
        public float measureTextWidth()
        {
            textPaint.setTextSize(textSize);
            return textPaint.measureText(text);
        }

        @Override
        public void draw(@NonNull Canvas canvas)
        {
            final Rect bounds = getBounds();
            canvas.save();

            // draw background, padding included
            textPaint.reset();
            textPaint.setColor(mBackgroundColor);
            float leftEdge = (float) (bounds.left);
            float topEdge = (float) (bounds.top);
            // Padding is added only on the right and bottom, so the background grows right and
            // down from the top-left corner of the bounds. Bounds 0..20 wide with 3 px on each
            // side give a background from 0 to 26.
            float rightEdge = (float) (bounds.right + padding.left + padding.right);
            float bottomEdge = (float) (bounds.bottom + padding.top + padding.bottom);
            RectF coverRect = new RectF(leftEdge, topEdge, rightEdge, bottomEdge);
            canvas.drawRoundRect(coverRect, 4.0f, 4.0f, textPaint);

            // draw text centered in the background
            textPaint.reset();
            textPaint.setTextSize(textSize);
            textPaint.setColor(mTextColor);
            textPaint.setAntiAlias(true);
            // Clipping to the background keeps the text inside the badge.
            canvas.clipRect(coverRect);

            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centres the text's ascent-to-descent box in the background. With a 42 px background,
            // ascent -30 and descent 8, the baseline is 21 - 19 + 30 = 32, so the glyph box runs
            // from 2 to 40.
            int baseline = (int)((coverRect.top + (coverRect.bottom - coverRect.top) / 2) - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.ascent);
            // With CENTER alignment, the x given to drawText is the midpoint of the text.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, 0, text.length(), coverRect.centerX(), baseline, textPaint);
            // Restoring removes the clip, so later drawing on this canvas is not clipped.
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha)
        {
        }

        @Override
        public void setColorFilter(ColorFilter cf)
        {
        }

        @Override
        public int getOpacity()
        {
            return PixelFormat.UNKNOWN;
        }

        public Rect getPaddingRect()
        {
            return padding;
        }

        public void setPadding(Rect rect)
        {
            padding = rect;
        }
    }

    /**
     * Order matters: the text size must be set before measureTextWidth so that the width of the
     * bounds matches the drawn text. The height is fixed at 14 dp to match the icon tags, and the
     * 3 dp side padding is counted by both the drawable and IconSpan.getSize.
     */
    private static IconSpan createScoreSpan(Context context, String sScore)
    {
        int bgColor = context.getResources().getColor(AppResources.ColorRes2.tag_topic_score);
        TextBadgeDrawable drawable = new TextBadgeDrawable(sScore, bgColor);
        drawable.setTextSize(DisplayUtils.dipToPx(context, 11));
        drawable.setTextColor(Color.WHITE);
        Rect rect = new Rect(
                0,
                0,
                (int) drawable.measureTextWidth(),
                DisplayUtils.dipToPx(context, 14));
        drawable.setBounds(rect);
        drawable.setPadding(new Rect(DisplayUtils.dipToPx(context, 3), 0, DisplayUtils.dipToPx(context, 3), 0));
        return new IconSpan(context, drawable);
    }


    /**
     * Bounds start at 0,0 and IconSpan reads the width from bounds.right, so the dp size given
     * here is the tag's size on screen.
     */
    private static IconSpan createIconSpan(Context context,
                                           @DrawableRes int resId,
                                           int dpWidth,
                                           int dpHeight)
    {
        Drawable d = context.getResources().getDrawable(resId);
        Rect rect = new Rect(
                0,
                0,
                DisplayUtils.dipToPx(context, dpWidth),
                DisplayUtils.dipToPx(context, dpHeight));
        d.setBounds(rect);
        return new IconSpan(context, d);
    }

    /**
     * NetMode NONE forces the 2G layouts and ALL forces Wi-Fi; any other mode follows whether the
     * device is on Wi-Fi right now.
     */
    private static boolean shouldUseWifiLayout(Context ctx)
    {
        boolean useWifi;
        final int netMode = SettingsManager.getInstance().getNetMode();
        if (netMode == SettingsManager.NetMode.NONE) {
            useWifi = false;
        } else if (netMode == SettingsManager.NetMode.ALL) {
            useWifi = true;
        } else {
            useWifi = NetworkUtils.isWifi(ctx);
        }

        return useWifi;
    }

    /**
     * ImageSpan that reports text-height line metrics, adds a 2 dp gap after each badge, and
     * caches its drawable through a weak reference.
     */
    public static class IconSpan extends ImageSpan
    {
        private WeakReference<Drawable> drawableRef;
        /**
         * -1 means the offset has not been computed yet; draw computes it once and reuses it
         * afterwards, even if a later paint has different font metrics.
         */
        private int verticalOffset = -1;
        private int horizontalGap;
        private static final char[] ellipsisChars = new char[]{'\u2026'};
        private static final char[] twoDotChars = new char[]{'\u2025'};

        IconSpan(Context context, Drawable drawable)
        {
            super(drawable);
            horizontalGap = DisplayUtils.dipToPx(context, 2);
        }

        public IconSpan(Context context, @DrawableRes int resId)
        {
            this(context, context.getResources().getDrawable(resId));
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm)
        {
            Drawable d = getCachedDrawable(paint);
            int width;
            if (d != null) {
                Rect rect = d.getBounds();
                // Copying the paint's metrics makes the line height follow the text rather than
                // the drawable, so a tall badge does not enlarge the line.
                if (fm != null) {
                    Paint.FontMetricsInt pfmi = new Paint.FontMetricsInt();
                    paint.getFontMetricsInt(pfmi);
                    fm.ascent = pfmi.ascent;
                    fm.descent = pfmi.descent;
                    fm.top = pfmi.top;
                    fm.bottom = pfmi.bottom;
                }
                // Uses bounds.right as the width, which works because both span factories set left
                // to 0. A badge 40 px wide with 6 px of padding on each side and a 4 px gap takes
                // 56 px.
                width = rect.right + horizontalGap;
                if (d instanceof TextBadgeDrawable) {
                    Rect padding = ((TextBadgeDrawable)d).getPaddingRect();
                    width += padding.left + padding.right;
                }
            } else {
                // Falls back to ImageSpan's own sizing when no drawable is available.
                width = super.getSize(paint, text, start, end, fm);
            }
            return width;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end,
                         float x,
                         int top, int y, int bottom,
                         @NonNull Paint paint)
        {
            String s = text.toString();
            String subS = s.substring(start, end);

            // When the layout has ellipsized this range, the span's first character is an ellipsis
            // mark, and drawing it as text shows the ellipsis instead of the badge.
            if (ellipsisChars[0] == subS.charAt(0) || twoDotChars[0] == subS.charAt(0)) {
                canvas.save();
                canvas.drawText(subS, x, y, paint);
                canvas.restore();
                return;
            }

            Drawable d = getCachedDrawable(paint);
            canvas.save();

            Paint.FontMetricsInt pfmi = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(pfmi);

            if (verticalOffset == -1) {
                // Centres the drawable within the font's line spacing: a spacing of 40 and a
                // drawable bottom of 28 give 6. A drawable taller than the spacing gives a
                // negative value, which is clamped to 0 so the drawable lines up with the ascent.
                verticalOffset = (paint.getFontMetricsInt(null) - d.getBounds().bottom) / 2;
                verticalOffset = (verticalOffset > 0) ? verticalOffset : 0;
            }
            // y is the baseline, so y + ascent is the top of the text; the drawable is drawn from
            // there, lowered by the offset.
            int transY = y + pfmi.ascent + verticalOffset;
            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }

        /**
         * The drawable is fetched from ImageSpan again only after the weak reference has been
         * cleared.
         */
        private Drawable getCachedDrawable(Paint paint)
        {
            WeakReference<Drawable> wr = drawableRef;
            Drawable d = null;
            if (wr != null)
                d = wr.get();
            if (d == null) {
                d = getDrawable();
                drawableRef = new WeakReference<>(d);
            }
            return d;
        }
    }
}
