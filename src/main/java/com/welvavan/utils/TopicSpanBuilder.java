/*
 * Turns topic data into Spannable titles in which each tag is a placeholder character or string
 * covered by a TopicIconSpan that draws an icon or a rounded score badge. Every tag is inserted at
 * index 0, so the one added last appears first: in the title builders the score badge leads, then
 * the new, hot, digest and certified icons, then the video or image icon. The adapter factories
 * choose a Wi-Fi or low-bandwidth list adapter through isWifiNetwork, which lets a forced network
 * mode in AppSettings override the live connection. ScoreBadgeDrawable and TopicIconSpan size and
 * align these drawables within a text line.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.BaseAdapter;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.adapter.YFanTopicListWifiWrapperAdapter;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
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

/**
 * 把 TopicItem 数据映射为含有图标和数字 Span 的文本, 并按网络状态创建帖子列表的 Adapter.
 */
public class TopicSpanBuilder {
    /**
     * 类似证章的 Span, 帖子的标记加上分值
     */
    public static Spannable buildTitleSpan(Context context, TopicItem topic) {
        // Returns only the badge sequence; the topic title is not appended here.
        final SpannableStringBuilder span = new SpannableStringBuilder();
        // A non-empty voice field takes precedence, so a topic with both video and images shows
        // only the video icon. Images are detected either from the image list or from images
        // parsed out of the detail text.
        if (!CollectionUtils.isEmptyString(topic.getVoice())) { // 视频帖
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_video,
                    14, 14);
            span.insert(0, "1");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!CollectionUtils.isEmptyCollection(topic.getImages()) || !CollectionUtils.isEmptyCollection(ContentParser.extractImages(topic.getDetail()))) { // 图片帖
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_tu,
                    14, 14);
            span.insert(0, "1");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topic.isAuthention()) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_ren,
                    14, 14);
            span.insert(0, "认");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topic.isGood()) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_digest,
                    14, 14);
            span.insert(0, "精");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (topic.getCommentCount() > 200) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_hot,
                    14, 14);
            span.insert(0, "热");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // getCreateTime is compared directly with currentTimeMillis, so it must be epoch
        // milliseconds. Topics created less than 12 hours ago get the new tag.
        if (System.currentTimeMillis() - topic.getCreateTime() < TwelveHourMilliSeconds) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_new,
                    14, 14);
            span.insert(0, "新");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A zero score shows no badge. Positive scores gain a '+' and negative ones keep the '-'
        // from valueOf, so 5 becomes "+5" and -3 becomes "-3"; the span covers every character of
        // that string.
        if (topic.getScore() != 0) {
            String score = topic.getScore() > 0 ? ("+" + String.valueOf(topic.getScore())) : String.valueOf(topic.getScore());
            TopicIconSpan span1 = createScoreSpan(context, score);
            span.insert(0, score);
            span.setSpan(span1, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Width and height are in dp and converted to pixels for the bounds, which TopicIconSpan uses
     * for both drawing and measuring.
     */
    private static TopicIconSpan createIconSpan(Context context, @DrawableRes int icon, int width, int height) {
        Drawable image = context.getResources().getDrawable(icon);
        image.setBounds(0, 0, DisplayUtils.dipToPx(context, width), DisplayUtils.dipToPx(context, height));
        TopicIconSpan span = new TopicIconSpan(context, image);
        return span;
    }

    /**
     * Text size must be set before measureTextWidth, which reads it. The bounds hold only the text
     * width at 14 dp height. The 3 dp side padding is kept separately and added in both the
     * badge's draw and the span's getSize.
     */
    private static TopicIconSpan createScoreSpan(Context context, String score) {
        ScoreBadgeDrawable badge = new ScoreBadgeDrawable(score, context.getResources().getColor(R.color.tag_topic_score));
        badge.setTextSize(DisplayUtils.dipToPx(context, 11));
        badge.setTextColor(Color.WHITE);
        int width = (int) badge.measureTextWidth();
        int the3Scale = DisplayUtils.dipToPx(context, 3);
        badge.setBounds(0, 0, width, DisplayUtils.dipToPx(context, 14));
        badge.setPadding(new Rect(the3Scale, 0, the3Scale, 0));
        TopicIconSpan span1 = new TopicIconSpan(context, badge);
        return span1;
    }

    /**
     * A Drawable that paints a rounded background in one colour with centred text. Its drawn area
     * is its bounds widened and heightened by the padding rect.
     */
    private static class ScoreBadgeDrawable extends Drawable {
        private Rect padding = new Rect();
        private float textSize;
        private int textColor = Color.WHITE;
        private String text;
        private int backgroundColor;

        public ScoreBadgeDrawable(String text, int backgroundColor) {
            this.text = text;
            this.backgroundColor = backgroundColor;
        }

        public Rect getPadding() {
            return padding;
        }

        public void setPadding(Rect padding) {
            this.padding = padding;
        }

        public float measureTextWidth() {
            this.textPaint.setTextSize(this.textSize);
            float result = this.textPaint.measureText(text);
            return result;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public void setTextColor(int color) {
            this.textColor = color;
        }

        /**
         * This field is initialised when the object is constructed, even though it is declared
         * after the methods, so measureTextWidth can use it. draw resets it each time, which
         * discards the size and colour set earlier.
         */
        private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.save();
            this.textPaint.reset();
            this.textPaint.setColor(this.backgroundColor);
            // The rectangle grows past the bounds on the right and bottom by the padding, matching
            // the extra width getSize reserves. The corner radius is 4 px, not dp.
            RectF rect = new RectF(b.left, b.top, b.right + this.padding.left + this.padding.right, b.bottom + this.padding.top + this.padding.bottom);
            canvas.drawRoundRect(rect, 4, 4, this.textPaint);
            this.textPaint.reset();
            this.textPaint.setTextSize(this.textSize);
            this.textPaint.setColor(this.textColor);
            this.textPaint.setAntiAlias(true);
            canvas.clipRect(rect);
            FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
            final float y = rect.top + (rect.bottom - rect.top) / 2.0f;
            // Centres the glyph box vertically. Example with a rect from 0 to 42, ascent -30 and
            // descent 8: the centre is 21, so the baseline is 21 − 38/2 + 30 = 32.
            final int baseline = (int) (y - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.ascent);
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(this.text, 0, this.text.length(), rect.centerX(), baseline, this.textPaint);
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

    }

    /**
     * With no filter string, the highlight colour passed on here is never used.
     */
    public static Spannable buildTopicTitle(Context context, TopicItem topic) {
        return buildTopicTitleWithKeyword(context, topic, false, null, Color.parseColor("#FF0000"));
    }

    public static Spannable buildTopicTitleWithVideo(Context context, TopicItem topic, boolean hasVideo) {
        return buildTopicSpan(context, topic, hasVideo, false, null, Color.parseColor("#FF0000"));
    }

    public static Spannable buildTopicTitleWithKeyword(Context context, TopicItem topic, boolean hasFilterString, String filterString, @ColorInt int color) {
        return buildTopicSpan(context, topic, false, hasFilterString, filterString, color);
    }

    /**
     * With a filter, the highlighted title is the starting text, so badges are inserted in front
     * of it. Without one, badges are built on an empty builder and the plain title is appended
     * last. Either way the title ends up after every badge.
     */
    private static Spannable buildTopicSpan(Context context, TopicItem topic, boolean hasVideo, boolean hasFilterString, String filterString, @ColorInt int color) {
        final SpannableStringBuilder span;
        if (hasFilterString) {
            span = FileSizeUtils.highlightKeyword(topic.getTitle(), filterString, color);
        } else {
            span = new SpannableStringBuilder();
        }
        if (topic.isAuthention()) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_ren,
                    14, 14);
            span.insert(0, "认");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (topic.isGood()) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_digest,
                    14, 14);
            span.insert(0, "精");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        if (topic.getCommentCount() > 200) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_hot,
                    14, 14);
            span.insert(0, "热");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (System.currentTimeMillis() - topic.getCreateTime() < TwelveHourMilliSeconds) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_new,
                    14, 14);
            span.insert(0, "新");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The video badge needs both the caller's flag and a non-empty voice field. It covers the
        // two-character placeholder with a 25×13 dp icon.
        if (hasVideo && !CollectionUtils.isEmptyString(topic.getVoice())) { //视频
            TopicIconSpan span1 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.icon_video_flag, 25, 13);
            span.insert(0, "视频");
            span.setSpan(span1, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (topic.getScore() != 0) {
            String score = topic.getScore() > 0 ? ("+" + Integer.toString(topic.getScore())) : Integer.toString(topic.getScore());
            TopicIconSpan span1 = createScoreSpan(context, score);
            span.insert(0, score);
            span.setSpan(span1, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!hasFilterString) {
            span.append(topic.getTitle());
        }
        return span;
    }

    /**
     * Every tag comes from the caller's flags, in the same display order as the title builders.
     * Unlike those builders, needScore with scoreNum 0 still shows a "0" badge.
     */
    public static Spannable buildTagSpan(Context context, String title, boolean authType, boolean gooded, boolean hot, boolean newed, boolean video, boolean needScore, int scoreNum
    ) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (authType) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_ren,
                    14, 14);
            span.insert(0, "认");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (gooded) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_digest,
                    14, 14);
            span.insert(0, "精");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hot) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_hot,
                    14, 14);
            span.insert(0, "热");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (newed) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.ic_topic_new,
                    14, 14);
            span.insert(0, "新");
            span.setSpan(span2, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (video) {
            TopicIconSpan span2 = TopicSpanBuilder.createIconSpan(context,
                    R.drawable.icon_video_flag, 25, 13);
            span.insert(0, "视频");
            span.setSpan(span2, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (needScore) {
            String score = scoreNum > 0 ? ("+" + Integer.toString(scoreNum)) : Integer.toString(scoreNum);
            TopicIconSpan span1 = createScoreSpan(context, score);
            span.insert(0, score);
            span.setSpan(span1, 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.append(title);
        return span;
    }

    /**
     * The same data list is handed to whichever adapter is chosen; only the variant differs by
     * network mode.
     */
    public static BaseAdapter createTopicListAdapter(Context context, ArrayList<Object> data) {
        if (isWifiNetwork(context)) {
            return new TopicWifiItemAdapter(context, data, true, true);
        }
        return new Topic2GItemAdapter(context, data, true, true);
    }

    public static BaseAdapter createCategoryAdapter(Context context) {
        if (isWifiNetwork(context)) {
            return new SelectionCategoryAdapter(context);
        }
        return new TopicSearch2GAdapter(context);
    }

    public static BaseAdapter createSimpleTopicAdapter(Context context, ArrayList<Object> data) {
        return new SimpleTopicItemAdapter(context, data);
    }

    public static TopicFavorAbsItemAdapter createFavorAdapter(Context context, ArrayList<Object> data,
                                                              boolean editable) {
        if (isWifiNetwork(context)) {
            return new TopicFavorWifiItemAdapter(context, data, editable);
        }
        return new TopicFavor2GItemAdapter(context, data, editable);
    }

    public static BaseAdapter createTopicAdapter(Context context, ArrayList<Object> data) {
        if (isWifiNetwork(context)) {
            return new TopicWifiItemAdapter(context, data);
        }
        return new Topic2GItemAdapter(context, data);
    }

    public static BaseAdapter createTopicAdapterWithFlag(Context context, ArrayList<Object> data, boolean editable) {
        if (isWifiNetwork(context)) {
            return new TopicWifiItemAdapter(context, data, editable);
        }
        return new Topic2GItemAdapter(context, data, editable);
    }

    public static BaseAdapter createTopicSearchAdapter(Context context) {
        if (isWifiNetwork(context)) {
            return new TopicSearchWifiAdapter(context);
        }
        return new TopicSearch2GAdapter(context);
    }

    /**
     * Off Wi-Fi the id is not used, and a plain topic adapter is returned instead of the wrapper.
     */
    public static BaseAdapter createYFanTopicAdapter(Context context, ArrayList<Object> data, long id) {
        if (isWifiNetwork(context)) {
            return new YFanTopicListWifiWrapperAdapter(context, data, id);
        }
        return new Topic2GItemAdapter(context, data);
    }

    // 设置中强制的模式优先, 否则按当前网络判断
    private static boolean isWifiNetwork(Context context) {
        // FORCE_2G and FORCE_WIFI decide the result outright; any other setting falls back to
        // whether Wi-Fi is connected right now.
        final int flag = AppSettings.getInstance().getNetworkMode();
        if (flag == AppSettings.NetworkMode.FORCE_2G) {
            return false;
        }
        if (flag == AppSettings.NetworkMode.FORCE_WIFI) {
            return true;
        }
        boolean nwFlag = NetworkUtils.isWifiConnected(context);
        if (nwFlag) {
            return true;
        }
        return false;
    }

    private final static long OneHourMilliSeconds = 60 * 60 * 1000;
    private final static long TwelveHourMilliSeconds = 12 * OneHourMilliSeconds;

    public static class TopicIconSpan extends ImageSpan {
        /**
         * Weak cache of the span's drawable; when it is cleared, getCachedDrawable fetches the
         * drawable again from ImageSpan.
         */
        private WeakReference<Drawable> drawableRef;
        /**
         * -1 means not yet computed. The first draw fixes the offset, and later draws reuse it
         * even if the paint's font changes.
         */
        private int verticalOffset = -1;
        /**
         * An extra 2 dp added to the right of every icon's width, measured in getSize.
         */
        private int horizontalPadding;

        public TopicIconSpan(Context context, @DrawableRes int drawableResId) {
            this(context, context.getResources().getDrawable(drawableResId));
        }

        public TopicIconSpan(Context context, Drawable drawable) {
            super(drawable);
            this.horizontalPadding = DisplayUtils.dipToPx(context, 2);
        }

        private Drawable getCachedDrawable(Paint paint) {
            WeakReference<Drawable> wr = this.drawableRef;
            Drawable d = null;
            if (wr != null) {
                d = wr.get();
            }
            if (d == null) {
                d = getDrawable();
                this.drawableRef = new WeakReference<Drawable>(d);
            }
            return d;
        }

        private static final char[] ELLIPSIS = new char[]{'\u2026'};
        private static final char[] TWO_DOT_LEADER = new char[]{'\u2025'};

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            CharSequence s = text.toString().subSequence(start, end);
            // When layout has replaced the span's characters with an ellipsis or a two-dot leader,
            // that character is drawn as text instead of the icon.
            if ((ELLIPSIS[0] == s.charAt(0)) || (TWO_DOT_LEADER[0] == s.charAt(0))) {
                canvas.save();
                canvas.drawText(s.toString(), x, y, paint);
                canvas.restore();
            } else {
                Drawable b = getCachedDrawable(paint);
                canvas.save();
                FontMetricsInt fm = new FontMetricsInt();
                paint.getFontMetricsInt(fm);
                if (this.verticalOffset == -1) {
                    // Centres the drawable within the font's line spacing and clamps the result at
                    // 0. Example: spacing 50 and a drawable bottom of 42 give an offset of 4; a
                    // drawable taller than the spacing gives 0.
                    int transY = (paint.getFontMetricsInt(null) - b.getBounds().bottom) / 2;
                    this.verticalOffset = transY;
                    this.verticalOffset = transY > 0 ? transY : 0;
                }
                // Moves the drawable's origin to the top of the ascent at the span's x, then down
                // by the centring offset.
                canvas.translate(x, y + fm.ascent + verticalOffset);
                b.draw(canvas);
                canvas.restore();
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, FontMetricsInt fm) {
            Drawable d = getCachedDrawable(paint);
            if (d != null) {
                Rect rect = d.getBounds();
                // The paint's metrics are copied in so the line keeps its text height instead of
                // growing to fit the drawable.
                if (fm != null) {
                    FontMetricsInt fmPaint = new FontMetricsInt();
                    paint.getFontMetricsInt(fmPaint);
                    fm.ascent = fmPaint.ascent;
                    fm.descent = fmPaint.descent;
                    fm.top = fmPaint.top;
                    fm.bottom = fmPaint.bottom;
                }
                // Example for a score badge: 30 px of text, 9 px padding on each side and 6 px of
                // horizontal padding give 30 + 6 + 18 = 54.
                int width = rect.right + horizontalPadding; // 右边界加上自定义水平方向偏移量
                if(d instanceof ScoreBadgeDrawable) {
                    Rect padding = ((ScoreBadgeDrawable) d).getPadding();
                    width += padding.left + padding.right;
                }
                return width;
            } else {
                return super.getSize(paint, text, start, end, fm);
            }
        }
    }

}
