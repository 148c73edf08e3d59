package com.welvavan.widget.textview.movement;

/**
 * A {@link LinkRule} that highlights a text in a colour.
 */
public class HighlightLink extends LinkRule {
}
