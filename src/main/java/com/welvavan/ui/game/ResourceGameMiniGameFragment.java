/*
 * Shows a pull-to-refresh list of mini-game entries and opens the tapped one through
 * WeChatShareApi.launchMiniProgram. The fragment registers gameFilterHandler with
 * EventNotifyCenter in onCreate and removes it in onDestroy. lazyLoadData, pull-to-refresh and the
 * retry button all call requestData, which asks ResourceRepository for data under requestTag.
 * Replies reach the handler, which drops any whose tag differs, then either fills the adapter and
 * reveals the end-of-list footer or shows the failed page. The inner adapter reuses rows through a
 * ViewHolder and re-binds click handlers on every getView.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.ResourceGameRecommendTabInfo;
import com.welvavan.module.game.data.ResourceGameCpsEntry;
import com.welvavan.module.game.data.ResourceGameCpsInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.service.WeChatShareApi;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小游戏 (微信小程序Cps推广)
 */
public class ResourceGameMiniGameFragment extends BaseThemeFragment {

    /**
     * Bundle key shared by the newInstance arguments and onSaveInstanceState, so onCreate can read
     * the entry from either source with one name.
     */
    private static final String PARAM_ENTRY_KEY = "PARAM_GAME_RECOMMEND_TAB_ENTRY";

    protected BaseLoadingLayout loadingLayout;
    protected PullToRefreshListView listView;

    private Context context;
    private View footerView;
    private String requestTag;
    private ResourceGameCpsAdapter adapter;
    /**
     * Tab entry this page was created for; its sort value feeds requestTag.
     */
    private ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry entry;

    /**
     * Factory that stores the entry as a Parcelable argument; onCreate reads it back through
     * getArguments() when there is no saved state.
     */
    public static ResourceGameMiniGameFragment newInstance(
            @NonNull ResourceGameRecommendTabInfo.ResourceGameRecommendTabEntry entry) {
        ResourceGameMiniGameFragment fragment = new ResourceGameMiniGameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_ENTRY_KEY, entry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // Registered before any request can be sent so no reply is missed; the matching remove is
        // in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, gameFilterHandler);

        // After recreation the entry comes from the state written in onSaveInstanceState; on first
        // creation it comes from the newInstance arguments.
        if (savedInstanceState != null) {
            entry = savedInstanceState.getParcelable(PARAM_ENTRY_KEY);
        }
        else {
            entry = getArguments().getParcelable(PARAM_ENTRY_KEY);
        }
        // The current time in milliseconds is concatenated with the entry's sort value, e.g. 123
        // and "hot" give "123hot". The tag is rebuilt on every onCreate, so replies to requests
        // made before a recreation no longer match.
        requestTag = System.currentTimeMillis() + entry.sort;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_default_loading_pull_list, container, false);
        setupViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(gameFilterHandler);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_ENTRY_KEY, entry);
    }

    /**
     * Looks up both views and creates the adapter; setupList and bindListeners depend on all
     * three, so this runs first.
     */
    private void initViews(View root) {
        loadingLayout = root.findViewById(R.id.base_loading_layout);
        listView = root.findViewById(R.id.list);

        adapter = new ResourceGameCpsAdapter(context);
    }

    private void setupViews(View root) {
        initViews(root);
        // 初始化
        setupList();
        bindListeners();
    }

    private void setupList() {
        // A transparent selector removes the pressed highlight on rows.
        listView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));

        footerView = LayoutInflater.from(context).inflate(R.layout.foot_resource_comment, null);
        ((TextView)footerView.findViewById(R.id.tv_bottom_tip)).setText("翻到底了O ～");
        listView.getRefreshableView().addFooterView(footerView);
        // The footer is added now but kept invisible, still taking its space, until the first
        // successful reply, so the end-of-list tip never shows over an empty list.
        footerView.setVisibility(View.INVISIBLE);

        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Pull-to-refresh and the retry button send the same request; the result always comes back
        // through gameFilterHandler.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestData();
            }
        });
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                requestData();
            }
        });
    }

    /**
     * 数据拉取
     */
    private void requestData() {
        // Only sends the request; gameFilterHandler picks up the reply by matching requestTag.
        ResourceRepository.getInstance().requestResourceGameCps(requestTag);
    }

    @Override
    protected void lazyLoadData() {
        // The loading page is shown before the first request so the list area is not blank while
        // waiting.
        loadingLayout.showLoadingPage();
        requestData();
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler gameFilterHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 20746)
        public void onRecvGameFilter(String tag, ResourceGameCpsInfo info) {
            // Every instance of this fragment listens for the same message, so replies that carry
            // another instance's tag are ignored.
            if (!requestTag.equals(tag)) {
                return;
            }

            // The refresh spinner is ended on both success and failure.
            listView.onRefreshComplete();
            if (info != null && info.isSucc()) {
                loadingLayout.showContent();
                // Replaces the whole list. A null or empty appInfoList leaves the list empty but
                // still switches to content.
                adapter.setEntries(info.appInfoList);
                // The footer is revealed only once, 100 ms after the first successful reply; later
                // replies find it already visible and post nothing.
                if (footerView.getVisibility() != View.VISIBLE) {
                    footerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            footerView.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
            }
            else {
                // A null or unsuccessful reply switches to the failed page, whose retry button
                // calls requestData again.
                loadingLayout.showFailedPage();
            }
        }
    };

    private static class ResourceGameCpsAdapter extends BaseAdapter {

        private Context context;
        /**
         * The adapter owns this list; setEntries copies into it instead of keeping the caller's
         * list.
         */
        private List<ResourceGameCpsEntry> entries = new ArrayList<>();

        ResourceGameCpsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public ResourceGameCpsEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not stay the same across updates.
            return position;
        }

        /**
         * Clears the list, then copies the given entries, so null or empty input leaves it empty.
         * notifyDataSetChanged runs in every case so the list redraws.
         */
        public void setEntries(List<ResourceGameCpsEntry> entries) {
            this.entries.clear();
            if (CollectionUtils.isNotEmptyCollection(entries)) {
                this.entries.addAll(entries);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResourceGameCpsEntry entry = getItem(position);
            ViewHolder viewHolder;
            // A row is inflated and given a ViewHolder only when no recycled view is offered;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_resource_game_mini_game, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleView.setText(entry.appName);
            viewHolder.describeView.setText(entry.briefIntro);
            // The placeholder is chosen by day/night mode at bind time, and the image is cropped
            // to a circle.
            viewHolder.avatar.setImageUriAndFormat(UriUtils.parse(entry.logo), null)
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .roundAsCircle().loadImage();

            // Listeners are set again on every bind, so a recycled row launches the entry it now
            // shows rather than the one it held before.
            ViewClickUtils.setOnClickListener(viewHolder.avatar, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchEntry(entry);
                }
            });
            ViewClickUtils.setOnClickListener(viewHolder.openButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    launchEntry(entry);
                }
            });
            return convertView;
        }

        private void launchEntry(ResourceGameCpsEntry entry) {
            // Opens the mini program named by the entry's userName, path and extra data. A
            // non-zero result is turned into a message by the same API and shown as a toast.
            int result = WeChatShareApi.getInstance().launchMiniProgram(entry.userName, entry.wechatAppPath, entry.extData);
            if (result != 0) {
                ToastUtil.showShort(WeChatShareApi.getInstance().getErrorMessage(result));
            }
        }

        static class ViewHolder {

            PaintView avatar;
            TextView openButton;
            TextView titleView;
            TextView describeView;

            ViewHolder(View itemView) {
                avatar = itemView.findViewById(R.id.avatar);
                openButton = itemView.findViewById(R.id.tv_open);
                titleView = itemView.findViewById(R.id.tv_title);
                describeView = itemView.findViewById(R.id.tv_describe);

                // Styling runs once per inflated row, so a recycled row keeps the day/night
                // colours chosen when it was created.
                styleViews();
            }

            /**
             * Fake-bolds the title; the description colour, button text colour and rounded button
             * background each pick one of two values by day/night mode.
             */
            void styleViews() {
                titleView.getPaint().setFakeBoldText(true);
                describeView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#999999" : "#898989"));
                openButton.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#F3FFFF" : "#FEFFFF"));
                openButton.setBackground(DrawableUtils.createSolidDpRadiusDrawable(openButton.getContext(), Color.parseColor(ThemeUtils.isDayMode() ? "#00C383" : "#00A952"), 66));
            }
        }
    }
}
