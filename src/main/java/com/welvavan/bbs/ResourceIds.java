package com.welvavan.bbs;

/**
 * Names for resource ids used by the category, detail and plugin screens; each constant is the generated R value of the same name.
 */
public final class ResourceIds {
    public static final class DrawableRes {
        public static final int ic_video_mute = R.drawable.ic_video_mute;
        public static final int ic_video_pause = R.drawable.ic_video_pause;
        public static final int ic_video_play = R.drawable.ic_video_play;
        public static final int ic_video_seek_backward = R.drawable.ic_video_seek_backward;
        public static final int ic_video_seek_forward = R.drawable.ic_video_seek_forward;
        public static final int ic_video_volume = R.drawable.ic_video_volume;
    }

    public static final class IdRes {
        public static final int app_icon = R.id.app_icon;
        public static final int app_name = R.id.app_name;
        public static final int btn_later_on = R.id.btn_later_on;
        public static final int btn_origin_game = R.id.btn_origin_game;
        public static final int plugin_container = R.id.plugin_container;
        public static final int plugin_list = R.id.plugin_list;
        public static final int resvc_fl_bottom_bar = R.id.resvc_fl_bottom_bar;
        public static final int resvc_iv_full_screen = R.id.resvc_iv_full_screen;
        public static final int resvc_iv_mute = R.id.resvc_iv_mute;
        public static final int resvc_iv_rotate_screen = R.id.resvc_iv_rotate_screen;
        public static final int resvc_ll_play_init = R.id.resvc_ll_play_init;
        public static final int resvc_tb_progress_bar = R.id.resvc_tb_progress_bar;
        public static final int resvc_tb_seek_bar = R.id.resvc_tb_seek_bar;
        public static final int resvc_tv_duration = R.id.resvc_tv_duration;
        public static final int resvc_tv_file_size = R.id.resvc_tv_file_size;
        public static final int resvc_tv_postion = R.id.resvc_tv_postion;
        public static final int vctrl_iv_play = R.id.vctrl_iv_play;
        public static final int vctrl_iv_seek_flag = R.id.vctrl_iv_seek_flag;
        public static final int vctrl_ll_seek_info = R.id.vctrl_ll_seek_info;
        public static final int vctrl_pb_loading = R.id.vctrl_pb_loading;
        public static final int vctrl_tv_seek_duration = R.id.vctrl_tv_seek_duration;
        public static final int vctrl_tv_seek_postion = R.id.vctrl_tv_seek_postion;
    }

    public static final class LayoutRes {
        public static final int activity_parallel_plugin_loading = R.layout.activity_parallel_plugin_loading;
        public static final int view_res_video_controller = R.layout.view_res_video_controller;
    }

    public static final class StringRes {
        public static final int parallel_game_mgr_floor_guide = R.string.parallel_game_mgr_floor_guide;
        public static final int parallel_game_mgr_tools_guide = R.string.parallel_game_mgr_tools_guide;
    }

    public static final class attr {
        public static final int backgroundDefault = R.attr.backgroundDefault;
        public static final int backgroundDim = R.attr.backgroundDim;
        public static final int drawableDownButton = R.attr.drawableDownButton;
        public static final int drawableProfileAvatarUnLogin = R.attr.drawableProfileAvatarUnLogin;
        public static final int splitColor = R.attr.splitColor;
        public static final int splitColorDim = R.attr.splitColorDim;
        public static final int valBrightness = R.attr.valBrightness;
    }

    public static final class color {
        public static final int progress_text_open = R.color.progress_text_open;
        public static final int white = R.color.white;
    }

    public static final class drawable {
        public static final int btn_download_con_selector = R.drawable.btn_download_con_selector;
        public static final int btn_download_pause_selector = R.drawable.btn_download_pause_selector;
        public static final int discover_pic = R.drawable.discover_pic;
        public static final int discover_pic_night = R.drawable.discover_pic_night;
        public static final int ic_down_favor = R.drawable.ic_down_favor;
        public static final int ic_down_favor_selected = R.drawable.ic_down_favor_selected;
        public static final int icc_app_icon = R.drawable.icc_app_icon;
    }

    public static final class id {
        public static final int AppInfoDownDelete = R.id.AppInfoDownDelete;
        public static final int AppInfoDownPause = R.id.AppInfoDownPause;
        public static final int alert_msg = R.id.alert_msg;
        public static final int app_layout = R.id.app_layout;
        public static final int avatar = R.id.avatar;
        public static final int btn_patch = R.id.btn_patch;
        public static final int btn_patchcancle = R.id.btn_patchcancle;
        public static final int column_author = R.id.column_author;
        public static final int column_cate = R.id.column_cate;
        public static final int column_desc = R.id.column_desc;
        public static final int column_language = R.id.column_language;
        public static final int column_version = R.id.column_version;
        public static final int container = R.id.container;
        public static final int experience = R.id.experience;
        public static final int fl_wallpaper = R.id.fl_wallpaper;
        public static final int footer = R.id.footer;
        public static final int honor_flag = R.id.honor_flag;
        public static final int info = R.id.info;
        public static final int iv_default = R.id.iv_default;
        public static final int iv_favor = R.id.iv_favor;
        public static final int iv_login_avatar = R.id.iv_login_avatar;
        public static final int iv_medal0 = R.id.iv_medal0;
        public static final int iv_medal1 = R.id.iv_medal1;
        public static final int iv_medal2 = R.id.iv_medal2;
        public static final int iv_medal3 = R.id.iv_medal3;
        public static final int iv_nickname_change = R.id.iv_nickname_change;
        public static final int iv_patch = R.id.iv_patch;
        public static final int iv_share = R.id.iv_share;
        public static final int iv_unlogin = R.id.iv_unlogin;
        public static final int iv_wallpaper = R.id.iv_wallpaper;
        public static final int list = R.id.list;
        public static final int ly_honor = R.id.ly_honor;
        public static final int photo = R.id.photo;
        public static final int photoWall = R.id.photoWall;
        public static final int progress_download = R.id.progress_download;
        public static final int progress_hint = R.id.progress_hint;
        public static final int recommend_app_pager = R.id.recommend_app_pager;
        public static final int rl_unlogin = R.id.rl_unlogin;
        public static final int rly_crackdesc = R.id.rly_crackdesc;
        public static final int rly_desc = R.id.rly_desc;
        public static final int rly_load = R.id.rly_load;
        public static final int rly_patch = R.id.rly_patch;
        public static final int sex = R.id.sex;
        public static final int split_footer = R.id.split_footer;
        public static final int split_item = R.id.split_item;
        public static final int split_item1 = R.id.split_item1;
        public static final int split_item2 = R.id.split_item2;
        public static final int split_item3 = R.id.split_item3;
        public static final int tvNick = R.id.tvNick;
        public static final int tv_author = R.id.tv_author;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_cate = R.id.tv_cate;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_crackdesc = R.id.tv_crackdesc;
        public static final int tv_credits = R.id.tv_credits;
        public static final int tv_desc = R.id.tv_desc;
        public static final int tv_download_action = R.id.tv_download_action;
        public static final int tv_honor = R.id.tv_honor;
        public static final int tv_integral = R.id.tv_integral;
        public static final int tv_language = R.id.tv_language;
        public static final int tv_level = R.id.tv_level;
        public static final int tv_login_for_more = R.id.tv_login_for_more;
        public static final int tv_patch = R.id.tv_patch;
        public static final int tv_system = R.id.tv_system;
    }

    public static final class layout {
        public static final int dialog_alert = R.layout.dialog_alert;
        public static final int fragment_resource_detail = R.layout.fragment_resource_detail;
        public static final int include_default_pulllist = R.layout.include_default_pulllist;
        public static final int item_detail_photo = R.layout.item_detail_photo;
        public static final int profile_headerx = R.layout.profile_headerx;
    }

    public static final class string {
        public static final int subscribe_cate = R.string.subscribe_cate;
    }
}
