package com.welvavan.widget.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.ThemeView;
import com.simple.colorful.setter.ThemeSetter;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;

/**
 * A row of page titles over a ViewPager (support or AndroidX): the current page's tab is marked
 * by an indicator bar that follows the pager's scrolling, above a thin underline, with optional
 * dividers between the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ThemeView {

    /** The pager the strip follows, whichever library it comes from. */
    private interface Pager {
        int getCount();

        CharSequence getTitle(int position);

        int getCurrentItem();

        void setCurrentItem(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private Pager pager;
    private android.support.v4.view.ViewPager.OnPageChangeListener supportDelegate;
    private androidx.viewpager.widget.ViewPager.OnPageChangeListener androidxDelegate;
    private PagerSlidingIndicator.OnTabClickListener tabClickListener;
    private PagerSlidingIndicator.TabSizeProvider tabSizeProvider;

    private int tabCount;
    private int currentPosition;
    private int selectedPosition;
    private float currentPositionOffset;
    private int lastScrollX;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabBackgroundColor;
    private boolean drawBackground;

    private boolean shouldExpand;
    private boolean textAllCaps = true;
    private boolean indicatorVisible = true;
    private boolean underlineVisible = true;
    private boolean indicatorFitText;
    private boolean textBold;
    private boolean selectedTextBold;
    private boolean highlightSelectedText;
    private boolean selectColorEnabled;
    private boolean unSelectColorEnabled;

    private int scrollOffset;
    private int indicatorHeight;
    private int indicatorCornerRadius;
    private int indicatorOffset;
    private int indicatorPadding;
    private int indicatorBottomMargin;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    private int tabSpacing;

    private boolean frameIndicatorEnabled;
    private int framePaddingH;
    private int framePaddingV;
    private int frameRadius;
    private Paint framePaint;

    private int textSize;
    private int textColor = 0xFF666666;
    private ColorStateList tabTextColor;
    private Integer selectedTextColor;
    private int unSelectColor;
    private int normalBackgroundColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        scrollOffset = dp(52);
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(12);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        rectPaint.setStyle(Paint.Style.FILL);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- the pager ----

    public void setViewPager(final android.support.v4.view.ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager = new Pager() {
            @Override
            public int getCount() {
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public CharSequence getTitle(int position) {
                return viewPager.getAdapter().getPageTitle(position);
            }

            @Override
            public int getCurrentItem() {
                return viewPager.getCurrentItem();
            }

            @Override
            public void setCurrentItem(int position) {
                viewPager.setCurrentItem(position);
            }
        };
        viewPager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPagerScrolled(position, positionOffset);
                if (supportDelegate != null) {
                    supportDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
                if (androidxDelegate != null) {
                    androidxDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPagerSelected(position);
                if (supportDelegate != null) {
                    supportDelegate.onPageSelected(position);
                }
                if (androidxDelegate != null) {
                    androidxDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == android.support.v4.view.ViewPager.SCROLL_STATE_IDLE) {
                    scrollToChild(viewPager.getCurrentItem(), 0);
                }
                if (supportDelegate != null) {
                    supportDelegate.onPageScrollStateChanged(state);
                }
                if (androidxDelegate != null) {
                    androidxDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setViewPager(final androidx.viewpager.widget.ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager = new Pager() {
            @Override
            public int getCount() {
                return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            }

            @Override
            public CharSequence getTitle(int position) {
                return viewPager.getAdapter().getPageTitle(position);
            }

            @Override
            public int getCurrentItem() {
                return viewPager.getCurrentItem();
            }

            @Override
            public void setCurrentItem(int position) {
                viewPager.setCurrentItem(position);
            }
        };
        viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPagerScrolled(position, positionOffset);
                if (androidxDelegate != null) {
                    androidxDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                onPagerSelected(position);
                if (androidxDelegate != null) {
                    androidxDelegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE) {
                    scrollToChild(viewPager.getCurrentItem(), 0);
                }
                if (androidxDelegate != null) {
                    androidxDelegate.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The strip listens to the pager itself; this listener is told of the same events.
     */
    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        supportDelegate = listener;
    }

    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        androidxDelegate = listener;
    }

    private void onPagerScrolled(int position, float positionOffset) {
        currentPosition = position;
        currentPositionOffset = positionOffset;
        if (tabsContainer.getChildCount() > position) {
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
        }
        invalidate();
    }

    private void onPagerSelected(int position) {
        selectedPosition = position;
        updateTabStyles();
    }

    /**
     * Makes the tabs again from the adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        tabCount = pager == null ? 0 : pager.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = pager.getTitle(i);
            addTextTab(i, title == null ? "" : title.toString());
        }
        if (pager != null) {
            currentPosition = pager.getCurrentItem();
            selectedPosition = currentPosition;
        }
        updateTabStyles();
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heard before the pager moves, so the listener can tell a tap on the current tab.
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (position > 0) {
            params.leftMargin = tabSpacing;
        }
        tabsContainer.addView(tab, position, params);
    }

    /**
     * Told of every tab click, also on the tab already selected.
     */
    public void setOnTabClickListener(PagerSlidingIndicator.OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Gives the text size of the selected tab in pixels (the others keep the text size; 0 keeps it too).
     */
    public void setTabSizeProvider(PagerSlidingIndicator.TabSizeProvider provider) {
        this.tabSizeProvider = provider;
        updateTabStyles();
    }

    /**
     * Sets the title of one tab in place; the other tabs are left as they are.
     */
    public void setTabTitle(int position, String title) {
        View v = tabsContainer.getChildAt(position);
        if (v instanceof TextView) {
            ((TextView) v).setText(title);
        }
    }

    /**
     * Applies the text size, colours and styles to every tab.
     */
    public void updateTabStyles() {
        for (int i = 0; i < tabCount && i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (!(v instanceof TextView)) {
                continue;
            }
            TextView tab = (TextView) v;
            boolean selected = i == selectedPosition;
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            int selectedSize = selected && tabSizeProvider != null ? tabSizeProvider.getTabTextSize() : 0;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize > 0 ? selectedSize : textSize);
            tab.setAllCaps(textAllCaps);
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
                tab.setSelected(selected);
            } else if (selected && (highlightSelectedText || selectColorEnabled || selectedTextColor != null)) {
                tab.setTextColor(selectedTextColor != null ? selectedTextColor : indicatorColor);
            } else if (!selected && unSelectColorEnabled) {
                tab.setTextColor(unSelectColor);
            } else {
                tab.setTextColor(textColor);
            }
            boolean bold = textBold || (selectedTextBold && selected);
            tab.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
            if (normalBackgroundColor != 0) {
                tab.setBackgroundColor(normalBackgroundColor);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    // ---- drawing ----

    /**
     * Left and right of the indicator under the given tab.
     */
    private float[] tabBounds(View tab) {
        float left = tab.getLeft();
        float right = tab.getRight();
        if (indicatorFitText && tab instanceof TextView) {
            TextView text = (TextView) tab;
            float textWidth = text.getPaint().measureText(text.getText().toString());
            float center = (left + right) / 2;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        }
        return new float[]{left + indicatorPadding, right - indicatorPadding};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        if (drawBackground) {
            rectPaint.setColor(tabBackgroundColor);
            canvas.drawRect(0, 0, tabsContainer.getWidth(), height, rectPaint);
        }

        float[] bounds = tabBounds(tabsContainer.getChildAt(currentPosition));
        float lineLeft = bounds[0];
        float lineRight = bounds[1];
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1
                && currentPosition + 1 < tabsContainer.getChildCount()) {
            float[] next = tabBounds(tabsContainer.getChildAt(currentPosition + 1));
            lineLeft = currentPositionOffset * next[0] + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * next[1] + (1f - currentPositionOffset) * lineRight;
        }

        if (frameIndicatorEnabled && framePaint != null) {
            View tab = tabsContainer.getChildAt(currentPosition);
            float textHeight = tab instanceof TextView ? ((TextView) tab).getTextSize() : tab.getHeight();
            float centerY = height / 2f;
            rect.set(lineLeft - framePaddingH, centerY - textHeight / 2 - framePaddingV,
                    lineRight + framePaddingH, centerY + textHeight / 2 + framePaddingV);
            canvas.drawRoundRect(rect, frameRadius, frameRadius, framePaint);
        }

        if (indicatorVisible && indicatorHeight > 0) {
            rectPaint.setColor(indicatorColor);
            float bottom = indicatorOffset > 0 ? Math.min(indicatorOffset, height) : height - indicatorBottomMargin;
            rect.set(lineLeft, bottom - indicatorHeight, lineRight, bottom);
            if (indicatorCornerRadius > 0) {
                canvas.drawRoundRect(rect, indicatorCornerRadius, indicatorCornerRadius, rectPaint);
            } else {
                canvas.drawRect(rect, rectPaint);
            }
        }

        if (underlineVisible && underlineHeight > 0) {
            rectPaint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        }

        if (dividerWidth > 0) {
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(dividerWidth);
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    // ---- theme ----

    /**
     * Tabs and bars are drawn again after a theme change.
     */
    @Override
    public ThemeSwitcher.Builder buildTheme(ThemeSwitcher.Builder builder) {
        builder.addSetter(new ThemeSetter(this, 0) {
            @Override
            public void apply(Resources.Theme newTheme, int themeId) {
                refreshTheme();
            }
        });
        return builder;
    }

    public void refreshTheme() {
        updateTabStyles();
        invalidate();
    }

    public void applyTheme() {
        refreshTheme();
    }

    public void onThemeChanged() {
        refreshTheme();
    }

    // ---- settings ----

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        refreshTheme();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    public void setIndicatorCornerRadius(int px) {
        indicatorCornerRadius = px;
        invalidate();
    }

    public void setIndicatorRadius(int px) {
        setIndicatorCornerRadius(px);
    }

    /**
     * A rounded indicator has corners of half its height.
     */
    public void setIndicatorRounded(boolean rounded) {
        setIndicatorCornerRadius(rounded ? Math.max(1, indicatorHeight / 2) : 0);
    }

    public void setRoundIndicator(boolean rounded) {
        setIndicatorRounded(rounded);
    }

    public void setIndicatorRoundCorner(boolean rounded) {
        setIndicatorRounded(rounded);
    }

    /**
     * The indicator is as wide as the tab's text instead of the tab.
     */
    public void setIndicatorFitText(boolean fit) {
        indicatorFitText = fit;
        invalidate();
    }

    public void setIndicatorMatchText(boolean match) {
        setIndicatorFitText(match);
    }

    /**
     * The y of the indicator's bottom edge, from the top of the strip (0: the strip's bottom).
     */
    public void setIndicatorOffset(int px) {
        indicatorOffset = px;
        invalidate();
    }

    public void setIndicatorPadding(int px) {
        indicatorPadding = px;
        invalidate();
    }

    public void setIndicatorBottomMargin(int px) {
        indicatorBottomMargin = px;
        invalidate();
    }

    /**
     * The selected tab's text takes the indicator colour.
     */
    public void setIndicatorTextColor(boolean enabled) {
        highlightSelectedText = enabled;
        updateTabStyles();
    }

    public void setHighlightSelectedText(boolean enabled) {
        setIndicatorTextColor(enabled);
    }

    public void setFrameIndicator(int paddingH, int paddingV, int radius, Paint paint) {
        framePaddingH = paddingH;
        framePaddingV = paddingV;
        frameRadius = radius;
        framePaint = paint;
        invalidate();
    }

    public void setFrameIndicatorEnabled(boolean enabled) {
        frameIndicatorEnabled = enabled;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        setUnderlineColor(getResources().getColor(resId));
    }

    public void setSplitLineColor(int color) {
        setUnderlineColor(color);
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setUnderlineVisible(boolean visible) {
        underlineVisible = visible;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        setDividerColor(getResources().getColor(resId));
    }

    public void setDividerPadding(int px) {
        dividerPadding = px;
        invalidate();
    }

    public void setDividerWidth(int px) {
        dividerWidth = px;
        invalidate();
    }

    public void setDrawBackground(boolean draw) {
        drawBackground = draw;
        invalidate();
    }

    public void setTabBackgroundColor(int color) {
        tabBackgroundColor = color;
        invalidate();
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
        updateTabStyles();
    }

    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setAllCaps(boolean allCaps) {
        textAllCaps = allCaps;
        updateTabStyles();
    }

    public void setTextAllCaps(boolean allCaps) {
        setAllCaps(allCaps);
    }

    public void setTextSize(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void setTabTextSize(int px) {
        setTextSize(px);
    }

    public void setTextColor(int color) {
        textColor = color;
        tabTextColor = null;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        setTextColor(getResources().getColor(resId));
    }

    public void setTabTextColor(ColorStateList colors) {
        tabTextColor = colors;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        setSelectedTextColor(getResources().getColor(resId));
    }

    public void setNormalSelectColor(int color) {
        setSelectedTextColor(color);
    }

    public void setNormalSelectColorEnabled(boolean enabled) {
        selectColorEnabled = enabled;
        updateTabStyles();
    }

    public void setUnSelectColor(int color) {
        unSelectColor = color;
        updateTabStyles();
    }

    public void setUnSelectColorEnabled(boolean enabled) {
        unSelectColorEnabled = enabled;
        updateTabStyles();
    }

    public void setTextBold(boolean bold) {
        textBold = bold;
        updateTabStyles();
    }

    public void setSelectedTextBold(boolean bold) {
        selectedTextBold = bold;
        updateTabStyles();
    }

    public void setSelectedBold(boolean bold) {
        setSelectedTextBold(bold);
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
        updateTabStyles();
    }

    public void setTabPadding(int px) {
        setTabPaddingLeftRight(px);
    }

    /**
     * Space between two tabs.
     */
    public void setTabSpacing(int px) {
        tabSpacing = px;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setScrollOffset(int px) {
        scrollOffset = px;
        invalidate();
    }
}
