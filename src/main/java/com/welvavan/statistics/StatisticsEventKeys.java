/*
 * Declares the event ids for statistics as public static final String constants, one per user
 * action, page entry or dialog outcome. The class holds only these constants: it has no methods
 * and no mutable state, so nothing here records or sends an event, and there is no call order to
 * keep. For most entries the value is the constant's name in lower case, for example
 * CLICK_APP_COMMENT_BACK holds "click_app_comment_back". Related actions are split into separate
 * ids that share a leading prefix, such as a submit id with its failed and success variants. Code
 * elsewhere uses these values as exact, case-sensitive keys.
 */
package com.welvavan.statistics;

/**
 * 事件id常量
 */
public class StatisticsEventKeys
{
    /**
     * Each field is public, static and final, and its initializer is a string literal, so it is a
     * compile-time constant. The compiler copies the literal into every class that reads it, so a
     * changed value only reaches callers that are recompiled.
     */
    public final static String ADS_UNLOCK_DOWN_LIMIT_SPEED_SHOW = "ads_unlock_down_limit_speed_show";
    /**
     * The value is the name lower-cased, which holds for most entries, but check the literal
     * before building an id from a name, because several values further down do not follow this
     * rule.
     */
    public final static String CLICK_APP_COMMENT_BACK = "click_app_comment_back";
    /**
     * This value is the leading prefix of the two values after it, so a startsWith test on
     * "click_app_comment_submit" would also count the failed and success events. Compare whole ids
     * with equals.
     */
    public final static String CLICK_APP_COMMENT_SUBMIT = "click_app_comment_submit";
    /**
     * Failure and success are separate ids, not one id with a result flag, so a report that wants
     * the number of attempts has to add the two together.
     */
    public final static String CLICK_APP_COMMENT_SUBMIT_FAILED = "click_app_comment_submit_failed";
    public final static String CLICK_APP_COMMENT_SUBMIT_SUCCESS = "click_app_comment_submit_success";
    /**
     * As compile-time constants these fields can serve as case labels in a switch over a String,
     * which a field that is not final or not set from a constant expression could not.
     */
    public final static String CLICK_APP_DETAIL_CANCEL_DOWNLOAD = "click_app_detail_cancel_download";
    /**
     * Continue, pause, download and cancel each get their own id here, so the state of the
     * download control picks which constant to send; the class itself does nothing to pick one.
     */
    public final static String CLICK_APP_DETAIL_CONTINUE = "click_app_detail_continue";
    /**
     * Like every value here this one is plain ASCII lower case with underscores, so it needs no
     * escaping when used as a map key or joined into a larger string.
     */
    public final static String CLICK_APP_DETAIL_DESC_ARROW = "click_app_detail_desc_arrow";
    /**
     * The suffixes continue, detail, download and pause also appear on search items, home page
     * items, emulator items, game items, special items and tool items, each with its own full id
     * per list.
     */
    public final static String CLICK_APP_DETAIL_DOWNLOAD = "click_app_detail_download";
    public final static String CLICK_APP_DETAIL_PAUSE = "click_app_detail_pause";
    /**
     * Distinct from CLICK_APP_DETAIL_DETAIL-style ids: the suffix reference_apps names its own
     * control, and no other constant here shares this exact value.
     */
    public final static String CLICK_APP_DETAIL_REFERENCE_APPS = "click_app_detail_reference_apps";
    public final static String CLICK_APP_DETAIL_SHARE = "click_app_detail_share";
    /**
     * "click_app_detail_tab_comment" (CLICK_APP_DETAIL_TAB_COMMENT further down) is a prefix of
     * this value and of the next two, so a prefix match on the tab id also catches sorting and
     * avatar clicks.
     */
    public final static String CLICK_APP_DETAIL_TAB_COMMENT_SORT_BY_DEFAULT = "click_app_detail_tab_comment_sort_by_default";
    /**
     * The two sort ids differ only in their last word, default versus newest; a switch on the
     * value must list both to count every sort change.
     */
    public final static String CLICK_APP_DETAIL_TAB_COMMENT_SORT_BY_NEWEST = "click_app_detail_tab_comment_sort_by_newest";
    public final static String CLICK_APP_DETAIL_TAB_COMMENT_USER_AVATAR = "click_app_detail_tab_comment_user_avatar";
    /**
     * Shares the click_app_detail_tab_ prefix with the comment and detail tab ids, so filtering on
     * that prefix mixes tab switches with this action.
     */
    public final static String CLICK_APP_DETAIL_TAB_START_COMMENT = "click_app_detail_tab_start_comment";
    /**
     * The four click_app_search_item_ ids share one prefix; the last word gives the action, in the
     * same set of four used by other lists here.
     */
    public final static String CLICK_APP_SEARCH_ITEM_CONTINUE = "click_app_search_item_continue";
    public final static String CLICK_APP_SEARCH_ITEM_DETAIL = "click_app_search_item_detail";
    public final static String CLICK_APP_SEARCH_ITEM_DOWNLOAD = "click_app_search_item_download";
    public final static String CLICK_APP_SEARCH_ITEM_PAUSE = "click_app_search_item_pause";
    /**
     * "click_app_search_key_" is shared with the key word ids below; this one ends in search, so
     * it is not a prefix of them and does not overlap with them under startsWith.
     */
    public final static String CLICK_APP_SEARCH_KEY_SEARCH = "click_app_search_key_search";
    /**
     * This value is a leading prefix of each value on the six lines after it, including the result
     * item ids, so count it with equals, not startsWith.
     */
    public final static String CLICK_APP_SEARCH_KEY_WORD = "click_app_search_key_word";
    public final static String CLICK_APP_SEARCH_KEY_WORD_CONTAINER = "click_app_search_key_word_container";
    /**
     * The word two lives only in the id text; nothing in this class holds or checks a word count.
     */
    public final static String CLICK_APP_SEARCH_KEY_WORD_LESS_THAN_TWO_TIP = "click_app_search_key_word_less_than_two_tip";
    /**
     * Result items have their own continue, download and pause ids on the next three lines, all
     * starting with this value.
     */
    public final static String CLICK_APP_SEARCH_KEY_WORD_RESULT_ITEM = "click_app_search_key_word_result_item";
    public final static String CLICK_APP_SEARCH_KEY_WORD_RESULT_ITEM_CONTINUE = "click_app_search_key_word_result_item_continue";
    public final static String CLICK_APP_SEARCH_KEY_WORD_RESULT_ITEM_DOWNLOAD = "click_app_search_key_word_result_item_download";
    public final static String CLICK_APP_SEARCH_KEY_WORD_RESULT_ITEM_PAUSE = "click_app_search_key_word_result_item_pause";
    /**
     * The no result recommend ids form a fifth list with the same item suffixes; the bare item id
     * here is a prefix of the three after it.
     */
    public final static String CLICK_APP_SEARCH_NO_RESULT_RECOMMEND_APP_ITEM = "click_app_search_no_result_recommend_app_item";
    public final static String CLICK_APP_SEARCH_NO_RESULT_RECOMMEND_APP_ITEM_CONTINUE = "click_app_search_no_result_recommend_app_item_continue";
    public final static String CLICK_APP_SEARCH_NO_RESULT_RECOMMEND_APP_ITEM_DOWNLOAD = "click_app_search_no_result_recommend_app_item_download";
    public final static String CLICK_APP_SEARCH_NO_RESULT_RECOMMEND_APP_ITEM_PAUSE = "click_app_search_no_result_recommend_app_item_pause";
    /**
     * The show result and show no result values are not prefixes of each other, since no_ comes
     * right after show_ in one and result_ in the other.
     */
    public final static String CLICK_APP_SEARCH_SHOW_NO_RESULT_PAGE = "click_app_search_show_no_result_page";
    public final static String CLICK_APP_SEARCH_SHOW_RESULT_PAGE = "click_app_search_show_result_page";
    /**
     * Ends the leading group of click_app_ ids; the account entry that follows sorts before
     * click_app_ but is placed after it, so the file is not in one alphabetical run and a
     * duplicate check must search the whole class.
     */
    public final static String CLICK_APP_SEARCH_SUBMIT = "click_app_search_submit";
    //账户安全入口点击量
    public final static String CLICK_ACCOUNT_AUDIT_ENTRANCE = "click_account_audit_entrance";
    /**
     * The sort order resumes here with click_ac values and then runs mostly alphabetically by
     * constant name down to the end of the class.
     */
    public final static String CLICK_ACQUIRE_VERIFICATION_CODE = "click_acquire_verification_code";
    public final static String CLICK_ACTION_LIST_ITEM = "click_action_list_item";
    /**
     * The add board page has back, follow item, item detail and unfollow item ids; follow and
     * unfollow are separate values, not one toggle.
     */
    public final static String CLICK_ADD_BOARD_PAGE_BACK = "click_add_board_page_back";
    public final static String CLICK_ADD_BOARD_PAGE_FOLLOW_ITEM = "click_add_board_page_follow_item";
    public final static String CLICK_ADD_BOARD_PAGE_ITEM_DETAIL = "click_add_board_page_item_detail";
    public final static String CLICK_ADD_BOARD_PAGE_UNFOLLOW_ITEM = "click_add_board_page_unfollow_item";
    /**
     * The two antivirus guide dialog ids record which button closed the dialog; the dialog being
     * shown has its own id, SHOW_ANTIVIRUS_GUIDE_DIALOG, at the end of the class.
     */
    public final static String CLICK_ANTIVIRUS_GUIDE_DIALOG_KNOWN_ALREADY = "click_antivirus_guide_dialog_known_already";
    public final static String CLICK_ANTIVIRUS_GUIDE_DIALOG_LEARN_ABOUT = "click_antivirus_guide_dialog_learn_about";
    /**
     * Favor and not favor are two ids, so the caller must know the new state to pick one; the same
     * pair exists for news detail and topic detail.
     */
    public final static String CLICK_APP_DETAIL_FAVOR = "click_app_detail_favor";
    public final static String CLICK_APP_DETAIL_NOT_FAVOR = "click_app_detail_not_favor";
    /**
     * The bare preview value is a prefix of the preview download value on the next line.
     */
    public final static String CLICK_APP_DETAIL_PICTURE_PREVIEW = "click_app_detail_picture_preview";
    public final static String CLICK_APP_DETAIL_PICTURE_PREVIEW_DOWNLOAD = "click_app_detail_picture_preview_download";
    /**
     * A prefix of the sort and avatar ids declared on earlier lines; the tab detail id that
     * follows is not a prefix of any other value here.
     */
    public final static String CLICK_APP_DETAIL_TAB_COMMENT = "click_app_detail_tab_comment";
    public final static String CLICK_APP_DETAIL_TAB_DETAIL = "click_app_detail_tab_detail";
    /**
     * The background preview ids cover back, save, the buy dialog buttons and opening the buy
     * dialog; each is its own value.
     */
    public final static String CLICK_BACKGROUND_PREVIEW_BACK = "click_background_preview_back";
    public final static String CLICK_BACKGROUND_PREVIEW_BUG_DIALOG_CANCEL = "click_background_preview_bug_dialog_cancel";
    /**
     * The confirm value is a prefix of the confirm hulu tip value on the next line, so a
     * startsWith test would merge the two.
     */
    public final static String CLICK_BACKGROUND_PREVIEW_BUG_DIALOG_CONFIRM = "click_background_preview_bug_dialog_confirm";
    public final static String CLICK_BACKGROUND_PREVIEW_BUG_DIALOG_CONFIRM_HULU_TIP = "click_background_preview_bug_dialog_confirm_hulu_tip";
    /**
     * Save and show buy dialog sit next to each other in the background preview set but share only
     * the click_background_preview_ prefix.
     */
    public final static String CLICK_BACKGROUND_PREVIEW_SAVE = "click_background_preview_save";
    public final static String CLICK_BACKGROUND_PREVIEW_SHOW_BUY_DIALOG = "click_background_preview_show_buy_dialog";
    /**
     * The four bbs ids each name a different control; FOLLOW_BBS_CLASS further down also starts
     * with "click_bbs_board_", which makes this value its near neighbour in sorted logs.
     */
    public final static String CLICK_BBS_BOARD_ITEM = "click_bbs_board_item";
    public final static String CLICK_BBS_MY_FOLLOWING_TOPIC = "click_bbs_my_following_topic";
    public final static String CLICK_BBS_NAVIGATION = "click_bbs_navigation";
    public final static String CLICK_BBS_RECOMMEND_TOPIC = "click_bbs_recommend_topic";
    /**
     * The been places edit page has only add and back ids, unlike the other edit pages here, which
     * pair back with save.
     */
    public final static String CLICK_BEEN_PLACES_EDIT_ADD = "click_been_places_edit_add";
    public final static String CLICK_BEEN_PLACES_EDIT_BACK = "click_been_places_edit_back";
    //绑定手机状态页面的下一步按钮点击量(绑定页面)
    public final static String CLICK_BIND_PHONE_BUTTON = "click_bind_phone_button";
    /**
     * Clear and topic item are the two browsing history ids; neither is a prefix of the other.
     */
    public final static String CLICK_BROWSING_HISTORY_CLEAR = "click_browsing_history_clear";
    public final static String CLICK_BROWSING_HISTORY_TOPIC_ITEM = "click_browsing_history_topic_item";
    /**
     * The three card game ids end in different words; the play action itself is
     * CLICK_PLAY_CARD_GAME, which sorts far from these.
     */
    public final static String CLICK_CARD_GAME_HOW_TO_GET_HULU = "click_card_game_how_to_get_hulu";
    public final static String CLICK_CARD_GAME_MY_RECORD = "click_card_game_my_record";
    public final static String CLICK_CARD_GAME_TODAY_RECORD = "click_card_game_today_record";
    /**
     * Back and save pairs also exist for hometown, nickname, school, signature and tags edit
     * pages; each page's values differ only in the page word.
     */
    public final static String CLICK_CAREER_EDIT_BACK = "click_career_edit_back";
    public final static String CLICK_CAREER_EDIT_SAVE = "click_career_edit_save";
    //更换绑定手机页面的下一步按钮点击量(更换绑定手机页面)
    public final static String CLICK_CHANGE_BIND_PHONE_BUTTON = "click_change_bind_phone_button";
    /**
     * The digest page has just this one item detail id.
     */
    public final static String CLICK_DIGEST_PAGE_NEWS_ITEM_DETAIL = "click_digest_page_news_item_detail";
    public final static String CLICK_DOWNLOAD_MANAGER_BEGIN_EXPLORE = "click_download_manager_begin_explore";
    /**
     * The game item ids use the words as they stand, afresh_download included; the id must be sent
     * exactly as spelled here.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_AFRESH_DOWNLOAD = "click_download_manager_game_item_afresh_download";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_DELETE = "click_download_manager_game_item_delete";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_DETAIL = "click_download_manager_game_item_detail";
    /**
     * Download, install, open, pause and update are separate ids for one game item, so the state
     * shown on its button chooses the constant.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_DOWNLOAD = "click_download_manager_game_item_download";
    /**
     * Ignore update is a separate value from update; the next entry starts
     * "click_download_manager_game_item_update" too, but this one does not, since ignore_ comes
     * first.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_IGNORE_UPDATE = "click_download_manager_game_item_ignore_update";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_INSTALL = "click_download_manager_game_item_install";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_OPEN = "click_download_manager_game_item_open";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_PAUSE = "click_download_manager_game_item_pause";
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_ITEM_UPDATE = "click_download_manager_game_item_update";
    /**
     * Update all is not an item id: "click_download_manager_game_update_all" does not start with
     * "click_download_manager_game_item_".
     */
    public final static String CLICK_DOWNLOAD_MANAGER_GAME_UPDATE_ALL = "click_download_manager_game_update_all";
    /**
     * This value is a prefix of the nine ring item action ids that follow, so only equals
     * separates a tap on the item from a tap on one of its actions.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM = "click_download_manager_ring_item";
    /**
     * The ring item actions alarm, call, cancel, contacts, download, favor, more, share and sms
     * repeat in the same order under the personal favor ring tab ids.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_ALARM = "click_download_manager_ring_item_alarm";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_CALL = "click_download_manager_ring_item_call";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_CANCEL = "click_download_manager_ring_item_cancel";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_CONTACTS = "click_download_manager_ring_item_contacts";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_DOWNLOAD = "click_download_manager_ring_item_download";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_FAVOR = "click_download_manager_ring_item_favor";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_MORE = "click_download_manager_ring_item_more";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_SHARE = "click_download_manager_ring_item_share";
    public final static String CLICK_DOWNLOAD_MANAGER_RING_ITEM_SMS = "click_download_manager_ring_item_sms";
    /**
     * The three download manager tab ids are game, ring and update; the tab ids do not start with
     * the item prefixes above.
     */
    public final static String CLICK_DOWNLOAD_MANAGER_TAB_GAME = "click_download_manager_tab_game";
    public final static String CLICK_DOWNLOAD_MANAGER_TAB_RING = "click_download_manager_tab_ring";
    public final static String CLICK_DOWNLOAD_MANAGER_TAB_UPDATE = "click_download_manager_tab_update";
    /**
     * Virtual game ids are spread over the class: this click, install to virtual app failed or
     * success, and open virtual game failed or success.
     */
    public final static String CLICK_DOWNLOAD_VIRTUAL_GAME = "click_download_virtual_game";
    public final static String CLICK_ENTER_LINK_PAGE = "click_enter_link_page";
    public final static String CLICK_EXCHANGE_CENTER_EXCHAGE_RECORD = "click_exchange_center_exchage_record";
    /**
     * The exchange center tabs are credit, hulu and rule, each with its own id.
     */
    public final static String CLICK_EXCHANGE_CENTER_TAB_CREDIT = "click_exchange_center_tab_credit";
    public final static String CLICK_EXCHANGE_CENTER_TAB_HULU = "click_exchange_center_tab_hulu";
    public final static String CLICK_EXCHANGE_CENTER_TAB_RULE = "click_exchange_center_tab_rule";
    /**
     * The two contact ids on the feedback center differ only in their last word.
     */
    public final static String CLICK_FEEDBACK_CENTER_CONTACT_PHONE = "click_feedback_center_contact_phone";
    public final static String CLICK_FEEDBACK_CENTER_CONTACT_QQ = "click_feedback_center_contact_qq";
    /**
     * A prefix of the three failed ids after it, each naming a missing input, so a broad failed
     * count is only right with startsWith if the bare failed id is not also sent for the same
     * attempt, which this class cannot show.
     */
    public final static String CLICK_FEEDBACK_CENTER_SUBMIT_FAILED = "click_feedback_center_submit_failed";
    public final static String CLICK_FEEDBACK_CENTER_SUBMIT_FAILED_NO_LEFT_CONTACT = "click_feedback_center_submit_failed_no_left_contact";
    public final static String CLICK_FEEDBACK_CENTER_SUBMIT_FAILED_NO_SELECT_PROBLEM = "click_feedback_center_submit_failed_no_select_problem";
    public final static String CLICK_FEEDBACK_CENTER_SUBMIT_FAILED_NO_WRITE_CONTENT = "click_feedback_center_submit_failed_no_write_content";
    /**
     * The feedback success value is not a prefix of any failed value; the two groups part after
     * "click_feedback_center_submit_".
     */
    public final static String CLICK_FEEDBACK_CENTER_SUBMIT_SUCCESS = "click_feedback_center_submit_success";
    /**
     * Find password has back, next step, not validate and validate now ids; CLICK_FORGET_PASSWORD
     * is a separate id that does not start with find_password.
     */
    public final static String CLICK_FIND_PASSWORD_BACK = "click_find_password_back";
    public final static String CLICK_FIND_PASSWORD_NEXT_STEP = "click_find_password_next_step";
    public final static String CLICK_FIND_PASSWORD_NOT_VALIDATE = "click_find_password_not_validate";
    public final static String CLICK_FIND_PASSWORD_VALIDATE_NOW = "click_find_password_validate_now";
    public final static String CLICK_FORGET_PASSWORD = "click_forget_password";
    /**
     * The only form menu id in this class.
     */
    public final static String CLICK_FORM_MENU_SUBMIT_SUCCESS = "click_form_menu_submit_success";
    /**
     * Every emulator id on the fifteen lines after this one starts with this value.
     */
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR = "click_game_page_tab_emulator";
    /**
     * The category ids end in short codes kept exactly as written; there are eight codes plus
     * handpick.
     */
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_DNS = "click_game_page_tab_emulator_category_dns";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_FC = "click_game_page_tab_emulator_category_fc";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_GBA = "click_game_page_tab_emulator_category_gba";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_GBC = "click_game_page_tab_emulator_category_gbc";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_HANDPICK = "click_game_page_tab_emulator_category_handpick";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_MD = "click_game_page_tab_emulator_category_md";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_N64 = "click_game_page_tab_emulator_category_n64";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_PSP = "click_game_page_tab_emulator_category_psp";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_CATEGORY_SFC = "click_game_page_tab_emulator_category_sfc";
    /**
     * Emulator items use the same continue, detail, download and pause suffixes as the other item
     * lists.
     */
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_ITEM_CONTINUE = "click_game_page_tab_emulator_item_continue";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_ITEM_DETAIL = "click_game_page_tab_emulator_item_detail";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_ITEM_DOWNLOAD = "click_game_page_tab_emulator_item_download";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_ITEM_PAUSE = "click_game_page_tab_emulator_item_pause";
    /**
     * Hottest and latest are the two emulator list orders; the tool tab has the same two words.
     */
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_LIST_HOTTEST = "click_game_page_tab_emulator_list_hottest";
    public final static String CLICK_GAME_PAGE_TAB_EMULATOR_LIST_LATEST = "click_game_page_tab_emulator_list_latest";
    /**
     * "click_game_page_tab_game" is a prefix of every game tab category, item, list and tag id
     * below, and it is also the start of none of the emulator or special ids.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME = "click_game_page_tab_game";
    /**
     * Category words are joined with underscores in the value, for example action_adventure, so a
     * split on underscore will not give one word per category.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_ACTION_ADVENTURE = "click_game_page_tab_game_category_action_adventure";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_ALL = "click_game_page_tab_game_category_all";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_CASUAL_PUZZLE = "click_game_page_tab_game_category_casual_puzzle";
    /**
     * The value keeps a capital J, while string comparison in Java is case sensitive, so a
     * lowercased copy of this id would not equal the constant.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_Jelly_defence = "click_game_page_tab_game_category_Jelly_defence";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_FIGHTING_ROLLBACK = "click_game_page_tab_game_category_fighting_rollback";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_PARKOUR_EMIGRATED = "click_game_page_tab_game_category_parkour_emigrated";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_RACING_COMPETITION = "click_game_page_tab_game_category_racing_competition";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_ROLE_PLAY = "click_game_page_tab_game_category_role_play";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_SHOOTING_AERIAL_COMBAT = "click_game_page_tab_game_category_shooting_aerial_combat";
    public final static String CLICK_GAME_PAGE_TAB_GAME_CATEGORY_SIMULATION_OPERATION = "click_game_page_tab_game_category_simulation_operation";
    public final static String CLICK_GAME_PAGE_TAB_GAME_ITEM_CONTINUE = "click_game_page_tab_game_item_continue";
    public final static String CLICK_GAME_PAGE_TAB_GAME_ITEM_DETAIL = "click_game_page_tab_game_item_detail";
    public final static String CLICK_GAME_PAGE_TAB_GAME_ITEM_DOWNLOAD = "click_game_page_tab_game_item_download";
    public final static String CLICK_GAME_PAGE_TAB_GAME_ITEM_PAUSE = "click_game_page_tab_game_item_pause";
    /**
     * Latest and newest are two separate list ids, next to the two ranking ids.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME_LIST_LATEST = "click_game_page_tab_game_list_latest";
    public final static String CLICK_GAME_PAGE_TAB_GAME_LIST_NEWEST = "click_game_page_tab_game_list_newest";
    public final static String CLICK_GAME_PAGE_TAB_GAME_LIST_RANKING_HOT = "click_game_page_tab_game_list_ranking_hot";
    public final static String CLICK_GAME_PAGE_TAB_GAME_LIST_RANKING_NEW = "click_game_page_tab_game_list_ranking_new";
    /**
     * The tag ids are all, BT, digest, large and tencent.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME_TAG_ALL = "click_game_page_tab_game_tag_all";
    /**
     * The tag part of this value is upper case, so it does not match the lower-case rule used by
     * most values.
     */
    public final static String CLICK_GAME_PAGE_TAB_GAME_TAG_BT = "click_game_page_tab_game_tag_BT";
    public final static String CLICK_GAME_PAGE_TAB_GAME_TAG_DIGEST = "click_game_page_tab_game_tag_digest";
    public final static String CLICK_GAME_PAGE_TAB_GAME_TAG_LARGE = "click_game_page_tab_game_tag_large";
    public final static String CLICK_GAME_PAGE_TAB_GAME_TAG_TENCENT = "click_game_page_tab_game_tag_tencent";
    /**
     * "click_game_page_tab_special" is a prefix of the five special ids after it; special item
     * detail is in turn a prefix of nothing else, but the special item game item ids share
     * "click_game_page_tab_special_item_".
     */
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL = "click_game_page_tab_special";
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL_ITEM_DETAIL = "click_game_page_tab_special_item_detail";
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL_ITEM_GAME_ITEM_CONTINUE = "click_game_page_tab_special_item_game_item_continue";
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL_ITEM_GAME_ITEM_DETAIL = "click_game_page_tab_special_item_game_item_detail";
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL_ITEM_GAME_ITEM_DOWNLOAD = "click_game_page_tab_special_item_game_item_download";
    public final static String CLICK_GAME_PAGE_TAB_SPECIAL_ITEM_GAME_ITEM_PAUSE = "click_game_page_tab_special_item_game_item_pause";
    /**
     * Gift exchange center has just this one id.
     */
    public final static String CLICK_GIFT_EXCHANGE_CENTER = "click_gift_exchange_center";
    /**
     * The profile button on the home bottom bar gets one of two ids, chosen by the login state.
     */
    public final static String CLICK_HOME_BOTTOM_BAR_PROFILE_LOGIN = "click_home_bottom_bar_profile_login";
    public final static String CLICK_HOME_BOTTOM_BAR_PROFILE_NOT_LOGIN = "click_home_bottom_bar_profile_not_login";
    /**
     * A separate value from HOME_GAME_BUTTON_CLICK further down; the two ids do not share a
     * prefix, so they are counted apart.
     */
    public final static String CLICK_HOME_GAME_TAB = "click_home_game_tab";
    /**
     * Home page app ids use continue, download, item detail and pause; only the detail id carries
     * the item_ word.
     */
    public final static String CLICK_HOME_PAGE_APP_CONTINUE = "click_home_page_app_continue";
    public final static String CLICK_HOME_PAGE_APP_DOWNLOAD = "click_home_page_app_download";
    public final static String CLICK_HOME_PAGE_APP_ITEM_DETAIL = "click_home_page_app_item_detail";
    public final static String CLICK_HOME_PAGE_APP_PAUSE = "click_home_page_app_pause";
    /**
     * The home page download manager click is separate from ENTER_DOWNLOAD_MANAGER_PAGE, which
     * counts entering the page.
     */
    public final static String CLICK_HOME_PAGE_DOWNLOAD_MANAGER = "click_home_page_download_manager";
    public final static String CLICK_HOME_PAGE_SEARCH = "click_home_page_search";
    /**
     * Separate from HOME_WISH_BUTTON_CLICK further down; the two values start differently.
     */
    public final static String CLICK_HOME_PAGE_WISH = "click_home_page_wish";
    public final static String CLICK_HOMETOWN_EDIT_BACK = "click_hometown_edit_back";
    public final static String CLICK_HOMETOWN_EDIT_SAVE = "click_hometown_edit_save";
    /**
     * Separate from ENTER_LOGIN_PAGE and from the two third-party login ids; each is its own
     * value.
     */
    public final static String CLICK_LOGIN_BUTTON = "click_login_button";
    /**
     * The options dialog ids cover cancel, check topic, reply and reward hulu; opening the dialog
     * is the show options dialog id below them.
     */
    public final static String CLICK_MESSAGE_CENTER_OPTIONS_CANCEL = "click_message_center_options_cancel";
    public final static String CLICK_MESSAGE_CENTER_OPTIONS_CHECK_TOPIC = "click_message_center_options_check_topic";
    public final static String CLICK_MESSAGE_CENTER_OPTIONS_REPLY = "click_message_center_options_reply";
    public final static String CLICK_MESSAGE_CENTER_OPTIONS_REWARD_HULU = "click_message_center_options_reward_hulu";
    public final static String CLICK_MESSAGE_CENTER_SHOW_OPTIONS_DIALOG = "click_message_center_show_options_dialog";
    /**
     * The message center tabs are system msg and user msg.
     */
    public final static String CLICK_MESSAGE_CENTER_TAB_SYSTEM_MSG = "click_message_center_tab_system_msg";
    public final static String CLICK_MESSAGE_CENTER_TAB_USER_MSG = "click_message_center_tab_user_msg";
    public final static String CLICK_MESSAGE_CENTER_USER_AVATAR = "click_message_center_user_avatar";
    /**
     * Night forbidden mode, notify, vibration and voice each have one id, with no on or off
     * variant declared here.
     */
    public final static String CLICK_MESSAGE_NIGHT_FORBIDDEN_MODE = "click_message_night_forbidden_mode";
    public final static String CLICK_MESSAGE_NOTIFY = "click_message_notify";
    public final static String CLICK_MESSAGE_VIBRATION = "click_message_vibration";
    public final static String CLICK_MESSAGE_VOICE = "click_message_voice";
    /**
     * The new board vote page has item and back ids, plus ENTER_NEW_BOARD_VOTE_PAGE for entering
     * it.
     */
    public final static String CLICK_NEW_BOARD_VOTE_ITEM = "click_new_board_vote_item";
    public final static String CLICK_NEW_BOARD_VOTE_PAGE_BACK = "click_new_board_vote_page_back";
    /**
     * News detail has favor, not favor, game continue, download and pause, save picture, send
     * comment failed and success, the save picture dialog and the user avatar.
     */
    public final static String CLICK_NEWS_DETAIL_FAVOR = "click_news_detail_favor";
    public final static String CLICK_NEWS_DETAIL_GAME_CONTINUE = "click_news_detail_game_continue";
    public final static String CLICK_NEWS_DETAIL_GAME_DOWNLOAD = "click_news_detail_game_download";
    public final static String CLICK_NEWS_DETAIL_GAME_PAUSE = "click_news_detail_game_pause";
    public final static String CLICK_NEWS_DETAIL_NOT_FAVOR = "click_news_detail_not_favor";
    /**
     * The save picture value is not a prefix of the show save picture dialog value, since show_
     * comes before save_ in that one.
     */
    public final static String CLICK_NEWS_DETAIL_SAVE_PICTURE = "click_news_detail_save_picture";
    /**
     * Comment send failure and success are two ids that part after
     * "click_news_detail_send_comment_".
     */
    public final static String CLICK_NEWS_DETAIL_SEND_COMMENT_FAILED = "click_news_detail_send_comment_failed";
    public final static String CLICK_NEWS_DETAIL_SEND_COMMENT_SUCCESS = "click_news_detail_send_comment_success";
    public final static String CLICK_NEWS_DETAIL_SHOW_SAVE_PICTURE_DIALOG = "click_news_detail_show_save_picture_dialog";
    public final static String CLICK_NEWS_DETAIL_USER_AVATAR = "click_news_detail_user_avatar";
    /**
     * The news page has one item detail id and four tab ids, cartoon, funny, game and television.
     */
    public final static String CLICK_NEWS_PAGE_ITEM_DETAIL = "click_news_page_item_detail";
    public final static String CLICK_NEWS_PAGE_TAB_CARTOON = "click_news_page_tab_cartoon";
    public final static String CLICK_NEWS_PAGE_TAB_FUNNY = "click_news_page_tab_funny";
    public final static String CLICK_NEWS_PAGE_TAB_GAME = "click_news_page_tab_game";
    public final static String CLICK_NEWS_PAGE_TAB_TELEVISION = "click_news_page_tab_television";
    public final static String CLICK_NICKNAME_EDIT_BACK = "click_nickname_edit_back";
    public final static String CLICK_NICKNAME_EDIT_SAVE = "click_nickname_edit_save";
    /**
     * The only nonage id in this class.
     */
    public final static String CLICK_NONAGE_USER_REAL_NAME = "click_nonage_user_real_name";
    /**
     * The banner variant is a separate value; "click_notify_guide_go_setting" is not its prefix,
     * since banner_ comes first.
     */
    public final static String CLICK_NOTIFY_GUIDE_BANNER_GO_SETTING = "click_notify_guide_banner_go_setting";
    public final static String CLICK_NOTIFY_GUIDE_GO_SETTING = "click_notify_guide_go_setting";
    public final static String CLICK_NOTIFY_GUIDE_LATER_TIP = "click_notify_guide_later_tip";
    /**
     * Browser and default are two separate open link ids.
     */
    public final static String CLICK_OPEN_LINK_BY_BROWSER = "click_open_link_by_browser";
    public final static String CLICK_OPEN_LINK_BY_DEFAULT = "click_open_link_by_default";
    /**
     * Each personal comment tab value is a prefix of the item value declared right after it.
     */
    public final static String CLICK_PERSONAL_COMMENT_TAB_GAME = "click_personal_comment_tab_game";
    public final static String CLICK_PERSONAL_COMMENT_TAB_GAME_ITEM = "click_personal_comment_tab_game_item";
    public final static String CLICK_PERSONAL_COMMENT_TAB_NEWS = "click_personal_comment_tab_news";
    public final static String CLICK_PERSONAL_COMMENT_TAB_NEWS_ITEM = "click_personal_comment_tab_news_item";
    public final static String CLICK_PERSONAL_COMMENT_TAB_TOPIC = "click_personal_comment_tab_topic";
    public final static String CLICK_PERSONAL_COMMENT_TAB_TOPIC_ITEM = "click_personal_comment_tab_topic_item";
    /**
     * Each personal favor tab value is a prefix of its item values; the ring tab adds nine item
     * action ids.
     */
    public final static String CLICK_PERSONAL_FAVOR_TAB_GAME = "click_personal_favor_tab_game";
    public final static String CLICK_PERSONAL_FAVOR_TAB_GAME_DOWNLOAD = "click_personal_favor_tab_game_download";
    public final static String CLICK_PERSONAL_FAVOR_TAB_GAME_ITEM = "click_personal_favor_tab_game_item";
    public final static String CLICK_PERSONAL_FAVOR_TAB_NEWS = "click_personal_favor_tab_news";
    public final static String CLICK_PERSONAL_FAVOR_TAB_NEWS_ITEM = "click_personal_favor_tab_news_item";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING = "click_personal_favor_tab_ring";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM = "click_personal_favor_tab_ring_item";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_ALARM = "click_personal_favor_tab_ring_item_alarm";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_CALL = "click_personal_favor_tab_ring_item_call";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_CANCEL = "click_personal_favor_tab_ring_item_cancel";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_CONTACTS = "click_personal_favor_tab_ring_item_contacts";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_DOWNLOAD = "click_personal_favor_tab_ring_item_download";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_FAVOR = "click_personal_favor_tab_ring_item_favor";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_MORE = "click_personal_favor_tab_ring_item_more";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_SHARE = "click_personal_favor_tab_ring_item_share";
    public final static String CLICK_PERSONAL_FAVOR_TAB_RING_ITEM_SMS = "click_personal_favor_tab_ring_item_sms";
    /**
     * The topic tab and its item close the personal favor set.
     */
    public final static String CLICK_PERSONAL_FAVOR_TAB_TOPIC = "click_personal_favor_tab_topic";
    public final static String CLICK_PERSONAL_FAVOR_TAB_TOPIC_ITEM = "click_personal_favor_tab_topic_item";
    /**
     * Personal topic item plus the passed and under audit tabs; the item id does not share the
     * tab_ part.
     */
    public final static String CLICK_PERSONAL_TOPIC_ITEM = "click_personal_topic_item";
    public final static String CLICK_PERSONAL_TOPIC_TAB_PASSED = "click_personal_topic_tab_passed";
    public final static String CLICK_PERSONAL_TOPIC_TAB_UNDER_AUDIT = "click_personal_topic_tab_under_audit";
    public final static String CLICK_PLAY_CARD_GAME = "click_play_card_game";
    /**
     * The profile background page has back, pick picture from album and take photo ids.
     */
    public final static String CLICK_PROFILE_BACKGROUND_BACK = "click_profile_background_back";
    public final static String CLICK_PROFILE_BACKGROUND_PICK_PICTURE_FROM_ALBUM = "click_profile_background_pick_picture_from_album";
    public final static String CLICK_PROFILE_BACKGROUND_TAKE_PHOTO = "click_profile_background_take_photo";
    /**
     * Profile detail ids each name one control on the profile detail page; follow and report also
     * have dialog ids.
     */
    public final static String CLICK_PROFILE_DETAIL_BACKGROUND = "click_profile_detail_background";
    public final static String CLICK_PROFILE_DETAIL_COMMENT = "click_profile_detail_comment";
    public final static String CLICK_PROFILE_DETAIL_EDIT_BUTTON = "click_profile_detail_edit_button";
    public final static String CLICK_PROFILE_DETAIL_FAVORITE = "click_profile_detail_favorite";
    /**
     * "click_profile_detail_follow" is a prefix of the follower, following and both follow dialog
     * values, so only equals isolates the follow click.
     */
    public final static String CLICK_PROFILE_DETAIL_FOLLOW = "click_profile_detail_follow";
    public final static String CLICK_PROFILE_DETAIL_FOLLOWER = "click_profile_detail_follower";
    /**
     * The dialog cancel value is a prefix of the cancel following value on the next line.
     */
    public final static String CLICK_PROFILE_DETAIL_FOLLOW_DIALOG_CANCEL = "click_profile_detail_follow_dialog_cancel";
    public final static String CLICK_PROFILE_DETAIL_FOLLOW_DIALOG_CANCEL_FOLLOWING = "click_profile_detail_follow_dialog_cancel_following";
    public final static String CLICK_PROFILE_DETAIL_FOLLOWING = "click_profile_detail_following";
    public final static String CLICK_PROFILE_DETAIL_GAME_COMMENT = "click_profile_detail_game_comment";
    public final static String CLICK_PROFILE_DETAIL_HULU = "click_profile_detail_hulu";
    public final static String CLICK_PROFILE_DETAIL_IDENTITY = "click_profile_detail_identity";
    public final static String CLICK_PROFILE_DETAIL_INTEGRAL = "click_profile_detail_integral";
    public final static String CLICK_PROFILE_DETAIL_LEVEL = "click_profile_detail_level";
    /**
     * The report value is a prefix of the two report dialog values after it.
     */
    public final static String CLICK_PROFILE_DETAIL_REPORT = "click_profile_detail_report";
    public final static String CLICK_PROFILE_DETAIL_REPORT_DIALOG_CANCEL = "click_profile_detail_report_dialog_cancel";
    public final static String CLICK_PROFILE_DETAIL_REPORT_DIALOG_CONFIRM = "click_profile_detail_report_dialog_confirm";
    public final static String CLICK_PROFILE_DETAIL_TOPIC = "click_profile_detail_topic";
    /**
     * Profile edit ids each name one field or button; nickname and quit have dialog variants.
     */
    public final static String CLICK_PROFILE_EDIT_BACK = "click_profile_edit_back";
    public final static String CLICK_PROFILE_EDIT_BEEN_PLACES = "click_profile_edit_been_places";
    public final static String CLICK_PROFILE_EDIT_BIRTHDAY = "click_profile_edit_birthday";
    public final static String CLICK_PROFILE_EDIT_CAREER = "click_profile_edit_career";
    public final static String CLICK_PROFILE_EDIT_GENDER = "click_profile_edit_gender";
    public final static String CLICK_PROFILE_EDIT_HOMTOWN = "click_profile_edit_homtown";
    public final static String CLICK_PROFILE_EDIT_NICKNAME = "click_profile_edit_nickname";
    /**
     * Modify and not modify are two nickname dialog ids; neither is a prefix of the other.
     */
    public final static String CLICK_PROFILE_EDIT_NICKNAME_DIALOG_MODIFY = "click_profile_edit_nickname_dialog_modify";
    public final static String CLICK_PROFILE_EDIT_NICKNAME_DIALOG_NOT_MODIFY = "click_profile_edit_nickname_dialog_not_modify";
    /**
     * Not save and save are the two quit dialog ids; the quit dialog save value differs from the
     * plain save id after it.
     */
    public final static String CLICK_PROFILE_EDIT_QUIT_DIALOG_NOT_SAVE = "click_profile_edit_quit_dialog_not_save";
    public final static String CLICK_PROFILE_EDIT_QUIT_DIALOG_SAVE = "click_profile_edit_quit_dialog_save";
    public final static String CLICK_PROFILE_EDIT_SAVE = "click_profile_edit_save";
    public final static String CLICK_PROFILE_EDIT_SCHOOL = "click_profile_edit_school";
    public final static String CLICK_PROFILE_EDIT_SIGNATURE = "click_profile_edit_signature";
    public final static String CLICK_PROFILE_EDIT_TAGS = "click_profile_edit_tags";
    /**
     * Profile fragment ids each name one entry on the profile fragment.
     */
    public final static String CLICK_PROFILE_FRAGMENT_AVATAR = "click_profile_fragment_avatar";
    public final static String CLICK_PROFILE_FRAGMENT_BROWSING_HISTORY = "click_profile_fragment_browsing_history";
    public final static String CLICK_PROFILE_FRAGMENT_COMMENT = "click_profile_fragment_comment";
    public final static String CLICK_PROFILE_FRAGMENT_DOWNLOAD_MANAGER = "click_profile_fragment_download_manager";
    public final static String CLICK_PROFILE_FRAGMENT_FAVORITE = "click_profile_fragment_favorite";
    public final static String CLICK_PROFILE_FRAGMENT_FOLLOWER = "click_profile_fragment_follower";
    public final static String CLICK_PROFILE_FRAGMENT_FOLLOWING = "click_profile_fragment_following";
    public final static String CLICK_PROFILE_FRAGMENT_GAME_MANAGER = "click_profile_fragment_game_manager";
    //个人中心的夜间模式点击量
    public final static String CLICK_PROFILE_FRAGMENT_NIGHT_MODE = "click_profile_fragment_night_mode";
    public final static String CLICK_PROFILE_FRAGMENT_SETTINGS = "click_profile_fragment_settings";
    public final static String CLICK_PROFILE_FRAGMENT_TOPIC = "click_profile_fragment_topic";
    public final static String CLICK_PROFILE_FRAGMENT_VIP = "click_profile_fragment_vip";
    /**
     * Publish topic ids cover category, content checks, emotion and emoji, image selection,
     * contacts, submit results and word filters.
     */
    public final static String CLICK_PUBLISH_TOPIC_CATEGORY = "click_publish_topic_category";
    /**
     * Content and title word not enough are separate ids, so a caller must pick by which field
     * failed.
     */
    public final static String CLICK_PUBLISH_TOPIC_CONTENT_WORD_NOT_ENOUGH = "click_publish_topic_content_word_not_enough";
    public final static String CLICK_PUBLISH_TOPIC_EMOTION = "click_publish_topic_emotion";
    /**
     * The image select ids are all, other album, submit, take photo and the take photo outcomes
     * cancel, no pick and pick up.
     */
    public final static String CLICK_PUBLISH_TOPIC_ENTER_IMAGE_SELECT_PAGE = "click_publish_topic_enter_image_select_page";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_ALL_MENU = "click_publish_topic_image_select_all_menu";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_OTHER_ALBUM = "click_publish_topic_image_select_other_album";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_SUBMIT = "click_publish_topic_image_select_submit";
    /**
     * "click_publish_topic_image_select_take_photo" is a prefix of the three values after it.
     */
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_TAKE_PHOTO = "click_publish_topic_image_select_take_photo";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_TAKE_PHOTO_CANCEL = "click_publish_topic_image_select_take_photo_cancel";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_TAKE_PHOTO_NO_PICK = "click_publish_topic_image_select_take_photo_no_pick";
    public final static String CLICK_PUBLISH_TOPIC_IMAGE_SELECT_TAKE_PHOTO_PICK_UP = "click_publish_topic_image_select_take_photo_pick_up";
    public final static String CLICK_PUBLISH_TOPIC_NOT_SELECT_TAG = "click_publish_topic_not_select_tag";
    public final static String CLICK_PUBLISH_TOPIC_SELECT_CATEGORY = "click_publish_topic_select_category";
    public final static String CLICK_PUBLISH_TOPIC_SELECT_CONTACT = "click_publish_topic_select_contact";
    public final static String CLICK_PUBLISH_TOPIC_SELECT_CONTACT_SUBMIT = "click_publish_topic_select_contact_submit";
    public final static String CLICK_PUBLISH_TOPIC_SELECT_EMOJI = "click_publish_topic_select_emoji";
    /**
     * Failed and success for publishing part after "click_publish_topic_submit_".
     */
    public final static String CLICK_PUBLISH_TOPIC_SUBMIT_FAILED = "click_publish_topic_submit_failed";
    public final static String CLICK_PUBLISH_TOPIC_SUBMIT_SUCCESS = "click_publish_topic_submit_success";
    public final static String CLICK_PUBLISH_TOPIC_TITLE_WORD_NOT_ENOUGH = "click_publish_topic_title_word_not_enough";
    /**
     * The filter word and key word triggers have reply topic counterparts under the reply submit
     * failed ids.
     */
    public final static String CLICK_PUBLISH_TOPIC_TRIGGER_FILTER_WORD = "click_publish_topic_trigger_filter_word";
    public final static String CLICK_PUBLISH_TOPIC_TRIGGER_KEY_WORD = "click_publish_topic_trigger_key_word";
    /**
     * Cancel and ok are the two associated dialog ids.
     */
    public final static String CLICK_QQ_ASSOCIATED_DIALOG_CANCEL = "click_qq_associated_dialog_cancel";
    public final static String CLICK_QQ_ASSOCIATED_DIALOG_OK = "click_qq_associated_dialog_ok";
    //QQ登录的点击量(登录页面)
    public final static String CLICK_QQ_LOGIN = "click_qq_login";
    /**
     * The only recommend gift game id in this class.
     */
    public final static String CLICK_RECOMMEND_GIFT_GAME_MOVE_ITEM = "click_recommend_gift_game_move_item";
    /**
     * Register ids cover avatar, back, birthday and gender modify, register immediately, new
     * account, previous step and submit.
     */
    public final static String CLICK_REGISTER_AVATAR = "click_register_avatar";
    public final static String CLICK_REGISTER_BACK = "click_register_back";
    public final static String CLICK_REGISTER_BIRTHDAY_MODIFY = "click_register_birthday_modify";
    public final static String CLICK_REGISTER_GENDER_MODIFY = "click_register_gender_modify";
    public final static String CLICK_REGISTER_IMMEDIATELY = "click_register_immediately";
    public final static String CLICK_REGISTER_NEW_ACCOUNT = "click_register_new_account";
    public final static String CLICK_REGISTER_PRE_STEP = "click_register_pre_step";
    public final static String CLICK_REGISTER_SUBMIT = "click_register_submit";
    /**
     * Reply topic ids mirror part of the publish topic set: emotion, emoji, image selection and
     * submit outcomes.
     */
    public final static String CLICK_REPLY_TOPIC_BACK = "click_reply_topic_back";
    public final static String CLICK_REPLY_TOPIC_EMOTION = "click_reply_topic_emotion";
    public final static String CLICK_REPLY_TOPIC_ENTER_SELECT_IMAGE = "click_reply_topic_enter_select_image";
    public final static String CLICK_REPLY_TOPIC_SELECT_EMOJI = "click_reply_topic_select_emoji";
    public final static String CLICK_REPLY_TOPIC_SELECT_IMAGE_FINISH = "click_reply_topic_select_image_finish";
    public final static String CLICK_REPLY_TOPIC_SELECT_IMAGE_TAKE_PHOTO = "click_reply_topic_select_image_take_photo";
    public final static String CLICK_REPLY_TOPIC_SELECT_IMAGE_TAKE_PHOTO_ALL_MENU = "click_reply_topic_select_image_take_photo_all_menu";
    public final static String CLICK_REPLY_TOPIC_SELECT_IMAGE_TAKE_PHOTO_OTHER_ALBUM = "click_reply_topic_select_image_take_photo_other_album";
    /**
     * A prefix of the three failed reasons after it, so a total of failures needs care with
     * startsWith.
     */
    public final static String CLICK_REPLY_TOPIC_SUBMIT_FAILED = "click_reply_topic_submit_failed";
    public final static String CLICK_REPLY_TOPIC_SUBMIT_FAILED_TRIGGER_FILTER_WORD = "click_reply_topic_submit_failed_trigger_filter_word";
    public final static String CLICK_REPLY_TOPIC_SUBMIT_FAILED_TRIGGER_KEY_WORD = "click_reply_topic_submit_failed_trigger_key_word";
    public final static String CLICK_REPLY_TOPIC_SUBMIT_FAILED_WORD_NOT_ENOUGH = "click_reply_topic_submit_failed_word_not_enough";
    public final static String CLICK_REPLY_TOPIC_SUBMIT_SUCCESS = "click_reply_topic_submit_success";
    /**
     * Previous step and save are the two reset password ids.
     */
    public final static String CLICK_RESET_PASSWORD_PRE_STEP = "click_reset_password_pre_step";
    public final static String CLICK_RESET_PASSWORD_SAVE = "click_reset_password_save";
    /**
     * The two resource game tab ids are mini game and single game.
     */
    public final static String CLICK_RESOURCE_GAME_MINI_GAME_TAB = "click_resource_game_mini_game_tab";
    public final static String CLICK_RESOURCE_GAME_SINGLE_GAME_TAB = "click_resource_game_single_game_tab";
    /**
     * Resource page tabs are ring and tool; the tool tab value is a prefix of the six tool ids
     * after it.
     */
    public final static String CLICK_RESOURCE_PAGE_TAB_RING = "click_resource_page_tab_ring";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL = "click_resource_page_tab_tool";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_ITEM_CONTINUE = "click_resource_page_tab_tool_item_continue";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_ITEM_DETAIL = "click_resource_page_tab_tool_item_detail";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_ITEM_DOWNLOAD = "click_resource_page_tab_tool_item_download";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_ITEM_PAUSE = "click_resource_page_tab_tool_item_pause";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_LIST_HOTTEST = "click_resource_page_tab_tool_list_hottest";
    public final static String CLICK_RESOURCE_PAGE_TAB_TOOL_LIST_LATEST = "click_resource_page_tab_tool_list_latest";
    public final static String CLICK_SCHOOL_EDIT_BACK = "click_school_edit_back";
    public final static String CLICK_SCHOOL_EDIT_SAVE = "click_school_edit_save";
    /**
     * Favorite search page ids are spread out: this click, ENTER_TOPIC_FAVORITE_SEARCH_PAGE,
     * ENTER_TOPIC_DETAIL_TOPIC_FAVORITE_SEARCH_PAGE and
     * SEARCH_EMPTY_RESULT_TOPIC_FAVORITE_SEARCH_PAGE.
     */
    public final static String CLICK_SEARCH_TOPIC_FAVORITE_SEARCH_PAGE = "click_search_topic_favorite_search_page";
    /**
     * Settings ids each name one settings entry; logout and clear caches are separate values.
     */
    public final static String CLICK_SETTINGS_ACCOUNT_SECURITY = "click_settings_account_security";
    public final static String CLICK_SETTINGS_CHECK_UPDATE = "click_settings_check_update";
    public final static String CLICK_SETTINGS_CLEAR_CACHES = "click_settings_clear_caches";
    public final static String CLICK_SETTINGS_CURRENT_PATH = "click_settings_current_path";
    public final static String CLICK_SETTINGS_DOWNLOAD_BY_BROWSER = "click_settings_download_by_browser";
    public final static String CLICK_SETTINGS_FEEDBACK = "click_settings_feedback";
    public final static String CLICK_SETTINGS_LOGOUT = "click_settings_logout";
    public final static String CLICK_SETTINGS_MESSAGE_MANAGER = "click_settings_message_manager";
    /**
     * The thumbnail setting entry is separate from the four option ids below, which start with
     * "click_show_picture_thumbnail_".
     */
    public final static String CLICK_SETTINGS_TOPIC_LIST_PICTURE_THUMBNAIL = "click_settings_topic_list_picture_thumbnail";
    /**
     * All network, cancel, close and only wifi are the four thumbnail choice ids.
     */
    public final static String CLICK_SHOW_PICTURE_THUMBNAIL_ALL_NETWORK = "click_show_picture_thumbnail_all_network";
    public final static String CLICK_SHOW_PICTURE_THUMBNAIL_CANCEL = "click_show_picture_thumbnail_cancel";
    public final static String CLICK_SHOW_PICTURE_THUMBNAIL_CLOSE = "click_show_picture_thumbnail_close";
    public final static String CLICK_SHOW_PICTURE_THUMBNAIL_ONLY_WIFI = "click_show_picture_thumbnail_only_wifi";
    public final static String CLICK_SIGNATURE_EDIT_BACK = "click_signature_edit_back";
    public final static String CLICK_SIGNATURE_EDIT_SAVE = "click_signature_edit_save";
    /**
     * Space recommend page has just this one id.
     */
    public final static String CLICK_SPACE_RECOMMEND_PAGE = "click_space_recommend_page";
    /**
     * Empty and have result are the two specific topic search outcomes;
     * SEARCH_EMPTY_RESULT_SPECIFIC_PAGE further down is a separate value.
     */
    public final static String CLICK_SPECIFIC_TOPIC_SEARCH_EMPTY_RESULT = "click_specific_topic_search_empty_result";
    public final static String CLICK_SPECIFIC_TOPIC_SEARCH_HAVE_RESULT = "click_specific_topic_search_have_result";
    public final static String CLICK_TAGS_EDIT_BACK = "click_tags_edit_back";
    public final static String CLICK_TAGS_EDIT_CUSTOMIZE = "click_tags_eidt_customize";
    public final static String CLICK_TAGS_EDIT_SAVE = "click_tags_edit_save";
    /**
     * The theme buy dialog has cancel, confirm and a confirm tip id, and SHOW_THEME_BUY_DIALOG
     * counts showing it.
     */
    public final static String CLICK_THEME_BUY_DIALOG_CANCEL = "click_theme_buy_dialog_cancel";
    /**
     * The confirm value is a prefix of the no enough hulu tip value on the next line.
     */
    public final static String CLICK_THEME_BUY_DIALOG_CONFIRM = "click_theme_buy_dialog_confirm";
    public final static String CLICK_THEME_BUY_DIALOG_CONFIRM_NO_ENOUGH_HULU_TIP = "click_theme_buy_dialog_confirm_no_enough_hulu_tip";
    /**
     * This click is separate from ENTER_THEME_DRESS_UP_PAGE; the two values do not match.
     */
    public final static String CLICK_THEME_DRESS_PAGE = "click_theme_dress_page";
    /**
     * Topic detail ids each name one control; options menu, report reasons, send hulu and turn
     * page form subsets.
     */
    public final static String CLICK_TOPIC_DETAIL_ALT_USER = "click_topic_detail_alt_user";
    public final static String CLICK_TOPIC_DETAIL_BACK = "click_topic_detail_back";
    public final static String CLICK_TOPIC_DETAIL_BBS_CLASS = "click_topic_detail_bbs_class";
    public final static String CLICK_TOPIC_DETAIL_BOTTOM_COMMENT = "click_topic_detail_bottom_comment";
    /**
     * Next page and previous page are separate ids on the bottom bar;
     * CLICK_TOPIC_DETAIL_BOTTOM_COMMENT shares their prefix.
     */
    public final static String CLICK_TOPIC_DETAIL_BOTTOM_NEXT_PAGE = "click_topic_detail_bottom_next_page";
    public final static String CLICK_TOPIC_DETAIL_BOTTOM_PRE_PAGE = "click_topic_detail_bottom_pre_page";
    public final static String CLICK_TOPIC_DETAIL_CUSTOM_REPORT = "click_topic_detail_custom_report";
    public final static String CLICK_TOPIC_DETAIL_FAVOR = "click_topic_detail_favor";
    public final static String CLICK_TOPIC_DETAIL_FLOOR_MOD = "click_topic_detail_floor_mod";
    public final static String CLICK_TOPIC_DETAIL_NOT_FAVOR = "click_topic_detail_not_favor";
    /**
     * The options menu ids are cancel, comment, copy, report, send hulu and share.
     */
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_CANCEL = "click_topic_detail_options_menu_cancel";
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_COMMENT = "click_topic_detail_options_menu_comment";
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_COPY = "click_topic_detail_options_menu_copy";
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_REPORT = "click_topic_detail_options_menu_report";
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_SEND_HULU = "click_topic_detail_options_menu_send_hulu";
    public final static String CLICK_TOPIC_DETAIL_OPTIONS_MENU_SHARE = "click_topic_detail_options_menu_share";
    /**
     * The preview value is a prefix of the preview save value on the next line.
     */
    public final static String CLICK_TOPIC_DETAIL_PICTURE_PREVIEW = "click_topic_detail_picture_preview";
    public final static String CLICK_TOPIC_DETAIL_PICTURE_PREVIEW_SAVE = "click_topic_detail_picture_preview_save";
    public final static String CLICK_TOPIC_DETAIL_PRAISE = "click_topic_detail_praise";
    /**
     * Four report reason ids, one per reason; the custom report id is separate.
     */
    public final static String CLICK_TOPIC_DETAIL_REPORT_IRRELEVANT_CONTENT = "click_topic_detail_report_irrelevant_content";
    public final static String CLICK_TOPIC_DETAIL_REPORT_PERSONAL_ATTACK = "click_topic_detail_report_personal_attack";
    public final static String CLICK_TOPIC_DETAIL_REPORT_PORN_MESSAGE = "click_topic_detail_report_porn_message";
    public final static String CLICK_TOPIC_DETAIL_REPORT_SPAM_ADVERTISEMENT = "click_topic_detail_report_spam_advertisement";
    /**
     * The send hulu ids end in the digits 1, 2 and 5; only those three are declared.
     */
    public final static String CLICK_TOPIC_DETAIL_SEND_HULU_1 = "click_topic_detail_send_hulu_1";
    public final static String CLICK_TOPIC_DETAIL_SEND_HULU_2 = "click_topic_detail_send_hulu_2";
    public final static String CLICK_TOPIC_DETAIL_SEND_HULU_5 = "click_topic_detail_send_hulu_5";
    /**
     * "click_topic_detail_turn_page" is a prefix of the customize, end and first values after it.
     */
    public final static String CLICK_TOPIC_DETAIL_TURN_PAGE = "click_topic_detail_turn_page";
    public final static String CLICK_TOPIC_DETAIL_TURN_PAGE_CUSTOMIZE = "click_topic_detail_turn_page_customize";
    public final static String CLICK_TOPIC_DETAIL_TURN_PAGE_END = "click_topic_detail_turn_page_end";
    public final static String CLICK_TOPIC_DETAIL_TURN_PAGE_FIRST = "click_topic_detail_turn_page_first";
    public final static String CLICK_TOPIC_DETAIL_USER_AVATAR = "click_topic_detail_user_avatar";
    /**
     * Topic list ids each name one control on the list page.
     */
    public final static String CLICK_TOPIC_LIST_BACK_TO_TOP = "click_topic_list_back_to_top";
    public final static String CLICK_TOPIC_LIST_COMMON_ITEM = "click_topic_list_common_item";
    public final static String CLICK_TOPIC_LIST_DAREN_CENTER = "click_topic_list_daren_center";
    /**
     * The three filter ids are comment time, digest and publish time.
     */
    public final static String CLICK_TOPIC_LIST_FILTER_COMMENT_TIME = "click_topic_list_filter_comment_time";
    public final static String CLICK_TOPIC_LIST_FILTER_DIGEST = "click_topic_list_filter_digest";
    public final static String CLICK_TOPIC_LIST_FILTER_PUBLISH_TIME = "click_topic_list_filter_publish_time";
    public final static String CLICK_TOPIC_LIST_FOLLOW_BOARD = "click_topic_list_follow_board";
    public final static String CLICK_TOPIC_LIST_NOTICE_ITEM = "click_topic_list_notice_item";
    public final static String CLICK_TOPIC_LIST_PUBLISH_TOPIC = "click_topic_list_publish_topic";
    public final static String CLICK_TOPIC_LIST_RULE_PAGE = "click_topic_list_rule_page";
    public final static String CLICK_TOPIC_LIST_SEARCH = "click_topic_list_search";
    public final static String CLICK_TOPIC_LIST_SIGN = "click_topic_list_sign";
    /**
     * The slide bar ids are button, move, night mode and search; slide category starts with
     * "click_topic_list_slide_" but not slide_bar.
     */
    public final static String CLICK_TOPIC_LIST_SLIDE_BAR_BUTTON = "click_topic_list_slide_bar_button";
    public final static String CLICK_TOPIC_LIST_SLIDE_BAR_MOVE = "click_topic_list_slide_bar_move";
    public final static String CLICK_TOPIC_LIST_SLIDE_BAR_NIGHT_MODE = "click_topic_list_slide_bar_night_mode";
    public final static String CLICK_TOPIC_LIST_SLIDE_BAR_SEARCH = "click_topic_list_slide_bar_search";
    public final static String CLICK_TOPIC_LIST_SLIDE_CATEGORY = "click_topic_list_slide_category";
    public final static String CLICK_TOPIC_LIST_STICKIED_ITEM = "click_topic_list_stickied_item";
    /**
     * Topic search ids cover no result, result item, submit, submit on the specific page, to fast
     * and word less tip.
     */
    public final static String CLICK_TOPIC_SEARCH_NO_RESULT = "click_topic_search_no_result";
    public final static String CLICK_TOPIC_SEARCH_RESULT_ITEM = "click_topic_search_result_item";
    /**
     * The submit value is a prefix of the submit specific page value on the next line.
     */
    public final static String CLICK_TOPIC_SEARCH_SUBMIT = "click_topic_search_submit";
    public final static String CLICK_TOPIC_SEARCH_SUBMIT_SPECIFIC_PAGE = "click_topic_search_submit_specific_page";
    public final static String CLICK_TOPIC_SEARCH_TO_FAST = "click_topic_search_to_fast";
    public final static String CLICK_TOPIC_SEARCH_WORD_LESS_TIP = "click_topic_search_word_less_tip";
    /**
     * Wish dialog ids cover cancel, three category choices and the edit step with cancel, picture
     * and submit.
     */
    public final static String CLICK_WISH_DIALOG_CANCEL = "click_wish_dialog_cancel";
    public final static String CLICK_WISH_DIALOG_CARTOON = "click_wish_dialog_cartoon";
    public final static String CLICK_WISH_DIALOG_CRACK = "click_wish_dialog_crack";
    /**
     * The three edit ids share "click_wish_dialog_edit_"; none of the category ids starts with it.
     */
    public final static String CLICK_WISH_DIALOG_EDIT_CANCEL = "click_wish_dialog_edit_cancel";
    public final static String CLICK_WISH_DIALOG_EDIT_PICTURE = "click_wish_dialog_edit_picture";
    public final static String CLICK_WISH_DIALOG_EDIT_SUBMIT = "click_wish_dialog_edit_submit";
    public final static String CLICK_WISH_DIALOG_MOVIE = "click_wish_dialog_movie";
    /**
     * This login value is a prefix of every binding register page id after it.
     */
    public final static String CLICK_XIAOMI_LOGIN = "click_xiaomi_login";
    public final static String CLICK_XIAOMI_LOGIN_BINDING_REGISTER_PAGE_BACK = "click_xiaomi_login_binding_register_page_back";
    public final static String CLICK_XIAOMI_LOGIN_BINDING_REGISTER_PAGE_BINDING_ACCOUNT = "click_xiaomi_login_binding_register_page_binding_account";
    public final static String CLICK_XIAOMI_LOGIN_BINDING_REGISTER_PAGE_GENERATE_ACCOUNT = "click_xiaomi_login_binding_register_page_generate_account";
    /**
     * Entering the binding register page is its own id, separate from the three button ids on that
     * page.
     */
    public final static String CLICK_XIAOMI_LOGIN_ENTER_BINDING_REGISTER_PAGE = "click_xiaomi_login_enter_binding_register_page";
    /**
     * The close and open lock screen ids use different words after "lock_screen_auto_", so code
     * pairing them must list both literals.
     */
    public final static String CLOSE_LOCK_SCREEN_AUTO_UPGRADE_TIP = "close_lock_screen_auto_upgrade_tip";
    /**
     * Close and open are the two delete apk ids.
     */
    public final static String DELETE_APK_CLOSE = "delete_apk_close";
    public final static String DELETE_APK_OPEN = "delete_apk_open";
    /**
     * The enter ids count page entries, not clicks; most values start with "enter_".
     */
    public final static String ENTER_ACTION_PAGE = "enter_action_page";
    public final static String ENTER_APP_DETAIL_PAGE = "enter_app_detail_page";
    public final static String ENTER_DISCOVER_PAGE = "enter_discover_page";
    public final static String ENTER_DOWNLOAD_MANAGER_PAGE = "enter_download_manager_page";
    public final static String ENTER_FLOOR_SELECTION_CATEGORY = "enter_floor_selection_category";
    public final static String ENTER_LOGIN_PAGE = "enter_login_page";
    //已经进入消息中心页面
    public final static String ENTER_MESSAGE_CENTER_BY_NOTIFICATION_AND_RED_TIP = "enter_message_center_by_notification_and_red_tip";
    public final static String ENTER_MESSAGE_CENTER_PAGE = "enter_message_center_page";
    public final static String ENTER_MESSAGE_CENTER_WITH_NO_NOTIFICATION_AND_RED_TIP = "enter_message_center_with_no_notification_and_red_tip";
    public final static String ENTER_NEW_BOARD_VOTE_PAGE = "enter_new_board_vote_page";
    public final static String ENTER_NEWS_COMMENT_PAGE = "enter_news_comment_page";
    public final static String ENTER_NEWS_DETAIL_PAGE = "enter_news_detail_page";
    public final static String ENTER_PICTURE_EDIT = "enter_picture_edit";
    public final static String ENTER_PROFILE_BACKGROUND_PREVIEW_PAGE = "enter_profile_background_preview_page";
    public final static String ENTER_PROFILE_DETAIL_PAGE = "enter_profile_detail_page";
    public final static String ENTER_REGISTER_VERIFY_PAGE = "enter_register_verify_page";
    /**
     * Not online and online are two resource label entry ids; the with cateid entry is a third,
     * separate value.
     */
    public final static String ENTER_RESOURCE_LABEL_NOT_ONLINE = "enter_resource_label_not_online";
    public final static String ENTER_RESOURCE_LABEL_ONLINE = "enter_resource_label_online";
    public final static String ENTER_RESOURCE_LABEL_WITH_CATEID = "enter_resource_label_with_cateid";
    /**
     * The specific topic search entry is separate from the topic search entry further down.
     */
    public final static String ENTER_SPECIFIC_TOPIC_SEARCH_PAGE = "enter_specific_topic_search_page";
    public final static String ENTER_THEME_DRESS_UP_PAGE = "enter_theme_dress_up_page";
    public final static String ENTER_TOPIC_DETAIL_IN_SPECIFIC_PAGE = "enter_topic_detail_in_specific_page";
    public final static String ENTER_TOPIC_DETAIL_TOPIC_FAVORITE_SEARCH_PAGE = "enter_topic_detail_topic_favorite_search_page";
    public final static String ENTER_TOPIC_FAVORITE_SEARCH_PAGE = "enter_topic_favorite_search_page";
    public final static String ENTER_TOPIC_SEARCH_PAGE = "enter_topic_search_page";
    /**
     * The two wish category entries differ by where they came from, resource search or topic
     * search.
     */
    public final static String ENTER_WISH_CATEGORY_FROM_RESOURCE_SEARCH = "enter_wish_category_from_resource_search";
    public final static String ENTER_WISH_CATEGORY_FROM_TOPIC_SEARCH = "enter_wish_category_from_topic_search";
    /**
     * The value is "click_bbs_board_add", not the constant name lowercased, so a search of the
     * logs by the name will not find this event.
     */
    public final static String FOLLOW_BBS_CLASS = "click_bbs_board_add";
    /**
     * The only game detail id in this class.
     */
    public final static String GAME_DETAIL_URGE_UPDATE = "game_detail_urge_update";
    /**
     * The home button ids end in button_click; the movie tab yes and no ids are a separate pair.
     */
    public final static String HOME_DIGEST_BUTTON_CLICK = "home_digest_button_click";
    public final static String HOME_GAME_BUTTON_CLICK = "home_game_button_click";
    public final static String HOME_MOVIE_BUTTON_CLICK = "home_movie_button_click";
    /**
     * No and yes are the two movie tab ids.
     */
    public final static String HOME_MOVIE_TAB_NO = "home_movie_tab_no";
    public final static String HOME_MOVIE_TAB_YES = "home_movie_tab_yes";
    //资源类按钮点击总个数
    public final static String HOME_RESOURCE_BUTTON_CLICK = "home_resource_button_click";
    /**
     * The root success open id is separate from the root tab click.
     */
    public final static String HOME_ROOT_SUCCESS_OPEN = "home_root_success_open";
    //首页root tab 点击量
    public final static String HOME_ROOT_TAB_CLICK = "home_root_tab_click";
    /**
     * Special, television and wish button ids close the home button set.
     */
    public final static String HOME_SPECIAL_BUTTON_CLICK = "home_special_button_click";
    //电视剧按钮的点击个数
    public final static String HOME_TELEVISION_BUTTON_CLICK = "home_television_button_click";
    //首页wish按钮点击量
    public final static String HOME_WISH_BUTTON_CLICK = "home_wish_button_click";
    /**
     * Failed and success are separate ids for installing to a virtual app, as for opening a
     * virtual game further down.
     */
    public final static String INSTALL_TO_VIRTUAL_APP_FAILED = "install_to_virtual_app_failed";
    public final static String INSTALL_TO_VIRTUAL_APP_SUCCESS = "install_to_virtual_app_success";
    public final static String OPEN_LOCK_SCREEN_AUTO_UPDATE = "open_lock_screen_auto_update";
    /**
     * Opening the notify guide dialog is separate from the three notify guide click ids.
     */
    public final static String OPEN_NOTIFY_GUIDE_DIALOG = "open_notify_guide_dialog";
    /**
     * Failed and success are the two open virtual game outcomes.
     */
    public final static String OPEN_VIRTUAL_GAME_FAILED = "open_virtual_game_failed";
    public final static String OPEN_VIRTUAL_GAME_SUCCESS = "open_virtual_game_success";
    /**
     * App edit and hybrid edit are two separate publish ids.
     */
    public final static String PUBLISH_APP_EDIT_TOPIC = "publish_app_edit_topic";
    public final static String PUBLISH_HYBRID_EDIT_TOPIC = "publish_hybrid_edit_topic";
    //资源页资源元页面
    public final static String RESOURCE_LABEL_CATEGORY_CHOICE = "resource_label_category_choice";
    //资源元过滤条件-重置
    public final static String RESOURCE_LABEL_FILTER_RESET = "resource_label_filter_reset";
    //资源元过滤条件-选择，选中的id
    public final static String RESOURCE_LABEL_SELECT_CATEGORY_ID = "resource_label_select_category_id";
    /**
     * The select order and select tag id values join the resource label select category id above
     * them, and all three start with "resource_label_select_".
     */
    public final static String RESOURCE_LABEL_SELECT_ORDER = "resource_label_select_order";
    public final static String RESOURCE_LABEL_SELECT_TAG_ID = "resource_label_select_tag_id";
    /**
     * Tag choice pairs with the category choice id declared earlier.
     */
    public final static String RESOURCE_LABEL_TAG_CHOICE = "resource_label_tag_choice";
    /**
     * The two search empty result ids name the page where the empty result happened.
     */
    public final static String SEARCH_EMPTY_RESULT_SPECIFIC_PAGE = "search_empty_result_specific_page";
    public final static String SEARCH_EMPTY_RESULT_TOPIC_FAVORITE_SEARCH_PAGE = "search_empty_result_topic_favorite_search_page";
    /**
     * Showing the antivirus guide dialog is separate from the two click ids that record how it was
     * closed.
     */
    public final static String SHOW_ANTIVIRUS_GUIDE_DIALOG = "show_antivirus_guide_dialog";
    /**
     * Showing the theme buy dialog is separate from its cancel, confirm and tip ids.
     */
    public final static String SHOW_THEME_BUY_DIALOG = "show_theme_buy_dialog";
}
