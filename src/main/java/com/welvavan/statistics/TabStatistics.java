/*
 * Turns changes in the game and emulator list filters into statistics events. Each report method
 * takes a previous and a current id per filter and compares each pair on its own. For every pair
 * that differs, it sends one event whose name is chosen from the new id, through the
 * StatisticsManager singleton. The int constants name the ids the branches test, but the branches
 * compare against bare numbers, so constants and branches must be edited together.
 */
package com.welvavan.statistics;

/**
 * Everything is static and no field is written, so each method's output depends only on its
 * arguments and calls can come in any order.
 */
public class TabStatistics {
    public static final int TAB_TYPE_GAME = 1;
    public static final int TAB_TYPE_EMULATOR = 2;
    /**
     * Categories, tags and orders are separate number spaces. 0 is GAME_CATE_ALL, GAME_TAG_ALL and
     * EMULATOR_CATE_HANDPICK, and 1 and 2 occur in both order sets, so an id has meaning only
     * together with its filter.
     */
    public static final int GAME_CATE_ALL = 0;
    public static final int GAME_CATE_ACTION_ADVENTURE = 18;
    public static final int GAME_CATE_CASUAL_PUZZLE = 7;
    public static final int GAME_CATE_ROLE_PLAY = 12;
    public static final int GAME_CATE_DEFENCE = 13;
    public static final int GAME_CATE_SHOOTING_AERIAL_COMBAT = 49;
    public static final int GAME_CATE_FIGHTING = 8;
    public static final int GAME_CATE_SIMULATION_OPERATION = 6;
    public static final int GAME_CATE_RACING_COMPETITION = 11;
    public static final int GAME_CATE_PARKOUR = 48;
    public static final int GAME_TAG_ALL = 0;
    public static final int GAME_TAG_LARGE = 2;
    public static final int GAME_TAG_DIGEST = 3;
    public static final int GAME_TAG_BT = 11;
    public static final int GAME_TAG_TENCENT = 12;
    /**
     * Order ids are not in list order: GAME_ORDER_NEWEST is 4, after the two ranking ids 2 and 3.
     */
    public static final int GAME_ORDER_LATEST = 1;
    public static final int GAME_ORDER_NEWEST = 4;
    public static final int GAME_ORDER_RANKING_HOT = 2;
    public static final int GAME_ORDER_RANKING_NEW = 3;
    public static final int EMULATOR_CATE_HANDPICK = 0;
    public static final int EMULATOR_CATE_NDS = 97;
    public static final int EMULATOR_CATE_PSP = 69;
    public static final int EMULATOR_CATE_GBA = 94;
    public static final int EMULATOR_CATE_FC = 96;
    public static final int EMULATOR_CATE_MD = 100;
    public static final int EMULATOR_CATE_N64 = 101;
    public static final int EMULATOR_CATE_SFC = 102;
    public static final int EMULATOR_CATE_GBC = 103;
    public static final int EMULATOR_ORDER_LATEST = 1;
    public static final int EMULATOR_ORDER_HOTTEST = 2;

    /** Logs a click event for each game tab filter whose value changed. */
    public static void reportGameTabChange(int preCateId, int cateId, int preTagId, int tagId, int preOrderId, int orderId) {
        // The three blocks run independently, so one call sends zero to three events. For example,
        // going from (cate 0, tag 0, order 1) to (cate 18, tag 0, order 2) skips the tag block and
        // sends the action-adventure category event, then the ranking-hot order event.
        if (preCateId != cateId) {
            // A changed id that matches no branch, such as category 5, sends nothing for this
            // filter and raises no error. The event names are literals, not StatEventNames fields,
            // and are sent exactly as written, capital letters included.
            if (cateId == 0) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_all");
            } else if (cateId == 18) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_action_adventure");
            } else if (cateId == 7) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_casual_puzzle");
            } else if (cateId == 12) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_role_play");
            } else if (cateId == 13) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_Jelly_defence");
            } else if (cateId == 49) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_shooting_aerial_combat");
            } else if (cateId == 8) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_fighting_rollback");
            } else if (cateId == 6) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_simulation_operation");
            } else if (cateId == 11) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_racing_competition");
            } else if (cateId == 48) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_category_parkour_emigrated");
            }
        }
        // Only tag ids 0, 2, 3, 11 and 12 produce an event.
        if (preTagId != tagId) {
            if (tagId == 0) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_tag_all");
            } else if (tagId == 2) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_tag_large");
            } else if (tagId == 3) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_tag_digest");
            } else if (tagId == 11) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_tag_BT");
            } else if (tagId == 12) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_tag_tencent");
            }
        }
        // Only order ids 1 to 4 produce an event; the branch for 4 comes second.
        if (preOrderId != orderId) {
            if (orderId == 1) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_list_latest");
            } else if (orderId == 4) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_list_newest");
            } else if (orderId == 2) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_list_ranking_hot");
            } else if (orderId == 3) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_game_list_ranking_new");
            }
        }
    }

    /** Logs a click event for each emulator tab filter whose value changed. */
    public static void reportEmulatorTabChange(int preCateId, int cateId, int preOrderId, int orderId) {
        // Two independent blocks, so up to two events per call. For example, category 0 to 97 with
        // order 1 to 1 sends only the category event for 97.
        if (preCateId != cateId) {
            if (cateId == 0) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_handpick");
            } else if (cateId == 97) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_dns");
            } else if (cateId == 69) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_psp");
            } else if (cateId == 94) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_gba");
            } else if (cateId == 96) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_fc");
            } else if (cateId == 100) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_md");
            } else if (cateId == 101) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_n64");
            } else if (cateId == 102) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_sfc");
            } else if (cateId == 103) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_category_gbc");
            }
        }
        // Only 1 and 2 produce an event here, so order ids 3 and 4, which the game method accepts,
        // send nothing for emulators.
        if (preOrderId != orderId) {
            if (orderId == 1) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_list_latest");
            } else if (orderId == 2) {
                StatisticsManager.getInstance().sendEvent("click_game_page_tab_emulator_list_hottest");
            }
        }
    }
}
