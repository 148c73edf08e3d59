/*
 * Feeds a list view with a mixed feed of game entries, forum-topic ads and news items, choosing a
 * row layout and binder from each item's class and its apptype or coverType. The update methods
 * gather each page into accumulated lists and flatten them into items, with games first and ads
 * after them. Each recommendation list then contributes one element at its own position.
 * notifyDataSetChanged runs rebuildViewTypes before the base refresh, so getItemViewType reads a
 * type id from positionViewTypes that matches the holder class getView expects in a recycled row.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.data.game.GameAdvPost;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.exception.InvalidArgumentException;
import com.welvavan.framework.base.exception.NoAvailableDiskSpaceException;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.NewsRecommendList;
import com.welvavan.module.news.News;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.TimeUtils;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GameDownloadItemAdapter extends AbstractGameDownloadItemAdapter implements GroupThemeable {

    private static final String TAG = "GameDownloadItemAdapter";

    /**
     * Games, ads and recommendation lists accumulate across pages and are cleared only when an
     * update is flagged as the first page.
     */
    private List<GameInfo> gameapps = new ArrayList<>();
    private List<GameAdvPost> adPosts = new ArrayList<>();
    private List<NewsRecommendList> recommendLists = new ArrayList<>();
    /**
     * The list actually shown; every update rebuilds it from the accumulated lists, and getCount,
     * getItem and getView all index into it.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Read when a news row's more button is clicked, not when the row is bound, so a later
     * setCategoryId also affects rows already on screen.
     */
    private int categoryId = 0;

    /**
     * Type ids keyed by GameInfo apptype, by News coverType and by position. viewTypeItems groups
     * the items under each id, and its keys always run 0 up to one less than its size.
     */
    private Map<Integer, Integer> appTypeViewTypes = new HashMap<>();
    private Map<String, Integer> newsCoverViewTypes = new HashMap<>();
    private Map<Integer, Integer> positionViewTypes = new HashMap<>();
    private Map<Integer, List<Object>> viewTypeItems = new HashMap<>();

    public GameDownloadItemAdapter(Activity context) {
        super(context);
    }

    /**
     * tongjiPage goes to the base class; bindBanner forwards it when a banner opens with opentype
     * 2.
     */
    public GameDownloadItemAdapter(Activity context, String tongjiPage) {
        super(context, tongjiPage);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are reinserted or reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions missing from the map fall back to type 0, such as positions no rebuild has
        // reached.
        Integer type = positionViewTypes.get(position);
        if (type == null) {
            type = new Integer(0);
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // A fixed bound: every id that rebuildViewTypes hands out must stay below 20 for the list
        // view to accept it.
        return 20;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each branch reuses convertView only by casting its tag to the holder class of that
        // branch. This depends on the recycler passing back a view of the same type id, and one
        // type id never mixes classes.
        Object data = getItem(position);

        if (data instanceof GameInfo) {
            int appType = ((GameInfo) data).getApptype();

            // apptype 1 is drawn as a full-width banner picture. apptype 2 is drawn as a download
            // list row, and any other apptype gets a default row that is inflated once and never
            // bound.
            if (appType == 1) {
                BannerHolder holder;
                if (convertView == null) {
                    holder = new BannerHolder();
                    convertView = mInflater.inflate(LayoutRes2.listitem_home_pic_2, null);
                    holder.picture = (PaintView) convertView.findViewById(IdRes2.pic);
                    holder.shadow = (ImageView) convertView.findViewById(IdRes2.shadow);
                    holder.rootView = convertView;

                    convertView.setTag(holder);
                } else {
                    holder = (BannerHolder) convertView.getTag();
                }

                bindBanner(holder, (GameInfo) data);
            } else if (appType == 2) {
                //列表项
                ViewHolder holder;
                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = mInflater.inflate(LayoutRes2.listitem_home_game_2, null);
                    holder.rankLayout = (RelativeLayout) convertView.findViewById(IdRes2.appRankLayout);
                    holder.rankText = (TextView) convertView.findViewById(IdRes2.apprank);
                    holder.titleText = (TextView) convertView.findViewById(IdRes2.nick);
                    holder.qualityTag = (TextView) convertView.findViewById(IdRes2.tv_movie_clear);
                    holder.gameIcon = (PaintView) convertView.findViewById(IdRes2.avatar);
                    holder.actionButton = (Button) convertView.findViewById(IdRes2.btn_download);
                    holder.progressBar = (StateProgressBar) convertView.findViewById(IdRes2.ProgressDown);
                    holder.statusText = (TextView) convertView.findViewById(IdRes2.TextviewHint);
                    holder.downloadSizeText = (TextView) convertView.findViewById(IdRes2.TextviewProgress);
                    holder.percentText = (TextView) convertView.findViewById(IdRes2.tv_percent);
                    holder.infoText = (TextView) convertView.findViewById(IdRes2.TextviewSize);
                    holder.categoryText = (TextView) convertView.findViewById(IdRes2.TextviewCategory);
                    holder.descText = (TextView) convertView.findViewById(IdRes2.TextviewShortDesc);
                    holder.contentLayout = convertView;
                    holder.hotTag = convertView.findViewById(IdRes2.iv_crack_badge);

                    // The rank views and the wifi smart-download block are hidden once at
                    // inflation and never shown again here.
                    holder.rankLayout.setVisibility(View.GONE);
                    holder.rankText.setVisibility(View.GONE);

                    holder.smartDownloadLayout = (LinearLayout) convertView.findViewById(IdRes2.ll_wifi_noopsyche_download);
                    holder.smartDownloadLayout.setVisibility(View.GONE);

                    holder.descriptionPanel = convertView.findViewById(IdRes2.ll_description_container);
                    holder.progressPanel = convertView.findViewById(IdRes2.RlyDownProgress);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // showRank and bindItem come from the base class, which fills the download-related
                // views of the holder.
                bindItem(holder, (GameInfo) data,position, showRank);
            } else {
                if (convertView == null) {
                    convertView = mInflater.inflate(LayoutRes2.listitem_home_default, null);
                }
            }
        } else if (data instanceof GameAdvPost) {
            //论坛数据
            ForumTopicHolder holder;
            if (convertView == null) {
                holder = new ForumTopicHolder();
                convertView = mInflater.inflate(LayoutRes2.listitem_forum_topic, null);
                holder.forumName = (TextView) convertView.findViewById(IdRes2.forum_name);
                holder.topicName = (TextView) convertView.findViewById(IdRes2.topic_name);
                holder.topicDesc = (TextView) convertView.findViewById(IdRes2.topic_desc);
                holder.image = (PaintView) convertView.findViewById(IdRes2.image);
                holder.rootView = convertView;

                convertView.setTag(holder);
            } else {
                holder = (ForumTopicHolder) convertView.getTag();
            }

            bindAdPost(holder, (GameAdvPost) data);
        } else if (data instanceof News) {
            News item = (News) data;
            // pic-1 and video-1 share the big-image layout, pic-2 uses three images, and pic-3 and
            // video-2 use the small-image layout. Any other coverType, null included, gets the
            // no-image layout.
            if ("pic-1".equals(item.coverType) || "video-1".equals(item.coverType)) {
                BigImageNewsHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(LayoutRes2.item_news_big_img_home, null);
                    holder = new BigImageNewsHolder();
                    holder.videoImage = (PaintView) convertView.findViewById(IdRes2.video_img);
                    holder.videoTag = convertView.findViewById(IdRes2.iv_video_tag);
                    holder.moreButton = convertView.findViewById(IdRes2.more);
                    holder.rootView = convertView.findViewById(IdRes2.root_container);
                    holder.splitView = convertView.findViewById(IdRes2.split_item);
                    // Split lines start invisible in every news layout that has one, and nothing
                    // in this adapter shows them later.
                    holder.splitView.setVisibility(View.INVISIBLE);
                    holder.imageCount = (TextView) convertView.findViewById(IdRes2.img_counts);
                    holder.title = (TextView) convertView.findViewById(IdRes2.title);
                    holder.timing = (TextView) convertView.findViewById(IdRes2.timing);
                    holder.commentCount = (TextView) convertView.findViewById(IdRes2.comment_counts);

                    convertView.setTag(holder);
                } else {
                    holder = (BigImageNewsHolder) convertView.getTag();
                }

                bindBigImageNews(holder, item);
            } else if ("pic-2".equals(item.coverType)) {
                TripleImageNewsHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(LayoutRes2.item_news_triple_imgs_home, null);
                    holder = new TripleImageNewsHolder();
                    holder.image1 = (PaintView) convertView.findViewById(IdRes2.img1);
                    holder.image2 = (PaintView) convertView.findViewById(IdRes2.img2);
                    holder.image3 = (PaintView) convertView.findViewById(IdRes2.img3);
                    holder.imageCount = (TextView) convertView.findViewById(IdRes2.img_counts);
                    holder.moreButton = convertView.findViewById(IdRes2.more);
                    holder.splitView = convertView.findViewById(IdRes2.split_item);
                    holder.splitView.setVisibility(View.INVISIBLE);
                    holder.rootView = convertView.findViewById(IdRes2.root_container);
                    holder.title = (TextView) convertView.findViewById(IdRes2.title);
                    holder.timing = (TextView) convertView.findViewById(IdRes2.timing);
                    holder.commentCount = (TextView) convertView.findViewById(IdRes2.comment_counts);

                    convertView.setTag(holder);
                } else {
                    holder = (TripleImageNewsHolder) convertView.getTag();
                }

                bindTripleImageNews(holder, item);
            } else if ("pic-3".equals(item.coverType) || "video-2".equals(item.coverType)) {
                SmallImageNewsHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(LayoutRes2.item_news_small_img_home, null);
                    holder = new SmallImageNewsHolder();
                    holder.videoImage = (PaintView) convertView.findViewById(IdRes2.video_img);
                    holder.moreButton = convertView.findViewById(IdRes2.more);
                    holder.splitView = convertView.findViewById(IdRes2.split_item);
                    holder.splitView.setVisibility(View.INVISIBLE);
                    holder.rootView = convertView.findViewById(IdRes2.root_container);
                    holder.videoTag = convertView.findViewById(IdRes2.iv_video_tag);
                    holder.imageCount = (TextView) convertView.findViewById(IdRes2.img_counts);
                    holder.title = (TextView) convertView.findViewById(IdRes2.title);
                    holder.timing = (TextView) convertView.findViewById(IdRes2.timing);
                    holder.commentCount = (TextView) convertView.findViewById(IdRes2.comment_counts);

                    convertView.setTag(holder);
                } else {
                    holder = (SmallImageNewsHolder) convertView.getTag();
                }

                bindSmallImageNews(holder, item);
            } else {
                NoImageNewsHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(LayoutRes2.item_news_no_img_home, null);
                    holder = new NoImageNewsHolder();
                    holder.title = (TextView) convertView.findViewById(IdRes2.title);
                    holder.moreButton = convertView.findViewById(IdRes2.more);
                    holder.rootView = convertView.findViewById(IdRes2.root_container);
                    holder.timing = (TextView) convertView.findViewById(IdRes2.timing);
                    holder.commentCount = (TextView) convertView.findViewById(IdRes2.comment_counts);

                    convertView.setTag(holder);
                } else {
                    holder = (NoImageNewsHolder) convertView.getTag();
                }

                bindNoImageNews(holder, item);
            }
        }

        return convertView;
    }

    private void bindBigImageNews(BigImageNewsHolder holder,final News item) {
        // The video badge and the image count are exclusive: videos show the badge, and pictures
        // show a count that is then kept only when there is more than one image.
        if ("video-1".equals(item.coverType)) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.imageCount.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            holder.imageCount.setVisibility(View.VISIBLE);
        }

        // Only the first cover is loaded. Without covers, both the picture and the count label are
        // left as they were.
        if (!CollectionUtils.isNullOrEmpty(item.covers)) {
            loadImage(holder.videoImage, item.covers.get(0));
            if (item.imgCount > 1) {
                // For example, imgCount 4 reads "4图", while imgCount 1 hides the label.
                holder.imageCount.setText(String.format("%d图", item.imgCount));
            } else {
                holder.imageCount.setVisibility(View.GONE);
            }
        }

        bindNewsCommon(holder.title, holder.timing, holder.commentCount, holder.moreButton, holder.rootView, item);
    }

    private void bindSmallImageNews(SmallImageNewsHolder holder, final News item) {
        if ("video-2".equals(item.coverType)) {
            holder.videoTag.setVisibility(View.VISIBLE);
            holder.imageCount.setVisibility(View.GONE);
        } else {
            holder.videoTag.setVisibility(View.GONE);
            holder.imageCount.setVisibility(View.VISIBLE);
        }

        if (!CollectionUtils.isNullOrEmpty(item.covers)) {
            loadImage(holder.videoImage, item.covers.get(0));
            if (item.imgCount > 1) {
                holder.imageCount.setText(String.format("%d图", item.imgCount));
            } else {
                holder.imageCount.setVisibility(View.GONE);
            }
        }

        bindNewsCommon(holder.title, holder.timing, holder.commentCount, holder.moreButton, holder.rootView, item);
    }

    private void bindTripleImageNews(TripleImageNewsHolder holder, final News item) {
        if (!CollectionUtils.isNullOrEmpty(item.covers)) {
            // Walks the covers but loads only the first three into the three slots, so extra
            // covers are ignored and fewer covers leave the remaining slots untouched.
            for (int i = 0; i < item.covers.size(); i++) {
                switch (i) {
                    case 0:
                        loadImage(holder.image1, item.covers.get(0));
                        break;
                    case 1:
                        loadImage(holder.image2, item.covers.get(1));
                        break;
                    case 2:
                        loadImage(holder.image3, item.covers.get(2));
                        break;
                }
            }

            // The count appears only beyond what the three slots show. For example, five covers
            // with imgCount 5 fill all three images and read "5图", while imgCount 3 hides it.
            if (item.imgCount > 3) {
                holder.imageCount.setVisibility(View.VISIBLE);
                holder.imageCount.setText(String.format("%d图", item.imgCount));
            } else {
                holder.imageCount.setVisibility(View.GONE);
            }
        }

        bindNewsCommon(holder.title, holder.timing, holder.commentCount, holder.moreButton, holder.rootView, item);
    }

    private void bindNoImageNews(NoImageNewsHolder holder, News item) {
        bindNewsCommon(holder.title, holder.timing, holder.commentCount, holder.moreButton, holder.rootView, item);
    }

    private void bindNewsCommon(TextView title, TextView time, TextView commentCounts, View more, View root, final News item) {
        title.setText(item.title);
        // Shared by all four news layouts: title, formatted publish time and a "评论" comment count,
        // plus two click handlers set anew on every bind.
        time.setText(TimeUtils.formatTime(item.publishTime));
        commentCounts.setText(String.format("%d评论", item.cmtCount));
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button opens the news area for the current categoryId and then reports
                // a home_news_more statistics event.
                ActivityLauncher.openResourceNewsArea(v.getContext(), 1, categoryId);

                Properties prop = StatisticsManager.createProperties("home_news_more");
                StatisticsManager.getInstance().report(prop);
            }
        });

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click anywhere else on the row opens that news item's detail by its infoId.
                ActivityLauncher.openNewsDetail(v.getContext(), item.infoId);
            }
        });
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    private void loadImage(PaintView paintView, String imgUrl) {
        // Placeholder and error images follow the day or night theme at the moment of binding, and
        // the image fades in over 150 ms.
        paintView.setImageUri(ImageUrlUtils.toUri(imgUrl))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(ThemeUtils.isDayMode() ? DrawableRes2.place_holder_normal : DrawableRes2.place_holder_night_normal)
                .setErrorResId(ThemeUtils.isDayMode() ? DrawableRes2.err_holder_normal : DrawableRes2.err_holder_night_normal)
                .setFadeDuration(150)
                .loadImage();
    }

    public void bindBanner(BannerHolder holder, final GameInfo data){
        ActivityLauncher.loadRoundedImage(holder.picture, data.applogo, 0.0f);
        // The casts need picture and shadow to sit directly in a FrameLayout. Height is a quarter
        // of the width with integer division; for example, itemContentWidth 1080 gives 270.
        FrameLayout.LayoutParams lp_img = (FrameLayout.LayoutParams) holder.picture.getLayoutParams();
        lp_img.width = itemContentWidth;
        lp_img.height = itemContentWidth / 4;

        FrameLayout.LayoutParams lp_shadow = (FrameLayout.LayoutParams) holder.shadow.getLayoutParams();
        lp_shadow.width = lp_img.width;
        lp_shadow.height = lp_img.height;

        // Only the ly_pic child is clickable. opentype 0 to 4 each open a different screen with
        // the banner's appid, and any other value makes the click do nothing.
        holder.rootView.findViewById(IdRes2.ly_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // opentype 0 and 1 open the same category list and differ only in the 0L or 1L
                // first argument.
                switch (data.opentype){
                    case 0:
                        ActivityLauncher.openCategoryList(activity, 0L, data.appid, "分类名称");
                        break;
                    case 1:
                        ActivityLauncher.openCategoryList(activity, 1L, data.appid, "分类名称");
                        break;
                    case 2:
                        ActivityLauncher.openGameResourceTongji(activity, data.appid, tongjiPage);
                        break;
                    case 3:
                        ActivityLauncher.openCrackTopicDetail(activity, data.appid, "专题名称");
                        break;
                    case 4:
                        ActivityLauncher.openGameTopicList(activity, data.appid);
                        break;
                }
            }
        });
    }

    private void bindAdPost(ForumTopicHolder holder, final GameAdvPost data){
        // The placeholder follows the theme at bind time, and the image is then loaded from
        // imgurl.
        holder.image.setPlaceholderResId(ThemeUtils.isDayMode() ? DrawableRes2.place_holder_normal : DrawableRes2.place_holder_night_normal);
        holder.image.setImageUrl(data.imgurl);

        // The post title fills the forum-name view and the category title fills the topic-name
        // view.
        holder.forumName.setText(data.posttitle);
        holder.topicName.setText(data.catetitle);
        holder.topicDesc.setText(data.desc);

        holder.rootView.findViewById(IdRes2.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the container opens the topic detail by postid, passing false.
                ActivityLauncher.openTopicDetail(activity, data.postid, false);
            }
        });
    }

    public void updateData(List<GameInfo> gameapps,List<GameAdvPost> adPosts,boolean ifFirstPage) {
        // A first page discards earlier pages of games, ads and recommendation lists, and any
        // other page appends to them.
        if(ifFirstPage) {
            this.gameapps.clear();
            this.adPosts.clear();
            this.recommendLists.clear();
        }
        // items is always rebuilt in full, so refreshing a later page repeats every earlier entry
        // in its place.
        this.items.clear();

        if(!CollectionUtils.isNullOrEmpty(gameapps))
            this.gameapps.addAll(gameapps);

        if(!CollectionUtils.isNullOrEmpty(adPosts))
            this.adPosts.addAll(adPosts);

        // This variant never adds recommendation lists to items. Lists kept from an earlier
        // updateDataWithNews stay stored but are not shown until that method runs again.
        this.items.addAll(this.gameapps);
        this.items.addAll(this.adPosts);

        // mixInRecommendations returns a new list, so items is replaced instead of edited in
        // place.
        items = mixInRecommendations(items);

        notifyDataSetChanged();
    }

    public void updateDataWithNews(List<GameInfo> gameapps,List<GameAdvPost> adPosts, List<NewsRecommendList> newsRecommendLists, boolean ifFirstPage) {
        if(ifFirstPage) {
            this.gameapps.clear();
            this.adPosts.clear();
            this.recommendLists.clear();
        }
        this.items.clear();

        if(!CollectionUtils.isNullOrEmpty(gameapps))
            this.gameapps.addAll(gameapps);

        if(!CollectionUtils.isNullOrEmpty(adPosts))
            this.adPosts.addAll(adPosts);

        if (!CollectionUtils.isNullOrEmpty(newsRecommendLists))
            this.recommendLists.addAll(newsRecommendLists);

        this.items.addAll(this.gameapps);
        this.items.addAll(this.adPosts);
        // The recommendation lists go in last. mixInRecommendations then takes them out and
        // inserts one element from each instead.
        this.items.addAll(this.recommendLists);

        items = mixInRecommendations(items);

        notifyDataSetChanged();
    }

    /**
     * Games and any other items keep their order, all ads follow them, and each recommendation
     * list then adds one of its elements at its own position. For example, games g1 g2 g3, ads a1
     * a2 and one list with position 1 give g1, x, g2, g3, a1, a2.
     */
    private List<Object> mixInRecommendations(List<Object> data) {
        List<Object> sortData;

        // An empty or null input yields a fresh empty ArrayList, and any other input is rebuilt in
        // a LinkedList.
        if (CollectionUtils.isNullOrEmpty(data)) {
            sortData = new ArrayList<>();
        } else {
            sortData = new LinkedList<>();
            List<GameAdvPost> adData = new LinkedList<>();
            List<NewsRecommendList> newsData = new LinkedList<>();

            for (Object o : data) {
                if (o instanceof GameAdvPost) {
                    adData.add((GameAdvPost) o);
                } else if (o instanceof NewsRecommendList) {
                    newsData.add((NewsRecommendList) o);
                } else {
                    sortData.add(o);
                }
            }
            sortData.addAll(adData);

            // 每个推荐位按时间取其中一条资讯，插入到指定位置
            for (NewsRecommendList newsList : newsData) {
                if (!CollectionUtils.isNullOrEmpty(newsList.listOnPosition)) {
                    // Insertions run in list order against the list already grown by earlier ones,
                    // so each position counts the items inserted before it. A position past the
                    // current size places the item at the end. For example, a listOnPosition of 3 with
                    // elapsedRealtime 100007 picks index 100007 % 3 = 2, and the pick can change
                    // on every rebuild.
                    sortData.add(Math.min(newsList.position, sortData.size()), newsList.listOnPosition.get((int) (SystemClock.elapsedRealtime() % newsList.listOnPosition.size())));
                }
            }
        }

        return sortData;
    }

    @Override
    public void notifyDataSetChanged() {
        // View types are rebuilt first so that the base refresh, which makes the list re-query
        // getItemViewType, reads ids that match the new items.
        rebuildViewTypes();
        super.notifyDataSetChanged();
    }

    /**
     * Assigns ids in first-seen order. The maps are never cleared, so an apptype, coverType or ad
     * class keeps the id it first received across rebuilds and pages.
     */
    private void rebuildViewTypes() {
        int typeId = 0;
        for (Object obj : items) {

            // The number of groups so far is also the next free id. For example, a banner game, a
            // list game and an ad seen for the first time get ids 0, 1 and 2.
            int size = viewTypeItems.keySet().size();
            if (obj instanceof GameInfo) {
                Integer appType = ((GameInfo) obj).getApptype();
                if (!appTypeViewTypes.keySet().contains(appType)) {
                    appTypeViewTypes.put(appType, size);
                    List<Object> infos = new ArrayList<>();
                    infos.add(obj);
                    typeId = size;
                    viewTypeItems.put(typeId, infos);

                } else {
                    typeId = appTypeViewTypes.get(appType);
                    viewTypeItems.get(typeId).add(obj);
                }

                // The position key comes from indexOf, so it is the index of the first element of
                // items equal to obj.
                positionViewTypes.put(items.indexOf(obj), typeId);
            } else if (obj instanceof GameAdvPost) {
                boolean existAd = false;
                // Ads have no lookup map. Instead, each existing group is scanned by the class
                // name of its first item, and the ad joins the first group whose class matches.
                for (int i = 0; i < size; i++) {
                    List<Object> infos = viewTypeItems.get(i);
                    if (obj.getClass().getName().equals(infos.get(0).getClass().getName())) {
                        existAd = true;
                        typeId = i;
                        infos.add(obj);
                        break;
                    }
                }

                if (!existAd) {
                    List<Object> infos = new ArrayList<>();
                    infos.add(obj);
                    typeId = size;
                    viewTypeItems.put(typeId, infos);
                }

                positionViewTypes.put(items.indexOf(obj), typeId);
            } else if (obj instanceof News) {
                String convertType = ((News) obj).coverType;
                // coverType values are kept as distinct keys, so pic-1 and video-1 get separate
                // ids even though they share a layout.
                if (!newsCoverViewTypes.keySet().contains(convertType)) {
                    newsCoverViewTypes.put(convertType, size);
                    List<Object> infos = new ArrayList<>();
                    infos.add(obj);
                    typeId = size;
                    viewTypeItems.put(typeId, infos);
                } else {
                    typeId = newsCoverViewTypes.get(convertType);
                    viewTypeItems.get(typeId).add(obj);
                }

                positionViewTypes.put(items.indexOf(obj), typeId);
            }

         }
    }

    public void clear() {
        // Only the displayed list is emptied. The accumulated games, ads and recommendation lists
        // remain, so the next update that is not a first page brings them back.
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The record of a game downloaded from a wap list, kept in the text disk cache under its app
     * id: the page url and the file name, or null when the game has none.
     */
    public static Pair<String, String> getWapDownloadRecord(GameInfo gameInfo) {
        try {
            // Records are stored as JSON text under the decimal string of the appid.
            String text = AppConfig.getInstance().getStringDiskCache().getText(String.valueOf(gameInfo.appid));
            if (text == null) {
                return null;
            }
            JSONObject record = new JSONObject(text);
            // optString gives an empty string for a missing key, so a record without url or name
            // still yields a pair.
            return new Pair<>(record.optString("url"), record.optString("name"));
        } catch (NoAvailableDiskSpaceException | InvalidArgumentException | JSONException e) {
            return null;
        }
    }

    /**
     * Each holder keeps the child views found once at inflation and is stored in the row's tag, so
     * a recycled row is bound without searching its views again.
     */
    private static class BannerHolder {
        public PaintView picture;
        public View rootView;
        public ImageView shadow;
    }

    private static class ForumTopicHolder {
        public PaintView image;
        public TextView forumName;
        public TextView topicName;
        public TextView topicDesc;
        public View rootView;
    }

    private static class BigImageNewsHolder {
        public PaintView videoImage;
        public View videoTag;
        public View splitView;
        public TextView title;
        public TextView timing;
        public TextView commentCount;
        public TextView imageCount;
        public View moreButton;
        public View rootView;
    }

    private static class SmallImageNewsHolder {
        public PaintView videoImage;
        public View videoTag;
        public TextView imageCount;
        public View splitView;
        public TextView title;
        public TextView timing;
        public TextView commentCount;
        public View moreButton;
        public View rootView;
    }

    private static class TripleImageNewsHolder {
        public PaintView image1;
        public PaintView image2;
        public PaintView image3;
        public TextView imageCount;
        public View splitView;
        public TextView title;
        public TextView timing;
        public TextView commentCount;
        public View moreButton;
        public View rootView;
    }

    private static class NoImageNewsHolder {
        public PaintView cover;
        public TextView title;
        public TextView timing;
        public TextView commentCount;
        public View moreButton;
        public View rootView;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // Names the child views that get backgrounds, text colors or brightness when the theme
        // changes, using ids that recur across the row layouts. Examples are the list selector on
        // root_container, the split colors on the divider views and the dimmed brightness on game
        // icons and badges.
        setter.childBackgroundDrawable(IdRes2.rly_crack, ColorRes.listSelector)
                .childBackgroundDrawable(IdRes2.root_container, ColorRes.listSelector)
                .childBackgroundColor(IdRes2.split_item, ColorRes.splitColor)
                .childBackgroundColor(IdRes2.split_news, ColorRes.splitColor)
                .childBackgroundColor(IdRes2.block_split_top, ColorRes.splitColor)
                .childBackgroundColor(IdRes2.block_split_bottom, ColorRes.splitColor)
                .childTextColor(IdRes2.nick, ColorRes.textColorSixthNew)
                .childBrightness(IdRes2.avatar, ColorRes.valBrightness)
                .childBrightness(IdRes2.iv_crack_badge, ColorRes.valBrightness)
                .childBackgroundColor(IdRes2.view_divider, ColorRes.splitColorDim)
                .childTextColor(IdRes2.tv_wifi_noopsyche_tip, ColorRes.colorDownButtonGreen);
    }
}
