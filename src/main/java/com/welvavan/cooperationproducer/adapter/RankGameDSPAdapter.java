/*
 * Extends the ranking list adapter so that one DSP game, converted to a GameInfo, appears at a
 * fixed slot among the ranked games. The slot is picked at random from the 8th to the 11th place
 * once per day and stored in ConfigPref, so adapters built later the same day reuse it. The DSP
 * game can arrive before or after the ranking data: setGames inserts it into incoming lists, while
 * setInjectedGame inserts it into a list already on screen with a slide and fade animation. Clicks
 * on that game open DSPGameDetailActivity, and its click URL is reported.
 */
package com.welvavan.cooperationproducer.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.btpage.adapter.BTBaseGameAdapter;
import com.welvavan.btpage.adapter.RankGameAdapter;
import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.pref.ConfigPref;
import com.welvavan.utils.ViewClickUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 插入 DSP 游戏的榜单适配器
 */
public class RankGameDSPAdapter extends RankGameAdapter {
    // 是否需要做插入动画
    private boolean animateInject = false;

    // 伪装的 gameInfo 对象
    private GameInfo injectedGame;

    /**
     * The DSP record that injectedGame was converted from. openDetail and onGameClicked use it
     * instead of the GameInfo copy.
     */
    private DSPGameListInfo.DSPGameInfo injectedDspGame;

    // 插入的位置
    private final int injectIndex = computeInjectIndex();

    public RankGameDSPAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 每天随机第八，第九，十，十一个位置插入
     */
    private int computeInjectIndex() {
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String today = dateFormat.format(curDate);

        String datePosKey = "KEY_GAME_RISE_RANK_DSP_INJECT_INDEX";
        String injectPosStr = ConfigPref.getInstance().getString(datePosKey, "");
        // startsWith(today) makes a value saved on an earlier day fall through to a new random
        // pick, so the slot changes once per day.
        if (CollectionUtils.isNotEmptyString(injectPosStr) && injectPosStr.startsWith(today)) {
            // The date pattern contains no hyphen, so a value written by this method splits into
            // exactly the date and the number. Example: a stored value of today followed by -9
            // gives pos 9 and index 8.
            String[] strings = injectPosStr.split("-");
            if (CollectionUtils.arrayLength(strings) == 2) {
                int pos = -1;
                try {
                    pos = Integer.parseInt(strings[1]);
                } catch (NumberFormatException ignore) {

                }
                // A parse failure leaves pos at -1 and falls through, so an unreadable stored
                // value is replaced by a fresh pick.
                if (pos != -1) {
                    return pos - 1;
                }
            }
        }

        Random random = new Random();
        // nextInt(4) yields 0 to 3, so pos is a 1-based slot from 8 to 11 and the returned 0-based
        // index is 7 to 10. The 1-based value is the one that gets stored.
        int pos = random.nextInt(4) + 8;

        String newInjectPosStr = today + "-" + pos;
        ConfigPref.getInstance().putString(datePosKey, newInjectPosStr);

        return pos - 1;
    }

    /**
     * 将伪装游戏插入列表
     */
    private void insertInjectedGame(@NonNull GameInfo injected,
                                    @NonNull List<GameInfo> sources) {
        // Lists too short for the slot get the game appended instead, and the list passed in is
        // changed in place. With injectIndex 8, a list of 9 games gets it at index 9, the end; a
        // list of 10 gets it at index 8, and the game previously at index 8 moves down one.
        if (CollectionUtils.sizeOf(sources) <= injectIndex + 1) {
            sources.add(injected);
            return;
        }

        sources.add(injectIndex, injected);
    }

    /**
     * 执行插入动画
     */
    private void animateInsertion(ListView listView, final int injectIndex) {
        // The upper bound allows injectIndex to equal the size, which is the append case.
        if (injectIndex < 0 || injectIndex > CollectionUtils.sizeOf(games)) {
            return;
        }

        // Set before the data change so that onBindItemView and getView know an insertion
        // animation is running. getView clears it when it builds the row at injectIndex.
        animateInject = true;
        // 获取 ListView 中可见 item 的位置、top 偏移等信息
        final SparseIntArray tops = new SparseIntArray();
        int firstVisibleIndex = listView.getFirstVisiblePosition();

        // Tops are keyed by adapter position, so after the refresh each visible row can look up
        // where the row at the same position used to sit.
        for (int i = 0; i < listView.getChildCount(); i++) {
            int position = firstVisibleIndex + i;
            View view = listView.getChildAt(i);
            tops.put(position, view.getTop());
        }

        // 在 data 中插入 item
        insertInjectedGame(injectedGame, games);

        // The new tops are read in a posted runnable so the list can lay out the changed data
        // first.
        notifyDataSetChanged();

        // 在数据刷新后，将新 item 滑入列表，其他 item 使用动画下调
        listView.post(new Runnable() {
            @Override
            public void run() {
                int currentIndex = listView.getFirstVisiblePosition();

                for (int i = 0; i < listView.getChildCount(); i++) {
                    View view = listView.getChildAt(i);

                    int prePosition = currentIndex + i;

                    int newTop = view.getTop();
                    // 获取 item 在列表中的原位置 top
                    int preTop = tops.get(prePosition, Integer.MIN_VALUE);

                    // Positions that were not visible before have no recorded top and are left
                    // without animation.
                    if (preTop == Integer.MIN_VALUE) {
                        continue;
                    }
                    // 计算执行动画时，item 的 translationY 属性需要偏移的值
                    int delta = preTop - newTop;
                    if (delta == 0) {
                        continue;
                    }
                    // The view starts at its old offset and animates translationY to 0 over 300ms,
                    // so it appears to slide from its previous place. Example: preTop 400 and
                    // newTop 520 give delta -120, so the row is drawn at 400 and moves down to
                    // 520.
                    view.setTranslationY(delta);
                    // 执行动画
                    view.animate()
                            .translationY(0)
                            .setDuration(300L)
                            .start();
                }
            }
        });
    }

    @Override
    protected void bindItem(@NonNull BTBaseGameAdapter.ViewHolder holder, final GameInfo info, int position) {
        // super binds the usual content first. The listener set afterwards replaces any earlier
        // one on itemView, so clicks go through this class's openDetail.
        super.bindItem(holder, info, position);

        // 重写 itemClickListener
        ViewClickUtils.setClickListener(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(info);
            }
        });
    }

    @Override
    protected void onBindItemView(@NonNull View itemView) {
        super.onBindItemView(itemView);
        // 重置 item view 的动画状态
        if (animateInject) {
            itemView.animate().cancel();
            itemView.setTranslationY(0.0f);
            itemView.setAlpha(1.0f);
        }
    }

    @Override
    protected void bindCategoryAndWelfare(@NonNull BTBaseGameAdapter.ViewHolder holder,
                                          GameInfo info, int position) {
        holder.categoryView.setText(info.getCategoryname());

        // DSP games show only the category and an optional short description, with the description
        // views hidden when it is empty. Other games keep the base behaviour.
        if (info.isCooperationProducerGame()) {
            final boolean hasShortDesc = CollectionUtils.isNotEmptyString(info.shortdesc);
            if (hasShortDesc) {
                holder.shortDescBackgroundView.setVisibility(View.VISIBLE);
                holder.shortDescView.setVisibility(View.VISIBLE);
                holder.shortDescView.setText(info.shortdesc);
            } else {
                holder.shortDescBackgroundView.setVisibility(View.GONE);
                holder.shortDescView.setVisibility(View.GONE);
            }
        } else {
            super.bindCategoryAndWelfare(holder, info, position);
        }
    }

    @Override
    public void setGames(@NonNull List<GameInfo> games) {
        // 插入一个伪装的游戏数据
        if (injectedGame != null && CollectionUtils.isNotEmptyCollection(games)) {
            insertInjectedGame(injectedGame, games);
        }
        super.setGames(games);
    }

    /**
     * 设置伪装游戏
     *
     * @param game     待伪装的游戏数据
     * @param listView 待插入的 ListView 列表
     */
    public void setInjectedGame(@Nullable DSPGameListInfo.DSPGameInfo game, @NonNull ListView listView) {
        if (game == null) {
            return;
        }
        injectedDspGame = game;
        injectedGame = DSPGameListInfo.covertToGameInfo(game);
        // If no ranking data is loaded yet, only the fields are set, and the next setGames call
        // inserts the game without animation.
        if (CollectionUtils.isNotEmptyCollection(games)) {
            animateInsertion(listView, injectIndex);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = super.getView(position, convertView, parent);
        if (position == injectIndex && animateInject) {
            // 被伪装通过动画加入到列表中的 item view，禁止其他 item view 复用
            animateInject = false;
            resultView.setAlpha(0.0f);
            resultView.animate()
                    .alpha(1.0f)
                    .setDuration(300L)
                    .start();
        }
        return resultView;
    }

    @Override
    protected void openDetail(GameInfo info) {
        // A DSP game whose appid matches injectedGame opens the DSP detail page with the original
        // record. Every other game goes to super.
        if (info.isCooperationProducerGame() && injectedGame != null && injectedGame.appid == info.appid) {
            // 打开 DSP 游戏详情页
            DSPGameDetailActivity.launch(activity, injectedDspGame);
            return;
        }
        super.openDetail(info);
    }

    @Override
    protected void onGameClicked(GameInfo info) {
        super.onGameClicked(info);
        // super runs first for the usual click handling. The click URL is reported only for the
        // injected DSP game, matched by appid.
        if (info.isCooperationProducerGame() && injectedDspGame != null && injectedGame != null &&
                injectedGame.appid == info.appid) {
            CooperationGameProducerManager.getInstance().reportUrl(injectedDspGame.click_url);
        }
    }
}
