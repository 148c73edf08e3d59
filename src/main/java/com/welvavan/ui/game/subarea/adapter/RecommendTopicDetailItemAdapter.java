/*
 * Feeds a ListView with the rows of a topic detail page. Items come from a PageList: a TopicItem
 * at position 0 becomes the full opening post, any other TopicItem becomes a recommended-post row,
 * and every other item is bound as a comment floor. getView picks the layout from getItemViewType,
 * reuses the view holder stored in the row's tag, and calls the matching bind method. Four lists
 * of (view, PictureUnit) pairs track the inline GIFs of a rich-text opening post; playVisibleGifs,
 * driven by scroll idle and onResume, uses them to start GIFs on screen and stop those scrolled
 * away. spreadStates keeps each comment's expanded or collapsed state across row recycling, and
 * rangeStart/rangeEnd mark where separators go among the recommended posts.
 */
package com.welvavan.ui.game.subarea.adapter;

import android.net.Uri;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.EventTracker;
import com.welvavan.MessageHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.Medal;
import com.welvavan.data.PageList;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RichItem;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.DisplayUtil;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.ui.itemadapter.topic.TopicDetailItemAdapter;
import com.welvavan.utils.GifCacheUtils;
import com.welvavan.utils.ModeratorUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.TextUtil;
import com.welvavan.utils.TimeUtil;
import com.welvavan.utils.TopicTextUtils;
import com.welvavan.widget.emoInput.EmojiInputHelper;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.richtext.RichTextView;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkEmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.welvavan.widget.textview.PreOrPostfixTextView;
import com.welvavan.widget.textview.movement.LinkMovementBuilder;
import com.simple.colorful.setter.GroupThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GroupThemeable so that populateSetter can describe how each child view id is
 * recoloured when the theme changes.
 */
public class RecommendTopicDetailItemAdapter extends BaseAdapter implements com.simple.colorful.GroupThemeable {

    private static final String TAG = "TopicDetailItemAdapter";

    /**
     * View-type ids returned by getItemViewType. ListView requires every id to be below
     * getViewTypeCount, which returns 4, so ids 1 to 3 fit.
     */
    private static final int TYPE_TOP = 1;// 包含楼主信息
    private static final int TYPE_OTHER = 2;//评论信息
    private static final int TYPE_RECOMMEND = 3;//推荐帖子

    private LayoutInflater mInflater = null;
    /**
     * Source of all rows. getCount and getItem read it directly, and bindRecommendUsers takes the
     * remind-user list from it. It is replaced as a whole by setPageList.
     */
    private PageList pageList = null;
    /**
     * Category whose moderator list decides whether the moderator badge shows. While it is null,
     * bindModeratorFlag hides the badge for everyone.
     */
    private TopicCategory topicCategory = null;
    /**
     * Corner radius for comment and opening-post avatars: 3dp converted to pixels once in the
     * constructor.
     */
    private float avatarCornerPx = 0;
    /**
     * Every GIF view added by bindRichImage for the current rich content, paired with its
     * PictureUnit. bindRichDetail clears and rebuilds it, and playVisibleGifs walks it on each
     * pass. The contains checks in all four lists go through Pair.equals, which compares both
     * members.
     */
    private List<Pair<View, PictureUnit>> gifPairs = new ArrayList<>();
    /**
     * Pairs whose GIF has finished loading at least once. Unlike the other lists, bindRichDetail
     * keeps entries across rebinds, but only for new pairs whose url and gifUrl match a previously
     * loaded one.
     */
    private List<Pair<View, PictureUnit>> loadedGifPairs = new ArrayList<>();
    /**
     * Pairs judged visible on the last playVisibleGifs pass, or started by a tap. Load callbacks
     * start the animation only if their pair is still listed here when loading ends.
     */
    private List<Pair<View, PictureUnit>> playingGifPairs = new ArrayList<>();
    /**
     * Pairs with a GIF request in flight. playVisibleGifs checks it before starting a request, so
     * repeated idle passes do not send duplicates.
     */
    private List<Pair<View, PictureUnit>> loadingGifPairs = new ArrayList<>();
    /**
     * Expanded (true) or collapsed (false) state of long comments, keyed by floor number. It
     * outlives row recycling and is emptied only by clearSpreadStates.
     */
    private Map<Long, Boolean> spreadStates;

    /**
     * One listener shared by every medal row; it ignores the clicked view and always opens the
     * medal page with the same argument.
     */
    private OnClickListener medalClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            MessageHelper.openMedalPage(activity, 1);
        }
    };

    /**
     * Context for inflating, image placeholders, screen metrics, Wi-Fi checks, theme colours and
     * every page opened through MessageHelper.
     */
    private Activity activity;

    /**
     * Post IDs bounding a run of recommended posts. The row whose ID equals rangeStart shows a top
     * interval, and the row whose ID equals rangeEnd shows a bottom interval. bindTopView hides
     * its split line only when both are above 0; the default of 0 means no range.
     */
    private long rangeStart, rangeEnd;

    /**
     * Favour-count view of the last bound app post, kept so setFavorNum can update the count
     * without rebinding the whole row. It stays null until bindAppInfo has run once.
     */
    private PreOrPostfixTextView favorNumView;

    /**
     * Starts with an empty PageList, so getCount is 0 until setPageList is called.
     */
    public RecommendTopicDetailItemAdapter(Activity context) {
        pageList = new PageList();
        mInflater = LayoutInflater.from(context);
        this.activity = context;
        spreadStates = new HashMap<Long, Boolean>();
        avatarCornerPx = DisplayUtil.dipToPx(context, 3);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position decides between TYPE_TOP and TYPE_RECOMMEND. Any item that is not a
        // TopicItem becomes TYPE_OTHER, and getView casts it to CommentItem, so the PageList must
        // hold only those two item kinds.
        Object item = getItem(position);
        if(item instanceof TopicItem && position == 0){
            return TYPE_TOP;
        }else if(item instanceof TopicItem && position != 0){
            return TYPE_RECOMMEND;
        }else{
            return TYPE_OTHER;
        }

    }

    @Override
    public int getViewTypeCount() {
        // Returns one more than the three types used. Ids 1, 2 and 3 all stay below this count, as
        // ListView requires.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView passes in as convertView only a view created for the same type, so each branch
        // can cast the tag back to its own holder class.
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            TopicViewHolder topViewHolder;

            if (convertView == null) {
                // Inflating with the parent and attachToRoot false lets the list's layout params
                // apply without adding the row to the parent here.
                convertView = mInflater.inflate(R.layout.item_topicdetail_one, parent, false);
                topViewHolder = new TopicViewHolder(convertView);
                convertView.setTag(topViewHolder);
            } else {
                topViewHolder = (TopicViewHolder) convertView.getTag();
            }
            // The cast holds because TYPE_TOP is only returned for a TopicItem.
            bindTopView(topViewHolder, (TopicItem) getItem(position));
        } else if (type == TYPE_RECOMMEND){
            RecommendViewHolder recommendViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recommend_topic_list, parent, false);
                recommendViewHolder = new RecommendViewHolder(convertView);
                convertView.setTag(recommendViewHolder);
            } else {
                recommendViewHolder = (RecommendViewHolder) convertView.getTag();
            }
            bindRecommendView(recommendViewHolder, (TopicItem) getItem(position), position);
        }else{
            OtherViewHolder otherViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_topicdetail_other, parent, false);
                otherViewHolder = new OtherViewHolder(convertView);
                convertView.setTag(otherViewHolder);
            } else {
                otherViewHolder = (OtherViewHolder) convertView.getTag();
            }
            // Reaching this branch means the item was not a TopicItem, and it must be a
            // CommentItem for this cast to succeed.
            bindOtherView(otherViewHolder, (CommentItem) getItem(position));
        }
        return convertView;
    }

    /**
     * Reacts only to SCROLL_STATE_IDLE. During touch scrolling and flings GIFs keep their current
     * state, and visibility is re-evaluated once the list settles.
     */
    public void handleScrollState(int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                playVisibleGifs();
                break;
        }
    }

    /**
     * Starts GIFs that have newly come on screen and stops those that have left. Pairs already
     * playing and still visible are left untouched, so their animation is not restarted. A pair
     * not yet loaded is fetched only on Wi-Fi. A loaded pair either restarts its animation or, if
     * its view was rebuilt, reloads from the GIF cache or the network.
     */
    public void playVisibleGifs() {

        // pause previous gif
        List<Pair<View, PictureUnit>> prePlayingGifList = new ArrayList<Pair<View, PictureUnit>>(playingGifPairs);
        // The previous playing set is copied first and the live list emptied, so that after the
        // loop playingGifPairs holds exactly the pairs visible on this pass. Load callbacks still
        // pending read that list when they finish.
        playingGifPairs.clear();
        for (int i = 0; i < gifPairs.size(); i++) {
            final Pair<View, PictureUnit> pair = gifPairs.get(i);
            final View gifView = pair.first;
            final Rect rect = new Rect();
            // A GIF counts as visible when at least a quarter of its height is on screen. For
            // example, a 400px view with 120px showing gives 0.3 and plays, while 80px showing
            // gives 0.2 and does not.
            if (gifView.getGlobalVisibleRect(rect) && (rect.bottom - rect.top) / (float) gifView.getHeight() >= 0.25f) {
                playingGifPairs.add(pair);
                // Pairs that were already playing skip all setup, so an idle pass does not restart
                // an animation in progress.
                if (!prePlayingGifList.contains(pair)) {
                    final PipelineView pvCover = (PipelineView) gifView.findViewById(R.id.pv_gif_cover);
                    final PipelineView pvGif = (PipelineView) gifView.findViewById(R.id.pv_gif);
                    final ImageView ivGif = (ImageView) gifView.findViewById(R.id.iv_gif);
                    final TextView tvProgress = (TextView) gifView.findViewById(R.id.tv_progress);
                    if (!loadedGifPairs.contains(pair)) {
                        // Automatic loading needs Wi-Fi. On other networks the play badge stays
                        // visible, and a tap handled in bindRichImage loads the GIF instead.
                        if (NetworkUtils.isWifiConnected(activity)) {
                            if (!loadingGifPairs.contains(pair)) {
                                ivGif.setVisibility(View.GONE);
                                tvProgress.setVisibility(View.VISIBLE);
                                tvProgress.setText(" 0 %");
                                // The pair is marked as loading before the request is issued, so a
                                // second idle pass during the download sees it and does not
                                // request again.
                                loadingGifPairs.add(pair);
                                // The same URL conversion is used in bindRichImage, so the
                                // automatic and tap-started paths fetch the same resource.
                                pvGif.setImageUri(Uri.parse(ImageUrlUtils.toPipelineUrl(pair.second.gifUrl)), Config.defaultConfig(),
                                        new PipelineView.ImageStateListener(){

                                            @Override
                                            public void onFinalImageSet(Drawable drawable) {
                                                // On success the pair moves from loading to loaded;
                                                // from then on later passes take the loaded branch
                                                // below instead of fetching.
                                                tvProgress.setVisibility(View.GONE);
                                                loadingGifPairs.remove(pair);
                                                loadedGifPairs.add(pair);
                                                pvGif.setVisibility(View.VISIBLE);

                                                // If the user scrolled away while the GIF
                                                // downloaded, the pair is no longer in
                                                // playingGifPairs, so the GIF is shown but not
                                                // started.
                                                if (playingGifPairs.contains(pair)) {
                                                    pvGif.startAnimation();
                                                }
                                                // The still cover stays over the GIF for 200 ms
                                                // after the GIF view is shown, and is then hidden.
                                                pvGif.postDelayed(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        pvCover.setVisibility(View.GONE);
                                                    }
                                                }, 200);
                                            }

                                            @Override
                                            public void onFailure() {
                                                // The pair is not added to loadedGifPairs, so the
                                                // next idle pass on Wi-Fi retries. The badge
                                                // reappears so the user can also tap to retry.
                                                loadingGifPairs.remove(pair);
                                                tvProgress.setVisibility(View.GONE);
                                                ivGif.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onProgress(float progress) {
                                                // progress is multiplied by 100 and truncated toward
                                                // zero: 0.426 becomes 42 and is shown as " 42%".
                                                int percent = (int) (progress * 100);
                                                tvProgress.setText(" " + percent + "%");
                                            }
                                        });
                            }
                        }
                    } else {
                        // Loaded branch: the badge and progress text are hidden whether the
                        // animation restarts here or a reload is needed.
                        ivGif.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        // A visible pvGif still holds its drawable, so only the animation has to
                        // be restarted.
                        if (pvGif.getVisibility() == View.VISIBLE) {
                            pvGif.startAnimation();
                        } else {
                            // pvGif is hidden when the pair was carried over as loaded by
                            // bindRichDetail onto a newly built view. The drawable then has to be
                            // set again, unless a request for this pair is already in flight.
                            if (!loadingGifPairs.contains(pair)) {
                                File gifCacheFile = GifCacheUtils.getCacheFile(pair.second.gifUrl);
                                // A cached file lets the reload happen off Wi-Fi. Without one,
                                // Wi-Fi is required, the same rule as for the first load.
                                if ((gifCacheFile != null && gifCacheFile.exists())
                                        || NetworkUtils.isWifiConnected(activity)) {
                                    loadingGifPairs.add(pair);
                                    pvGif.setImageUri(Uri.parse(ImageUrlUtils.toPipelineUrl(pair.second.gifUrl)), Config.defaultConfig(),
                                            new PipelineView.ImageStateListener(){

                                                @Override
                                                public void onFinalImageSet(Drawable drawable) {
                                                    // The pair is already in loadedGifPairs, so success
                                                    // only clears the in-flight mark.
                                                    loadingGifPairs.remove(pair);
                                                    pvGif.setVisibility(View.VISIBLE);

                                                    if (playingGifPairs.contains(pair)) {
                                                        pvGif.startAnimation();
                                                    }
                                                    pvGif.postDelayed(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            pvCover.setVisibility(View.GONE);
                                                        }
                                                    }, 200);
                                                }

                                                @Override
                                                public void onFailure() {
                                                    // The pair stays in loadedGifPairs after a failure,
                                                    // so the next idle pass comes back to this branch
                                                    // and tries again.
                                                    loadingGifPairs.remove(pair);
                                                }

                                                @Override
                                                public void onProgress(float progress) {
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
            }
        }

        // After removeAll, the copy holds only pairs that played before this pass and are no
        // longer visible. Those are stopped with byAutoStop true, which brings their play badge
        // back.
        prePlayingGifList.removeAll(playingGifPairs);
        for (Pair<View, PictureUnit> stopItem : prePlayingGifList) {
            stopGif(stopItem.first, true);
        }
    }

    /**
     * Restarts GIFs after onPause. playingGifPairs was emptied there, so every visible pair counts
     * as newly visible and is started again.
     */
    public void onResume() {
        playVisibleGifs();
    }

    /**
     * Stops every playing GIF without bringing back its play badge, then empties the list so the
     * next playVisibleGifs treats all visible GIFs as new.
     */
    public void onPause() {
        for (Pair<View, PictureUnit> item : playingGifPairs) {
            stopGif(item.first, false);
        }
        playingGifPairs.clear();
    }

    private void bindNick(EmojiTextView nick, UserBaseInfo user) {
        String strNick;
        // Both branches cut the nick through TextUtil.truncate with a limit of 8, so the medal
        // list has no effect on the result.
        if (user.getMedalList() == null || user.getMedalList().size() <= 0) {
            strNick = TextUtil.truncate(user.getNick(), 8);
        } else {
            strNick = TextUtil.truncate(user.getNick(), 8);
        }
        nick.setText(strNick);

        // The colour comes from ModeratorUtils for this user rather than from the theme, so it is
        // set on every bind.
        nick.setTextColor(ModeratorUtils.getNameColor(activity, user));
    }

    private void bindModeratorFlag(View moderatorFlag, UserBaseInfo user) {
        // The background must be a GradientDrawable, or this cast throws. Its colour is reset to a
        // fixed opaque blue on every bind.
        GradientDrawable colorDrawable = (GradientDrawable) moderatorFlag.getBackground();
        colorDrawable.setColor(Color.argb(255, 0x33, 0xb5, 0xe5));
        // Hidden first so a recycled row never keeps a badge from a previous user. It becomes
        // visible only when a category is set and the user's ID is in its moderator list.
        moderatorFlag.setVisibility(View.GONE);
        if (topicCategory != null) {
            boolean isModerator = ModeratorUtils.isModerator(user.getUserID(), topicCategory.getModerator());
            if (isModerator) {
                moderatorFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindAge(TextView tvUserAge, UserBaseInfo user) {
        tvUserAge.setText(String.valueOf(user.getAge()));
        // Gender value 1 selects the female background and icon. Any other value, including
        // unknown ones, falls through to the male style.
        if (user.getGender() == 1) {
            tvUserAge.setBackgroundResource(R.drawable.bg_gender_female);
            tvUserAge.setCompoundDrawablesWithIntrinsicBounds(
                    activity.getResources().getDrawable(R.drawable.user_female), null, null, null);
        } else {
            tvUserAge.setBackgroundResource(R.drawable.bg_gender_male);
            tvUserAge.setCompoundDrawablesWithIntrinsicBounds(
                    activity.getResources().getDrawable(R.drawable.user_male), null, null, null);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindHonor(TextView tvHonor, UserBaseInfo user) {
        // An identity colour of 0 means no title: the label is hidden. Any other value is shown as
        // text on a GradientDrawable background recoloured with it, and the background must be of
        // that type for the cast to work.
        if (user.getIdentityColor() != 0) {
            tvHonor.setText(user.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable colorDrawable = (GradientDrawable) tvHonor.getBackground();
            colorDrawable.setColor(user.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    private void bindMedals(UserBaseInfo user, View medalLayout, PaintView medal0, PaintView medal1, PaintView medal2,
            PaintView medal3, PaintView medal4, PaintView medal5) {
        // A null or empty medal list hides the whole medal row and leaves its click listener as it
        // was.
        if (user.getMedalList() != null && user.getMedalList().size() > 0) {
            medalLayout.setVisibility(View.VISIBLE);
            // All six medal views are hidden before the loop so a recycled row does not keep
            // medals from a previous user. With 3 medals, for example, views 0 to 2 are shown and
            // 3 to 5 stay hidden.
            medal0.setVisibility(View.GONE);
            medal1.setVisibility(View.GONE);
            medal2.setVisibility(View.GONE);
            medal3.setVisibility(View.GONE);
            medal4.setVisibility(View.GONE);
            medal5.setVisibility(View.GONE);
            // The switch covers indexes 0 to 5 only, so medals past the sixth are never shown.
            for (int i = 0; i < user.getMedalList().size(); i++) {
                switch (i) {
                    case 0:
                        medal0.setVisibility(View.VISIBLE);
                        // The placeholder is picked from the day or night theme at bind time, as
                        // in every image load in this adapter.
                        medal0.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 1:
                        medal1.setVisibility(View.VISIBLE);
                        medal1.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 2:
                        medal2.setVisibility(View.VISIBLE);
                        medal2.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 3:
                        medal3.setVisibility(View.VISIBLE);
                        medal3.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 4:
                        medal4.setVisibility(View.VISIBLE);
                        medal4.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 5:
                        medal5.setVisibility(View.VISIBLE);
                        medal5.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(((Medal) user.getMedalList().get(i)).getUrl())))
                                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                }
            }
            medalLayout.setOnClickListener(medalClickListener);
        } else {
            medalLayout.setVisibility(View.GONE);
        }
    }

    private void bindOtherView(final OtherViewHolder otherHolder, final CommentItem data) {
        // A new listener is created on each bind so that a recycled row reports the comment it
        // currently shows, not the one it was built for.
        otherHolder.topicOtherLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (clickItemListener != null) {
                    clickItemListener.onItemClick2(false, data);
                }
            }
        });

        // Avatar loaded in the 160 format with the rounded corner radius worked out in the
        // constructor.
        otherHolder.avatarView.setImageUriAndFormat(Uri.parse(ImageUrlUtils.toImageUrl(data.getUserInfo()
                .getAvatar())), Config.NetFormat.FORMAT_160).setRadius(avatarCornerPx)
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                : R.drawable.place_holder_night_normal)
                .loadImage();

        otherHolder.headerLayout.setOnClickListener(new AvatarClickListener(activity, data
                .getUserInfo().getUserID(), data.getUserInfo()));

        // Floor label is the sequence number followed by the floor suffix: seq 12 becomes "12楼".
        otherHolder.floorText.setText(Long.toString(data.getSeq()) + "楼");

        otherHolder.publishTimeText.setText(TimeUtil.formatTime(data.getCreateTime()));

        // topicItem is set by bindTopView. Until the opening post has been bound it is null, and
        // the host tag keeps whatever visibility the recycled row had. Otherwise the tag shows
        // when the comment author's ID equals the topic author's ID. INVISIBLE rather than GONE
        // keeps its space, so the layout does not shift.
        if (topicItem != null) {
            otherHolder.hostTagText.setVisibility(data.getUserInfo().getUserID() == topicItem.getUserInfo()
                    .getUserID() ? View.VISIBLE
                    : View.INVISIBLE);
        }

        bindNick(otherHolder.nickView, data.getUserInfo());

        bindAge((TextView) otherHolder.ageText, data.getUserInfo());

        bindHonor(otherHolder.honorText, data.getUserInfo());

        bindMedals(data.getUserInfo(), otherHolder.medalLayout, otherHolder.medalView0, otherHolder.medalView1,
                otherHolder.medalView2,
                otherHolder.medalView3, otherHolder.medalView4, otherHolder.medalView5);

        ModeratorUtils.bindRoleIcon(activity, otherHolder.roleIcon, data.getUserInfo());

        bindModeratorFlag(otherHolder.moderatorFlag, data.getUserInfo());

        // Hidden on every bind and shown again further down only for a score of 0 with a non-blank
        // score text.
        otherHolder.scoreText.setVisibility(View.GONE);

        // A state of 2 shows only the deleted-content notice, with the text, toggle, reply quote
        // and photos hidden. The same value on a quoted comment swaps its text for a deleted
        // notice further down.
        if (data.getState() == 2) {
            otherHolder.delContentText.setVisibility(View.VISIBLE);
            otherHolder.contentShortView.setVisibility(View.GONE);
            otherHolder.contentLongView.setVisibility(View.GONE);
            otherHolder.moreText.setVisibility(View.GONE);
            otherHolder.retContentView.setVisibility(View.GONE);
            otherHolder.photoWall.setVisibility(View.GONE);
        } else {
            otherHolder.delContentText.setVisibility(View.GONE);
            otherHolder.retContentView.setVisibility(View.GONE);
            // Emoji are parsed at the content view's own text size, so they line up with the text.
            // A trailing space is appended before parsing.
            float textSize = otherHolder.contentShortView.getTextSize();
            Spannable parsedSpannable = EmojiInputHelper.getInstance().parseEmoji(activity, data.getText() + " ",
                    (int) textSize);
            // Both the short and the long view get the same text. bindSpreadToggle then decides
            // which one is visible.
            otherHolder.contentShortView.setText(parsedSpannable);
            otherHolder.contentLongView.setText(parsedSpannable);

            // Each view needs its own movement builder so the remind-user link spans can be
            // clicked whichever view is showing.
            new LinkMovementBuilder()
                    .setTextView(otherHolder.contentShortView)
                    .setSpanProvider(
                            TopicDetailItemAdapter.createRemindLinks(activity, data.remindUsers))
                    .apply();
            new LinkMovementBuilder()
                    .setTextView(otherHolder.contentLongView)
                    .setSpanProvider(
                            TopicDetailItemAdapter.createRemindLinks(activity, data.remindUsers))
                    .apply();
            // Must run after the text is set, because bindSpreadToggle measures the long view's
            // current text to decide whether a toggle is needed.
            bindSpreadToggle(otherHolder.contentShortView, otherHolder.contentLongView, otherHolder.moreText,
                    data.getSeq());

            // The reply quote was hidden above and is shown only when a referenced comment exists.
            if (data.getRefComment() != null) {
                String szRetText = data.getRefComment().getText();
                if (data.getRefComment().getState() == 2) {
                    szRetText = "此评论已经删除";
                }
                // The quote is the reply prefix, the quoted nick cut to 10, a line break and the
                // quoted text. The whole string is then cut through TextUtil.truncate with a limit
                // of 100.
                String szRetContent = "回复 " + TextUtil.truncate(data.getRefComment().getNick(), 10) + "\n" + szRetText;
                otherHolder.retContentView.setText(TextUtil.truncate(szRetContent, 100));
                otherHolder.retContentView.setVisibility(View.VISIBLE);
            }

            List<String> images = data.getImages();
            bindPhotos(otherHolder.photoWall, images, false);

            // 显示评分文本
            if (data.getScore() == 0 && data.getScoreTxt().trim().length() > 0) {
                otherHolder.scoreText.setVisibility(View.VISIBLE);
                otherHolder.scoreText.setText(data.getScoreTxt());
            }

            // Passes the comment ID with isTopic false, so tapping a score row opens the score
            // list for this comment rather than the topic.
            bindOtherScores(otherHolder, data.getScoreCount(), data.getScoreList(), data.getCommentID(), false);
        }
    }

    private void bindTopView(final TopicViewHolder topHolder, final TopicItem data) {
        // Remembers the opening post so bindOtherView can compare each comment's author with the
        // topic author.
        this.topicItem = data;

        // The link listener is set again on every bind, since the holder may have been reused.
        bindLinkHandler(topHolder.contentText);

        topHolder.avatarView.setImageUriAndFormat(Uri.parse(ImageUrlUtils.toImageUrl(data.getUserInfo().getAvatar())), Config.NetFormat.FORMAT_160)
                .setRadius(avatarCornerPx)
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .loadImage();
        topHolder.headerLayout.setOnClickListener(new AvatarClickListener(activity, data.getUserInfo().getUserID(),
                data.getUserInfo()));

        topHolder.publishTimeText.setText(TimeUtil.formatTime(data.getCreateTime()));

        bindNick(topHolder.nickView, data.getUserInfo());

        bindAge((TextView) topHolder.ageText, data.getUserInfo());

        bindHonor(topHolder.honorText, data.getUserInfo());

        bindMedals(data.getUserInfo(), topHolder.medalLayout, topHolder.medalView0, topHolder.medalView1,
                topHolder.medalView2,
                topHolder.medalView3, topHolder.medalView4, topHolder.medalView5);

        ModeratorUtils.bindRoleIcon(activity, topHolder.roleIcon, data.getUserInfo());

        bindModeratorFlag(topHolder.moderatorFlag, data.getUserInfo());

        // An app post value of 1 shows the app-download layout and hides the normal post body. Any
        // other value takes the custom-topic branch.
        if (data.getAppPost() == 1) {
            topHolder.customTopicView.setVisibility(View.GONE);
            topHolder.appTopicView.setVisibility(View.VISIBLE);

            bindAppInfo(topHolder, data);

            // Clicks on the app block report isTop true with no comment, the same signal the
            // normal post body sends.
            topHolder.appTopicClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick2(true, null);
                    }
                }
            });

        } else {
            topHolder.customTopicView.setVisibility(View.VISIBLE);
            topHolder.appTopicView.setVisibility(View.GONE);

            // A rich value of 1 builds the body from rich items, including inline GIFs. Any other
            // value shows plain hyperlink text with a photo wall.
            if (data.getRich() == 1) {// 富文本
                topHolder.normalContent.setVisibility(View.GONE);
                topHolder.richContent.setVisibility(View.VISIBLE);
                bindRichDetail(topHolder, data.getDetail());
                // The click listener goes on the rich view's container, because the text and image
                // views added by bindRichDetail sit inside it.
                topHolder.richContent.getContainer().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickItemListener != null) {
                            clickItemListener.onItemClick2(true, null);
                        }
                    }
                });
            } else {
                topHolder.normalContent.setVisibility(View.VISIBLE);
                topHolder.richContent.setVisibility(View.GONE);

                topHolder.contentText.setText(data.getDetail(), true);
                // The photo wall is shown only when the post has no voice value. A post with a
                // voice value keeps only its text here.
                if (StringUtils.isEmpty(data.getVoice())) {
                    topHolder.photoWall.setVisibility(View.VISIBLE);
                    List<String> images = data.getImages();
                    bindPhotos(topHolder.photoWall, images, true);
                } else {
                    topHolder.photoWall.setVisibility(View.GONE);
                }
            }
            topHolder.topicOneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick2(true, null);
                    }
                }
            });
        }

        // Filled from the PageList's remind-user list rather than from the topic item itself.
        bindRecommendUsers(topHolder);

        topHolder.scoreText.setVisibility(View.GONE);

        // 显示评分文本
        if (data.getScore() == 0 && data.getScoreTxt().trim().length() > 0) {
            topHolder.scoreText.setVisibility(View.VISIBLE);
            topHolder.scoreText.setText(data.getScoreTxt());
        }

        // 显示评分信息
        bindTopScores(topHolder, data.getScoreCount(), data.getScoreList(), data.getPostID(), true);

        // The authentication mark needs the authenticated flag and a state of 1 or 3; any other
        // state hides it.
        if (data.isAuthention() && (data.getState() == 1 || data.getState() == 3)) {
            topHolder.authSymbol.setVisibility(View.VISIBLE);
        } else {
            topHolder.authSymbol.setVisibility(View.GONE);
        }

        // With a post range set (both ends above 0) the split line under the opening post is
        // hidden. Otherwise it is shown.
        if (rangeStart > 0 && rangeEnd > 0) {
            topHolder.splitItem.setVisibility(View.GONE);
        } else {
            topHolder.splitItem.setVisibility(View.VISIBLE);
        }

    }

    private void bindRecommendView(RecommendViewHolder holder, TopicItem item, int position) {
        // The intervals and split line are reset on every bind, because a recycled row may have
        // carried them from a boundary item.
        holder.topInterval.setVisibility(View.GONE);
        holder.bottomInterval.setVisibility(View.GONE);
        holder.splitView.setVisibility(View.VISIBLE);

        if(rangeStart == item.getPostID()){
            //分界上面
            holder.topInterval.setVisibility(View.VISIBLE);

        }

        // A bottom interval is drawn after rangeEnd only when the row is not the last one. With 10
        // rows, position 9 never gets it even if its ID matches, and the split view stays visible
        // there.
        if(rangeEnd == item.getPostID() && position < getCount() -1 ){
            //分界下
            holder.bottomInterval.setVisibility(View.VISIBLE);
            holder.splitView.setVisibility(View.GONE);
        }

        // Since && binds tighter than ||, the picture layout is used when the images list is
        // non-empty with a non-null first entry, or the voice value is non-empty, or the rich
        // detail contains images. Otherwise the text-only layout is used.
        if (!StringUtils.isEmpty(item.getImages()) && item.getImages().get(0) != null || !StringUtils.isEmpty(item.getVoice()) || !StringUtils
                .isEmpty(RichTextUtils .parseImages(item.getDetail()))) {

            // 带图布局
            holder.picArea.setVisibility(View.VISIBLE);
            holder.textArea.setVisibility(View.GONE);
            // A voice value means video: the video tag is shown and the thumbnail comes from the
            // VideoInfo parsed from that string. If parsing returns null, no thumbnail is loaded.
            if (!StringUtils.isEmpty(item.getVoice())) {//如果是视频
                holder.videoTag.setVisibility(View.VISIBLE);
                holder.picCountText.setVisibility(View.GONE);
                VideoInfo info = VideoInfo.convertFromString(item.getVoice());
                if (info != null) {
                    MessageHelper.loadThumbnail(holder.picView, info.imgurl, 180, 180);
                }
            } else if (!StringUtils.isEmpty(item.getImages())) {//非视频
                holder.videoTag.setVisibility(View.GONE);
                holder.picCountText.setVisibility(View.GONE);
                MessageHelper.loadThumbnail(holder.picView, item.getImages().get(0), 180, 180);

                // A count badge appears only with two or more images. Three images give "3图", and
                // a GIF post shows "动图" whatever the count.
                int picNum = item.getImages().size();
                if (picNum > 1) {
                    holder.picCountText.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCountText.setText("动图");
                    } else {
                        holder.picCountText.setText(String.valueOf(picNum) + "图");
                    }
                }
            } else if (item.getRich() == 1) {
                holder.videoTag.setVisibility(View.GONE);
                holder.picCountText.setVisibility(View.GONE);
                ArrayList<ImageInfo> imgList = RichTextUtils.parseImages(item.getDetail());
                MessageHelper.loadThumbnail(holder.picView, imgList.get(0).url, 180, 180);
                int picNum = imgList.size();
                if (picNum > 1) {
                    holder.picCountText.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCountText.setText("动图");
                    } else {
                        holder.picCountText.setText(String.valueOf(picNum) + "图");
                    }
                }
            }

            holder.titleView.setText(TopicTextUtils.buildTitle(activity, item));
            holder.createTimeText.setText(TimeUtil.formatTime(item.getCreateTime()));

        } else {

            // 纯文字布局
            holder.picArea.setVisibility(View.GONE);
            holder.textArea.setVisibility(View.VISIBLE);
            holder.titleViewW.setText(TopicTextUtils.buildTitle(activity, item));

            holder.createTimeTextW.setText(TimeUtil.formatTime(item.getCreateTime()));
        }

        // A new listener per bind captures the current item, so a recycled row opens the post it
        // shows now.
        holder.recommendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag passed to openTopicDetail is true only for posts with a voice value.
                boolean isTopic = false;
                if (!StringUtils.isEmpty(item.getVoice())) {
                    isTopic = true;
                }

                MessageHelper.openTopicDetail(activity, item.getPostID(), isTopic);

                //上报点击事件
                if(!StringUtils.isEmpty(subareaName)){
                    EventTracker.getInstance().trackCmsEvent("cms_topic_recommend", subareaName, gameId);
                }
            }
        });
    }

    /**
     * Subarea name and game ID set by setSubareaInfo; they are used only as parameters of the
     * recommendation click event.
     */
    private String subareaName;

    private String gameId;

    private void bindAppInfo(final TopicViewHolder holder, final TopicItem item) {
        // The app logo uses a fixed 12px corner radius, unlike the dp-based radius used for
        // avatars.
        holder.appLogoView
                .setImageUriAndFormat(Uri.parse(ImageUrlUtils.toImageUrl(item.getAppLogo())), Config.NetFormat.FORMAT_160)
                .setRadius(12.0F)
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .loadImage();
        holder.appNameView.setText(item.getTitle());
        holder.appVersionView.setText("版本号：" + item.getAppVersion());
        holder.appSizeView.setText(item.getAppSize());
        holder.yunFileRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getAppUrl();
                if (StringUtils.isHttpUrl(item.getAppUrl()) && item.getAppUrl().toLowerCase().startsWith("www.")) {
                    url = "http://" + item.getAppUrl();
                }
                MessageHelper.openUrl(activity, url, null);
            }
        });
        // Stores the favour view so setFavorNum can update the count later. A count of 0 or less
        // hides it.
        favorNumView = holder.favorNumView;
        if (item.getPraise() > 0L) {
            holder.favorNumView.setVisibility(View.VISIBLE);
            holder.favorNumView.setNumberText(String.valueOf(item.getPraise()));
        } else {
            holder.favorNumView.setVisibility(View.GONE);
        }

        // A fresh ScreenshotAdapter is built on every bind, so its orientation always matches the
        // current post.
        ScreenshotAdapter screenshotAdapter = new ScreenshotAdapter(activity);
        screenshotAdapter.setPhotos(item.getScreenshots(), item.getAppOrientation());
        holder.screenshotList.setAdapter(screenshotAdapter);

        holder.appSystemView.setValueText(item.getAppSystem());
        holder.appLanguageView.setValueText(item.getAppLanguage());
        holder.appAuthorView.setValueText(item.getUserInfo().getNick());
        // The category shown is the name of the first tag whose ID equals the post's tag ID. With
        // no category, no tags or no match, the field is set to an empty string.
        if (item.getCategory() == null || StringUtils.isEmpty(item.getCategory().getTags())) {
            holder.appCateView.setValueText("");
        } else {
            String cate = "";
            for (TagInfo info : item.getCategory().getTags()) {
                if (info.getID() == item.getTagID()) {
                    cate = info.getName();
                    break;
                }
            }
            holder.appCateView.setValueText(cate);
        }

        holder.appIntroduceView.setText(item.getAppIntroduce());
    }

    /**
     * Only stores the range. It shows on screen at the next bind, so the caller has to refresh the
     * list after calling this.
     */
    public void setPostRange(long start, long end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * Does nothing until an app post has been bound. Otherwise it updates the stored view: a
     * positive count is shown, and 0 or less hides it.
     */
    public void setFavorNum(long favorNum) {
        if (favorNumView != null) {
            favorNumView.setNumberText(String.valueOf(favorNum));
            if (favorNum > 0) {
                favorNumView.setVisibility(View.VISIBLE);
            } else {
                favorNumView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both values are used only when a recommended row is clicked and the click is tracked.
     */
    public void setSubareaInfo(String subareaName, String gameId){
        this.subareaName = subareaName;
        this.gameId = gameId;
    }

    private void bindRichDetail(TopicViewHolder holder, String detail) {
        // Pairs from the previous content are dropped, but loadedGifPairs is kept until the end of
        // this method so load status can carry over to matching new views.
        gifPairs.clear();
        playingGifPairs.clear();
        loadingGifPairs.clear();

        // All child views are removed before rebuilding, so repeated binds do not pile up content.
        holder.richContent.removeAllViews();

        List<RichItem> richItems = RichTextUtils.parseRichItems(detail);
        holder.richContent.setImages(RichTextUtils.buildRichContent(richItems));
        // imageIndex counts static and GIF images alike, in document order, and each image is
        // added with the current value. For example, image, GIF, image get indexes 0, 1 and 2.
        int imageIndex = 0;
        for (int i = 0; i < richItems.size(); i++) {
            final RichItem item = richItems.get(i);
            // A rich item with non-empty text becomes a text view. Only items without text are
            // checked for an image, so an item with both is shown as text only.
            if (!StringUtils.isEmpty(item.getText())) {
                holder.richContent.addTextView(holder.richContent.getContainerChildCount(), item.getText());
            } else if (item.getImageInfo() != null) {
                // Images with no GIF URL are added as static images. Those with one get a cover,
                // play badge and tap-to-load view from bindRichImage.
                if (StringUtils.isEmpty(item.getImageInfo().gifUrl)) { //分为普通图片跟GIF图片
                    holder.richContent.addImage(holder.richContent.getContainerChildCount(), imageIndex++, RichTextUtils
                            .toPictureUnit(item.getImageInfo()));
                } else {
                    imageIndex = bindRichImage(holder, imageIndex, item);
                }
            }
        }
        // 只保留仍在当前内容中的已加载GIF
        List<Pair<View, PictureUnit>> uniePairs = new ArrayList<>();
        // New pairs are matched against old loaded pairs by url and gifUrl, because the views are
        // new objects. Matches are marked loaded, so playVisibleGifs reloads them from the cache
        // path without showing the badge again.
        for (Pair<View, PictureUnit> pair : gifPairs) {
            for (Pair<View, PictureUnit> pair1 : loadedGifPairs) {
                if (pair1.second.url.equals(pair.second.url)
                        && pair1.second.gifUrl.equals(pair.second.gifUrl)) {
                    uniePairs.add(pair);
                }
            }
        }
        // Old pairs whose views were just removed are dropped, leaving only pairs from the current
        // content.
        loadedGifPairs.clear();
        if (!StringUtils.isEmpty(uniePairs)) {
            loadedGifPairs.addAll(uniePairs);
        }

    }

    /**
     * Adds one GIF block at the end of the rich container and registers its pair in gifPairs. It
     * also wires the badge tap that loads or restarts the GIF, and returns the next free image
     * index.
     */
    private int bindRichImage(TopicViewHolder holder, int imageIndex, RichItem item) {
        final PictureUnit unit = RichTextUtils.toPictureUnit(item.getImageInfo());
        // imageIndex++ passes the current value and then increments the local copy, which is
        // returned: called with 2, the view gets index 2 and the method returns 3.
        final View gifView = holder.richContent.addGifImage(holder.richContent.getContainerChildCount(), imageIndex++, unit);
        final PipelineView pvCover = (PipelineView) gifView.findViewById(R.id.pv_gif_cover);
        final PipelineView pvGif = (PipelineView) gifView.findViewById(R.id.pv_gif);
        // The cover shows the still image from unit.url until a GIF has loaded, with no state
        // listener.
        pvCover.setImageUri(Uri.parse(ImageUrlUtils.toPipelineUrl(unit.url)), Config.defaultConfig(), null);
        final ImageView ivGif = (ImageView) gifView.findViewById(R.id.iv_gif);
        final TextView tvProgress = (TextView) gifView.findViewById(R.id.tv_progress);
        final Pair<View, PictureUnit> pair = new Pair<View, PictureUnit>(gifView, unit);
        gifPairs.add(pair);
        ivGif.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ivGif.setVisibility(View.GONE);
                // The tap path does not check Wi-Fi or loadingGifPairs. A tap always starts a
                // request when the GIF is not yet loaded.
                if (!loadedGifPairs.contains(pair)) {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(" 0 %");
                    pvGif.setImageUri(Uri.parse(ImageUrlUtils.toPipelineUrl(unit.gifUrl)), Config.defaultConfig(),
                            new PipelineView.ImageStateListener(){

                                @Override
                                public void onFinalImageSet(Drawable drawable) {
                                    tvProgress.setVisibility(View.GONE);
                                    // A tapped GIF is added to both loaded and playing, so the
                                    // next playVisibleGifs pass leaves it running while visible
                                    // and stops it once it is scrolled away.
                                    loadedGifPairs.add(pair);
                                    playingGifPairs.add(pair);
                                    pvGif.setVisibility(View.VISIBLE);

                                    // Unlike the automatic path, a tap starts playback without
                                    // checking visibility.
                                    pvGif.startAnimation();

                                    pvGif.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            pvCover.setVisibility(View.GONE);
                                        }
                                    }, 200);
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the badge comes back so the user can tap again.
                                    // The pair stays out of loadedGifPairs.
                                    tvProgress.setVisibility(View.GONE);
                                    ivGif.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onProgress(float progress) {
                                    int percent = (int) (progress * 100);
                                    tvProgress.setText(" " + percent + "%");
                                }
                            });
                } else {
                    // Loaded and still holding its drawable: playback restarts. A loaded pair
                    // whose view was rebuilt reloads instead.
                    if (pvGif.getVisibility() == View.VISIBLE) {
                        pvGif.startAnimation();
                    } else {
                        pvGif.setImageUri(Uri.parse(ImageUrlUtils.toPipelineUrl(unit.gifUrl)), Config.defaultConfig(),
                                new PipelineView.ImageStateListener(){

                                    @Override
                                    public void onFinalImageSet(Drawable drawable) {
                                        pvGif.setVisibility(View.VISIBLE);

                                        pvGif.startAnimation();

                                        pvGif.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                pvCover.setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void onFailure() {
                                    }

                                    @Override
                                    public void onProgress(float progress) {
                                    }
                                });
                    }
                }
            }
        });
        return imageIndex;
    }

    /**
     * Does nothing unless the GIF is animating. An automatic stop brings back the play badge so
     * the user can restart by tapping. onPause passes false, which leaves the badge hidden until
     * onResume restarts playback.
     */
    private void stopGif(View gifView, boolean byAutoStop) {
        final PipelineView pvGif = (PipelineView) gifView.findViewById(R.id.pv_gif);
        if (pvGif.isAnimating()) {
            pvGif.stopAnimation();
            if (byAutoStop) {
                final View ivGif = gifView.findViewById(R.id.iv_gif);
                ivGif.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindRecommendUsers(final TopicViewHolder topHolder) {
        // The remind users come from the PageList rather than the topic. An empty or null list
        // hides the whole row.
        List<UserBaseInfo> userList = pageList.getRemindUsers();
        if (StringUtils.isEmpty(userList)) {
            topHolder.userListLayout.setVisibility(View.GONE);
        } else {
            topHolder.userListLayout.setVisibility(View.VISIBLE);
            topHolder.userListText.setUserNicks(userList);
        }
    }

    private void bindSpreadToggle(final TextView content_short, final TextView content_long,
            final TextView more_tv, final long seq) {

        // 按楼层保存评论展开和收起的状态
        boolean btnVal = false;// true----展开 false-----收起
        // On the first bind of a floor its state is stored as collapsed. Later binds of that
        // floor, after recycling, read the stored value.
        if (spreadStates.containsKey(seq)) {
            btnVal = spreadStates.get(seq);
        } else {
            spreadStates.put(seq, btnVal);
        }

        // 评论展开和折叠操作
        TextPaint paint = content_long.getPaint();
        // The whole text is measured as a single line, in pixels, with the long view's paint.
        int len = (int) paint.measureText(content_long.getText().toString());

        // 判断原来的字数大于多少的时候需要展开
        int screenWidth = DisplayUtil.getScreenWidth(activity);

        // The usable line width is the screen width minus 60dp. At 1080px and density 3 that is
        // 1080 - 180 = 900px per line.
        int txtWidth = screenWidth - DisplayUtil.dipToPx(activity, 60);

        // Text up to six line widths long, 5400px in that example, shows in full with no toggle. A
        // 6000px comment gets the short view with the expand toggle.
        if (len <= txtWidth * 6) {
            content_short.setVisibility(View.GONE);
            more_tv.setVisibility(View.GONE);
            content_long.setVisibility(View.VISIBLE);
        } else {
            // A final copy is needed to seed the listener's own flag. Each tap flips that flag and
            // writes it back to spreadStates, so the state survives recycling.
            final boolean btnVal_ = btnVal;
            more_tv.setOnClickListener(new OnClickListener() {
                private boolean isSpread = btnVal_;

                @Override
                public void onClick(View arg0) {
                    isSpread = !isSpread;
                    spreadStates.put(seq, isSpread);
                    if (isSpread) {
                        content_short.setVisibility(View.GONE);
                        content_long.setVisibility(View.VISIBLE);
                        more_tv.setText(R.string.content_shrinkup);
                    } else {
                        content_short.setVisibility(View.VISIBLE);
                        content_long.setVisibility(View.GONE);
                        more_tv.setText(R.string.content_spread);
                    }
                }
            });
            more_tv.setVisibility(View.VISIBLE);
            // The initial visibility and label follow the stored state, so a floor the user
            // expanded stays expanded after it scrolls back into view.
            if (btnVal) {
                content_short.setVisibility(View.GONE);
                content_long.setVisibility(View.VISIBLE);
                more_tv.setText(R.string.content_shrinkup);
            } else {
                content_short.setVisibility(View.VISIBLE);
                content_long.setVisibility(View.GONE);
                more_tv.setText(R.string.content_spread);
            }
        }
    }

    private void bindPhotos(PhotoWall photoWall, List<String> images, boolean isTop) {
        // The wall is set read-only and tagged with the topic-detail page name on every bind,
        // whether or not there are images.
        photoWall.setReadOnly(true);
        photoWall.setTongjiPage("topic_detail");

        if (!StringUtils.isEmpty(images)) {
            // Old photos are cleared and the columns set before any unit is added, so a recycled
            // wall starts empty and sized for the new count.
            photoWall.clearPhotos();
            photoWall.setVisibility(View.VISIBLE);

            setPhotoWallColumns(photoWall, images.size(), isTop); // 这个是自适应的逻辑，单多图列数

            for (String url : images) {
                PhotoWall.Unit unit = new PhotoWall.Unit();
                unit.setUrl(url);
                photoWall.replaceLastPhoto(unit);
            }
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the wall from its image count. The opening post uses (screen width - 16dp) / 3 per
     * cell and comments use screen width / 4. Fewer than 4 images get one column each, exactly 4
     * get a 2x2 grid, and more get 3 columns. At 1080px and density 3 the opening post's cell is
     * 344px, so 2 images give 688px and 5 give 1032px. A comment's cell is 270px, so 4 images give
     * 540px.
     */
    private void setPhotoWallColumns(PhotoWall photoWall, int size, boolean isTop) {
        int nitemW;
        if (isTop) {
            nitemW = (DisplayUtil.getScreenWidth(photoWall.getContext()) - DisplayUtil.dipToPx(activity, 16)) / 3;
        } else {
            nitemW = DisplayUtil.getScreenWidth(photoWall.getContext()) / 4;
        }

        if (size < 4) {
            // The layout params are changed in place without requestLayout; the new width applies
            // once the wall is laid out again.
            photoWall.getLayoutParams().width = nitemW * size;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(size);
        } else if (size == 4) {
            photoWall.getLayoutParams().width = nitemW * 2;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(2);
        } else {
            photoWall.getLayoutParams().width = nitemW * 3;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(3);
        }
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public Object getItem(int position) {
        return pageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so the list cannot tell rows apart by ID.
        return 0;
    }

    public PageList getPageList() {
        return pageList;
    }

    /**
     * Replaces the data source without notifying the list, so the caller has to call
     * notifyDataSetChanged afterwards.
     */
    public void setPageList(PageList pageList) {
        this.pageList = pageList;
    }

    public TopicCategory getTopicCategory() {
        return topicCategory;
    }

    public void setTopicCategory(TopicCategory topicCategory) {
        this.topicCategory = topicCategory;
    }

    /**
     * Forgets all expand states, so every long comment starts collapsed at its next bind.
     */
    public void clearSpreadStates() {
        spreadStates.clear();
    }

    /**
     * Opens the profile of the given user ID and records an avatar-click event. One instance is
     * created per bind for the row's author.
     */
    private class AvatarClickListener implements OnClickListener {

        Context mContext;
        long userId;
        UserBaseInfo userInfo;

        AvatarClickListener(Context context, long userId, UserBaseInfo userInfo) {
            mContext = context;
            this.userId = userId;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View v) {
            MessageHelper.openUserProfile(mContext, userId);
            EventTracker.getInstance().trackClick("click_topic_detail_user_avatar");
        }
    }

    /**
     * Holds the views of one comment row, looked up once at inflation and stored in the row's tag.
     * The six medal views and the five score rows, avatars and counts match the fixed limits of
     * bindMedals and bindOtherScores.
     */
    private static class OtherViewHolder {

        private LinearLayout topicOtherLayout;
        private PaintView avatarView;
        private View headerLayout;
        private TextView floorText;
        private TextView publishTimeText;
        private TextView hostTagText;
        private EmojiTextView nickView;
        private TextView ageText;
        private TextView honorText;
        private View medalLayout;
        private View moderatorFlag;
        private ImageView roleIcon;

        private TextView contentShortView;
        private TextView contentLongView;
        private TextView moreText;
        private EmojiTextView retContentView;
        private TextView delContentText;
        private PhotoWall photoWall;
        private TextView scoreText;// 评分内容
        private LinearLayout scoreLayout;
        private ImageView moreScoreIcon;
        private PaintView totalScoreIcon;
        private TextView totalScoreText;

        private PaintView medalView0;
        private PaintView medalView1;
        private PaintView medalView2;
        private PaintView medalView3;
        private PaintView medalView4;
        private PaintView medalView5;

        private View scoreUserRow1;
        private View scoreUserRow2;
        private View scoreUserRow3;
        private View scoreUserRow4;
        private View scoreUserRow5;

        private PaintView scoreUserAvatar1;
        private PaintView scoreUserAvatar2;
        private PaintView scoreUserAvatar3;
        private PaintView scoreUserAvatar4;
        private PaintView scoreUserAvatar5;

        private TextView scoreCountText1;
        private TextView scoreCountText2;
        private TextView scoreCountText3;
        private TextView scoreCountText4;
        private TextView scoreCountText5;

        public OtherViewHolder(View convertView) {
            topicOtherLayout = (LinearLayout) convertView.findViewById(R.id.topic_other);
            avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            headerLayout = convertView.findViewById(R.id.layout_header);
            floorText = (TextView) convertView.findViewById(R.id.floor);
            publishTimeText = (TextView) convertView.findViewById(R.id.publish_time);
            hostTagText = (TextView) convertView.findViewById(R.id.tv_host);
            nickView = (EmojiTextView) convertView.findViewById(R.id.nick);
            ageText = (TextView) convertView.findViewById(R.id.user_age);
            honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            medalLayout = convertView.findViewById(R.id.ly_medal);
            moderatorFlag = convertView.findViewById(R.id.moderator_flag);
            roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
            contentShortView = (TextView) convertView.findViewById(R.id.content_short);
            contentLongView = (TextView) convertView.findViewById(R.id.content_long);
            moreText = (TextView) convertView.findViewById(R.id.more);

            retContentView = (EmojiTextView) convertView.findViewById(R.id.retcontent);
            delContentText = (TextView) convertView.findViewById(R.id.delcontent);
            photoWall = (PhotoWall) convertView.findViewById(R.id.photoWall);
            scoreText = (TextView) convertView.findViewById(R.id.tv_score);// 评分内容
            scoreLayout = (LinearLayout) convertView.findViewById(R.id.ly_score);
            moreScoreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            totalScoreIcon = (PaintView) convertView.findViewById(R.id.iv_total);
            totalScoreText = (TextView) convertView.findViewById(R.id.tv_total);

            medalView0 = (PaintView) convertView.findViewById(R.id.iv_medal0);
            medalView1 = (PaintView) convertView.findViewById(R.id.iv_medal1);
            medalView2 = (PaintView) convertView.findViewById(R.id.iv_medal2);
            medalView3 = (PaintView) convertView.findViewById(R.id.iv_medal3);
            medalView4 = (PaintView) convertView.findViewById(R.id.iv_medal4);
            medalView5 = (PaintView) convertView.findViewById(R.id.iv_medal5);

            scoreUserRow1 = convertView.findViewById(R.id.rly_user1);
            scoreUserRow2 = convertView.findViewById(R.id.rly_user2);
            scoreUserRow3 = convertView.findViewById(R.id.rly_user3);
            scoreUserRow4 = convertView.findViewById(R.id.rly_user4);
            scoreUserRow5 = convertView.findViewById(R.id.rly_user5);

            scoreUserAvatar1 = (PaintView) convertView.findViewById(R.id.iv_userl);
            scoreUserAvatar2 = (PaintView) convertView.findViewById(R.id.iv_user2);
            scoreUserAvatar3 = (PaintView) convertView.findViewById(R.id.iv_user3);
            scoreUserAvatar4 = (PaintView) convertView.findViewById(R.id.iv_user4);
            scoreUserAvatar5 = (PaintView) convertView.findViewById(R.id.iv_user5);

            scoreCountText1 = (TextView) convertView.findViewById(R.id.tv_countl);
            scoreCountText2 = (TextView) convertView.findViewById(R.id.tv_count2);
            scoreCountText3 = (TextView) convertView.findViewById(R.id.tv_count3);
            scoreCountText4 = (TextView) convertView.findViewById(R.id.tv_count4);
            scoreCountText5 = (TextView) convertView.findViewById(R.id.tv_count5);
        }
    }

    /**
     * Holds the views of the opening-post row. It covers both the normal and rich body used by
     * custom posts and the app-download block used by app posts, since one layout carries both and
     * bindTopView toggles them.
     */
    private static class TopicViewHolder {

        private View topicOneLayout;
        private PaintView avatarView;
        private View headerLayout;
        private TextView publishTimeText;
        private EmojiTextView nickView;
        private TextView ageText;
        private TextView honorText;
        private View medalLayout;
        private ImageView roleIcon;
        private View moderatorFlag;

        private RichTextView richContent;// 富文本
        private LinearLayout normalContent;// 普通文本
        private HyperlinkTextView contentText;
        private PhotoWall photoWall;
        private LinearLayout userListLayout;
        private HyperlinkEmojiTextView userListText;
        private TextView scoreText;// 评分内容
        private LinearLayout scoreLayout;
        private ImageView moreScoreIcon;
        private PaintView totalScoreIcon;
        private TextView totalScoreText;
        private View authSymbol;

        private View scoreUserRow1;
        private View scoreUserRow2;
        private View scoreUserRow3;
        private View scoreUserRow4;
        private View scoreUserRow5;

        private PaintView medalView0;
        private PaintView medalView1;
        private PaintView medalView2;
        private PaintView medalView3;
        private PaintView medalView4;
        private PaintView medalView5;

        private PaintView scoreUserAvatar1;
        private PaintView scoreUserAvatar2;
        private PaintView scoreUserAvatar3;
        private PaintView scoreUserAvatar4;
        private PaintView scoreUserAvatar5;

        private TextView scoreCountText1;
        private TextView scoreCountText2;
        private TextView scoreCountText3;
        private TextView scoreCountText4;
        private TextView scoreCountText5;

        private View customTopicView;
        private View appTopicView;
        private View appTopicClickView;
        private View split3;
        private View splitItem;
        private View yunFileRow;
        private HListView screenshotList;
        private PaintView appLogoView;
        private TextView appNameView;
        private TextView appVersionView;
        private TextView appSizeView;
        private PreOrPostfixTextView favorNumView;
        private PreOrPostfixTextView appSystemView;
        private PreOrPostfixTextView appLanguageView;
        private PreOrPostfixTextView appAuthorView;
        private PreOrPostfixTextView appCateView;
        private TextView appIntroduceView;

        public TopicViewHolder(View convertView) {
            topicOneLayout = convertView.findViewById(R.id.topic_one);
            avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            headerLayout = convertView.findViewById(R.id.layout_header);
            publishTimeText = (TextView) convertView.findViewById(R.id.publish_time);
            nickView = (EmojiTextView) convertView.findViewById(R.id.nick);
            ageText = (TextView) convertView.findViewById(R.id.user_age);
            honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            medalLayout = convertView.findViewById(R.id.ly_medal);
            roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
            moderatorFlag = convertView.findViewById(R.id.moderator_flag);
            richContent = (RichTextView) convertView.findViewById(R.id.rich_content);
            normalContent = (LinearLayout) convertView.findViewById(R.id.normal_content);
            contentText = (HyperlinkTextView) convertView.findViewById(R.id.content);
            photoWall = (PhotoWall) convertView.findViewById(R.id.photoWall);
            userListLayout = (LinearLayout) convertView.findViewById(R.id.ll_alt);
            userListText = (HyperlinkEmojiTextView) convertView.findViewById(R.id.tv_userlist);
            scoreText = (TextView) convertView.findViewById(R.id.tv_score);// 评分内容
            scoreLayout = (LinearLayout) convertView.findViewById(R.id.ly_score);
            moreScoreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            totalScoreIcon = (PaintView) convertView.findViewById(R.id.iv_total);
            totalScoreText = (TextView) convertView.findViewById(R.id.tv_total);
            authSymbol = convertView.findViewById(R.id.iv_moderator_symbol);

            scoreUserRow1 = convertView.findViewById(R.id.rly_user1);
            scoreUserRow2 = convertView.findViewById(R.id.rly_user2);
            scoreUserRow3 = convertView.findViewById(R.id.rly_user3);
            scoreUserRow4 = convertView.findViewById(R.id.rly_user4);
            scoreUserRow5 = convertView.findViewById(R.id.rly_user5);

            medalView0 = (PaintView) convertView.findViewById(R.id.iv_medal0);
            medalView1 = (PaintView) convertView.findViewById(R.id.iv_medal1);
            medalView2 = (PaintView) convertView.findViewById(R.id.iv_medal2);
            medalView3 = (PaintView) convertView.findViewById(R.id.iv_medal3);
            medalView4 = (PaintView) convertView.findViewById(R.id.iv_medal4);
            medalView5 = (PaintView) convertView.findViewById(R.id.iv_medal5);

            scoreUserAvatar1 = (PaintView) convertView.findViewById(R.id.iv_userl);
            scoreUserAvatar2 = (PaintView) convertView.findViewById(R.id.iv_user2);
            scoreUserAvatar3 = (PaintView) convertView.findViewById(R.id.iv_user3);
            scoreUserAvatar4 = (PaintView) convertView.findViewById(R.id.iv_user4);
            scoreUserAvatar5 = (PaintView) convertView.findViewById(R.id.iv_user5);

            scoreCountText1 = (TextView) convertView.findViewById(R.id.tv_countl);
            scoreCountText2 = (TextView) convertView.findViewById(R.id.tv_count2);
            scoreCountText3 = (TextView) convertView.findViewById(R.id.tv_count3);
            scoreCountText4 = (TextView) convertView.findViewById(R.id.tv_count4);
            scoreCountText5 = (TextView) convertView.findViewById(R.id.tv_count5);

            customTopicView = convertView.findViewById(R.id.ll_custom_topic_view);
            appTopicView = convertView.findViewById(R.id.ll_app_topic_view);
            appTopicClickView = convertView.findViewById(R.id.ll_app_topic_onclick_view);
            split3 = convertView.findViewById(R.id.app_split3);
            splitItem = convertView.findViewById(R.id.split_item);
            yunFileRow = convertView.findViewById(R.id.rly_yun_file);
            screenshotList = (HListView) convertView.findViewById(R.id.hlv_app_screenshot);
            appLogoView = (PaintView) convertView.findViewById(R.id.pv_app_logo);
            appNameView = (TextView) convertView.findViewById(R.id.tv_app_name);
            appVersionView = (TextView) convertView.findViewById(R.id.tv_app_version);
            appSizeView = (TextView) convertView.findViewById(R.id.tv_app_size);
            favorNumView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_favor_num);
            appSystemView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_system);
            appLanguageView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_language);
            appAuthorView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_author);
            appCateView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_cate);
            appIntroduceView = (TextView) convertView.findViewById(R.id.tv_app_introduce);
        }
    }

    /**
     * Holds the views of a recommended-post row. It has two alternative areas, one with a picture
     * and one text-only, each with its own title and time view, which bindRecommendView shows one
     * at a time.
     */
    private static class RecommendViewHolder{
        View recommendLayout;
        private View picArea;
        private View textArea;
        private PaintView picView;
        private TextView picCountText;
        private ImageView videoTag;
        private TextView createTimeText;
        private TextView createTimeTextW;
        private EmojiTextView titleView;
        private EmojiTextView titleViewW;
        View topInterval, bottomInterval, splitView;

        public RecommendViewHolder(View convertView) {
            //点击区域
            recommendLayout = convertView.findViewById(R.id.ll_topic_recommend);

            //图片
            picArea = convertView.findViewById(R.id.topic_pic);
            textArea = convertView.findViewById(R.id.topic_w);

            //封面图
            picView = (PaintView) convertView.findViewById(R.id.iv_pic);
            picCountText = (TextView) convertView.findViewById(R.id.tv_pic);
            videoTag = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            //发布时间
            createTimeText = (TextView) convertView.findViewById(R.id.tv_create_time_pic);
            createTimeTextW = (TextView) convertView.findViewById(R.id.tv_create_time_w);

            //标题
            titleView = (EmojiTextView) convertView.findViewById(R.id.title);
            titleViewW = (EmojiTextView) convertView.findViewById(R.id.title_w);

            topInterval = convertView.findViewById(R.id.item_top_interval);
            bottomInterval = convertView.findViewById(R.id.item_bottom_interval);
            splitView = convertView.findViewById(R.id.item_split_recommend);
        }
    }

    /**
     * Feeds the horizontal screenshot strip of an app post. Its tiles are sized by the app's
     * orientation, and tapping one opens the photo viewer at that screenshot.
     */
    private static class ScreenshotAdapter extends BaseAdapter {

        private ArrayList<String> photoUrls = new ArrayList<>();
        private Context mContext;
        private int mOrientation;

        public ScreenshotAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Copies the given URLs into its own list, so later changes to the caller's list are not
         * seen. A null or empty list leaves the strip empty.
         */
        public void setPhotos(List<String> photoUrls, int orientation) {
            this.photoUrls.clear();
            this.mOrientation = orientation;
            if (!StringUtils.isEmpty(photoUrls)) {
                this.photoUrls.addAll(photoUrls);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photoUrls.size();
        }

        public String getPhotoUrl(int position) {
            return photoUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return getPhotoUrl(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ScreenshotHolder holder;
            if (convertView == null) {
                // Inflated with no parent, so the list's layout params are not applied here. The
                // photo's own LinearLayout params are cast and resized instead.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_topic_screenshot, null);
                holder = new ScreenshotHolder();
                holder.photoView = (PaintView) convertView.findViewById(R.id.photo);
                LinearLayout.LayoutParams llp =
                        (LinearLayout.LayoutParams) holder.photoView.getLayoutParams();
                // Tile sizes come from the display width. Orientation 1 gives a quarter width at
                // 1.7775 times that height, and any other value a half width at 0.5625 times that
                // height. At 1080px that is 270 x 479 or 540 x 303. The sizes are set only when a
                // view is inflated, which matches because a new adapter is made for every post.
                if (mOrientation == 1) {
                    llp.width = (int) (DisplayUtil.getDisplayWidth(mContext) * 0.25);
                    llp.height = (int) (llp.width * 1.7775);
                } else {
                    llp.width = (int) (DisplayUtil.getDisplayWidth(mContext) * 0.5);
                    llp.height = (int) (llp.width * 0.5625);
                }
                holder.photoView.setLayoutParams(llp);
                convertView.setTag(holder);
            } else {
                holder = (ScreenshotHolder) convertView.getTag();
            }

            final String imageUrl = getPhotoUrl(position);
            holder.photoView.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(imageUrl))).setPlaceholderResId(
                    com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
            // The position is stored on the photo view so the touch listener knows which
            // screenshot opens in the viewer.
            holder.photoView.setTag(position);
            holder.photoView.setOnTouchListener(touchListener);

            return convertView;
        }

        private class ScreenshotHolder {

            PaintView photoView;
        }

        /**
         * 触摸事件转变图片滤镜
         */
        private OnTouchListener touchListener = new OnTouchListener() {
            // Handles touches itself and returns true for every event, so no click listener is
            // needed on the tiles.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                // Unboxes the Integer that getView stored as the view's tag.
                int pos = (int) v.getTag();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (view.getDrawable() != null) {
                            // 按下
                            view.getDrawable().setColorFilter(0x77000000, Mode.SRC_ATOP);
                            view.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Builds a thumbnail list parallel to photoUrls. An http URL gets
                        // "_160x160.jpeg" appended and any other entry gets an empty string, so
                        // the two lists keep the same indexes.
                        ArrayList<String> thumbnailUrls = new ArrayList<>();
                        if (StringUtils.isNotEmpty(photoUrls)) {
                            for (String photoUrl : photoUrls) {
                                if (StringUtils.isHttpUrl(photoUrl)) {
                                    thumbnailUrls.add(String.format("%s_160x160.jpeg", photoUrl));
                                } else {
                                    thumbnailUrls.add("");
                                }
                            }
                        }
                        MessageHelper.openPhotoViewer(mContext, photoUrls, thumbnailUrls, "topic_detail", pos,
                                mOrientation, true);
                    // The up case has no break and falls through here, so the press filter is also
                    // cleared after the viewer is opened.
                    case MotionEvent.ACTION_CANCEL:
                        if (view.getDrawable() != null) {
                            // 松开
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        };
    }

    /**
     * 浏览评分用户列表
     */
    private void bindTopScores(TopicViewHolder topHolder, long scoreCount, List<ScoreItem> scoreList, long post_id,
            boolean isTopic) {
        // A null or empty list hides the whole score area. Otherwise the ClickInfo built here goes
        // on the more icon, the total icon and each bound row, so each of them opens the same
        // score list.
        if (scoreList == null || scoreList.isEmpty()) {
            topHolder.scoreLayout.setVisibility(View.GONE);
        } else {
            final ClickInfo clickInfo = new ClickInfo(post_id, isTopic);
            topHolder.scoreLayout.setVisibility(View.VISIBLE);
            topHolder.moreScoreIcon.setVisibility(View.VISIBLE);
            topHolder.moreScoreIcon.setTag(clickInfo);
            topHolder.moreScoreIcon.setOnClickListener(scoreClickListener);
            topHolder.totalScoreIcon.setTag(clickInfo);
            topHolder.totalScoreIcon.setOnClickListener(scoreClickListener);

            // Positive totals get an explicit plus sign and others are shown as they are: 12
            // becomes "+12", -3 stays "-3" and 0 is "0".
            if (scoreCount > 0) {
                topHolder.totalScoreText.setText(String.format("+%d", scoreCount));
            } else {
                topHolder.totalScoreText.setText(String.valueOf(scoreCount));
            }

            // Rows 2 to 5 are hidden before the loop. Row 1 is not, because a non-empty list
            // always binds index 0, which makes it visible.
            topHolder.scoreUserRow2.setVisibility(View.GONE);
            topHolder.scoreUserRow3.setVisibility(View.GONE);
            topHolder.scoreUserRow4.setVisibility(View.GONE);
            topHolder.scoreUserRow5.setVisibility(View.GONE);
            // The switch covers indexes 0 to 4 only, so score entries past the fifth are not
            // shown.
            for (int i = 0; i < scoreList.size(); i++) {
                switch (i) {
                    case 0:
                        bindScoreUser(topHolder.scoreUserRow1, clickInfo);
                        bindScoreAvatar(scoreList.get(0), topHolder.scoreUserAvatar1);
                        bindScoreText(scoreList.get(0), topHolder.scoreCountText1);
                        break;
                    case 1:
                        bindScoreUser(topHolder.scoreUserRow2, clickInfo);
                        bindScoreAvatar(scoreList.get(1), topHolder.scoreUserAvatar2);
                        bindScoreText(scoreList.get(1), topHolder.scoreCountText2);
                        break;
                    case 2:
                        bindScoreUser(topHolder.scoreUserRow3, clickInfo);
                        bindScoreAvatar(scoreList.get(2), topHolder.scoreUserAvatar3);
                        bindScoreText(scoreList.get(2), topHolder.scoreCountText3);
                        break;
                    case 3:
                        bindScoreUser(topHolder.scoreUserRow4, clickInfo);
                        bindScoreAvatar(scoreList.get(3), topHolder.scoreUserAvatar4);
                        bindScoreText(scoreList.get(3), topHolder.scoreCountText4);
                        break;
                    case 4:
                        bindScoreUser(topHolder.scoreUserRow5, clickInfo);
                        bindScoreAvatar(scoreList.get(4), topHolder.scoreUserAvatar5);
                        bindScoreText(scoreList.get(4), topHolder.scoreCountText5);
                        break;
                }
            }
        }
    }

    /**
     * 浏览评分用户列表
     */
    private void bindOtherScores(OtherViewHolder otherHolder, long scoreCount, List<ScoreItem> scoreList, long post_id,
            boolean isTopic) {
        // Same steps as bindTopScores, applied to a comment holder. It is called with the comment
        // ID and isTopic false, so its clicks open the comment's score list.
        if (scoreList == null || scoreList.isEmpty()) {
            otherHolder.scoreLayout.setVisibility(View.GONE);
        } else {
            final ClickInfo clickInfo = new ClickInfo(post_id, isTopic);
            otherHolder.scoreLayout.setVisibility(View.VISIBLE);
            otherHolder.moreScoreIcon.setVisibility(View.VISIBLE);
            otherHolder.moreScoreIcon.setTag(clickInfo);
            otherHolder.moreScoreIcon.setOnClickListener(scoreClickListener);
            otherHolder.totalScoreIcon.setTag(clickInfo);
            otherHolder.totalScoreIcon.setOnClickListener(scoreClickListener);

            // Same sign rule as for the opening post: a positive total is prefixed with "+".
            if (scoreCount > 0) {
                otherHolder.totalScoreText.setText(String.format("+%d", scoreCount));
            } else {
                otherHolder.totalScoreText.setText(String.valueOf(scoreCount));
            }

            otherHolder.scoreUserRow2.setVisibility(View.GONE);
            otherHolder.scoreUserRow3.setVisibility(View.GONE);
            otherHolder.scoreUserRow4.setVisibility(View.GONE);
            otherHolder.scoreUserRow5.setVisibility(View.GONE);
            for (int i = 0; i < scoreList.size(); i++) {
                switch (i) {
                    case 0:
                        bindScoreUser(otherHolder.scoreUserRow1, clickInfo);
                        bindScoreAvatar(scoreList.get(0), otherHolder.scoreUserAvatar1);
                        bindScoreText(scoreList.get(0), otherHolder.scoreCountText1);
                        break;
                    case 1:
                        bindScoreUser(otherHolder.scoreUserRow2, clickInfo);
                        bindScoreAvatar(scoreList.get(1), otherHolder.scoreUserAvatar2);
                        bindScoreText(scoreList.get(1), otherHolder.scoreCountText2);
                        break;
                    case 2:
                        bindScoreUser(otherHolder.scoreUserRow3, clickInfo);
                        bindScoreAvatar(scoreList.get(2), otherHolder.scoreUserAvatar3);
                        bindScoreText(scoreList.get(2), otherHolder.scoreCountText3);
                        break;
                    case 3:
                        bindScoreUser(otherHolder.scoreUserRow4, clickInfo);
                        bindScoreAvatar(scoreList.get(3), otherHolder.scoreUserAvatar4);
                        bindScoreText(scoreList.get(3), otherHolder.scoreCountText4);
                        break;
                    case 4:
                        bindScoreUser(otherHolder.scoreUserRow5, clickInfo);
                        bindScoreAvatar(scoreList.get(4), otherHolder.scoreUserAvatar5);
                        bindScoreText(scoreList.get(4), otherHolder.scoreCountText5);
                        break;
                }
            }
        }
    }

    /**
     * Makes the row visible and gives it the shared listener together with the ClickInfo that
     * listener reads back from the tag.
     */
    private void bindScoreUser(View itemView, ClickInfo clickInfo) {
        itemView.setVisibility(View.VISIBLE);
        itemView.setTag(clickInfo);
        itemView.setOnClickListener(scoreClickListener);
    }

    private void bindScoreText(ScoreItem score, TextView scoreCountText) {
        // Scores given by admins use the theme's red text attribute and all others the green one.
        // The colour is set on every bind, so recycled rows do not keep the previous colour.
        scoreCountText.setText(String.valueOf(score.getScore()));
        if (score.isIsadmin()){
            scoreCountText.setTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorTopicHuluRed));
        }else {
            scoreCountText.setTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorGreenTopic));
        }
    }

    private void bindScoreAvatar(ScoreItem score, PaintView scoreAvatar) {
        // Score avatars use a 3dp radius computed on each bind, the same value as the precomputed
        // avatarCornerPx.
        scoreAvatar.setImageUriAndFormat(Uri.parse(ImageUrlUtils.toImageUrl(score.getAvatar())), Config.NetFormat.FORMAT_160)
                .setRadius(MessageHelper.dipToPx(activity, 3))
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    /**
     * Carries the target ID and whether it is the topic, so one shared listener can serve every
     * score view. For the opening post it holds the post ID with true, and for a comment the
     * comment ID with false.
     */
    static class ClickInfo {

        long id;
        boolean isTopic;

        ClickInfo(long id, boolean isTopic) {
            this.id = id;
            this.isTopic = isTopic;
        }
    }

    /**
     * One instance serves all score views. Every view it is attached to gets a ClickInfo tag
     * first, and the listener casts that tag back.
     */
    private OnClickListener scoreClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ClickInfo clickInfo = (ClickInfo) v.getTag();
            MessageHelper.openScoreList(activity, clickInfo.id, clickInfo.isTopic);

        }
    };

    /**
     * The last opening post bound by bindTopView. bindOtherView uses it to decide host tags, and
     * it stays null until position 0 has been bound once.
     */
    private TopicItem topicItem;

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // Registers, for child view ids of all three row layouts, the theme attribute for each
        // background, text colour, image, brightness or compound drawable. Views added later need
        // an entry here to follow theme changes.
        setter.childBackgroundDrawable(R.id.topic_other, R.attr.listSelector)
                .childBackgroundDrawable(R.id.topic_one, R.attr.listSelector)

                .childTextColor(R.id.content, android.R.attr.textColorSecondary)
                .childTextColor(R.id.floor, android.R.attr.textColorSecondary)
                .childTextColor(R.id.publish_time, android.R.attr.textColorSecondary)
                .childTextColor(R.id.content_short, android.R.attr.textColorSecondary)
                .childTextColor(R.id.content_long, android.R.attr.textColorSecondary)
                .childBackgroundDrawable(R.id.delcontent, R.attr.backgroundTopicReply)
                .childBackgroundDrawable(R.id.retcontent, R.attr.backgroundTopicReply)
                .childTextColor(R.id.delcontent, android.R.attr.textColorTertiary)
                .childTextColor(R.id.retcontent, android.R.attr.textColorTertiary)
                .childTextColor(R.id.more, R.attr.textColorGreen)
                .childBackgroundColor(R.id.split_item_alt, R.attr.splitColor)
                .childBackgroundColor(R.id.split_item, R.attr.splitColor)

                .childImageBrightness(R.id.avatar, R.attr.valBrightness)
                .childImageDrawable(R.id.iv_moderator_symbol, R.attr.drawableModeratorAuth)
                
                .childTextColor(R.id.tv_app_name, R.attr.normalTextColorSecondary)
                .childTextColor(R.id.tv_app_version, R.attr.topic_app_version_color)
                .childTextColor(R.id.tv_app_size, R.attr.topic_app_version_color)
                .childTextColor(R.id.tv_favor_num, R.attr.textColorTopicAltUser)
                .childCompoundDrawable(R.id.tv_favor_num, R.attr.drawableTopicFavor, 1)
                
                .childTextColor(R.id.tv_app_system, R.attr.normalTextColorTertiary)
                .childTextColor(R.id.tv_app_language, R.attr.normalTextColorTertiary)
                .childTextColor(R.id.tv_app_author, R.attr.normalTextColorTertiary)
                .childTextColor(R.id.tv_app_cate, R.attr.normalTextColorTertiary)
                .childBackgroundColor(R.id.app_split1, R.attr.splitColor)
                
                .childTextColor(R.id.tv_app_introduce_name, R.attr.topic_app_introduce_name_color)
                .childTextColor(R.id.tv_app_introduce, R.attr.topic_app_introduce_color)
                .childBackgroundColor(R.id.app_split2, R.attr.splitColorDim)
                
                .childBackgroundColor(R.id.app_split3, R.attr.splitColorDim)
                .childImageDrawable(R.id.iv_topic_app_yun_file, R.attr.topic_yun_file_icon)
                .childImageDrawable(R.id.iv_topic_app_right_arrow, R.attr.topic_yun_file_right_arrow)
                .childTextColor(R.id.tv_topic_app_download_url, R.attr.topic_yun_file_text_color)

                .childBackgroundDrawable(R.id.ll_topic_recommend, R.attr.listSelector)
                .childTextColor(R.id.title_w, android.R.attr.textColorSecondary)
                .childTextColor(R.id.title, android.R.attr.textColorSecondary)
                .childTextColor(R.id.tv_content_w, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_content, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_content2, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_create_time_pic, android.R.attr.textColorTertiary)
                .childTextColor(R.id.tv_create_time_w, android.R.attr.textColorTertiary)
                .childImageBrightness(R.id.iv_pic, R.attr.valBrightness)
                .childBackgroundColor(R.id.item_split_recommend, R.attr.splitColor)
                .childBackgroundColor(R.id.item_top_interval, R.attr.splitColorDim)
                .childBackgroundColor(R.id.item_bottom_interval, R.attr.splitColorDim)
        ;
    }

    private void bindLinkHandler(HyperlinkTextView contentText) {
        // The listener only records a download event for links that are non-empty and contain both
        // the checked domain string and ".apk". It does nothing else with the link.
        contentText.setOnLinkClickListener(new HyperlinkTextView.OnLinkClickListener() {

            @Override
            public void onLinkClick(String linkUrl) {
                if (!StringUtils.isEmpty(linkUrl)
                        && linkUrl.contains("welvavan.com")
                        && linkUrl.contains(".apk")) {
                    EventTracker.getInstance().trackApkDownload(linkUrl);
                }
            }
        });
    }

    /**
     * Callback for row clicks. The opening post sends isTop true with null data, and comment rows
     * send false with their CommentItem. Recommended rows open their post directly and never call
     * it.
     */
    public interface ClickItemListener {

        void onItemClick2(boolean isTop, CommentItem data);
    }

    /**
     * Stays null until setClickItemListener is called. Every click handler checks it first, so
     * clicks before that are ignored.
     */
    private ClickItemListener clickItemListener;

    /**
     * Rows already bound read the field when they are clicked, so a listener set or replaced later
     * applies to them without rebinding.
     */
    public void setClickItemListener(ClickItemListener listener) {
        this.clickItemListener = listener;
    }

}
