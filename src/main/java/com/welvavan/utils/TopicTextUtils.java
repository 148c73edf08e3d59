package com.welvavan.utils;

/**
 * TopicTitleUtils under the name the recommended topic detail uses.
 */
public class TopicTextUtils extends TopicTitleUtils {
}
