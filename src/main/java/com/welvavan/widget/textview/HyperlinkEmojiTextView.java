/*
 * Text view that shows a list of users as a line of colored, clickable nicknames led by an icon.
 * setUserNicks builds the spannable: each nick gets a color span and a click span, nicks are
 * joined by a colored "、" separator, and a placeholder character at offset 0 carries the icon
 * span. LinkTouchMethod maps touches to character offsets, highlights a touched span on press and
 * fires it on release. Only the two-argument constructor registers the view itself as nick
 * listener, which opens the user's profile and records a statistics event; with the one-argument
 * constructor nick spans get a null listener and taps on them do nothing.
 */
package com.welvavan.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TopicSpanBuilder;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class HyperlinkEmojiTextView extends EmojiTextView implements OnUserNickClickListener {

    /**
     * Kept for resource lookups, navigation and the icon drawable.
     */
    private Context context;
    private OnUserNickClickListener clickListener;

    public HyperlinkEmojiTextView(Context context) {
        super(context);
        this.context = context;
        initClickableNicks();
    }

    public HyperlinkEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initClickableNicks();
        setClickListener(this);
    }

    private void initClickableNicks() {
        // Being clickable plus the shared movement method lets touches reach the spans.
        setClickable(true);
        setMovementMethod(LinkTouchMethod.getInstance());
    }

    public void setUserNicks(List<UserBaseInfo> nicks) {
        super.setText(buildNickSpannable(nicks));
    }

    private void setClickListener(OnUserNickClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onUserNickClick(View widget, String nick, UserBaseInfo user) {
        // Widget and nick are ignored; only the user's id decides which profile opens.
        Navigator.openProfileDetail(context, user.getUserID());
        StatisticsManager.getInstance().trackEvent("click_topic_detail_alt_user");
    }

    private Spannable buildNickSpannable(List<UserBaseInfo> nicks) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Insertion point for the next nick, equal to the builder's length before each nick is
        // added.
        int start = 0;
        for (int i = 0; i < nicks.size(); i++) {
            String nick = nicks.get(i).getNick();
            // Only the first nick gets a leading space, which ends up between the icon placeholder
            // and the first name.
            if (0 == i) {
                nick = " " + nick;
            }
            // Span bounds below use the formatted nick's length, so formatting must happen before
            // they are set.
            nick = StringUtils.formatNick(nick);
            int color = context.getResources().getColor(R.color.topic_alt_user);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            UserNickSpan userNickSpan = new UserNickSpan(nick, nicks.get(i), clickListener);
            builder.insert(start, nick);
            // The spans are exclusive at both ends, so the separator inserted at this nick's end,
            // and the placeholder later inserted at offset 0, stay outside the adjacent nick's
            // color and click spans.
            builder.setSpan(colorSpan, start, start + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(userNickSpan, start, start + nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start += nick.length();
            if (i != nicks.size() - 1) {
                // The separator goes right after this nick and start moves past it to where the
                // next nick begins.
                printSeparator(builder, start++, color);
            } else {
                ++start;
            }
        }
        TopicSpanBuilder.TopicIconSpan iconSpan = new TopicSpanBuilder.TopicIconSpan(context,
                ThemeUtils.getAttrDrawable(context, R.attr.drawableTopicAltUser));
        // 占位字符，由图标替换显示
        builder.insert(0, "1");
        // E.g. nicks "a" and "b", if formatNick leaves them unchanged, give "1 a、b": icon 0..1, "
        // a" 1..3, separator 3..4, "b" 4..5.
        builder.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void printSeparator(SpannableStringBuilder builder, int start, int color) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        String separator = "、";
        builder.insert(start, separator);
        // With inclusive ends the next nick, inserted at this span's end, also falls inside it;
        // both spans carry the same color, so the look does not change.
        builder.setSpan(colorSpan, start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    private static class UserNickSpan extends ClickableSpan {
        private String nick;
        private UserBaseInfo user;
        private OnUserNickClickListener listener;

        public UserNickSpan(String nick, UserBaseInfo user, OnUserNickClickListener listener) {
            this.nick = nick;
            this.user = user;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onUserNickClick(widget, nick, user);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super keeps the default link color and underline off, leaving the color
            // to the separate ForegroundColorSpan.
            ds.setUnderlineText(false);
            ds.bgColor = Color.TRANSPARENT;
        }
    }

    private static class LinkTouchMethod extends LinkMovementMethod {
        /**
         * One shared instance, created on first use, serves every view.
         */
        static LinkTouchMethod instance;

        public static LinkTouchMethod getInstance() {
            if (null == instance) {
                instance = new LinkTouchMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only press and release are intercepted; other actions, such as moves, go straight to
            // Touch for scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch point to layout coordinates by removing padding and adding
                // the scroll offset; e.g. x 120 with left padding 16 and scrollX 0 gives 104.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // If several clickable spans cover the offset, the first one returned is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On press the span's range is selected, which highlights it; the click
                        // itself fires on release.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    // A touch outside any span clears the selection and returns false, so the
                    // press or release is not reported as consumed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
