package tv.danmaku.ijk.media.player;

public final class R {
    public static final class anim {
        public static final int anim_dialog_progress=2130771969;
        public static final int anim_dialog_push_down=2130771970;
        public static final int anim_dialog_push_up=2130771971;
        public static final int slide_in_from_bottom=2130771981;
        public static final int slide_in_from_top=2130771982;
        public static final int slide_out_to_bottom=2130771983;
        public static final int slide_out_to_top=2130771984;
    }

    public static final class styleable {
        /**
         * This symbol is the offset where the {@link android.R.attr#listSelector}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_listSelector = 0;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        /**
         * This symbol is the offset where the {@link android.R.attr#scrollingCache}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_scrollingCache = 2;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#cacheColorHint}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_cacheColorHint = 3;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#choiceMode}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_choiceMode = 4;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#smoothScrollbar}
         * attribute's value can be found in the {@link #AbsHListView} array.
         */
        public static final int AbsHListView_android_smoothScrollbar = 5;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_stackFromRight}
         * attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_stackFromRight
         */
        public static final int AbsHListView_hlv_stackFromRight = 6;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_transcriptMode}
         * attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_transcriptMode
         */
        public static final int AbsHListView_hlv_transcriptMode = 7;
        public static final int[] AbsHListView = {
            16843003, 16843004, 16843006, 16843009,
            16843051, 16843313, 2130903522, 2130903523
        };
        public static final int[] CircleImageView = {
            2130903213, 2130903214, 2130903215, 2130903482
        };
        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_overlay = 1;
        public static final int CircleImageView_border_width = 2;
        public static final int CircleImageView_fill_color = 3;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_childDivider}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_childDivider = 0;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_childIndicator}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_childIndicator = 1;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_childIndicatorGravity}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_childIndicatorGravity = 2;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_childIndicatorPaddingLeft}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 3;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_childIndicatorPaddingTop}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 4;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_groupIndicator}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_groupIndicator = 5;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_indicatorGravity}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_indicatorGravity = 6;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_indicatorPaddingLeft}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 7;
        /**
         * This symbol is the offset where the {@link tv.danmaku.ijk.media.player.R.attr#hlv_indicatorPaddingTop}
         * attribute's value can be found in the {@link #ExpandableHListView} array.
         */
        public static final int ExpandableHListView_hlv_indicatorPaddingTop = 8;
        public static final int[] ExpandableHListView = {
            2130903504, 2130903505, 2130903506, 2130903507,
            2130903508, 2130903512, 2130903514, 2130903515,
            2130903516
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#divider}
         * attribute's value can be found in the {@link #HListView} array.
         */
        public static final int HListView_android_divider = 1;
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#entries}
         * attribute's value can be found in the {@link #HListView} array.
         */
        public static final int HListView_android_entries = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_dividerWidth}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_dividerWidth
         */
        public static final int HListView_hlv_dividerWidth = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_footerDividersEnabled}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_footerDividersEnabled
         */
        public static final int HListView_hlv_footerDividersEnabled = 3;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_headerDividersEnabled}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_headerDividersEnabled
         */
        public static final int HListView_hlv_headerDividersEnabled = 4;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_measureWithChild}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_measureWithChild
         */
        public static final int HListView_hlv_measureWithChild = 5;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_overScrollFooter}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_overScrollFooter
         */
        public static final int HListView_hlv_overScrollFooter = 6;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#hlv_overScrollHeader}
         * attribute's value can be found in the {@link #HListView} array.
         * @attr name tv.danmaku.ijk.media.player:hlv_overScrollHeader
         */
        public static final int HListView_hlv_overScrollHeader = 7;
        public static final int[] HListView = {
            16842930, 16843049, 2130903509, 2130903511,
            2130903513, 2130903519, 2130903520, 2130903521
        };
        public static final int[] PullToRefresh = {
            2130903749, 2130903750, 2130903751, 2130903752,
            2130903753, 2130903754, 2130903755, 2130903756,
            2130903757, 2130903758, 2130903759, 2130903760,
            2130903761, 2130903762, 2130903763, 2130903764,
            2130903765, 2130903766, 2130903767
        };
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrAdapterViewBackground
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrAnimationStyle
         */
        public static final int PullToRefresh_ptrAnimationStyle = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrDrawable
         */
        public static final int PullToRefresh_ptrDrawable = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrDrawableBottom
         */
        public static final int PullToRefresh_ptrDrawableBottom = 3;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrDrawableEnd
         */
        public static final int PullToRefresh_ptrDrawableEnd = 4;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrDrawableStart
         */
        public static final int PullToRefresh_ptrDrawableStart = 5;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrDrawableTop
         */
        public static final int PullToRefresh_ptrDrawableTop = 6;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrHeaderBackground
         */
        public static final int PullToRefresh_ptrHeaderBackground = 7;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrHeaderSubTextColor
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrHeaderTextColor
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 10;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrListViewExtrasEnabled
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrMode}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrMode
         */
        public static final int PullToRefresh_ptrMode = 12;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrOverScroll
         */
        public static final int PullToRefresh_ptrOverScroll = 13;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrRefreshableViewBackground
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrRotateDrawableWhilePulling
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrScrollingWhileRefreshingEnabled
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrShowIndicator
         */
        public static final int PullToRefresh_ptrShowIndicator = 17;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link PullToRefresh} array.
         * @attr name tv.danmaku.ijk.media.player:ptrSubHeaderTextAppearance
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;
        public static final int[] StaggeredGridView = {
            2130903267, 2130903268, 2130903269, 2130903496,
            2130903497, 2130903498, 2130903499, 2130903568
        };
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#column_count}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:column_count
         */
        public static final int StaggeredGridView_column_count = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#column_count_landscape}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:column_count_landscape
         */
        public static final int StaggeredGridView_column_count_landscape = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#column_count_portrait}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:column_count_portrait
         */
        public static final int StaggeredGridView_column_count_portrait = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#grid_paddingBottom}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:grid_paddingBottom
         */
        public static final int StaggeredGridView_grid_paddingBottom = 3;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#grid_paddingLeft}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:grid_paddingLeft
         */
        public static final int StaggeredGridView_grid_paddingLeft = 4;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#grid_paddingRight}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:grid_paddingRight
         */
        public static final int StaggeredGridView_grid_paddingRight = 5;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#grid_paddingTop}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:grid_paddingTop
         */
        public static final int StaggeredGridView_grid_paddingTop = 6;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#item_margin}
         * attribute's value can be found in the {@link #StaggeredGridView} array.
         * @attr name tv.danmaku.ijk.media.player:item_margin
         */
        public static final int StaggeredGridView_item_margin = 7;
        public static final int[] framework_ui = {
            2130903465, 2130903466
        };
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#f_title_back}
         * attribute's value can be found in the {@link framework_ui} array.
         * @attr name tv.danmaku.ijk.media.player:f_title_back
         */
        public static final int framework_ui_f_title_back = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#f_title_split}
         * attribute's value can be found in the {@link framework_ui} array.
         * @attr name tv.danmaku.ijk.media.player:f_title_split
         */
        public static final int framework_ui_f_title_split = 1;
        public static final int[] title_bar_style = {
            2130903168, 2130903246, 2130903632, 2130903802
        };
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#bg}
         * attribute's value can be found in the {@link title_bar_style} array.
         * @attr name tv.danmaku.ijk.media.player:bg
         */
        public static final int title_bar_style_bg = 0;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#center}
         * attribute's value can be found in the {@link title_bar_style} array.
         * @attr name tv.danmaku.ijk.media.player:center
         */
        public static final int title_bar_style_center = 1;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#left}
         * attribute's value can be found in the {@link title_bar_style} array.
         * @attr name tv.danmaku.ijk.media.player:left
         */
        public static final int title_bar_style_left = 2;
        /**
         * <p>This symbol is the offset where the {@link
         * tv.danmaku.ijk.media.player.R.attr#right}
         * attribute's value can be found in the {@link title_bar_style} array.
         * @attr name tv.danmaku.ijk.media.player:right
         */
        public static final int title_bar_style_right = 3;
    };
    public static final class style {
        public static final int Custom_Progress=2131623945;
        public static final int DialogAnimation=2131623947;
        public static final int DialogMsgText=2131623948;
        public static final int DialogMsgTextWithColor=2131623949;
        public static final int Dialog_Fullscreen=2131623952;
        public static final int Dialog_Input=2131623953;
        public static final int ampm_label=2131624002;
        public static final int day_of_week_label_condensed=2131624009;
        public static final int popup_dialog_cancel_button=2131624020;
        public static final int popup_dialog_normal_button=2131624021;
        public static final int popup_dialog_text=2131624022;
        public static final int progress_style=2131624029;
        public static final int time_label=2131624034;
    };
    
    public static final class string {
        /** 无网络提示语*/
        public static final int no_network=2131559165;
        /**点击刷新*/
        public static final int click_or_pull_refresh=2131558558;
        /** 点击屏幕刷新*/
        public static final int click_screen_reload=2131558559;
        /** 点击按钮刷新*/
        public static final int click_button_reload=2131558553;
        /** 删除的key*/
        public static final int deleted_key=2131558614;
        /** 加载*/
        public static final int loading=2131559006;
        /** 单击项_是选中*/
        public static final int item_is_selected=2131558989;
        public static final int ijkplayer_dummy=2131558962;
        /**
         * 选择日期
         */
        public static final int select_day=2131559383;
        /**
         * 选择小时
         */
        public static final int select_hours=2131559384;
        /**
         * 选择分钟
         */
        public static final int select_minutes=2131559385;
        /**
         * 选择年份
         */
        public static final int select_year=2131559387;
        public static final int selection_radius_multiplier=2131559388;
        public static final int str_day_before_yesterday=2131559451;
        /**
         * 网络异常
         */
        public static final int str_network_not_capable=2131559453;
        public static final int str_today=2131559457;
        public static final int str_yesterday=2131559459;
        public static final int ampm_circle_radius_multiplier=2131558441;
        public static final int btn_confirm=2131558502;
        public static final int cancel=2131558519;
        public static final int circle_radius_multiplier=2131558545;
        public static final int circle_radius_multiplier_24HourMode=2131558546;
        public static final int day_of_week_label_typeface=2131558610;
        public static final int day_picker_description=2131558611;
        public static final int done_label=2131558630;
        public static final int hour_picker_description=2131558927;
        public static final int minute_picker_description=2131559083;
        public static final int numbers_radius_multiplier_inner=2131559194;
        public static final int numbers_radius_multiplier_normal=2131559195;
        public static final int numbers_radius_multiplier_outer=2131559196;
        public static final int radial_numbers_typeface=2131559299;
        public static final int text_size_multiplier_inner=2131559491;
        public static final int text_size_multiplier_normal=2131559492;
        public static final int text_size_multiplier_outer=2131559493;
        public static final int year_picker_description=2131559666;
        //PullToRefresh的一些字符串
        public static final int pull_to_refresh_from_bottom_pull_label=2131559285;
        public static final int pull_to_refresh_from_bottom_refreshing_label=2131559286;
        public static final int pull_to_refresh_from_bottom_release_label=2131559287;
        public static final int pull_to_refresh_pull_label=2131559288;
        public static final int pull_to_refresh_refreshing_label=2131559289;
        public static final int pull_to_refresh_release_label=2131559290;
        /* No data*/
        public static final int no_list_data=2131559162;
        public static final int load_error=2131559003;
        /*Load more*/
        public static final int loadmore=2131559012;
        public static final int app_name=2131558442;
        public static final int sans_serif=2131559358;
        public static final int time_placeholder=2131559510;
        public static final int time_separator=2131559511;
    };
    
    public static final class id {
        public static final int back=2131230992;
        public static final int pull_to_refresh_text=2131232401;
        public static final int pull_to_refresh_sub_text=2131232400;
        public static final int pull_to_refresh_image=2131232398;
        public static final int pull_to_refresh_progress=2131232399;
        /* Load more progressbar*/
        public static final int footer_progressBar=2131231513;
        public static final int footer_tipsTextView=2131231514;
        public static final int gridview=2131231540;
        public static final int et_input_text=2131231418;
        public static final int error_text=2131231410;
        public static final int noDataFragment=2131232276;
        public static final int no_data_text=2131232281;
        public static final int no_data_icon=2131232278;
        public static final int loadingFragment=2131232118;
        public static final int message_tips=2131232224;
        public static final int ll_top=2131232100;
        public static final int iv_icon=2131231820;
        public static final int center_view=2131231169;
        public static final int text_title=2131233001;
        public static final int animator=2131230952;
        public static final int done=2131231351;
        public static final int message=2131232223;
        public static final int status_layout=2131232955;
        public static final int progress=2131232380;
        public static final int fl_inner=2131231490;
        public static final int tv_ok_or_cancle=2131233386;
        public static final int webview=2131233756;
        public static final int sys_header_back=2131232975;
        public static final int reloadFragment=2131232474;
        public static final int alwaysScroll=2131230948;
        public static final int ampm_hitspace=2131230949;
        public static final int ampm_label=2131230950;
        public static final int btn_cancel=2131231089;
        public static final int btn_ok=2131231107;
        public static final int clickable_container=2131231203;
        public static final int custom_container=2131231284;
        public static final int date_picker_day=2131231303;
        public static final int date_picker_header=2131231304;
        public static final int date_picker_month=2131231305;
        public static final int date_picker_month_and_day=2131231306;
        public static final int date_picker_year=2131231307;
        public static final int day_picker_selected_date_layout=2131231308;
        public static final int disabled=2131231335;
        public static final int done_button=2131231352;
        public static final int header_title=2131231557;
        public static final int hour_space=2131231588;
        public static final int hours=2131231589;
        public static final int image_title=2131231657;
        public static final int ivSharePopDlgItemImage=2131231756;
        public static final int ll_more=2131232056;
        public static final int loading_container=2131232119;
        public static final int loading_more=2131232121;
        public static final int loading_progress=2131232122;
        public static final int loading_text=2131232123;
        public static final int lvComPopDlgItemList=2131232144;
        public static final int lvSharePopDlgItemList=2131232145;
        public static final int minutes=2131232225;
        public static final int minutes_space=2131232226;
        public static final int month_text_view=2131232233;
        public static final int net_err_icon=2131232261;
        public static final int normal=2131232287;
        public static final int radioGroup=2131232442;
        public static final int radio_female=2131232447;
        public static final int radio_male=2131232449;
        public static final int reload_icon=2131232475;
        public static final int reload_text=2131232476;
        public static final int right_container=2131232555;
        public static final int right_img=2131232558;
        public static final int right_title=2131232571;
        public static final int rl_header_back=2131232588;
        public static final int rl_right_container=2131232593;
        public static final int rlyComPopDlgItem=2131232610;
        public static final int rlySharePopDlgItem=2131232611;
        public static final int root_view=2131232783;
        public static final int scrollview=2131232806;
        public static final int separator=2131232836;
        public static final int simple_title_center=2131232868;
        public static final int simple_title_center_image=2131232869;
        public static final int simple_title_center_text=2131232870;
        public static final int simple_title_left=2131232871;
        public static final int simple_title_right=2131232872;
        public static final int spinnerImageView=2131232892;
        public static final int stgv=2131232960;
        public static final int time_picker=2131233012;
        public static final int time_picker_dialog=2131233013;
        public static final int title=2131233021;
        public static final int title_center=2131233026;
        public static final int title_container=2131233028;
        public static final int title_div=2131233029;
        public static final int title_left=2131233033;
        public static final int title_right=2131233035;
        public static final int tvComPopDlgBtnCancel=2131233097;
        public static final int tvComPopDlgBtnCancelLine=2131233098;
        public static final int tvComPopDlgBtnSpecItem=2131233099;
        public static final int tvComPopDlgBtnSpecItemLine=2131233100;
        public static final int tvComPopDlgItemItemName=2131233101;
        public static final int tvComPopDlgResName=2131233102;
        public static final int tvComPopDlgResNameLine=2131233103;
        public static final int tvSharePopDlgBtnCancel=2131233108;
        public static final int tvSharePopDlgBtnCancelLine=2131233109;
        public static final int tvSharePopDlgItemName=2131233110;
        public static final int tv_message=2131233343;
        public static final int tv_msg=2131233350;
        public static final int tv_text=2131233531;
        public static final int tv_tip=2131233538;
        public static final int tv_title=2131233539;
        public static final int v1=2131233623;
    };
    
    public static final class drawable {
        public static final int bg_btn_common_menu_day=2131165227;
        public static final int bg_btn_common_menu_night=2131165228;
        public static final int bg_rounded_corner_white=2131165477;
        public static final int btn_gray_border=2131165637;
        public static final int btn_green_background=2131165640;
        public static final int btn_popup_dialog_cancel=2131165665;
        public static final int dialog_background=2131165812;
        public static final int dialog_bottom_btn_color=2131165813;
        public static final int dialog_btn_color=2131165814;
        public static final int loading_animated_drawable=2131166905;
        public static final int loading_progress=2131166908;
        /* 进度条自定义样式背景*/
        public static final int progress_custom_bg=2131166993;
        public static final int selector_title_back=2131167060;
        public static final int icon_nav_back=2131166662;
        public static final int unread_dot=2131167369;
        public static final int common_loading3=2131165793;
        public static final int icon_chat_progress_1=2131166588;
        public static final int icon_chat_progress_10=2131166589;
        public static final int icon_chat_progress_11=2131166590;
        public static final int icon_chat_progress_12=2131166591;
        public static final int icon_chat_progress_2=2131166592;
        public static final int icon_chat_progress_3=2131166593;
        public static final int icon_chat_progress_4=2131166594;
        public static final int icon_chat_progress_5=2131166595;
        public static final int icon_chat_progress_6=2131166596;
        public static final int icon_chat_progress_7=2131166597;
        public static final int icon_chat_progress_8=2131166598;
        public static final int icon_chat_progress_9=2131166599;
        public static final int pop_pic_loading=2131166966;
        public static final int bg_corner_rect_red_selector=2131165285;
        public static final int bg_mimakuang_normal=2131165394;
        public static final int bg_mimakuang_shurushi=2131165395;
        public static final int bg_password_input=2131165417;
        public static final int bg_password_input_green=2131165418;
        public static final int bglistitem_selector_transparent3=2131165580;
        public static final int btn_call_in_accept_no_camera_pressed=2131165604;
        public static final int btn_cancel_color_selector=2131165606;
        public static final int btn_check_on_disabled_holo_dark=2131165610;
        public static final int btn_check_on_holo_dark=2131165611;
        public static final int btn_green_board=2131165641;
        public static final int btn_nav_back_selector=2131165658;
        public static final int btn_normal=2131165662;
        public static final int cancel_send_icon=2131165725;
        public static final int default_ptr_flip=2131165808;
        public static final int default_ptr_rotate=2131165809;
        public static final int g_icon_boy=2131165914;
        public static final int ic_launcher=2131166196;
        public static final int ic_nav_back=2131166283;
        public static final int ic_nav_back_press=2131166285;
        public static final int icon_error=2131166627;
        public static final int icon_load_error=2131166637;
        public static final int icon_nav_back_on=2131166663;
        public static final int icon_no_network=2131166666;
        public static final int indicator_arrow=2131166875;
        public static final int indicator_bg_bottom=2131166876;
        public static final int indicator_bg_top=2131166877;
        public static final int radio_sex=2131167004;
        public static final int scrollbar_vertical_thumb=2131167036;
        public static final int spinner=2131167208;
        public static final int spinner_0=2131167209;
        public static final int spinner_1=2131167210;
        public static final int spinner_10=2131167211;
        public static final int spinner_11=2131167212;
        public static final int spinner_2=2131167213;
        public static final int spinner_3=2131167214;
        public static final int spinner_4=2131167215;
        public static final int spinner_5=2131167216;
        public static final int spinner_6=2131167217;
        public static final int spinner_7=2131167218;
        public static final int spinner_8=2131167219;
        public static final int spinner_9=2131167220;
        public static final int text_color_normal=2131167307;
        public static final int text_color_popup_dialog_cancel=2131167309;
        public static final int toast_bg=2131167313;
    };
    
    public static final class color {
        public static final int date_picker_view_animator=2131034389;
        public static final int trasnparent=2131035013;
        public static final int color_scheme_gray=2131034320;
        public static final int common_color_1=2131034359;
        public static final int common_color_2=2131034360;
        public static final int date_picker_selector=2131034387;
        public static final int numbers_text_color=2131034612;
        public static final int ampm_text_color=2131034139;
        public static final int bg_item_trasnparent=2131034203;
        public static final int black=2131034214;
        public static final int black_bb=2131034217;
        public static final int blue=2131034223;
        public static final int calendar_header=2131034231;
        public static final int circle_background=2131034258;
        public static final int color_floor3_title_bar=2131034273;
        public static final int color_gray_black=2131034280;
        public static final int color_scheme_green=2131034321;
        public static final int common_menu_dialog_divide_line_color=2131034363;
        public static final int common_menu_dialog_divide_line_color_night=2131034364;
        public static final int common_menu_dialog_focus_text_color_day=2131034365;
        public static final int common_menu_dialog_focus_text_color_night=2131034366;
        public static final int common_menu_dialog_unfocus_btn_color=2131034367;
        public static final int common_menu_dialog_unfocus_text_color_day=2131034368;
        public static final int common_menu_dialog_unfocus_text_color_night=2131034369;
        public static final int dark_gray=2131034383;
        public static final int darker_blue=2131034386;
        public static final int date_picker_text_normal=2131034388;
        public static final int date_picker_year_selector=2131034390;
        public static final int done_text_color=2131034433;
        public static final int done_text_color_disabled=2131034434;
        public static final int done_text_color_normal=2131034435;
        public static final int line_background=2131034559;
        public static final int textcolor_common_menu_dialog_btn_day=2131034909;
        public static final int textcolor_common_menu_dialog_btn_night=2131034910;
        public static final int textcolor_common_menu_dialog_btn_press_day=2131034911;
        public static final int textcolor_common_menu_dialog_btn_press_night=2131034912;
        public static final int title_default_color=2131034923;
        public static final int topbar_button_press_bg=2131034928;
        public static final int transparent_black=2131035011;
        public static final int white=2131035043;
    };
    
    public static final class dimen {
        public static final int activity_horizontal_margin=2131099653;
        public static final int activity_vertical_margin=2131099654;
        public static final int ampm_label_size=2131099655;
        public static final int ampm_left_padding=2131099656;
        public static final int common_text_size_15sp=2131099666;
        public static final int common_text_size_16sp=2131099667;
        public static final int date_picker_component_width=2131099674;
        public static final int date_picker_header_height=2131099675;
        public static final int date_picker_header_text_size=2131099676;
        public static final int date_picker_view_animator_height=2131099677;
        public static final int day_number_select_circle_radius=2131099678;
        public static final int day_number_size=2131099679;
        /*Dialog Text field Size*/
        public static final int dialog_btn_text_fnt=2131099698;
        public static final int done_label_size=2131099704;
        public static final int header_footer_left_right_padding=2131099717;
        public static final int header_footer_top_bottom_padding=2131099718;
        public static final int header_height=2131099719;
        public static final int month_day_label_text_size=2131099753;
        public static final int month_label_size=2131099754;
        public static final int month_list_item_header_height=2131099755;
        public static final int month_select_circle_radius=2131099756;
        public static final int picker_dimen=2131099770;
        public static final int stgv_margin=2131099792;
        public static final int time_label_size=2131099796;
        public static final int top_header_height=2131099799;
        public static final int year_label_height=2131099825;
        public static final int year_label_text_size=2131099826;
        public static final int common_menu_dialog_divide_line_height=2131099663;
        public static final int common_menu_dialog_padding_bottom=2131099664;
        public static final int common_menu_dialog_padding_top=2131099665;
        public static final int common_text_size_18sp=2131099668;
        public static final int dialog_msg_text_fnt=2131099699;
        public static final int dialog_title_text_fnt=2131099700;
        public static final int extra_time_label_margin=2131099715;
        public static final int indicator_corner_radius=2131099730;
        public static final int indicator_internal_padding=2131099731;
        public static final int indicator_right_padding=2131099732;
        public static final int margin_large=2131099741;
        public static final int margin_normal=2131099742;
        public static final int margin_small=2131099743;
        public static final int margin_xlarge=2131099744;
        public static final int margin_xsmall=2131099745;
        public static final int minimum_margin_sides=2131099749;
        public static final int minimum_margin_top_bottom=2131099750;
        public static final int selected_calendar_layout_height=2131099785;
        public static final int selected_date_day_size=2131099786;
        public static final int selected_date_month_size=2131099787;
        public static final int selected_date_year_size=2131099788;
        public static final int separator_padding=2131099789;
    };
    
    public static final class layout {
        /** The main date picker dialog*/
        public static final int date_picker_dialog=2131361963;
        public static final int date_picker_done_button=2131361964;
        public static final int date_picker_header_view=2131361965;
        public static final int date_picker_selected_date=2131361966;
        public static final int date_picker_view_animator=2131361967;
        public static final int time_header_label=2131362465;
        /* Time picker dialog*/
        public static final int time_picker_dialog=2131362466;
        /* PullToRefresh*/
        public static final int pull_to_refresh_header_vertical=2131362451;
        public static final int year_label_text_view=2131362502;
        /** The custom popup dialog*/
        public static final int layout_common_popup_dialog=2131362338;
        public static final int layout_common_popup_dialog_button=2131362339;
        public static final int layout_common_popup_dialog_divider=2131362340;
        /** btm popup Dialog*/
        public static final int layout_common_menu_dialog=2131362336;
        public static final int layout_common_menu_dialog_item=2131362337;
        /** Loading more*/
        public static final int layout_loading_more=2131362358;
        /** status_layout*/
        public static final int layout_status_container=2131362378;
        public static final int layout_common_share_dialog_item=2131362342;
        public static final int layout_common_share_dialog=2131362341;
        public static final int layout_common_title=2131362343;
        public static final int layout_input_dialog=2131362353;
        public static final int layout_select_gender_dialog=2131362373;
        public static final int layout_simple_title_center=2131362374;
        public static final int layout_simple_title_left=2131362375;
        public static final int layout_simple_title_right=2131362376;
        public static final int layout_progress_dialog=2131362368;
        public static final int fragment_reload=2131362033;
        public static final int fragment_clickable_state=2131362018;
        public static final int fragment_no_data=2131362029;
        public static final int layout_load_more=2131362356;
        public static final int fragment_loading=2131362028;
        public static final int layout_custom_popup_dialog=2131362344;
        public static final int layout_custom_title_popup_dialog=2131362345;
        public static final int layout_list_dialog=2131362354;
        public static final int layout_ok_cancel_color_dialog=2131362362;
        public static final int layout_ok_cancel_dialog=2131362363;
        public static final int layout_ok_cancel_label_dialog=2131362364;
        public static final int layout_ok_dialog=2131362365;
        public static final int layout_ok_or_cancel_dialog=2131362366;
        public static final int layout_title_bar_base=2131362379;
        public static final int layout_title_left_icon_and_text=2131362381;
        public static final int layout_title_right_icon_and_text=2131362382;
        public static final int progress_custom=2131362448;
        public static final int pull_to_refresh_header_horizontal=2131362450;
        public static final int toast_layout_imvoice=2131362468;
    };
    public static final class attr {
        public static final int f_title_back=2130903465;
        public static final int column_count=2130903267;
        public static final int column_count_landscape=2130903268;
        public static final int column_count_portrait=2130903269;
        public static final int grid_paddingBottom=2130903496;
        public static final int grid_paddingLeft=2130903497;
        public static final int grid_paddingRight=2130903498;
        public static final int grid_paddingTop=2130903499;
        public static final int bg=2130903168;
        public static final int left=2130903632;
        public static final int center=2130903246;
        public static final int right=2130903802;
        public static final int ptrAdapterViewBackground=2130903749;
        public static final int ptrAnimationStyle=2130903750;
        public static final int ptrDrawable=2130903751;
        public static final int ptrDrawableBottom=2130903752;
        public static final int ptrDrawableEnd=2130903753;
        public static final int ptrDrawableStart=2130903754;
        public static final int ptrDrawableTop=2130903755;
        public static final int ptrHeaderBackground=2130903756;
        public static final int ptrHeaderSubTextColor=2130903757;
        public static final int ptrHeaderTextAppearance=2130903758;
        public static final int ptrHeaderTextColor=2130903759;
        public static final int ptrListViewExtrasEnabled=2130903760;
        public static final int ptrMode=2130903761;
        public static final int ptrOverScroll=2130903762;
        public static final int ptrRefreshableViewBackground=2130903763;
        public static final int ptrRotateDrawableWhilePulling=2130903764;
        public static final int ptrScrollingWhileRefreshingEnabled=2130903765;
        public static final int ptrShowIndicator=2130903766;
        public static final int ptrSubHeaderTextAppearance=2130903767;
        public static final int border_width=2130903215;
        public static final int border_overlay=2130903214;
        public static final int fill_color=2130903482;
        public static final int border_color=2130903213;
        public static final int f_title_split=2130903466;
        public static final int hlv_absHListViewStyle=2130903503;
        public static final int hlv_childDivider=2130903504;
        public static final int hlv_childIndicator=2130903505;
        public static final int hlv_childIndicatorGravity=2130903506;
        public static final int hlv_childIndicatorPaddingLeft=2130903507;
        public static final int hlv_childIndicatorPaddingTop=2130903508;
        public static final int hlv_dividerWidth=2130903509;
        public static final int hlv_expandableListViewStyle=2130903510;
        public static final int hlv_footerDividersEnabled=2130903511;
        public static final int hlv_groupIndicator=2130903512;
        public static final int hlv_headerDividersEnabled=2130903513;
        public static final int hlv_indicatorGravity=2130903514;
        public static final int hlv_indicatorPaddingLeft=2130903515;
        public static final int hlv_indicatorPaddingTop=2130903516;
        public static final int hlv_listPreferredItemWidth=2130903517;
        public static final int hlv_listViewStyle=2130903518;
        public static final int hlv_measureWithChild=2130903519;
        public static final int hlv_overScrollFooter=2130903520;
        public static final int hlv_overScrollHeader=2130903521;
        public static final int hlv_stackFromRight=2130903522;
        public static final int hlv_transcriptMode=2130903523;
        public static final int item_margin=2130903568;
    };
}
