package com.welvavan.widget.textview.movement;

import java.util.regex.Pattern;

/**
 * What to turn into a link in a text view: every match of a pattern, or every occurrence of a
 * plain text, drawn in a colour (the text's link colour when unset) and heard through click and
 * long-click listeners. {@link LinkBinder} applies the rules.
 */
public class LinkRule {

    Pattern pattern;
    String text;
    int color;
    boolean underline;
    boolean enabled = true;
    String data;
    OnLinkClickListener clickListener;
    OnLinkLongClickListener longClickListener;
    OnLinkResultListener resultListener;

    public LinkRule setPattern(Pattern pattern) {
        this.pattern = pattern;
        return this;
    }

    public LinkRule setText(String text) {
        this.text = text;
        return this;
    }

    public LinkRule setColor(int color) {
        this.color = color;
        return this;
    }

    public LinkRule setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    /**
     * A disabled rule is drawn but not clickable.
     */
    public LinkRule setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * A tag handed back to the result listener.
     */
    public LinkRule setData(String data) {
        this.data = data;
        return this;
    }

    public LinkRule setClickListener(OnLinkClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public LinkRule setLongClickListener(OnLinkLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public LinkRule setResultListener(OnLinkResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public interface OnLinkClickListener {
        void onLinkClick(String clickText);
    }

    public interface OnLinkLongClickListener {
        void onLinkLongClick(String clickText);
    }

    /**
     * Hears, once the rule is applied, whether it matched anything, with the rule's data.
     */
    public interface OnLinkResultListener {
        void onResult(boolean succeed, String uniqueTag);
    }
}
