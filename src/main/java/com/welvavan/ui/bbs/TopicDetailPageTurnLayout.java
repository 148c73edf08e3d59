/*
 * Shows a grid of page numbers for a topic detail screen and passes the chosen page to a listener.
 * The constructor inflates the layout, stores the page range and builds the grid with an anonymous
 * adapter. That adapter draws pageCount cells, labels only the first itemCount of them, and tags
 * each label with its page number. One shared click listener reads that tag. It forwards pages up
 * to lastPage to the PageSelectListener given through setListener, reports a statistics event, and
 * redraws the grid.
 */
package com.welvavan.ui.bbs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.ThemeUtils;

public class TopicDetailPageTurnLayout extends LinearLayout {

    /**
     * Receives the page number itself (firstPage plus cell position), not the grid position.
     */
    public interface PageSelectListener {
        void onPageSelected(int i);
    }

    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip findViewById.
     */
    private static class PageItemHolder {
        View container;
        TextView pageText;
        ImageView circleBg;
        int pageIndex;
    }

    private GridView pageGrid;
    private Activity activity;
    private int currentPage;
    private int lastPage;
    private int firstPage;
    private int pageCount;
    /**
     * Count of real pages, lastPage - firstPage + 1, set once in the constructor.
     */
    private int itemCount;
    private PageSelectListener listener;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Cell count comes from pageCount, which may exceed itemCount; cells past itemCount
            // are drawn with empty text.
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the page number as a string, or null for a padding cell past itemCount.
            if (position != -1 && position < itemCount) {
                return String.valueOf(firstPage + position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PageItemHolder holder;

            // Inflates and builds a holder only for a new cell; a recycled cell reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_detail_item_page_number, null);
                holder = new PageItemHolder();
                holder.container = convertView.findViewById(R.id.LyContainer);
                holder.pageText = (TextView) convertView.findViewById(R.id.tvPageItemNumText);
                holder.circleBg = (ImageView) convertView.findViewById(R.id.circle_bg);
                convertView.setTag(holder);
            } else {
                holder = (PageItemHolder) convertView.getTag();
            }

            holder.circleBg.setVisibility(GONE);
            if (firstPage + position > lastPage) {
                holder.pageText.setEnabled(false);
            }
            if (position != -1 && position < itemCount) {
                // Page numbers up to 99 are padded to two digits, so 7 shows as "07" and 100 as
                // "100".
                if (firstPage + position <= 99) {
                    holder.pageText.setText(String.format("%02d", firstPage + position));
                } else {
                    holder.pageText.setText(String.valueOf(firstPage + position));
                }
            } else {
                holder.pageText.setText("");
            }
            // The cell whose page equals currentPage gets the circle background and light text;
            // the click handler does not change currentPage.
            if (firstPage + position == currentPage) {
                holder.circleBg.setVisibility(VISIBLE);
                holder.circleBg.setBackgroundDrawable(
                        ThemeUtils.getDrawable(activity, R.attr.drawableTurnPageItem));
                holder.pageText.setTextColor(
                        ThemeUtils.getColor(activity, R.attr.textColorThinWhite));
            } else {
                holder.circleBg.setVisibility(GONE);
                holder.pageText.setTextColor(
                        ThemeUtils.getColor(activity, R.attr.textColorFifthNew));
            }
            // Shades cells in bands of five positions: 0–4 and 10–14 use one colour, 5–9 and 15–19
            // use the other.
            if ((position >= 0 && position <= 4) || (position >= 10 && position <= 14)) {
                holder.container
                        .setBackgroundColor(ThemeUtils.getColor(activity, R.attr.pageturn_head_color));
            } else {
                holder.container
                        .setBackgroundColor(ThemeUtils.getColor(activity, R.attr.textColorPageNumDouble));
            }
            // The click listener reads this tag back as the page number.
            holder.pageText.setTag(position + firstPage);
            holder.pageText.setOnClickListener(pageClickListener);
            return convertView;
        }
    };

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pageNumber = (int) view.getTag();
            // Padding cells carry pages above lastPage and are ignored here. For example, with
            // firstPage 21, lastPage 35 and pageCount 20, cells 15–19 carry 36–40.
            if (pageNumber <= lastPage && listener != null) {
                listener.onPageSelected(pageNumber);
                StatisticsManager.getInstance().reportEvent("click_topic_detail_turn_page_customize");
            }
            // Redraws on every tap, even when the page was ignored.
            adapter.notifyDataSetChanged();
        }
    };

    public TopicDetailPageTurnLayout(Activity activity, int currentPage, int firstPage, int lastPage, int pageCount) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.layout_topic_detail_pageturn, this);
        this.activity = activity;
        this.currentPage = currentPage;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.pageCount = pageCount;
        // For example, firstPage 21 and lastPage 35 give 15 labelled pages.
        itemCount = lastPage - firstPage + 1;
        setupGrid();
    }

    private void setupGrid() {
        pageGrid = (GridView) findViewById(R.id.gvPageItemList);
        pageGrid.setAdapter(adapter);
    }

    public void setListener(PageSelectListener listener) {
        this.listener = listener;
    }
}
