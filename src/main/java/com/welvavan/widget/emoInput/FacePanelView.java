/*
 * Face picker that pages through a grid of faces with a ViewPager and reports taps to a listener.
 * Page 0 shows recently used faces, and each later page holds a slice of the faces from
 * FacePanelData. The delete item takes cell 16 of the first face page. The negative page margin
 * lets neighbouring pages show at the sides. Each page change scrolls the neighbours' content to
 * match and swaps the first face page's delete cell in or out. Taps other than delete are recorded
 * as recent, and the recent grid is rebuilt whenever page 0 is selected or the panel is shown.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.viewpager.ViewPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FacePanelView extends LinearLayout implements AdapterView.OnItemClickListener {

    private ViewPager viewPager;
    private ViewPageIndicator pageIndicator;
    private FacePagerAdapter pagerAdapter;

    /**
     * Starts at -1 so the first page change has no earlier neighbours to scroll back.
     */
    private int currentPage = -1;
    /**
     * How far a neighbouring page overlaps the current one, in pixels. It is the screen width * 3
     * / 7 in integer math, so a 1080 px screen gives 462.
     */
    private int pageOffset;
    /**
     * Unmodified copy of the first face page. The grid itself may hold a copy with the delete item
     * in cell 16.
     */
    private FaceItem[] firstPageFaces; //第一页的表情

    /**
     * Static, so the last panel to run init sets the size used by every RecentFaceAdapter created
     * afterwards.
     */
    public static int gridWidth;
    public static int gridSpacing;

    private OnFaceClickListener listener = null;

    public FacePanelView(Context context) {
        super(context);
        init(context, null);
    }

    public FacePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化
     * @param context 上下文
     * @param attrs 自定义属性
     */
    protected void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        // Set before the pager is configured because both the page margin and the neighbour
        // scrolling use it.
        pageOffset = DisplayUtils.getScreenWidth(context) * 3 / 7;

        LayoutInflater.from(context).inflate(R.layout.layout_face_panel, this, true);

        // Must run before buildPages, because RecentFaceAdapter reads gridWidth and gridSpacing in
        // its constructor.
        initGridSizes(context);

        int containerHeight = context.getResources().getDimensionPixelSize(R.dimen.emotion_container_height);
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.emotion_tab_height);

        // Layout attributes override the dimension resources. Without attributes, the resource
        // values are kept.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FacePanelView, 0, 0);
            try {
                containerHeight = ta.getDimensionPixelSize(R.styleable.FacePanelView_emotion_container_height, containerHeight);
                tabHeight = ta.getDimensionPixelSize(R.styleable.FacePanelView_emotion_tab_height, tabHeight);
            } finally {
                ta.recycle();
            }
        }

        LinearLayout emotionContainer = findViewById(R.id.ll_emotion_container);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                containerHeight);
        emotionContainer.setLayoutParams(layoutParams);

        LinearLayout emotionTab = findViewById(R.id.ll_face_panel_bottom);
        LinearLayout.LayoutParams paramsTab = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        emotionTab.setLayoutParams(paramsTab);

        viewPager = findViewById(R.id.vp_view_pager);
        pageIndicator = findViewById(R.id.vpi_indicator);

        //add adapter
        pagerAdapter = new FacePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        //register listener
        pageIndicator.setViewPager(viewPager);
        // Each page change does two things in order. It first undoes the scroll applied to the old
        // page's neighbours, then applies it to the new page's neighbours.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                //1. 将currentPage上的表情列表重新偏移
                //2. 将position上的表情列表重新偏移
                int current = currentPage;
                int total = pagerAdapter.getCount();
                // Reverses the scroll from the earlier selection. A right neighbour gets
                // +pageOffset and a left one -pageOffset. Page 0 is never scrolled because the
                // left check is "> 0". Going from page 2 to 3 of 5, this step restores pages 3 and
                // 1.
                if (current >= 1) {
                    if (current + 1 < total) {
                        View view = pagerAdapter.views.get(current + 1);
                        view.scrollBy(pageOffset, 0);
                    }
                    if (current - 1 > 0) {
                        View view = pagerAdapter.views.get(current - 1);
                        view.scrollBy(-pageOffset, 0);
                    }
                }
                // Shifts the new neighbours towards the current page: the right one by -pageOffset
                // and the left one by +pageOffset. For page 3 of 5, these are pages 4 and 2.
                // Selecting page 0 scrolls nothing.
                if (position >= 1) {
                    if (position + 1 < total) {
                        View view = pagerAdapter.views.get(position + 1);
                        view.scrollBy(-pageOffset, 0);
                    }
                    if (position - 1 > 0) {
                        View view = pagerAdapter.views.get(position - 1);
                        view.scrollBy(pageOffset, 0);
                    }
                }

                //特殊处理，如果当前页是0表示需要刷新【最近使用表情】
                //处理【删除】
                if (position == 0) {
                    View view = pagerAdapter.views.get(position);
                    refreshRecentFaces(view);

                    //第1页的第16格显示【删除】
                    view = pagerAdapter.views.get(position + 1);
                    int len = firstPageFaces.length;
                    FaceItem[] items = new FaceItem[len];
                    System.arraycopy(firstPageFaces, 0, items, 0, len);

                    items[deleteIndex] = FaceItem.createDeleteItem();

                    FaceGrid g = view.findViewById(R.id.face_grid);
                    g.setFaces(items);
                }

                //第1页恢复原始的表情
                if (position == 1) {
                    View view = pagerAdapter.views.get(position);
                    FaceGrid g = view.findViewById(R.id.face_grid);
                    g.setFaces(firstPageFaces);
                }

                // Must be the last step, since the next selection reads it to undo this one's
                // scrolling.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps up to three pages on each side attached. The adapter's views list keeps every page
        // in memory anyway.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(-pageOffset);

        buildPages();
    }

    private void initGridSizes(Context context) {
        gridWidth = DisplayUtils.dipToPx(context, 145);
        gridSpacing = DisplayUtils.dipToPx(context, 5);
    }

    /**
     * 构建表情列表的页面
     */
    private void buildPages() {
        List<View> views = new ArrayList<>();

        // Assumes the first face page holds more than 16 faces, since cell 16 is overwritten with
        // the delete item.
        FaceItem[] faces = FacePanelData.getInstance().get(0);

        //第一页表情做为最新使用的表情表情
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_recent_emotion, null);
        GridView recentEmotion = view.findViewById(R.id.gv_recent_emotion);
        recentEmotion.setOnItemClickListener(this);

        RecentFaceAdapter adapter = new RecentFaceAdapter();
        recentEmotion.setAdapter(adapter);
        adapter.setFaces(FacePanelData.getInstance().getRecentEmotionList());

        // The recent page is always added first, so views.get(0) in setVisibility and
        // onPageSelected always finds it.
        views.add(view);

        // Rounds up to whole pages. With 45 faces, 45 / 20 = 2 leaves 5 over, so there are 3 pages
        // and the last holds 45 - 40 = 5.
        int pageSize = faces.length / FacePagerAdapter.PAGE_FACES;
        if (faces.length % FacePagerAdapter.PAGE_FACES > 0) {
            pageSize += 1;
        }

        for (int i = 0; i < pageSize; ++i) {

            FaceItem[] pageFaces;

            // Only the last page can run past the end of the array, and it receives just the
            // remaining faces.
            if ((i + 1) * FacePagerAdapter.PAGE_FACES > faces.length) {
                int len = faces.length - i * FacePagerAdapter.PAGE_FACES;
                pageFaces = new FaceItem[len];
                System.arraycopy(faces, i * FacePagerAdapter.PAGE_FACES, pageFaces, 0, len);
            } else {
                pageFaces = new FaceItem[FacePagerAdapter.PAGE_FACES];
                System.arraycopy(faces, i * FacePagerAdapter.PAGE_FACES, pageFaces, 0, FacePagerAdapter.PAGE_FACES);
            }

            if (i == 0) {
                // The copy is taken before the delete item is written, so it keeps the original
                // face in cell 16.
                firstPageFaces = new FaceItem[pageFaces.length];
                System.arraycopy(pageFaces, 0, firstPageFaces, 0, firstPageFaces.length);

                //第一页的第16格放【删除】
                pageFaces[deleteIndex] = FaceItem.createDeleteItem();
            }

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_default_emotion, null);

            FaceGrid faceGrid = itemView.findViewById(R.id.face_grid);
            faceGrid.setFaces(pageFaces);
            faceGrid.setNumColumns(FacePagerAdapter.COLUMN);
            faceGrid.setGravity(Gravity.CENTER);
            faceGrid.setVerticalScrollBarEnabled(false);
            faceGrid.setVerticalFadingEdgeEnabled(false);
            faceGrid.setOnItemClickListener(this);

            views.add(itemView);
        }

        // Replaces any earlier pages. The indicator is told afterwards so it counts the new pages.
        pagerAdapter.setViews(views, true);
        pageIndicator.notifyDataSetChanged();
    }

    public OnFaceClickListener getListener() {
        return listener;
    }

    /**
     * The click listener under its other name.
     */
    public interface OnItemFaceClick {
        void onItemClick(FaceItem item);
    }

    public void setOnItemFaceClick(final OnItemFaceClick click) {
        // Wraps the old-style callback in an OnFaceClickListener. Passing null clears the
        // listener.
        setListener(click == null ? null : new OnFaceClickListener() {
            @Override
            public void onFaceClick(FaceItem item) {
                click.onItemClick(item);
            }
        });
    }

    public interface OnFaceClickListener {
        void onFaceClick(FaceItem item);
    }

    /**
     * @param listener click listener of face view
     */
    public void setListener(OnFaceClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped cell's view carries its FaceItem as a tag; RecentFaceAdapter.getView sets it
        // for the recent grid.
        FaceItem item = (FaceItem) view.getTag();
        if (listener != null) {
            listener.onFaceClick(item);
            // Delete is matched by iconRes, since createDeleteItem returns a new instance each time.
            // Nothing is recorded as recent when no listener is set.
            if (!item.equals(FaceItem.createDeleteItem())) {
                FacePanelData.getInstance().setRecentEmotion(item);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            //显示时刷新【最近使用的表情】
            if (pagerAdapter != null) {
                // The null check covers calls that arrive before init has created the adapter.
                refreshRecentFaces(pagerAdapter.views.get(0));
            }
        }
    }

    /**
     * 刷新【最近使用的表情】列表
     */
    private void refreshRecentFaces(View faceView) {
        GridView recentEmotion = faceView.findViewById(R.id.gv_recent_emotion);
        // A new adapter is set on each refresh instead of updating the old one.
        RecentFaceAdapter adapter = new RecentFaceAdapter();
        recentEmotion.setAdapter(adapter);
        adapter.setFaces(FacePanelData.getInstance().getRecentEmotionList());
    }

    /**
     * Cell index in the first face page that holds the delete item. It must stay below the first
     * page's face count.
     */
    private static final int deleteIndex = 16;

    private static class FacePagerAdapter extends PagerAdapter {

        public static final int ROW = 3;
        public static final int COLUMN = 7;
        //一页最多20个表情
        public static final int PAGE_FACES = ROW * COLUMN - 1;

        private List<View> views = new ArrayList<>();

        /**
         * 更新数据
         */
        public void setViews(@NonNull List<View> vs, boolean needClear) {
            // With needClear false, the new views are appended after the existing pages.
            if (needClear) {
                this.views.clear();
            }

            this.views.addAll(vs);
            notifyDataSetChanged();
        }

        public void clearViews() {
            this.views.clear();
        }

        /**
         * Only detaches the view. It stays in views, so instantiateItem can attach the same
         * instance again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged treat every page as changed and
         * rebuild all attached pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 最近使用的表情Adapter
     */
    private static class RecentFaceAdapter extends BaseAdapter {

        private List<FaceItem> faces = null;
        int cellSize = 0;

        public RecentFaceAdapter() {
            // Splits the grid width, minus two spacings, into three square cells. At density 2
            // that is (290 - 20) / 3 = 90 px.
            cellSize = (gridWidth - gridSpacing * 2) / 3;
        }

        @Override
        public int getCount() {
            // CollectionUtils.sizeOf is used because faces is null until setFaces is called.
            return CollectionUtils.sizeOf(faces);
        }

        @Override
        public FaceItem getItem(int position) {
            return faces.get(position);
        }

        public void setFaces(List<FaceItem> faces) {
            this.faces = faces;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FaceItem item = getItem(position);

            // New cells get padding, scale type and a square size once. Reused cells only get a
            // new tag and image below.
            if (convertView == null) {
                PaintView imageView = new PaintView(parent.getContext());

                convertView = imageView;
                int padding = DisplayUtils.dipToPx(parent.getContext(), 6);
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                AbsListView.LayoutParams params = new AbsListView.LayoutParams(cellSize, cellSize);
                imageView.setLayoutParams(params);
            }

            PaintView spImg = (PaintView) convertView;
            // The tag is what onItemClick reads back as the tapped FaceItem.
            spImg.setTag(item);
            spImg.setImageResource(item.iconRes);

            return convertView;
        }
    }

}
