/*
 * Declares a public class in the swipe-to-load package with no members.
 */
package com.welvavan.widget.swipetoload;

public class SwipeToLoadSupport
{
}
