/*
 * Shows one product group as a non-scrolling grid of gift cards. newInstance stores the group as a
 * parcelable argument, and onCreate reads it back. onCreateView builds the grid and an empty
 * adapter, then calls bindData. bindData fills the adapter and copies the user's credit balance
 * into a field. Every card reads that field to decide whether to show its exchange tag, and passes
 * it on when the card is clicked.
 */
package com.welvavan.ui.profile.giftconversion.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.giftconversion.ProductInfoList;
import com.welvavan.data.profile.giftconversion.ProductsInfo;
import com.welvavan.data.profile.giftconversion.UserCredits;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherConversionTypeFragment extends BaseLoadingFragment {

    /**
     * Bundle key that newInstance writes the product group under and onCreate reads it from.
     */
    private static final String ARG_PRODUCTS_INFO = "GIFT_CONVERSION_TYPE_DATA";

    /**
     * Set only in onCreate, and only when arguments exist; it stays null otherwise.
     */
    private ProductsInfo productsInfo;
    private OtherConversionTypeFragment.ProductAdapter adapter ;
    /**
     * Balance copied from productsInfo.user in bindData, or 0 when there is no user object. Each
     * card compares it with its own cost and hands it to the exchange screen.
     */
    private long credits = 0;


    /**
     * Uses 9dp for both the horizontal spacing and the side padding, 12dp for the top padding and
     * none at the bottom, then attaches an empty adapter that bindData fills later.
     */
    private void initGrid(View v) {
        GridViewNotScroll grid = v.findViewById(R.id.gridview);

        int space = DisplayUtils.dipToPx(getContext(), 9);
        int padding = DisplayUtils.dipToPx(getContext(), 12);

        grid.setHorizontalSpacing(space);
        grid.setPadding(space,padding,space,0);
        adapter = new ProductAdapter(getContext());
        grid.setAdapter(adapter);
    }


    /**
     * Passes the group through fragment arguments so that onCreate can read it back.
     */
    public static PagerFragment newInstance(final ProductsInfo dataBean){
        final OtherConversionTypeFragment fragment = new OtherConversionTypeFragment();
        final Bundle arg = new Bundle();
        arg.putParcelable(ARG_PRODUCTS_INFO, dataBean);
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Placeholder view with an icon above a "no gift packs for now" message, placed 16dp apart.
     */
    protected View createEmptyView() {
        TextView emptyView = new TextView(getContext());
        emptyView.setText("暂时没有礼包哦～");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        emptyView.setCompoundDrawablePadding(DisplayUtils.dipToPx(getContext(), 16));
        return emptyView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();
        if (arg != null) {
            productsInfo = arg.getParcelable(ARG_PRODUCTS_INFO);

        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initGrid must run before bindData, because bindData calls setItems on the adapter that
        // initGrid creates.
        View v = inflater.inflate(R.layout.include_product_layout, container, false);
        setTitleBarVisible(false);
        initGrid(v);
        bindData();
        return v;
    }

    /**
     * 绑定数据
     */
    private void bindData(){

        // A group with an empty list shows the failure page and returns before any items or
        // credits are set.
        if(productsInfo!=null && productsInfo.productInfoList.size()==0){
            showFailedPage();
            return;
        }

        // 获取用户积分
        UserCredits userCredits = productsInfo.user;

        // Without a user object, credits keeps its previous value, which starts at 0.
        if(userCredits!=null){

            credits = userCredits.getCredits();
        }
        // Copies the list into the adapter, which then redraws the grid.
        adapter.setItems(productsInfo.productInfoList);

    }

    private class ProductAdapter extends BaseAdapter{
        private final List<ProductInfoList> items = new ArrayList<>();
        private final Context context;

        public ProductAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the current contents with a copy of the given entries, so later changes to the
         * caller's list do not reach the grid.
         */
        private void setItems(final List<ProductInfoList> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public ProductInfoList getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is just its position.
            return i;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            final ProductInfoList dataBean = getItem(i);

            // Holds a row's views; setTag caches it on the inflated row, so recycled rows skip the
            // findViewById lookups.
            class ViewHolder{
                PaintView image;
                TextView title;
                TextView credits;
                ImageView exchangeTag;
                LinearLayout container;
            }

            ViewHolder holder;

            if(view==null){

                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_credit_gift, viewGroup, false);

                holder = new ViewHolder();
                holder.image = view.findViewById(R.id.img_gift);
                holder.title = view.findViewById(R.id.title);
                holder.credits = view.findViewById(R.id.credits);
                holder.exchangeTag = view.findViewById(R.id.iv_exchange_tag);
                holder.container = view.findViewById(R.id.ll_container);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            // 礼包图标
            int w = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 24 + 12)) / 3;
            // Square side = (screen width − 36dp) / 3, which gives three columns. For example, if
            // the screen is 1080 px and 36dp converts to 108 px, each image is (1080 − 108) / 3 =
            // 324 px square.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
            holder.image.setLayoutParams(params);
            // Only the top two corners are rounded, by 3dp.
            int r = DisplayUtils.dipToPx(context, 3);
            holder.image.setImageUri(UriUtils.toUri(dataBean.icon))
                    .setTopLeftRadius(r)
                    .setTopRightRadius(r)
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable
                            .place_holder_night_normal)
                    .loadImage();
            // 礼包名称
            holder.title.setText(dataBean.name);

            // Requires a logged-in session and a balance strictly above the cost. With 100 credits
            // and a cost of 100, the tag is hidden.
            if(SessionManager.getInstance().isLoggedIn()&&credits>dataBean.credits){

                holder.exchangeTag.setVisibility(View.VISIBLE);
            }else {
                holder.exchangeTag.setVisibility(View.GONE);
            }

            // 所需积分
            holder.credits.setText(String.format("%s葫芦", dataBean.credits));

            // The listener is replaced on every bind, so a recycled row opens its current product
            // together with the balance as it stands at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Navigator.openExchangeSubmit(getActivity(), dataBean,credits);
                }
            });

            return view;
        }
    }

}
