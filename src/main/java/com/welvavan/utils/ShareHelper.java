/*
 * Builds share sheets for generic content, news, posts, games, game details and ringtones, and
 * routes the user's pick to WeChat, QQ, the clipboard or game detail actions. Each show method
 * builds a list of ShareDialog.ShareItem entries tagged with the TYPE_ and ITEM_ constants, plus
 * an anonymous listener that switches on those same constants. The listener then calls
 * WeChatShareApi or ShareDispatcher with a title, shortened text, a thumbnail and a link. WeChat
 * thumbnails come from loadShareIcon, which prefers a cached 160x160 bitmap and otherwise uses a
 * bundled app icon. Per-item share counters live in shared preferences, written by recordShare and
 * read by hasSharedTo. The singleton listens for WeChat result events and shows a toast only for
 * requests tagged with its own sessionId.
 */
package com.welvavan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvavan.AppConfig;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.FrameworkConfig;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CommonUtils;
import com.welvavan.framework.base.utils.sharedpref.ExtendedPrefsFacade;
import com.welvavan.framework.base.widget.dialog.ShareDialog;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.news.News;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.welvavan.module.weixin.WXEventCode;
import com.welvavan.service.ShareDispatcher;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.ThemeUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

/**
 * 分享功能辅助类
 * 分享平台：QQ好友、QQ空间、微信好友、微信朋友圈
 * 分享对象：资讯、帖子、游戏详情、铃声等
 */
public class ShareHelper {
    /**
     * Fixed once, when the single instance is built, to the construction time in milliseconds as
     * text. The instance methods that build their own request copy it into extraInfo, and the
     * WeChat callback below compares against it. This lets the toast fire only for shares started
     * through this helper.
     */
    private final String sessionId = String.valueOf(System.currentTimeMillis());

    // 分享类型
    private static final int TYPE_WX_SPACE = 0;
    /**
     * Each constant is the previous one plus one, so the values run from 0 (TYPE_WX_SPACE) to 7
     * (ITEM_COPYRIGHT). They are used both as the id given to each ShareDialog.ShareItem and as
     * the case labels in every listener, so the two must stay in step and must stay distinct.
     */
    private static final int TYPE_WX_FRIEND = TYPE_WX_SPACE + 1;
    private static final int TYPE_QQ_SPACE = TYPE_WX_FRIEND + 1;
    private static final int TYPE_QQ_FRIEND = TYPE_QQ_SPACE + 1;
    private static final int TYPE_COPY_URL = TYPE_QQ_FRIEND + 1;
    private static final int ITEM_FAVORITE = TYPE_COPY_URL + 1;
    private static final int ITEM_USE_HELP = ITEM_FAVORITE + 1;
    private static final int ITEM_COPYRIGHT = ITEM_USE_HELP + 1;

    /**
     * Fallback image URL, used when a news item has no covers or a post yields no image URLs. It
     * keeps the QQ image list non-empty in those cases.
     */
    private static final String DEFAULT_ICON_URL = "http://cdn.ws.app.example/game/update/flooricon.jpg";

    /**
     * Returns the lazily created single instance from InstanceHolder. The first call also
     * registers the WeChat callback, through the private constructor.
     */
    public static ShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Check whether the item was shared more than twice or was shared successfully.
     * @param id - the id of the shared item.
     * @return true if the share count is greater than 2 or a successful share was recorded.
     */
    public static boolean hasSharedTo(String id) {
        // Opens the same preferences file that recordShare writes: the application id followed by
        // "_preferences", in private mode. The keys are built by string concatenation, so
        // hasSharedTo("42") reads the same entries that recordShare(42L, …) wrote, for example
        // "share42".
        ExtendedPrefsFacade prefs = new ExtendedPrefsFacade(FrameworkConfig.getInstance().getAppContext(),
                BuildInfo.getApplicationId() + "_preferences", Context.MODE_PRIVATE);
        // Counts failed attempts. recordShare adds one for each failure, so three failures for id
        // 42 store share42 = 3, and 3 > 2 returns true here. With one or two failures the method
        // goes on to check the success flag.
        int shareTime = prefs.getInt("share" + id, 0);
        if (shareTime > 2) {
            return true;
        }
        // recordShare only ever stores 1 under this key on success. Any non-zero value therefore
        // means at least one recorded success, and a missing key reads as 0.
        int shareSuccess = prefs.getInt("sharesuccess" + id, 0);
        if (shareSuccess != 0) {
            return true;
        }
        return false;
    }

    /**
     * 分享图标的默认实现
     */
    private static Bitmap loadShareIcon(Context context, String strLogo) {
        // With a null key the cache lookup is skipped and the bundled icon is used. A non-null key
        // is looked up with the "_160x160.jpeg" suffix, the same suffix getThumbName adds. For
        // example, key "k" checks the cache for "k_160x160.jpeg". This method only reads the
        // cache, and a miss also falls through to the bundled icon.
        if (strLogo != null) {
            Bitmap bitmap = BitmapLoader.getCachedBitmap(String.format("%s_160x160.jpeg", strLogo));
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Chooses between two bundled raw icons depending on UIHelper.isGameToolsBuild(), so the
        // fallback thumbnail follows the build flavour.
        InputStream is;
        if (UIHelper.isGameToolsBuild()) {
            is = context.getResources().openRawResource(R.raw.tool_app_icon);
        } else {
            is = context.getResources().openRawResource(R.raw.floor_app_icon);
        }
        // Decodes the raw stream into a BitmapDrawable against the app resources and returns its
        // bitmap. This gives the WeChat share call a thumbnail even when nothing was cached.
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), is);

        return drawable.getBitmap();
    }

    /**
     * Builds the 160x160 thumbnail name from a key. For example "abc" becomes "abc_160x160.jpeg".
     * The QQ branches of showTopicDetailShareDialog pass this string as the image URL.
     */
    private String getThumbName(String thumbKey) {
        return String.format("%s_160x160.jpeg", thumbKey);
    }

    /**
     * Record the success or failure share result.
     * @param id - the id of the shared item.
     * @param success - true if the share was successful.
     */
    public static void recordShare(long id, boolean success) {
        // An id of 0 is treated as "no item", so nothing is written for it.
        if (id == 0) {
            return;
        }

        // Uses the same file name and mode as hasSharedTo, so the two methods share one set of
        // keys.
        ExtendedPrefsFacade prefs = new ExtendedPrefsFacade(FrameworkConfig.getInstance().getAppContext(),
                BuildInfo.getApplicationId() + "_preferences", Context.MODE_PRIVATE);
        // A success sets a flag to 1 and leaves the failure counter untouched. A failure reads the
        // counter, defaulting to 0, and stores it plus one. Two failures followed by one success
        // leave share<id> = 2 and sharesuccess<id> = 1, and hasSharedTo then returns true through
        // the success flag.
        if (success) {
            prefs.putInt("sharesuccess" + id, 1);
        } else {
            int shareTime = prefs.getInt("share" + id, 0);
            prefs.putInt("share" + id, shareTime + 1);
        }
    }

    /**
     * 对外提供产品功能的分享对话框入口，具体分享逻辑不一定相同
     */
    public static void showShareDialog(final Activity ctx, final String shareTitle,
                                       final String shareContent, final String shareImgUrl, final String shareUrl,
                                       final WeChatShareApi.ShareRequest shareRequestInfo) {
        // The listener closes over the caller's arguments and the caller's request object. Each
        // selection mutates that request's isTimeline field before sharing, so the same request
        // serves both WeChat targets.
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Stays null when no image URL was given, so WeChat is then called without a
                // thumbnail, and loadShareIcon's bundled fallback is not reached.
                Bitmap bitmap = null;
                switch (position) {
                    case TYPE_WX_SPACE:
                        if (!CommonUtils.isEmptyText(shareImgUrl))
                            bitmap = loadShareIcon(ctx, shareImgUrl);
                        // true sends to the WeChat timeline (TYPE_WX_SPACE). false, in the next
                        // case, sends to a single WeChat friend. The field must be set on every
                        // selection because the request object is reused.
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, shareTitle,
                                TextUtil.truncate(shareContent, 20), bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        if (!CommonUtils.isEmptyText(shareImgUrl))
                            bitmap = loadShareIcon(ctx, shareImgUrl);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, shareTitle,
                                TextUtil.truncate(shareContent, 20), bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        // Only this generic dialog calls ShareDispatcher.setShareFlag(false)
                        // before the QQ calls. The text is cut with TextUtil.truncate(…, 20), a
                        // shorter limit than the 30 used by the other dialogs.
                        ShareDispatcher.setShareFlag(false);
                        ShareDispatcher.getInstance(ctx).shareToQQ(shareTitle, TextUtil.truncate(shareContent, 20),
                                shareImgUrl, shareUrl);
                        break;
                    case TYPE_QQ_SPACE:
                        ShareDispatcher.setShareFlag(false);
                        // Qzone takes a list of image URLs, so the single image URL is wrapped in
                        // a one-element list, even when it is empty.
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(shareImgUrl);
                        ShareDispatcher.getInstance(ctx).shareToQzone(shareTitle, TextUtil.truncate(shareContent, 20),
                                imageUrls, shareUrl);
                        break;
                    default:
                        break;
                }

            }
        };
        // QQ friend and Qzone entries are always offered. The two WeChat entries appear only when
        // AppConfig.wechatShareFlag equals 1, so the sheet holds 2 or 4 items.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_friend),
                TYPE_QQ_FRIEND,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_space),
                TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_space),
                0));
        if (AppConfig.wechatShareFlag == 1){
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_friend),
                    TYPE_WX_FRIEND,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_friend),
                    0));
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_space),
                    TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_space),
                    0));
        }
        // The item count is passed as the last ShareDialog argument, so it tracks whether the
        // WeChat entries were added.
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(),
                shareItems.size());
        shareDialog.show(ctx);
    }

    /**
     * @see #showShareDialog(Activity ctx, String shareTitle, String shareContent, String shareImgUrl,
     *      String shareUrl, WeChatShareApi.ShareRequest request)
     */
    public static void showNewsShareDialog(final Activity ctx, final News news, final String shareUrl,
                                           final WeChatShareApi.ShareRequest shareRequestInfo) {
        // A null news item shows no dialog. Nothing else is checked here, and the covers list is
        // checked later, on each selection.
        if (news == null) {
            return;
        }
        // News text is a fixed promotional string rather than the article body, and the title
        // comes from news.title.
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Bitmap bitmap = null;
                switch (position) {
                    case TYPE_WX_SPACE:
                        // The first cover is the only one used as the WeChat thumbnail. With no
                        // covers, the bitmap stays null and WeChat is called without one.
                        if (!CommonUtils.isEmptyList(news.covers)) {
                            bitmap = loadShareIcon(ctx, news.covers.get(0));
                        }
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, news.title,
                                "更多精彩尽在星桥资讯", bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        if (!CommonUtils.isEmptyList(news.covers)) {
                            bitmap = loadShareIcon(ctx, news.covers.get(0));
                        }
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, news.title,
                                "更多精彩尽在星桥资讯", bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        // QQ needs an image URL rather than a bitmap, so the first cover is used
                        // when present and DEFAULT_ICON_URL otherwise.
                        String qqShareIconUrl;
                        if (CommonUtils.isNotEmptyList(news.covers)) {
                            qqShareIconUrl = news.covers.get(0);
                        } else {
                            qqShareIconUrl = DEFAULT_ICON_URL;
                        }
                        ShareDispatcher.getInstance(ctx).shareToQQ(news.title, "更多精彩尽在星桥资讯", qqShareIconUrl, shareUrl);
                        break;
                    case TYPE_QQ_SPACE:
                        // Unlike the other targets, Qzone gets every cover, not just the first.
                        // With no covers it gets a one-element list holding DEFAULT_ICON_URL.
                        ArrayList<String> imageUrls = new ArrayList<>();
                        if (CommonUtils.isNotEmptyList(news.covers)) {
                            imageUrls.addAll(news.covers);
                        } else {
                            imageUrls.add(DEFAULT_ICON_URL);
                        }
                        ShareDispatcher.getInstance(ctx).shareToQzone(news.title, "更多精彩尽在星桥资讯", imageUrls, shareUrl);
                        break;
                    default:
                        break;
                }
            }
        };
        // Same sheet layout as showShareDialog: QQ friend and Qzone always, plus the WeChat pair
        // when wechatShareFlag is 1.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_friend),
                TYPE_QQ_FRIEND,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_space),
                TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_space),
                0));
        if (AppConfig.wechatShareFlag == 1) {
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_friend),
                    TYPE_WX_FRIEND,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_friend),
                    0));
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_space),
                    TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_space),
                    0));
        }
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(ctx);
    }

    /**
     * 帖子分享
     */
    public static void showTopicShareDialog(final Activity ctx, final TopicItem topicItem,
                                            final String shareUrl, final WeChatShareApi.ShareRequest shareRequestInfo) {
        // Text and images are worked out again from topicItem on every selection, just before the
        // platform switch, so they reflect the item's current detail and images.
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                String shareContent;
                ArrayList<String> imageUrls = new ArrayList<>();
                // The post type decides how text and images are extracted from the item.
                switch (topicItem.postType) {
                    // For post types 1 and 4, the detail is markup. Plain text is taken with
                    // ContentParser.getPlainText, and image URLs are taken from the parsed
                    // content's ImageInfo entries instead of from getImages().
                    case 1:
                    case 4:
                        shareContent = ContentParser.getPlainText(topicItem.getDetail());
                        for (ImageInfo imageInfo : ContentParser.getImageInfos(ContentParser.parseContent(topicItem.getDetail()))) {
                            imageUrls.add(imageInfo.url);
                        }
                        break;
                    // Type 3 also strips the detail to plain text, but takes its images from the
                    // item's attached image list.
                    case 3:
                        shareContent = ContentParser.getPlainText(topicItem.getDetail());
                        if (CommonUtils.isNotEmptyList(topicItem.getImages())) {
                            imageUrls.addAll(topicItem.getImages());
                        }
                        break;
                    // Any other type uses the detail string as is, with the attached images.
                    default:
                        shareContent = topicItem.getDetail();
                        if (CommonUtils.isNotEmptyList(topicItem.getImages())) {
                            imageUrls.addAll(topicItem.getImages());
                        }
                        break;
                }

                // If no image URL was found, DEFAULT_ICON_URL is added. This guarantees that
                // imageUrls.get(0) below always has an element.
                if (CommonUtils.isEmptyList(imageUrls)) {
                    imageUrls.add(DEFAULT_ICON_URL);
                }
                Bitmap bitmap;
                switch (position) {
                    case TYPE_WX_SPACE:
                        // The first image URL is used as the cache key. A cache miss falls back to
                        // the bundled icon, so WeChat always gets a thumbnail here. The text is
                        // cut to 30 characters.
                        bitmap = loadShareIcon(ctx, imageUrls.get(0));
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, topicItem.getTitle(),
                                TextUtil.truncate(shareContent, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = loadShareIcon(ctx, imageUrls.get(0));
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, topicItem.getTitle(),
                                TextUtil.truncate(shareContent, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        // The QQ friend share gets the full extracted text, not a truncated one,
                        // and only the first image.
                        ShareDispatcher.getInstance(ctx).shareToQQ(topicItem.getTitle(), shareContent, imageUrls.get(0), shareUrl);
                        break;
                    case TYPE_QQ_SPACE:
                        // Qzone receives every collected image URL, again with the untruncated
                        // text.
                        ShareDispatcher.getInstance(ctx).shareToQzone(topicItem.getTitle(), shareContent, imageUrls, shareUrl);
                        break;
                    default:
                        break;
                }
            }
        };
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_friend),
                TYPE_QQ_FRIEND,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_space),
                TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_space),
                0));
        if (AppConfig.wechatShareFlag == 1) {
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_friend),
                    TYPE_WX_FRIEND,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_friend),
                    0));
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_space),
                    TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_space),
                    0));
        }
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(ctx);
    }

    /**
     * Sends two statistics records for a game share: the click_app_detail_share event, and a
     * new_game_detail_share property set with the game's appid and type "1".
     * showGameDetailShareDialog calls it after each share or copy action.
     */
    private void reportGameShare(GameInfo gameInfo) {
        StatisticsManager.getInstance().sendEvent("click_app_detail_share");
        Properties properties = StatisticsManager.createProperties("new_game_detail_share");
        properties.put("appid", String.valueOf(gameInfo.appid));
        properties.put("type", "1");
        StatisticsManager.getInstance().sendProperties(properties);
    }

    /**
     * Does nothing unless all four strings are non-empty. The early return also skips the
     * recordShare call below.
     */
    public void showSimpleShareDialog(final Activity ctx, long id, final String shareContent,
                                      final String shareImgUrl, final String shareTitle,
                                      final String shareUrl, boolean isSuccess) {
        if (CommonUtils.isEmptyText(shareContent) || CommonUtils.isEmptyText(shareImgUrl)
                || CommonUtils.isEmptyText(shareTitle) || CommonUtils.isEmptyText(shareUrl)) {
            return;
        }
        // When the caller reports a success, the flag for this id is stored before the dialog even
        // opens. recordShare itself ignores id 0.
        if (isSuccess) {
            recordShare(id, true);
        }
        // A fresh request per call, tagged with this instance's sessionId. This lets the WeChat
        // result callback recognise shares made from this dialog.
        final WeChatShareApi.ShareRequest shareRequestInfo = new WeChatShareApi.ShareRequest();
        shareRequestInfo.extraInfo = sessionId;
        shareRequestInfo.errorCode = 4;

        // Every platform branch truncates the text to 30 characters. The QQ branches pass the
        // image URL directly, while the WeChat branches load a bitmap for it.
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Bitmap bitmap;
                switch (position) {
                    case TYPE_WX_SPACE:
                        bitmap = loadShareIcon(ctx, shareImgUrl);
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, shareTitle,
                                TextUtil.truncate(shareContent, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = loadShareIcon(ctx, shareImgUrl);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, shareTitle,
                                TextUtil.truncate(shareContent, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        ShareDispatcher.getInstance(ctx).shareToQQ(shareTitle, TextUtil.truncate(shareContent, 30), shareImgUrl,
                                shareUrl);
                        break;
                    case TYPE_QQ_SPACE:
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(shareImgUrl);
                        ShareDispatcher.getInstance(ctx).shareToQzone(shareTitle, TextUtil.truncate(shareContent, 30), imageUrls, shareUrl);
                        break;
                    default:
                        break;
                }
            }
        };

        // This sheet offers only Qzone, and the WeChat timeline when wechatShareFlag is 1, so it
        // holds 1 or 2 items.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.qq_space), TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_qq_space), 0));
        if (AppConfig.wechatShareFlag == 1) {
            shareItems.add(new ShareDialog.ShareItem(ctx.getString(R.string.wx_space), TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(ctx, R.attr.share_to_wx_space), 0));
        }

        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(ctx);
    }

    /**
     * The sessionId parameter hides the field of the same name. The request is therefore tagged
     * with the caller's value, and the success toast only appears if that value equals this
     * instance's sessionId.
     */
    public void showGameShareDialog(String sessionId, final Activity activity,
                                    final GameInfo game, boolean isSuccess) {
        // A null game shows no dialog and records nothing.
        if (game == null) {
            return;
        }
        final WeChatShareApi.ShareRequest shareRequestInfo = new WeChatShareApi.ShareRequest();
        shareRequestInfo.extraInfo = sessionId;
        shareRequestInfo.errorCode = 4;
        // The success flag is keyed by the game's appid.
        if (isSuccess) {
            recordShare(game.appid, true);
        }
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Bitmap bitmap;
                switch (position) {
                    case TYPE_WX_SPACE:
                        bitmap = loadShareIcon(activity, game.applogo);
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(game.shareurl,
                                game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30),
                                bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = loadShareIcon(activity, game.applogo);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(game.shareurl,
                                game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30),
                                bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        ShareDispatcher.getInstance(activity).shareToQQ(game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30), game.applogo, game.shareurl);
                        break;
                    case TYPE_QQ_SPACE:
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(game.applogo);
                        ShareDispatcher.getInstance(activity).shareToQzone(game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30), imageUrls, game.shareurl);
                        break;
                    // Copies the share URL, confirms with a toast and records a
                    // new_game_detail_share property set with type "6" for this appid.
                    case TYPE_COPY_URL:
                        ClipboardUtils.copy(game.shareurl);
                        ToastUtil.showShortWithContext(activity, "复制成功");
                        Properties properties = StatisticsManager.createProperties("new_game_detail_share");
                        properties.put("appid", String.valueOf(game.appid));
                        properties.put("type", "6");
                        StatisticsManager.getInstance().sendProperties(properties);
                        break;
                    default:
                        break;
                }
            }
        };

        // All four platform entries and the copy-link entry are added here, with no
        // wechatShareFlag check, so this sheet always has 5 items.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_friend), TYPE_QQ_FRIEND,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_space), TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_space),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_friend), TYPE_WX_FRIEND,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_space), TYPE_WX_SPACE,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_space),
                0));
        // 复制链接
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.copy_url), TYPE_COPY_URL,
                activity.getResources().getDrawable(R.drawable.ic_gdetail_share_copyurl), Color.TRANSPARENT));
        // The count passed to ShareDialog is shareItems.size(), which is 5 here.
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(activity);
    }

    /**
     * 铃声分享
     */
    public void showRingShareDialog(final Activity activity, final RingInfo ring) {
        // A null ring shows no dialog.
        if (ring == null) {
            return;
        }
        // Tagged with this instance's sessionId, so WeChat results from ringtone shares can
        // trigger the success toast. errorCode is 5 here, where the other instance dialogs use 4.
        final WeChatShareApi.ShareRequest shareRequestInfo = new WeChatShareApi.ShareRequest();
        shareRequestInfo.extraInfo = sessionId;
        shareRequestInfo.errorCode = 5;

        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Every target shares the same fixed link, whatever the ring is. The content comes
                // only from ring.name and a 30-character cut of ring.intro.
                String shareUrl = "http://wap.app.example";
                Bitmap bitmap;
                switch (position) {
                    case TYPE_WX_SPACE:
                        // The WeChat thumbnail is decoded from a bundled drawable on each
                        // selection. loadShareIcon and the cache are not used.
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_ring);
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, ring.name,
                                TextUtil.truncate(ring.intro, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_ring);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(shareUrl, ring.name,
                                TextUtil.truncate(ring.intro, 30), bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        // QQ and Qzone use one fixed image URL, since those APIs take URLs rather
                        // than bitmaps.
                        ShareDispatcher.getInstance(activity).shareToQQ(ring.name, TextUtil.truncate(ring.intro, 30),
                                "http://cdn2.app.example/avatar/1/201406/19/07ceb0ca9fcbea5f84f528b1be9535fc.png_80x80.jpeg",
                                shareUrl);
                        break;
                    case TYPE_QQ_SPACE:
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add("http://cdn2.app.example/avatar/1/201406/19/07ceb0ca9fcbea5f84f528b1be9535fc.png_80x80.jpeg");
                        ShareDispatcher.getInstance(activity).shareToQzone(ring.name, TextUtil.truncate(ring.intro, 30), imageUrls, shareUrl);
                        break;
                    default:
                        break;
                }
            }
        };

        // Only Qzone, plus the WeChat timeline when wechatShareFlag is 1, are offered, giving 1 or
        // 2 items.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_space), TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_space),
                0));
        if (AppConfig.wechatShareFlag == 1){
            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_space), TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_space),
                    0));
        }
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(activity);
    }

    /**
     * As in showGameShareDialog, the sessionId parameter hides the field and becomes the request's
     * extraInfo.
     */
    public void showTopicDetailShareDialog(String sessionId, final Activity activity,
                                           final ResourceTopicDetail topic, final String thumbKey,
                                           boolean isSuccess) {
        if (topic == null) {
            return;
        }
        // A null topic returns before the request is built and before any success is recorded.
        final WeChatShareApi.ShareRequest shareRequestInfo = new WeChatShareApi.ShareRequest();
        shareRequestInfo.extraInfo = sessionId;
        shareRequestInfo.errorCode = 4;
        // The success flag is keyed by topic.topicid.
        if (isSuccess) {
            recordShare(topic.topicid, true);
        }
        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Bitmap bitmap;
                switch (position) {
                    // WeChat gets a bitmap from loadShareIcon(thumbKey), which looks up thumbKey
                    // plus "_160x160.jpeg" in the cache and falls back to the bundled icon. The
                    // description is passed without truncation.
                    case TYPE_WX_SPACE:
                        bitmap = loadShareIcon(activity, thumbKey);
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(topic.topicShareUrl,
                                topic.topictitle, topic.topicdesc, bitmap, shareRequestInfo);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = loadShareIcon(activity, thumbKey);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(topic.topicShareUrl,
                                topic.topictitle, topic.topicdesc, bitmap, shareRequestInfo);
                        break;
                    case TYPE_QQ_FRIEND:
                        // QQ takes a URL, so the same 160x160 name is built as a string with
                        // getThumbName. For example, thumbKey "t" gives "t_160x160.jpeg". Only
                        // this QQ friend branch truncates the description, to 30 characters.
                        String shareThumbUrl = getThumbName(thumbKey);
                        ShareDispatcher.getInstance(activity).shareToQQ(topic.topictitle, TextUtil.truncate(topic.topicdesc, 30),
                                shareThumbUrl, topic.topicShareUrl);
                        break;
                    // Qzone gets the one thumbnail URL in a list and the full description.
                    case TYPE_QQ_SPACE:
                        String thumbUrl = getThumbName(thumbKey);
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(thumbUrl);
                        ShareDispatcher.getInstance(activity).shareToQzone(topic.topictitle, topic.topicdesc,
                                imageUrls, topic.topicShareUrl);
                        break;
                    // Same copy-link handling as the game dialog, but it records
                    // new_topic_detail_share with the topicid and type "6".
                    case TYPE_COPY_URL:
                        ClipboardUtils.copy(topic.topicShareUrl);
                        ToastUtil.showShortWithContext(activity, "复制成功");
                        Properties properties = StatisticsManager.createProperties("new_topic_detail_share");
                        properties.put("topicid", String.valueOf(topic.topicid));
                        properties.put("type", "6");
                        StatisticsManager.getInstance().sendProperties(properties);
                        break;
                    default:
                        break;
                }
            }
        };

        // The full platform set plus copy link is always added, so this sheet always has 5 items.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_friend), TYPE_QQ_FRIEND,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_space), TYPE_QQ_SPACE,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_space),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_friend), TYPE_WX_FRIEND,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_friend),
                0));
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_space), TYPE_WX_SPACE,
                ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_space),
                0));
        // 复制链接
        shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.copy_url), TYPE_COPY_URL,
                activity.getResources().getDrawable(R.drawable.ic_gdetail_share_copyurl), Color.TRANSPARENT));

        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), shareItems.size());
        shareDialog.show(activity);
    }

    /**
     * 游戏详情分享
     * @param isSuccess true if share successful, false otherwise
     */
    public void showGameDetailShareDialog(String sessionId, final Activity activity,
                                          final GameDetail gameDetail, boolean isShareAble,
                                          boolean isFavorite, boolean isSuccess) {
        // Both the detail and its nested gameinfo must be present. Otherwise no dialog is shown.
        if (gameDetail == null) {
            return;
        }
        final GameInfo game = gameDetail.gameinfo;
        if (game == null) {
            return;
        }
        // The list is built in two parts: optional share entries, then the three action entries
        // that are always added.
        ArrayList<ShareDialog.ShareItem> shareItems = new ArrayList<>();

        // 分享
        if (isShareAble && CommonUtils.isNotEmptyText(game.shareurl)) {
            if (isSuccess) {
                recordShare(game.appid, true);
            }

            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_friend),
                    TYPE_QQ_FRIEND,
                    ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_friend),
                    0));
            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.qq_space),
                    TYPE_QQ_SPACE,
                    ThemeUtils.getAttrDrawable(activity, R.attr.share_to_qq_space),
                    0));
            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_friend),
                    TYPE_WX_FRIEND,
                    ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_friend),
                    0));
            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.wx_space),
                    TYPE_WX_SPACE,
                    ThemeUtils.getAttrDrawable(activity, R.attr.share_to_wx_space),
                    0));
            // 复制链接
            shareItems.add(new ShareDialog.ShareItem(activity.getString(R.string.copy_url),
                    TYPE_COPY_URL,
                    activity.getResources().getDrawable(R.drawable.ic_gdetail_share_copyurl),
                    Color.TRANSPARENT));
        }

        // 收藏
        String favorateText;
        Drawable favoriteDrawable;
        // The label and icon show the state passed in. When isFavorite is true, the item reads as
        // un-favorite and uses a day or night icon picked by ThemeUtils.isNightMode(). Otherwise a
        // single un-favorited icon is used.
        if (isFavorite) {
            favorateText = "取消收藏";
            favoriteDrawable = activity.getResources().getDrawable(ThemeUtils.isNightMode()
                    ? R.drawable.ic_gdetail_favorite_night
                    : R.drawable.ic_gdetail_favorite_day);
        } else {
            favorateText = "收藏";
            favoriteDrawable = activity.getResources().getDrawable(R.drawable.ic_gdetail_un_favorite);
        }
        // The action items are built with Color.TRANSPARENT as their last argument, like the
        // copy-link item, while the platform items pass 0.
        shareItems.add(new ShareDialog.ShareItem(favorateText, ITEM_FAVORITE, favoriteDrawable, Color.TRANSPARENT));
        // 使用帮助
        shareItems.add(new ShareDialog.ShareItem("使用帮助", ITEM_USE_HELP,
                activity.getResources().getDrawable(R.drawable.ic_gdetail_use_help),
                Color.TRANSPARENT));
        // 版权申诉
        shareItems.add(new ShareDialog.ShareItem("版权申诉", ITEM_COPYRIGHT,
                activity.getResources().getDrawable(R.drawable.ic_gdetail_copyright_complain),
                Color.TRANSPARENT));

        // Built after the item list but before the listener, which captures it. extraInfo takes
        // the sessionId parameter, not the field.
        final WeChatShareApi.ShareRequest shareRequestInfo = new WeChatShareApi.ShareRequest();
        shareRequestInfo.extraInfo = sessionId;
        shareRequestInfo.errorCode = 4;

        ShareDialog.ItemSelectListener listener = new ShareDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                Bitmap bitmap;

                // Every share and copy branch ends with reportGameShare, so each such selection
                // also sends the type "1" statistics record.
                switch (position) {
                    case TYPE_WX_SPACE:
                        bitmap = loadShareIcon(activity, game.applogo);
                        shareRequestInfo.isTimeline = true;
                        WeChatShareApi.getInstance().shareWebpage(game.shareurl,
                                game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30),
                                bitmap, shareRequestInfo);
                        // Reported after the WeChat call returns. The bitmap again comes from the
                        // cache or the bundled icon, keyed by game.applogo.
                        reportGameShare(game);
                        break;
                    case TYPE_WX_FRIEND:
                        bitmap = loadShareIcon(activity, game.applogo);
                        shareRequestInfo.isTimeline = false;
                        WeChatShareApi.getInstance().shareWebpage(game.shareurl,
                                game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30),
                                bitmap, shareRequestInfo);
                        reportGameShare(game);
                        break;
                    case TYPE_QQ_SPACE:
                        ArrayList<String> imageUrls = new ArrayList<>();
                        imageUrls.add(game.applogo);
                        ShareDispatcher.getInstance(activity).shareToQzone(game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30), imageUrls, game.shareurl);
                        reportGameShare(game);
                        break;
                    case TYPE_QQ_FRIEND:
                        ShareDispatcher.getInstance(activity).shareToQQ(game.getAppTitle(),
                                TextUtil.truncate(game.appdesc, 30), game.applogo, game.shareurl);
                        reportGameShare(game);
                        break;
                    // Sends its own type "6" property set and then, through reportGameShare, the
                    // type "1" set as well, so one copy action produces both records.
                    case TYPE_COPY_URL:
                        // 复制链接
                        ClipboardUtils.copy(game.shareurl);
                        ToastUtil.showShortWithContext(activity, "复制成功");
                        Properties properties = StatisticsManager.createProperties("new_game_detail_share");
                        properties.put("appid", String.valueOf(game.appid));
                        properties.put("type", "6");
                        StatisticsManager.getInstance().sendProperties(properties);
                        reportGameShare(game);
                        break;
                    // A logged-out user is sent to the login flow and nothing is requested. The
                    // return leaves the listener without sending any statistics.
                    case ITEM_FAVORITE:
                        // 收藏
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            UIHelper.requireLogin(activity);
                            return;
                        }
                        // isFavorite was captured when the dialog was built, so the request asks
                        // for the opposite state. true sends requestGameFavorite(appid, false)
                        // plus the not_favor event, and false sends true plus the favor event.
                        if (isFavorite) {
                            GameDetailRequest.getInstance().requestGameFavorite(game.appid, false);
                            StatisticsManager.getInstance().sendEvent("click_app_detail_not_favor");
                        } else {
                            GameDetailRequest.getInstance().requestGameFavorite(game.appid, true);
                            StatisticsManager.getInstance().sendEvent("click_app_detail_favor");
                        }
                        break;
                    case ITEM_USE_HELP:
                        // 使用帮助
                        UIHelper.openResourceHelpFeedback(activity, game.appid, game.applogo, game.getAppTitle(),
                                game.appversion, game.system);
                        break;
                    case ITEM_COPYRIGHT:
                        // 版权申述
                        String params = String.format(Locale.getDefault(), "?night=%d",
                                ThemeUtils.isNightMode() ? 1 : 0);
                        UIHelper.openSimpleBrowser(activity,
                                ServerUrls.copyrightAppealPageUrl + params);
                        break;
                    default:
                        break;
                }
            }
        };

        // Unlike the other dialogs, the last ShareDialog argument is the literal 5, not
        // shareItems.size(), which is 3 or 8 here.
        ShareDialog shareDialog = new ShareDialog(shareItems, listener, ThemeUtils.isNightMode(), 5);
        shareDialog.show(activity);
    }

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private ShareHelper() {
        // Registers the callback for WXEventCode messages. Java runs field initializers before the
        // constructor body, so wechatShareCallback is already assigned here even though it is
        // declared later in the class.
        EventNotifyCenter.add(WXEventCode.class, wechatShareCallback);
    }

    /**
     * 单例初始化
     */
    private static final class InstanceHolder {
        /**
         * The holder class is initialised by the JVM on the first getInstance call. This creates
         * the instance, and registers the callback, exactly once without explicit locking.
         */
        private static final ShareHelper INSTANCE = new ShareHelper();
    }

    /**
     * Receives WeChat share results through EventNotifyCenter, matched by the message value in the
     * annotation.
     */
    private CallbackHandler wechatShareCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onRecvWechatShareResult(WeChatShareApi.ShareRequest request, BaseResp resp) {
            // Shows the toast only when three conditions hold: the request is present, its
            // extraInfo equals this instance's sessionId, and WeChat reported ERR_OK. Results
            // tagged with other ids, such as those from the static dialogs using a caller's
            // request, are ignored here.
            if (request != null && sessionId.equals(request.extraInfo)
                    && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.showShort("成功分享到微信");
            }
        }
    };
}
