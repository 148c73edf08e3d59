/*
 * Defines the string keys that the app's statistics code records for user actions, screens,
 * installs, transfers, push messages and landing pages. The keys are grouped by screen or feature.
 * Most are lowercase snake_case literals, but a few hold Chinese text or end with a separator.
 * Fields marked final are compile-time constants, while the rest are plain static fields that any
 * code can reassign. One key, homeVariantKey, is not a literal: a static initializer picks it
 * once, when the class is first initialized, by asking Navigator which build is running.
 */
package com.welvavan.statistics;

import com.welvavan.Navigator;

/**
 * Holds only static fields and one static initializer, so nothing in it needs an instance. Every
 * literal final String here is a compile-time constant: the compiler copies its value into each
 * class that reads it, so changing a value only reaches callers after they are recompiled. Reading
 * such a constant does not trigger the static initializer, but reading a non-final field such as
 * homeVariantKey does.
 */
public class StatEventKeys {
	/**
	 * 全局
	 * */
	public static final String cmsHotKey = "cms_hot_key";
	/**
	 * The cms_ keys share one prefix and are all final, so each value is fixed at compile time and
	 * inlined into every class that reads it.
	 */
	public static final String cmsInfo = "cms_info";
	public static final String cmsVideo = "cms_video";
	public static final String cmsTopicComment = "cms_topic_comment";
	public static final String cmsTopicRecommend = "cms_topic_recommend";
	public static final String cmsTheme = "cms_theme";
	public static final String cmsPicture = "cms_picture";
	public static final String cmsEnterGameArea = "cms_enter_game_area";
	public static final String cmsExchange = "cms_exchange";
	public static final String cmsTopicPraise = "cms_topic_praise";
	public static final String cmsPictureDownload = "cms_picture_download";
	
	/**
	 * 首页
	 * */
	/** 底部Tab-首页 */
	public static final String home = "home";
	/** 底部Tab-游戏区 */
	public static final String game = "game";
	/** 底部Tab-bbs */
	public static final String topic = "topic";
	/** 底部Tab-下载 */
	public static String download = "download";
	/** 底部Tab-更多 */
	public static final String tool = "tool";
	/**
	 * These three keys are final and have no group comment. The empty-search key differs from
	 * search only by its _empty suffix, so the two stay distinct when counted.
	 */
	public static final String resource = "resource";
	public static final String search = "search";
	public static final String searchEmpty = "search_empty";
	/** 游戏区-排行 */
	public static final String gameRanking = "game_ranking";
	/** 游戏区-搜索 */
	public static final String gameSearch = "game_search";
	/** 热门游戏Tab-模拟器 */
	public static final String gameEmulator = "emulator";
	/** 热门游戏Tab-网游 */
	public static final String gameOnline = "game_online";
	/**
	 * Final like its neighbours, so its value is fixed into every class that reads it.
	 */
	public static final String gameRecommendPush = "game_recommend_push";
	/** 专题详情 */
	public static String gameSubjectDetail = "game_subject_detail";
	/** 举报 记录原始数据，在服务器上有数据情况下的本地数据  */
	public static String reportServerDataError = "report_server_data_error";
	/** 举报 网络结点过大 */
	public static String reportNetworkNodeError = "report_network_node_error";
	
	/**
	 * 会员专区 VIP Section
	 * */
	/** 游戏专区-推荐 */
    public static final String recommend0 = "recommend_0";
    /** 游戏专区-功用 */
    public static String homeSpaceTab = "home_space_tab";
    /** 游戏专区-会员专享 */
    public static final String applySet = "apply_set";
    /** 游戏专区-会员专享-更多 */
    public static final String applySetMore = "apply_set_more";
    /** 游戏专区-会员游戏点击拖动 */
    public static final String mlRecommend = "ml_recommend";
    /** 游戏专区-游戏专区-游戏中心 */
    public static final String gameArea = "game_area";
    /** 游戏专区-游戏中心-排行 */
    public static final String gameRank = "game_rank";
    /** 游戏专区-游戏中心-智能下载开关 */
    public static final String smartDown = "smart_down";
    /**
     * Final, and its value is the bare word relevant with no group prefix, unlike most keys in
     * this section.
     */
    public static final String relevant = "relevant";
    /** 游戏专区-游戏中心-热门搜索-应用集 */
    public static final String relativeApp = "relative_app";
    /** 游戏专区-游戏中心-排行-该分类热榜&全部分类 */
    public static final String pageRank = "page_rank";
    /** 游戏专区-游戏中心-热门 */
    public static final String pageOnline = "page_online";
    /** 游戏专区-游戏中心-推荐 */
    public static final String pageHomeRecommend = "page_home_recommend";
    /**
     * From here the res_ tool, ring and button keys are not final. Any code may assign a new
     * value, and every later read in the process then sees that value instead of the literal
     * below.
     */
    public static String resToolTab = "res_tool_tab";
    public static String resToolNew = "res_tool_new";
    public static String resToolHot = "res_tool_hot";
    public static String resRingTab = "res_ring_tab";
    public static String resRingLib = "res_ring_lib";
    public static String resRingCall = "res_ring_call";
    public static String resRingSms = "res_ring_sms";
    public static String resRingBell = "res_ring_bell";
    public static String resSearchBtn = "res_search_btn";
    public static String resMsgBtn = "res_msg_btn";
    public static String resDownloadBtn = "res_download_btn";

	/**
	 * 空间
	 * */
	/** 空间-资源 */
	public static String homeResTab = "home_res_tab";
	/** 空间-消息按钮 */
	public static String homeMsgBtn = "home_msg_btn";
	/** 空间-下载按钮 */
	public static String homeDownloadBtn = "home_download_btn";
	/** 空间-搜索按钮 */
	public static String homeSearchBtn = "home_search_btn";
	/**
	 * The five resource_ keys are not final, so readers fetch the current value at run time
	 * instead of a copy made at compile time.
	 */
	public static String resourceCate = "resource_cate";
	public static String resourceFine = "resource_fine";
	public static String resourceNew = "resource_new";
	public static String resourceTopic = "resource_topic";
	public static String resourceRank = "resource_rank";

	/**
	 * 发现
	 * */
	/** 底部Tab-发现 */
	public static String homeDiscoverTab = "home_discover_tab";
	/** MOB+发现首页分类 */
	public static final String mobDiscovery = "mob";

	/**
	 * 开放平台
	 * */
	/** 路由 */
	public static final String pageBtMain = "page_bt_main";
	/** 每日新发 */
	public static final String pageBtTodayPublish = "page_bt_today_publish";
	/** 钻石精品 */
	public static final String pageBtDiamondSpecial = "page_bt_diamond_special";
	/** 钻石全部 */
	public static final String pageBtDiamondNormal = "page_bt_diamond_normal";
	/** 热榜 */
	public static final String pageBtRanking = "page_bt_ranking";
	/** 按分类 */
	public static final String pageBtLabelCategory = "page_bt_label_category";
	/** 按热榜 */
	public static final String pageBtHotCategory = "page_bt_hot_category";
	/** 点击按钮-icon */
	public static final String clickAppBtPageIcon = "click_app_bt_page_icon";
	/** 点击按钮-路由 */
	public static final String clickAppBtPageTrafficDestination = "click_app_bt_page_traffic_destination";
	/** 点击按钮-更多页面跳转 */
	public static final String clickAppBtMorePages = "click_app_bt_more_pages";
	/** 点击按钮-下载按钮 */
	public static final String clickAppBtDownloadButton = "click_app_bt_download_button";
	/** 列表-点击榜单名，统计点击发起量 */
	public static final String clickAppBtRankingTrafficDistribution = "click_app_bt_ranking_traffic_distribution";
	/** 首页游戏-按分类-按游戏名 */
	public static final String clickAppBtRankingDownloadGameName = "click_app_bt_ranking_download_game_name";
	/** app详情页-统计游戏名点击图片 */
	public static final String clickAppBtDetailsPageData = "click_app_bt_details_page_data";
	/** 按分类-点击分类名 */
	public static final String clickAppBtCategoryTheCategoryName = "click_app_bt_category_the_category_name";
	/** 按分类-点击量统计 */
	public static final String clickAppBtCategoryPageClickTraffic = "click_app_bt_category_page_click_traffic";
	/** 进入详情页面时的来源 */
	public static final String enterTheDetailsPageSource = "enter_the_details_page_source";

	/**
	 * 应用集开放平台
	 * */
	/** 兑换礼包 */
	public static final String giftGame = "gift_game";
	/** 首页礼物推荐-游戏名统计 */
	public static final String clickRecommendGiftGameMoveItem = "click_recommend_gift_game_move_item";
	/** 统计游戏日常礼包中的列表 */
	public static final String giftGameRecommendMoveList = "gift_game_recommend_move_list";
	/**
	 * These juvenile-mode and help keys are final compile-time constants and sit under the section
	 * above without their own description.
	 */
	public static final String clickJuvenileModelDialogEntrance = "click_juvenile_model_dialog_entrance";
	public static final String clickOpenJuvenileModelFunction = "click_open_juvenile_model_function";
	public static final String clickJuvenileModelItemEntrance = "click_juvenile_model_item_entrance";
	public static final String useHelpCategory = "use_help_category";
	public static final String useHelpItem = "use_help_item";
	
	/**
	 * 落地页
	 */
	/** 批量统计 */
	public static final String exposureStat = "exposure_stat";
	/** 专题详情 */
	public static final String gdetailTopicDetail = "gdetail_topic_detail";
	/** 用于区分落地页来源 */
	public static final String gdetailResourceGame = "gdetail_resource_game";
	/**
	 * These gdetail_ keys continue the landing-page source group described above. Each source
	 * needs its own distinct value, or two sources would be counted under one key.
	 */
	public static final String gdetailResourceTool = "gdetail_resource_tool";
	public static final String gdetailResourceTopicDetail = "gdetail_resource_topic_detail";
	public static final String gdetailHomeZhangxing = "gdetail_home_zhangxing";
	public static final String gdetailBbsActionRecommend = "gdetail_bbs_action_recommend";
	public static final String gdetailActionDetail = "gdetail_action_detail";
	public static final String gdetailActionList = "gdetail_action_list";
	public static final String gdetailLinkedMe = "gdetail_linkedme";
	public static final String gdetailSplash = "gdetail_splash";
	public static final String gdetailMessage = "gdetail_message";
	public static final String gdetailYesterdayHot = "gdetail_yesterday_hot";
	public static final String gdetailLabel = "gdetail_label";
	public static final String gdetailSubarea = "gdetail_subarea";
	/** 收藏点击 */
	public static final String collection = "collection";
	/** wifi下下载 */
	public static final String wifi = "wifi";
	/**
	 * The landing-page tab, share, gift and comment keys below are not final, unlike the gdetail_
	 * source keys above, so they can be reassigned at run time.
	 */
	public static String gdetailDetailTab = "gdetail_detail_tab";
	public static String gdetailGiftTab = "gdetail_gift_tab";
	public static String gdetailCommentTab = "gdetail_comment_tab";
	public static String gdetailDetailPic = "gdetail_detail_pic";
	public static String gdetailDetailArrow = "gdetail_detail_arrow";
	public static String gdetailFavorBtn = "gdetail_favor_btn";
	public static String gdetailShareBtn = "gdetail_share_btn";
	public static String gdetailShareWx = "gdetail_share_wx";
	public static String gdetailShareWxquan = "gdetail_share_wxquan";
	public static String gdetailShareQq = "gdetail_share_qq";
	public static String gdetailShareQzone = "gdetail_share_qzone";
	public static String gdetailRelativeGame = "gdetail_relative_game";
	public static String gdetailGiftGet = "gdetail_gift_get";
	public static String gdetailCommentGame = "gdetail_comment_game";
	public static String gdetailCommentOther = "gdetail_comment_other";
	public static String gdetailCommentCommit = "gdetail_comment_commit";
	
	/**磁贴*/
    public static final String newDownload = "new_download";//	新品首发
    /**
     * These tile keys are final, so they are inlined into every class that reads them.
     */
    public static final String downloadHistory = "download_history";//	下载历史
    public static final String newsCenter = "news_center";//	资讯中心
    public static final String downloadGameLabel = "download_game_label";//游戏标签

    /*攻略*/
    public static final String shareNewsToQq = "share_news_to_qq";
    /**
     * The news share keys cover four targets with a qq, qqzone, wechat or wechatmoment suffix. The
     * topic share keys below repeat the same four suffixes, so a new target should be added to
     * both groups.
     */
    public static final String shareNewsToQqzone = "share_news_to_qqzone";
    public static final String shareNewsToWechat = "share_news_to_wechat";
    public static final String shareNewsToWechatmoment = "share_news_to_wechatmoment";

    /**
     * Mirrors the news share keys one for one, with topic in place of news.
     */
    public static final String shareTopicToQq = "share_topic_to_qq";
    public static final String shareTopicToQqzone = "share_topic_to_qqzone";
    public static final String shareTopicToWechat = "share_topic_to_wechat";
    public static final String shareTopicToWechatmoment = "share_topic_to_wechatmoment";

    /**
     * Gift-package keys; the obtain_ variants separate where a gift was claimed: generic, in a
     * list, or in a detail view.
     */
    public static final String resourceGameGiftPkg = "resource_game_gift_pkg";
    public static final String itemGameGiftList = "item_game_gift_list";
    public static final String obtainGameGift = "obtain_game_gift";
    public static final String obtainGameGiftInList = "obtain_game_gift_in_list";
    public static final String obtainGameGiftInDetail = "obtain_game_gift_in_detail";
    public static final String copyGameGiftVericode = "copy_game_gift_vericode";
    public static final String resourceAppDownloadInGameGiftDetail = "resource_app_download_in_game_gift_detail";
    public static final String resourceAppDownloadInBackFromGameGiftList = "resource_app_download_in_back_from_game_gift_list";

    /**
     * Three search_key_ keys that share a prefix and differ only in their final words, so each
     * outcome is counted under its own value.
     */
    public static final String searchKeyNoMatching = "search_key_no_matching";
    public static final String searchKeyNoDownload = "search_key_no_download";
    public static final String searchKeyHaveDownload = "search_key_have_download";

    /** 应用集-游戏专区-推荐软件 */
    public static final String recommend = "recommend";
    /** 应用集-游戏专区-首页推荐 */
    public static final String homeRecommend = "home_recommend";
    /**
     * Bare-word final keys without a group prefix; the three bbs_regulation keys differ only by a
     * show_ or read_ prefix.
     */
    public static final String smart = "smart";
    public static final String movie = "movie";
    public static final String bbsRegulation = "bbs_regulation";
    public static final String showBbsRegulation = "show_bbs_regulation";
    public static final String readBbsRegulation = "read_bbs_regulation";

    /**
     * Unlike every other key, these three values are Chinese text rather than lowercase
     * snake_case. Any comparison against them must match that text exactly, character for
     * character.
     */
    public static final String chineseLabelOne = "新鲜出炉";
    /** 游戏标签-应用集 */
    public static final String chineseLabelTwo = "应用集";
    /** 游戏标签-安利墙 */
    public static final String chineseLabelThree = "安利墙";
    /**
     * Not final. The digits are part of the key and are kept exactly as written, so each app_comp_
     * key stays distinct.
     */
    public static String appComp2300 = "app_comp_2300";
    public static String appComp2304 = "app_comp_2304";
    public static String appComp2317 = "app_comp_2317";

    /** 落地页-下载按钮 */
    public static String gdetailDownloadBtn = "gdetail_download_btn";
    /** 落地页-下载器 */
    public static final String gdetailDownloadCenter = "gdetail_download_center";

    /** 机锋资源-游戏礼包-游戏-礼包 */
    public static final String resourceGameVoucher = "resource_game_voucher";
    /** 落地页-游戏礼包-我的礼包 */
    public static final String gdetailMyGameVoucher = "gdetail_my_game_voucher";

    // 版本更新
    public static final String versionUpdateInData = "version_update_in_data";
    /**
     * The version_ keys are final, so they are inlined into every class that reads them.
     */
    public static final String versionAutoUpdateInWifi = "version_auto_update_in_wifi";
    public static final String versionInstallInWifi = "version_install_in_wifi";

    // begin 安装
    public static String errAppZero = "err_appzero"; // 无法识别安装包 -- APK安装包大小为0
    /**
     * Not final, like every install and transfer key that follows.
     */
    public static String errChecksumInconsistent = "err_checksum_inconsistent"; // 无法识别安装包 -- APK安装包校验和不正确
    /**
     * The transfer_ keys split one transfer feature by content kind: file, main, apk, video and
     * picture.
     */
    public static String rebootDownload = "reboot_download";
    public static String transferFile = "transfer_file";
    public static String transferMain = "transfer_main";
    public static String transferApk = "transfer_apk";
    public static String transferVideo = "transfer_video";
    public static String transferPicture = "transfer_picture";
    /**
     * Receive keys form a grid: four kinds (file, apk, video, picture), each with a succ key and
     * two fail keys that differ only in server_cancel versus client_cancel. That makes twelve
     * keys, and a new kind needs all three to keep the grid complete.
     */
    public static String receiveFileSucc = "receive_file_succ"; // 建立文件传送连接时 -- 文件接收成功时
    public static String receiveFileFailWhenServerCancel = "receive_file_fail_when_server_cancel"; // 建立文件传送连接时
                                                                                                // --
                                                                                                // 接收过程因为文件尺寸原因中断
    public static String receiveFileFailWhenClientCancel = "receive_file_fail_when_client_cancel"; // 建立文件传送连接时
                                                                                                  // --
                                                                                                  // 客户单主动取消传送过程
    public static String receiveApkSucc = "receive_apk_succ";// 建立apk传送连接时 -- apk接收成功时
    /**
     * The apk row of the receive grid; its three values differ from the file row only in apk
     * replacing file.
     */
    public static String receiveApkFailWhenServerCancel = "receive_apk_fail_when_server_cancel"; // 建立apk传送连接时
                                                                                                 // --
                                                                                                 // 接收过程因为文件尺寸原因中断
    public static String receiveApkFailWhenClientCancel = "receive_apk_fail_when_client_cancel"; // 建立apk传送连接时
                                                                                                 // --
                                                                                                 // 客户单主动取消传送过程
    public static String receiveVideoSucc = "receive_video_succ";// 建立视频传送连接时 -- video接收成功时
    /**
     * The video row of the receive grid, built the same way as the file and apk rows.
     */
    public static String receiveVideoFailWhenServerCancel = "receive_video_fail_when_server_cancel"; // 建立视频传送连接时
                                                                                                     // --
                                                                                                     // 接收过程因为文件尺寸原因中断
    public static String receiveVideoFailWhenClientCancel = "receive_video_fail_when_client_cancel"; // 建立视频传送连接时
                                                                                                     // --
                                                                                                     // 客户单主动取消传送过程
    public static String receivePictureSucc = "receive_picture_succ";// 建立图片传送连接时 -- picture接收成功时
    /**
     * The picture row of the receive grid, built the same way as the rows above it.
     */
    public static String receivePictureFailWhenServerCancel = "receive_picture_fail_when_server_cancel"; // 建立图片传送连接时
                                                                                                         // --
                                                                                                         // 接收过程因为文件尺寸原因中断
    public static String receivePictureFailWhenClientCancel = "receive_picture_fail_when_client_cancel"; // 建立图片传送连接时
                                                                                                         // --
                                                                                                         // 客户单主动取消传送过程
    // end 安装

    // begin 游戏
    public static String openSfcGame = "open_sfc_game";
    /**
     * The open_ keys follow one pattern, open_ plus a short system tag plus _game, giving twelve
     * keys including openSfcGame above. None of them is final.
     */
    public static String openSmdGame = "open_smd_game";
    public static String openNgpGame = "open_ngp_game";
    public static String openPsGame = "open_ps_game";
    public static String openMameGame = "open_mame_game";
    public static String openN64Game = "open_n64_game";
    public static String openJjiGame = "open_jji_game";
    public static String openPspGame = "open_psp_game";
    public static String openGbaGame = "open_gba_game";
    public static String openGbcGame = "open_gbc_game";
    public static String openNesGame = "open_nes_game";
    public static String openNdsGame = "open_nds_game";
    /**
     * Does not follow the open_ pattern of the keys above; it starts with discovery_.
     */
    public static String discoveryH5Game = "discovery_h5_game";
    // end 游戏

    // begin 资源库-Tab
    public static String tagClick = "tag_click";
    // end 资源库-Tab

    // begin 发现
    public static String bbsRecommend = "bbs_recommend"; // 发现 -- 推荐点击量
    /**
     * The bbs_ keys join words without underscores (enterclass, opentopic), so the values do not
     * match the field names' word breaks; use the value as written when matching.
     */
    public static String bbsEnterClass = "bbs_enterclass"; // 发现 -- 分区点击量
    public static String bbsOpenTopic = "bbs_opentopic"; // 发现 -- 主题点击量
    /**
     * No description is attached; the value is kept as written.
     */
    public static String bbsHtml5 = "bbs_html5";

    /**
     * The four search keys are not final, so code elsewhere can reassign them.
     */
    public static String searchWord = "search_word"; // 发现 -- 搜索
    public static String searchRes = "search_res"; // 发现 -- 搜索资源
    public static String clearSearchRes = "clear_search_res"; // 发现 -- 搜索资源清空历史
    public static String searchValue = "search_value";
    // end 发现

    // begin 游戏专区
    public static final String gameGlobalSearchResults = "game_global_search_results";
    /**
     * The two request_ count keys are not final, unlike gameGlobalSearchResults just above.
     */
    public static String requestResourceListCount = "request_resource_list_count";
    public static String requestBbsListCount = "request_bbs_list_count";

    /**
     * The game_ button and tab keys pair with the home_ and film_ button keys elsewhere in this
     * class and share the same download, msg and search naming.
     */
    public static String gameDownloadBtn = "game_download_btn";
    public static String gameMsgBtn = "game_msg_btn";
    public static String gameSearchBtn = "game_search_btn";
    public static String gameGameTab = "game_game_tab";
    public static String gameEmulatorTab = "game_emulator_tab";
    public static String gameSubjectTab = "game_subject_tab";

    /**
     * Splits the game and emulator lists into new and hot, with extra class and label keys only
     * for games.
     */
    public static String gameGameClass = "game_game_class";
    public static String gameGameLabel = "game_game_label";
    public static String gameGameNew = "game_game_new";
    public static String gameGameHot = "game_game_hot";
    public static String gameEmulatorNew = "game_emulator_new";
    public static String gameEmulatorHot = "game_emulator_hot";
    // end

    // begin 空间
    public static String toolStart = "tool_start"; // 工具箱_启动
    /**
     * The root_ keys split one feature into start, run and error.
     */
    public static String rootStart = "root_start"; // ROOT_启动
    public static String rootRun = "root_run"; // ROOT_运行
    public static String rootError = "root_error"; // ROOT_报错
    public static String locationSet = "location_set"; // 定位_设置
    public static String appStat = "app_stat"; // 统计_应用
    public static String praiseStat = "praise_stat"; // 统计_点赞
    /**
     * No description is attached; the neighbouring stat keys share the _stat suffix.
     */
    public static String shareStat = "share_stat";
    public static String version = "version"; // 版本
    public static String isuseUpdate = "isuse_update"; // 版本_使用_更新
    public static String updateCenter = "update_center";
    public static String timeSpeed = "time_speed"; // 时间_加速
    public static String signStat = "sign_stat"; // 签名_统计
    /**
     * The pay_ and script_ keys have no descriptions and are not final.
     */
    public static String payResult = "pay_result";
    public static String payPerform = "pay_perform";
    public static String scriptRecord = "script_record";
    public static String scriptPlayback = "script_playback";
    public static String useSpaceStyle = "use_space_style"; // 使用空间空间样式
    public static String buySpaceStyle = "buy_space_style"; // 购买空间样式
    public static String testOpenFollowing = "test_open_following"; // 测试页打开关注
    public static String updateSpaceModel = "update_space_model"; // 更新空间模板
    /**
     * The modifier_ keys join words without underscores, as in changemodel, so their values do not
     * split where the field names do.
     */
    public static String modifierChangeModel = "modifier_changemodel"; // 资讯改变空间模板
    public static String modifierScriptRecord = "modifier_scriptrecord"; // 资讯点击脚本记录
    public static String modifierDownloadManager = "modifier_downloadmanager"; // 资讯了解空间点击下载管理
    public static String modifierScreenshotBrowser = "modifier_screenshotbrowser"; // 资讯了解空间点击查看管理
    public static String modifierFeedback = "modifier_feedback"; // 资讯了解空间点击反馈
    public static String modifierExit = "modifier_exit"; // 资讯了解空间点击退出登录
    // end 空间

    // begin 工具箱
    public static String bootFloor = "boot_floor"; // 开机启动-悬浮窗
    /**
     * The boot_ pair differs only by floor versus tool.
     */
    public static String bootTool = "boot_tool"; // 开机启动-工具箱

    /**
     * Push channel keys form a grid. Each of four channel names appears with news, game, topic and
     * update suffixes under both push_ and click_ prefixes, which makes eight keys per channel.
     * Adding a channel means adding all eight.
     */
    public static String pushXiaomiNews = "push_xiaomi_news"; // PUSH量 - 小米 - 消息

    public static String pushTencentNews = "push_tencent_news"; // PUSH量 - 腾讯 - 消息

    public static String pushHuaweiNews = "push_huawei_news"; // PUSH量 - 华为 - 消息

    public static String pushBaiduNews = "push_baidu_news"; // PUSH量 - 百度 - 消息

    /**
     * The three push_fail_ keys separate failure causes, so each cause is counted apart.
     */
    public static String pushFailInit = "push_fail_init"; // 调用推送注册失败
    public static String pushFailDevice = "push_fail_device"; // 设备不支持推送
    public static String pushFailUser = "push_fail_user"; // 用户关闭推送

    /**
     * The screen_ pair has no descriptions and is not final.
     */
    public static String screenCap = "screen_cap";
    public static String screenShd = "screen_shd";

    public static String qzoneSet = "qzone_set";
    /**
     * The value is kept exactly as written, spelled qzong, so it stays distinct from qzone_set.
     */
    public static String qzongRec = "qzong_rec";

    // 应用量
    public static String pushXiaomiGame = "push_xiaomi_game"; // 小米
    /**
     * The push_..._game row of the channel grid.
     */
    public static String pushTencentGame = "push_tencent_game"; // 腾讯
    public static String pushHuaweiGame = "push_huawei_game"; // 华为
    public static String pushBaiduGame = "push_baidu_game"; // 百度

    // 点击量
    public static String clickXiaomiGame = "click_xiaomi_game"; // 小米
    /**
     * The click_..._game row, matching push_..._game channel for channel.
     */
    public static String clickTencentGame = "click_tencent_game"; // 腾讯
    public static String clickHuaweiGame = "click_huawei_game"; // 华为
    public static String clickBaiduGame = "click_baidu_game"; // 百度

    // 话题量
    public static String pushXiaomiTopic = "push_xiaomi_topic"; // 小米
    /**
     * The push_..._topic row of the channel grid.
     */
    public static String pushTencentTopic = "push_tencent_topic"; // 腾讯
    public static String pushHuaweiTopic = "push_huawei_topic"; // 华为
    public static String pushBaiduTopic = "push_baidu_topic"; // 百度

    // 点击量
    public static String clickXiaomiTopic = "click_xiaomi_topic"; // 小米
    /**
     * The click_..._topic row of the channel grid.
     */
    public static String clickTencentTopic = "click_tencent_topic"; // 腾讯
    public static String clickHuaweiTopic = "click_huawei_topic"; // 华为
    public static String clickBaiduTopic = "click_baidu_topic"; // 百度

    // 消息量
    public static String pushXiaomiUpdate = "push_xiaomi_update"; // 小米
    /**
     * The push_..._update row of the channel grid.
     */
    public static String pushTencentUpdate = "push_tencent_update"; // 腾讯
    public static String pushHuaweiUpdate = "push_huawei_update"; // 华为
    public static String pushBaiduUpdate = "push_baidu_update"; // 百度

    // 点击量
    public static String clickXiaomiUpdate = "click_xiaomi_update"; // 小米
    /**
     * The click_..._update row of the channel grid.
     */
    public static String clickTencentUpdate = "click_tencent_update"; // 腾讯
    public static String clickHuaweiUpdate = "click_huawei_update"; // 华为
    public static String clickBaiduUpdate = "click_baidu_update"; // 百度

    // 资讯量
    public static String clickXiaomiNews = "click_xiaomi_news"; // 小米
    /**
     * The click_..._news row, matching the push_..._news keys at the top of this section.
     */
    public static String clickTencentNews = "click_tencent_news"; // 腾讯
    public static String clickHuaweiNews = "click_huawei_news"; // 华为
    public static String clickBaiduNews = "click_baidu_news"; // 百度
    // end 工具箱
    
    // 首页的键随构建版本而不同
    public static String homeVariantKey;
    static {
        // Runs once, during class initialization, the first time code reads homeVariantKey or
        // another non-constant member. The checks run in order, so if both Navigator checks return
        // true, the first branch wins and the key is home_2. If neither is true, the else branch
        // gives home_0. Every path assigns one of three values. If a Navigator call throws here,
        // class initialization fails and the class cannot be used.
        if (Navigator.isIccGameBuild()) {
            // Chosen only when isIccGameBuild returns true, whatever isGameToolsBuild would
            // return.
            homeVariantKey = "home_2";
        } else if (Navigator.isGameToolsBuild()) {
            // Reached only when isIccGameBuild returned false and isGameToolsBuild returns true.
            homeVariantKey = "home_1";
        } else {
            // Fallback for any build where neither check is true, so the field is never left
            // unassigned once initialization completes.
            homeVariantKey = "home_0";
        }
    }

    /**
     * Not final, like the home_ button keys before it. All three home_ variant values differ from
     * the plain home key above, so they are counted apart.
     */
    public static String homeBbsTab = "home_bbs_tab";
    public static String homeGameBtn = "home_game_btn";
    public static String homeFilmBtn = "home_film_btn";
    public static String homeResBtn = "home_res_btn";
    /**
     * The plugin_ keys join words without underscores, as in bbartifact, so use the value as
     * written.
     */
    public static String pluginBbArtifact = "plugin_bbartifact";
    public static String pluginBbAttack = "plugin_bbattack";
    /**
     * The value clickpage has no underscore, unlike the field name's word split.
     */
    public static String clickPage = "clickpage";

    // 影视
    public static String filmSearchBtn = "film_search_btn";
    /**
     * The film_ button keys match the game_ and res_ button keys (search, download, msg); the tab
     * keys split lists into new, classic, hd and rank.
     */
    public static String filmDownloadBtn = "film_download_btn";
    public static String filmMsgBtn = "film_msg_btn";
    public static String filmNewTab = "film_new_tab";
    public static String filmClassicTab = "film_classic_tab";
    public static String filmHdTab = "film_hd_tab";
    public static String filmRankTab = "film_rank_tab";

    // 心愿
    public static String wishFilmBtn = "wish_film_btn";
    /**
     * Wish keys come in btn and send pairs for three content kinds: film, crack and cartoon.
     */
    public static String wishFilmSend = "wish_film_send";
    public static String wishCrackBtn = "wish_crack_btn";
    public static String wishCrackSend = "wish_crack_send";
    public static String wishCartoonBtn = "wish_cartoon_btn";
    public static String wishCartoonSend = "wish_cartoon_send";

    /**
     * Joins words without an underscore, like the other modifier_ keys.
     */
    public static String modifierBackToHome = "modifier_backtohome";
    /**
     * Unlike the other keys, this value ends with an underscore, so any text appended to it stays
     * separated from the prefix and yields distinct banner_click_ keys.
     */
    public static String bannerClickPrefix = "banner_click_";
}
