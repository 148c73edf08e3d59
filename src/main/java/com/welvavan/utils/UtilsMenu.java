package com.welvavan.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.GameDownUrl;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog.CommonMenuDialogAdapter;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.widget.dialog.DialogMenu;
import com.welvavan.widget.dialog.DialogMenuItem;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.textview.FilterCheckedTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's option menus: what each menu offers and the value each entry reports. Entries of the
 * index based menus (MENU_VALUE, APPEAL_VALUE, MENU_TOPIC_LIST) report their ordinal; those of the
 * valued ones report Value().
 */
public class UtilsMenu {

    /** Actions on topics and comments. */
    public enum MENU_VALUE {
        COMMENT("回复"),
        REPLY("回复"),
        SEND_HULU("送葫芦"),
        SHAREWIXIN("分享"),
        COPY_TEXT("复制文本"),
        EDITTOPIC("编辑"),
        MOVETOPIC("移动"),
        LOCK_TOPIC("锁定"),
        UNLOCK_TOPIC("解锁"),
        AUTHENTICATE_TOPIC("认证"),
        REMOVE_TOPIC("删除"),
        REMOVE_COMMENT("删除"),
        REPORT_TOPIC("举报"),
        REPORT_COMMENT("举报"),
        VIEW_TOPIC("查看话题"),
        VIEW_GAME("查看游戏"),
        VIEW_NEWS("查看资讯");

        private final String label;

        MENU_VALUE(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }
    }

    /** Reasons of a report; the value is the reason sent with it. */
    public enum COMPLAINT_VALUE {
        AD(0, "广告"),
        EROTIC(1, "色情"),
        INSULT(2, "人身攻击"),
        REACTIONARY(3, "反动"),
        IMAGE(4, "图片违规"),
        CUSTOM(5, "其他");

        private final int value;
        private final String label;

        COMPLAINT_VALUE(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int Value() {
            return value;
        }

        public String label() {
            return label;
        }
    }

    /** Reasons of an account appeal. */
    public enum APPEAL_VALUE {
        ACCOUNT_STOLEN("账号被盗"),
        PROMOTION_CHEAT("推广作弊"),
        PORNOGRAPHIC("色情"),
        ABOUT_BBS("论坛相关"),
        OTHER("其他");

        private final String label;

        APPEAL_VALUE(String label) {
            this.label = label;
        }
    }

    /** Orders of a topic list. */
    public enum MENU_TOPIC_LIST {
        FILTER_ACTIVE_TIME, FILTER_CREATE_TIME, FILTER_ESSENCE
    }

    /** Editors of a new topic. */
    public enum MENU_PUBLISH_TOPIC_LIST {
        NORMAL_EDIT(0, "发布新话题"),
        HYBRID_EDIT(1, "图文混编"),
        APP_EDIT(2, "发布资源");

        private final int value;
        private final String label;

        MENU_PUBLISH_TOPIC_LIST(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int Value() {
            return value;
        }
    }

    /** Actions of the more menu of a profile. */
    public enum MENU_PROFILE_DETAIL_MORE_ACTION {
        ADD_TO_BLACKLIST(0, "加入黑名单"),
        REMOVE_FROM_BLACKLIST(1, "移出黑名单"),
        REPORT(2, "举报");

        private final int value;
        private final String label;

        MENU_PROFILE_DETAIL_MORE_ACTION(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int Value() {
            return value;
        }
    }

    private static final int SELECTED_COLOR = Color.parseColor("#2ECC71");

    // ---- menus of MenuDialog

    private static MenuDialog.MenuItem2 item(MENU_VALUE value) {
        return new MenuDialog.MenuItem2(value.label(), value.ordinal(), 0);
    }

    private static MenuDialog menu(Context context, ArrayList<Object> items, MenuDialog.ItemClickListener listener) {
        return new MenuDialog(context, items, listener, ThemeUtils.getThemeStyle(), 1);
    }

    /**
     * Menu of a comment in a profile: copy, and by type view the topic (201, with delete for
     * one's own profile), the game (204, 208) or the news (205).
     */
    public static MenuDialog createMenuDialog(long userId, Context context, int type, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(item(MENU_VALUE.COPY_TEXT));
        if (type == 201) {
            items.add(item(MENU_VALUE.VIEW_TOPIC));
            if (userId == SessionManager.getInstance().getUserId()) {
                items.add(item(MENU_VALUE.REMOVE_COMMENT));
            }
        } else if (type == 204 || type == 208) {
            items.add(item(MENU_VALUE.VIEW_GAME));
        } else if (type == 205) {
            items.add(item(MENU_VALUE.VIEW_NEWS));
        }
        return menu(context, items, listener);
    }

    public static MenuDialog createMenu(long userId, Context context, int type, MenuDialog.ItemClickListener listener) {
        return createMenuDialog(userId, context, type, listener);
    }

    /** Menu of a game comment: reply and report. */
    public static MenuDialog createCommentMenu(Context context, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(item(MENU_VALUE.REPLY));
        items.add(item(MENU_VALUE.REPORT_COMMENT));
        return menu(context, items, listener);
    }

    /** Confirmation menu of the cache cleaning: entry 0 cleans. */
    public static MenuDialog createMenuDialog(Context context, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(new MenuDialog.MenuItem2("确定清理", 0, 0));
        return menu(context, items, listener);
    }

    /** Entry 0 saves the picture. */
    public static MenuDialog createSaveImageMenu(Context context, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(new MenuDialog.MenuItem2("保存图片", 0, 0));
        return menu(context, items, listener);
    }

    public static MenuDialog createProfileMoreMenu(Context context, boolean isBlack, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        MENU_PROFILE_DETAIL_MORE_ACTION black = isBlack ? MENU_PROFILE_DETAIL_MORE_ACTION.REMOVE_FROM_BLACKLIST
                : MENU_PROFILE_DETAIL_MORE_ACTION.ADD_TO_BLACKLIST;
        items.add(new MenuDialog.MenuItem2(black.label, black.Value(), 0));
        items.add(new MenuDialog.MenuItem2(MENU_PROFILE_DETAIL_MORE_ACTION.REPORT.label,
                MENU_PROFILE_DETAIL_MORE_ACTION.REPORT.Value(), 0));
        return menu(context, items, listener);
    }

    /** The reasons of an appeal, the selected one (an ordinal, -1 for none) marked. */
    public static MenuDialog createAppealMenu(Context context, MenuDialog.ItemClickListener listener, int selected) {
        ArrayList<Object> items = new ArrayList<>();
        for (APPEAL_VALUE value : APPEAL_VALUE.values()) {
            items.add(new MenuDialog.MenuItem2(value.label, value.ordinal(),
                    value.ordinal() == selected ? SELECTED_COLOR : 0));
        }
        return menu(context, items, listener);
    }

    /** The reasons of a report; withImage adds the image reason. */
    public static MenuDialog createComplaintMenu(Context context, boolean withImage, MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        for (COMPLAINT_VALUE value : complaintValues(withImage)) {
            items.add(new MenuDialog.MenuItem2(value.label(), value.Value(), 0));
        }
        return menu(context, items, listener);
    }

    /** The cloud download links of a resource, by their index in the list. */
    public static MenuDialog createCloudDownloadMenu(Context context, List<GameDownloadUrl> urls,
                                                     MenuDialog.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            items.add(new MenuDialog.MenuItem2(urls.get(i).name, i, 0));
        }
        return menu(context, items, listener);
    }

    // ---- menus of CommonMenuDialog

    private static CommonMenuDialogAdapter.MenuItem commonItem(MENU_VALUE value) {
        return new CommonMenuDialogAdapter.MenuItem(value.label(), value.ordinal(), 0);
    }

    private static CommonMenuDialog commonMenu(Context context, ArrayList<Object> items,
                                               CommonMenuDialogAdapter.ItemClickListener listener) {
        return new CommonMenuDialog(context, items, listener, ThemeUtils.getThemeStyle(), 1);
    }

    /** Reply to or report a comment. */
    public static CommonMenuDialog createCommentMenu(Context context, CommonMenuDialogAdapter.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(commonItem(MENU_VALUE.REPLY));
        items.add(commonItem(MENU_VALUE.REPORT_COMMENT));
        return commonMenu(context, items, listener);
    }

    public static CommonMenuDialog createComplaintMenu(Context context, boolean withImage,
                                                       CommonMenuDialogAdapter.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        for (COMPLAINT_VALUE value : complaintValues(withImage)) {
            items.add(new CommonMenuDialogAdapter.MenuItem(value.label(), value.Value(), 0));
        }
        return commonMenu(context, items, listener);
    }

    /**
     * Menu of a topic: gift, share, copy, report; its author edits it; a moderator of its
     * category moves, locks or unlocks, authenticates and deletes it. The special view replies
     * to the topic.
     */
    public static CommonMenuDialog createTopicMenu(Context context, TopicItem topic, boolean locked,
                                                   CommonMenuDialogAdapter.ItemClickListener listener,
                                                   View.OnClickListener replyListener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(commonItem(MENU_VALUE.SEND_HULU));
        items.add(commonItem(MENU_VALUE.SHAREWIXIN));
        items.add(commonItem(MENU_VALUE.COPY_TEXT));
        long userId = SessionManager.getInstance().getUserId();
        if (topic.getUserInfo() != null && topic.getUserInfo().getUserID() == userId) {
            items.add(commonItem(MENU_VALUE.EDITTOPIC));
        }
        if (isModerator(userId, topic)) {
            items.add(commonItem(MENU_VALUE.MOVETOPIC));
            items.add(commonItem(locked ? MENU_VALUE.UNLOCK_TOPIC : MENU_VALUE.LOCK_TOPIC));
            items.add(commonItem(MENU_VALUE.AUTHENTICATE_TOPIC));
            items.add(commonItem(MENU_VALUE.REMOVE_TOPIC));
        }
        items.add(commonItem(MENU_VALUE.REPORT_TOPIC));
        CommonMenuDialog dialog = commonMenu(context, items, listener);
        dialog.setSpecItem(MENU_VALUE.COMMENT.label(), ThemeUtils.getThemeStyle()
                ? R.color.common_menu_dialog_focus_text_color_night : R.color.common_menu_dialog_focus_text_color_day, replyListener);
        return dialog;
    }

    /**
     * Menu of a comment of a topic: reply, gift, copy, report; its author or a moderator deletes
     * it.
     */
    public static CommonMenuDialog createCommentMenu(Context context, TopicItem topic, CommentItem comment,
                                                     CommonMenuDialogAdapter.ItemClickListener listener) {
        ArrayList<Object> items = new ArrayList<>();
        items.add(commonItem(MENU_VALUE.REPLY));
        items.add(commonItem(MENU_VALUE.SEND_HULU));
        items.add(commonItem(MENU_VALUE.COPY_TEXT));
        long userId = SessionManager.getInstance().getUserId();
        boolean own = comment.getUserInfo() != null && comment.getUserInfo().getUserID() == userId;
        if (own || isModerator(userId, topic)) {
            items.add(commonItem(MENU_VALUE.REMOVE_COMMENT));
        }
        items.add(commonItem(MENU_VALUE.REPORT_COMMENT));
        return commonMenu(context, items, listener);
    }

    private static boolean isModerator(long userId, TopicItem topic) {
        if (topic.getCategory() == null) {
            return false;
        }
        List<UserBaseInfo> moderators = topic.getCategory().getModerator();
        return moderators != null && UtilsRole.isModerator(userId, moderators);
    }

    private static List<COMPLAINT_VALUE> complaintValues(boolean withImage) {
        List<COMPLAINT_VALUE> values = new ArrayList<>();
        for (COMPLAINT_VALUE value : COMPLAINT_VALUE.values()) {
            if (value != COMPLAINT_VALUE.IMAGE || withImage) {
                values.add(value);
            }
        }
        return values;
    }

    // ---- menus of the widget dialogs (the entry's tag is its value)

    private static com.welvavan.widget.dialog.MenuDialog widgetMenu(Context context, List<DialogMenuItem> items) {
        com.welvavan.widget.dialog.MenuDialog dialog = new com.welvavan.widget.dialog.MenuDialog(context, null);
        dialog.setItems(items);
        return dialog;
    }

    /** Copy the text (tag MENU_VALUE.COPY_TEXT). */
    public static com.welvavan.widget.dialog.MenuDialog createTextMenu(Context context) {
        List<DialogMenuItem> items = new ArrayList<>();
        items.add(new DialogMenuItem(MENU_VALUE.COPY_TEXT, MENU_VALUE.COPY_TEXT.label()));
        return widgetMenu(context, items);
    }

    public static com.welvavan.widget.dialog.MenuDialog createTopicMenu(Context context) {
        return createTextMenu(context);
    }

    public static com.welvavan.widget.dialog.MenuDialog createCommentMenu(Context context) {
        return createTextMenu(context);
    }

    /** Gender: tag 1 female, 2 male. */
    public static com.welvavan.widget.dialog.MenuDialog createGenderMenu(Context context) {
        List<DialogMenuItem> items = new ArrayList<>();
        items.add(new DialogMenuItem(1, "女"));
        items.add(new DialogMenuItem(2, "男"));
        return widgetMenu(context, items);
    }

    /** The download addresses of a game (tag: the url). */
    public static com.welvavan.widget.dialog.MenuDialog getDownloadMenu(Context context, List<GameDownUrl> urls) {
        List<DialogMenuItem> items = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            items.add(new DialogMenuItem(urls.get(i).getUrl(), "下载地址" + (i + 1)));
        }
        return widgetMenu(context, items);
    }

    /** The cloud links of a resource (tag: the url, title: the link's name). */
    public static DialogMenu createDownloadMenu(Context context, List<GameDownloadUrl> urls) {
        DialogMenu dialog = new DialogMenu(context, null);
        List<MenuItem> items = new ArrayList<>();
        for (GameDownloadUrl url : urls) {
            items.add(new MenuItem(url.url, url.name));
        }
        dialog.setMenuItems(items);
        return dialog;
    }

    // ---- filter entries

    public static List<FilterCheckedTextView.FilterItem> getTopicFilterItems(Context context) {
        List<FilterCheckedTextView.FilterItem> items = new ArrayList<>();
        items.add(new FilterCheckedTextView.FilterItem(MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal(),
                context.getString(R.string.filter_activetime)));
        items.add(new FilterCheckedTextView.FilterItem(MENU_TOPIC_LIST.FILTER_CREATE_TIME.ordinal(),
                context.getString(R.string.filter_createtime)));
        items.add(new FilterCheckedTextView.FilterItem(MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal(),
                context.getString(R.string.filter_essence)));
        return items;
    }

    public static List<FilterCheckedTextView.FilterItem> getTopicListFilterMenu(Context context) {
        return getTopicFilterItems(context);
    }

    /** The editors a user may publish with (rich and app editors by power). */
    public static List<FilterCheckedTextView.FilterItem> getPublishTopicMenuItems(boolean richPower, boolean appPower) {
        List<FilterCheckedTextView.FilterItem> items = new ArrayList<>();
        items.add(filterItem(MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT));
        if (richPower) {
            items.add(filterItem(MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT));
        }
        if (appPower) {
            items.add(filterItem(MENU_PUBLISH_TOPIC_LIST.APP_EDIT));
        }
        return items;
    }

    /** Plain or rich topic (values 0 and 1). */
    public static List<FilterCheckedTextView.FilterItem> getTopicModeMenu(Context context) {
        List<FilterCheckedTextView.FilterItem> items = new ArrayList<>();
        items.add(filterItem(MENU_PUBLISH_TOPIC_LIST.NORMAL_EDIT));
        items.add(filterItem(MENU_PUBLISH_TOPIC_LIST.HYBRID_EDIT));
        return items;
    }

    private static FilterCheckedTextView.FilterItem filterItem(MENU_PUBLISH_TOPIC_LIST value) {
        return new FilterCheckedTextView.FilterItem(value.Value(), value.label);
    }
}
