/*
 * Holds the server hosts and endpoint URLs the app calls as mutable static strings, so other code
 * reads a ready field such as postListUrl instead of joining paths itself. Most hosts have an init
 * method that rebuilds their URL fields by appending fixed paths. Most also have a setter that
 * assigns the host, persists it in ConfigPref under a "last-…-host" key and then calls that init
 * method. restoreLastHosts reads those keys back, falls back to production hosts and rebuilds the
 * groups. Until it or a setter runs, every endpoint field except the chat URLs and
 * FRIENDSHIP_FOLLOW_URL is null. The option maps list production, test and gray choices as
 * label-to-host pairs, and isOwnHost tells whether a URL points at one of the current own hosts.
 */
package com.welvavan.module;

import android.net.Uri;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.ToolsApiConstants;
import com.welvavan.pref.ConfigPref;

import java.util.HashMap;
import java.util.Map;

public class ServerUrls {
    /**
     * Base for the URLs built in initHttpsBbsUrls. setHttpsHost and restoreLastHosts replace it,
     * and isOwnHost checks it. Its starting value is the same string as DEFAULT_HTTPS_BBS_HOST,
     * and it is independent of floorHost, so switching one never moves the other.
     */
    public static String httpsFloorHost = "https://floor.app.example";
    /**
     * No URL field in this class is built from this host. setHttpsToolsHost and restoreLastHosts
     * only store it, and isOwnHost is its one reader here.
     */
    public static String httpsToolsHost = "https://tools.app.example";
    /**
     * Starts as the test gamebox host and is overwritten by initGameboxUrls on every bbs rebuild.
     * After that, its value follows floorHost unless a gamebox host is saved in ConfigPref.
     */
    public static String gameboxApiHost = "http://test.api.gamebox.app-test.example";
    /**
     * Overwritten by initUploadUrls on every bbs rebuild. The starting value is the production
     * upload host, the same one initUploadUrls picks when floorHost is the production or gray bbs
     * host.
     */
    public static String uploadHost = "http://upload.app.example";
    /**
     * Must stay declared above the static block, because static initializers run in source order.
     * Below it, chatHost would still be null when initChatUrls runs, and every chat URL would
     * start with "null". There is no setter; only restoreLastHosts can replace it, from the
     * "last-chat-host" preference.
     */
    private static String chatHost = "http://server.chat.app.example";

    static {
        // Builds the chat URLs at class load, so they hold the default chat host even before
        // restoreLastHosts runs. No other URL group is built here.
        initChatUrls();
    }
    public static String apiGatewayHost = "http://api.g.app.example/get/v1";
    /**
     * Base of the URLs built in initToolsUrls, replaced by setGameHost and restoreLastHosts. The
     * starting value matches DEFAULT_TOOLS_HOST, but no tools URL exists until initToolsUrls runs.
     */
    public static String toolsHost = "https://tools.app.example";
    /**
     * Base of the URLs built in initBbsUrls. initUploadUrls and initGameboxUrls also compare it
     * with the production and gray bbs hosts to choose their own hosts. It must be initialized
     * above FRIENDSHIP_FOLLOW_URL, which reads it during class load.
     */
    public static String floorHost = "https://floor.app.example";
    /**
     * Base for initNewsUrls, replaced by setNewsHost and restoreLastHosts. It is also one of the
     * five hosts isOwnHost accepts.
     */
    public static String newsHost = "http://server.news.app.example";
    /**
     * Base for initSearchUrls, replaced by setSearchHost and restoreLastHosts. isOwnHost does not
     * check it.
     */
    public static String gameSearchHost = "http://search.app.example";

    /**
     * These finals never follow host switching. The DEFAULT_, TEST_ and GRAY_ hosts repeat strings
     * that the option maps, the upload and gamebox choices and restoreLastHosts write as their own
     * literals. Changing one of these constants alone therefore does not change which host those
     * methods use.
     */
    public static final String USER_PROTOCOL_URL = "https://www.app.example/protocol/protocol_users.html";
    public static final String PROTECTION_GUIDELINES_URL = "https://www.app.example/protocol/protection_guidelines.html";
    public static final String SDK_CATALOG_URL = "https://www.app.example/protocol/sdk_catalog.html";
    public static final String LICENSE_PROTOCOL_URL = "http://www.app.example/protocol/protocol_license.html";
    public static final String GRAY_TOOLS_HOST = "http://gray.tools.app.example";
    public static final String TEST_TOOLS_HOST = "http://test.floor.tools.app-test.example";
    public static final String GRAY_BBS_HOST = "http://gray.bbs.app.example";
    public static final String TEST_BBS_HOST = "http://test.floor.bbs.app-test.example";
    public static final String GRAY_HTTPS_BBS_HOST = "https://gray.floor.app.example";
    public static final String TEST_HTTPS_BBS_HOST = "http://test.floor.bbs.app-test.example";
    public static final String GRAY_HTTPS_TOOLS_HOST = "http://gray.tools.app.example";
    public static final String TEST_HTTPS_TOOLS_HOST = "http://test.floor.tools.app-test.example";
    public static final String GRAY_NEWS_HOST = "http://gray.server.news.app.example";
    public static final String TEST_NEWS_HOST = "http://test.server.news.app-test.example";
    /**
     * The QQ and WeChat OAuth endpoints here are third-party addresses fixed in place. No setter
     * in this class changes them.
     */
    public static final String QQ_USER_INFO_URL = "https://graph.qq.com/user/get_user_info";
    public static final String GRAY_SEARCH_HOST = "http://gray.search.app.example";
    public static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String TEST_SEARCH_HOST = "http://test.search.app-test.example";
    public static final String WX_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    public static final String TEST_GAMEBOX_API_HOST = "http://test.api.gamebox.app-test.example";
    public static final String GRAY_GAMEBOX_API_HOST = "http://gray.api.gamebox.app-test.example";
    public static final String DEFAULT_TOOLS_HOST = "https://tools.app.example";
    public static final String DEFAULT_BBS_HOST = "https://floor.app.example";
    public static final String DEFAULT_HTTPS_BBS_HOST = "https://floor.app.example";
    public static final String DEFAULT_HTTPS_TOOLS_HOST = "https://tools.app.example";
    public static final String DEFAULT_NEWS_HOST = "http://server.news.app.example";
    public static final String DEFAULT_SEARCH_HOST = "http://search.app.example";

    /**
     * The chat URLs are built by initChatUrls from chatHost: first in the static block at class
     * load, and again in restoreLastHosts only when a chat host was saved.
     */
    public static String chatCategoryListUrl;
    public static String chatListUrl;
    public static String chatSearchUrl;
    public static String chatInUrl;
    public static String chatInfoUrl;
    public static String chatBlackAddUrl;
    public static String chatBlackRemoveUrl;
    public static String chatManageAddUrl;
    public static String chatManageRemoveUrl;
    public static String chatAddUrl;
    public static String chatUpdateUrl;
    public static String chatNoticeAddUrl;
    public static String chatNoticeUpdateUrl;
    public static String chatNoticeListUrl;
    public static String chatDetailUrl;
    /**
     * Evaluated once at class load from floorHost's starting value. It keeps the production bbs
     * host after setBbsHost or restoreLastHosts switch floorHost. friendshipFollowUrl is the field
     * that follows the host and carries the versioned path.
     */
    public static final String FRIENDSHIP_FOLLOW_URL = floorHost + "/friendship/follow";

    // bbs host urls
    public static String deviceBindUrl;
    /**
     * Like deviceBindUrl above, these bbs fields stay null until initBbsUrls runs through
     * setBbsHost or restoreLastHosts. Reading one earlier gives null, not a default URL.
     */
    public static String startupImgUrl;
    public static String startupRecordClickUrl;
    public static String picListUrl;
    public static String picDetailListUrl;
    public static String categoryListUrl;
    public static String postSlideUrl;
    public static String signinUrl;
    public static String signinDetailUrl;
    public static String signinRuleUrl;
    public static String signinCompleteUrl;
    public static String nickNumUrl;
    public static String nickUpdateUrl;
    public static String productListUrl;
    public static String gameGiftListUrl;
    public static String gameGiftCashUrl;
    public static String gameCouponGiftCashUrl;
    public static String medalListUrl;
    public static String medalSetUrl;
    public static String appSettingsConfigUrl;
    /**
     * Although declared among the bbs fields, artificialAuditUrl, gameTabBtnUrl, gameTabSlideUrl,
     * itemByIdUrl, rebateSdkTokenUrl and gamePluginListUrl are built in initToolsUrls from
     * toolsHost. They change with setGameHost, not setBbsHost.
     */
    public static String artificialAuditUrl;
    public static String commentStateUpdateUrl;
    public static String gameTabBtnUrl;
    public static String gameTabSlideUrl;
    public static String itemByIdUrl;
    public static String rebateSdkTokenUrl;
    public static String gamePluginListUrl;
    public static String medalUnsetUrl;
    public static String userCashUrl;
    public static String userCashListUrl;
    public static String userInfoUrl;
    public static String securityInfoUrl;
    public static String kingcardRecordClickUrl;
    public static String creditsLogDefaultUrl;
    public static String creditsLogDayUrl;
    public static String creditsLogDetailUrl;
    public static String creditsLogDetailPageUrl;
    public static String kingcardOpenCheckUrl;
    public static String kingcardSendCodeUrl;
    public static String kingcardVerifyCodeUrl;
    public static String secretTitleUrl;
    public static String setSecretByPhoneUrl;
    public static String setSecretByEmailUrl;
    public static String setSecretBySecretUrl;
    public static String verifySecretUrl;
    public static String resetPasswordUrl;
    public static String resetPasswordByMailUrl;
    public static String resetPasswordBySecretUrl;
    public static String unbindQqByPhoneUrl;
    public static String unbindQqByMailUrl;
    public static String unbindWeixinByPhoneUrl;
    public static String unbindWeixinByMailUrl;
    public static String changeBindPhoneUrl;
    public static String changeBindPhoneByMailUrl;
    public static String bindEmailUrl;
    public static String changeBindEmailByPhoneUrl;
    public static String changeBindEmailUrl;
    public static String bindQqUrl;
    public static String bindWeixinUrl;
    public static String unbindWeixinUrl;
    public static String unbindQqUrl;
    public static String bindPhoneUrl;
    public static String complaintUrl;
    public static String blackListUrl;
    public static String blackAddUrl;
    public static String blackCancelUrl;
    public static String setPasswordUrl;
    public static String loginUrl;
    public static String oneClickLoginUrl;
    public static String oneClickOpenCheckUrl;
    public static String kingcardFreeCheckUrl;
    public static String sessionLoginUrl;
    public static String tokenCheckUrl;
    public static String qqLoginUrl;
    public static String wxLoginUrl;
    public static String tmpLoginUrl;
    public static String tmpKeyLoginUrl;
    public static String userExitUrl;
    public static String postAuditDetailUrl;
    public static String postAuditDestroyUrl;
    public static String openidCheckUrl;
    public static String postPraiseUrl;
    public static String postPraiseCheckUrl;
    public static String postListUrl;
    public static String postSearchUrl;
    public static String favoriteSearchUrl;
    public static String bigShotListUrl;
    public static String signListUrl;
    public static String postCreateListUrl;
    public static String postAuditCreateListUrl;
    public static String commentAuditCreateListUrl;
    public static String postFavoriteListUrl;
    public static String favoriteGroupListUrl;
    public static String favoriteGroupCreateUrl;
    public static String favoriteGroupUpdateUrl;
    public static String favoriteGroupDelUrl;
    public static String favoriteGroupDefaultUrl;
    public static String postFavoriteGroupMoveUrl;
    public static String favoriteGroupInfoUrl;
    public static String favoriteGroupBatchDelUrl;
    public static String spaceTypeUrl;
    public static String spaceListUrl;
    public static String spaceUsedUrl;
    public static String spaceCodeUrl;
    public static String spaceBuyUrl;
    public static String spaceModelUrl;
    public static String postAuthentionUrl;
    public static String photoUploadUrl;
    public static String sysSetUrl;
    public static String emailCheckUrl;
    public static String forumCategoryListUrl;
    public static String forumCategoryAllUrl;
    public static String categorySubscribeUrl;
    public static String categoryUnsubscribeUrl;
    public static String shareCheckUrl;
    public static String viewDestroyIndexUrl;
    public static String postRecommendTopicCountUrl;
    public static String userInfoListUrl;
    public static String suggestionCreateUrl;
    public static String suggestionListUrl;
    public static String suggestionDetailUrl;
    public static String sdkAccountProfileUrl;
    public static String sdkUserGrowthUrl;
    public static String sdkUserCouponUrl;
    public static String growthRulesUrl;
    public static String realNameAuthUrl;
    public static String kingcardIndexUrl;
    public static String sysGoodGameSetUrl;
    public static String userNoticeUrl;
    public static String userNoticeSetUrl;
    public static String userHarrySetUrl;
    public static String messageNewCountUrl;
    public static String messageNewListUrl;
    public static String creditsTransferUrl;
    public static String createPowerUrl;
    public static String vcodeSendUrl;
    public static String vcodeVerifyUrl;
    public static String glorifyUsedUrl;
    public static String glorifyUsedNewUrl;
    public static String activityNewUrl;
    public static String activityListUrl;
    public static String activityRecommendUrl;
    public static String activityRecordClickUrl;
    public static String activityDetailUrl;
    public static String newyearShareUrl;
    public static String glorifyBuyUrl;
    public static String glorifyUserSetUrl;
    public static String glorifyTypeUrl;
    public static String glorifyListUrl;
    public static String commentCreateUrl;
    public static String postCreateUrl;
    public static String postCreateBackupUrl;
    public static String draftCreateUrl;
    public static String draftCountUrl;
    public static String draftUpdateUrl;
    public static String draftListUrl;
    public static String draftDestroyUrl;
    public static String draftDetailUrl;
    public static String postUpdateUrl;
    public static String friendshipFollowerListUrl;
    public static String friendshipFollowingListUrl;
    public static String userFriendUrl;
    public static String friendshipFollowUrl;
    public static String unfollowUrl;
    public static String friendSearchUrl;
    public static String userSearchUrl;
    public static String postDetailUrl;
    public static String postDetailFloorUrl;
    public static String favoriteBatchDestroyUrl;
    public static String favoriteDestroyNotContainUrl;
    public static String checkCategoryUrl;
    public static String categoryDetailUrl;
    public static String expressCheckUrl;
    public static String virtualPhoneVerifyAddUrl;
    public static String userTagListUrl;
    public static String userTagSetUrl;
    public static String userInfoUpdateUrl;
    public static String userHometownUrl;
    public static String searchSchoolUrl;
    public static String searchCityUrl;
    public static String customSpaceUrl;
    public static String userPositionUrl;
    public static String positionCollectUrl;
    public static String newsShareUrl;
    public static String shareCallbackUrl;
    public static String notifySettingSwitchUrl;
    public static String userAppealUrl;
    public static String postVideoArgsUrl;
    public static String oauthCodeUrl;
    public static String sdkOauthCodeUrl;
    public static String createPostTipUrl;
    public static String postTopUrl;
    public static String cancelPostTopUrl;
    public static String commentTopUrl;
    public static String cancelCommentTopUrl;
    public static String realNamePropertiesUrl;
    public static String userRealNameUrl;
    public static String userLaborRealNameUrl;
    public static String categoryConfigListUrl;
    public static String categoryLimitConfigUrl;
    public static String remarkAddUrl;
    public static String appStyleUrl;
    public static String changeBindPhoneCheckUrl;
    public static String changeBindPhoneNewUrl;
    public static String changeBindPhoneGetUrl;
    public static String webGameCodeUrl;
    public static String webGameSdkTokenUrl;
    public static String tencentVcodeUrl;
    public static String authPreviewUrl;
    public static String floorAuthLoginUrl;
    public static String customerUrl;

    // gamebox api urls
    public static String gameBoxGameListUrl;
    /**
     * Built together with gameBoxGameListUrl in initGameboxUrls, which only runs from initBbsUrls.
     * These three therefore change when the bbs host changes; no setter targets the gamebox host
     * directly.
     */
    public static String oauthBindUrl;
    public static String oauthUnbindUrl;

    // tools host urls
    public static String areaListUrl;
    /**
     * Like areaListUrl above, these are set by initToolsUrls and stay null until setGameHost or
     * restoreLastHosts runs it.
     */
    public static String areaIndexUrl;
    public static String areaCategoryListUrl;
    public static String areaTopicListUrl;
    public static String areaTopicDetailUrl;
    public static String areaTopicArticleUrl;
    public static String areaTopicTagUrl;
    public static String areaCategoryDetailUrl;
    public static String gameDetailUrl;
    public static String gameComplaintListUrl;
    public static String gameComplaintReportUrl;
    public static String startDialogClickUrl;
    public static String btExposeWordClickUrl;
    public static String appBookUrl;
    public static String appBookCancelUrl;
    public static String appBookStatusUrl;
    public static String startDialogUrl;
    public static String appBookListUrl;
    public static String recommendIndexUrl;
    public static String tencentRegionRecommendUrl;
    public static String tencentRegionGameListUrl;
    public static String tencentRegionGiftListUrl;
    public static String tencentRegionGiftGetUrl;
    public static String wxGameListUrl;
    public static String wxGameReportUrl;
    public static String gameRecommendMenuUrl;
    public static String gameNavigatorUrl;
    public static String gameToolNavigatorUrl;
    public static String gameFavoriteCheckUrl;
    public static String gameFavoriteCreateUrl;
    public static String gameFavoriteDestroyUrl;
    public static String gameAddedUrl;
    public static String gameToolIndexUrl;
    public static String gameToolCategoryUrl;
    public static String gameToolCreateListUrl;
    public static String gameToolLatestUrl;
    public static String gameToolSetUrl;
    public static String toolWallUrl;
    public static String toolSetListUrl;
    public static String gameRankUrl;
    public static String adRecommendIndexUrl;
    public static String adRecommendMenuUrl;
    public static String gameCategoryListUrl;
    public static String gameToolListUrl;
    public static String gameTabCategoryUrl;
    public static String gameRankingInfoUrl;
    public static String gameRankingListUrl;
    public static String gameToolRankingInfoUrl;
    public static String gameToolRankingListUrl;
    public static String gameTopicDetailUrl;
    public static String toolTopicDetailUrl;
    public static String topicFavoriteFlagUrl;
    public static String topicFavoriteAddUrl;
    public static String topicFavoriteCancelUrl;
    public static String gameFavoriteListUrl;
    public static String gameTopicListUrl;
    public static String toolTopicListUrl;
    public static String topicFavoriteListUrl;
    public static String gameDownCountUrl;
    public static String cloudUrlWrongUrl;
    public static String searchRecommendListUrl;
    public static String btSearchRecommendListUrl;
    public static String gameUpdateCheckUrl;
    public static String cdnConfigUrl;
    public static String gameArchiveListUrl;
    public static String virtualSwitchUrl;
    public static String toolsShareCheckUrl;
    public static String automaticUpdateSwitchUrl;
    public static String cmsPostListUrl;
    public static String cmsPostRecommendUrl;
    public static String cmsImageListUrl;
    public static String cmsTopicListUrl;
    public static String gameCommentListUrl;
    public static String gameCommentCreateUrl;
    public static String gameCommentUpdateUrl;
    public static String gameCommentDestroyUrl;
    public static String gameCommentPraiseUrl;
    public static String gameCommentReplyListUrl;
    public static String deviceNameQueryUrl;
    public static String gameCommentLocateUrl;
    public static String gamePageUserUrl;
    public static String gamePageHistoryUrl;
    public static String gamePageHistoryDeleteUrl;
    public static String bookListUrl;
    public static String bookListMeUrl;
    public static String bookDetailUrl;
    public static String bookCreateUrl;
    public static String bookDestroyUrl;
    public static String bookStatusUrl;
    public static String gameBtFeatureGridDetailUrl;
    public static String btHotCategoriesListUrl;
    public static String btHotCategoriesGameListUrl;
    public static String btRankingInfoUrl;
    public static String btRankingListUrl;
    public static String btListDetailUrl;
    public static String ringRecommendIndexUrl;
    public static String ringHotListUrl;
    public static String ringNewsListUrl;
    public static String ringFavoriteListUrl;
    public static String ringListUrl;
    public static String ringCountUrl;
    public static String ringFavoriteAddUrl;
    public static String ringFavoriteDelUrl;
    public static String ringListSearchUrl;
    public static String giftListUrl;
    public static String giftCodeGetUrl;
    public static String autoRebateActivityListUrl;
    public static String appInstallTipsUrl;
    public static String gameCouponListUrl;
    public static String gameCouponAddUrl;
    public static String userGameCouponListUrl;
    public static String gameTabEmulatorUrl;
    public static String gameTabGameUrl;
    public static String gameTabToolUrl;
    public static String gameTabMovieUrl;
    public static String gameTabQualityUrl;
    public static String searchSuggestUrl;
    public static String btSearchSuggestUrl;
    public static String gameFilterConditionsUrl;
    public static String gamePageConfigUrl;
    /**
     * Holds toolsHost itself with no path appended, refreshed on every initToolsUrls call.
     */
    public static String toolsBaseUrl;
    public static String gameCpsListUrl;
    public static String gkeyCheckUrl;
    public static String gameFilterUrl;
    public static String gameCategoryEmulatorUrl;
    public static String gameRecommendEmulatorUrl;
    public static String gameRecommendModifierUrl;
    public static String gameToolPopularUrl;
    public static String gameTagListUrl;
    public static String gameUpdateHistoryUrl;
    public static String helpPageListUrl;
    public static String helpPageUrl;
    public static String copyrightAppealPageUrl;
    public static String gameRecommendNewsUrl;
    public static String gameCommentCreateListUrl;
    public static String phoneBrandGuideUrl;
    public static String userGameCommentListUrl;
    public static String topicCommentListUrl;
    public static String topicCommentCreateUrl;
    public static String topicCommentPraiseUrl;
    public static String toolsConfigUrl;
    public static String gameRecommendListUrl;
    public static String gameRecommendMoreListUrl;
    public static String btNavigatorUrl;
    public static String btListUrl;
    public static String businessGameListUrl;
    public static String promoConfigUrl;
    public static String promoEventTrackUrl;
    public static String eventTrackUrl;
    public static String gameSearchMatchKeywordUrl;

    // search host urls
    public static String gameSearchUrl;
    /**
     * gameSearchUrl and this field are built by initSearchUrls from gameSearchHost. They are
     * separate from searchSuggestUrl and btSearchSuggestUrl, which come from toolsHost.
     */
    public static String gameSearchSuggestUrl;

    // https bbs host urls
    public static String viewLevelUrl;
    /**
     * Built by initHttpsBbsUrls from httpsFloorHost rather than floorHost, so setBbsHost leaves
     * them on whatever https host was last set.
     */
    public static String exchangeRuleUrl;
    public static String xylevelViewUrl;
    public static String aboutUsUrl;

    // news host urls
    public static String newsListUrl;
    /**
     * The news URLs come from newsHost through initNewsUrls and are null until setNewsHost or
     * restoreLastHosts runs.
     */
    public static String newsCommentLastUrl;
    public static String newsCommentListUrl;
    public static String newsCommentCreateUrl;
    public static String newsFavoriteCheckUrl;
    public static String newsFavoriteCreateUrl;
    public static String newsFavoriteDestroyUrl;
    public static String newsFavoriteListUrl;
    public static String newsQualityListUrl;
    public static String newsDiscoveryListUrl;
    public static String newsDetailAppUrl;
    public static String newsCommentCreateListUrl;
    public static String newsSummaryUrl;

    // upload host urls
    public static String uploadTokenUrl;

    /**
     * Returns a new HashMap on each call. Each key is a display label that names the environment
     * and repeats the URL; each value is the bare host. The three values equal DEFAULT_BBS_HOST,
     * TEST_BBS_HOST and GRAY_BBS_HOST. HashMap keeps no insertion order, so iterating the entries
     * gives an unspecified order. Labels must stay distinct, or a later put replaces an earlier
     * entry.
     */
    public static Map<String, String> bbsHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(https://floor.app.example)", "https://floor.app.example");
        options.put("测试服(http://test.floor.bbs.app-test.example)", "http://test.floor.bbs.app-test.example");
        options.put("灰度测试(http://gray.bbs.app.example)", "http://gray.bbs.app.example");
        return options;
    }

    /**
     * Same shape as bbsHostOptions, for the tools host. The three values match DEFAULT_TOOLS_HOST,
     * TEST_TOOLS_HOST and GRAY_TOOLS_HOST, and iteration order is again unspecified.
     */
    public static Map<String, String> gameHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(https://tools.app.example)", "https://tools.app.example");
        options.put("测试服(http://test.floor.tools.app-test.example)", "http://test.floor.tools.app-test.example");
        options.put("灰度服(http://gray.tools.app.example)", "http://gray.tools.app.example");
        return options;
    }

    /**
     * Three label-to-host pairs for the search host, matching DEFAULT_SEARCH_HOST,
     * GRAY_SEARCH_HOST and TEST_SEARCH_HOST. A fresh map is built on every call, so changes to the
     * returned map affect nothing else.
     */
    public static Map<String, String> searchHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(http://search.app.example)", "http://search.app.example");
        options.put("灰度服(http://gray.search.app.example)", "http://gray.search.app.example");
        options.put("测试服(http://test.search.app-test.example)", "http://test.search.app-test.example");
        return options;
    }

    /**
     * Holds four entries rather than three. Besides production, the https gray host and test, it
     * offers the plain-http gray bbs host under a second gray label. These values are meant for
     * httpsFloorHost, which does not drive the upload or gamebox host choice.
     */
    public static Map<String, String> httpsHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(https://floor.app.example)", "https://floor.app.example");
        options.put("灰度测试(https://gray.floor.app.example)", "https://gray.floor.app.example");
        options.put("测试服(http://test.floor.bbs.app-test.example)", "http://test.floor.bbs.app-test.example");
        options.put("灰度测试2(http://gray.bbs.app.example)", "http://gray.bbs.app.example");
        return options;
    }

    /**
     * Holds the same three tools hosts as gameHostOptions but uses a different label for the gray
     * entry. The two maps have different keys and equal values.
     */
    public static Map<String, String> getToolsGrayHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(https://tools.app.example)", "https://tools.app.example");
        options.put("灰度测试(http://gray.tools.app.example)", "http://gray.tools.app.example");
        options.put("测试服(http://test.floor.tools.app-test.example)", "http://test.floor.tools.app-test.example");
        return options;
    }

    /**
     * Label-to-host pairs for the news host. The values match DEFAULT_NEWS_HOST, GRAY_NEWS_HOST
     * and TEST_NEWS_HOST.
     */
    public static Map<String, String> newsHostOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("正式服(http://server.news.app.example)", "http://server.news.app.example");
        options.put("灰度服(http://gray.server.news.app.example)", "http://gray.server.news.app.example");
        options.put("测试服(http://test.server.news.app-test.example)", "http://test.server.news.app-test.example");
        return options;
    }

    // Rebuilds all urls that depend on the bbs host, including upload and gamebox urls.
    private static void initBbsUrls() {
        // The upload and gamebox hosts are chosen from floorHost, so floorHost must already hold
        // the new host when this method starts. setBbsHost and restoreLastHosts both assign it
        // first.
        initUploadUrls();
        initGameboxUrls();
        deviceBindUrl = floorHost + "/device/bind/ANDROID/2.0";
        startupImgUrl = floorHost + "/startup/img/ANDROID/4.2.5";
        startupRecordClickUrl = floorHost + "/startup/record/click/ANDROID/2.2";
        // Copies the host into shared fields of other classes, so code there uses the same bbs
        // host. In this class only this method writes them; a host change that skipped it would
        // leave them on the old host.
        ApiConstants.BASE_URL = floorHost;
        ApiRequest.baseUrl = floorHost;
        HostConfig.WEB_HOST = floorHost;
        UrlConstants.init(floorHost);
        // The "/ANDROID/<version>" segment is part of each endpoint's path and differs per
        // endpoint. Editing one segment changes the URL of that field only.
        appSettingsConfigUrl = floorHost + "/app/settings/config/ANDROID/4.4.7";
        commentStateUpdateUrl = floorHost + "/comment/state/update/ANDROID/4.1.8";
        picListUrl = floorHost + "/pic/list";
        picDetailListUrl = floorHost + "/pic/detail/list";
        categoryListUrl = floorHost + "/category/list/ANDROID/4.2.3";
        postSlideUrl = floorHost + "/post/slide/ANDROID/4.1";
        signinUrl = floorHost + "/user/signin/ANDROID/4.2.6";
        signinDetailUrl = floorHost + "/user/signin/detail/ANDROID/4.0";
        signinRuleUrl = floorHost + "/sgin/rule/html/ANDROID/4.0";
        signinCompleteUrl = floorHost + "/user/signin/complete/ANDROID/4.0";
        nickNumUrl = floorHost + "/account/nick/num/ANDROID/2.1";
        nickUpdateUrl = floorHost + "/account/nick/update/ANDROID/2.1";
        productListUrl = floorHost + "/product/list/ANDROID/4.2.3";
        gameGiftListUrl = floorHost + "/game/gift/list/ANDROID/4.2.2";
        gameGiftCashUrl = floorHost + "/game/gift/cash/ANDROID/4.2";
        gameCouponGiftCashUrl = floorHost + "/game/coupon/gift/cash/ANDROID/4.2.2";
        medalListUrl = floorHost + "/product/medal/list/ANDROID/2.1";
        medalSetUrl = floorHost + "/user/madal/set/ANDROID/2.2";
        medalUnsetUrl = floorHost + "/user/madal/unset/ANDROID/2.2";
        userCashUrl = floorHost + "/user/cash/ANDROID/4.4.4";
        userCashListUrl = floorHost + "/user/cash/list/ANDROID/4.2";
        userInfoUrl = floorHost + "/user/info/ANDROID/4.1.8";
        securityInfoUrl = floorHost + "/account/security/info/ANDROID/4.2.6";
        kingcardRecordClickUrl = floorHost + "/kingcard/record/click/ANDROID/4.0.1";
        creditsLogDefaultUrl = floorHost + "/creditsLog/default/ANDROID/4.1";
        creditsLogDayUrl = floorHost + "/creditsLog/day/ANDROID/4.1";
        creditsLogDetailUrl = floorHost + "/creditsLog/detail/ANDROID/4.1";
        creditsLogDetailPageUrl = floorHost + "/creditsLog/detail/page/ANDROID/4.1";
        kingcardOpenCheckUrl = floorHost + "/kingcard/open/check/ANDROID/4.1";
        kingcardSendCodeUrl = floorHost + "/kingcard/send/code/ANDROID/4.1";
        kingcardVerifyCodeUrl = floorHost + "/kingcard/verify/code/ANDROID/4.1";
        secretTitleUrl = floorHost + "/account/security/secretTitle/ANDROID/4.0";
        setSecretByPhoneUrl = floorHost + "/account/security/setSecretByPhone/ANDROID/4.0";
        setSecretByEmailUrl = floorHost + "/account/security/setSecretByEmail/ANDROID/4.0";
        setSecretBySecretUrl = floorHost + "/account/security/setSecretBySecret/ANDROID/4.0";
        verifySecretUrl = floorHost + "/account/security/verifySecret/ANDROID/4.0";
        resetPasswordUrl = floorHost + "/account/security/resetPassword/ANDROID/4.0";
        resetPasswordByMailUrl = floorHost + "/account/security/resetPasswordByMail/ANDROID/4.0";
        resetPasswordBySecretUrl = floorHost + "/account/security/resetPasswordBySecret/ANDROID/4.0";
        unbindQqByPhoneUrl = floorHost + "/account/security/unbindQQByPhone/ANDROID/4.0";
        unbindQqByMailUrl = floorHost + "/account/security/unbindQQByMail/ANDROID/4.0";
        unbindWeixinByPhoneUrl = floorHost + "/account/security/unbindWeiXinByPhone/ANDROID/4.0";
        unbindWeixinByMailUrl = floorHost + "/account/security/unbindWeiXinByMail/ANDROID/4.0";
        changeBindPhoneUrl = floorHost + "/account/security/changeBindPhone/ANDROID/4.0";
        changeBindPhoneByMailUrl = floorHost + "/account/security/changeBindPhoneByMail/ANDROID/4.0";
        bindEmailUrl = floorHost + "/account/security/bindEmail/ANDROID/4.0";
        changeBindEmailByPhoneUrl = floorHost + "/account/security/changeBindEmailByPhone/ANDROID/4.0";
        changeBindEmailUrl = floorHost + "/account/security/changeBindEmail/ANDROID/4.0";
        bindQqUrl = floorHost + "/account/security/bindQQ/ANDROID/4.0";
        bindWeixinUrl = floorHost + "/account/security/bindWeiXin/ANDROID/4.0";
        unbindWeixinUrl = floorHost + "/account/security/unbindWeiXin/ANDROID/4.0";
        unbindQqUrl = floorHost + "/account/security/unbindQQ/ANDROID/4.0";
        bindPhoneUrl = floorHost + "/account/security/bindPhone/ANDROID/4.0";
        complaintUrl = floorHost + "/complaint/ANDROID/4.0";
        blackListUrl = floorHost + "/user/black/list/ANDROID/4.2.2";
        blackAddUrl = floorHost + "/user/black/add/ANDROID/4.2.2";
        blackCancelUrl = floorHost + "/user/black/cancel/ANDROID/4.2.2";
        setPasswordUrl = floorHost + "/account/security/setPassword/ANDROID/4.0";
        loginUrl = floorHost + "/account/login/ANDROID/4.2.6";
        oneClickLoginUrl = floorHost + "/oneclick/login/ANDROID/4.0";
        oneClickOpenCheckUrl = floorHost + "/oneclick/open/check/ANDROID/4.0";
        kingcardFreeCheckUrl = floorHost + "/kingcard/free/check/ANDROID/4.1";
        sessionLoginUrl = floorHost + "/sessoin/login/ANDROID/2.1";
        tokenCheckUrl = floorHost + "/account/token/check/ANDROID/2.1";
        qqLoginUrl = floorHost + "/qq/login/ANDROID/4.0";
        wxLoginUrl = floorHost + "/wx/login/ANDROID/4.0";
        tmpLoginUrl = floorHost + "/tmp/login/ANDROID/2.2";
        tmpKeyLoginUrl = floorHost + "/tmpkey/login/ANDROID/2.2";
        userExitUrl = floorHost + "/user/exit/ANDROID/2.0";
        postAuditDetailUrl = floorHost + "/postaudti/detail/ANDROID/4.1";
        postAuditDestroyUrl = floorHost + "/postaudit/destroy/ANDROID/2.1";
        openidCheckUrl = floorHost + "/openid/check/ANDROID/2.1";
        postPraiseUrl = floorHost + "/post/praise/ANDROID/2.1";
        postPraiseCheckUrl = floorHost + "/post/praise/check/ANDROID/2.1";
        postListUrl = floorHost + "/post/list/ANDROID/4.2.4";
        postSearchUrl = floorHost + "/post/search/ANDROID/4.1.8";
        favoriteSearchUrl = floorHost + "/post/favorite/search/ANDROID/2.1";
        bigShotListUrl = floorHost + "/big/shot/list/ANDROID/4.1";
        signListUrl = floorHost + "/sgin/list/ANDROID/2.2";
        postCreateListUrl = floorHost + "/post/create/list/ANDROID/4.1.8";
        postAuditCreateListUrl = floorHost + "/postaudit/create/list/ANDROID/2.0";
        commentAuditCreateListUrl = floorHost + "/commentaudit/create/list/ANDROID/4.1";
        postFavoriteListUrl = floorHost + "/post/favorite/list/ANDROID/4.1.8";
        favoriteGroupListUrl = floorHost + "/favorite/group/list/ANDROID/4.1.8";
        favoriteGroupCreateUrl = floorHost + "/favorite/group/create/ANDROID/4.2.6";
        favoriteGroupUpdateUrl = floorHost + "/favorite/group/update/ANDROID/4.1.8";
        favoriteGroupDelUrl = floorHost + "/favorite/group/del/ANDROID/4.1.8";
        favoriteGroupDefaultUrl = floorHost + "/favorite/group/default/ANDROID/4.1.8";
        postFavoriteGroupMoveUrl = floorHost + "/post/favorite/group/move/ANDROID/4.1.8";
        favoriteGroupInfoUrl = floorHost + "/favorite/group/info/ANDROID/4.1.8";
        favoriteGroupBatchDelUrl = floorHost + "/favorite/group/batch/del/ANDROID/4.1.8";
        spaceTypeUrl = floorHost + "/space/type/ANDROID/2.2";
        spaceListUrl = floorHost + "/space/list/ANDROID/2.1";
        spaceUsedUrl = floorHost + "/space/used/ANDROID/2.1";
        spaceCodeUrl = floorHost + "/space/code/ANDROID/2.1";
        spaceBuyUrl = floorHost + "/space/buy/ANDROID/2.1";
        spaceModelUrl = floorHost + "/space/model/ANDROID/2.1";
        postAuthentionUrl = floorHost + "/post/authention/ANDROID/2.1";
        photoUploadUrl = floorHost + "/photo/upload/ANDROID/2.1";
        sysSetUrl = floorHost + "/sys/set/ANDROID/2.1";
        emailCheckUrl = floorHost + "/email/check/ANDROID/2.1";
        forumCategoryListUrl = floorHost + "/category/forum/list/ANDROID/2.0";
        forumCategoryAllUrl = floorHost + "/category/forum/list/all/ANDROID/2.0";
        categorySubscribeUrl = floorHost + "/category/subscibe/ANDROID/2.0";
        categoryUnsubscribeUrl = floorHost + "/category/unsubscibe/ANDROID/2.0";
        shareCheckUrl = floorHost + "/share/check/ANDROID/2.1";
        viewDestroyIndexUrl = floorHost + "/view/destroy/index";
        postRecommendTopicCountUrl = floorHost + "/post/recommendtopic/count/ANDROID/2.1";
        userInfoListUrl = floorHost + "/userInfo/get/list/ANDROID/4.2.3";
        suggestionCreateUrl = floorHost + "/suggestion/create/ANDROID/4.4.7";
        suggestionListUrl = floorHost + "/suggestion/list/ANDROID/4.4.7";
        suggestionDetailUrl = floorHost + "/suggestion/detail/ANDROID/4.4.7";
        sdkAccountProfileUrl = floorHost + "/sdk/account/profile/ANDROID/4.0";
        sdkUserGrowthUrl = floorHost + "/sdk/user/growth/ANDROID/4.0";
        sdkUserCouponUrl = floorHost + "/sdk/user/coupon/ANDROID/4.0";
        // Static pages and view paths such as this one carry no version segment, but they sit
        // under floorHost and so switch with the bbs host like the API endpoints.
        growthRulesUrl = floorHost + "/static/xylevel/growth_rules.html";
        realNameAuthUrl = floorHost + "/sdk/account/realname/auth/ANDROID/4.0";
        kingcardIndexUrl = floorHost + "/view/kingcard/index";
        sysGoodGameSetUrl = floorHost + "/sys/good/game/set/ANDROID/2.1";
        userNoticeUrl = floorHost + "/user/notice/ANDROID/2.1";
        userNoticeSetUrl = floorHost + "/user/notice/set/ANDROID/2.1";
        userHarrySetUrl = floorHost + "/user/harry/set/ANDROID/2.1";
        messageNewCountUrl = floorHost + "/message/new/count/ANDROID/4.1";
        messageNewListUrl = floorHost + "/message/new/list/ANDROID/4.1.8";
        creditsTransferUrl = floorHost + "/credits/transfer/ANDROID/4.2.6";
        createPowerUrl = floorHost + "/create/power/ANDROID/2.3";
        vcodeSendUrl = floorHost + "/vcode/send/ANDROID/4.0";
        vcodeVerifyUrl = floorHost + "/vcode/verify/ANDROID/4.0";
        glorifyUsedUrl = floorHost + "/glorify/used/ANDROID/2.1";
        glorifyUsedNewUrl = floorHost + "/glorify/used/new/ANDROID/2.2";
        activityNewUrl = floorHost + "/activity/new/ANDROID/2.1";
        activityListUrl = floorHost + "/activity/list/ANDROID/2.1";
        activityRecommendUrl = floorHost + "/activity/recommend/ANDROID/2.1";
        activityRecordClickUrl = floorHost + "/activity/record/click/ANDROID/2.1";
        activityDetailUrl = floorHost + "/activity/get/detail/ANDROID/2.1";
        newyearShareUrl = floorHost + "/view/activity/newyear/share";
        glorifyBuyUrl = floorHost + "/glorify/buy/ANDROID/2.1";
        glorifyUserSetUrl = floorHost + "/glorify/user/set/ANDROID/2.1";
        glorifyTypeUrl = floorHost + "/glorify/type/ANDROID/2.2";
        glorifyListUrl = floorHost + "/glorify/list/ANDROID/2.1";
        commentCreateUrl = floorHost + "/comment/create/ANDROID/4.2.6";
        // The chained assignment gives postCreateBackupUrl and postCreateUrl the same string.
        // postCreateBackupUrl is set nowhere else in this class.
        postCreateBackupUrl = postCreateUrl = floorHost + "/post/create/ANDROID/4.2.6";
        draftCreateUrl = floorHost + "/post/draft/create/ANDROID/4.2.6";
        draftCountUrl = floorHost + "/post/draft/count/ANDROID/4.2.2";
        draftUpdateUrl = floorHost + "/post/draft/update/ANDROID/4.2.2";
        draftListUrl = floorHost + "/post/draft/list/ANDROID/4.2.2";
        draftDestroyUrl = floorHost + "/post/draft/destroy/ANDROID/4.2.2";
        draftDetailUrl = floorHost + "/post/draft/detail/ANDROID/4.2.2";
        postUpdateUrl = floorHost + "/post/update/ANDROID/4.2.2";
        friendshipFollowerListUrl = floorHost + "/friendship/follower/list/ANDROID/4.1.8";
        friendshipFollowingListUrl = floorHost + "/friendship/following/list/ANDROID/4.1.8";
        userFriendUrl = floorHost + "/user/friend/ANDROID/4.1.8";
        friendshipFollowUrl = floorHost + "/friendship/follow/ANDROID/4.2.6";
        unfollowUrl = floorHost + "/friendship/unfollow/ANDROID/4.2.6";
        friendSearchUrl = floorHost + "/user/friend/search/ANDROID/4.1.8";
        userSearchUrl = floorHost + "/user/search/ANDROID/2.2";
        postDetailUrl = floorHost + "/post/detail/ANDROID/4.2.6";
        postDetailFloorUrl = floorHost + "/post/detail/floor/ANDROID/4.2.6";
        favoriteBatchDestroyUrl = floorHost + "/post/favorite/batch/destroy/ANDROID/2.1";
        favoriteDestroyNotContainUrl = floorHost + "/post/favorite/destroy/NotContain/ANDROID/2.1";
        checkCategoryUrl = floorHost + "/check/category/ANDROID/2.1";
        categoryDetailUrl = floorHost + "/category/detail/ANDROID/2.0";
        expressCheckUrl = floorHost + "/user/express/check/ANDROID/2.0";
        virtualPhoneVerifyAddUrl = floorHost + "/virtual/phone/verify/add/ANDROID/4.2.3";
        userTagListUrl = floorHost + "/user/tag/list/ANDROID/2.1";
        userTagSetUrl = floorHost + "/user/tag/set/ANDROID/2.1";
        userInfoUpdateUrl = floorHost + "/user/info/update/ANDROID/2.1";
        userHometownUrl = floorHost + "/user/hometown/ANDROID/2.1";
        searchSchoolUrl = floorHost + "/search/school/ANDROID/2.1";
        searchCityUrl = floorHost + "/search/city/ANDROID/2.1";
        customSpaceUrl = floorHost + "/user/cutstom/space/ANDROID/2.1";
        userPositionUrl = floorHost + "/user/position/ANDROID/2.1";
        positionCollectUrl = floorHost + "/position/collect/ANDROID/2.1";
        newsShareUrl = floorHost + "/news/share";
        shareCallbackUrl = floorHost + "/user/share/callback/ANDROID/2.2";
        notifySettingSwitchUrl = floorHost + "/notify/setting/switch/ANDROID/2.1";
        userAppealUrl = floorHost + "/user/appeal/ANDROID/2.1";
        postVideoArgsUrl = floorHost + "/post/video/args/ANDROID/2.1";
        oauthCodeUrl = floorHost + "/oauth/code";
        sdkOauthCodeUrl = floorHost + "/sdk/oauth/code/ANDROID/4.1";
        createPostTipUrl = floorHost + "/create/post/tip/ANDROID/4.1.7";
        postTopUrl = floorHost + "/post/top/ANDROID/4.1.7";
        cancelPostTopUrl = floorHost + "/cancel/post/top/ANDROID/4.1.7";
        commentTopUrl = floorHost + "/comment/top/ANDROID/4.1.7";
        cancelCommentTopUrl = floorHost + "/cancel/comment/top/ANDROID/4.1.7";
        realNamePropertiesUrl = floorHost + "/real/name/properties/ANDROID/4.1.8";
        userRealNameUrl = floorHost + "/user/real/name/ANDROID/4.1.8";
        userLaborRealNameUrl = floorHost + "/user/labor/realName/ANDROID/4.2.2";
        categoryConfigListUrl = floorHost + "/category/config/list/ANDROID/4.2";
        categoryLimitConfigUrl = floorHost + "/category/limit/config/ANDROID/4.2.2";
        remarkAddUrl = floorHost + "/account/remark/add/ANDROID/4.1.8";
        appStyleUrl = floorHost + "/hlx/style/ANDROID/4.2.2";
        changeBindPhoneCheckUrl = floorHost + "/account/security/changeBindPhone/check/ANDROID/4.2.3";
        changeBindPhoneNewUrl = floorHost + "/account/security/changeBindPhone/new/ANDROID/4.2.3";
        changeBindPhoneGetUrl = floorHost + "/changeBindPhone/get/ANDROID/4.2.3";
        webGameCodeUrl = floorHost + "/get/web/game/code/ANDROID/4.5";
        webGameSdkTokenUrl = floorHost + "/get/web/game/sdk/token/ANDROID/4.5";
        tencentVcodeUrl = floorHost + "/tencent/vcode/ANDROID/4.2.3";
        authPreviewUrl = floorHost + "/auth/preview/ANDROID/4.4.7";
        floorAuthLoginUrl = floorHost + "/floor/auth/login/ANDROID/4.4.7";
        customerUrl = floorHost + "/customer/ANDROID/4.5";
    }

    // The production and gray bbs hosts use the gray gamebox api, any other bbs host the test one.
    private static void initGameboxUrls() {
        String savedHost = ConfigPref.getInstance().getString("last-gamebox-host");
        if (!CollectionUtils.isEmptyString(savedHost)) {
            gameboxApiHost = savedHost;
        } else if (!floorHost.equals("https://floor.app.example") && !floorHost.equals("http://gray.bbs.app.example")) {
            gameboxApiHost = "http://test.api.gamebox.app-test.example";
        } else {
            gameboxApiHost = "http://gray.api.gamebox.app-test.example";
        }
        gameBoxGameListUrl = gameboxApiHost + "/game/box/game/list";
        oauthBindUrl = gameboxApiHost + "/oauth/bind";
        oauthUnbindUrl = gameboxApiHost + "/oauth/unbind";
    }

    /**
     * Rebuilds every URL derived from toolsHost, including the few declared among the bbs fields.
     * It is called from setGameHost and restoreLastHosts after toolsHost has been assigned.
     */
    private static void initToolsUrls() {
        // Publishes the tools host to ToolsApiConstants and ApiUrls before building the local
        // fields. Those shared values therefore move with setGameHost just like the fields below.
        ToolsApiConstants.BASE_URL = toolsHost;
        ApiUrls.RESOURCE_SUBAREA_URL = toolsHost + "/view/resource/subarea";
        gamePluginListUrl = toolsHost + "/game/plugin/list/ANDROID/4.2.3";
        artificialAuditUrl = toolsHost + "/game/artificial/audit/ANDROID/4.4.7";
        gameTabBtnUrl = toolsHost + "/game/tab/button/ANDROID/4.4.2";
        gameTabSlideUrl = toolsHost + "/game/tab/slide/ANDROID/4.4.2";
        itemByIdUrl = toolsHost + "/game/item/ANDROID/4.4.2";
        rebateSdkTokenUrl = toolsHost + "/rebate/sdk/token/ANDROID/4.4.7";
        areaListUrl = toolsHost + "/area/list";
        areaIndexUrl = toolsHost + "/area/index";
        areaCategoryListUrl = toolsHost + "/area/category/list";
        areaTopicListUrl = toolsHost + "/area/topic/list";
        areaTopicDetailUrl = toolsHost + "/area/topic/detail";
        areaTopicArticleUrl = toolsHost + "/area/topic/acticle";
        areaTopicTagUrl = toolsHost + "/area/topic/tag";
        areaCategoryDetailUrl = toolsHost + "/area/category/detail";
        gameDetailUrl = toolsHost + "/game/detail/ANDROID/4.4.1.3";
        gameComplaintListUrl = toolsHost + "/game/complaint/list/ANDROID/4.4.1.3";
        gameComplaintReportUrl = toolsHost + "/game/complaint/report/ANDROID/4.4.1.3";
        startDialogClickUrl = toolsHost + "/startDialog/click/ANDROID/4.0.1";
        btExposeWordClickUrl = toolsHost + "/game/btExposeWord/click/ANDROID/4.4.1";
        appBookUrl = toolsHost + "/appBook/ANDROID/4.0.1";
        appBookCancelUrl = toolsHost + "/appBook/cancel/ANDROID/4.0.1";
        appBookStatusUrl = toolsHost + "/appBook/status/ANDROID/4.0.1";
        startDialogUrl = toolsHost + "/startDialog/ANDROID/4.0.1";
        appBookListUrl = toolsHost + "/appBook/list/ANDROID/4.1.5";
        // The path depends on the app flavor: "floor" uses the bbs recommend path, and every other
        // flavor uses the game recommend path. Both share the same tools host and version. The
        // flavor is read again on each rebuild.
        recommendIndexUrl = toolsHost + (HTApplication.getAppFlavor().equals("floor") ? "/bbs/recommend/ANDROID/4.4.1.3"
                : "/game/recommend/ANDROID/4.4.1.3");
        tencentRegionRecommendUrl = toolsHost + "/tencent/region/recommend/ANDROID/4.1.6";
        tencentRegionGameListUrl = toolsHost + "/tencent/region/game/list/ANDROID/4.1.6";
        tencentRegionGiftListUrl = toolsHost + "/tencent/region/gift/list/ANDROID/4.1.6";
        tencentRegionGiftGetUrl = toolsHost + "/tencent/region/gift/get/ANDROID/4.1.6";
        wxGameListUrl = toolsHost + "/wx/game/list/ANDROID/4.2.4";
        wxGameReportUrl = toolsHost + "/wx/game/report/ANDROID/4.2.4";
        gameRecommendMenuUrl = toolsHost + "/game/recommend/menu/ANDROID/3.6";
        gameNavigatorUrl = toolsHost + "/game/navigator/ANDROID/4.4.2";
        gameToolNavigatorUrl = toolsHost + "/game/tool/navigator/ANDROID/4.2.3";
        gameFavoriteCheckUrl = toolsHost + "/game/favorite/check/ANDROID/3.6";
        gameFavoriteCreateUrl = toolsHost + "/game/favorite/create/ANDROID/3.6";
        gameFavoriteDestroyUrl = toolsHost + "/game/favorite/destroy/ANDROID/3.6";
        gameAddedUrl = toolsHost + "/game/added/ANDROID/3.6";
        gameToolIndexUrl = toolsHost + "/game/tool/index/ANDROID/4.2.3";
        gameToolCategoryUrl = toolsHost + "/game/tool/category/ANDROID/4.1";
        gameToolCreateListUrl = toolsHost + "/game/tool/create/list/ANDROID/4.2.3";
        gameToolLatestUrl = toolsHost + "/game/tool/latest/ANDROID/3.6";
        gameToolSetUrl = toolsHost + "/game/tool/set/ANDROID/3.6";
        toolWallUrl = toolsHost + "/game/tool/wall/ANDROID/3.6";
        toolSetListUrl = toolsHost + "/tool/set/list/ANDROID/4.0";
        gameRankUrl = toolsHost + "/game/rank/ANDROID/3.6";
        adRecommendIndexUrl = toolsHost + "/ad/recommend/index/ANDROID/3.6";
        adRecommendMenuUrl = toolsHost + "/ad/recommend/menu/ANDROID/3.6";
        gameCategoryListUrl = toolsHost + "/game/category/list/ANDROID/4.1.5";
        gameToolListUrl = toolsHost + "/game/tool/list/ANDROID/4.1.5";
        gameTabCategoryUrl = toolsHost + "/game/tab/category/ANDROID/3.6";
        gameRankingInfoUrl = toolsHost + "/game/ranking/info/ANDROID/4.4.1";
        gameRankingListUrl = toolsHost + "/game/ranking/list/ANDROID/4.1.5";
        gameToolRankingInfoUrl = toolsHost + "/game/tool/ranking/info/ANDROID/4.2.3";
        gameToolRankingListUrl = toolsHost + "/game/tool/ranking/list/ANDROID/4.2.3";
        gameTopicDetailUrl = toolsHost + "/game/topic/detail/ANDROID/4.1.5";
        toolTopicDetailUrl = toolsHost + "/tool/topic/detail/ANDROID/4.1.5";
        topicFavoriteFlagUrl = toolsHost + "/topic/favorite/flag/ANDROID/4.1";
        topicFavoriteAddUrl = toolsHost + "/topic/favorite/add/ANDROID/4.1";
        topicFavoriteCancelUrl = toolsHost + "/topic/favorite/cancel/ANDROID/4.1";
        gameFavoriteListUrl = toolsHost + "/game/favorite/list/ANDROID/4.1.5";
        gameTopicListUrl = toolsHost + "/game/topic/list/ANDROID/3.6";
        toolTopicListUrl = toolsHost + "/tool/topic/list/ANDROID/4.0";
        topicFavoriteListUrl = toolsHost + "/topic/favorite/list/ANDROID/4.1";
        gameDownCountUrl = toolsHost + "/game/down/count/ANDROID/3.6";
        cloudUrlWrongUrl = toolsHost + "/cloud/url/wrong";
        searchRecommendListUrl = toolsHost + "/search/recommend/list/ANDROID/4.1.4";
        btSearchRecommendListUrl = toolsHost + "/game/bt/search/recommend/list/ANDROID/4.4.1";
        gameUpdateCheckUrl = toolsHost + "/game/update/check/ANDROID/4.1.5";
        cdnConfigUrl = toolsHost + "/cdn/config";
        gameArchiveListUrl = toolsHost + "/game/archive/list/ANDROID/3.6";
        virtualSwitchUrl = toolsHost + "/game/virtual/switch/ANDROID/3.6";
        toolsShareCheckUrl = toolsHost + "/share/check/ANDROID/3.6";
        automaticUpdateSwitchUrl = toolsHost + "/update/automatic/switch/ANDROID/3.6";
        cmsPostListUrl = toolsHost + "/cms/post/list/ANDROID/4.1";
        cmsPostRecommendUrl = toolsHost + "/cms/post/recommend/ANDROID/3.6";
        cmsImageListUrl = toolsHost + "/cms/image/list/ANDROID/3.6";
        cmsTopicListUrl = toolsHost + "/cms/topic/list/ANDROID/4.1";
        gameCommentListUrl = toolsHost + "/game/comment/list/ANDROID/4.4.1";
        gameCommentCreateUrl = toolsHost + "/game/comment/create/ANDROID/4.4.1";
        gameCommentUpdateUrl = toolsHost + "/game/comment/update/ANDROID/4.1.6";
        gameCommentDestroyUrl = toolsHost + "/game/comment/destroy/ANDROID/4.0";
        gameCommentPraiseUrl = toolsHost + "/game/comment/praise/ANDROID/4.2.6";
        gameCommentReplyListUrl = toolsHost + "/game/comment/reply/list/ANDROID/4.4.1";
        deviceNameQueryUrl = toolsHost + "/devicename/query/ANDROID/4.0";
        gameCommentLocateUrl = toolsHost + "/game/comment/locate/ANDROID/4.1.6";
        gamePageUserUrl = toolsHost + "/page/game/user/ANDROID/4.2.3";
        gamePageHistoryUrl = toolsHost + "/page/game/history/ANDROID/4.2.3";
        gamePageHistoryDeleteUrl = toolsHost + "/page/game/history/delete/ANDROID/4.2.3";
        bookListUrl = toolsHost + "/book/list/ANDROID/3.6";
        bookListMeUrl = toolsHost + "/book/list/me/ANDROID/3.6";
        bookDetailUrl = toolsHost + "/book/detail/ANDROID/3.6";
        bookCreateUrl = toolsHost + "/book/create/ANDROID/3.6";
        bookDestroyUrl = toolsHost + "/book/destroy/ANDROID/3.6";
        bookStatusUrl = toolsHost + "/book/status/ANDROID/3.6";
        gameBtFeatureGridDetailUrl = toolsHost + "/game/bt/feature/grid/detail/ANDROID/4.4.1";
        btHotCategoriesListUrl = toolsHost + "/game/bt/hot/categories/list/ANDROID/4.4.1";
        btHotCategoriesGameListUrl = toolsHost + "/game/bt/hot/categoriesGame/list/ANDROID/4.4.1";
        btRankingInfoUrl = toolsHost + "/game/bt/ranking/info/ANDROID/4.4.1.3";
        btRankingListUrl = toolsHost + "/game/bt/ranking/list/ANDROID/4.4.1.3";
        btListDetailUrl = toolsHost + "/game/bt/list/detail/ANDROID/4.4.1";
        ringRecommendIndexUrl = toolsHost + "/ring/recommend/index/ANDROID/3.6";
        ringHotListUrl = toolsHost + "/ring/hot/list/ANDROID/3.6";
        ringNewsListUrl = toolsHost + "/ring/news/list/ANDROID/3.6";
        ringFavoriteListUrl = toolsHost + "/ring/favorite/list/ANDROID/3.6";
        ringListUrl = toolsHost + "/ring/list/ANDROID/3.6";
        ringCountUrl = toolsHost + "/ring/count/ANDROID/3.7";
        ringFavoriteAddUrl = toolsHost + "/ring/favorite/add/ANDROID/3.6";
        ringFavoriteDelUrl = toolsHost + "/ring/favorite/del/ANDROID/3.6";
        ringListSearchUrl = toolsHost + "/ring/list/search/ANDROID/3.6";
        giftListUrl = toolsHost + "/gift/list/ANDROID/4.2.3";
        giftCodeGetUrl = toolsHost + "/gift/code/get/ANDROID/4.2.3";
        autoRebateActivityListUrl = toolsHost + "/auto/rebate/activity/list/ANDROID/4.4.7";
        appInstallTipsUrl = toolsHost + "/app/installation/tips/ANDROID/4.4.7";
        gameCouponListUrl = toolsHost + "/game/coupon/list/ANDROID/4.4.1.3";
        gameCouponAddUrl = toolsHost + "/game/coupon/add/ANDROID/4.2.3";
        userGameCouponListUrl = toolsHost + "/user/game/coupon/list/ANDROID/4.2.3";
        gameTabEmulatorUrl = toolsHost + "/game/tab/emulator/ANDROID/3.6";
        gameTabGameUrl = toolsHost + "/game/tab/game/ANDROID/3.6";
        gameTabToolUrl = toolsHost + "/game/tab/tool/ANDROID/3.6";
        gameTabMovieUrl = toolsHost + "/game/tab/movie/ANDROID/3.7";
        gameTabQualityUrl = toolsHost + "/game/tab/quality/ANDROID/3.6";
        searchSuggestUrl = toolsHost + "/search/suggest/ANDROID/3.6";
        btSearchSuggestUrl = toolsHost + "/game/bt/search/suggest/ANDROID/4.4.1";
        gameFilterConditionsUrl = toolsHost + "/game/filter/conditions/ANDROID/4.4.2";
        gamePageConfigUrl = toolsHost + "/game/page/config/ANDROID/4.4.2";
        // Stores the bare host, not an endpoint. A path joined to it needs its own leading slash,
        // as the endpoint paths in this method have.
        toolsBaseUrl = toolsHost;
        gameCpsListUrl = toolsHost + "/game/cps/list/ANDROID/4.4.2";
        gkeyCheckUrl = toolsHost + "/gkey/check/ANDROID/3.6";
        gameFilterUrl = toolsHost + "/game/filter/ANDROID/4.1.5";
        gameCategoryEmulatorUrl = toolsHost + "/game/category/emulator/ANDROID/3.6";
        gameRecommendEmulatorUrl = toolsHost + "/game/recommend/emulator/ANDROID/4.1.4";
        gameRecommendModifierUrl = toolsHost + "/game/recommend/modifier/ANDROID/3.6";
        gameToolPopularUrl = toolsHost + "/game/tool/popular/ANDROID/4.1.5";
        gameTagListUrl = toolsHost + "/game/tag/list/ANDROID/4.1.5";
        gameUpdateHistoryUrl = toolsHost + "/game/update/history/ANDROID/4.1.5";
        helpPageListUrl = toolsHost + "/help/page/list/ANDROID/4.2.3";
        helpPageUrl = toolsHost + "/help/page/ANDROID/4.2.3";
        copyrightAppealPageUrl = toolsHost + "/copyright/appeal/page/ANDROID/4.2.3";
        gameRecommendNewsUrl = toolsHost + "/game/recommend/news/ANDROID/3.6";
        gameCommentCreateListUrl = toolsHost + "/game/comment/create/list/ANDROID/4.1.6";
        phoneBrandGuideUrl = toolsHost + "/guide/phone/brand/ANDROID/3.6";
        userGameCommentListUrl = toolsHost + "/user/game/comment/list/ANDROID/4.1.6";
        topicCommentListUrl = toolsHost + "/topic/comment/list/ANDROID/4.1.6";
        topicCommentCreateUrl = toolsHost + "/topic/comment/create/ANDROID/4.1.6";
        topicCommentPraiseUrl = toolsHost + "/topic/comment/praise/ANDROID/4.0";
        toolsConfigUrl = toolsHost + "/tools/config/ANDROID/4.4.1.3";
        gameRecommendListUrl = toolsHost + "/game/recommend/list/ANDROID/4.2.3";
        gameRecommendMoreListUrl = toolsHost + "/game/recommend/more/list/ANDROID/4.2.3";
        btNavigatorUrl = toolsHost + "/game/bt/navigator/ANDROID/4.4.1";
        btListUrl = toolsHost + "/game/bt/list/ANDROID/4.4.1";
        businessGameListUrl = toolsHost + "/business/game/list/ANDROID/4.4.1";
        promoConfigUrl = toolsHost + "/promo/config/ANDROID/4.4.7";
        promoEventTrackUrl = toolsHost + "/promo/event/track/ANDROID/4.4.7";
        eventTrackUrl = toolsHost + "/event/track/ANDROID/4.4.7";
        gameSearchMatchKeywordUrl = toolsHost + "/game/search/match/keyword/ANDROID/4.4.2";
    }

    /**
     * Only setSearchHost and restoreLastHosts call it, each after assigning gameSearchHost. Both
     * search endpoints share one version segment.
     */
    private static void initSearchUrls() {
        gameSearchUrl = gameSearchHost + "/game/search/ANDROID/4.1.5";
        gameSearchSuggestUrl = gameSearchHost + "/game/search/suggest/ANDROID/4.1.5";
    }

    /**
     * Several of these URLs are format templates, not finished addresses. The exchange rule
     * template is also copied into UrlConfig. Called from setHttpsHost and restoreLastHosts.
     */
    private static void initHttpsBbsUrls() {
        // A java.util.Formatter template. Callers fill viewUserID (%d), _key (%s) and theme (%d)
        // in that order. For example, String.format(viewLevelUrl, 1001, key, 0) gives
        // ".../view/level?viewUserID=1001&_key=<key>&theme=0". Used without formatting, it would
        // carry a literal "%d".
        viewLevelUrl = httpsFloorHost + "/view/level?viewUserID=%d&_key=%s&theme=%d";
        // Another template, with a single %d for theme. UrlConfig.EXCHANGE_RULE_URL receives this
        // same unformatted string on the next line.
        exchangeRuleUrl = httpsFloorHost + "/static/html/exchange_rule.html?theme=%d";
        UrlConfig.EXCHANGE_RULE_URL = exchangeRuleUrl;
        xylevelViewUrl = httpsFloorHost + "/view/xylevel";
        aboutUsUrl = httpsFloorHost + "/static/xylevel/about_us.html";
    }

    /**
     * setNewsHost and restoreLastHosts assign newsHost before calling this. Unlike the bbs and
     * tools rebuilds, nothing is copied into other classes here.
     */
    private static void initNewsUrls() {
        newsListUrl = newsHost + "/news/list/ANDROID/1.0";
        newsCommentLastUrl = newsHost + "/news/comment/last/ANDROID/4.1";
        newsCommentListUrl = newsHost + "/news/comment/list/ANDROID/4.1";
        newsCommentCreateUrl = newsHost + "/news/comment/create/ANDROID/4.1";
        newsFavoriteCheckUrl = newsHost + "/news/favorite/check/ANDROID/1.0";
        newsFavoriteCreateUrl = newsHost + "/news/favorite/create/ANDROID/1.0";
        newsFavoriteDestroyUrl = newsHost + "/news/favorite/destroy/ANDROID/1.0";
        newsFavoriteListUrl = newsHost + "/news/favorite/list/ANDROID/1.0";
        newsQualityListUrl = newsHost + "/news/quality/list/ANDROID/1.0";
        newsDiscoveryListUrl = newsHost + "/news/discovery/list/ANDROID/1.0";
        newsDetailAppUrl = newsHost + "/news/detail/app/ANDROID/4.1";
        newsCommentCreateListUrl = newsHost + "/news/comment/create/list/ANDROID/4.1";
        newsSummaryUrl = newsHost + "/news/summary/ANDROID/1.0";
    }

    // Rebuilds the chat urls from the chat host.
    private static void initChatUrls() {
        // Every chat path uses version 1.0 and is appended to chatHost exactly as stored, so a
        // saved chat host ending in "/" would produce a double slash.
        chatCategoryListUrl = chatHost + "/chat/category/list/ANDROID/1.0";
        chatListUrl = chatHost + "/chat/list/ANDROID/1.0";
        chatSearchUrl = chatHost + "/chat/search/ANDROID/1.0";
        chatInUrl = chatHost + "/chat/in/ANDROID/1.0";
        chatInfoUrl = chatHost + "/chat/info/ANDROID/1.0";
        chatBlackAddUrl = chatHost + "/chat/black/add/ANDROID/1.0";
        chatBlackRemoveUrl = chatHost + "/chat/black/remove/ANDROID/1.0";
        chatManageAddUrl = chatHost + "/chat/manage/add/ANDROID/1.0";
        chatManageRemoveUrl = chatHost + "/chat/manage/remove/ANDROID/1.0";
        chatAddUrl = chatHost + "/chat/add/ANDROID/1.0";
        chatUpdateUrl = chatHost + "/chat/update/ANDROID/1.0";
        chatNoticeAddUrl = chatHost + "/chat/notice/add/ANDROID/1.0";
        chatNoticeUpdateUrl = chatHost + "/chat/notice/update/ANDROID/1.0";
        chatNoticeListUrl = chatHost + "/chat/notice/list/ANDROID/1.0";
        chatDetailUrl = chatHost + "/chat/detail/ANDROID/1.0";
    }

    // The production and gray bbs hosts use the production upload host, any other bbs host the test one.
    private static void initUploadUrls() {
        String savedHost = ConfigPref.getInstance().getString("last-upload-host");
        if (!CollectionUtils.isEmptyString(savedHost)) {
            uploadHost = savedHost;
        } else if (!floorHost.equals("https://floor.app.example") && !floorHost.equals("http://gray.bbs.app.example")) {
            uploadHost = "http://test.bbs.upload.app-test.example";
        } else {
            uploadHost = "http://upload.app.example";
        }
        uploadTokenUrl = uploadHost + "/upload/token";
    }

    /**
     * Writes the raw value to ConfigPref under "last-bbs-host" without rebuilding anything.
     * setBbsHost calls it, and restoreLastHosts reads the key back.
     */
    public static void saveLastBbsHost(String uri) {
        ConfigPref.getInstance().putString("last-bbs-host", uri);
    }

    /**
     * Stores the value under "last-game-host", the key restoreLastHosts reads for toolsHost. It
     * rebuilds nothing by itself.
     */
    public static void saveLastGameHost(String uri) {
        ConfigPref.getInstance().putString("last-game-host", uri);
    }

    /**
     * Stores the value under "last-game-search-host", read back by restoreLastHosts for
     * gameSearchHost.
     */
    public static void saveLastGameSearchHost(String uri) {
        ConfigPref.getInstance().putString("last-game-search-host", uri);
    }

    /**
     * Stores the value under "last-https-bbs-host", read back by restoreLastHosts for
     * httpsFloorHost.
     */
    public static void saveLastHttpsBbsHost(String uri) {
        ConfigPref.getInstance().putString("last-https-bbs-host", uri);
    }

    /**
     * Stores the value under "last-https-game-host", read back by restoreLastHosts for
     * httpsToolsHost.
     */
    public static void saveLastHttpsGameHost(String uri) {
        ConfigPref.getInstance().putString("last-https-game-host", uri);
    }

    /**
     * Stores the value under "last-news-host", read back by restoreLastHosts for newsHost.
     */
    public static void saveLastNewsHost(String uri) {
        ConfigPref.getInstance().putString("last-news-host", uri);
    }

    /**
     * floorHost is assigned before initBbsUrls, so every rebuilt URL and the upload and gamebox
     * choices see the new host. The value is persisted and used exactly as given; a host ending in
     * "/" is stored that way and gives double slashes in every bbs URL.
     */
    public static void setBbsHost(String newHost) {
        floorHost = newHost;
        saveLastBbsHost(newHost);
        // The save happens first, so the new host is already persisted when the rebuild starts,
        // and restoreLastHosts will pick it up even if this call does not finish.
        initBbsUrls();
    }

    /**
     * toolsHost is assigned before initToolsUrls for the same reason. The bbs, news and search
     * URLs and httpsToolsHost stay unchanged.
     */
    public static void setGameHost(String newHost) {
        toolsHost = newHost;
        saveLastGameHost(newHost);
        initToolsUrls();
    }

    /**
     * Replaces only the search host. searchSuggestUrl and btSearchSuggestUrl still come from
     * toolsHost and need setGameHost to move.
     */
    public static void setSearchHost(String newHost) {
        gameSearchHost = newHost;
        saveLastGameSearchHost(newHost);
        initSearchUrls();
    }

    /**
     * Changes only httpsFloorHost and its URLs. floorHost, and the upload and gamebox hosts chosen
     * from it, are unaffected.
     */
    public static void setHttpsHost(String newHost) {
        httpsFloorHost = newHost;
        saveLastHttpsBbsHost(newHost);
        initHttpsBbsUrls();
    }

    /**
     * Unlike the other setters, it calls no init method, because no URL field in this class is
     * built from httpsToolsHost. Within this class, the new host affects only isOwnHost and is
     * restored by restoreLastHosts.
     */
    public static void setHttpsToolsHost(String newHost) {
        httpsToolsHost = newHost;
        saveLastHttpsGameHost(newHost);
    }

    // Restores the last saved hosts, falling back to the production hosts, and rebuilds all urls.
    // The upload and gamebox hosts follow the bbs host unless last-upload-host or
    // last-gamebox-host names one.
    public static void restoreLastHosts() {
        String lastHost = ConfigPref.getInstance().getString("last-game-host");
        toolsHost = CollectionUtils.isEmptyString(lastHost) ? "https://tools.app.example" : lastHost;
        initToolsUrls();
        // floorHost is set here, before initBbsUrls, because the upload and gamebox host choices
        // inside that call compare against it.
        String lastHost2 = ConfigPref.getInstance().getString("last-bbs-host");
        floorHost = CollectionUtils.isEmptyString(lastHost2) ? "https://floor.app.example" : lastHost2;
        initBbsUrls();
        String lastHost3 = ConfigPref.getInstance().getString("last-news-host");
        newsHost = CollectionUtils.isEmptyString(lastHost3) ? "http://server.news.app.example" : lastHost3;
        initNewsUrls();
        String lastHost4 = ConfigPref.getInstance().getString("last-https-game-host");
        // The https tools host is restored, but unlike the other hosts, nothing is rebuilt from
        // it.
        httpsToolsHost = !CollectionUtils.isEmptyString(lastHost4) ? lastHost4 : "https://tools.app.example";
        String lastHost5 = ConfigPref.getInstance().getString("last-https-bbs-host");
        httpsFloorHost = !CollectionUtils.isEmptyString(lastHost5) ? lastHost5 : "https://floor.app.example";
        initHttpsBbsUrls();
        // Chat is the only group with no production fallback here. When "last-chat-host" is empty,
        // chatHost and the chat URLs keep what the static block built at class load. No method in
        // this class writes that key.
        String lastChatHost = ConfigPref.getInstance().getString("last-chat-host");
        if (!CollectionUtils.isEmptyString(lastChatHost)) {
            chatHost = lastChatHost;
            initChatUrls();
        }
        // Search comes last and reads nothing restored above. An empty preference falls back to
        // the production search host.
        String lastHost6 = ConfigPref.getInstance().getString("last-game-search-host");
        gameSearchHost = CollectionUtils.isEmptyString(lastHost6) ? "http://search.app.example" : lastHost6;
        initSearchUrls();
    }

    /**
     * Assigns newsHost before rebuilding, and persists the value as given. No other URL group
     * reads newsHost.
     */
    public static void setNewsHost(String newsUri) {
        newsHost = newsUri;
        saveLastNewsHost(newsUri);
        initNewsUrls();
    }

    // Whether the url's host is the host of one of the app's own servers set here (bbs, tools, news).
    public static boolean isOwnHost(String url) {
        // A null url returns false before any parsing. Uri.getHost gives null for strings with no
        // authority, such as a bare path or a "mailto:" link, and those also return false.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String own : new String[]{floorHost, httpsFloorHost, toolsHost, httpsToolsHost, newsHost}) {
            if (host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }
}
