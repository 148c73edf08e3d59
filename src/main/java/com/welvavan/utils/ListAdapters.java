package com.welvavan.utils;

/**
 * TopicHelper's list adapters under the name the profile's favorite topics use.
 */
public class ListAdapters extends TopicHelper {
}
