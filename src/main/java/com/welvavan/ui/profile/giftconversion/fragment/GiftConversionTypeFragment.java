/*
 * Shows one banner's game gift bundles in a three-column pull-to-refresh grid, where pulling down
 * reloads the first page and pulling up asks for the next. newInstance stores a ProductsInfo in
 * the arguments, onCreate restores it with saved state taking priority, and onCreateView builds
 * the grid and registers callbackHandler with EventNotifyCenter until onDestroyView removes it.
 * Requests go through ProfileManager tagged with requestTag, and replies arrive as message 564 at
 * onRecvProductList, which replaces or extends productsInfo and gives it to GiftAdapter, one
 * bundle per cell. A pull-up with no further pages switches the grid to pull-down only until the
 * next pull-down restores both directions.
 */
package com.welvavan.ui.profile.giftconversion.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.ProductGameInfoList;
import com.welvavan.data.profile.giftconversion.ProductsBean;
import com.welvavan.data.profile.giftconversion.ProductsInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.BaseLoadingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GiftConversionTypeFragment extends BaseLoadingFragment {

    private static final String ARG_DATA_KEY = "GIFT_CONVERSION_TYPE_DATA";

    /**
     * Items per page; 12 fills four rows of the three-column grid.
     */
    private static final int PAGE_SIZE = 12;

    private static final String TAG = GiftConversionTypeFragment.class.getSimpleName();

    private GiftAdapter adapter;

    private PullToRefreshGridView gridView;

    /**
     * Shared by the handler, the pull listeners and the adapter; appended pages merge into it in
     * place, and onSaveInstanceState writes it out.
     */
    private ProductsInfo productsInfo;

    /**
     * Class name plus a random UUID gives each instance its own tag, so replies to other screens'
     * message 564 requests are ignored.
     */
    private final String requestTag = TAG + UUID.randomUUID();


    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {

        // Reply for refresh and for load-more. A nonzero category copies start, more and the gift
        // list into the current info; zero replaces it. Paging here is driven by pull-up, so there
        // is no load-more helper to reset.
        @EventNotifyCenter.MessageHandler(message = 564)
        public void onRecvProductList(boolean success, ProductsBean productsBean, int category, String tag) {

            if (!requestTag.equals(tag)) {
                return;
            }

            // Ends whichever pull, down or up, is running, on failure as well as on success.
            gridView.onRefreshComplete();

            if (success && productsBean != null) {

                showContentPage();

                /**
                 * 只取第一个Banner的数据
                 */
                ProductsInfo temp = productsBean.products.get(0);

                if (category != 0) {
                    productsInfo.start = temp.start;
                    productsInfo.more = temp.more;
                    productsInfo.productGameInfoList.addAll(temp.productGameInfoList);
                } else {
                    productsInfo = temp;
                }

                adapter.setData(productsInfo);

            } else {

                // Page state 0 switches to the failed page; any other state keeps the grid and
                // shows a toast with the server message, or the network string when no body came
                // back.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    Navigator.showToastMessage(
                            getContext(),
                            productsBean != null
                                    ? productsBean.msg : getString(R.string.str_network_not_capable));
                }
            }
        }
    };

    /**
     * Retry reloads from start 0 rather than continuing paging.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        refreshProducts();
    }

    /**
     * Saved state wins over the arguments. With no info, or an empty game list, the failed page is
     * shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (savedInstanceState != null) {
            productsInfo = savedInstanceState.getParcelable(ARG_DATA_KEY);
        } else if (args != null) {
            productsInfo = args.getParcelable(ARG_DATA_KEY);
        }

        if (productsInfo == null) {
            showFailedPage();
            return;
        }

        // Returning here only skips the rest of onCreate; the handler is registered later in
        // onCreateView whatever this check finds.
        if (CollectionUtils.sizeOf(productsInfo.productGameInfoList) == 0) {
            showFailedPage();
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // The grid and adapter are built before setData, and the handler is registered last, once
        // gridView exists for the handler's onRefreshComplete call.
        View root = inflater.inflate(R.layout.fragment_gift_conversion, container, false);
        setTitleBarVisible(false);
        initGridView(root);
        initListeners();
        if (productsInfo != null) {
            adapter.setData(productsInfo);
        }
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        return root;
    }

    private void initGridView(View root) {

        gridView = (PullToRefreshGridView) root.findViewById(R.id.gridview);
        int padding9 = DisplayUtils.dipToPx(getContext(), 9);
        int padding12 = DisplayUtils.dipToPx(getContext(), 12);

        // 9 dp padding left and right and 12 dp top and bottom, matched by 12 dp between rows and
        // 9 dp between columns.
        gridView.getRefreshableView().setPadding(padding9, padding12, padding9, padding12);
        gridView.getRefreshableView().setVerticalSpacing(padding12);
        gridView.getRefreshableView().setHorizontalSpacing(padding9);
        adapter = new GiftAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.getRefreshableView().setSelector(R.color.transparent);
        // Three stretched columns; Mode.BOTH enables pulling down to refresh and pulling up to
        // load more.
        gridView.getRefreshableView().setNumColumns(3);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }

    /**
     * Requests the page after the loaded items, from the start stored by the last reply;
     * productsInfo must be non-null here.
     */
    private void loadMoreProducts() {

        ProfileManager.getInstance().requestBannerProducts(
                productsInfo.bannerId,
                productsInfo.start,
                PAGE_SIZE, requestTag
        );
    }

    /**
     * First page at start 0 with the same page size as load-more.
     */
    private void refreshProducts() {

        ProfileManager.getInstance().requestBannerProducts(productsInfo.bannerId, 0, PAGE_SIZE, requestTag);
    }

    private void initListeners() {

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                refreshProducts();

                // Restores pull-up in case an earlier pull-up with no more pages had limited the
                // grid to pull-down only.
                gridView.setMode(PullToRefreshBase.Mode.BOTH);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                // With more pages the indicator is stopped later by the reply handler; otherwise
                // it is stopped here at once and pull-up is disabled.
                if (productsInfo != null && productsInfo.more > 0) {

                    loadMoreProducts();

                } else {
                    gridView.onRefreshComplete();
                    gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    public static PagerFragment newInstance(ProductsInfo productsInfo) {

        PagerFragment pagerFragment = new GiftConversionTypeFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARG_DATA_KEY, productsInfo);

        pagerFragment.setArguments(args);

        return pagerFragment;
    }

    /**
     * Unregisters in step with the view lifecycle, pairing with the registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Saves the current info, including appended pages, under the key onCreate reads first.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ARG_DATA_KEY, productsInfo);
    }

    /**
     * One grid cell per game bundle; a position maps directly to a list index.
     */
    private static class GiftAdapter extends BaseAdapter {

        private final List<ProductGameInfoList> gameList = new ArrayList<>();

        private final Context context;

        public GiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ProductGameInfoList getItem(int position) {

            return gameList.get(position);
        }

        /**
         * Replaces the whole list with the info's full gift list, so callers pass the accumulated
         * info, not one page.
         */
        public void setData(ProductsInfo productsInfo) {

            gameList.clear();
            gameList.addAll(productsInfo.productGameInfoList);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return gameList.size();
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        /**
         * A new cell is inflated against the parent so the grid's layout params apply, and its
         * four views are cached in the tag; recycled cells reuse them. Image size, image, texts
         * and click listener are set on every bind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GiftViewHolder holder;

            final ProductGameInfoList gameInfo = getItem(position);

            if (convertView == null) {

                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_conversion_gift, parent, false);

                holder = new GiftViewHolder();

                holder.image = (PaintView) convertView.findViewById(R.id.img_gift);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.credits = (TextView) convertView.findViewById(R.id.credits);
                holder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);

                convertView.setTag(holder);

            } else {

                holder = (GiftViewHolder) convertView.getTag();
            }

            // Square side is screen width minus 36 dp, divided by three; with 36 dp as 108 px on a
            // 1080 px screen, (1080 - 108) / 3 = 324 px.
            int width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 36)) / 3;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            holder.image.setLayoutParams(lp);

            holder.image
                    .setImageUri(UriUtils.toUri(gameInfo.gameImg))
                    .setRadius(DisplayUtils.dipToPx(context, 5))
                    .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();

            holder.title.setText(gameInfo.gameName);

            holder.credits.setText(String.format("%s个礼包", gameInfo.giftTotal));

            // Set on each bind so a recycled cell opens the bundle it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Navigator.openGameGiftConversionList(context, gameInfo.gameName, gameInfo.gameId);
                }
            });

            return convertView;
        }

        /**
         * Caches the four views of one grid cell.
         */
        static class GiftViewHolder {

            PaintView image;

            TextView title;

            TextView credits;

            LinearLayout container;

        }
    }
}
