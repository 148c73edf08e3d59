package com.welvavan.bbs;

/**
 * Names for resource ids used by the bbs screens; each constant is the generated R value of the same name.
 */
public final class BbsResources {
    public static final class ColorRes {
        public static final int bg_recorder_tips_cancel = R.color.bg_recorder_tips_cancel;
        public static final int black = R.color.black;
        public static final int green2 = R.color.green2;
        public static final int red2 = R.color.red2;
        public static final int translucent_black_2 = R.color.translucent_black_2;
        public static final int white = R.color.white;
    }

    public static final class DrawableRes {
        public static final int bg_video_recroder_progressbar = R.drawable.bg_video_recroder_progressbar;
        public static final int bg_video_recroder_progressbar_red = R.drawable.bg_video_recroder_progressbar_red;
        public static final int flash_off = R.drawable.flash_off;
        public static final int flash_on = R.drawable.flash_on;
        public static final int icon_back_x = R.drawable.icon_back_x;
    }

    public static final class IdRes {
        public static final int action_tips = R.id.action_tips;
        public static final int camera_preview = R.id.camera_preview;
        public static final int flash_btn = R.id.flash_btn;
        public static final int header_title = R.id.header_title;
        public static final int limited_progress = R.id.limited_progress;
        public static final int local_video = R.id.local_video;
        public static final int param_btn = R.id.param_btn;
        public static final int past_time = R.id.past_time;
        public static final int switch_btn = R.id.switch_btn;
        public static final int sys_header_back = R.id.sys_header_back;
        public static final int title_bar = R.id.title_bar;
        public static final int video_progress = R.id.video_progress;
        public static final int video_touch_btn = R.id.video_touch_btn;
    }

    public static final class LayoutRes {
        public static final int activity_recorde_video = R.layout.activity_recorde_video;
        public static final int layout_title_left_icon_and_text = R.layout.layout_title_left_icon_and_text;
        public static final int layout_video_record_title_right = R.layout.layout_video_record_title_right;
    }

    public static final class StringRes {
        public static final int move_out_cancel_recording = R.string.move_out_cancel_recording;
        public static final int move_up_cancel_recording = R.string.move_up_cancel_recording;
        public static final int move_up_complete_recording = R.string.move_up_complete_recording;
    }

    public static final class attr {
        public static final int backgroundButtonSolidGreen = R.attr.backgroundButtonSolidGreen;
        public static final int backgroundDefault = R.attr.backgroundDefault;
        public static final int backgroundTitleBar = R.attr.backgroundTitleBar;
        public static final int backgroundTitleBarButton = R.attr.backgroundTitleBarButton;
        public static final int drawableArrowRight = R.attr.drawableArrowRight;
        public static final int drawableCommentCount = R.attr.drawableCommentCount;
        public static final int drawableTitleLogo = R.attr.drawableTitleLogo;
        public static final int drawableTitleMsg = R.attr.drawableTitleMsg;
        public static final int drawableViewCount = R.attr.drawableViewCount;
        public static final int listSelector = R.attr.listSelector;
        public static final int resourceNewToolDynamicTextTitle = R.attr.resourceNewToolDynamicTextTitle;
        public static final int resourceNewToolItemArrow = R.attr.resourceNewToolItemArrow;
        public static final int resourceNewToolTip = R.attr.resourceNewToolTip;
        public static final int splitColor = R.attr.splitColor;
        public static final int splitColorDim = R.attr.splitColorDim;
        public static final int splitColorDim3 = R.attr.splitColorDim3;
        public static final int splitColorDimNew = R.attr.splitColorDimNew;
        public static final int textColorPrimaryNew = R.attr.textColorPrimaryNew;
        public static final int textColorSecondaryNew = R.attr.textColorSecondaryNew;
        public static final int textColorTertiaryNew = R.attr.textColorTertiaryNew;
        public static final int textColorTitleBarWhite = R.attr.textColorTitleBarWhite;
        public static final int topicListDescNormalColor = R.attr.topicListDescNormalColor;
        public static final int topicListHitNormalColor = R.attr.topicListHitNormalColor;
        public static final int topicListTitleNormalColor = R.attr.topicListTitleNormalColor;
        public static final int valBrightness = R.attr.valBrightness;
    }

    public static final class color {
        public static final int act_person_gray = R.color.act_person_gray;
        public static final int background_normal = R.color.background_normal;
        public static final int transparent = R.color.transparent;
    }

    public static final class dimen {
        public static final int common_menu_dialog_divide_line_height = R.dimen.common_menu_dialog_divide_line_height;
    }

    public static final class drawable {
        public static final int bglistitem_selector_topic = R.drawable.bglistitem_selector_topic;
        public static final int err_holder_night_normal = R.drawable.err_holder_night_normal;
        public static final int err_holder_normal = R.drawable.err_holder_normal;
        public static final int header_icon = R.drawable.header_icon;
        public static final int ic_header_refresh = R.drawable.ic_header_refresh;
        public static final int ic_menu = R.drawable.ic_menu;
        public static final int ic_message = R.drawable.ic_message;
        public static final int icon_three_floor_splash_logo = R.drawable.icon_three_floor_splash_logo;
        public static final int icon_transfer_inner_storage = R.drawable.icon_transfer_inner_storage;
        public static final int icon_transfer_sdcard = R.drawable.icon_transfer_sdcard;
        public static final int img_app_start = R.drawable.img_app_start;
        public static final int place_holder_night_normal = R.drawable.place_holder_night_normal;
        public static final int place_holder_normal = R.drawable.place_holder_normal;
        public static final int sl_title_bar_button = R.drawable.sl_title_bar_button;
    }

    public static final class id {
        public static final int app_layout = R.id.app_layout;
        public static final int app_recommend = R.id.app_recommend;
        public static final int bt_filechooser_back = R.id.bt_filechooser_back;
        public static final int bt_filechooser_flush = R.id.bt_filechooser_flush;
        public static final int bt_filechooser_home = R.id.bt_filechooser_home;
        public static final int btnGoRes = R.id.btnGoRes;
        public static final int btn_subscribe = R.id.btn_subscribe;
        public static final int column_author = R.id.column_author;
        public static final int column_cate = R.id.column_cate;
        public static final int column_desc = R.id.column_desc;
        public static final int column_language = R.id.column_language;
        public static final int column_version = R.id.column_version;
        public static final int comment_counts = R.id.comment_counts;
        public static final int comment_num = R.id.comment_num;
        public static final int comment_num_w = R.id.comment_num_w;
        public static final int compress_package_count_tv = R.id.compress_package_count_tv;
        public static final int content_container = R.id.content_container;
        public static final int content_discovery = R.id.content_discovery;
        public static final int count_down = R.id.count_down;
        public static final int document_count_tv = R.id.document_count_tv;
        public static final int ebook_count_tv = R.id.ebook_count_tv;
        public static final int edit_account = R.id.edit_account;
        public static final int edit_passwd = R.id.edit_passwd;
        public static final int file_category = R.id.file_category;
        public static final int file_category_content = R.id.file_category_content;
        public static final int file_compress_package = R.id.file_compress_package;
        public static final int file_document = R.id.file_document;
        public static final int file_ebook = R.id.file_ebook;
        public static final int file_install_package = R.id.file_install_package;
        public static final int file_music_audio = R.id.file_music_audio;
        public static final int header_title = R.id.header_title;
        public static final int hit_num = R.id.hit_num;
        public static final int hit_num_w = R.id.hit_num_w;
        public static final int img_counts = R.id.img_counts;
        public static final int img_msg = R.id.img_msg;
        public static final int install_package_count_tv = R.id.install_package_count_tv;
        public static final int item_container = R.id.item_container;
        public static final int item_new_tool_dynamic_category = R.id.item_new_tool_dynamic_category;
        public static final int item_new_tool_dynamic_crack_badge = R.id.item_new_tool_dynamic_crack_badge;
        public static final int item_new_tool_dynamic_detail = R.id.item_new_tool_dynamic_detail;
        public static final int item_new_tool_dynamic_divider = R.id.item_new_tool_dynamic_divider;
        public static final int item_new_tool_dynamic_header_image = R.id.item_new_tool_dynamic_header_image;
        public static final int item_new_tool_dynamic_name = R.id.item_new_tool_dynamic_name;
        public static final int item_new_tool_dynamic_size = R.id.item_new_tool_dynamic_size;
        public static final int item_new_tool_latest_content = R.id.item_new_tool_latest_content;
        public static final int item_new_tool_latest_crack_badge = R.id.item_new_tool_latest_crack_badge;
        public static final int item_new_tool_latest_image = R.id.item_new_tool_latest_image;
        public static final int item_new_tool_latest_image_content = R.id.item_new_tool_latest_image_content;
        public static final int item_new_tool_latest_title = R.id.item_new_tool_latest_title;
        public static final int item_new_tool_recommend_arrow = R.id.item_new_tool_recommend_arrow;
        public static final int item_new_tool_recommend_category = R.id.item_new_tool_recommend_category;
        public static final int item_new_tool_recommend_cover = R.id.item_new_tool_recommend_cover;
        public static final int item_new_tool_recommend_crack_badge = R.id.item_new_tool_recommend_crack_badge;
        public static final int item_new_tool_recommend_describe = R.id.item_new_tool_recommend_describe;
        public static final int item_new_tool_recommend_divider = R.id.item_new_tool_recommend_divider;
        public static final int item_new_tool_recommend_header_image = R.id.item_new_tool_recommend_header_image;
        public static final int item_new_tool_recommend_name = R.id.item_new_tool_recommend_name;
        public static final int item_new_tool_recommend_size = R.id.item_new_tool_recommend_size;
        public static final int item_split_other = R.id.item_split_other;
        public static final int iv_action_red_point_tip = R.id.iv_action_red_point_tip;
        public static final int iv_arrow_action = R.id.iv_arrow_action;
        public static final int iv_arrow_card = R.id.iv_arrow_card;
        public static final int iv_arrow_check = R.id.iv_arrow_check;
        public static final int iv_arrow_game = R.id.iv_arrow_game;
        public static final int iv_arrow_gift = R.id.iv_arrow_gift;
        public static final int iv_arrow_h5_game = R.id.iv_arrow_h5_game;
        public static final int iv_arrow_strategy = R.id.iv_arrow_strategy;
        public static final int iv_arrow_theme = R.id.iv_arrow_theme;
        public static final int iv_arrow_transfer = R.id.iv_arrow_transfer;
        public static final int iv_icon = R.id.iv_icon;
        public static final int iv_pic = R.id.iv_pic;
        public static final int iv_portion_splash = R.id.iv_portion_splash;
        public static final int iv_splash_app_logo = R.id.iv_splash_app_logo;
        public static final int iv_video_tag = R.id.iv_video_tag;
        public static final int list = R.id.list;
        public static final int listViewData = R.id.listViewData;
        public static final int ll_portion_splash = R.id.ll_portion_splash;
        public static final int load_progress_bar = R.id.load_progress_bar;
        public static final int loading = R.id.loading;
        public static final int loading_layout = R.id.loading_layout;
        public static final int lv = R.id.lv;
        public static final int ly_photo = R.id.ly_photo;
        public static final int ly_topic_other = R.id.ly_topic_other;
        public static final int music_audio_count_tv = R.id.music_audio_count_tv;
        public static final int nick = R.id.nick;
        public static final int nick_w = R.id.nick_w;
        public static final int noResTip = R.id.noResTip;
        public static final int no_data_image = R.id.no_data_image;
        public static final int no_data_layout = R.id.no_data_layout;
        public static final int no_data_text = R.id.no_data_text;
        public static final int photo = R.id.photo;
        public static final int photoWall = R.id.photoWall;
        public static final int progressTxt = R.id.progressTxt;
        public static final int publish_time = R.id.publish_time;
        public static final int publish_time_w = R.id.publish_time_w;
        public static final int pull_to_refresh_compat_webview = R.id.pull_to_refresh_compat_webview;
        public static final int recommend_app_pager = R.id.recommend_app_pager;
        public static final int refreshText = R.id.refreshText;
        public static final int rl_audit = R.id.rl_audit;
        public static final int rl_audit_parent = R.id.rl_audit_parent;
        public static final int rl_card = R.id.rl_card;
        public static final int rl_game = R.id.rl_game;
        public static final int rl_gift = R.id.rl_gift;
        public static final int rl_html5 = R.id.rl_html5;
        public static final int rl_strategy = R.id.rl_strategy;
        public static final int rl_theme_dress_up = R.id.rl_theme_dress_up;
        public static final int rl_transfer = R.id.rl_transfer;
        public static final int rl_transfer_p = R.id.rl_transfer_p;
        public static final int rly_action = R.id.rly_action;
        public static final int rly_crackdesc = R.id.rly_crackdesc;
        public static final int rly_desc = R.id.rly_desc;
        public static final int rly_empty = R.id.rly_empty;
        public static final int rly_login = R.id.rly_login;
        public static final int rly_login_floor = R.id.rly_login_floor;
        public static final int rly_notes_desc = R.id.rly_notes_desc;
        public static final int rly_root = R.id.rly_root;
        public static final int root = R.id.root;
        public static final int root_container = R.id.root_container;
        public static final int root_view = R.id.root_view;
        public static final int sd_image = R.id.sd_image;
        public static final int sd_title = R.id.sd_title;
        public static final int sdcard_avail_size_tv = R.id.sdcard_avail_size_tv;
        public static final int sdcard_btn = R.id.sdcard_btn;
        public static final int sdcard_listview = R.id.sdcard_listview;
        public static final int sdcard_rly = R.id.sdcard_rly;
        public static final int sdcard_total_size_tv = R.id.sdcard_total_size_tv;
        public static final int shadow = R.id.shadow;
        public static final int split_footer = R.id.split_footer;
        public static final int split_item = R.id.split_item;
        public static final int split_item1 = R.id.split_item1;
        public static final int split_item2 = R.id.split_item2;
        public static final int split_item3 = R.id.split_item3;
        public static final int split_item4 = R.id.split_item4;
        public static final int sys_header_flright_img = R.id.sys_header_flright_img;
        public static final int sys_header_right_img = R.id.sys_header_right_img;
        public static final int sys_header_right_second_img = R.id.sys_header_right_second_img;
        public static final int theme_tip = R.id.theme_tip;
        public static final int timing = R.id.timing;
        public static final int tip1 = R.id.tip1;
        public static final int tip2 = R.id.tip2;
        public static final int title = R.id.title;
        public static final int title_container = R.id.title_container;
        public static final int title_w = R.id.title_w;
        public static final int topicListLine = R.id.topicListLine;
        public static final int topic_pic = R.id.topic_pic;
        public static final int topic_w = R.id.topic_w;
        public static final int transfer_tip = R.id.transfer_tip;
        public static final int tv_action_title = R.id.tv_action_title;
        public static final int tv_author = R.id.tv_author;
        public static final int tv_browser = R.id.tv_browser;
        public static final int tv_cate = R.id.tv_cate;
        public static final int tv_category = R.id.tv_category;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_column_notes_desc = R.id.tv_column_notes_desc;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_content2 = R.id.tv_content2;
        public static final int tv_content_w = R.id.tv_content_w;
        public static final int tv_crackdesc = R.id.tv_crackdesc;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_empty_subscribe = R.id.tv_empty_subscribe;
        public static final int tv_language = R.id.tv_language;
        public static final int tv_login = R.id.tv_login;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_notes_desc = R.id.tv_notes_desc;
        public static final int tv_pic = R.id.tv_pic;
        public static final int tv_system = R.id.tv_system;
        public static final int tv_theme_title = R.id.tv_theme_title;
        public static final int tv_time = R.id.tv_time;
        public static final int tv_title = R.id.tv_title;
        public static final int video_img = R.id.video_img;
        public static final int web_back = R.id.web_back;
        public static final int web_filechooser = R.id.web_filechooser;
        public static final int webview = R.id.webview;
        public static final int webviewRelativeLayout = R.id.webviewRelativeLayout;
    }

    public static final class layout {
        public static final int activity_bbs_start = R.layout.activity_bbs_start;
        public static final int activity_download_center = R.layout.activity_download_center;
        public static final int activity_login_mi = R.layout.activity_login_mi;
        public static final int activity_resource_subscribe = R.layout.activity_resource_subscribe;
        public static final int activity_webview = R.layout.activity_webview;
        public static final int fragment_auth_step_2 = R.layout.fragment_auth_step_2;
        public static final int fragment_card_game = R.layout.fragment_card_game;
        public static final int fragment_compat_card_game = R.layout.fragment_compat_card_game;
        public static final int fragment_resource_subscribe_list = R.layout.fragment_resource_subscribe_list;
        public static final int fragment_subscribe_detail = R.layout.fragment_subscribe_detail;
        public static final int fragment_topic_list = R.layout.fragment_topic_list;
        public static final int fragment_transfer_file = R.layout.fragment_transfer_file;
        public static final int fragment_transfer_memory_storage = R.layout.fragment_transfer_memory_storage;
        public static final int fragment_transfer_sdcard_item = R.layout.fragment_transfer_sdcard_item;
        public static final int home_left_btn = R.layout.home_left_btn;
        public static final int home_right_btn = R.layout.home_right_btn;
        public static final int include_main_discovery = R.layout.include_main_discovery;
        public static final int item_detail_photo = R.layout.item_detail_photo;
        public static final int item_folder_select_header = R.layout.item_folder_select_header;
        public static final int item_news_advert = R.layout.item_news_advert;
        public static final int item_news_big_img = R.layout.item_news_big_img;
        public static final int item_resource_new_tool_dynamic = R.layout.item_resource_new_tool_dynamic;
        public static final int item_resource_new_tool_latest = R.layout.item_resource_new_tool_latest;
        public static final int item_resource_new_tool_recommend = R.layout.item_resource_new_tool_recommend;
        public static final int item_resource_subscribe_list = R.layout.item_resource_subscribe_list;
        public static final int listitem_game_topic = R.layout.listitem_game_topic;
        public static final int listitem_topic_other_simple = R.layout.listitem_topic_other_simple;
        public static final int menu_wap_activity = R.layout.menu_wap_activity;
        public static final int refresh_layout = R.layout.refresh_layout;
    }

    public static final class string {
        public static final int empty_account_tip = R.string.empty_account_tip;
        public static final int file_type_compress_package = R.string.file_type_compress_package;
        public static final int file_type_document = R.string.file_type_document;
        public static final int file_type_ebook = R.string.file_type_ebook;
        public static final int file_type_install_package = R.string.file_type_install_package;
        public static final int file_type_music_audio = R.string.file_type_music_audio;
        public static final int item_loading = R.string.item_loading;
        public static final int skip_count_down = R.string.skip_count_down;
    }

    public static final class style {
        public static final int HtAppTheme_Night_NoTitleBar_Fullscreen = R.style.HtAppTheme_Night_NoTitleBar_Fullscreen;
        public static final int HtAppTheme_NoTitleBar_Fullscreen = R.style.HtAppTheme_NoTitleBar_Fullscreen;
    }
}
