/*
 * Shows a list of VipCoupon entries in a BaseAdapter, one row per coupon. getView inflates
 * item_vip_coupon only when no recycled view is offered, caches its four TextViews in a
 * CouponViewHolder stored as the view's tag, and then calls bindCoupon to fill them from the
 * coupon at that position. The price line is a Spannable in which only the leading currency sign
 * is drawn at a fixed size. getCount and getItem read the list reference given to the constructor,
 * so changes to that list show up on the next refresh.
 */
package com.welvavan.ui.itemadapter.profile.vip;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.vip.VipCoupon;
import com.welvavan.framework.base.utils.DisplayUtils;

import java.util.List;
import java.util.Locale;

/**
 * vip优惠券适配器
 */
public class VipCouponAdapter extends BaseAdapter {

	/**
	 * Source list for every row; positions index straight into it.
	 */
	private List<VipCoupon> coupons;

	public VipCouponAdapter(List<VipCoupon> coupons) {
		this.coupons = coupons;
	}

	private Spannable buildPriceSpannable(VipCoupon coupon) {
		// Example: a decrease of 20 gives "￥20", where the sign is index 0 and the digits follow.
		String priceString = String.format(Locale.getDefault(), "￥%d", coupon.decrease);
		// The range 0 to 1 (end exclusive) covers only the "￥" sign, so the digits keep the
		// TextView's own text size.
		int start = 0;
		int end = 1;
		// 15sp is converted to pixels here because AbsoluteSizeSpan's int constructor takes
		// pixels.
		int signTextSize = DisplayUtils.spToPx(15.0f);
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(priceString);
		spannable.setSpan(new AbsoluteSizeSpan(signTextSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * position must be a valid index into coupons; otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public void bindCoupon(CouponViewHolder viewHolder, int position) {
		VipCoupon coupon = coupons.get(position);
		viewHolder.discountView.setText(buildPriceSpannable(coupon));
		viewHolder.limitView.setText(coupon.limit);
		viewHolder.titleView.setText(coupon.title);
		viewHolder.detailView.setText(coupon.detail);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries its holder as a tag, so findViewById runs once
		// per inflated row and not on every bind.
		CouponViewHolder vh = null;
		if (convertView == null) {
			Context context = parent.getContext();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_coupon, parent, false);
			vh = new CouponViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (CouponViewHolder) convertView.getTag();
		}
		bindCoupon(vh, position);
		return convertView;
	}

	/**
	 * Holds the row's views so that rebinding a recycled row only sets text.
	 */
	static class CouponViewHolder {
		View rootView;

		TextView discountView;
		TextView limitView;
		TextView titleView;
		TextView detailView;

		private CouponViewHolder(View rootView) {
			this.rootView = rootView;
			discountView = (TextView) rootView.findViewById(R.id.vcoup_tv_discount);
			limitView = (TextView) rootView.findViewById(R.id.vcoup_tv_limit);
			titleView = (TextView) rootView.findViewById(R.id.vcoup_tv_title);
			detailView = (TextView) rootView.findViewById(R.id.vcoup_tv_detail);
		}
	}
}
