/*
 * Shows text with emoji spans, finds URL-like substrings with a regular expression and wraps each
 * in a clickable span. A shared movement method turns taps on those spans into clicks and, when
 * copying is enabled, turns a one-second hold into a copy of the link text. A click travels from
 * LinkSpan.onClick to linkListener, which is the view itself unless replaced, and then to
 * onLinkClicked, which records statistics, notifies the outside listener and opens a browser page.
 * onTouchEvent clears touchHandled before delegating, and the movement method sets it when a link
 * was hit, so by default the view reports only link touches as consumed.
 */
package com.welvavan.widget.textview;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.ActivityLauncher;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.emoInput.EmojiManager;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkTextView extends TextView implements LinkListener
{

    /**
     * A match starts at one of the listed prefixes and runs over following characters until
     * whitespace or a character in the excluded ranges. "www" and "bbs" need no dot after them to
     * match.
     */
    public static final Pattern LINK_PATTERN = Pattern
            .compile("(http://|ftp://|https://|www|bbs)[^\u4e00-\u9fa5\\s]*?[^\u4e00-\u9fa5\\s\\[\ud83c\udc00-\ud83c\udfff\ud83d\udc00-\ud83d\udfff\u2600-\u27ff]*");

    /**
     * this is used for link click
     */
    public interface OnLinkClickListener
    {
        void onLinkClick(String clickedString);
    }

    /**
     * this data structure is used to hold information about links
     */
    class LinkSpec
    {
        CharSequence text;
        LinkSpan span;
        int start;
        int end;
    }

    /**
     * getInstance returns one lazily created instance, so supportCopy, the down position and the
     * pending long-press state are shared by every view using it. Calling setCopySupport on any
     * view changes the behaviour for all of them.
     */
    private static class LinkTouchMovementMethod extends LinkMovementMethod
    {

        private float downX;
        private float downY;
        /**
         * The long-press runnable clears this, so the ACTION_UP that ends a long press does not
         * also fire a click.
         */
        private boolean pendingClick = true;
        private boolean supportCopy = false;
        private LongPressAction longPressAction;

        private Runnable longPressRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                pendingClick = false;
                if (longPressAction != null)
                {
                    longPressAction.perform();
                }
            }
        };

        static LinkTouchMovementMethod instance;

        interface LongPressAction
        {
            void perform();
        }

        public static LinkTouchMovementMethod getInstance()
        {
            if (instance == null)
            {
                instance = new LinkTouchMovementMethod();
            }
            return instance;
        }

        public void setSupportCopy(boolean isSupport)
        {
            supportCopy = isSupport;
        }

        /**
         * Only ACTION_DOWN and ACTION_UP are hit-tested against link spans. CANCEL and MOVE only
         * manage the pending long press, then fall through to plain scrolling.
         */
        @Override
        public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event)
        {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
            {
                // The touch point is moved into layout coordinates. For example, x=100 with a
                // total left padding of 20 and scrollX 0 gives x=80 before the character offset is
                // looked up.
                int x = (int) event.getX();
                int y = (int) event.getY();

                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only the first span found at the touched offset is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0)
                {
                    if (action == MotionEvent.ACTION_UP)
                    {
                        if (pendingClick)
                        {
                            if (supportCopy)
                            {
                                widget.removeCallbacks(longPressRunnable);
                            }

                            link[0].onClick(widget);
                        }
                    }
                    else if (action == MotionEvent.ACTION_DOWN)
                    {
                        downX = event.getRawX();
                        downY = event.getRawY();

                        pendingClick = true;

                        if (supportCopy)
                        {
                            if (link[0] instanceof LinkSpan)
                            {
                                final LinkSpan span = (LinkSpan) link[0];

                                // a long press copies the link text
                                longPressAction = new LongPressAction()
                                {
                                    @Override
                                    public void perform()
                                    {
                                        ClipboardUtils.copyText(span.getLinkText());
                                        Toast.makeText(widget.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                                    }
                                };
                            }

                            // The copy fires after a one-second hold unless an UP on a link, a
                            // CANCEL or a large enough MOVE removes the callback first.
                            widget.postDelayed(longPressRunnable, 1 * 1000);
                        }

                        // Selecting the span's range makes it draw in the view's highlight colour
                        // while pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }

                    // Tells the owning view's onTouchEvent that a link took this event.
                    if (widget instanceof HyperlinkTextView)
                    {
                        ((HyperlinkTextView) widget).touchHandled = true;
                    }

                    return true;
                }
                else
                {
                    // A touch away from any link clears the highlight and returns false, so the
                    // view itself does not consume it.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, event);

                    return false;
                }
            }
            else if (action == MotionEvent.ACTION_CANCEL)
            {
                if (supportCopy)
                {
                    widget.removeCallbacks(longPressRunnable);
                }
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                float upX = event.getRawX();
                float upY = event.getRawY();

                boolean isMove = true;

                // A move of up to 15 pixels on both axes still counts as a press. From a down at
                // (100,200), a move to (110,212) keeps the long press, while (120,200) cancels it.
                if (Math.abs(downX - upX) <= 15 && Math.abs(downY - upY) <= 15)
                {
                    isMove = false;
                }

                if (isMove && supportCopy)
                {
                    widget.removeCallbacks(longPressRunnable);
                }
            }

            return Touch.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Created by findLinks with the matched text. A click hands that text to linkListener.
     */
    public class LinkSpan extends ClickableSpan
    {
        private String linkText;

        public LinkSpan(String clickedString)
        {
            linkText = clickedString;
        }

        @Override
        public void onClick(View textView)
        {
            if (linkListener != null)
            {
                linkListener.onLinkClicked(textView, linkText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Links draw in the paint's link colour, with no background and no underline.
            ds.setColor(ds.linkColor);
            ds.bgColor = 0;
            ds.setUnderlineText(false);
        }

        public String getLinkText()
        {
            return linkText;
        }
    }

    // Hold a reference to the current link
    private ArrayList<LinkSpec> links;
    // Hold a reference to a listener set from the outside world.
    private OnLinkClickListener clickListener;
    // Hold an internal reference to a listener, so we can let the outside
    // world know that a link was clicked
    LinkListener linkListener;

    /**
     * Reset at the start of each onTouchEvent and set by the movement method when a link span
     * handled the event.
     */
    boolean touchHandled;
    /**
     * While true, onTouchEvent returns touchHandled instead of TextView's own result.
     */
    boolean consumeTouch = true;

    public HyperlinkTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        links = new ArrayList<LinkSpec>();
        setLinkListener(this);
    }

    public HyperlinkTextView(Context context)
    {
        super(context);
        links = new ArrayList<LinkSpec>();
        setLinkListener(this);
    }

    public HyperlinkTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        links = new ArrayList<LinkSpec>();
        setLinkListener(this);
    }

    @Override
    public void onLinkClicked(final View view, String clickedString)
    {
        try
        {
            StatisticsManager.getInstance().trackLink(clickedString);
            StatisticsManager.getInstance().trackEvent("click_enter_link_page");

            if (clickListener != null)
            {
                clickListener.onLinkClick(clickedString);
            }

            final String url = CollectionUtils.hasText(clickedString) && clickedString.toLowerCase().startsWith(
                    "www.") ? "http://" + clickedString : clickedString;
            ActivityLauncher.openBrowserPage(view.getContext(), url, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Links are detected by default.
     */
    public void setText(final String longText)
    {
        setText(longText, true);

    }

    public void setText(final String longText, final boolean allowHyperLink)
    {
        if (longText == null)
            return;

        float faceWidth = this.getTextSize();
        // Emoji are sized to the current text size. The appended space means the text always ends
        // in whitespace, which the pattern cannot match.
        Spannable sp = EmojiManager.getInstance().getEmojiSpannable(getContext(), longText + " ", (int) faceWidth);

        if (allowHyperLink)
        {
            sp = linkify(sp);
        }

        super.setText(sp);

        // links holds the matches from the linkify call above. Link colours and the link movement
        // method are applied only when at least one link was found.
        if (!links.isEmpty() && allowHyperLink)
        {
            this.setLinkTextColor(LINK_COLOR_NORMAL);
            this.setHighlightColor(LINK_COLOR_BLUE);

            setClickable(true);
            setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }

    private static final int LINK_COLOR_NORMAL = 0xFF0083CD;
    private static final int LINK_COLOR_BLUE = 0xFF365DA1;

    public void setOnLinkClickListener(OnLinkClickListener listener)
    {
        clickListener = listener;
    }

    public void setCopySupport(boolean isSupport)
    {
        LinkTouchMovementMethod.getInstance().setSupportCopy(isSupport);
    }

    /**
     * Reporting no focusable content keeps the view from taking focus, for example inside list
     * rows.
     */
    @Override
    public boolean hasFocusable()
    {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        touchHandled = false;

        boolean res = super.onTouchEvent(event);

        if (consumeTouch)
        {
            res = touchHandled;
        }

        return res;
    }

    /**
     * Adds the spans to the spannable it is given and returns that same object.
     */
    private Spannable linkify(final Spannable linkableText)
    {
        findLinks(links, linkableText, LINK_PATTERN);

        for (int i = 0; i < links.size(); i++)
        {
            LinkSpec linkSpec = links.get(i);
            Log.v("listOfLinks :: " + linkSpec.text, "'listOfLinks :: " + linkSpec.text);
            linkableText.setSpan(linkSpec.span, linkSpec.start, linkSpec.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return linkableText;
    }

    public void setLinkListener(final LinkListener newListener)
    {
        linkListener = newListener;
    }

    /**
     * Clears the list first, so it describes only the latest text. Each match becomes one LinkSpec
     * whose start and end are character offsets into s.
     */
    private final void findLinks(ArrayList<LinkSpec> links, Spannable s, Pattern p)
    {
        links.clear();
        Matcher m = p.matcher(s);
        while (m.find())
        {
            int start = m.start();
            int end = m.end();
            LinkSpec spec = new LinkSpec();
            spec.text = s.subSequence(start, end);
            spec.span = new LinkSpan(spec.text.toString());
            spec.start = start;
            spec.end = end;
            links.add(spec);
        }
    }
}
