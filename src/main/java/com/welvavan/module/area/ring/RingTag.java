/*
 * Plain mutable holder of a kind, a text and a count, set by its constructor, with int constants 0
 * and 1 declared alongside.
 */
package com.welvavan.module.area.ring;

public class RingTag
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;
    public int kind;
    public String text;
    public int count;

    public RingTag(int kind, String text, int count)
    {
        this.kind = kind;
        this.text = text;
        this.count = count;
    }
}
