/*
 * Shows products as a non-scrolling grid of cards inside a loading layout. Both constructors
 * inflate the content and attach a ProductAdapter. bindProducts then stores the user's credit
 * balance and replaces the adapter's list, which redraws the grid. setActivity must be called
 * before any card is drawn, because getView uses that activity for screen measurements and to open
 * the exchange page on a tap.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.LoginManager;
import com.welvavan.data.profile.ProductItmInfo;
import com.welvavan.data.profile.ProductListInfo;
import com.welvavan.data.profile.UserCredits;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.PageNavigator;
import com.simple.colorful.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ProductLayout extends BaseLoadingLayout {

    private ProductAdapter adapter;
    private Activity activity;
    private long userCredits = 0;

    public ProductLayout(Context context) {
        super(context);
        init();
    }

    public ProductLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setActivity(Activity context) {
        this.activity = context;
    }

    public void init() {
        // Inflated with attachToRoot false and then added explicitly, so the inflated root becomes
        // a child of this layout.
        addView(LayoutInflater.from(getContext()).inflate(AppResources.layout.include_product_layout, this, false));

        GridViewNotScroll gridView = (GridViewNotScroll) findViewById(AppResources.id.gridview);
        // 9dp serves both as the gap between columns and as the left and right padding; 12dp is
        // used only at the top.
        final int spacePadding = DensityUtils.dipToPx(getContext(), 9);
        final int paddingTop = DensityUtils.dipToPx(getContext(), 12);
        gridView.setHorizontalSpacing(spacePadding);
        gridView.setPadding(spacePadding, paddingTop, spacePadding, 0);
        adapter = new ProductAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * info and its product list must be non-null, since the list is passed straight to addAll.
     */
    public void bindProducts(ProductListInfo info) {
        UserCredits credits = info.getUser();
        // Without a user block the previous balance is kept rather than reset to 0.
        if(credits != null){
        	userCredits = credits.getCredits();
        }
        adapter.replaceProducts(info.getProducts());
    }

    private class ProductAdapter extends BaseAdapter {

        private List<ProductItmInfo> products;

        private ProductAdapter() {
            products = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int i) {
            return getProduct(i);
        }

        public ProductItmInfo getProduct(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            final ProductItmInfo info = getProduct(i);

            ViewHolder holder;
            // Child lookups happen only for a new view. A recycled view brings its ViewHolder back
            // from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.layout.item_credit_gift, viewGroup, false);
                holder = new ViewHolder();
                holder.thumbView = (PaintView) convertView.findViewById(AppResources.id.img_gift);
                holder.titleView = (TextView) convertView.findViewById(AppResources.id.title);
                holder.creditsView = (TextView) convertView.findViewById(AppResources.id.credits);
                holder.exchangeTagView = (ImageView) convertView.findViewById(AppResources.id.iv_exchange_tag);
                holder.containerView = (LinearLayout) convertView.findViewById(AppResources.id.ll_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // three thumbnails per row
            int size = (DensityUtils.getScreenWidth(activity) - DensityUtils.dipToPx(activity, 36)) /3;
            // The 36dp covers 9dp padding on each side plus two 9dp column gaps. On a 1080px
            // screen at density 3, that is 108px, so each thumbnail is (1080-108)/3 = 324px
            // square.
            holder.thumbView.setLayoutParams(new RelativeLayout.LayoutParams(size,size));
            
            int durbPx = DensityUtils.dipToPx(activity, 3);

            // The placeholder follows the day or night theme that is current when the card is
            // bound.
            holder.thumbView.
                    setImageUri(com.welvavan.framework.base.utils.UriUtils.parse(ImageUrlUtils.formatImageUrl(info.getThumb()))).
                    setRadius(durbPx).
                    ignoreParam(durbPx).
                    setPlaceholderResId(ThemeManager.isDayMode() ? AppResources.drawable.place_holder_normal : AppResources.drawable.place_holder_night_normal).
                    loadImage();
            holder.titleView.setText(info.getName());

            if(LoginManager.getInstance().isLoggedIn()) {
                // The tag shows only when the balance is strictly greater than the cost. With a
                // balance of 100 and a cost of 100 it stays hidden.
                if(userCredits > info.getCredits()) {
                    holder.exchangeTagView.setVisibility(View.VISIBLE);
                } else {
                    holder.exchangeTagView.setVisibility(View.GONE);
                }
            } else {
                holder.exchangeTagView.setVisibility(View.GONE);
            }

            // Shows the cost number followed by the fixed unit suffix.
            holder.creditsView.setText(String.format("%s葫芦", String.valueOf(info.getCredits())));
            // A new listener is set on every bind so a recycled view opens the product it now
            // shows, passing the current balance along.
            convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.startProductExchange(activity,info,userCredits);
				}
				
			});
            return convertView;
        }

        /**
         * Copies the elements into the adapter's own list, so later changes to the caller's list
         * don't reach the grid until the next call.
         */
        public void replaceProducts(List<ProductItmInfo> data) {
            products.clear();
            products.addAll(data);

            notifyDataSetChanged();
        }

        class ViewHolder {
            PaintView thumbView;
            TextView titleView;
            TextView creditsView;
            ImageView exchangeTagView;
            LinearLayout containerView;
        }
    }
}
