/*
 * Holds the fixed string keys for statistics events as public static String fields, with no
 * methods and no logic of its own. Each field pairs an upper-case Java name with a lower-case
 * snake_case value. The exceptions are three section labels written in Chinese characters and the
 * lower-case field version. The strings themselves are the data; the field names only give code a
 * way to refer to them. Final and non-final fields are mixed, and the fields run in rough
 * alphabetical order by name, with a few runs placed out of order.
 */
package com.welvavan.statistics;

/**
 * Only the implicit public no-argument constructor exists, so the class can be instantiated, but
 * every member is static and an instance carries nothing.
 */
public class StatEventNames {
    /**
     * A final field initialised with a string literal is a compile-time constant. javac copies its
     * value into every class that reads it, so a changed value only takes effect in those classes
     * once they are recompiled too. Such fields can also serve as case labels in a switch on a
     * String.
     */
    public static final String APPLY_SET = "apply_set";
    public static final String APPLY_SET_MORE = "apply_set_more";
    /**
     * A field without final is not a compile-time constant. Each read fetches its current value at
     * run time, and any code with access can reassign it, which changes the key seen by every
     * later reader. Such fields cannot be used as switch case labels, and adding or removing final
     * switches a field between these two sets of rules.
     */
    public static String APP_STAT = "app_stat";
    /**
     * Unlike the other values, this one ends in an underscore, so on its own it is not a complete
     * snake_case word; any text joined to it would follow directly after that underscore.
     */
    public static String BANNER_CLICK_PREFIX = "banner_click_";
    public static String BBS_ENTERCLASS = "bbs_enterclass";
    public static String BBS_HTML5 = "bbs_html5";
    public static String BBS_OPENTOPIC = "bbs_opentopic";
    public static String BBS_RECOMMEND = "bbs_recommend";
    /**
     * Even within one prefix group, such as BBS_ here, final and non-final fields are mixed. A
     * field's modifier cannot be inferred from its neighbours, so check the field itself before
     * relying on it being constant.
     */
    public static final String BBS_REGULATION = "bbs_regulation";
    public static String BOOT_FLOOR = "boot_floor";
    public static String BOOT_TOOL = "boot_tool";
    public static String BUY_SPACE_STYLE = "buy_space_style";
    public static String CLEAR_SEARCH_RES = "clear_search_res";
    public static String CLICKPAGE = "clickpage";
    /**
     * Every field in the CMS_ group is final, so their values are inlined wherever other classes
     * read them.
     */
    public static final String CMS_ENTER_GAME_AREA = "cms_enter_game_area";
    public static final String CMS_EXCHANGE = "cms_exchange";
    public static final String CMS_HOT_KEY = "cms_hot_key";
    public static final String CMS_INFO = "cms_info";
    public static final String CMS_PICTURE = "cms_picture";
    public static final String CMS_PICTURE_DOWNLOAD = "cms_picture_download";
    public static final String CMS_THEME = "cms_theme";
    public static final String CMS_TOPIC_COMMENT = "cms_topic_comment";
    public static final String CMS_TOPIC_PRAISE = "cms_topic_praise";
    public static final String CMS_TOPIC_RECOMMEND = "cms_topic_recommend";
    public static final String CMS_VIDEO = "cms_video";
    /**
     * The CLICK_ fields form a grid of four middle segments crossed with the suffixes GAME, NEWS,
     * TOPIC and UPDATE, sixteen fields in all. The PUSH_ group further down repeats the same grid,
     * so a segment or suffix added to one grid has a sixteen-field counterpart to consider in the
     * other.
     */
    public static String CLICK_BAIDU_GAME = "click_baidu_game";
    public static String CLICK_BAIDU_NEWS = "click_baidu_news";
    public static String CLICK_BAIDU_TOPIC = "click_baidu_topic";
    public static String CLICK_BAIDU_UPDATE = "click_baidu_update";
    public static String CLICK_HUAWEI_GAME = "click_huawei_game";
    public static String CLICK_HUAWEI_NEWS = "click_huawei_news";
    public static String CLICK_HUAWEI_TOPIC = "click_huawei_topic";
    public static String CLICK_HUAWEI_UPDATE = "click_huawei_update";
    public static String CLICK_TENCENT_GAME = "click_tencent_game";
    public static String CLICK_TENCENT_NEWS = "click_tencent_news";
    public static String CLICK_TENCENT_TOPIC = "click_tencent_topic";
    public static String CLICK_TENCENT_UPDATE = "click_tencent_update";
    public static String CLICK_XIAOMI_GAME = "click_xiaomi_game";
    public static String CLICK_XIAOMI_NEWS = "click_xiaomi_news";
    public static String CLICK_XIAOMI_TOPIC = "click_xiaomi_topic";
    public static String CLICK_XIAOMI_UPDATE = "click_xiaomi_update";
    public static final String COLLECTION = "collection";
    public static final String COPY_GAME_GIFT_VERICODE = "copy_game_gift_vericode";
    public static String DISCOVERY_H5_GAME = "discovery_h5_game";
    public static String DOWNLOAD = "download";
    public static final String EMULATOR = "emulator";
    /**
     * Both ERR_ values are plain strings like the rest; nothing in this class ties them to a
     * condition that produces them.
     */
    public static String ERR_APPZERO = "err_appzero";
    public static String ERR_CHECKSUM_INCONSISTENT = "err_checksum_inconsistent";
    /**
     * The FILM_ group uses the _TAB and _BTN suffixes that also recur in the GAME_, HOME_, RES_
     * and GDETAIL_ groups, each with its own _DOWNLOAD_BTN and _MSG_BTN style entries.
     */
    public static String FILM_CLASSIC_TAB = "film_classic_tab";
    public static String FILM_DOWNLOAD_BTN = "film_download_btn";
    public static String FILM_HD_TAB = "film_hd_tab";
    public static String FILM_MSG_BTN = "film_msg_btn";
    public static String FILM_NEW_TAB = "film_new_tab";
    public static String FILM_RANK_TAB = "film_rank_tab";
    public static String FILM_SEARCH_BTN = "film_search_btn";
    /**
     * Single-word final values such as game, home, movie, resource, tool and topic are also
     * prefixes of longer keys like game_area and resource_cate. Matching keys by prefix instead of
     * by equality would not tell them apart.
     */
    public static final String GAME = "game";
    public static final String GAME_AREA = "game_area";
    /**
     * GAME_EMULATOR_ and GAME_GAME_ each carry _HOT, _NEW and _TAB variants, and GAME_GAME_ adds
     * _CLASS and _LABEL.
     */
    public static String GAME_DOWNLOAD_BTN = "game_download_btn";
    public static String GAME_EMULATOR_HOT = "game_emulator_hot";
    public static String GAME_EMULATOR_NEW = "game_emulator_new";
    public static String GAME_EMULATOR_TAB = "game_emulator_tab";
    public static String GAME_GAME_CLASS = "game_game_class";
    public static String GAME_GAME_HOT = "game_game_hot";
    public static String GAME_GAME_LABEL = "game_game_label";
    public static String GAME_GAME_NEW = "game_game_new";
    public static String GAME_GAME_TAB = "game_game_tab";
    public static String GAME_MSG_BTN = "game_msg_btn";
    public static final String GAME_RANKING = "game_ranking";
    public static final String GAME_SEARCH = "game_search";
    public static String GAME_SEARCH_BTN = "game_search_btn";
    public static String GAME_SUBJECT_DETAIL = "game_subject_detail";
    public static String GAME_SUBJECT_TAB = "game_subject_tab";
    /**
     * All seventeen GDETAIL_ fields are non-final. Four of them are GDETAIL_SHARE_ targets listed
     * beside GDETAIL_SHARE_BTN.
     */
    public static String GDETAIL_COMMENT_COMMIT = "gdetail_comment_commit";
    public static String GDETAIL_COMMENT_GAME = "gdetail_comment_game";
    public static String GDETAIL_COMMENT_OTHER = "gdetail_comment_other";
    public static String GDETAIL_COMMENT_TAB = "gdetail_comment_tab";
    public static String GDETAIL_DETAIL_ARROW = "gdetail_detail_arrow";
    public static String GDETAIL_DETAIL_PIC = "gdetail_detail_pic";
    public static String GDETAIL_DETAIL_TAB = "gdetail_detail_tab";
    public static String GDETAIL_DOWNLOAD_BTN = "gdetail_download_btn";
    public static String GDETAIL_FAVOR_BTN = "gdetail_favor_btn";
    public static String GDETAIL_GIFT_GET = "gdetail_gift_get";
    public static String GDETAIL_GIFT_TAB = "gdetail_gift_tab";
    public static String GDETAIL_RELATIVE_GAME = "gdetail_relative_game";
    public static String GDETAIL_SHARE_BTN = "gdetail_share_btn";
    public static String GDETAIL_SHARE_QQ = "gdetail_share_qq";
    public static String GDETAIL_SHARE_QZONE = "gdetail_share_qzone";
    public static String GDETAIL_SHARE_WX = "gdetail_share_wx";
    public static String GDETAIL_SHARE_WXQUAN = "gdetail_share_wxquan";
    /**
     * HOME is final, while every HOME_ field right after it is not.
     */
    public static final String HOME = "home";
    public static String HOME_BBS_TAB = "home_bbs_tab";
    public static String HOME_DISCOVER_TAB = "home_discover_tab";
    public static String HOME_DOWNLOAD_BTN = "home_download_btn";
    public static String HOME_FILM_BTN = "home_film_btn";
    public static String HOME_GAME_BTN = "home_game_btn";
    public static String HOME_MSG_BTN = "home_msg_btn";
    public static String HOME_RES_BTN = "home_res_btn";
    public static String HOME_RES_TAB = "home_res_tab";
    public static String HOME_SEARCH_BTN = "home_search_btn";
    public static String HOME_SPACE_TAB = "home_space_tab";
    public static String ISUSE_UPDATE = "isuse_update";
    public static final String ITEM_GAME_GIFT_LIST = "item_game_gift_list";
    public static final String ML_RECOMMEND = "ml_recommend";
    public static final String MOB = "mob";
    /**
     * The seven MODIFIER_ fields are all non-final and join their suffix to the prefix without
     * extra underscores, for example modifier_backtohome.
     */
    public static String MODIFIER_BACKTOHOME = "modifier_backtohome";
    public static String MODIFIER_CHANGEMODEL = "modifier_changemodel";
    public static String MODIFIER_DOWNLOADMANAGER = "modifier_downloadmanager";
    public static String MODIFIER_EXIT = "modifier_exit";
    public static String MODIFIER_FEEDBACK = "modifier_feedback";
    public static String MODIFIER_SCREENSHOTBROWSER = "modifier_screenshotbrowser";
    public static String MODIFIER_SCRIPTRECORD = "modifier_scriptrecord";
    public static final String MOVIE = "movie";
    public static final String OBTAIN_GAME_GIFT = "obtain_game_gift";
    /**
     * The twelve OPEN_ fields all have the shape open_<segment>_game, with each segment kept
     * exactly as it appears in the field name.
     */
    public static String OPEN_GBA_GAME = "open_gba_game";
    public static String OPEN_GBC_GAME = "open_gbc_game";
    public static String OPEN_JJI_GAME = "open_jji_game";
    public static String OPEN_MAME_GAME = "open_mame_game";
    public static String OPEN_N64_GAME = "open_n64_game";
    public static String OPEN_NDS_GAME = "open_nds_game";
    public static String OPEN_NES_GAME = "open_nes_game";
    public static String OPEN_NGP_GAME = "open_ngp_game";
    public static String OPEN_PSP_GAME = "open_psp_game";
    public static String OPEN_PS_GAME = "open_ps_game";
    public static String OPEN_SFC_GAME = "open_sfc_game";
    public static String OPEN_SMD_GAME = "open_smd_game";
    public static String PAY_PERFORM = "pay_perform";
    public static String PAY_RESULT = "pay_result";
    public static String PRAISE_STAT = "praise_stat";
    public static String PUSH_BAIDU_GAME = "push_baidu_game";
    public static String PUSH_BAIDU_NEWS = "push_baidu_news";
    public static String PUSH_BAIDU_TOPIC = "push_baidu_topic";
    public static String PUSH_BAIDU_UPDATE = "push_baidu_update";
    /**
     * The three PUSH_FAIL_ values sit inside the PUSH_ grid without belonging to it, ending in
     * DEVICE, INIT and USER instead of the grid suffixes.
     */
    public static String PUSH_FAIL_DEVICE = "push_fail_device";
    public static String PUSH_FAIL_INIT = "push_fail_init";
    public static String PUSH_FAIL_USER = "push_fail_user";
    public static String PUSH_HUAWEI_GAME = "push_huawei_game";
    public static String PUSH_HUAWEI_NEWS = "push_huawei_news";
    public static String PUSH_HUAWEI_TOPIC = "push_huawei_topic";
    public static String PUSH_HUAWEI_UPDATE = "push_huawei_update";
    public static String PUSH_TENCENT_GAME = "push_tencent_game";
    public static String PUSH_TENCENT_NEWS = "push_tencent_news";
    public static String PUSH_TENCENT_TOPIC = "push_tencent_topic";
    public static String PUSH_TENCENT_UPDATE = "push_tencent_update";
    public static String PUSH_XIAOMI_GAME = "push_xiaomi_game";
    public static String PUSH_XIAOMI_NEWS = "push_xiaomi_news";
    public static String PUSH_XIAOMI_TOPIC = "push_xiaomi_topic";
    public static String PUSH_XIAOMI_UPDATE = "push_xiaomi_update";
    public static final String READ_BBS_REGULATION = "read_bbs_regulation";
    public static String REBOOT_DOWNLOAD = "reboot_download";
    /**
     * The RECEIVE_ group crosses four content kinds (APK, FILE, PICTURE, VIDEO) with three endings
     * (FAIL_WHEN_CLIENT_CANCEL, FAIL_WHEN_SERVER_CANCEL, SUCC), giving twelve fields. TRANSFER_
     * below uses the same four kinds plus MAIN.
     */
    public static String RECEIVE_APK_FAIL_WHEN_CLIENT_CANCEL = "receive_apk_fail_when_client_cancel";
    public static String RECEIVE_APK_FAIL_WHEN_SERVER_CANCEL = "receive_apk_fail_when_server_cancel";
    public static String RECEIVE_APK_SUCC = "receive_apk_succ";
    public static String RECEIVE_FILE_FAIL_WHEN_CLIENT_CANCEL = "receive_file_fail_when_client_cancel";
    public static String RECEIVE_FILE_FAIL_WHEN_SERVER_CANCEL = "receive_file_fail_when_server_cancel";
    public static String RECEIVE_FILE_SUCC = "receive_file_succ";
    public static String RECEIVE_PICTURE_FAIL_WHEN_CLIENT_CANCEL = "receive_picture_fail_when_client_cancel";
    public static String RECEIVE_PICTURE_FAIL_WHEN_SERVER_CANCEL = "receive_picture_fail_when_server_cancel";
    public static String RECEIVE_PICTURE_SUCC = "receive_picture_succ";
    public static String RECEIVE_VIDEO_FAIL_WHEN_CLIENT_CANCEL = "receive_video_fail_when_client_cancel";
    public static String RECEIVE_VIDEO_FAIL_WHEN_SERVER_CANCEL = "receive_video_fail_when_server_cancel";
    public static String RECEIVE_VIDEO_SUCC = "receive_video_succ";
    public static final String RECOMMEND = "recommend";
    public static final String RELATIVE_APP = "relative_app";
    public static final String RELEVANT = "relevant";
    public static String REPORT_NETWORK_NODE_ERROR = "report_network_node_error";
    public static String REPORT_SERVER_DATA_ERROR = "report_server_data_error";
    public static String REQUEST_BBS_LIST_COUNT = "request_bbs_list_count";
    public static String REQUEST_RESOURCE_LIST_COUNT = "request_resource_list_count";
    public static String RES_DOWNLOAD_BTN = "res_download_btn";
    public static String RES_MSG_BTN = "res_msg_btn";
    public static String RES_RING_BELL = "res_ring_bell";
    public static String RES_RING_CALL = "res_ring_call";
    public static String RES_RING_LIB = "res_ring_lib";
    public static String RES_RING_SMS = "res_ring_sms";
    public static String RES_RING_TAB = "res_ring_tab";
    public static String RES_SEARCH_BTN = "res_search_btn";
    public static String RES_TOOL_HOT = "res_tool_hot";
    public static String RES_TOOL_NEW = "res_tool_new";
    public static String RES_TOOL_TAB = "res_tool_tab";
    public static final String RESOURCE = "resource";
    public static String RESOURCE_CATE = "resource_cate";
    public static String RESOURCE_FINE = "resource_fine";
    public static String RESOURCE_NEW = "resource_new";
    public static String RESOURCE_RANK = "resource_rank";
    public static String RESOURCE_TOPIC = "resource_topic";
    public static String ROOT_ERROR = "root_error";
    public static String ROOT_RUN = "root_run";
    public static String ROOT_START = "root_start";
    /**
     * From here through SCRIPT_PLAYBACK, the fields break the alphabetical order the rest of the
     * file mostly keeps. A name searched for alphabetically may sit in this run instead.
     */
    public static String QZONE_SET = "qzone_set";
    public static String QZONG_REC = "qzong_rec";
    public static String SCREEN_CAP = "screen_cap";
    public static String SCREEN_SHD = "screen_shd";
    public static String LOCATION_SET = "location_set";
    public static String TIME_SPEED = "time_speed";
    public static String SEARCH_VALUE = "search_value";
    public static String PLUGIN_BBATTACK = "plugin_bbattack";
    public static String PLUGIN_BBARTIFACT = "plugin_bbartifact";
    /**
     * The numbers in the APP_COMP_ names are repeated verbatim in their values; nothing in this
     * class assigns them a meaning.
     */
    public static String APP_COMP_2300 = "app_comp_2300";
    public static String APP_COMP_2304 = "app_comp_2304";
    public static String APP_COMP_2317 = "app_comp_2317";
    public static String SCRIPT_RECORD = "script_record";
    public static String SCRIPT_PLAYBACK = "script_playback";
    /**
     * The SEARCH_ fields differ in modifier: SEARCH, SEARCH_EMPTY and the three SEARCH_KEY_ fields
     * are final, SEARCH_RES and SEARCH_WORD are not. SEARCH_VALUE sits earlier, in the
     * out-of-order run.
     */
    public static final String SEARCH = "search";
    public static final String SEARCH_EMPTY = "search_empty";
    public static final String SEARCH_KEY_HAVE_DOWNLOAD = "search_key_have_download";
    public static final String SEARCH_KEY_NO_DOWNLOAD = "search_key_no_download";
    public static final String SEARCH_KEY_NO_MATCHING = "search_key_no_matching";
    public static String SEARCH_RES = "search_res";
    public static String SEARCH_WORD = "search_word";
    /**
     * These three values are Chinese text rather than snake_case keys. The source must therefore
     * be compiled with an encoding that can represent them, matching javac's -encoding setting; a
     * mismatched encoding can yield altered strings.
     */
    public static final String SECTION_LABEL_1 = "新鲜出炉";
    public static final String SECTION_LABEL_2 = "应用集";
    public static final String SECTION_LABEL_3 = "安利墙";
    /**
     * SHARE_NEWS_TO_ and SHARE_TOPIC_TO_ list the same four targets, and all eight are final,
     * while SHARE_STAT between them is not.
     */
    public static final String SHARE_NEWS_TO_QQ = "share_news_to_qq";
    public static final String SHARE_NEWS_TO_QQZONE = "share_news_to_qqzone";
    public static final String SHARE_NEWS_TO_WECHAT = "share_news_to_wechat";
    public static final String SHARE_NEWS_TO_WECHATMOMENT = "share_news_to_wechatmoment";
    public static String SHARE_STAT = "share_stat";
    public static final String SHARE_TOPIC_TO_QQ = "share_topic_to_qq";
    public static final String SHARE_TOPIC_TO_QQZONE = "share_topic_to_qqzone";
    public static final String SHARE_TOPIC_TO_WECHAT = "share_topic_to_wechat";
    public static final String SHARE_TOPIC_TO_WECHATMOMENT = "share_topic_to_wechatmoment";
    public static final String SHOW_BBS_REGULATION = "show_bbs_regulation";
    public static String SIGN_STAT = "sign_stat";
    public static final String SMART = "smart";
    public static final String SMART_DOWN = "smart_down";
    public static String TAG_CLICK = "tag_click";
    public static String TEST_OPEN_FOLLOWING = "test_open_following";
    public static final String TOOL = "tool";
    public static String TOOL_START = "tool_start";
    public static final String TOPIC = "topic";
    public static String TRANSFER_APK = "transfer_apk";
    public static String TRANSFER_FILE = "transfer_file";
    public static String TRANSFER_MAIN = "transfer_main";
    public static String TRANSFER_PICTURE = "transfer_picture";
    public static String TRANSFER_VIDEO = "transfer_video";
    public static String UPDATE_CENTER = "update_center";
    public static String UPDATE_SPACE_MODEL = "update_space_model";
    public static String USE_SPACE_STYLE = "use_space_style";
    public static final String VERSION_AUTO_UPDATE_IN_WIFI = "version_auto_update_in_wifi";
    public static final String VERSION_INSTALL_IN_WIFI = "version_install_in_wifi";
    public static final String VERSION_UPDATE_IN_DATA = "version_update_in_data";
    public static final String WIFI = "wifi";
    /**
     * Each of the three WISH_ kinds has a _BTN and a _SEND field, all non-final.
     */
    public static String WISH_CARTOON_BTN = "wish_cartoon_btn";
    public static String WISH_CARTOON_SEND = "wish_cartoon_send";
    public static String WISH_CRACK_BTN = "wish_crack_btn";
    public static String WISH_CRACK_SEND = "wish_crack_send";
    public static String WISH_FILM_BTN = "wish_film_btn";
    public static String WISH_FILM_SEND = "wish_film_send";
    /**
     * The only field whose name is lower case; its value equals its name.
     */
    public static String version = "version";
}
