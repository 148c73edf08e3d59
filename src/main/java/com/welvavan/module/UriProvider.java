/*
 * Builds every server address the app calls, each once, when the class loads. Two base hosts, one
 * for the tools API and one for the forum, are picked by HTApplication.DEBUG, and each endpoint
 * field adds a path to one of them. The chat host and a few fixed addresses do not change with
 * DEBUG. Callers read the public static fields directly.
 */
package com.welvavan.module;

import com.welvavan.HTApplication;

public class UriProvider {

    private static final String HTTP_URI_AUTHOR_TEST = "http://test.tools.vendor.example";

    /**
     * Java runs static initializers in the order they are written, so the base hosts must stay
     * above the fields built from them; moved below, a field like URI_HOME_GAME_LIST would start
     * with the text "null" and lose its host.
     */
    private static String HTTP_URI_AUTHOR = HTApplication.DEBUG ? HTTP_URI_AUTHOR_TEST : "http://tools.vendor.example";

    /**
     * The chat host is the same in debug and release builds.
     */
    private static String HTTP_URI_CHAT = "http://server.chat.vendor-com.example";

    private static final String BBS_HTTP_URI_AUTHOR_TEST = "http://staging.devhost.example";

    /**
     * Forum host for URI_PHOTO_WALL, URI_PHOTO_INFO, URI_BBS_CLASS_LIST and URI_BBS_TOPIC_LIST.
     */
    private static String BBS_HTTP_URI_AUTHOR = HTApplication.DEBUG ? BBS_HTTP_URI_AUTHOR_TEST
            : "http://floor.vendor.example";

    /**
     * Each URL is joined once at class load; changing HTTP_URI_AUTHOR afterwards does not change
     * the fields already built from it.
     */
    public static String URI_HOME_GAME_LIST = HTTP_URI_AUTHOR + "/area/list";

    public static String URI_SPEC_RECOMMEND_LIST = HTTP_URI_AUTHOR + "/area/index";

    public static String URI_SPEC_CATEGORY_LIST = HTTP_URI_AUTHOR + "/area/category/list";

    public static String URI_SPEC_DETAIL_LIST = HTTP_URI_AUTHOR + "/area/topic/list";

    public static String URI_SPEC_ZONE_DETAIL = HTTP_URI_AUTHOR + "/area/topic/detail";

    public static String URI_SPEC_ZONE_ARTICLE = HTTP_URI_AUTHOR + "/area/topic/acticle";

    public static String URI_SPEC_ZONE_TAB_ARTICLE = HTTP_URI_AUTHOR + "/area/topic/tag";

    public static String URI_CATE_ARTICLE_LIST = HTTP_URI_AUTHOR + "/area/category/detail";

    public static String URI_PHOTO_WALL = BBS_HTTP_URI_AUTHOR + "/pic/list";

    public static String URI_PHOTO_INFO = BBS_HTTP_URI_AUTHOR + "/pic/detail/list";

    public static String URI_BBS_CLASS_LIST = BBS_HTTP_URI_AUTHOR + "/category/list";

    public static String URI_BBS_TOPIC_LIST = BBS_HTTP_URI_AUTHOR + "/post/list";

    public static String URI_GAME_DETAIL = HTTP_URI_AUTHOR + "/game/detail";

    /**
     * When HTApplication.product equals "floor" the path is /bbs/recommend, and any other value
     * gives /game/recommend. product must not be null when this class loads, or equals throws and
     * the class fails to load.
     */
    public static String URI_RESOURCE_RECOMMEND = HTTP_URI_AUTHOR
            + (HTApplication.product.equals("floor") ? "/bbs/recommend" : "/game/recommend");

    public static String URI_GAME_MENU = HTTP_URI_AUTHOR + "/game/recommend/menu";

    public static String URI_CHECK_GAME_LIKE = HTTP_URI_AUTHOR + "/game/favorite/check";

    public static String URI_LIKE_GAME = HTTP_URI_AUTHOR + "/game/favorite/create";

    public static String URI_UNLIKE_GAME = HTTP_URI_AUTHOR + "/game/favorite/destroy";

    public static String URI_RESOURCE_LATEST = HTTP_URI_AUTHOR + "/game/added";

    public static String URI_RESOURCE_RANK = HTTP_URI_AUTHOR + "/game/rank";

    /**
     * A full fixed address, used as it stands whatever DEBUG is set to.
     */
    public static final String URI_GAME_LIMIT_SIZE = "http://reg.vendor.example/game/downloadlimitsize.txt";

    public static String URI_RESOURCE_CAT = HTTP_URI_AUTHOR + "/game/category/list";

    public static String URI_RESOURCE_SEARCH = HTTP_URI_AUTHOR + "/game/search";

    public static String URI_RESOURCE_TOPIC = HTTP_URI_AUTHOR + "/game/topic/detail";

    public static String URI_RESOURCE_FAVOR = HTTP_URI_AUTHOR + "/game/favorite/list";

    public static String URI_RESOURCE_DOWN_COUNT = HTTP_URI_AUTHOR + "/game/down/count";

    public static String URI_RESOURCE_URL_WRONG = HTTP_URI_AUTHOR + "/cloud/url/wrong";

    /**
     * Also a full fixed address, built from neither the chat host nor the forum host, so DEBUG
     * does not change it.
     */
    public static final String URI_CHAT_FOLLOW = "http://floor.vendor-com.example/friendship/follow";

    /**
     * Every chat endpoint ends with the same platform and version segments, "/ANDROID/1.0", after
     * its own path.
     */
    public static String URI_CHAT_TITLE = HTTP_URI_CHAT + "/chat/category/list/ANDROID/1.0";

    public static String URI_CHAT_LIST = HTTP_URI_CHAT + "/chat/list/ANDROID/1.0";

    public static String URI_CHAT_SEARCH = HTTP_URI_CHAT + "/chat/search/ANDROID/1.0";

    public static String URI_CHAT_JOIN = HTTP_URI_CHAT + "/chat/in/ANDROID/1.0";

    public static String URI_CHAT_DETAIL = HTTP_URI_CHAT + "/chat/info/ANDROID/1.0";

    public static String URI_CHAT_ADD_BLACK = HTTP_URI_CHAT + "/chat/black/add/ANDROID/1.0";

    public static String URI_CHAT_REMOVE_BLACK = HTTP_URI_CHAT + "/chat/black/remove/ANDROID/1.0";

    public static String URI_CHAT_ADD_MANAGER = HTTP_URI_CHAT + "/chat/manage/add/ANDROID/1.0";

    public static String URI_CHAT_REMOVE_MANAGER = HTTP_URI_CHAT + "/chat/manage/remove/ANDROID/1.0";

    public static String URI_CHAT_ROOM_CREATE = HTTP_URI_CHAT + "/chat/add/ANDROID/1.0";

    public static String URI_CHAT_ROOM_UPDATE = HTTP_URI_CHAT + "/chat/update/ANDROID/1.0";

    public static String URI_CHAT_NOTICE_ADD = HTTP_URI_CHAT + "/chat/notice/add/ANDROID/1.0";

    public static String URI_CHAT_NOTICE_UPDATE = HTTP_URI_CHAT + "/chat/notice/update/ANDROID/1.0";

    public static String URI_CHAT_NOTICE_LIST = HTTP_URI_CHAT + "/chat/notice/list/ANDROID/1.0";

    /**
     * URI_CHAT_ROOM_INFO uses the path /chat/detail, while URI_CHAT_DETAIL above uses /chat/info,
     * so check the path and not the field name when picking one.
     */
    public static String URI_CHAT_ROOM_INFO = HTTP_URI_CHAT + "/chat/detail/ANDROID/1.0";

}
