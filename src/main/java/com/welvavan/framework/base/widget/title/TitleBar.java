/*
 * Builds a title bar from a base layout holding three slots, then fills the left, center and right
 * slots from layout resource ids, which are inflated, or from views handed in directly. The three
 * slot ids and a background can come from the title_bar_style XML attributes, which init reads
 * once. Each slot keeps its current view in a field. Setting a new non-null view removes the old
 * one from its container before adding the new one, so each slot holds at most one view set
 * through these methods. Ids of zero or below are stored but leave the slot untouched.
 */
package com.welvavan.framework.base.widget.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvavan.ui.component.R;

/**
 * 可灵活配置左中右三部分的自定义标题栏
 */
public class TitleBar extends RelativeLayout
{
	/* Context、LayoutInflater */
	private Context context;

	/**
	 * Created in init from the constructor's context and reused by every set*Layout call, so it is
	 * only usable after init has run.
	 */
	private LayoutInflater inflater;

	/**
	 * Current child of the title_left container, or null until a left view is set; kept so the
	 * next set can remove it.
	 */
	protected View leftView;

	/* 背景资源 */
	protected int backgroundRes;

	/* 左、中、右部分布局ID */
	private int leftLayoutId, centerLayoutId, rightLayoutId;

	/**
	 * This constructor has no XML attributes, so init inflates the base layout and reads only
	 * defaults.
	 */
	public TitleBar(Context context)
	{
		super(context);
		init(context, null, 0);
	}

	/**
	 * The base layout must be inflated first: the set*View methods look up title_left,
	 * title_center and title_right with findViewById, and nothing else adds children before this
	 * point. Each attribute defaults to -1 when absent. The setters and the background check act
	 * only on values above zero, so an unset attribute (-1) or 0 leaves that part empty. The
	 * TypedArray is recycled only after all reads.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_title_bar_base, this, true);
		
		// With null attrs, as from the one-argument constructor, the array holds only what
		// defStyle and the theme supply.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.title_bar_style, defStyle, 0);
		// 设置背景
		backgroundRes = array.getResourceId(R.styleable.title_bar_style_bg, -1);
		
		// 左按钮布局
		int leftDrawable = array.getResourceId(R.styleable.title_bar_style_left, -1);
		// 右按钮布局
		int rightDrawable = array.getResourceId(R.styleable.title_bar_style_right, -1);
		// 中间布局
		int centerDrawable = array.getResourceId(R.styleable.title_bar_style_center, -1);

		setLeftLayout(leftDrawable);
		setRightLayout(rightDrawable);
		setCenterLayout(centerDrawable);
		
		// 背景资源设置
		if (backgroundRes > 0)
		{
			setBackgroundResource(backgroundRes);
		}
		
		array.recycle();
	}

	public int getCenterLayoutId()
	{
		return centerLayoutId;
	}

	public View getCenterView()
	{
		return centerView;
	}

	public int getLeftLayoutId()
	{
		return leftLayoutId;
	}

	public View getLeftView()
	{
		return leftView;
	}

	public int getRightLayoutId()
	{
		return rightLayoutId;
	}

	public View getRightView()
	{
		return rightView;
	}

	/**
	 * 设置标题栏的中间布局
	 * 
	 * @param resourceId
	 */
	public void setCenterLayout(int resourceId)
	{
		// The id is recorded even when it is zero or negative, so getCenterLayoutId reports the
		// last id passed, whether or not anything was inflated. Inflating with a null root drops
		// parent-dependent attributes on the layout's root; setCenterView supplies WRAP_CONTENT
		// params instead.
		centerLayoutId = resourceId;
		if (centerLayoutId > 0)
			setCenterView(inflater.inflate(resourceId, null));
	}

	/**
	 * Current center child, or null before one is set; removed from title_center when it is
	 * replaced.
	 */
	protected View centerView;

	/**
	 * 设置标题栏的中间View
	 */
	public void setCenterView(View view)
	{
		if (view == null)
			return;// 为防止因为view为null而抹去之前的view,需提前返回
		// Only the view this class added is removed; any other children of title_center stay.
		if (centerView != null)
			((ViewGroup)findViewById(R.id.title_center)).removeView(centerView);
		centerView = view;
		// Every center view gets fresh WRAP_CONTENT params with CENTER_VERTICAL; unlike the sides,
		// there is no way to pass custom params.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		((ViewGroup)findViewById(R.id.title_center)).addView(centerView, params);
	}

	/**
	 * Current right child, or null before one is set; removed from title_right when it is
	 * replaced.
	 */
	protected View rightView;

	/**
	 * 设置标题栏的左侧布局
	 * 
	 * @param resourceId
	 */
	public void setLeftLayout(int resourceId)
	{
		// Passes null params, so setLeftViewWithParams falls back to WRAP_CONTENT.
		setLeftLayoutWithParams(resourceId, null);
	}

	/**
	 * 设置标题栏的左侧布局
	 * 
	 * @param resourceId 布局ID
	 * @param params view的布局参数
	 */
	public void setLeftLayoutWithParams(int resourceId, LayoutParams params)
	{
		// As with the center, the id is stored even when nothing is inflated.
		leftLayoutId = resourceId;
		if (leftLayoutId > 0)
			setLeftViewWithParams(inflater.inflate(resourceId, null), params);
	}

	/**
	 * 设置标题栏的左侧View
	 * 
	 * @param view
	 */
	public void setLeftView(View view)
	{
		setLeftViewWithParams(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置标题栏的左侧View
	 * 
	 * @param view
	 * @param params
	 */
	public void setLeftViewWithParams(View view, LayoutParams params)
	{
		if (view == null)
			return;// 为防止因为view为null而抹去之前的view,需提前返回
		if (leftView != null)
			((ViewGroup)findViewById(R.id.title_left)).removeView(leftView);
		leftView = view;
		// Null arrives from setLeftLayout. A caller's own params object is used as given and gets
		// CENTER_VERTICAL added in place, so the same object passed again already carries that
		// rule.
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		((ViewGroup)findViewById(R.id.title_left)).addView(leftView, params);
	}

	/**
	 * 设置标题栏的右侧布局
	 * 
	 * @param resourceId
	 */
	public void setRightLayout(int resourceId)
	{
		setRightLayoutWithParams(resourceId, null);
	}

	/**
	 * 设置标题栏的右侧布局
	 * 
	 * @param resourceId
	 * @param params
	 */
	public void setRightLayoutWithParams(int resourceId, LayoutParams params)
	{
		rightLayoutId = resourceId;
		if (rightLayoutId > 0)
			setRightViewWithParams(inflater.inflate(resourceId, null), params);
	}

	/**
	 * 设置标题栏的右侧View
	 * 
	 * @param view
	 */
	public void setRightView(View view)
	{
		setRightViewWithParams(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置标题栏的右侧View
	 * 
	 * @param view
	 * @param params
	 */
	public void setRightViewWithParams(View view, LayoutParams params)
	{
		if (view == null)
			return;// 为防止因为view为null而抹去之前的view,需提前返回
		if (rightView != null)
			((ViewGroup)findViewById(R.id.title_right)).removeView(rightView);
		rightView = view;
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Right views are both vertically centered and pinned to the parent's right edge. A
		// caller's params are changed in place.
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_RIGHT);
		((ViewGroup)findViewById(R.id.title_right)).addView(rightView, params);
	}

	/**
	 * Used when inflating from XML with no style attribute; defStyle 0 means no theme attribute
	 * supplies defaults.
	 */
	public TitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs, 0);
	}

	/**
	 * defStyle goes both to RelativeLayout and to obtainStyledAttributes, as the theme attribute
	 * that holds default values.
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
}
