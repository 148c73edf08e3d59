/*
 * Feeds a list view for a topic detail page from a PageList: position 0 holds the topic itself,
 * later TopicItem entries render as recommended topics, a CommentEmpty renders a placeholder, and
 * every other entry is bound as a CommentItem reply. getView picks one of four layouts through
 * getItemViewType, reuses holders kept in each view's tag, and hands off to bind methods that
 * share helpers for nicknames, medals, score lists and link rules. Rich topics register their
 * animated-image views in gifPairs, and the owner forwards scroll, resume and pause events so
 * updateGifPlayback can start images on screen and stop those that left. Fields such as topicData,
 * startId/endId, isOnlyPoster, spreadStates and uniqueTags carry state from one row's bind to
 * another's.
 */
package com.welvavan.ui.itemadapter.topic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.PageList;
import com.welvavan.data.TagInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.CommentEmpty;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RecommendTopic;
import com.welvavan.data.topic.RichItem;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.manager.NetFormatHelper;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.RichTextParser;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.utils.TopicHelper;
import com.welvavan.utils.ButtonDrawableUtils;
import com.welvavan.utils.UserColorUtils;
import com.welvavan.widget.emoInput.EmojiManager;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.richtext.RichTextView;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkEmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.welvavan.widget.textview.PreOrPostfixTextView;
import com.welvavan.widget.textview.movement.LinkBinder;
import com.welvavan.widget.textview.movement.LinkConsumableTextView;
import com.welvavan.widget.textview.movement.LinkRule;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.Themeable;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TopicDetailItemAdapter extends BaseAdapter implements Themeable
{
    private static final String TAG = TopicDetailItemAdapter.class.getSimpleName();

    /**
     * The view type values act as indexes into the list's recycle bins, so they must stay within 0
     * to getViewTypeCount() - 1; four values here match the 4 returned below.
     */
    private static final int TYPE_TOP = 0;

    private static final int TYPE_OTHER = 1;

    private static final int TYPE_RECOMMEND = 2;

    private static final int TYPE_EMPTY = 3;

    private LayoutInflater mInflater = null;

    private PageList pageList = null;

    private Activity activity;

    private TopicItem topicData;

    /**
     * Corner radius in pixels for avatar images, computed once in the constructor from 18 dp.
     */
    private float avatarRadius = 0;

    /**
     * Every animated-image view created for the current rich topic, paired with the PictureUnit it
     * shows; bindRichTopic clears it and bindRichImage refills it on each rebind of the top row.
     */
    private List<Pair<View, PictureUnit>> gifPairs = new ArrayList<Pair<View, PictureUnit>>();

    /**
     * Pairs whose animated image has finished loading at least once; after a rich rebind only
     * pairs whose url and gifUrl match a new unit are kept, so updateGifPlayback can take the
     * already-loaded path for them.
     */
    private List<Pair<View, PictureUnit>> loadedGifPairs = new ArrayList<Pair<View, PictureUnit>>();

    /**
     * Pairs counted as visible and playing by the last updateGifPlayback pass or by a manual tap;
     * onPause stops each of them and empties the list.
     */
    private List<Pair<View, PictureUnit>> playingGifPairs = new ArrayList<Pair<View, PictureUnit>>();

    /**
     * Pairs with a load request still outstanding, checked before starting another request so one
     * scroll pass after another does not issue duplicate loads for the same image.
     */
    private List<Pair<View, PictureUnit>> loadingGifPairs = new ArrayList<Pair<View, PictureUnit>>();

    /**
     * One listener shared by every medal row; whichever user the medals belong to, it opens the
     * same exchange center page with argument 1.
     */
    private View.OnClickListener medalClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            ActivityLauncher.openProfileExchangeCenter(activity, 1);
        }
    };

    /**
     * Supplies the moderator data used by bindModeratorFlag; while it is null no row shows a
     * moderator flag.
     */
    private TopicCategory topicCategory = null;

    /**
     * Expanded state of long comments keyed by the comment's seq, kept across rebinds so a
     * recycled row shows the same state the user left; only clearSpreadStates empties it.
     */
    private Map<Long, Boolean> spreadStates;

    /**
     * Tags reported by successful rich-text topic links; bindRichTopic compares them with each
     * recommended topic's postID string so a topic already linked in one text block is left out of
     * later blocks.
     */
    private List<String> uniqueTags = new ArrayList<>();

    /**
     * The favor count view of the last bound app topic, kept so setPraiseCount can update the
     * count without rebinding; it stays null until an app topic has been bound.
     */
    private PreOrPostfixTextView favorNumView;

    /**
     * Post IDs of the first and last recommended topic; when both are above 0 the top row hides
     * its divider, and recommendation rows with these IDs show the wider top or bottom interval.
     */
    private long startId;

    private long endId;

    /**
     * Subarea name and game ID used only when recording recommendation clicks; with an empty
     * subarea name no click is recorded.
     */
    private String subareaName;

    private String gameId;

    /**
     * When set, the top row's comment counter shows a plain comment label instead of the formatted
     * count.
     */
    private boolean isOnlyPoster;

    /**
     * Receives clicks on the topic area and on comment rows; it may be null, and every click path
     * checks it before calling.
     */
    private ClickItemListener clickItemListener;

    /**
     * Corner radius in pixels for photo wall images, 3 dp converted once in the constructor.
     */
    private int radius;
    
    private View.OnClickListener scoreClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // Each view this listener is attached to must already carry a ClickInfo tag;
            // bindTopScores, bindOtherScores and bindScoreUser set the tag before the listener,
            // otherwise ci would be null here.
            ClickInfo ci = (ClickInfo)v.getTag();
            ActivityLauncher.openCreditList(activity, ci.id, ci.isTopic);
        }
    };

    /**
     * Takes an Activity because the launchers, resource lookups and toasts below need it; the
     * adapter starts with an empty PageList until setPageList replaces it.
     */
    public TopicDetailItemAdapter(Activity context)
    {
        super();
        pageList = new PageList();
        mInflater = LayoutInflater.from(context);
        activity = context;
        spreadStates = new HashMap<>();
        avatarRadius = DisplayUtils.dpToPx(context, 18);
        radius = DisplayUtils.dpToPx(context, 3);
    }

    @Override
    public int getItemViewType(int position)
    {
        // Order of the checks matters: a TopicItem counts as the top row only at position 0, any
        // later TopicItem is a recommendation, a CommentEmpty is the placeholder, and all
        // remaining items fall to TYPE_OTHER, which bindOtherItem casts to CommentItem. Example:
        // [TopicItem, CommentItem, TopicItem, CommentEmpty] yields 0, 1, 2, 3.
        Object item = getItem(position);
        return item instanceof TopicItem && position == 0
                ? TYPE_TOP
                : item instanceof TopicItem && position != 0
                        ? TYPE_RECOMMEND
                        : item instanceof CommentEmpty ? TYPE_EMPTY : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The list only hands back a convertView of the same view type, so the tag cast in each
        // branch finds the holder class that branch created; the empty type keeps no holder at
        // all.
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            final TopViewHolder topViewHolder;
            if (convertView == null) {
                // Inflating with the parent but without attaching gives the row layout parameters
                // resolved against the list.
                convertView = mInflater.inflate(R.layout.item_topicdetail_one, parent, false);
                topViewHolder = new TopViewHolder(convertView);
                convertView.setTag(topViewHolder);
            } else {
                topViewHolder = (TopViewHolder) convertView.getTag();
            }
            bindTopItem(topViewHolder, (TopicItem) getItem(position));
        } else if (type == TYPE_RECOMMEND) {
            RecommendViewHolder recommendViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_recommend_topic_list, parent, false);
                recommendViewHolder = new RecommendViewHolder(convertView);
                convertView.setTag(recommendViewHolder);
            } else {
                recommendViewHolder = (RecommendViewHolder) convertView.getTag();
            }
            bindRecommendItem(recommendViewHolder, (TopicItem) getItem(position), position);
        } else if (type == TYPE_EMPTY) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_topicdetail_empty, parent, false);
            }
            bindEmptyView(convertView);
        } else {
            final OtherViewHolder otherViewHolder;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_topicdetail_other, parent, false);
                otherViewHolder = new OtherViewHolder(convertView);
                convertView.setTag(otherViewHolder);
            } else {
                otherViewHolder = (OtherViewHolder) convertView.getTag();
            }
            bindOtherItem(otherViewHolder, position);
        }
        return convertView;
    }

    /**
     * The owner passes the list's scroll state here; only when scrolling settles is gif visibility
     * re-evaluated, so images are not started and stopped repeatedly during a fling or drag.
     */
    public void onScrollStateChanged(int scrollState)
    {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                updateGifPlayback();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * Rebuilds playingGifPairs from the animated views at least a quarter visible, starts a load
     * or the animation for each one newly visible, then stops the ones that were playing before
     * but are no longer visible.
     */
    public void updateGifPlayback()
    {
        // The copy is taken before clearing so that, after the loop, removing the new playing set
        // from it leaves exactly the pairs that dropped out of view.
        List<Pair<View, PictureUnit>> prePlayingGifList = new ArrayList<>(playingGifPairs);
        playingGifPairs.clear();

        for (int i = 0; i < gifPairs.size(); i++) {
            final Pair<View, PictureUnit> pair = gifPairs.get(i);
            final View gifView = pair.first;

            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen; otherwise
            // rect receives the visible part in screen coordinates.
            if (!gifView.getGlobalVisibleRect(rect)) {
                continue;
            }

            // only gifs at least a quarter visible are played
            if (!(((float) (rect.bottom - rect.top) / (float) gifView.getHeight()) >= 0.25f)) {
                continue;
            }

            // Added before the already-playing check, so pairs still on screen stay in the list
            // and are not stopped at the end of the pass.
            playingGifPairs.add(pair);
            // A pair that was playing in the last pass needs nothing started again.
            if (prePlayingGifList.contains(pair)) {
                continue;
            }

            final PipelineView pvCover = (PipelineView) gifView.findViewById(R.id.pv_gif_cover);
            final PipelineView pvGif = (PipelineView) gifView.findViewById(R.id.pv_gif);
            final ImageView ivGif = (ImageView) gifView.findViewById(R.id.iv_gif);
            final TextView tvProgress = (TextView) gifView.findViewById(R.id.tv_progress);
            // A never-loaded image is fetched automatically only on Wi-Fi and only when no request
            // for it is pending; the play icon is hidden and the progress text starts at 0 %.
            if (!loadedGifPairs.contains(pair)) {
                if (!NetworkUtils.isWifiConnected(activity)) {
                    continue;
                }

                if (loadingGifPairs.contains(pair)) {
                    continue;
                }

                ivGif.setVisibility(View.GONE);
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(" 0 %");
                loadingGifPairs.add(pair);
                // The callbacks run later and read the shared lists at that time, so the animation
                // starts only if the pair is still counted as visible when loading finishes.
                pvGif.setImageUri(ImageUrlUtils.toImageUri(pair.second.gifUrl), Config.defaultConfig(),
                        new PipelineView.ImageStateListener()
                        {
                            @Override
                            public void onFinalImageSet(Drawable drawable)
                            {
                                tvProgress.setVisibility(View.GONE);
                                loadingGifPairs.remove(pair);
                                loadedGifPairs.add(pair);
                                pvGif.setVisibility(View.VISIBLE);
                                if (playingGifPairs.contains(pair)) {
                                    pvGif.startAnimation();
                                }
                                // The cover is hidden 200 ms after the animated view becomes
                                // visible, so it stays on top briefly while the first frames
                                // appear.
                                pvGif.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        pvCover.setVisibility(View.GONE);
                                    }
                                }, 200L);
                            }

                            @Override
                            public void onFailure()
                            {
                                // Removing the pair from the loading list lets a later pass retry;
                                // the play icon comes back so the user can tap to load.
                                loadingGifPairs.remove(pair);
                                tvProgress.setVisibility(View.GONE);
                                ivGif.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onProgress(float progress)
                            {
                                // Progress is scaled to a percentage and truncated by the int
                                // cast, for example 0.427 shows " 42%".
                                int value = (int) (progress * 100);
                                tvProgress.setText(" " + value + "%");
                            }
                        });
            } else {
                // Already loaded once: if the animated view is still shown it is simply restarted,
                // otherwise it is loaded again unless a request is pending.
                ivGif.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
                if (pvGif.getVisibility() == View.VISIBLE) {
                    pvGif.startAnimation();
                } else {
                    if (loadingGifPairs.contains(pair)) {
                        continue;
                    }

                    File cachedFile = ButtonDrawableUtils.getCachedFile(pair.second.gifUrl);
                    // A cached file lets the reload go ahead on any network; without one, the
                    // reload waits for Wi-Fi like a first load.
                    if (cachedFile == null || !cachedFile.exists()) {
                        if (!NetworkUtils.isWifiConnected(activity)) {
                            continue;
                        }
                    }

                    loadingGifPairs.add(pair);
                    pvGif.setImageUri(ImageUrlUtils.toImageUri(pair.second.gifUrl), Config.defaultConfig(),
                            new PipelineView.ImageStateListener()
                            {
                                @Override
                                public void onFinalImageSet(Drawable drawable)
                                {
                                    // This reload path keeps no progress text and no play icon,
                                    // and a failure only clears the pending mark.
                                    loadingGifPairs.remove(pair);
                                    pvGif.setVisibility(View.VISIBLE);
                                    if (playingGifPairs.contains(pair)) {
                                        pvGif.startAnimation();
                                    }
                                    pvGif.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            pvCover.setVisibility(View.GONE);
                                        }
                                    }, 200L);
                                }

                                @Override
                                public void onFailure()
                                {
                                    loadingGifPairs.remove(pair);
                                }

                                @Override
                                public void onProgress(float progress)
                                {

                                }
                            });
                }
            }
        }

        // What remains in the copy had been playing but is not visible now; those views are
        // stopped with the play icon shown again.
        prePlayingGifList.removeAll(playingGifPairs);
        for (Pair<View, PictureUnit> stopItem : prePlayingGifList) {
            stopGifView(stopItem.first, true);
        }
    }

    /**
     * Called by the owner when the page comes back to the foreground, to start whichever animated
     * images are on screen.
     */
    public void onResume()
    {
        updateGifPlayback();
    }

    public void onPause()
    {
        // Stops without showing the play icon, and emptying the list makes the next
        // updateGifPlayback treat every visible pair as new and start it again.
        for (Pair<View, PictureUnit> stopItem : playingGifPairs) {
            stopGifView(stopItem.first, false);
        }
        playingGifPairs.clear();
    }

    /**
     * The nickname is passed through StringUtils.truncate with a limit of 8 and colored by
     * UserColorUtils for this user.
     */
    private void bindNick(EmojiTextView nick, UserBaseInfo user)
    {
        String nickname;
        if ((user.getMedalList() != null) && (user.getMedalList().size() > 0)) {
            nickname = StringUtils.truncate(user.getNick(), 8);
        } else {
            nickname = StringUtils.truncate(user.getNick(), 8);
        }
        nick.setText(nickname);
        nick.setTextColor(UserColorUtils.getNameColor(activity, user));
    }

    private void bindModeratorFlag(View flag, UserBaseInfo user)
    {
        // The flag's background must be a GradientDrawable; its color is set on every bind, and
        // the flag starts hidden so a recycled row never keeps another user's flag.
        GradientDrawable bgShape = (GradientDrawable) flag.getBackground();
        bgShape.setColor(Color.argb(0xFF, 0x33, 0xB5, 0xE5));
        flag.setVisibility(View.GONE);
        if (topicCategory != null) {
            // Shown only when a category is set and UserColorUtils finds this user's ID among its
            // moderators.
            boolean isModerator = UserColorUtils.isModerator(user.getUserID(), topicCategory.getModerator());
            if (isModerator) {
                flag.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindAge(TextView tvUserAge, UserBaseInfo user)
    {
        tvUserAge.setText(String.valueOf(user.getAge()));
        // Gender 1 selects the female background and icon; every other value, including unknown
        // ones, selects the male pair.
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

    @TargetApi(16)
    private void bindHonor(TextView tvHonor, UserBaseInfo user)
    {
        // An identity color of 0 means the user has no honor badge; otherwise the badge shows the
        // title on a background recolored to that identity color.
        if (user.getIdentityColor() != 0) {
            tvHonor.setText(user.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable bgShape = (GradientDrawable) tvHonor.getBackground();
            bgShape.setColor(user.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    private void bindMedals(UserBaseInfo user, View lyMedal, PaintView ivMedal0, PaintView ivMedal1, PaintView ivMedal2,
                            PaintView ivMedal3, PaintView ivMedal4, PaintView ivMedal5)
    {
        // All six slots are hidden first so a recycled row from a user with more medals shows no
        // stale images; then one slot is shown per medal in order. Example: 3 medals make slots 0
        // to 2 visible and 3 to 5 gone; a seventh medal or more matches no case and is not shown.
        if ((user.getMedalList() != null) && (user.getMedalList().size() > 0)) {
            lyMedal.setVisibility(View.VISIBLE);
            ivMedal0.setVisibility(View.GONE);
            ivMedal1.setVisibility(View.GONE);
            ivMedal2.setVisibility(View.GONE);
            ivMedal3.setVisibility(View.GONE);
            ivMedal4.setVisibility(View.GONE);
            ivMedal5.setVisibility(View.GONE);

            for (int i = 0; i < user.getMedalList().size(); i++) {
                switch (i) {
                    case 0:
                        ivMedal0.setVisibility(View.VISIBLE);
                        ivMedal0.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 1:
                        ivMedal1.setVisibility(View.VISIBLE);
                        ivMedal1.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 2:
                        ivMedal2.setVisibility(View.VISIBLE);
                        ivMedal2.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 3:
                        ivMedal3.setVisibility(View.VISIBLE);
                        ivMedal3.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 4:
                        ivMedal4.setVisibility(View.VISIBLE);
                        ivMedal4.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                    case 5:
                        ivMedal5.setVisibility(View.VISIBLE);
                        ivMedal5.setImageUri(ImageUrlUtils.toImageUri(user.getMedalList().get(i).getUrl()))
                                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                                .loadImage();
                        break;
                }
            }

            lyMedal.setOnClickListener(medalClickListener);
        } else {
            lyMedal.setVisibility(View.GONE);
        }
    }

    private void bindCommentCount(TextView textView, long count)
    {
        // The count is inserted into the formatted comment-count string; in only-poster mode that
        // string is replaced by the plain comment label and the count is not shown.
        String string = String.format(activity.getResources().getString(R.string.topic_comment_num), String.valueOf(count));
        if (isOnlyPoster) {
            string = activity.getResources().getString(R.string.comment);
        }
        textView.setText(string);
    }

    private void bindEmptyView(View view) {
        // A click listener makes the placeholder row clickable, so taps on it reach this listener
        // and not the list's own item click handling.
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //消耗点击默认情况下什么都不干
            }
        });
    }

    private void bindOtherItem(final OtherViewHolder otherHolder, int position) {
        // getItemViewType routes only non-topic, non-empty items here, so the cast expects every
        // such item to be a CommentItem.
        final CommentItem data = (CommentItem) getItem(position);
        // A tap on the comment row reports isTopic false together with the comment.
        otherHolder.rowLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (clickItemListener != null) {
                    clickItemListener.onItemClick(false, data);
                }
            }
        });

        otherHolder.avatarView
                .setImageUriAndFormat(ImageUrlUtils.toImageUri(data.getUserInfo().getAvatar()), Config.NetFormat.FORMAT_160)
                .setRadius(avatarRadius).setPlaceholderResId(R.drawable.ic_avatar_place_holder)
                .setErrorResId(
                        ThemeUtils.isDayMode() ? R.drawable.ic_avatar_err_holder : R.drawable.ic_avatar_err_holder_night)
                .loadImage();
        otherHolder.headerView
                .setOnClickListener(new UserClickListener(activity, data.getUserInfo().getUserID(), data.getUserInfo()));
        // The floor label is the comment's seq followed by a fixed suffix.
        otherHolder.floorText.setText(String.format("%s楼", String.valueOf(data.getSeq())));

        otherHolder.publishTimeText.setText(TimeUtils.formatTime(data.getCreateTime()));
        // topicData is set only in bindTopItem, so the host marker compares against the topic
        // poster once the top row has been bound; before that the recycled marker keeps its
        // previous visibility.
        if (topicData != null) {
            otherHolder.hostText.setVisibility(data.getUserInfo().getUserID() == topicData.getUserInfo().getUserID()?View.VISIBLE:View.GONE);
        }
        
        bindNick(otherHolder.nickText, data.getUserInfo());
        bindAge(otherHolder.ageText, data.getUserInfo());
        bindHonor(otherHolder.honorText, data.getUserInfo());
        bindMedals(data.getUserInfo(), otherHolder.medalLayout, otherHolder.medal0, otherHolder.medal1,
                otherHolder.medal2, otherHolder.medal3, otherHolder.medal4, otherHolder.medal5);
        UserColorUtils.setRoleIcon(activity, otherHolder.roleIcon, data.getUserInfo());
        bindModeratorFlag(otherHolder.moderatorFlag, data.getUserInfo());

        // The score text is hidden first and only shown below for a score of 0 with non-blank
        // score text, so a recycled row never keeps old score text.
        otherHolder.scoreText.setVisibility(View.GONE);
        // State 2 marks a deleted comment: only the deleted notice is shown, and content, reply
        // quote, photos and score list are hidden.
        if (data.getState() == 2) {
            otherHolder.deletedText.setVisibility(View.VISIBLE);
            otherHolder.contentShort.setVisibility(View.GONE);
            otherHolder.contentLong.setVisibility(View.GONE);
            otherHolder.moreText.setVisibility(View.GONE);
            otherHolder.retContentLayout.setVisibility(View.GONE);
            otherHolder.photoWall.setVisibility(View.GONE);
            otherHolder.scoreLayout.setVisibility(View.GONE);
        } else {
            otherHolder.deletedText.setVisibility(View.GONE);
            otherHolder.retContentLayout.setVisibility(View.GONE);

            // The short and long views receive the same spannable; bindExpandableContent then
            // decides which of them is visible.
            Spannable sp = EmojiManager.getInstance().createSpannable(
                    activity, data.getText()+" ", (int)otherHolder.contentShort.getTextSize());
            otherHolder.contentShort.setText(sp);
            otherHolder.contentLong.setText(sp);

            // Each text view gets its own LinkBinder with the generic link rule plus one rule per
            // reminded user.
            new LinkBinder().bindTo(otherHolder.contentShort).setLinks(createRemindLinks(activity, data.remindUsers))
                    .apply();
            new LinkBinder().bindTo(otherHolder.contentLong).setLinks(createRemindLinks(activity, data.remindUsers))
                    .apply();
            
            // The comment's seq is the key under which the expanded state is stored and later
            // restored.
            bindExpandableContent(otherHolder.contentShort, otherHolder.contentLong, otherHolder.moreText, data.getSeq());

            // set refComment
            if (data.getRefComment() != null) {
                String szRetText = data.getRefComment().getText();
                if (data.getRefComment().getState() == 2)
                    szRetText = "此评论已经删除";

                String szRetContent = "回复 ";
                szRetContent += StringUtils.truncate(data.getRefComment().getNick(), 10);
                otherHolder.retTipText.setText(szRetContent);
                otherHolder.retContentText.setText(StringUtils.truncate(szRetText, 100));
                otherHolder.retContentLayout.setVisibility(View.VISIBLE);
            }

            List<String> images = data.getImages();
            // Comment photos use complaint type 10 with the comment ID, while the topic's photos
            // use 9 with the post ID.
            otherHolder.photoWall.setComplaint(10, data.getCommentID());
            bindPhotoWall(otherHolder.photoWall, images, false);
            if (data.getScore() == 0 && data.getScoreTxt().trim().length() > 0) {
                otherHolder.scoreText.setVisibility(View.VISIBLE);
                otherHolder.scoreText.setText(data.getScoreTxt());
            } 
            
            // isTopic false marks the ClickInfo as belonging to a comment's score list.
            bindOtherScores(otherHolder, data.getScoreCount(), data.getScoreList(), data.getCommentID(), false);

            otherHolder.splitItem.setVisibility(View.VISIBLE);
            // The last row hides its divider; for a list of 8 rows that is position 7, where
            // getCount() equals position + 1.
            if (getCount() == position + 1) {
                otherHolder.splitItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the generic rule for plain links: a click records statistics and opens the browser, a
     * long click copies the link text and shows a toast.
     */
    public static LinkRule createLinkRule(final Context context)
    {
        return new LinkRule().setPattern(HyperlinkTextView.LINK_PATTERN)
                .setClickListener(new LinkRule.OnLinkClickListener()
                {
                    @Override
                    public void onLinkClick(String clickText)
                    {
                        try {
                            StatisticsManager.getInstance().recordLinkClick(clickText);
                            StatisticsManager.getInstance().recordEvent("click_enter_link_page");
                            String url = clickText;
                            if (CollectionUtils.isNotEmpty(clickText) && clickText.toLowerCase().startsWith("www.")) {
                                url = "http://" + clickText;
                            }
                            ActivityLauncher.openBrowserPage(context, url, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only link text containing both a fixed host fragment and ".apk" is
                        // recorded as an apk link.
                        if (!CollectionUtils.isNullOrEmpty(clickText) && clickText.contains("appforum.example")
                                && clickText.contains(".apk")) {
                            StatisticsManager.getInstance().recordApkLink(clickText);
                        }
                    }
                })
                .setLongClickListener(new LinkRule.OnLinkLongClickListener()
                {
                    @Override
                    public void onLinkLongClick(String clickText)
                    {
                        ClipboardUtils.copyToClipboard(clickText);
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The generic link rule is always first; each reminded user then adds a rule matching their
     * nick as wrapped by SpEditText.wrap with 1, which opens that user's profile. A null or empty
     * user list yields only the generic rule.
     */
    public static List<LinkRule> createRemindLinks(final Context context, List<CommentItem.RemindUser> remindUsers)
    {
        List<LinkRule> links = new ArrayList<>();
        LinkRule link = createLinkRule(context);
        links.add(link);

        if (!CollectionUtils.isNullOrEmpty(remindUsers)) {
            for (final CommentItem.RemindUser user : remindUsers) {
                LinkRule lk = new LinkRule().setText(SpEditText.wrap(user.nick, 1)).setEnabled(true)
                        .setClickListener(new LinkRule.OnLinkClickListener()
                        {
                            @Override
                            public void onLinkClick(String clickText)
                            {
                                ActivityLauncher.openProfileDetailDefault(context, user.userID);
                                StatisticsManager.getInstance().recordEvent("click_topic_detail_alt_user");
                            }
                        });
                links.add(lk);
            }
        }

        return links;
    }

    /**
     * Adds to the generic rule one rule per recommended topic, matched by its title and carrying
     * its postID as data; with isRich set, each successful match reports a tag that is stored in
     * uniqueTags.
     */
    private List<LinkRule> createTopicLinks(final Context context, List<RecommendTopic> topicList, boolean isRich)
    {
        List<LinkRule> links = new ArrayList<>();
        LinkRule link = createLinkRule(context);
        links.add(link);

        if (!CollectionUtils.isNullOrEmpty(topicList)) {
            for (final RecommendTopic recommendTopic : topicList) {
                LinkRule lk = new LinkRule().setText(recommendTopic.title)
                        .setData(String.valueOf(recommendTopic.postID)).setEnabled(true)
                        .setClickListener(new LinkRule.OnLinkClickListener()
                        {

                            @Override
                            public void onLinkClick(String clickText)
                            {
                                // The topic opens as a video topic only when isVideoTopic equals
                                // 1.
                                ActivityLauncher.openTopicDetail(context, recommendTopic.postID, recommendTopic.isVideoTopic == 1);
                                StatisticsManager.getInstance().recordEvent("click_topic_detail_alt_user");
                            }
                        });
                if (isRich) {
                    lk.setResultListener(new LinkRule.OnLinkResultListener()
                    {
                        @Override
                        public void onResult(boolean succeed, String uniqueTag)
                        {
                            if (succeed) {
                                uniqueTags.add(uniqueTag);
                            }
                        }
                    });
                }
                links.add(lk);
            }
        }

        return links;
    }

    private void bindTopItem(final TopViewHolder topHolder, final TopicItem data) {
        // Storing the topic here is what lets comment rows mark replies written by the topic
        // poster.
        topicData = data;
        topHolder.avatarView
                .setImageUriAndFormat(ImageUrlUtils.toImageUri(data.getUserInfo().getAvatar()), Config.NetFormat.FORMAT_160)
                .setRadius(avatarRadius).setPlaceholderResId(R.drawable.ic_avatar_place_holder)
                .setErrorResId(
                        ThemeUtils.isDayMode() ? R.drawable.ic_avatar_err_holder : R.drawable.ic_avatar_err_holder_night)
                .loadImage();

        topHolder.headerLayout
                .setOnClickListener(new UserClickListener(activity, data.getUserInfo().getUserID(), data.getUserInfo()));


        topHolder.publishTimeText.setVisibility(View.GONE);
        bindNick(topHolder.nickText, data.getUserInfo());
        bindAge(topHolder.ageText, data.getUserInfo());
        bindHonor(topHolder.honorText, data.getUserInfo());
        bindMedals(data.getUserInfo(), topHolder.medalLayout, topHolder.medal0, topHolder.medal1,
                topHolder.medal2, topHolder.medal3, topHolder.medal4, topHolder.medal5);
        UserColorUtils.setRoleIcon(activity, topHolder.roleIcon, data.getUserInfo());
        bindModeratorFlag(topHolder.moderatorFlag, data.getUserInfo());
        bindCommentCount(topHolder.bottomCommentText, data.getCommentCount());

        // An app post shows the app layout and binds it in bindAppTopic, which also installs its
        // own click listener; other posts show the custom layout as rich or normal content.
        if (data.getAppPost() == 1) {
            topHolder.customTopicLayout.setVisibility(View.GONE);
            topHolder.appTopicLayout.setVisibility(View.VISIBLE);
            bindAppTopic(topHolder, data);
        } else {
            topHolder.customTopicLayout.setVisibility(View.VISIBLE);
            topHolder.appTopicLayout.setVisibility(View.GONE);
            if (data.getRich() == 1) {
                topHolder.normalContent.setVisibility(View.GONE);
                topHolder.richContent.setVisibility(View.VISIBLE);
                bindRichTopic(topHolder, data);
            } else {
                topHolder.normalContent.setVisibility(View.VISIBLE);
                topHolder.richContent.setVisibility(View.GONE);
                bindNormalTopic(topHolder, data);
            }

            // A tap on the custom content reports a topic click with no comment.
            topHolder.clickContentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick(true, null);
                    }
                }
            });
        }

        topHolder.scoreText.setVisibility(View.GONE);
        // Same rule as comment rows: the score text appears only for a score of 0 with non-blank
        // text.
        if (data.getScore() == 0 && data.getScoreTxt().trim().length() > 0) {
            topHolder.scoreText.setVisibility(View.VISIBLE);
            topHolder.scoreText.setText(data.getScoreTxt());
        } 

        // Both dividers are made visible first and then hidden by bindRemindUsers, bindTopScores
        // and the check below, so a recycled row does not keep a divider hidden from an earlier
        // bind.
        topHolder.splitItem2.setVisibility(View.VISIBLE);
        topHolder.splitItem3.setVisibility(View.VISIBLE);
        bindRemindUsers(topHolder);
        bindTopScores(topHolder, data.getScoreCount(), data.getScoreList(), data.getPostID(), true);
        // splitItem2 hides only when there are no reminded users and no scores; splitItem3 is
        // hidden separately by either of the two bind calls above.
        if (CollectionUtils.isNullOrEmpty(pageList.getRemindUsers())
                && CollectionUtils.isNullOrEmpty(data.getScoreList())) {
            topHolder.splitItem2.setVisibility(View.GONE);
        }
        // The moderator symbol appears only for an authenticated topic whose state is 1 or 3.
        if (data.isAuthention() && (data.getState() == 1 || data.getState() == 3)) {
            topHolder.moderatorSymbol.setVisibility(View.VISIBLE);
        } else {
            topHolder.moderatorSymbol.setVisibility(View.GONE);
        }

        // Both IDs above 0 mean a recommendation block follows, which brings its own interval, so
        // the normal divider is hidden.
        if (startId > 0 && endId > 0) {
            topHolder.splitItem.setVisibility(View.GONE);
        } else {
            topHolder.splitItem.setVisibility(View.VISIBLE);
        }
    }

    private void bindRecommendItem(RecommendViewHolder holder, final TopicItem item, int position)
    {
        // Intervals and divider are reset on each bind because recycled rows may have shown them
        // for another post.
        holder.topInterval.setVisibility(View.GONE);
        holder.bottomInterval.setVisibility(View.GONE);
        holder.splitRecommend.setVisibility(View.VISIBLE);
        if (startId == item.getPostID()) {
            holder.topInterval.setVisibility(View.VISIBLE);
        }
        // The bottom interval replaces the divider for the last recommendation, except when it is
        // also the last list row. Example: with 10 rows and endId at position 9 nothing changes;
        // at position 8 the interval shows.
        if (endId == item.getPostID()) {
            if (position < getCount() - 1) {
                holder.bottomInterval.setVisibility(View.VISIBLE);
                holder.splitRecommend.setVisibility(View.GONE);
            }
        }
        // && binds tighter than ||, so the picture layout is used when the first image is
        // non-null, or a voice/video string exists, or the rich detail yields any image.
        if (!CollectionUtils.isNullOrEmpty(item.getImages()) && item.getImages().get(0) != null
                || !CollectionUtils.isNullOrEmpty(item.getVoice())
                || !CollectionUtils.isNullOrEmpty(RichTextParser.extractImages(item.getDetail()))) {
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);
            // Priority is video cover first, then the first plain image, then the first rich
            // image.
            if (!CollectionUtils.isNullOrEmpty(item.getVoice())) {
                holder.videoTagIcon.setVisibility(View.VISIBLE);
                holder.picCountText.setVisibility(View.GONE);
                // convertFromString may return null, in which case the cover keeps whatever it
                // showed before.
                VideoInfo videoInfo = VideoInfo.convertFromString(item.getVoice());
                if (videoInfo != null) {
                    ActivityLauncher.loadRoundedImageSized(holder.coverView, videoInfo.imgurl, 180, 180);
                }
            } else if (!CollectionUtils.isNullOrEmpty(item.getImages())) {
                holder.videoTagIcon.setVisibility(View.GONE);
                holder.picCountText.setVisibility(View.GONE);
                ActivityLauncher.loadRoundedImageSized(holder.coverView, item.getImages().get(0), 180, 180);
                int picNum = item.getImages().size();
                // A single image gets no count label; more than one shows the count with a fixed
                // suffix, or a fixed animated label when the item is a gif.
                if (picNum > 1) {
                    holder.picCountText.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCountText.setText("动图");
                    } else {
                        holder.picCountText.setText(String.valueOf(picNum) + "图");
                    }
                }
            } else if (item.getRich() == 1) {
                holder.videoTagIcon.setVisibility(View.GONE);
                holder.picCountText.setVisibility(View.GONE);
                // Images and voice are both empty in this branch, so the outer condition held only
                // because this extraction is non-empty, and get(0) has an element.
                ArrayList<ImageInfo> richImages = RichTextParser.extractImages(item.getDetail());
                ActivityLauncher.loadRoundedImageSized(holder.coverView, richImages.get(0).url, 180, 180);
                int picNum = richImages.size();
                if (picNum > 1) {
                    holder.picCountText.setVisibility(View.VISIBLE);
                    if (item.isGif()) {
                        holder.picCountText.setText("动图");
                    } else {
                        holder.picCountText.setText(String.valueOf(picNum) + "图");
                    }
                }
            }
            holder.titleText.setText(TopicHelper.buildTopicSpannable(activity, item));
            holder.picTimeText.setText(TimeUtils.formatTime(item.getCreateTime()));
        } else {
            holder.picLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.titleTextWide.setText(TopicHelper.buildTopicSpannable(activity, item));
            holder.textTimeText.setText(TimeUtils.formatTime(item.getCreateTime()));
        }

        holder.recommendLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean isTopic = false;
                // Presence of a voice/video string decides whether the topic is opened as a video
                // topic.
                if (!CollectionUtils.isNullOrEmpty(item.getVoice())) {
                    isTopic = true;
                }
                ActivityLauncher.openTopicDetail(activity, item.getPostID(), isTopic);
                // A click is recorded under the recommendation event only when a subarea name was
                // set through setSubarea.
                if (!CollectionUtils.isNullOrEmpty(subareaName)) {
                    StatisticsManager.getInstance()
                            .recordRecommendClick("cms_topic_recommend", subareaName, gameId);
                }
            }
        });
    }

    private void bindAppTopic(final TopViewHolder holder, final TopicItem item)
    {
        // With title, version and size all empty the whole app block and its divider are hidden
        // and nothing else is bound.
        if (CollectionUtils.isNullOrEmpty(item.getTitle()) && CollectionUtils.isNullOrEmpty(item.getAppVersion())
                && CollectionUtils.isNullOrEmpty(item.getAppSize())) {
            holder.splitItem1.setVisibility(View.GONE);
            holder.appTopicLayout.setVisibility(View.GONE);
        } else {
            holder.appLogoView
                    .setImageUriAndFormat(ImageUrlUtils.toImageUri(item.getAppLogo()), Config.NetFormat.FORMAT_160)
                    .setRadius(12.0f)
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                            : R.drawable.place_holder_night_normal)
                    .loadImage();
            holder.appNameText.setText(item.getTitle());
            holder.appVersionText.setText(String.format("版本号：%s", item.getAppVersion()));
            holder.appSizeText.setText(item.getAppSize());
            holder.yunFileLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String url = item.getAppUrl();
                    if (CollectionUtils.isNotEmpty(item.getAppUrl()) && item.getAppUrl().toLowerCase().startsWith("www.")) {
                        url = "http://" + item.getAppUrl();
                    }
                    ActivityLauncher.openBrowserPage(activity, url, null);
                }
            });

            // The reference lets setPraiseCount update this count later without rebinding the row.
            favorNumView = holder.favorNumView;
            if (item.getPraise() > 0) {
                holder.favorNumView.setVisibility(View.VISIBLE);
                holder.favorNumView.setCount(String.valueOf(item.getPraise()));
            } else {
                holder.favorNumView.setVisibility(View.GONE);
            }

            // A new screenshot adapter is built on each bind, using complaint type 9 and the post
            // ID for the photo viewer.
            final ScreenshotAdapter adapter = new ScreenshotAdapter(activity, 9, item.getPostID());
            adapter.setPhotos(item.getScreenshots(), item.getAppOrientation());
            holder.screenshotList.setAdapter(adapter);

            holder.appSystemView.setValue(item.getAppSystem());
            holder.appLanguageView.setValue(item.getAppLanguage());
            holder.appAuthorView.setValue(item.getUserInfo().getNick());
            // The category shown is the name of the first tag whose ID equals the topic's tag ID;
            // with no match, or no category tags, an empty value is shown.
            if (item.getCategory() != null && !CollectionUtils.isNullOrEmpty(item.getCategory().getTags())) {
                String cate = "";
                for (TagInfo info : item.getCategory().getTags()) {
                    if (info.getID() == item.getTagID()) {
                        cate = info.getName();
                        break;
                    }
                }
                holder.appCateView.setValue(cate);
            } else {
                holder.appCateView.setValue("");
            }
            holder.appIntroduceText.setText(item.getAppIntroduce());
            // isRich is false here, so matched topics do not add to uniqueTags.
            new LinkBinder().bindTo(holder.appIntroduceText)
                    .setLinks(createTopicLinks(activity, item.getRecommendTopics(), false)).apply();

            if (CollectionUtils.isNullOrEmpty(item.getScoreList())) {
                holder.splitItem.setVisibility(View.GONE);
            } else {
                holder.splitItem.setVisibility(View.VISIBLE);
            }

            // A tap on the app block reports a topic click with no comment.
            holder.appTopicClickView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick(true, null);
                    }
                }
            });
        }
    }

    /**
     * Only stores the range; the change shows once the list is rebound, for example after
     * notifyDataSetChanged.
     */
    public void setPostRange(long startId, long endId)
    {
        this.startId = startId;
        this.endId = endId;
    }

    public void setSubarea(String subareaName, String gameId)
    {
        this.subareaName = subareaName;
        this.gameId = gameId;
    }

    /**
     * Updates the stored view directly: a count of 0 or less hides it and any positive count shows
     * it; before any app topic is bound the call does nothing.
     */
    public void setPraiseCount(long num)
    {
        if (favorNumView != null) {
            favorNumView.setCount(String.valueOf(num));
            if (num > 0) {
                favorNumView.setVisibility(View.VISIBLE);
            } else {
                favorNumView.setVisibility(View.GONE);
            }
        }
    }

    private void bindNormalTopic(TopViewHolder holder, final TopicItem topicItem)
    {
        // An empty detail hides the content, its divider and the photo wall.
        if (CollectionUtils.isNullOrEmpty(topicItem.getDetail())) {
            holder.splitItem1.setVisibility(View.GONE);
            holder.normalContent.setVisibility(View.GONE);
            holder.photoWall.setVisibility(View.GONE);
        } else {
            // Emoji images are sized to the content's text size.
            int faceWidth = (int) holder.contentText.getTextSize();
            holder.contentText.setText(
                    CollectionUtils.isNullOrEmpty(topicItem.getDetail()) ? topicItem.getDetail() :
                    EmojiManager.getInstance().createSpannableWithSize(activity, topicItem.getDetail(), faceWidth, 0));
            
            new LinkBinder().bindTo(holder.contentText)
                    .setLinks(createTopicLinks(activity, topicItem.getRecommendTopics(), false)).apply();

            // maybe a voice topic
            if (!CollectionUtils.isNullOrEmpty(topicItem.getVoice())) {
                holder.photoWall.setVisibility(View.GONE);
            } else {
                holder.photoWall.setVisibility(View.VISIBLE);
                List<String> images = topicItem.getImages();
                holder.photoWall.setComplaint(9, topicItem.getPostID());
                bindPhotoWall(holder.photoWall, images, true);
            }

        }
    }

    private void bindRichTopic(TopViewHolder holder, final TopicItem topicItem)
    {
        // An empty detail hides the rich block and its divider and leaves all gif lists untouched.
        if (CollectionUtils.isNullOrEmpty(topicItem.getDetail())) {
            holder.splitItem1.setVisibility(View.GONE);
            holder.richContent.setVisibility(View.GONE);
        } else {
            // The previous bind's views are discarded, so their tags and gif pairs are dropped;
            // loadedGifPairs is kept until after the loop so it can be matched by URL below.
            uniqueTags.clear();
            gifPairs.clear();
            playingGifPairs.clear();
            loadingGifPairs.clear();
            holder.richContent.setIds(9, topicItem.getPostID());
            holder.richContent.removeAllViews();
            List<RichItem> richList = RichTextParser.parseRichItems(topicItem.getDetail());
            // The image list comes from every parsed item, and imageIndex grows by one per image
            // item, static or animated, so it follows each image's position in that list.
            holder.richContent.setImages(RichTextParser.buildImageInfos(richList));

            int imageIndex = 0;
            for (int i = 0; i < richList.size(); i++) {
                RichItem item = richList.get(i);
                if (!CollectionUtils.isNullOrEmpty(item.getText())) {
                    // Each text item gets a new text view appended at the current end of the
                    // container, keeping the parsed order.
                    LinkConsumableTextView tv = holder.richContent.addTextView(holder.richContent.getContainerChildCount(), "");
                    tv.setText(EmojiManager.getInstance().createSpannableWithSize(activity, item.getText(),
                            (int) tv.getTextSize(), 0));
                    List<RecommendTopic> tempTopics = new ArrayList<>();
                    // Copying the topic list lets this block drop already linked topics without
                    // changing the topic's own list. Example: with topics A and B, if an earlier
                    // block's link to A reported A's postID, this block links only B.
                    if (!CollectionUtils.isNullOrEmpty(topicItem.getRecommendTopics())) {
                        List<RecommendTopic> copyLists = new ArrayList<>(topicItem.getRecommendTopics());
                        // topics already linked in an earlier text block are not linked again
                        for (final String uniqueTag : uniqueTags) {
                            // The break removes only the first topic with a matching ID for each
                            // tag.
                            for (Iterator<RecommendTopic> iterator = copyLists.iterator(); iterator.hasNext(); ) {
                                RecommendTopic topic = iterator.next();
                                if (uniqueTag.equals(String.valueOf(topic.postID))) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                        tempTopics.addAll(copyLists);
                    }
                    List<LinkRule> linkLists = createTopicLinks(activity, tempTopics, true);
                    new LinkBinder().bindTo(tv).setLinks(linkLists).apply();
                } else if (item.getImageInfo() != null) {
                    // An image without gifUrl is added as a plain image; one with gifUrl goes
                    // through bindRichImage, which returns the next index.
                    if (CollectionUtils.isNullOrEmpty(item.getImageInfo().gifUrl)) {
                        holder.richContent.addImage(holder.richContent.getContainerChildCount(), imageIndex,
                                RichTextParser.toPictureUnit(item.getImageInfo()));
                        imageIndex = imageIndex + 1;
                    } else {
                        imageIndex = bindRichImage(holder, imageIndex, item);
                    }
                }
            }

            // New pairs are distinct objects from the old ones, so contains() would miss them;
            // keeping new pairs whose url and gifUrl match an old loaded pair lets
            // updateGifPlayback treat them as already loaded.
            List<Pair<View, PictureUnit>> tp = new ArrayList<>();
            for (Pair<View, PictureUnit> item : gifPairs) {
                for (Pair<View, PictureUnit> succItem : loadedGifPairs) {
                    if (succItem.second.url.equals(item.second.url) && succItem.second.gifUrl.equals(item.second.gifUrl)) {
                        tp.add(item);
                    }
                }
            }
            loadedGifPairs.clear();
            if (!CollectionUtils.isNullOrEmpty(tp)) {
                loadedGifPairs.addAll(tp);
            }

            // A tap on the rich container reports a topic click with no comment.
            holder.richContent.getContainer().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (clickItemListener != null) {
                        clickItemListener.onItemClick(true, null);
                    }
                }
            });
        }
    }

    /**
     * Appends one animated-image view, loads its static cover from unit.url and registers the pair
     * in gifPairs; because imageIndex is post-incremented, a call with 2 gives the view index 2
     * and returns 3.
     */
    private int bindRichImage(final TopViewHolder holder, int imageIndex, final RichItem item)
    {
        final PictureUnit unit = RichTextParser.toPictureUnit(item.getImageInfo());
        final View gifView = holder.richContent.addGifImage(holder.richContent.getContainerChildCount(), imageIndex++, unit);
        final PipelineView pvCover = (PipelineView) gifView.findViewById(R.id.pv_gif_cover);
        final PipelineView pvGif = (PipelineView) gifView.findViewById(R.id.pv_gif);
        pvCover.setImageUri(ImageUrlUtils.toImageUri(unit.url), Config.defaultConfig(), null);

        final ImageView ivGif = (ImageView) gifView.findViewById(R.id.iv_gif);
        final TextView tvProgress = (TextView) gifView.findViewById(R.id.tv_progress);
        final Pair<View, PictureUnit> pair = new Pair<View, PictureUnit>(gifView, unit);
        gifPairs.add(pair);
        ivGif.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A manual tap loads on any network and does not use loadingGifPairs, so it can
                // run beside an automatic load of the same pair.
                ivGif.setVisibility(View.GONE);
                if (!loadedGifPairs.contains(pair)) {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(" 0 %");
                    pvGif.setImageUri(ImageUrlUtils.toImageUri(unit.gifUrl), Config.defaultConfig(),
                            new PipelineView.ImageStateListener()
                            {
                                @Override
                                public void onFinalImageSet(Drawable drawable)
                                {
                                    tvProgress.setVisibility(View.GONE);
                                    // A successful tap load marks the pair loaded and playing, so
                                    // the next updateGifPlayback keeps it running while visible
                                    // and stops it once scrolled away.
                                    loadedGifPairs.add(pair);
                                    playingGifPairs.add(pair);
                                    pvGif.setVisibility(View.VISIBLE);
                                    pvGif.startAnimation();
                                    pvGif.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            pvCover.setVisibility(View.GONE);
                                        }
                                    }, 200L);
                                }

                                @Override
                                public void onFailure()
                                {
                                    tvProgress.setVisibility(View.GONE);
                                    ivGif.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onProgress(float progress)
                                {
                                    int value = (int) (progress * 100);
                                    tvProgress.setText(" " + value + "%");
                                }
                            });
                } else {
                    // Already loaded: a visible animated view is restarted, otherwise the image is
                    // loaded again and started when it arrives.
                    if (pvGif.getVisibility() == View.VISIBLE) {
                        pvGif.startAnimation();
                    } else {
                        pvGif.setImageUri(ImageUrlUtils.toImageUri(unit.gifUrl), Config.defaultConfig(),
                                new PipelineView.ImageStateListener()
                                {
                                    @Override
                                    public void onFinalImageSet(Drawable drawable)
                                    {
                                        pvGif.setVisibility(View.VISIBLE);
                                        pvGif.startAnimation();
                                        pvGif.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                pvCover.setVisibility(View.GONE);
                                            }
                                        }, 200L);
                                    }

                                    @Override
                                    public void onFailure()
                                    {

                                    }

                                    @Override
                                    public void onProgress(float progress)
                                    {

                                    }
                                });
                    }
                }
            }
        });

        return imageIndex;
    }

    /**
     * Acts only on a view that is animating; the play icon is restored only when requested, which
     * scrolling away does and pausing does not.
     */
    private void stopGifView(View gifView, boolean isShowGifIcon)
    {
        PipelineView pv = (PipelineView) gifView.findViewById(R.id.pv_gif);
        if (pv.isAnimating()) {
            pv.stopAnimation();
            if (isShowGifIcon) {
                gifView.findViewById(R.id.iv_gif).setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindRemindUsers(final TopViewHolder topHolder)
    {
        // Reminded users come from the page list rather than from the topic item.
        List<UserBaseInfo> userList = pageList.getRemindUsers();
        if (CollectionUtils.isNullOrEmpty(userList)) {
            topHolder.altLayout.setVisibility(View.GONE);
            topHolder.splitItem3.setVisibility(View.GONE);
        } else {
            topHolder.altLayout.setVisibility(View.VISIBLE);
            topHolder.userListText.setUserNicks(userList);
        }
    }

    /**
     * Notifying makes the list rebind, so the top row's comment counter switches label at once.
     */
    public void setOnlyPoster(boolean isOnlyPoster)
    {
        this.isOnlyPoster = isOnlyPoster;
        notifyDataSetChanged();
    }

    /**
     * Measures the whole text as one line; if it fits within six widths of the text area (screen
     * width minus 60 dp) only the long view shows, otherwise the short view and a toggle appear.
     * Example: a 1080 px screen at density 3 gives 900 px, a limit of 5400; a 5000 px text shows
     * in full, a 6000 px text gets the toggle.
     */
    private void bindExpandableContent(final TextView content_short, final TextView content_long, final TextView more_tv, final long seq)
    {
        boolean isSpread = false;
        // The first bind of a seq stores false so later binds find the key and every comment
        // starts collapsed.
        if (spreadStates.containsKey(seq)) {
            isSpread = spreadStates.get(seq);
        }else{
            spreadStates.put(seq, isSpread);
        }
        TextPaint paint = content_long.getPaint();
        int len = (int)paint.measureText(content_long.getText().toString());
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int txtWidth = screenWidth - DisplayUtils.dpToPx(activity, 60);

        if (len <= txtWidth * 6) {
            content_short.setVisibility(View.GONE);
            more_tv.setVisibility(View.GONE);
            content_long.setVisibility(View.VISIBLE);
        } else {
            final boolean btnVal = isSpread;
            // The listener starts from the state at bind time, flips it on each tap and writes it
            // back to spreadStates, so a later rebind restores what the user chose.
            more_tv.setOnClickListener(new View.OnClickListener()
            {
                boolean bFb = btnVal;

                @Override
                public void onClick(View arg0)
                {
                    bFb = !bFb;
                    spreadStates.put(seq, bFb);
                    if (bFb) {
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
    }

    /**
     * The wall is read-only and uses the network-dependent image format; with images it is reset,
     * sized by setPhotoWallColumns and filled in list order, and with a null or empty list it is
     * hidden.
     */
    private void bindPhotoWall(PhotoWall photoWall, List<String> images, boolean isTop)
    {
        photoWall.setReadOnly(true);
        photoWall.setImageFormat(NetFormatHelper.getNetFormat(activity));
        photoWall.setTongjiPage("topic_detail");
        if (!CollectionUtils.isNullOrEmpty(images)) {
            photoWall.setRadius(radius);
            photoWall.resetAdapter();
            photoWall.setVisibility(View.VISIBLE);
            setPhotoWallColumns(photoWall, images.size(), isTop);
            for (String url : images) {
                PhotoWall.Unit un = new PhotoWall.Unit();
                un.setUrl(url);
                photoWall.replaceLastPhoto(un);
            }
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Each cell is a third of the screen width minus a margin of 24 dp for the topic or 70 dp for
     * comments. Example: 1080 px at density 3 gives 336 px for the topic; 2 images make a 672 px
     * wide wall of 2 columns, 4 images a 2 by 2 wall 672 px wide, 5 or more a 3-column wall 1008
     * px wide.
     */
    private void setPhotoWallColumns(PhotoWall photoWall, int size, boolean isTop)
    {
        int nitemW = 0;
        if (isTop) {
            nitemW = (DisplayUtils.getScreenWidth(photoWall.getContext()) - DisplayUtils.dpToPx(activity, 24)) / 3;
        } else {
            nitemW = (DisplayUtils.getScreenWidth(photoWall.getContext()) - DisplayUtils.dpToPx(activity, 70)) / 3;
        }
        if (size < 4) {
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
    public int getCount()
    {
        // Count and items come straight from pageList, so replacing or changing it changes what
        // the list shows once it is notified.
        return pageList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return pageList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports ID 0; hasStableIds is not overridden, so BaseAdapter's default of
        // false applies.
        return 0;
    }

    public PageList getPageList()
    {
        return pageList;
    }

    public void setPageList(PageList pageList)
    {
        // Only swaps the list; the caller must notify the adapter for the rows to be rebuilt.
        this.pageList = pageList;
    }

    public TopicCategory getTopicCategory()
    {
        return topicCategory;
    }

    public void setTopicCategory(TopicCategory topicCategory)
    {
        this.topicCategory = topicCategory;
    }

    /**
     * Drops every stored expanded state, so comments with any seq start collapsed on their next
     * bind.
     */
    public void clearSpreadStates()
    {
        spreadStates.clear();
    }

    /**
     * With scores present, slot 1 is always shown and slots 2 to 5 are hidden first, then one slot
     * is bound per score; a sixth score or more matches no case. The total reads "+12" for 12, "0"
     * for 0 and "-3" for -3. Without scores the block and splitItem3 are hidden.
     */
    private void bindTopScores(final TopViewHolder topHolder, long scoreCount, List<ScoreItem> scoreList, long post_id, boolean isTopic)
    {
        if(scoreList != null && !scoreList.isEmpty()){
            ClickInfo clickInfo = new ClickInfo(post_id, isTopic);
            topHolder.scoreLayout.setVisibility(View.VISIBLE);
            topHolder.moreIcon.setVisibility(View.VISIBLE);
            topHolder.moreIcon.setTag(clickInfo);
            topHolder.moreIcon.setOnClickListener(scoreClickListener);
            topHolder.totalIcon.setTag(clickInfo);
            topHolder.totalIcon.setOnClickListener(scoreClickListener);
            if(scoreCount > 0){
                topHolder.totalText.setText(String.format("+%d", scoreCount));
            }else{
                topHolder.totalText.setText(String.valueOf(scoreCount));
            }
            
            topHolder.scoreUser2.setVisibility(View.GONE);
            topHolder.scoreUser3.setVisibility(View.GONE);
            topHolder.scoreUser4.setVisibility(View.GONE);
            topHolder.scoreUser5.setVisibility(View.GONE);
            for(int i=0; i<scoreList.size(); i++){
                switch (i) {
                    case 0:
                        bindScoreUser(topHolder.scoreUser1, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(0), topHolder.scoreAvatar1);
                        bindScoreValue(scoreList.get(0), topHolder.scoreCount1);
                        break;
                    case 1:
                        bindScoreUser(topHolder.scoreUser2, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(1), topHolder.scoreAvatar2);
                        bindScoreValue(scoreList.get(1), topHolder.scoreCount2);
                        break;
                    case 2:
                        bindScoreUser(topHolder.scoreUser3, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(2), topHolder.scoreAvatar3);
                        bindScoreValue(scoreList.get(2), topHolder.scoreCount3);
                        break;
                    case 3:
                        bindScoreUser(topHolder.scoreUser4, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(3), topHolder.scoreAvatar4);
                        bindScoreValue(scoreList.get(3), topHolder.scoreCount4);
                        break;
                    case 4:
                        bindScoreUser(topHolder.scoreUser5, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(4), topHolder.scoreAvatar5);
                        bindScoreValue(scoreList.get(4), topHolder.scoreCount5);
                        break;
                }
            }
        }else{
            topHolder.scoreLayout.setVisibility(View.GONE);
            topHolder.splitItem3.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout rules as bindTopScores for a comment row, except that no divider is hidden when
     * the list is empty.
     */
    private void bindOtherScores(final OtherViewHolder otherHolder, long scoreCount, List<ScoreItem> scoreList, long post_id, boolean isTopic)
    {
        if(scoreList != null && !scoreList.isEmpty()){
            ClickInfo clickInfo = new ClickInfo(post_id, isTopic);
            otherHolder.scoreLayout.setVisibility(View.VISIBLE);
            otherHolder.moreIcon.setVisibility(View.VISIBLE);
            otherHolder.moreIcon.setTag(clickInfo);
            otherHolder.moreIcon.setOnClickListener(scoreClickListener);
            otherHolder.totalIcon.setTag(clickInfo);
            otherHolder.totalIcon.setOnClickListener(scoreClickListener);
            if(scoreCount > 0){
                otherHolder.totalText.setText(String.format("+%d", scoreCount));
            }else{
                otherHolder.totalText.setText(String.valueOf(scoreCount));
            }
            
            otherHolder.scoreUser2.setVisibility(View.GONE);
            otherHolder.scoreUser3.setVisibility(View.GONE);
            otherHolder.scoreUser4.setVisibility(View.GONE);
            otherHolder.scoreUser5.setVisibility(View.GONE);
            
            for(int i=0; i<scoreList.size(); i++){
                switch (i) {
                    case 0:
                        bindScoreUser(otherHolder.scoreUser1, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(0), otherHolder.scoreAvatar1);
                        bindScoreValue(scoreList.get(0), otherHolder.scoreCount1);
                        break;
                    case 1:
                        bindScoreUser(otherHolder.scoreUser2, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(1), otherHolder.scoreAvatar2);
                        bindScoreValue(scoreList.get(1), otherHolder.scoreCount2);
                        break;
                    case 2:
                        bindScoreUser(otherHolder.scoreUser3, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(2), otherHolder.scoreAvatar3);
                        bindScoreValue(scoreList.get(2), otherHolder.scoreCount3);
                        break;
                    case 3:
                        bindScoreUser(otherHolder.scoreUser4, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(3), otherHolder.scoreAvatar4);
                        bindScoreValue(scoreList.get(3), otherHolder.scoreCount4);
                        break;
                    case 4:
                        bindScoreUser(otherHolder.scoreUser5, clickInfo);
                        
                        bindScoreAvatar(scoreList.get(4), otherHolder.scoreAvatar5);
                        bindScoreValue(scoreList.get(4), otherHolder.scoreCount5);
                        break;
                }
            }
        }else{
            otherHolder.scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The shared score listener reads the tag, so the tag is set before the listener is installed.
     */
    private void bindScoreUser(View view, ClickInfo clickInfo)
    {
        view.setVisibility(View.VISIBLE);
        view.setTag(clickInfo);
        view.setOnClickListener(scoreClickListener);
    }

    private void bindScoreValue(ScoreItem scoreItem, TextView tv)
    {
        tv.setText(String.valueOf(scoreItem.getScore()));
        // Scores given by an admin use a separate themed color; all others use the primary text
        // color.
        if (scoreItem.isIsadmin()) {
            tv.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorTopicHuluRed));
        } else {
            tv.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorPrimaryNew));
        }
    }

    /**
     * Scorer avatars are rounded with an 18 dp radius and show the theme's error image when
     * loading fails.
     */
    private void bindScoreAvatar(final ScoreItem scoreItem, final PaintView iv)
    {
        iv.setImageUriAndFormat(ImageUrlUtils.toImageUri(scoreItem.getAvatar()), Config.NetFormat.FORMAT_160)
                .setRadius(ActivityLauncher.dipToPx(activity, 18))
                .setPlaceholderResId(R.drawable.ic_avatar_place_holder)
                .setErrorResId(
                        ThemeUtils.isDayMode() ? R.drawable.ic_avatar_err_holder : R.drawable.ic_avatar_err_holder_night)
                .loadImage();
        
    }

    /**
     * The listener gets isTopic true with a null comment for topic area taps, and false with the
     * comment for comment row taps.
     */
    public void setClickItemListener(ClickItemListener clickItemListener)
    {
        this.clickItemListener = clickItemListener;
    }

    @Override
    public void applyTheme(ListViewThemeSetter setter) {
        // One setter lists view IDs from all four row layouts, mapping each to the theme attribute
        // for its background, text color, image or brightness.
        setter.backgroundDrawable(R.id.topic_other, R.attr.listSelector)
                .backgroundDrawable(R.id.topic_one, R.attr.listSelector)
                .textColor(R.id.content, R.attr.textColorTopicDetailContent)
                .textColor(R.id.content_short, R.attr.textColorPrimaryNew)
                .textColor(R.id.content_long, R.attr.textColorPrimaryNew)
                .backgroundDrawable(R.id.ll_ret_content, R.attr.backgroundTopicReply)
                .backgroundColor(R.id.split_item, R.attr.backgroundTopicDetailDivider)
                .brightness(R.id.avatar, R.attr.valBrightness)
                .childImageDrawable(R.id.iv_moderator_symbol, R.attr.drawableModeratorAuth)
                .textColor(R.id.tv_app_name, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_favor_num, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_app_system, R.attr.textColorTopicDetailApp)
                .textColor(R.id.tv_app_language, R.attr.textColorTopicDetailApp)
                .textColor(R.id.tv_app_author, R.attr.textColorTopicDetailApp)
                .textColor(R.id.tv_app_cate, R.attr.textColorTopicDetailApp)
                .textColor(R.id.tv_app_introduce_name, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_app_introduce, R.attr.textColorTopicDetailApp)
                .backgroundColor(R.id.app_split2, R.attr.backgroundTopicDetailDivider)
                .childImageDrawable(R.id.iv_topic_app_yun_file, R.attr.topic_yun_file_icon)
                .textColor(R.id.tv_topic_app_download_url, R.attr.textColorPrimaryNew)
                .backgroundDrawable(R.id.ll_topic_recommend, R.attr.listSelector)
                .textColor(R.id.title_w, R.attr.topicListTitleNormalColor)
                .textColor(R.id.title, R.attr.topicListTitleNormalColor)
                .textColor(R.id.tv_content_w, R.attr.topicListDescNormalColor)
                .textColor(R.id.tv_content, R.attr.topicListDescNormalColor)
                .textColor(R.id.tv_content2, R.attr.topicListDescNormalColor)
                .brightness(R.id.iv_pic, R.attr.valBrightness)
                .backgroundColor(R.id.item_split_recommend, R.attr.backgroundTopicDetailDivider)
                .backgroundColor(R.id.item_top_interval, R.attr.backgroundTopicDetailLargerDivider)
                .backgroundColor(R.id.item_bottom_interval, R.attr.backgroundTopicDetailLargerDivider)
                .backgroundColor(R.id.split_item1,R.attr.backgroundTopicDetailDivider)
                .backgroundColor(R.id.split_item2, R.attr.backgroundTopicDetailDivider)
                .backgroundColor(R.id.split_item3, R.attr.backgroundTopicDetailDivider)
                .textColor(R.id.tv_countl, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_count2, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_count3, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_count4, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_count5, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_bottom_comment, R.attr.textColorTopicDetailContent)
                .childImageDrawable(R.id.iv_comment_empty, R.attr.drawableCommentEmpty);
    }

    /**
     * Holds child views of a comment row, looked up once at inflation so binds only set values.
     */
    private static class OtherViewHolder
    {
        private LinearLayout rowLayout;

        private PaintView avatarView;

        private TextView floorText;

        private TextView publishTimeText;

        private TextView hostText;

        private EmojiTextView nickText;

        private TextView ageText;

        private TextView honorText;

        private View medalLayout;

        private View headerView;

        private View moderatorFlag;

        private ImageView roleIcon;

        private TextView contentShort;

        private TextView contentLong;

        private TextView moreText;

        private TextView deletedText;

        private PhotoWall photoWall;

        private EmojiTextView retContentText;

        private EmojiTextView retTipText;

        private LinearLayout retContentLayout;
        
        private TextView scoreText;

        private LinearLayout scoreLayout;

        private ImageView moreIcon;

        private PaintView totalIcon;

        private TextView totalText;

        private View scoreUser1;

        private View scoreUser2;

        private View scoreUser3;

        private View scoreUser4;

        private View scoreUser5;

        private PaintView medal0;
        private PaintView medal1;
        private PaintView medal2;
        private PaintView medal3;
        private PaintView medal4;
        private PaintView medal5;

        private PaintView scoreAvatar1;

        private PaintView scoreAvatar2;

        private PaintView scoreAvatar3;

        private PaintView scoreAvatar4;

        private PaintView scoreAvatar5;

        private TextView scoreCount1;

        private TextView scoreCount2;

        private TextView scoreCount3;

        private TextView scoreCount4;

        private TextView scoreCount5;

        private View splitItem;

        public OtherViewHolder(View convertView)
        {
            rowLayout = (LinearLayout)convertView.findViewById(R.id.topic_other);
            avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            headerView = convertView.findViewById(R.id.layout_header);
            floorText = (TextView) convertView.findViewById(R.id.floor);
            publishTimeText = (TextView) convertView.findViewById(R.id.publish_time);
            hostText = (TextView) convertView.findViewById(R.id.tv_host);
            nickText = (EmojiTextView) convertView.findViewById(R.id.nick);
            ageText = (TextView) convertView.findViewById(R.id.user_age);
            honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            medalLayout = convertView.findViewById(R.id.ly_medal);
            moderatorFlag = convertView.findViewById(R.id.moderator_flag);
            roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
            contentShort = (TextView) convertView.findViewById(R.id.content_short);
            contentLong = (TextView) convertView.findViewById(R.id.content_long);
            moreText = (TextView) convertView.findViewById(R.id.more);
            retContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_ret_content);
            retContentText = (EmojiTextView) convertView.findViewById(R.id.retcontent);
            retTipText = (EmojiTextView) convertView.findViewById(R.id.tv_ret_tip);
            deletedText = (TextView) convertView.findViewById(R.id.delcontent);
            photoWall = (PhotoWall) convertView.findViewById(R.id.photoWall);
            scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            scoreLayout = (LinearLayout) convertView.findViewById(R.id.ly_score);
            moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            totalIcon = (PaintView) convertView.findViewById(R.id.iv_total);
            totalText = (TextView) convertView.findViewById(R.id.tv_total);
            splitItem = convertView.findViewById(R.id.split_item);
            medal0 = (PaintView) convertView.findViewById(R.id.iv_medal0);
            medal1 = (PaintView) convertView.findViewById(R.id.iv_medal1);
            medal2 = (PaintView) convertView.findViewById(R.id.iv_medal2);
            medal3 = (PaintView) convertView.findViewById(R.id.iv_medal3);
            medal4 = (PaintView) convertView.findViewById(R.id.iv_medal4);
            medal5 = (PaintView) convertView.findViewById(R.id.iv_medal5);
            
            scoreUser1 = convertView.findViewById(R.id.rly_user1);
            scoreUser2 = convertView.findViewById(R.id.rly_user2);
            scoreUser3 = convertView.findViewById(R.id.rly_user3);
            scoreUser4 = convertView.findViewById(R.id.rly_user4);
            scoreUser5 = convertView.findViewById(R.id.rly_user5);
            scoreAvatar1 = (PaintView) convertView.findViewById(R.id.iv_userl);
            scoreAvatar2 = (PaintView) convertView.findViewById(R.id.iv_user2);
            scoreAvatar3 = (PaintView) convertView.findViewById(R.id.iv_user3);
            scoreAvatar4 = (PaintView) convertView.findViewById(R.id.iv_user4);
            scoreAvatar5 = (PaintView) convertView.findViewById(R.id.iv_user5);
            
            scoreCount1 = (TextView) convertView.findViewById(R.id.tv_countl);
            scoreCount2 = (TextView) convertView.findViewById(R.id.tv_count2);
            scoreCount3 = (TextView) convertView.findViewById(R.id.tv_count3);
            scoreCount4 = (TextView) convertView.findViewById(R.id.tv_count4);
            scoreCount5 = (TextView) convertView.findViewById(R.id.tv_count5);
        }
    }

    /**
     * Holds child views of the top row; one inflated layout contains both the custom topic block
     * and the app topic block, and bindTopItem shows one of them.
     */
    private static class TopViewHolder
    {
        private View headerSpacer;

        private View clickContentLayout;

        private PaintView avatarView;

        private View headerLayout;

        private TextView publishTimeText;

        private EmojiTextView nickText;

        private TextView ageText;

        private TextView honorText;

        private View medalLayout;

        private ImageView roleIcon;

        private View moderatorFlag;

        private RichTextView richContent;

        private LinearLayout normalContent;

        private LinkConsumableTextView contentText;

        private PhotoWall photoWall;

        private LinearLayout altLayout;

        private HyperlinkEmojiTextView userListText;

        private TextView scoreText;

        private LinearLayout scoreLayout;

        private ImageView moreIcon;

        private PaintView totalIcon;

        private TextView totalText;

        private TextView bottomCommentText;

        private View moderatorSymbol;

        private View scoreUser1;

        private PaintView medal0;
        private PaintView medal1;
        private PaintView medal2;
        private PaintView medal3;
        private PaintView medal4;
        private PaintView medal5;
        
        private View scoreUser2;

        private View scoreUser3;

        private View scoreUser4;

        private View scoreUser5;

        private PaintView scoreAvatar1;

        private PaintView scoreAvatar2;

        private PaintView scoreAvatar3;

        private PaintView scoreAvatar4;

        private PaintView scoreAvatar5;

        private TextView scoreCount1;

        private TextView scoreCount2;

        private TextView scoreCount3;

        private TextView scoreCount4;

        private TextView scoreCount5;

        private View splitItem1;
        
        private View splitItem2;
        
        private View splitItem3;
        
        private View customTopicLayout;

        private View appTopicLayout;

        private View appTopicClickView;

        private View splitItem;

        private View yunFileLayout;// 云附件

        private HListView screenshotList;// 应用截图

        private PaintView appLogoView;// 应用ICON

        private TextView appNameText;// 应用名字

        private TextView appVersionText;// 应用版本

        private TextView appSizeText;// 版本大小

        private PreOrPostfixTextView favorNumView;// 喜欢

        private PreOrPostfixTextView appSystemView;// 适合系统

        private PreOrPostfixTextView appLanguageView;

        private PreOrPostfixTextView appAuthorView;

        private PreOrPostfixTextView appCateView;

        private TextView appIntroduceText;// 应用简介

        public TopViewHolder(View convertView)
        {
            clickContentLayout = convertView.findViewById(R.id.rly_click_content);
            avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            headerLayout = convertView.findViewById(R.id.layout_header);
            publishTimeText = (TextView) convertView.findViewById(R.id.publish_time);
            nickText = (EmojiTextView) convertView.findViewById(R.id.nick);
            ageText = (TextView) convertView.findViewById(R.id.user_age);
            honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            medalLayout = convertView.findViewById(R.id.ly_medal);
            roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
            moderatorFlag = convertView.findViewById(R.id.moderator_flag);
            richContent = (RichTextView) convertView.findViewById(R.id.rich_content);
            normalContent = (LinearLayout) convertView.findViewById(R.id.normal_content);
            contentText = (LinkConsumableTextView) convertView.findViewById(R.id.content);
            photoWall = (PhotoWall) convertView.findViewById(R.id.photoWall);
            altLayout = (LinearLayout) convertView.findViewById(R.id.ll_alt);
            userListText = (HyperlinkEmojiTextView) convertView.findViewById(R.id.tv_userlist);
            scoreText = (TextView) convertView.findViewById(R.id.tv_score);
            scoreLayout = (LinearLayout) convertView.findViewById(R.id.ly_score);
            moreIcon = (ImageView) convertView.findViewById(R.id.iv_more);
            totalIcon = (PaintView) convertView.findViewById(R.id.iv_total);
            totalText = (TextView) convertView.findViewById(R.id.tv_total);
            bottomCommentText = (TextView) convertView.findViewById(R.id.tv_bottom_comment);
            moderatorSymbol = convertView.findViewById(R.id.iv_moderator_symbol);
            
            scoreUser1 = convertView.findViewById(R.id.rly_user1);
            scoreUser2 = convertView.findViewById(R.id.rly_user2);
            scoreUser3 = convertView.findViewById(R.id.rly_user3);
            scoreUser4 = convertView.findViewById(R.id.rly_user4);
            scoreUser5 = convertView.findViewById(R.id.rly_user5);
            
            medal0 = (PaintView) convertView.findViewById(R.id.iv_medal0);
            medal1 = (PaintView) convertView.findViewById(R.id.iv_medal1);
            medal2 = (PaintView) convertView.findViewById(R.id.iv_medal2);
            medal3 = (PaintView) convertView.findViewById(R.id.iv_medal3);
            medal4 = (PaintView) convertView.findViewById(R.id.iv_medal4);
            medal5 = (PaintView) convertView.findViewById(R.id.iv_medal5);
            
            scoreAvatar1 = (PaintView) convertView.findViewById(R.id.iv_userl);
            scoreAvatar2 = (PaintView) convertView.findViewById(R.id.iv_user2);
            scoreAvatar3 = (PaintView) convertView.findViewById(R.id.iv_user3);
            scoreAvatar4 = (PaintView) convertView.findViewById(R.id.iv_user4);
            scoreAvatar5 = (PaintView) convertView.findViewById(R.id.iv_user5);
            
            scoreCount1 = (TextView) convertView.findViewById(R.id.tv_countl);
            scoreCount2 = (TextView) convertView.findViewById(R.id.tv_count2);
            scoreCount3 = (TextView) convertView.findViewById(R.id.tv_count3);
            scoreCount4 = (TextView) convertView.findViewById(R.id.tv_count4);
            scoreCount5 = (TextView) convertView.findViewById(R.id.tv_count5);
            
            splitItem1 = convertView.findViewById(R.id.split_item1);
            splitItem2 = convertView.findViewById(R.id.split_item2);
            splitItem3 = convertView.findViewById(R.id.split_item3);
            customTopicLayout = convertView.findViewById(R.id.ll_custom_topic_view);
            appTopicLayout = convertView.findViewById(R.id.ll_app_topic_view);
            appTopicClickView = convertView.findViewById(R.id.ll_app_topic_onclick_view);
            splitItem = convertView.findViewById(R.id.split_item);
            yunFileLayout = convertView.findViewById(R.id.rly_yun_file);
            screenshotList = (HListView) convertView.findViewById(R.id.hlv_app_screenshot);
            appLogoView = (PaintView) convertView.findViewById(R.id.pv_app_logo);
            appNameText = (TextView) convertView.findViewById(R.id.tv_app_name);
            appVersionText = (TextView) convertView.findViewById(R.id.tv_app_version);
            appSizeText = (TextView) convertView.findViewById(R.id.tv_app_size);
            favorNumView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_favor_num);
            appSystemView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_system);
            appLanguageView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_language);
            appAuthorView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_author);
            appCateView = (PreOrPostfixTextView) convertView.findViewById(R.id.tv_app_cate);
            appIntroduceText = (TextView) convertView.findViewById(R.id.tv_app_introduce);
        }
    }

    /**
     * Holds child views of a recommendation row, which has a picture layout and a text-only layout
     * of which bindRecommendItem shows one.
     */
    private static class RecommendViewHolder
    {
        View recommendLayout;
        private View picLayout;

        private View textLayout;

        private PaintView coverView;

        private TextView picCountText;

        private ImageView videoTagIcon;

        private TextView picTimeText;

        private TextView textTimeText;

        private EmojiTextView titleText;

        private EmojiTextView titleTextWide;
        
        View topInterval;
        View bottomInterval;
        View splitRecommend;

        public RecommendViewHolder(View convertView)
        {
            recommendLayout = convertView.findViewById(R.id.ll_topic_recommend);
            picLayout = convertView.findViewById(R.id.topic_pic);
            textLayout = convertView.findViewById(R.id.topic_w);
            coverView = (PaintView) convertView.findViewById(R.id.iv_pic);
            picCountText = (TextView) convertView.findViewById(R.id.tv_pic);
            videoTagIcon = (ImageView) convertView.findViewById(R.id.iv_video_tag);
            picTimeText = (TextView) convertView.findViewById(R.id.tv_create_time_pic);
            textTimeText = (TextView) convertView.findViewById(R.id.tv_create_time_w);
            titleText = (EmojiTextView) convertView.findViewById(R.id.title);
            titleTextWide = (EmojiTextView) convertView.findViewById(R.id.title_w);
            topInterval = convertView.findViewById(R.id.item_top_interval);
            bottomInterval = convertView.findViewById(R.id.item_bottom_interval);
            splitRecommend = convertView.findViewById(R.id.item_split_recommend);
        }
    }

    /**
     * Shows an app topic's screenshots in a horizontal list sized by orientation; touching one
     * darkens it, and lifting the finger opens the full photo viewer at that position.
     */
    private static class ScreenshotAdapter extends BaseAdapter
    {
        private ArrayList<String> photoUrls = new ArrayList<String>();

        private Context mContext;

        private View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                ImageView view = (ImageView) v;
                // The tag holds the position set in getView on every bind, so a recycled view
                // reports its current position.
                int pos = (Integer)v.getTag();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (view.getDrawable() != null) {
                            // The drawable is tinted with translucent black while the finger is
                            // down.
                            view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Each non-empty URL gets a thumbnail URL with "_160x160.jpeg" appended,
                        // for example "a/b" becomes "a/b_160x160.jpeg"; empty URLs get an empty
                        // entry, so both lists stay index-aligned.
                        ArrayList<String> thumbnails = new ArrayList<>();
                        if(CollectionUtils.isNotEmpty(photoUrls)){
                            for(String url:photoUrls){
                                if(CollectionUtils.isNotEmpty(url)){
                                    thumbnails.add(String.format("%s_160x160.jpeg", url));
                                }else{
                                    thumbnails.add("");
                                }
                            }
                        }
                        ActivityLauncher.openPhotoViewerFull(mContext, photoUrls, thumbnails, "topic_detail", pos, true, complaintType, complaintId);
                    // ACTION_UP falls through into this case, so the tint is cleared after the
                    // viewer is opened as well as on cancel.
                    case MotionEvent.ACTION_CANCEL:
                        if (view.getDrawable() != null) {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                        }
                        break;
                }
                // Returning true claims the gesture, so this listener keeps receiving the later
                // events of the same touch.
                return true;
            }
        };

        private int orientation;
        private int radius;
        private int complaintType;
        private long complaintId;

        @Override
        public Object getItem(int i)
        {
            return getPhotoUrl(i);
        }

        public ScreenshotAdapter(Context context, int complaintType, long complaintId) {
            mContext = context;
            radius =  DisplayUtils.dpToPx(context, 3);
            this.complaintType=complaintType;
            this.complaintId=complaintId;
        }

        /**
         * The orientation is applied only when a new row view is inflated, because sizing happens
         * only in the convertView == null path of getView.
         */
        public void setPhotos(List<String> photos, int imageResourceDirection)
        {
            photoUrls.clear();
            orientation = imageResourceDirection;
            if (!CollectionUtils.isNullOrEmpty(photos)) {
                photoUrls.addAll(photos);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return photoUrls.size();
        }

        public String getPhotoUrl(int position)
        {
            return photoUrls.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ScreenshotHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_app_topic_screenshot, null);
                holder = new ScreenshotHolder();
                holder.photoView = (PaintView) convertView.findViewById(R.id.photo);
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.photoView
                        .getLayoutParams();
                // Orientation 1 uses a quarter of the display width with a height of 1.7775 times
                // that; any other value uses half the width and 0.5625 times it. Example: 1080 px
                // gives 270 by 479 or 540 by 303 after the int casts.
                if (
                    orientation == 1) {
                    llp.width = (int) (DisplayUtils
                            .getDisplayWidth(mContext) * 0.25);
                    llp.height = (int) (llp.width * 1.7775);
                } else {
                    llp.width = (int) (DisplayUtils
                            .getDisplayWidth(mContext) * 0.5);
                    llp.height = (int) (llp.width * 0.5625);
                }
                holder.photoView.setLayoutParams(llp);
                convertView.setTag(holder);
            } else {
                holder = (ScreenshotHolder) convertView.getTag();
            }
            
            String imageUrl = getPhotoUrl(position);
            holder.photoView
                    .setImageUri(ImageUrlUtils.toImageUri(imageUrl))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                   : R.drawable.place_holder_night_normal)
                   .setRadius(radius)
                    .loadImage();
            holder.photoView.setTag(Integer.valueOf(position));
            
            holder.photoView.setOnTouchListener(touchListener);
            return convertView;
        }

        private class ScreenshotHolder
        {
            PaintView photoView;
        }
    }

    /**
     * Opens the profile of the stored user ID and records an avatar click event.
     */
    private class UserClickListener implements View.OnClickListener
    {
        Context context;

        long userId;

        UserBaseInfo userInfo;

        UserClickListener(Context context, long userId, UserBaseInfo userInfo)
        {
            this.context = context;
            this.userId = userId;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View v)
        {
            ActivityLauncher.openProfileDetailDefault(context, userId);
            StatisticsManager.getInstance().recordEvent("click_topic_detail_user_avatar");
        }
    }
    /**
     * Implemented by the owner to react to taps on the topic area or on a comment row.
     */
    public interface ClickItemListener {
        void onItemClick(boolean isTopic, CommentItem comment);
    }

    /**
     * Tag carried by score views so the shared score listener knows which post or comment to open
     * and whether it is a topic.
     */
    static class ClickInfo
    {
        long id;
        boolean isTopic;
        ClickInfo(long postId, boolean isTopic)
        {
            this.id = postId;
            this.isTopic = isTopic;
        }
    }
}
