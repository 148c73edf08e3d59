/*
 * Shows a horizontally scrolling row of tab buttons and tracks which one is selected. addTab gives
 * each button its index as a tag, and a click feeds that tag to setCurrentTab. setCurrentTab
 * recolours every button, highlights the chosen one and notifies the listener only when the index
 * differs from lastIndex. One tab with index 0 is created during construction.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * "Emotion with input" tabs
 */
public class FacePanelTabs extends HorizontalScrollView
{
    public interface TabChangeListener
    {
        void onTabChanged(View v, int index);
    }

    /**
     * Single child of the scroll view; all buttons are laid out in it left to right.
     */
    private LinearLayout tabContainer;

    private TabChangeListener tabChangeListener = null;
    /**
     * Index last reported to the listener; -1 means no tab has been selected yet.
     */
    private int lastIndex = -1;
    /**
     * Kept in insertion order, so setCurrentTab looks buttons up by list position.
     */
    private List<Button> tabButtons = new ArrayList<Button>();

    public FacePanelTabs(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        setBackgroundColor(FacePanelView.tabBgColor);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, FacePanelView.tabHeight));
        this.addView(tabContainer);

        // default tab
        addTab(" 默认 ", 0);
    }

    /**
     * clear current tabs
     */
    public void clearTabs()
    {
        this.tabContainer.removeAllViews();
        // lastIndex is not reset here, so selecting the previously selected index after re-adding
        // tabs does not notify the listener.
        this.tabButtons.clear();
    }

    public void addTab(String title, int index)
    {
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(FacePanelView.tabWidth, FacePanelView.tabHeight);
        Button defBtn = new Button(getContext());
        defBtn.setLayoutParams(params1);
        defBtn.setText(title);
        defBtn.setPadding(10, 0, 10, 0);
        // The tag is what onClick passes to setCurrentTab and what the listener receives.
        defBtn.setTag(index);
        tabContainer.addView(defBtn);
        tabButtons.add(defBtn);
        defBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setCurrentTab((Integer) v.getTag());
            }
        });
    }

    /**
     * set current tab with tab index, and also trigger the tab changes
     */
    public void setCurrentTab(int index)
    {
        // Every button goes back to tabBgColor first, so only one button appears highlighted.
        resetTabBackgrounds();
        // index must be a valid position in tabButtons, otherwise get throws.
        Button v = tabButtons.get(index);
        boolean issel = v.isSelected();
        v.setSelected(issel);
        v.setBackgroundColor(FacePanelView.bgColor);
        v.setTextColor(FacePanelView.tabSelectedTextColor);
        Integer tag = (Integer) v.getTag();
        // Selecting the current tab again restyles it but skips the callback.
        if (lastIndex != tag)
        {
            lastIndex = tag;
            if (tabChangeListener != null)
            {
                tabChangeListener.onTabChanged(v, lastIndex);
            }
        }
    }

    private void resetTabBackgrounds()
    {
        for (Button btn : tabButtons)
        {
            btn.setBackgroundColor(FacePanelView.tabBgColor);
        }
    }

    public void refreshCurrentTab()
    {
        // Re-applies the highlight without a callback because lastIndex is unchanged; calling this
        // before any selection passes -1 and throws.
        setCurrentTab(lastIndex);
    }

    public TabChangeListener getOnTabChangeListener()
    {
        return tabChangeListener;
    }

    /**
     * set tab change listener
     */
    public void setOnTabChangeListener(TabChangeListener listener)
    {
        this.tabChangeListener = listener;
    }

}
