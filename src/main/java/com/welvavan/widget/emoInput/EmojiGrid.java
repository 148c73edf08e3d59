/*
 * Splits the expression tags from the FaceManager singleton into pages of up to 21 and builds one
 * seven-column GridView per page. Each page has its own adapter that shows a window of the shared
 * tag list. Callers read getPageCount, fetch each page through getView and set one click listener
 * on every grid. Each grid's tag holds its Integer page index.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvavan.utils.UtilsScreen;

import java.util.List;

public class EmojiGrid
{
    public static final int PAGE_SIZE = 21;

    private FaceManager fm = FaceManager.getInstance();
    private List<String> tagList = fm.getExpressions();
    private GridView[] grids;
    private EmojiAdapter[] adapters;
    private int pageCount;

    public EmojiGrid(Context context)
    {
        int emoCount = tagList == null ? 0 :tagList.size();
        // Ceiling division: 45 tags give 45/21 = 2 full pages plus a remainder of 3, so 3 pages.
        // An empty or null list gives no pages and empty arrays.
        pageCount = emoCount / PAGE_SIZE;
        if(emoCount % PAGE_SIZE > 0)
        {
            pageCount++;
        }
        grids = new GridView[pageCount];
        adapters = new EmojiAdapter[pageCount];
        for(int i = 0; i < pageCount; i++)
        {
            grids[i] = new GridView(context);
            grids[i].setNumColumns(7);
            int pad = UtilsScreen.dipToPx(context, 10);
            grids[i].setPadding(pad, pad, pad, pad);
            // no scroll bar
            grids[i].setVerticalScrollBarEnabled(false);
            grids[i].setVerticalFadingEdgeEnabled(false);
            adapters[i] = new EmojiAdapter(fm);
            // All adapters share the same list, and page i starts at i*21, so page 2 starts at
            // index 42.
            adapters[i].setData(i * PAGE_SIZE, tagList);
            grids[i].setAdapter(adapters[i]);
            // page index
            grids[i].setTag(Integer.valueOf(i));
        }
    }

    public int getPageCount()
    {
        return pageCount;
    }

    /**
     * An index outside 0..pageCount-1 throws ArrayIndexOutOfBoundsException.
     */
    public View getView(int i)
    {
        return grids[i];
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listenerOnItem)
    {
        // Only the grids built in the constructor receive the listener, and calling again replaces
        // it on each one.
        for(GridView grid : grids)
        {
            grid.setOnItemClickListener(listenerOnItem);
        }
    }

    private static class EmojiAdapter extends BaseAdapter
    {
        private FaceManager fm;
        private int startIndex;
        private List<String> data;

        EmojiAdapter(FaceManager fm)
        {
            this.fm = fm;
        }

        public void setData(int startIndex, List<String> data)
        {
            this.startIndex = startIndex;
            this.data = data;
        }

        @Override
        public int getCount()
        {
            int dataSize = (data == null ? 0 : data.size());
            if(dataSize > 0)
            {
                // Counts the items left from this page's start, capped at PAGE_SIZE. With 45 tags,
                // pages 0 and 1 have 21 cells and page 2 has 45-42 = 3.
                dataSize -= startIndex;
                if(dataSize > 0)
                {
                    return (dataSize > PAGE_SIZE) ? PAGE_SIZE : dataSize;
                }
            }
            return 0;
        }

        @Override
        public String getItem(int position)
        {
            // position is relative to the page, so startIndex is added to reach the shared list.
            return data.get(startIndex + position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled view keeps its size and padding, so only its image is reset below.
            if(convertView == null)
            {
                ImageView img = new ImageView(parent.getContext());
                int pad = UtilsScreen.dipToPx(parent.getContext(), 6);
                img.setPadding(pad, pad, pad, pad);
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                int w = UtilsScreen.getScreenPixWidth(parent.getContext());
                // The cell side is the screen width minus twice the cell padding, split across 7
                // columns. With pad 18 on a 1080px screen, (1080-36)/7 = 149px.
                w = (w - pad * 2) / 7;
                img.setLayoutParams(new AbsListView.LayoutParams(w, w));
                convertView = img;
            }

            ImageView img = (ImageView) convertView;
            img.setImageResource(fm.getExpressionResId(getItem(position)));
            return convertView;
        }
    }
}
