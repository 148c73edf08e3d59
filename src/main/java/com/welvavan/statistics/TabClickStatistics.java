/*
 * Turns tab selections on the game page into click events sent through StatisticsManager. Each of
 * the two static methods takes the previous and current id for every tab dimension. It sends one
 * event for each dimension whose id changed and matches a known constant, so an emulator call
 * sends zero to two events and a game call zero to three. The integer constants are the ids
 * compared against; equal values recur across groups, so an id means something only relative to
 * the dimension it is passed for.
 */
package com.welvavan.statistics;

/**
 * tab click statistics
 */
public class TabClickStatistics {

   /**
    * Extra emulator category ids, checked in the last four branches of the emulator category chain
    * after the ids declared further down.
    */
   public static final int MD_CATEGORY = 100;
   public static final int N64_CATEGORY = 101;
   public static final int SFC_CATEGORY = 102;
   public static final int GBC_CATEGORY = 103;
    /**
     * emulator list tab
     */
    public static final int EMULATOR_LIST_LATEST = 1;
    public static final int EMULATOR_LIST_HOTTEST = 2;

    /**
     * game list tab
     */
    public static final int GAME_LIST_LATEST = 1;
    public static final int GAME_LIST_RANKING_HOT = 2;

    /**
     * game category tab
     */
    public static final int GAME_CATEGORY_ALL = 0;
    public static final int CATEGORY_ACTION_ADVENTURE = 18;
    public static final int CATEGORY_CASUAL_PUZZLE = 7;
    public static final int CATEGORY_ROLE_PLAY = 12;
    public static final int CATEGORY_JELLY_DEFENCE = 13;
    public static final int CATEGORY_SHOOTING_AERIAL = 49;
    public static final int CATEGORY_FIGHTING_ROLLBACK = 8;
    public static final int CATEGORY_SIMULATION_OPERATION = 6;
    public static final int CATEGORY_RACING = 11;
    public static final int CATEGORY_PARKOUR = 48;

    /**
     * game tag tab
     */
    public static final int TAG_ALL = 0;
    public static final int TAG_LARGE = 2;
    public static final int TAG_DIGEST = 3;
    public static final int TAG_BT = 11;
    public static final int TAG_TENCENT = 12;

    /**
     * Same value as GAME_LIST_LATEST and EMULATOR_LIST_LATEST; the report methods compare against
     * those list constants, not this one.
     */
    public static final int LIST_LATEST_ID = 1;
    /**
     * Checked between GAME_LIST_LATEST and GAME_LIST_RANKING_HOT in reportGameTabClick; the game
     * list ids therefore run 1 to 4 with no gap.
     */
    public static final int GAME_LIST_NEWEST = 4;

    /**
     * Same value as GAME_LIST_RANKING_HOT and EMULATOR_LIST_HOTTEST.
     */
    public static final int LIST_HOTTEST_ID = 2;

    public static final int RANKING_NEW = 3;

    /**
     * Emulator category ids are sparse, and 0 here is the same value as GAME_CATEGORY_ALL and
     * TAG_ALL.
     */
    public static final int EMULATOR_CATEGORY_HANDPICK = 0;
    public static final int EMULATOR_CATEGORY_DNS = 97;
    public static final int EMULATOR_CATEGORY_PSP = 69;
    public static final int EMULATOR_CATEGORY_GBA = 94;
    public static final int EMULATOR_CATEGORY_FC = 96;

    /**
     * report emulator tab click event
     */
    public static void reportEmulatorTabClick(int previousCategoryId, int categoryId, int previousListId,
                                              int listId) {
        // No event when the category is unchanged, including a first call whose previous id equals
        // the current one; an id matching no constant also sends nothing. For example, (0, 69, 1,
        // 1) sends only the psp category event.
        if (previousCategoryId != categoryId) {
            if (categoryId == EMULATOR_CATEGORY_HANDPICK) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_handpick");
            } else if (categoryId == EMULATOR_CATEGORY_DNS) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_dns");
            } else if (categoryId == EMULATOR_CATEGORY_PSP) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_psp");
            } else if (categoryId == EMULATOR_CATEGORY_GBA) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_gba");
            } else if (categoryId == EMULATOR_CATEGORY_FC) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_fc");
            } else if (categoryId == MD_CATEGORY) {
                    StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_md");
                } else if (categoryId == N64_CATEGORY) {
                    StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_n64");
                } else if (categoryId == SFC_CATEGORY) {
                    StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_sfc");
                } else if (categoryId == GBC_CATEGORY) {
                    StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_category_gbc");
                }
        }

        // Checked independently of the category, so changing both in one call sends two events.
        if (previousListId != listId) {
            if (listId == EMULATOR_LIST_LATEST) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_list_latest");
            } else if (listId == EMULATOR_LIST_HOTTEST) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_emulator_list_hottest");
            }
        }
    }

    /**
     * report game tab click event
     */
    public static void reportGameTabClick(int previousCategoryId, int categoryId, int previousTagId, int tagId,
                                          int previousListId, int listId) {
        // The three dimensions are checked independently: (0, 18, 0, 0, 1, 2) sends the action
        // adventure category event and the ranking hot list event, while the unchanged tag sends
        // none.
        if (previousCategoryId != categoryId) {
            if (categoryId == GAME_CATEGORY_ALL) {
                // Each string is passed to sendClickEvent as written, including its mixed
                // capitals, so editing one changes the event name sent.
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_all");
            } else if (categoryId == CATEGORY_ACTION_ADVENTURE) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_action_adventure");
            } else if (categoryId == CATEGORY_CASUAL_PUZZLE) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_casual_puzzle");
            } else if (categoryId == CATEGORY_ROLE_PLAY) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_role_play");
            } else if (categoryId == CATEGORY_JELLY_DEFENCE) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_Jelly_defence");
            } else if (categoryId == CATEGORY_SHOOTING_AERIAL) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_shooting_aerial_combat");
            } else if (categoryId == CATEGORY_FIGHTING_ROLLBACK) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_fighting_rollback");
            } else if (categoryId == CATEGORY_SIMULATION_OPERATION) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_simulation_operation");
            } else if (categoryId == CATEGORY_RACING) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_racing_competition");
            } else if (categoryId == CATEGORY_PARKOUR) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_category_parkour_emigrated");
            }
        }

        // Tag ids 0, 2, 3, 11 and 12 are recognised; any other changed tag id, such as 1, sends
        // nothing.
        if (previousTagId != tagId) {
            if (tagId == TAG_ALL) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_tag_all");
            } else if (tagId == TAG_LARGE) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_tag_large");
            } else if (tagId == TAG_DIGEST) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_tag_digest");
            } else if (tagId == TAG_TENCENT) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_tag_tencent");
            } else if (tagId == TAG_BT) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_tag_BT");
            }
        }

        // GAME_LIST_NEWEST (4) is tried before the ranking ids, though the order does not matter
        // because all four values differ.
        if (previousListId != listId) {
            if (listId == GAME_LIST_LATEST) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_list_latest");
            } else if (listId == GAME_LIST_NEWEST) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_list_newest");
            } else if (listId == GAME_LIST_RANKING_HOT) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_list_ranking_hot");
            } else if (listId == RANKING_NEW) {
                StatisticsManager.getInstance().sendClickEvent("click_game_page_tab_game_list_ranking_new");
            }
        }
    }
}
