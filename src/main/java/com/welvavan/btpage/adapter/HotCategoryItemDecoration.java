/*
 * Paints the backgrounds and selection marks of the hot-category list around its RecyclerView
 * children rather than inside the item views. onDraw fills each child's bounds with the selected
 * or normal color, according to the child's selected flag, beneath the children. onDrawOver then
 * adds an indicator bar on the left edge of each selected child. It also adds concave corners at
 * that child's top-right and bottom-right, drawn over the fills of its neighbours.
 */
package com.welvavan.btpage.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 热门专区列表ItemDecoration
 * */
public class HotCategoryItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint indicatorPaint;
	private final int indicatorHeight;
	private final int indicatorHalfWidth;
	private final int indicatorRadius;
	private final Paint selectedPaint;
	private final Paint normalPaint;
	private final int cornerRadius;

	public HotCategoryItemDecoration(int indicatorHalfWidth, int indicatorHeight, int indicatorRadius, int indicatorColor, int cornerRadius, int selectedColor, int normalColor) {
		this.indicatorHalfWidth = indicatorHalfWidth;
		this.indicatorHeight = indicatorHeight;
		this.indicatorRadius = indicatorRadius;

		indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		indicatorPaint.setColor(indicatorColor);
		indicatorPaint.setStyle(Paint.Style.FILL);

		this.cornerRadius = cornerRadius;
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(selectedColor);
		selectedPaint.setStyle(Paint.Style.FILL);

		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(normalColor);
		normalPaint.setStyle(Paint.Style.FILL);
	}

	private void drawIndicator(Canvas canvas, View childView) {
		// The bar is 2 * indicatorHalfWidth wide, centered on the child's left edge and centered
		// vertically. A child spanning 100 to 200 with indicatorHeight 40 gets a bar from 130 to
		// 170.
		int left = childView.getLeft() - indicatorHalfWidth;
		int top = (childView.getBottom() + childView.getTop()) / 2 - indicatorHeight / 2;
		int right = childView.getLeft() + indicatorHalfWidth;
		int bottom = top + indicatorHeight;
		canvas.drawRoundRect(left, top, right, bottom, indicatorRadius, indicatorRadius, indicatorPaint);
	}

	private void drawBottomCorner(Canvas canvas, View childView) {
		int right = childView.getRight();
		int bottom = childView.getBottom();

		// Draws a selected-color square just below the child's right edge, then a normal-color
		// circle centered at the square's outer corner, leaving a curved selected fillet toward
		// the next child. Example: right 200, bottom 300 and radius 10 fill 190–200 by 300–310,
		// and the circle at (190, 310) covers all of that except the area near (200, 300).
		canvas.drawRect(right - cornerRadius, bottom, right, bottom + cornerRadius, selectedPaint);
		canvas.drawCircle(right - cornerRadius, bottom + cornerRadius, cornerRadius, normalPaint);
	}

	private void drawTopCorner(Canvas canvas, View childView) {
		int right = childView.getRight();
		int top = childView.getTop();

		// Mirrors drawBottomCorner above the child's top edge, joining the selected fill to the
		// child above.
		canvas.drawRect(right - cornerRadius, top - cornerRadius, right, top, selectedPaint);
		canvas.drawCircle(right - cornerRadius, top - cornerRadius, cornerRadius, normalPaint);
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.onDraw(c, parent, state);

		int childCount = parent.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = parent.getChildAt(index);

			// This is painted beneath the children, so the item content shows on top of the fill.
			c.drawRect(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom(), childView.isSelected() ? selectedPaint : normalPaint);
		}
	}

	@Override
	public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		super.onDrawOver(c, parent, state);

		int childCount = parent.getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = parent.getChildAt(index);

			// These marks are drawn after all children, so the corners can overlap the neighbours'
			// normal fill from onDraw.
			if (childView.isSelected()) {
				drawIndicator(c, childView);
				drawTopCorner(c, childView);
				drawBottomCorner(c, childView);
			}
		}
	}
}
