package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class UtilsMenu {
    public static class COMPLAINT_VALUE {}
    public static class MENU_PUBLISH_TOPIC_LIST {}
    public static class MENU_VALUE {}
}
