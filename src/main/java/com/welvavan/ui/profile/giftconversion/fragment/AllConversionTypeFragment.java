/*
 * Shows one banner's exchangeable items as a pull-to-refresh list whose rows each hold three
 * cells, loading further pages as the user scrolls. newInstance stores a ProductsInfo in the
 * arguments; onCreate restores it, preferring saved state, and registers callbackHandler with
 * EventNotifyCenter, and onCreateView builds the list, adapter and listeners. Pulling down calls
 * refreshProducts with start 0, and LoadMoreHelper calls loadMoreProducts with the stored start;
 * both go through ProfileManager tagged with requestTag. Replies come back as message 564 to
 * onRecvProductList, which replaces or extends productsInfo and hands it to ProductAdapter, which
 * splits the flat list into rows and binds gift-bundle and ordinary items differently.
 */
package com.welvavan.ui.profile.giftconversion.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.giftconversion.AllProductInfoList;
import com.welvavan.data.profile.giftconversion.ProductGameInfoList;
import com.welvavan.data.profile.giftconversion.ProductInfoList;
import com.welvavan.data.profile.giftconversion.ProductsBean;
import com.welvavan.data.profile.giftconversion.ProductsInfo;
import com.welvavan.data.profile.giftconversion.UserCredits;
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
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AllConversionTypeFragment extends BaseLoadingFragment {

    /**
     * Bundle key used both for the newInstance arguments and for saved instance state, so onCreate
     * reads either source with the same key.
     */
    private static final String ARG_DATA_KEY = "ALL_CONVERSION_TYPE_DATA";

    /**
     * Items requested per page; 18 fills six rows of three cells.
     */
    private static final int PAGE_SIZE = 18;

    /**
     * Created in initListeners, so it is null until onCreateView has run; the reply handler and
     * the load-more callback both call reset on it.
     */
    private LoadMoreHelper scrollListener;

    private static final String TAG = AllConversionTypeFragment.class.getSimpleName();

    private ProductAdapter adapter;

    private PullToRefreshListView listView;

    /**
     * Shared by the reply handler, the request methods and the adapter; appended pages are merged
     * into this object in place, and it is what onSaveInstanceState writes out.
     */
    private ProductsInfo productsInfo;

    /**
     * Class name plus a random UUID gives each instance its own tag. Replies to other screens'
     * requests also arrive as message 564, and this tag tells them apart.
     */
    private final String requestTag = TAG + UUID.randomUUID();


    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {

        // Reply for both refresh and load-more requests. A nonzero category merges the page into
        // the current info, zero replaces it entirely; either way the adapter is rebuilt from the
        // whole info.
        @EventNotifyCenter.MessageHandler(message = 564)
        public void onRecvProductList(boolean success, ProductsBean productsBean, int category, String tag) {

            if (!requestTag.equals(tag)) {
                return;
            }

            // Called before checking the result so the pull-down indicator stops on failure as
            // well as on success.
            listView.onRefreshComplete();

            if (success && productsBean != null) {

                // Every successful reply resets the load-more helper before the content page is
                // shown; failed replies leave it as it is.
                scrollListener.reset();
                showContentPage();

                /**
                 * 只取第一个Banner的数据
                 */
                ProductsInfo temp = productsBean.products.get(0);

                // Only start, more and the item list are copied, so the current info keeps its
                // user credits and banner id. The next loadMoreProducts then asks from the start
                // value this reply carried.
                if (category != 0) {
                    productsInfo.start = temp.start;
                    productsInfo.more = temp.more;
                    productsInfo.allProductInfoList.addAll(temp.allProductInfoList);
                } else {
                    // Replacement takes the reply's user credits too, though the adapter keeps its
                    // earlier credits if this user field is null.
                    productsInfo = temp;
                }

                adapter.setData(productsInfo);

            } else {

                // With page state 0 the whole page switches to the failed view; in any other state
                // the list stays and only a toast appears, with the server message when a body
                // arrived, else the network string.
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
     * Retry from the failed page asks for the first page again rather than the next one.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        refreshProducts();
    }

    /**
     * Saved state wins over the arguments, so pages loaded or refreshed since creation survive
     * recreation. With no info the handler is never registered and replies are not handled.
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
        // An empty list still shows the failed page but registers the handler, so the reply to a
        // retry's refresh can fill the page.
        if (CollectionUtils.sizeOf(productsInfo.allProductInfoList) == 0) {
            showFailedPage();
            EventNotifyCenter.add(StatusCodes.class, callbackHandler);
            return;
        }

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // initListView runs first because initListeners needs listView and the adapter must exist
        // before setData is called below.
        View root = inflater.inflate(R.layout.fragment_all_conversion, container, false);
        setTitleBarVisible(false);
        initListView(root);
        initListeners();
        if (productsInfo != null) {
            adapter.setData(productsInfo);
        }
        return root;
    }

    private void initListView(View root) {

        listView = (PullToRefreshListView) root.findViewById(R.id.listview);

        int padding9 = DisplayUtils.dipToPx(getContext(), 9);
        int padding12 = DisplayUtils.dipToPx(getContext(), 12);

        // 9 dp on the sides and 12 dp on top, with no bottom padding.
        listView.getRefreshableView().setPadding(padding9, padding12, padding9, 0);
        adapter = new ProductAdapter(getActivity());
        listView.setAdapter(adapter);
        // A transparent selector avoids highlighting the whole row, since taps are handled by each
        // cell's own click listener.
        listView.getRefreshableView().setSelector(R.color.transparent);
    }

    /**
     * Requests the page after what is loaded, from the start value stored by the last merged or
     * replacing reply; productsInfo must be non-null here.
     */
    private void loadMoreProducts() {

        ProfileManager.getInstance().requestBannerProducts(
                productsInfo.bannerId,
                productsInfo.start,
                PAGE_SIZE, requestTag);
    }

    /**
     * Always starts from 0 with the same page size as load-more.
     */
    private void refreshProducts() {

        ProfileManager.getInstance().requestBannerProducts(
                productsInfo.bannerId, 0,
                PAGE_SIZE, requestTag);
    }

    private void initListeners() {

        // Pull-down refresh of the list; its indicator is stopped in the reply handler.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                refreshProducts();
            }
        });

        // Built on the inner ListView and installed below as its scroll listener, after its
        // load-more callbacks are set.
        scrollListener = new LoadMoreHelper(listView.getRefreshableView());

        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public boolean hasMore() {

                // Null info means no request can be built, so the helper is reset and paging
                // stops.
                if (productsInfo == null) {
                    scrollListener.reset();
                    return false;
                }
                // The reply's more field decides paging: any positive value allows another
                // request, 0 or below stops it.
                return productsInfo.more > 0;
            }

            @Override
            public void onLoadMore() {

                loadMoreProducts();

            }
        });

        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Puts the info into the arguments under ARG_DATA_KEY for onCreate to read back; the caller
     * receives it typed as PagerFragment.
     */
    public static PagerFragment newInstance(ProductsInfo productsInfo) {

        PagerFragment pagerFragment = new AllConversionTypeFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARG_DATA_KEY, productsInfo);

        pagerFragment.setArguments(args);

        return pagerFragment;
    }

    /**
     * Unregisters the handler that onCreate added, matching that registration's lifetime rather
     * than the view's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Saves the current info, including pages appended since creation, under the same key onCreate
     * reads first.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(ARG_DATA_KEY, productsInfo);
    }

    /**
     * Adapts a flat item list into rows of three; position is a row index, and an item's index is
     * row × 3 + cell.
     */
    private static class ProductAdapter extends BaseAdapter {


        /**
         * Flat item list copied from the last ProductsInfo passed to setData.
         */
        private final List<AllProductInfoList> productList = new ArrayList<>();

        /**
         * Balance used for the exchange tag and passed on click; kept across setData calls when
         * the new info has no user.
         */
        private UserCredits userCredits;

        private final Activity activity;

        public ProductAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {

            /**
             * 每行展示3个商品，不足3个的也占一行
             */
            int count = (productList.size() + 2) / 3;

            // For 7 items (7 + 2) / 3 = 3 rows, the last holding one item; 0 items gives 0 rows.
            return count;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns the first item of a row, not the item at position; row 2 gives item 6.
         */
        @Override
        public AllProductInfoList getItem(int position) {
            return productList.get(position * 3);
        }

        /**
         * Rebuilds the whole list each time, so callers pass the full accumulated info rather than
         * a single page.
         */
        public void setData(ProductsInfo productsInfo) {
            productList.clear();
            UserCredits temp = productsInfo.user;
            if (temp != null) {
                userCredits = temp;
            }

            // A null or empty item list leaves the adapter empty, which gives no rows.
            if (!CollectionUtils.isEmptyCollection(productsInfo.allProductInfoList)) {

                productList.addAll(productsInfo.allProductInfoList);
            }

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ProductRowHolder holder;
            View view;

            // Row 2 covers items 6, 7 and 8.
            final int firstIndex = position * 3;
            final int secondIndex = firstIndex + 1;
            final int thirdIndex = firstIndex + 2;

            // getCount rounds up, so the first index of any row is always within the list; only
            // the second and third can run past the end and become null.
            final AllProductInfoList firstProduction = getItem(position);

            final AllProductInfoList secondProduction =
                    secondIndex < productList.size() ? productList.get(secondIndex) : null;

            final AllProductInfoList thirdProduction =
                    thirdIndex < productList.size() ? productList.get(thirdIndex) : null;


            // A new row inflates the three-cell layout and caches all fifteen views in the holder;
            // a recycled row reuses the holder from its tag.
            if (convertView == null) {

                holder = new ProductRowHolder();

                view = LayoutInflater.from(activity).inflate(R.layout.item_all_product_type, null);

                holder.firstItem = new ProductRowHolder.ProductItemHolder();
                holder.firstItem.title = (TextView) view.findViewById(R.id.tv_all_product_title);
                holder.firstItem.image = (PaintView) view.findViewById(R.id.img_product_photo);
                holder.firstItem.count = (TextView) view.findViewById(R.id.tv_product_number);
                holder.firstItem.container = (LinearLayout) view.findViewById(R.id.ll_container);
                holder.firstItem.exchangeTag = (ImageView) view.findViewById(R.id.iv_exchange_tag);

                holder.secondItem = new ProductRowHolder.ProductItemHolder();
                holder.secondItem.title = (TextView) view.findViewById(R.id.tv_all_product_title2);
                holder.secondItem.image = (PaintView) view.findViewById(R.id.img_product_photo2);
                holder.secondItem.count = (TextView) view.findViewById(R.id.tv_product_number2);
                holder.secondItem.container = (LinearLayout) view.findViewById(R.id.ll_container2);
                holder.secondItem.exchangeTag = (ImageView) view.findViewById(R.id.iv_exchange_tag2);

                holder.thirdItem = new ProductRowHolder.ProductItemHolder();
                holder.thirdItem.title = (TextView) view.findViewById(R.id.tv_all_product_title3);
                holder.thirdItem.image = (PaintView) view.findViewById(R.id.img_product_photo3);
                holder.thirdItem.count = (TextView) view.findViewById(R.id.tv_product_number3);
                holder.thirdItem.container = (LinearLayout) view.findViewById(R.id.ll_container3);
                holder.thirdItem.exchangeTag = (ImageView) view.findViewById(R.id.iv_exchange_tag3);

                view.setTag(holder);

            } else {

                view = convertView;

                holder = (ProductRowHolder) view.getTag();
            }

            bindRow(holder, firstProduction, secondProduction, thirdProduction);

            return view;
        }

        /**
         * Binds all three cells even when some items are null, so a recycled row has its unused
         * cells hidden.
         */
        private void bindRow(
                ProductRowHolder holder,
                AllProductInfoList firstItem,
                AllProductInfoList secondItem,
                AllProductInfoList thirdItem) {

            bindProductItem(holder.firstItem, firstItem);
            bindProductItem(holder.secondItem, secondItem);
            bindProductItem(holder.thirdItem, thirdItem);

        }

        private void bindProductItem(
                ProductRowHolder.ProductItemHolder itemHolder,
                AllProductInfoList productItem) {

            // Both views are hidden first because the row may be recycled: otherwise a cell past
            // the end, or an item the user cannot afford, would keep the previous item's
            // visibility.
            itemHolder.exchangeTag.setVisibility(View.GONE);

            itemHolder.container.setVisibility(View.GONE);

            if (productItem == null) { //该位置没有数据时保持隐藏

                return;

            } else {

                itemHolder.container.setVisibility(View.VISIBLE);
            }

            // Square image side is screen width minus 36 dp, split three ways; if 36 dp is 108 px
            // on a 1080 px screen, each side is (1080 - 108) / 3 = 324 px.
            int width = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dipToPx(activity, 36)) / 3;

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
            itemHolder.image.setLayoutParams(lp);

            // structType 1 shows a game gift bundle and opens that game's gift list; every other
            // value shows an ordinary product priced in credits.
            if (productItem.structType == 1) { //礼包数据

                final ProductGameInfoList gameInfo = productItem.gameInfo;

                itemHolder.image
                        .setImageUri(UriUtils.toUri(gameInfo.gameImg))
                        .setRadius(DisplayUtils.dipToPx(activity, 5))
                        .setPlaceholderResId(
                                com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                        .loadImage();

                itemHolder.title.setText(gameInfo.gameName);

                itemHolder.count.setText(String.format("%s个礼包", gameInfo.giftTotal));

                itemHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Navigator.openGameGiftConversionList(activity, gameInfo.gameName, gameInfo.gameId);
                    }
                });

            } else { //其他商品

                final ProductInfoList productInfo = productItem.productInfo;

                itemHolder.image
                        .setImageUri(UriUtils.toUri(productInfo.icon))
                        .setRadius(DisplayUtils.dipToPx(activity, 5))
                        .setPlaceholderResId(
                                com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal
                                        : R.drawable.place_holder_night_normal)
                        .loadImage();

                itemHolder.title.setText(productInfo.name);

                itemHolder.count.setText(String.format("%s葫芦", productInfo.credits));

                // Without user data the balance is 0, so no exchange tag shows and 0 is passed on click.
                final long credits = userCredits != null ? userCredits.getCredits() : 0;

                // The tag shows only for a logged-in user whose balance is strictly above the
                // price; a balance equal to the price shows no tag.
                if (SessionManager.getInstance().isLoggedIn() && credits > productInfo.credits) {

                    itemHolder.exchangeTag.setVisibility(View.VISIBLE);
                }

                // The listener is set on every bind so a recycled cell opens the item it now
                // shows, with the balance captured at bind time.
                itemHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Navigator.openExchangeSubmit(activity, productInfo, credits);
                    }
                });

            }
        }

        /**
         * Holds one row's three cell holders, each caching the five views of a cell.
         */
        private static class ProductRowHolder {

            ProductItemHolder firstItem;

            ProductItemHolder secondItem;

            ProductItemHolder thirdItem;

            private static class ProductItemHolder {

                TextView title;

                PaintView image;

                TextView count;

                LinearLayout container;

                ImageView exchangeTag;

            }

        }
    }
}
