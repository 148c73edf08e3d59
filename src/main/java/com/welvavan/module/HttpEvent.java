/*
 * Holds the int codes that tag events passed through the app's notification center, adding to
 * BaseHttpEvent. The outer class holds codes from 513 to 545; the nested ChatEvent holds chat
 * codes from 768 to 797 plus 1023, so the two groups never share a value. An event is told apart
 * only by its int, so each new code must differ from every other.
 */
package com.welvavan.module;

import com.welvavan.framework.BaseHttpEvent;

public class HttpEvent extends BaseHttpEvent {

    /**
     * Codes count up from 513 one by one but skip 527 between NEST_ONE and NEST_TWO, so don't work
     * out a code by adding to another.
     */
    public static final int GAME_SPEC_DATA = 513;

    public static final int GAME_DETAIL_DATA = 514;

    public static final int GAME_RECOMMEND_DATA = 515;

    public static final int GAME_DETAIL_SPEC_DATA = 516;

    public static final int GAME_DETAIL_TOOLS_DATA = 517;

    public static final int SPECIAL_ZONE_ONE = 518;

    public static final int SPECIAL_ZONE_TWO = 519;

    public static final int SPECIAL_ZONE_THREE_ITEM = 520;

    public static final int SPECIAL_ZONE_FOUR = 521;

    public static final int GAME_CATEGORY_DATA = 522;

    public static final int SPECIAL_ZONE_THREE_TABS = 523;

    public static final int SPECIAL_ZONE_DIALOG_LIST = 524;

    public static final int SPECIAL_DETAIL_LIST = 525;

    public static final int NEST_ONE = 526;

    public static final int NEST_TWO = 528;

    public static final int BBS_CLASS_DATA = 529;

    public static final int PHOTO_WALL = 530;

    public static final int PHOTO_INFOS = 531;

    public static final int GAME_DETAIL = 532;

    public static final int RESOURCE_RECOMMEND_INFO = 533;

    public static final int GAME_WAP_DOWNLOAD = 534;

    public static final int GAME_MENU_INFO = 535;

    public static final int CHECK_GAME_LIKE = 536;

    public static final int RESOURCE_RELATEST_INFO = 537;

    public static final int RESOURCE_RRANKING_INFO = 538;

    public static final int RESOURCE_CAT_INFO = 539;

    public static final int RESOURCE_SEARCH_INFO = 540;

    public static final int RESOURCE_TOPIC_INFO = 541;

    public static final int RESOURCE_FAVOR_INFO = 542;

    public static final int CHAT_FOLLOW_INFO = 543;

    /**
     * FollowFriendshipRequest posts this after every follow or unfollow call it parses.
     */
    public static final int EVENT_REFRESH_FOLLOW = 544;

    /**
     * LOGIN, 545, is the highest code in the outer group; a new outer code would take 546 or a
     * free value below it.
     */
    public static final int LOGIN = 545;

    /**
     * Chat codes sit in their own group, starting at 768, well apart from the outer codes, so both
     * lists can grow without clashing.
     */
    public static class ChatEvent {

        public static final int CHAT_TITLE_INFO = 768;

        public static final int CHAT_LIST_INFO = 769;

        public static final int CHAT_LIST_SEARCH = 770;

        public static final int CHAT_ROOM_JOIN = 771;

        public static final int CHAT_PERSON_LIST = 772;

        public static final int CHAT_JOIN_MSG_LIST = 773;

        public static final int CHAT_NEW_JOIN_INFO = 774;

        public static final int CHAT_EXIT_ROOM_INFO = 775;

        public static final int CHAT_KICK_OUT_INFO = 776;

        public static final int CHAT_NEW_MSG_LIST = 777;

        public static final int CHAT_SEND_SUCC = 778;

        public static final int CHAT_PERSON_INFO = 779;

        public static final int CHAT_KICK_OUT = 780;

        public static final int CHAT_KICK_OUT_FAIL = 781;

        public static final int CHAT_JOIN_IN_FAIL = 782;

        public static final int CHAT_NOTICE = 783;

        /**
         * VOICE_RECORD_END and CHAT_VOICE_UPLOAD_SUCC carry the next two codes in order, 784 and
         * 785.
         */
        public static final int VOICE_RECORD_END = 784;
        public static final int CHAT_VOICE_UPLOAD_SUCC = 785;

        public static final int CHAT_MSG_SEND_FAILED = 786;

        public static final int CHAT_ROOM_DETAIL = 787;

        public static final int CHAT_ROOM_ADD_BLACK = 788;

        public static final int CHAT_ROOM_ADD_MANAGER = 789;

        public static final int CHAT_PROTOCOL_ADD_MANAGER = 790;

        public static final int CHAT_PROTOCOL_REMOVE_MANAGER = 791;

        public static final int CHAT_ROOM_CREATE = 792;

        public static final int CHAT_ROOM_ADD_NOTICE = 793;

        public static final int CHAT_ROOM_UPDATE_NOTICE = 794;

        public static final int CHAT_ROOM_GET_NOTICE_LIST = 795;

        public static final int CHAT_ROOM_UPDATE = 796;

        /**
         * 797 is the last of the consecutive chat codes.
         */
        public static final int CHAT_HEART_BEAT_FAILED_RE_ENTER = 797;

        /**
         * CHAT_PROTOCOL stands apart from the 768 to 797 run; new chat codes placed after 797 stay
         * below it.
         */
        public static final int CHAT_PROTOCOL = 1023;
    }
}
