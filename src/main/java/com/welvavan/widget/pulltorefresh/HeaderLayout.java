/*
 * Builds the header row of a pull-to-refresh list. It inflates its layout, reports the measured
 * height of the refresh area as the header height, and prepares two arrow rotations and a loading
 * animation. Each state override then sets the arrow, the progress image and the tip text for its
 * state. The arrow turns up by 180 degrees in the release state and back down in the pull state,
 * and it checks the arrow's current animation so a repeated state call does not restart the turn.
 */
package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;

public class HeaderLayout extends BaseHeaderLayout
{
	private LinearLayout refreshLayout;
	private TextView tipsTextView;
	private ImageView progressView;
	private ImageView arrowView;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private Animation loadingAnimation;

	private String pullText = "下拉刷新";
	private String releaseText = "松开刷新";
	private String refreshingText = "正在刷新";

	public HeaderLayout(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(AppResources.LayoutRes2.pulllistview_head, this);

		refreshLayout = (LinearLayout) findViewById(AppResources.IdRes2.head_refresh_layout);
		tipsTextView = (TextView) findViewById(AppResources.IdRes2.head_tipsTextView);
		progressView = (ImageView) findViewById(AppResources.IdRes2.head_progressBar);
		arrowView = (ImageView) findViewById(AppResources.IdRes2.head_arrowImageView);

		// Measured here so refreshLayout has a measured height before any layout pass, and that
		// height becomes the header height.
		measureView(this);
		setHeaderHeight(refreshLayout.getMeasuredHeight());

		rotateUpAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		// Fill-after keeps the arrow at 180 degrees once the 250 ms turn ends, and the down
		// rotation below starts from that angle.
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		loadingAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.common_loading);
	}

	@Override
	public void setHeaderPadding(int topPadding)
	{
		super.setHeaderPadding(topPadding);
		// Only the top padding is set, so the header shifts vertically while its left, right and
		// bottom padding stay zero.
		setPadding(0, topPadding, 0, 0);
	}

	@Override
	public void pullToRefreshImpl()
	{
		Log.i("HeaderLayout", "pullToRefreshImpl");

		progressView.setVisibility(View.INVISIBLE);
		progressView.clearAnimation();

		tipsTextView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.VISIBLE);
		// Reverses only an arrow that was last turned up; an idle arrow or one already turning
		// down is left alone.
		if (rotateUpAnimation == arrowView.getAnimation())
		{
			arrowView.clearAnimation();
			arrowView.startAnimation(rotateDownAnimation);
		}

		tipsTextView.setText(pullText);
	}

	@Override
	public void refreshingImpl()
	{
		Log.i("HeaderLayout", "refreshingImpl");
		progressView.setVisibility(View.VISIBLE);
		progressView.startAnimation(loadingAnimation);
		arrowView.clearAnimation();
		// GONE rather than INVISIBLE, so the arrow takes no space while the progress image spins.
		arrowView.setVisibility(View.GONE);
		tipsTextView.setText(refreshingText);
	}

	@Override
	public void releaseToRefreshImpl()
	{
		Log.i("HeaderLayout", "releaseToRefreshImpl");
		arrowView.setVisibility(View.VISIBLE);

		progressView.setVisibility(View.INVISIBLE);
		progressView.clearAnimation();

		tipsTextView.setVisibility(View.VISIBLE);
		// The null case covers the first release after construction or reset, when the arrow has
		// no animation and still points down.
		if (rotateDownAnimation == arrowView.getAnimation() || arrowView.getAnimation() == null)
		{
			arrowView.clearAnimation();
			arrowView.startAnimation(rotateUpAnimation);
		}

		tipsTextView.setText(releaseText);
	}

	@Override
	public void resetImpl()
	{
		Log.i("HeaderLayout", "resetImpl");

		progressView.setVisibility(View.INVISIBLE);
		progressView.clearAnimation();

		// Clearing the animation drops the fill-after angle, so the arrow shows the down image
		// unrotated. Its visibility stays as refreshingImpl left it until pullToRefreshImpl shows
		// it again.
		arrowView.clearAnimation();
		arrowView.setImageResource(AppResources.DrawableRes2.list_arrow_down);

		tipsTextView.setText("下拉刷新");
	}
}
