/*
 * Holds the app's Android resource ids as int constants, grouped into one nested class per
 * resource kind: animations, attributes, dimensions, colors, drawables, view ids, layouts, strings
 * and styles. Each scalar is a compile-time constant, so code that uses one copies the value into
 * itself when compiled and sees a change only after it is recompiled. Styleable ties the groups
 * together: each int[] lists attribute ids, some referenced from Attr and some written as
 * literals, and the int constants named after it give each attribute's position in that array. The
 * only code that runs is the building of Styleable's arrays when that class is first initialized.
 * Each value must equal the id the packaged resources give that name; nothing in this class
 * derives or checks it.
 */
package com.welvavan.video;

/**
 * Has no instance members; every value is reached through a nested class, as in
 * ResourceIds.Attr.flash, so the class name always states which resource kind an id belongs to.
 */
public final class ResourceIds
{
	/**
	 * Every value in Anim starts with 0x7f01, and every other class here keeps one shared prefix
	 * of its own (0x7f03 Attr, 0x7f06 Dimen, 0x7f05 Color2, 0x7f07 Drawable2, 0x7f08 Id, 0x7f0a
	 * Layout2, 0x7f0d String, 0x7f0e Style), so an entry added with another class's prefix stands
	 * out.
	 */
	public static final class Anim
	{		
        public static final int anim_dialog_progress=0x7f010001;
		public static final int anim_dialog_push_down=0x7f010002;
		public static final int anim_dialog_push_up=0x7f010003;
		public static final int slide_in_from_bottom=0x7f01000d;
		public static final int slide_in_from_top=0x7f01000e;
		public static final int slide_out_to_bottom=0x7f01000f;
		public static final int slide_out_to_top=0x7f010010;
	}
	public static final class Attr
	{		
        /**
         * These two hold 0x7f0301a9 and 0x7f0301aa, the same numbers that Styleable.framework_ui
         * writes as literals; the array does not reference these fields, so a change here has to
         * be made there too.
         */
        public static final int f_title_back=0x7f0301a9;
		public static final int f_title_split=0x7f0301aa;
		/**
		 * aspectRatio through tone_level, together with the platform's adjustViewBounds, make up
		 * Styleable.CameraView; that array references these fields, so new values reach it once it
		 * is recompiled.
		 */
		public static final int aspectRatio=0x7f03000d;
		public static final int autoFocus=0x7f030011;
		public static final int beauty=0x7f03007e;
		public static final int beauty_level=0x7f03007f;
		public static final int bright_level=0x7f0300b0;
		public static final int facing=0x7f0301ab;
		public static final int flash=0x7f0301bb;
		public static final int tone_level=0x7f0303c4;
		/**
		 * Declared here as width, color, overlay, fill, but Styleable.CircleImageView holds their
		 * values as literals in ascending order (0x7f0300ad color, 0x7f0300ae overlay, 0x7f0300af
		 * width, 0x7f0301ba fill), and its index constants follow that order, not this one.
		 */
		public static final int border_width = 0x7f0300af;
		public static final int border_color = 0x7f0300ad;
		public static final int border_overlay = 0x7f0300ae;
		public static final int fill_color = 0x7f0301ba;
		/**
		 * The hlv_ ids are copied as literals into three arrays: AbsHListView takes stackFromRight
		 * and transcriptMode, ExpandableHListView takes nine indicator and divider ids, and
		 * HListView takes six others; editing one of these values means editing the matching
		 * literal as well.
		 */
		public static final int hlv_absHListViewStyle = 0x7f0301cf;
		public static final int hlv_childDivider = 0x7f0301d0;
		public static final int hlv_childIndicator = 0x7f0301d1;
		public static final int hlv_childIndicatorGravity = 0x7f0301d2;
		public static final int hlv_childIndicatorPaddingLeft = 0x7f0301d3;
		public static final int hlv_childIndicatorPaddingTop = 0x7f0301d4;
		public static final int hlv_dividerWidth = 0x7f0301d5;
		public static final int hlv_expandableListViewStyle = 0x7f0301d6;
		public static final int hlv_footerDividersEnabled = 0x7f0301d7;
		public static final int hlv_groupIndicator = 0x7f0301d8;
		public static final int hlv_headerDividersEnabled = 0x7f0301d9;
		public static final int hlv_indicatorGravity = 0x7f0301da;
		public static final int hlv_indicatorPaddingLeft = 0x7f0301db;
		public static final int hlv_indicatorPaddingTop = 0x7f0301dc;
		public static final int hlv_listPreferredItemWidth = 0x7f0301dd;
		public static final int hlv_listViewStyle = 0x7f0301de;
		public static final int hlv_measureWithChild = 0x7f0301df;
		public static final int hlv_overScrollFooter = 0x7f0301e0;
		public static final int hlv_overScrollHeader = 0x7f0301e1;
		public static final int hlv_stackFromRight = 0x7f0301e2;
		public static final int hlv_transcriptMode = 0x7f0301e3;
		/**
		 * The eight ids that Styleable.StaggeredGridView references through Attr; the listing here
		 * is also their ascending value order, from 0x7f0300e3 to 0x7f030210.
		 */
		public static final int column_count = 0x7f0300e3;
		public static final int column_count_landscape = 0x7f0300e4;
		public static final int column_count_portrait = 0x7f0300e5;
		public static final int grid_paddingBottom = 0x7f0301c8;
		public static final int grid_paddingLeft = 0x7f0301c9;
		public static final int grid_paddingRight = 0x7f0301ca;
		public static final int grid_paddingTop = 0x7f0301cb;
		public static final int item_margin = 0x7f030210;
		/**
		 * The nineteen ptr ids run consecutively from 0x7f0302c5 to 0x7f0302d7 in the order
		 * listed, and Styleable.PullToRefresh references them in that same order.
		 */
		public static final int ptrAdapterViewBackground = 0x7f0302c5;
		public static final int ptrAnimationStyle = 0x7f0302c6;
		public static final int ptrDrawable = 0x7f0302c7;
		public static final int ptrDrawableBottom = 0x7f0302c8;
		public static final int ptrDrawableEnd = 0x7f0302c9;
		public static final int ptrDrawableStart = 0x7f0302ca;
		public static final int ptrDrawableTop = 0x7f0302cb;
		public static final int ptrHeaderBackground = 0x7f0302cc;
		public static final int ptrHeaderSubTextColor = 0x7f0302cd;
		public static final int ptrHeaderTextAppearance = 0x7f0302ce;
		public static final int ptrHeaderTextColor = 0x7f0302cf;
		public static final int ptrListViewExtrasEnabled = 0x7f0302d0;
		public static final int ptrMode = 0x7f0302d1;
		public static final int ptrOverScroll = 0x7f0302d2;
		public static final int ptrRefreshableViewBackground = 0x7f0302d3;
		public static final int ptrRotateDrawableWhilePulling = 0x7f0302d4;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f0302d5;
		public static final int ptrShowIndicator = 0x7f0302d6;
		public static final int ptrSubHeaderTextAppearance = 0x7f0302d7;
		/**
		 * These four, in this order and ascending by value (0x7f030080, 0x7f0300ce, 0x7f030250,
		 * 0x7f0302fa), form Styleable.title_bar_style, so title_bar_style_bg is 0 and
		 * title_bar_style_right is 3.
		 */
		public static final int bg = 0x7f030080;
		public static final int center = 0x7f0300ce;
		public static final int left = 0x7f030250;
		public static final int right = 0x7f0302fa;
		/**
		 * The only member of Styleable.scaleStyle, read there at index 0.
		 */
		public static final int scalableType = 0x7f03030f;
	}
	/**
	 * A dimension id only names a resource; the size is resolved from the packaged resources at
	 * lookup time, and a suffix such as 15sp in common_text_size_15sp is part of the name, not a
	 * number held here.
	 */
	public static final class Dimen
	{		
        public static final int activity_horizontal_margin=0x7f060005;
		public static final int activity_vertical_margin=0x7f060006;
		public static final int ampm_label_size=0x7f060007;
		public static final int ampm_left_padding=0x7f060008;
		public static final int camera_focus_area_size=0x7f06000d;
		public static final int common_menu_dialog_divide_line_height=0x7f06000f;
		public static final int common_menu_dialog_padding_bottom=0x7f060010;
		public static final int common_menu_dialog_padding_top=0x7f060011;
		public static final int common_text_size_15sp=0x7f060012;
		public static final int common_text_size_16sp=0x7f060013;
		public static final int common_text_size_18sp=0x7f060014;
		public static final int date_picker_component_width=0x7f06001a;
		public static final int date_picker_header_height=0x7f06001b;
		public static final int date_picker_header_text_size=0x7f06001c;
		public static final int date_picker_view_animator_height=0x7f06001d;
		public static final int day_number_select_circle_radius=0x7f06001e;
		public static final int day_number_size=0x7f06001f;
		public static final int default_margin=0x7f060028;
		public static final int dialog_btn_text_fnt=0x7f060032;
		public static final int dialog_msg_text_fnt=0x7f060033;
		public static final int dialog_title_text_fnt=0x7f060034;
		public static final int done_label_size=0x7f060038;
		public static final int extra_time_label_margin=0x7f060043;
		public static final int header_footer_left_right_padding=0x7f060045;
		public static final int header_footer_top_bottom_padding=0x7f060046;
		public static final int header_height=0x7f060047;
		public static final int indicator_corner_radius=0x7f060052;
		public static final int indicator_internal_padding=0x7f060053;
		public static final int indicator_right_padding=0x7f060054;
		public static final int minimum_margin_sides=0x7f060065;
		public static final int minimum_margin_top_bottom=0x7f060066;
		public static final int month_day_label_text_size=0x7f060069;
		public static final int month_label_size=0x7f06006a;
		public static final int month_list_item_header_height=0x7f06006b;
		public static final int month_select_circle_radius=0x7f06006c;
		public static final int picker_dimen=0x7f06007a;
		public static final int selected_calendar_layout_height=0x7f060089;
		public static final int selected_date_day_size=0x7f06008a;
		public static final int selected_date_month_size=0x7f06008b;
		public static final int selected_date_year_size=0x7f06008c;
		public static final int separator_padding=0x7f06008d;
		public static final int stgv_margin = 0x7f060090;
		public static final int time_label_size=0x7f060094;
		public static final int top_header_height=0x7f060097;
		public static final int year_label_height=0x7f0600b1;
		public static final int year_label_text_size=0x7f0600b2;
	}
	/**
	 * The ints here are resource ids, not ARGB colors, so each has to be resolved through the
	 * resources before its value is used as a color; the day and night variants are separate ids,
	 * and nothing here picks between them.
	 */
	public static final class Color2
	{		
        public static final int ampm_text_color=0x7f05001b;
		public static final int bg_item_trasnparent=0x7f05005b;
		public static final int black=0x7f050066;
		public static final int black_bb=0x7f050069;
		public static final int blue=0x7f05006f;
		public static final int calendar_header=0x7f050077;
		public static final int circle_background=0x7f050092;
		public static final int color_floor3_title_bar=0x7f0500a1;
		public static final int color_gray_black=0x7f0500a8;
		public static final int color_scheme_gray=0x7f0500d0;
		public static final int color_scheme_green=0x7f0500d1;
		public static final int common_color_1=0x7f0500f7;
		public static final int common_color_2=0x7f0500f8;
		public static final int common_menu_dialog_divide_line_color=0x7f0500fb;
		public static final int common_menu_dialog_divide_line_color_night=0x7f0500fc;
		public static final int common_menu_dialog_focus_text_color_day=0x7f0500fd;
		public static final int common_menu_dialog_focus_text_color_night=0x7f0500fe;
		public static final int common_menu_dialog_unfocus_btn_color=0x7f0500ff;
		public static final int common_menu_dialog_unfocus_text_color_day=0x7f050100;
		public static final int common_menu_dialog_unfocus_text_color_night=0x7f050101;
		public static final int dark_gray=0x7f05010f;
		public static final int darker_blue=0x7f050112;
		public static final int date_picker_selector=0x7f050113;
		public static final int date_picker_text_normal=0x7f050114;
		public static final int date_picker_view_animator=0x7f050115;
		public static final int date_picker_year_selector=0x7f050116;
		public static final int done_text_color=0x7f050141;
		public static final int done_text_color_disabled=0x7f050142;
		public static final int done_text_color_normal=0x7f050143;
		public static final int line_background=0x7f0501bf;
		public static final int numbers_text_color=0x7f0501f4;
		public static final int textcolor_common_menu_dialog_btn_day=0x7f05031d;
		public static final int textcolor_common_menu_dialog_btn_night=0x7f05031e;
		public static final int textcolor_common_menu_dialog_btn_press_day=0x7f05031f;
		public static final int textcolor_common_menu_dialog_btn_press_night=0x7f050320;
		public static final int title_default_color=0x7f05032b;
		public static final int topbar_button_press_bg=0x7f050330;
		public static final int transparent_black=0x7f050383;
		public static final int trasnparent=0x7f050385;
		public static final int white=0x7f0503a3;
	}
	/**
	 * Drawable ids, listed mostly in ascending order; two numbered frame runs below do not follow
	 * numeric order and need care.
	 */
	public static final class Drawable2
	{		
        public static final int bg_btn_common_menu_day=0x7f07002b;
		public static final int bg_btn_common_menu_night=0x7f07002c;
		public static final int bg_corner_rect_red_selector=0x7f070065;
		public static final int bg_mimakuang_normal=0x7f0700d2;
		public static final int bg_mimakuang_shurushi=0x7f0700d3;
		public static final int bg_password_input=0x7f0700e9;
		public static final int bg_password_input_green=0x7f0700ea;
		public static final int bg_rounded_corner_white=0x7f070125;
		public static final int bglistitem_selector_transparent3=0x7f07018c;
		public static final int btn_call_in_accept_no_camera_pressed=0x7f0701a4;
		public static final int btn_cancel_color_selector=0x7f0701a6;
		public static final int btn_check_on_disabled_holo_dark=0x7f0701aa;
		public static final int btn_check_on_holo_dark=0x7f0701ab;
		public static final int btn_gray_border=0x7f0701c5;
		public static final int btn_green_background=0x7f0701c8;
		public static final int btn_green_board=0x7f0701c9;
		public static final int btn_nav_back_selector=0x7f0701da;
		public static final int btn_normal=0x7f0701de;
		public static final int btn_popup_dialog_cancel=0x7f0701e1;
		public static final int cancel_send_icon=0x7f07021d;
		public static final int common_loading3=0x7f070261;
		public static final int default_ptr_flip=0x7f070270;
		public static final int default_ptr_rotate=0x7f070271;
		public static final int dialog_background=0x7f070274;
		public static final int dialog_bottom_btn_color=0x7f070275;
		public static final int dialog_btn_color=0x7f070276;
		public static final int g_icon_boy=0x7f0702da;
		public static final int ic_launcher=0x7f0703f4;
		public static final int ic_nav_back=0x7f07044b;
		public static final int ic_nav_back_press=0x7f07044d;
		public static final int ic_video_lapse=0x7f070532;
		public static final int ic_video_trimmer=0x7f07053f;
		/**
		 * Values follow text order, not frame number: _1 is 0x7f07057c, then _10, _11 and _12 take
		 * 0x7f07057d to 0x7f07057f, and _2 comes only at 0x7f070580; adding 1 to
		 * icon_chat_progress_1 gives frame 10, so frames must be picked by name.
		 */
		public static final int icon_chat_progress_1=0x7f07057c;
		public static final int icon_chat_progress_10=0x7f07057d;
		public static final int icon_chat_progress_11=0x7f07057e;
		public static final int icon_chat_progress_12=0x7f07057f;
		public static final int icon_chat_progress_2=0x7f070580;
		public static final int icon_chat_progress_3=0x7f070581;
		public static final int icon_chat_progress_4=0x7f070582;
		public static final int icon_chat_progress_5=0x7f070583;
		public static final int icon_chat_progress_6=0x7f070584;
		public static final int icon_chat_progress_7=0x7f070585;
		public static final int icon_chat_progress_8=0x7f070586;
		public static final int icon_chat_progress_9=0x7f070587;
		public static final int icon_error=0x7f0705a3;
		public static final int icon_load_error=0x7f0705ad;
		public static final int icon_nav_back=0x7f0705c6;
		public static final int icon_nav_back_on=0x7f0705c7;
		public static final int icon_no_network=0x7f0705ca;
		public static final int indicator_arrow=0x7f07069b;
		public static final int indicator_bg_bottom=0x7f07069c;
		public static final int indicator_bg_top=0x7f07069d;
		public static final int loading_animated_drawable=0x7f0706b9;
		public static final int loading_progress=0x7f0706bc;
		public static final int pop_pic_loading=0x7f0706f6;
		public static final int progress_custom_bg=0x7f070711;
		public static final int radio_sex=0x7f07071c;
		public static final int scrollbar_vertical_thumb=0x7f07073c;
		public static final int selector_title_back=0x7f070754;
		public static final int spinner=0x7f0707e8;
		/**
		 * Same text ordering as the chat frames: spinner is 0x7f0707e8, spinner_0 0x7f0707e9,
		 * spinner_1 0x7f0707ea, then spinner_10 and spinner_11 before spinner_2 at 0x7f0707ed, so
		 * spinner_0 + 2 is spinner_10, not spinner_2.
		 */
		public static final int spinner_0=0x7f0707e9;
		public static final int spinner_1=0x7f0707ea;
		public static final int spinner_10=0x7f0707eb;
		public static final int spinner_11=0x7f0707ec;
		public static final int spinner_2=0x7f0707ed;
		public static final int spinner_3=0x7f0707ee;
		public static final int spinner_4=0x7f0707ef;
		public static final int spinner_5=0x7f0707f0;
		public static final int spinner_6=0x7f0707f1;
		public static final int spinner_7=0x7f0707f2;
		public static final int spinner_8=0x7f0707f3;
		public static final int spinner_9=0x7f0707f4;
		public static final int text_color_normal=0x7f07084b;
		public static final int text_color_popup_dialog_cancel=0x7f07084d;
		public static final int toast_bg=0x7f070851;
		public static final int unread_dot=0x7f070889;
	}
	/**
	 * View ids. Several names also appear in other classes with different values: center (Attr),
	 * surface_view, texture_view and time_picker_dialog (Layout2), loading_progress (Drawable2),
	 * ampm_label (Style). For example Id.center is 0x7f0801b8 while Attr.center is 0x7f0300ce, so
	 * the class used in the call decides which resource is meant.
	 */
	public static final class Id
	{		
        public static final int alwaysScroll=0x7f0800e4;
		public static final int ampm_hitspace=0x7f0800e5;
		public static final int ampm_label=0x7f0800e6;
		public static final int animator=0x7f0800e8;
		public static final int auto=0x7f08010b;
		public static final int back=0x7f080110;
		public static final int btn_cancel=0x7f080171;
		public static final int btn_ok=0x7f080183;
		public static final int center=0x7f0801b8;
		public static final int centerBottom=0x7f0801b9;
		public static final int centerBottomCrop=0x7f0801ba;
		public static final int centerCrop=0x7f0801bb;
		public static final int centerInside=0x7f0801bc;
		public static final int centerTop=0x7f0801bd;
		public static final int centerTopCrop=0x7f0801be;
		public static final int center_view=0x7f0801c1;
		public static final int clickable_container=0x7f0801e3;
		public static final int custom_container=0x7f080234;
		public static final int date_picker_day=0x7f080247;
		public static final int date_picker_header=0x7f080248;
		public static final int date_picker_month=0x7f080249;
		public static final int date_picker_month_and_day=0x7f08024a;
		public static final int date_picker_year=0x7f08024b;
		public static final int day_picker_selected_date_layout=0x7f08024c;
		public static final int disabled=0x7f080267;
		public static final int done=0x7f080277;
		public static final int done_button=0x7f080278;
		public static final int endInside=0x7f0802b0;
		public static final int error_text=0x7f0802b2;
		public static final int et_input_text=0x7f0802ba;
		public static final int fitCenter=0x7f0802f8;
		public static final int fitEnd=0x7f0802f9;
		public static final int fitStart=0x7f0802fa;
		public static final int fitXY=0x7f0802fb;
		public static final int fl_inner = 0x7f080302;
		public static final int footer_progressBar=0x7f080319;
		public static final int footer_tipsTextView=0x7f08031a;
		public static final int front=0x7f080327;
		public static final int gridview=0x7f080334;
		public static final int header_title=0x7f080345;
		public static final int hour_space=0x7f080364;
		public static final int hours=0x7f080365;
		public static final int image_title=0x7f0803a9;
		public static final int ivSharePopDlgItemImage=0x7f08040c;
		public static final int iv_icon=0x7f08044c;
		public static final int leftBottom=0x7f0804d2;
		public static final int leftBottomCrop=0x7f0804d3;
		public static final int leftCenter=0x7f0804d4;
		public static final int leftCenterCrop=0x7f0804d5;
		public static final int leftTop=0x7f0804d6;
		public static final int leftTopCrop=0x7f0804d7;
		public static final int ll_more=0x7f080538;
		public static final int ll_top = 0x7f080564;
		public static final int loadingFragment=0x7f080576;
		public static final int loading_container=0x7f080577;
		public static final int loading_more=0x7f080579;
		public static final int loading_progress=0x7f08057a;
		public static final int loading_text=0x7f08057b;
		public static final int lvComPopDlgItemList=0x7f080590;
		public static final int lvSharePopDlgItemList=0x7f080591;
		public static final int message=0x7f0805df;
		public static final int message_tips=0x7f0805e0;
		public static final int minutes=0x7f0805e1;
		public static final int minutes_space=0x7f0805e2;
		public static final int month_text_view=0x7f0805e9;
		public static final int net_err_icon=0x7f080605;
		public static final int noDataFragment=0x7f080614;
		public static final int no_data_icon=0x7f080616;
		public static final int no_data_text=0x7f080619;
		public static final int none=0x7f08061e;
		public static final int normal=0x7f08061f;
		public static final int off=0x7f080625;
		public static final int on=0x7f080627;
		public static final int on_front=0x7f080628;
		public static final int progress=0x7f08067c;
		public static final int pull_to_refresh_image=0x7f08068e;
		public static final int pull_to_refresh_progress=0x7f08068f;
		public static final int pull_to_refresh_sub_text=0x7f080690;
		public static final int pull_to_refresh_text=0x7f080691;
		public static final int radioGroup=0x7f0806ba;
		public static final int radio_female=0x7f0806bf;
		public static final int radio_male=0x7f0806c1;
		public static final int redEye=0x7f0806d3;
		public static final int reloadFragment=0x7f0806da;
		public static final int reload_icon=0x7f0806db;
		public static final int reload_text=0x7f0806dc;
		public static final int rightBottom=0x7f080723;
		public static final int rightBottomCrop=0x7f080724;
		public static final int rightCenter=0x7f080725;
		public static final int rightCenterCrop=0x7f080726;
		public static final int rightTop=0x7f080727;
		public static final int rightTopCrop=0x7f080728;
		public static final int right_container=0x7f08072b;
		public static final int right_img=0x7f08072e;
		public static final int right_title=0x7f08073b;
		public static final int rl_header_back=0x7f08074c;
		public static final int rl_right_container=0x7f080751;
		public static final int rlyComPopDlgItem=0x7f080762;
		public static final int rlySharePopDlgItem=0x7f080763;
		public static final int root_view=0x7f08080f;
		public static final int scrollview=0x7f080826;
		public static final int separator=0x7f080844;
		public static final int simple_title_center=0x7f080864;
		public static final int simple_title_center_image=0x7f080865;
		public static final int simple_title_center_text=0x7f080866;
		public static final int simple_title_left=0x7f080867;
		public static final int simple_title_right=0x7f080868;
		public static final int spinnerImageView=0x7f08087c;
		public static final int startInside=0x7f0808b8;
		public static final int status_layout=0x7f0808bb;
		public static final int stgv=0x7f0808c0;
		/**
		 * A view id, distinct from Layout2.surface_view (0x7f0a029c); one names a view to find,
		 * the other a layout to inflate, and passing one where the other is expected resolves a
		 * different resource or none.
		 */
		public static final int surface_view=0x7f0808c7;
		public static final int sys_header_back=0x7f0808cf;
		public static final int text_title=0x7f0808e9;
		/**
		 * Same pairing as surface_view: Id.texture_view is 0x7f0808ea and Layout2.texture_view is
		 * 0x7f0a02a0.
		 */
		public static final int texture_view=0x7f0808ea;
		public static final int time_picker=0x7f0808f4;
		public static final int time_picker_dialog=0x7f0808f5;
		public static final int title=0x7f0808fd;
		public static final int title_center=0x7f080902;
		public static final int title_container=0x7f080904;
		public static final int title_div=0x7f080905;
		public static final int title_left=0x7f080909;
		public static final int title_right=0x7f08090b;
		public static final int torch=0x7f08092a;
		public static final int tvComPopDlgBtnCancel=0x7f080949;
		public static final int tvComPopDlgBtnCancelLine=0x7f08094a;
		public static final int tvComPopDlgBtnSpecItem=0x7f08094b;
		public static final int tvComPopDlgBtnSpecItemLine=0x7f08094c;
		public static final int tvComPopDlgItemItemName=0x7f08094d;
		public static final int tvComPopDlgResName=0x7f08094e;
		public static final int tvComPopDlgResNameLine=0x7f08094f;
		public static final int tvSharePopDlgBtnCancel=0x7f080954;
		public static final int tvSharePopDlgBtnCancelLine=0x7f080955;
		public static final int tvSharePopDlgItemName=0x7f080956;
		public static final int tv_message=0x7f080a3f;
		public static final int tv_msg=0x7f080a46;
		public static final int tv_ok_or_cancle=0x7f080a6a;
		public static final int tv_text=0x7f080afb;
		public static final int tv_tip=0x7f080b02;
		public static final int tv_title=0x7f080b03;
		public static final int v1=0x7f080b57;
		public static final int webview=0x7f080bdc;
	}
	/**
	 * surface_view and texture_view come first although their values are higher than the rest;
	 * order inside these classes has no effect, because each constant is used by name.
	 */
	public static final class Layout2 {
		public static final int surface_view=0x7f0a029c;
		public static final int texture_view=0x7f0a02a0;
        public static final int date_picker_dialog=0x7f0a00ab;
		public static final int date_picker_done_button=0x7f0a00ac;
		public static final int date_picker_header_view=0x7f0a00ad;
		public static final int date_picker_selected_date=0x7f0a00ae;
		public static final int date_picker_view_animator=0x7f0a00af;
		public static final int fragment_clickable_state=0x7f0a00e2;
		public static final int fragment_loading=0x7f0a00ec;
		public static final int fragment_no_data=0x7f0a00ed;
		public static final int fragment_reload=0x7f0a00f1;
		public static final int layout_common_menu_dialog=0x7f0a0220;
		public static final int layout_common_menu_dialog_item=0x7f0a0221;
		public static final int layout_common_popup_dialog=0x7f0a0222;
		public static final int layout_common_popup_dialog_button=0x7f0a0223;
		public static final int layout_common_popup_dialog_divider=0x7f0a0224;
		public static final int layout_common_share_dialog=0x7f0a0225;
		public static final int layout_common_share_dialog_item=0x7f0a0226;
		public static final int layout_common_title=0x7f0a0227;
		public static final int layout_custom_popup_dialog=0x7f0a0228;
		public static final int layout_custom_title_popup_dialog=0x7f0a0229;
		public static final int layout_input_dialog=0x7f0a0231;
		public static final int layout_list_dialog=0x7f0a0232;
		public static final int layout_load_more=0x7f0a0234;
		public static final int layout_loading_more=0x7f0a0236;
		public static final int layout_ok_cancel_color_dialog=0x7f0a023a;
		public static final int layout_ok_cancel_dialog=0x7f0a023b;
		public static final int layout_ok_cancel_label_dialog=0x7f0a023c;
		public static final int layout_ok_dialog=0x7f0a023d;
		public static final int layout_ok_or_cancel_dialog=0x7f0a023e;
		public static final int layout_progress_dialog=0x7f0a0240;
		public static final int layout_select_gender_dialog=0x7f0a0245;
		public static final int layout_simple_title_center=0x7f0a0246;
		public static final int layout_simple_title_left=0x7f0a0247;
		public static final int layout_simple_title_right=0x7f0a0248;
		public static final int layout_status_container=0x7f0a024a;
		public static final int layout_title_bar_base=0x7f0a024b;
		public static final int layout_title_left_icon_and_text=0x7f0a024d;
		public static final int layout_title_right_icon_and_text=0x7f0a024e;
		public static final int progress_custom=0x7f0a0290;
		public static final int pull_to_refresh_header_horizontal=0x7f0a0292;
		public static final int pull_to_refresh_header_vertical=0x7f0a0293;
		public static final int time_header_label=0x7f0a02a1;
		public static final int time_picker_dialog=0x7f0a02a2;
		public static final int toast_layout_imvoice=0x7f0a02a4;
		public static final int year_label_text_view=0x7f0a02c6;
	}
	/**
	 * Inside ResourceIds and its nested classes the simple name String now means this class, so
	 * any code added in this file that needs text has to write java.lang.String; elsewhere the
	 * class is reached as ResourceIds.String.
	 */
	public static final class String
	{		
        /**
         * app_name is listed first but its value 0x7f0d002a is one above
         * ampm_circle_radius_multiplier's 0x7f0d0029; entries ending in multiplier or typeface are
         * string ids like the others, and what their text holds is resolved from resources.
         */
        public static final int app_name=0x7f0d002a;
		public static final int ampm_circle_radius_multiplier=0x7f0d0029;
		public static final int btn_confirm=0x7f0d0066;
		public static final int cancel=0x7f0d0077;
		public static final int circle_radius_multiplier=0x7f0d0091;
		public static final int circle_radius_multiplier_24HourMode=0x7f0d0092;
		public static final int click_button_reload=0x7f0d0099;
		public static final int click_or_pull_refresh=0x7f0d009e;
		public static final int click_screen_reload=0x7f0d009f;
		public static final int day_of_week_label_typeface=0x7f0d00d2;
		public static final int day_picker_description=0x7f0d00d3;
		public static final int deleted_key=0x7f0d00d6;
		public static final int done_label=0x7f0d00e6;
		public static final int hour_picker_description=0x7f0d020f;
		public static final int item_is_selected=0x7f0d024d;
		public static final int load_error=0x7f0d025b;
		public static final int loading=0x7f0d025e;
		public static final int loadmore=0x7f0d0264;
		public static final int minute_picker_description=0x7f0d02ab;
		public static final int no_list_data=0x7f0d02fa;
		public static final int no_network=0x7f0d02fd;
		public static final int numbers_radius_multiplier_inner=0x7f0d031a;
		public static final int numbers_radius_multiplier_normal=0x7f0d031b;
		public static final int numbers_radius_multiplier_outer=0x7f0d031c;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f0d0375;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0d0376;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f0d0377;
		public static final int pull_to_refresh_pull_label=0x7f0d0378;
		public static final int pull_to_refresh_refreshing_label=0x7f0d0379;
		public static final int pull_to_refresh_release_label=0x7f0d037a;
		public static final int radial_numbers_typeface=0x7f0d0383;
		public static final int sans_serif=0x7f0d03be;
		public static final int select_day=0x7f0d03d7;
		public static final int select_hours=0x7f0d03d8;
		public static final int select_minutes=0x7f0d03d9;
		public static final int select_year=0x7f0d03db;
		public static final int selection_radius_multiplier=0x7f0d03dc;
		public static final int str_day_before_yesterday=0x7f0d041b;
		public static final int str_network_not_capable=0x7f0d041d;
		public static final int str_today=0x7f0d0421;
		public static final int str_yesterday=0x7f0d0423;
		public static final int text_size_multiplier_inner=0x7f0d0443;
		public static final int text_size_multiplier_normal=0x7f0d0444;
		public static final int text_size_multiplier_outer=0x7f0d0445;
		public static final int time_placeholder=0x7f0d0456;
		public static final int time_separator=0x7f0d0457;
		public static final int year_picker_description=0x7f0d04f2;
	}
	public static final class Style
	{		
        public static final int Custom_Progress=0x7f0e0009;
		public static final int DialogAnimation=0x7f0e000b;
		public static final int DialogMsgText=0x7f0e000c;
		public static final int DialogMsgTextWithColor=0x7f0e000d;
		public static final int Dialog_Fullscreen=0x7f0e0010;
		public static final int Dialog_Input=0x7f0e0011;
		/**
		 * A style id, not related by value to Styleable.CameraView, which is an attribute array;
		 * the shared name links nothing in code.
		 */
		public static final int Widget_CameraView=0x7f0e003e;
		/**
		 * Shares its name with Id.ampm_label (0x7f0800e6) but not its value (0x7f0e0042).
		 */
		public static final int ampm_label=0x7f0e0042;
		public static final int day_of_week_label_condensed=0x7f0e0049;
		public static final int popup_dialog_cancel_button=0x7f0e0054;
		public static final int popup_dialog_normal_button=0x7f0e0055;
		public static final int popup_dialog_text=0x7f0e0056;
		public static final int progress_style=0x7f0e005d;
		public static final int time_label=0x7f0e0062;
	}
	/**
	 * When one of these arrays is passed to obtainStyledAttributes, the returned TypedArray is
	 * indexed by position in that array, so the matching index constant selects the attribute;
	 * TypedArray index CameraView_flash, which is 7, reads Attr.flash, the eighth entry of
	 * CameraView.
	 */
	public static final class Styleable {
		/**
		 * Positions 0 and 1 of framework_ui below.
		 */
		public static final int framework_ui_f_title_back=0x00000000;
		public static final int framework_ui_f_title_split=0x00000001;
		/**
		 * Every array in this class lists its ids in ascending numeric order; adding an attribute
		 * means inserting it at its place by value and renumbering every index constant that comes
		 * after it.
		 */
		public static final int[] framework_ui={0x7f0301a9, 0x7f0301aa};
		
		
		/**
		 * Built from Attr references, so entries follow Attr on recompile; the four index
		 * constants below have to stay 0 to 3 in this same order.
		 */
		public static final int[] title_bar_style = {Attr.bg, Attr.center,
				Attr.left, Attr.right };
		public static final int title_bar_style_bg = 0;
		public static final int title_bar_style_center = 1;
		public static final int title_bar_style_left = 2;
		public static final int title_bar_style_right = 3;
		
		/**
		 * Single-entry array, so scaleStyle_scalableType is 0 and a TypedArray obtained with it
		 * has length 1.
		 */
		public static final int scaleStyle_scalableType = 0;
		public static final int[] scaleStyle = { Attr.scalableType };
		
		/**
		 * The constants are declared 1 to 8 and then 0, but what counts is the array below:
		 * position 0 holds the platform's adjustViewBounds ahead of the app attributes, which is
		 * why CameraView_aspectRatio is 1 rather than 0.
		 */
		public static final int CameraView_aspectRatio = 1;
		public static final int CameraView_autoFocus = 2;
		public static final int CameraView_beauty = 3;
		public static final int CameraView_beauty_level = 4;
		public static final int CameraView_bright_level = 5;
		public static final int CameraView_facing = 6;
		public static final int CameraView_flash = 7;
		public static final int CameraView_tone_level = 8;
		public static final int CameraView_android_adjustViewBounds = 0;
		
		/**
		 * The platform id comes from android.R.attr when this is compiled and the other eight come
		 * from Attr, so a change in either source alters this array only after recompiling.
		 */
		public static final int[] CameraView = new int[] { android.R.attr.adjustViewBounds,
				Attr.aspectRatio, Attr.autoFocus, Attr.beauty, Attr.beauty_level,
				Attr.bright_level, Attr.facing, Attr.flash, Attr.tone_level };
		
		 /**
		  * Indices follow the literal order of the array (color, overlay, width, fill), not the
		  * order of declaration in Attr; border_width is 2 because 0x7f0300af is the third value.
		  */
		 public static final int CircleImageView_border_color = 0x00000000;
		 public static final int CircleImageView_border_overlay = 0x00000001;
		 public static final int CircleImageView_border_width = 0x00000002;
		 public static final int CircleImageView_fill_color = 0x00000003;
		 /**
		  * The four literals equal Attr.border_color, border_overlay, border_width and fill_color,
		  * but they are copies, not references, so Attr and this array have to be edited together.
		  */
		 public static final int[] CircleImageView = new int[] {
			 0x7f0300ad, 0x7f0300ae, 0x7f0300af, 0x7f0301ba
		 };
		 /**
		  * Six platform attributes fill positions 0 to 5, read through the android_ constants, and
		  * the two hlv attributes take 6 and 7; the android_ constants are declared out of order,
		  * and only their values matter, for example listSelector is 0 and smoothScrollbar 5.
		  */
		 public static final int AbsHListView_android_cacheColorHint = 0x00000003;
		 public static final int AbsHListView_android_choiceMode = 0x00000004;
		 public static final int AbsHListView_android_drawSelectorOnTop = 0x00000001;
		 public static final int AbsHListView_android_listSelector = 0x00000000;
		 public static final int AbsHListView_android_scrollingCache = 0x00000002;
		 public static final int AbsHListView_android_smoothScrollbar = 0x00000005;
		 public static final int AbsHListView_hlv_stackFromRight = 0x00000006;
		 public static final int AbsHListView_hlv_transcriptMode = 0x00000007;
		 /**
		  * The first six literals lie outside the 0x7f range Attr uses; the last two equal
		  * Attr.hlv_stackFromRight and Attr.hlv_transcriptMode.
		  */
		 public static final int[] AbsHListView = new int[] {
			 0x010100fb, 0x010100fc, 0x010100fe, 0x01010101,
			 0x0101012b, 0x01010231, 0x7f0301e2, 0x7f0301e3
		 };
		
		 /**
		  * Positions 0 to 8 follow the array's literals in order, but the ids skip 0x7f0301d5 to
		  * 0x7f0301d7, so an index is not the id's low byte minus a constant:
		  * childIndicatorPaddingTop at 0x7f0301d4 is 4, while groupIndicator at 0x7f0301d8 is 5.
		  */
		 public static final int ExpandableHListView_hlv_childDivider = 0x00000000;
		 public static final int ExpandableHListView_hlv_childIndicator = 0x00000001;
		 public static final int ExpandableHListView_hlv_childIndicatorGravity = 0x00000002;
		 public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 0x00000003;
		 public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 0x00000004;
		 public static final int ExpandableHListView_hlv_groupIndicator = 0x00000005;
		 public static final int ExpandableHListView_hlv_indicatorGravity = 0x00000006;
		 public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 0x00000007;
		 public static final int ExpandableHListView_hlv_indicatorPaddingTop = 0x00000008;
		 /**
		  * Each literal equals the Attr field its index constant names; for example 0x7f0301da is
		  * Attr.hlv_indicatorGravity at position 6.
		  */
		 public static final int[] ExpandableHListView = new int[] {
			 0x7f0301d0, 0x7f0301d1, 0x7f0301d2, 0x7f0301d3,
			 0x7f0301d4, 0x7f0301d8, 0x7f0301da, 0x7f0301db, 0x7f0301dc
		 };
		
		 /**
		  * android_entries is 0 and android_divider is 1, so those two literals must stay first
		  * and in that order; the six hlv attributes follow at 2 to 7.
		  */
		 public static final int HListView_android_divider = 0x00000001;
		 public static final int HListView_android_entries = 0x00000000;
		 public static final int HListView_hlv_dividerWidth = 0x00000002;
		 public static final int HListView_hlv_footerDividersEnabled = 0x00000003;
		 public static final int HListView_hlv_headerDividersEnabled = 0x00000004;
		 public static final int HListView_hlv_measureWithChild = 0x00000005;
		 public static final int HListView_hlv_overScrollFooter = 0x00000006;
		 public static final int HListView_hlv_overScrollHeader = 0x00000007;
		 /**
		  * The last six literals equal Attr.hlv_dividerWidth, hlv_footerDividersEnabled,
		  * hlv_headerDividersEnabled, hlv_measureWithChild, hlv_overScrollFooter and
		  * hlv_overScrollHeader, in that order.
		  */
		 public static final int[] HListView = new int[] {
			 0x010100b2, 0x01010129, 0x7f0301d5, 
				 0x7f0301d7, 0x7f0301d9, 0x7f0301df, 0x7f0301e0, 0x7f0301e1
		 };
		 
		 /**
		  * Written with seven hex digits, each is still a plain int: 0x000000c is 12 and 0x0000012
		  * is 18, the last of nineteen positions, and each constant equals its attribute's place
		  * in the list below.
		  */
		 public static final int PullToRefresh_ptrAdapterViewBackground = 		  0x0000000;
		 public static final int PullToRefresh_ptrAnimationStyle = 		  0x0000001;
		 public static final int PullToRefresh_ptrDrawable = 		  0x0000002;
		 public static final int PullToRefresh_ptrDrawableBottom = 		  0x0000003;
		 public static final int PullToRefresh_ptrDrawableEnd = 		  0x0000004;
		 public static final int PullToRefresh_ptrDrawableStart = 		  0x0000005;
		 public static final int PullToRefresh_ptrDrawableTop = 		  0x0000006;
		 public static final int PullToRefresh_ptrHeaderBackground = 		  0x0000007;
		 public static final int PullToRefresh_ptrHeaderSubTextColor = 		  0x0000008;
		 public static final int PullToRefresh_ptrHeaderTextAppearance = 		  0x0000009;
		 public static final int PullToRefresh_ptrHeaderTextColor = 		  0x000000a;
		 public static final int PullToRefresh_ptrListViewExtrasEnabled = 		  0x000000b;
		 public static final int PullToRefresh_ptrMode = 		  0x000000c;
		 public static final int PullToRefresh_ptrOverScroll = 		  0x000000d;
		 public static final int PullToRefresh_ptrRefreshableViewBackground = 		  0x000000e;
		 public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 		0x000000f;
		 public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 		  0x0000010;
		 public static final int PullToRefresh_ptrShowIndicator = 		  0x0000011;
		 public static final int PullToRefresh_ptrSubHeaderTextAppearance = 		  0x0000012;
		 /**
		  * Position n holds 0x7f0302c5 + n, for example ptrMode at 12 is 0x7f0302d1; a new ptr
		  * attribute has to be inserted at its place and every later PullToRefresh_ index moved up
		  * by one.
		  */
		 public static final int[] PullToRefresh = new int[] {
			    Attr.ptrAdapterViewBackground,
			    Attr.ptrAnimationStyle,
			    Attr.ptrDrawable,
			    Attr.ptrDrawableBottom,
			    Attr.ptrDrawableEnd,
			    Attr.ptrDrawableStart,
			    Attr.ptrDrawableTop,
			    Attr.ptrHeaderBackground,
			    Attr.ptrHeaderSubTextColor,
			    Attr.ptrHeaderTextAppearance,
			    Attr.ptrHeaderTextColor,
			    Attr.ptrListViewExtrasEnabled,
			    Attr.ptrMode,
			    Attr.ptrOverScroll,
			    Attr.ptrRefreshableViewBackground,
			    Attr.ptrRotateDrawableWhilePulling,
			    Attr.ptrScrollingWhileRefreshingEnabled,
			    Attr.ptrShowIndicator,
			    Attr.ptrSubHeaderTextAppearance};
		 
		 /**
		  * Positions 0 to 7 in the order of the array below, in the same seven-digit hex form as
		  * PullToRefresh; StaggeredGridView_grid_paddingLeft is 4 and reads Attr.grid_paddingLeft.
		  */
		 public static final int StaggeredGridView_column_count = 		  0x0000000;
		 public static final int StaggeredGridView_column_count_landscape = 		  0x0000001;
		 public static final int StaggeredGridView_column_count_portrait = 		  0x0000002;
		 public static final int StaggeredGridView_grid_paddingBottom = 		  0x0000003;
		 public static final int StaggeredGridView_grid_paddingLeft = 		  0x0000004;
		 public static final int StaggeredGridView_grid_paddingRight = 		  0x0000005;
		 public static final int StaggeredGridView_grid_paddingTop = 		  0x0000006;
		 public static final int StaggeredGridView_item_margin = 		  0x0000007;
		 /**
		  * References Attr, so its entries follow Attr on recompile, and they also run in
		  * ascending value order, from column_count at 0x7f0300e3 to item_margin at 0x7f030210.
		  */
		 public static final int[] StaggeredGridView = new int[] {Attr.column_count,
			    Attr.column_count_landscape,
			    Attr.column_count_portrait,
			    Attr.grid_paddingBottom,
			    Attr.grid_paddingLeft,
			    Attr.grid_paddingRight,
			    Attr.grid_paddingTop,
			    Attr.item_margin};
	}
}
