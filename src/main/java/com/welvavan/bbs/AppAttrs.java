package com.welvavan.bbs;

/**
 * Names for resource ids (theme attributes, views, layouts, strings) used by the profile and download screens; each constant is the generated R value of the same name.
 */
public final class AppAttrs {
    public static final class AttrIds {
        public static final int backgroundButtonSolidGreen = R.attr.backgroundButtonSolidGreen;
        public static final int backgroundItemGift = R.attr.backgroundItemGift;
        public static final int drawableDownProgressRun = R.attr.drawableDownProgressRun;
        public static final int drawableDownProgressStop = R.attr.drawableDownProgressStop;
        public static final int drawableProfileArrowRight = R.attr.drawableProfileArrowRight;
        public static final int listSelector = R.attr.listSelector;
        public static final int splitColor = R.attr.splitColor;
        public static final int splitColorDim3 = R.attr.splitColorDim3;
        public static final int textColor = R.attr.textColor;
        public static final int textSize = R.attr.textSize;
    }

    public static final class Layouts {
        public static final int activity_download_center = R.layout.activity_download_center;
        public static final int fragment_ring_download = R.layout.fragment_ring_download;
    }

    public static final class ViewIds {
        public static final int btnGoRes = R.id.btnGoRes;
        public static final int listViewData = R.id.listViewData;
        public static final int noResTip = R.id.noResTip;
        public static final int tip1 = R.id.tip1;
        public static final int tip2 = R.id.tip2;
    }

    public static final class color {
        public static final int transparent = R.color.transparent;
    }

    public static final class drawable {
        public static final int bg_exchange_integral = R.drawable.bg_exchange_integral;
        public static final int ic_cup_white_small = R.drawable.ic_cup_white_small;
        public static final int ic_space_album = R.drawable.ic_space_album;
        public static final int ic_space_comment = R.drawable.ic_space_comment;
        public static final int ic_space_fans = R.drawable.ic_space_fans;
        public static final int ic_space_favor = R.drawable.ic_space_favor;
        public static final int ic_space_history = R.drawable.ic_space_history;
        public static final int ic_space_hulu2 = R.drawable.ic_space_hulu2;
        public static final int ic_space_idol = R.drawable.ic_space_idol;
        public static final int ic_space_jifen2 = R.drawable.ic_space_jifen2;
        public static final int ic_space_topic = R.drawable.ic_space_topic;
    }

    public static final class id {
        public static final int container_down = R.id.container_down;
        public static final int count = R.id.count;
        public static final int count2 = R.id.count2;
        public static final int credits = R.id.credits;
        public static final int down = R.id.down;
        public static final int downcount = R.id.downcount;
        public static final int drama = R.id.drama;
        public static final int fin = R.id.fin;
        public static final int fincount = R.id.fincount;
        public static final int fl_credit = R.id.fl_credit;
        public static final int icon = R.id.icon;
        public static final int icon2 = R.id.icon2;
        public static final int img_gift = R.id.img_gift;
        public static final int item_container = R.id.item_container;
        public static final int item_container2 = R.id.item_container2;
        public static final int item_gift = R.id.item_gift;
        public static final int item_split_horizontal = R.id.item_split_horizontal;
        public static final int item_split_vertical = R.id.item_split_vertical;
        public static final int iv_down_arrow = R.id.iv_down_arrow;
        public static final int list = R.id.list;
        public static final int title = R.id.title;
        public static final int title2 = R.id.title2;
        public static final int tv_confirm = R.id.tv_confirm;
        public static final int tv_msg = R.id.tv_msg;
    }

    public static final class layout {
        public static final int include_default_pulllist = R.layout.include_default_pulllist;
        public static final int include_dialog_one = R.layout.include_dialog_one;
        public static final int include_video_detail_drama = R.layout.include_video_detail_drama;
        public static final int item_credit_gift = R.layout.item_credit_gift;
        public static final int item_profile_line = R.layout.item_profile_line;
        public static final int listitem_space_row = R.layout.listitem_space_row;
    }

    public static final class string {
        public static final int his_ablum = R.string.his_ablum;
        public static final int his_comments = R.string.his_comments;
        public static final int his_favorite = R.string.his_favorite;
        public static final int his_topics = R.string.his_topics;
        public static final int my_comments = R.string.my_comments;
        public static final int my_fans = R.string.my_fans;
        public static final int my_favorite = R.string.my_favorite;
        public static final int my_hulu = R.string.my_hulu;
        public static final int my_idol = R.string.my_idol;
        public static final int my_jifen = R.string.my_jifen;
        public static final int my_topics = R.string.my_topics;
        public static final int no_user_album = R.string.no_user_album;
        public static final int view_history = R.string.view_history;
    }
}
