/*
 * Renders one page of the chooser: a non-scrolling grid of up to eight app entries, each with its
 * icon and label. The outer view only inflates its layout, connects a BrowerAdapter to the grid
 * and forwards data, callback and never-tip flag to it. The adapter builds each cell with a view
 * holder. When the icon area is tapped, it reports the entry and the never-tip flag as they stand
 * at tap time.
 */
package com.welvavan.widget.topic;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class BrowserPagerView extends RelativeLayout {
    private static final int ITEMS_PER_PAGE = 8;
    private Context mContext;
    private GridViewNotScroll gridView;
    private BrowerAdapter adapter;
    private BrowerChooseView.ChooseCallback callback;

    public BrowserPagerView(Context context) {
        this(context, null);
    }

    public BrowserPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.widget_browser_pager, this);
        initViews();
    }

    private void initViews() {
        gridView = (GridViewNotScroll) findViewById(AppResources.IdRes2.gv_brower_list);
        adapter = new BrowerAdapter(mContext);
        gridView.setAdapter(adapter);
    }

    /**
     * Null or empty input leaves the grid unchanged; otherwise the old entries are replaced.
     */
    public void setResolveInfos(List<ResolveInfo> resolveInfos) {
        if (!CollectionUtils.isNullOrEmpty(resolveInfos)) {
            adapter.setData(resolveInfos, true);
        }
    }

    public void setCallback(BrowerChooseView.ChooseCallback callback) {
        this.callback = callback;
        adapter.setCallback(callback);
    }

    public void setNeverTip(boolean neverTip) {
        adapter.setNeverTip(neverTip);
    }

    public static class BrowerAdapter extends BaseAdapter implements GroupThemeable {
        private Context mContext;
        private LayoutInflater mInflater;
        private int itemWidth;
        private List<ResolveInfo> resolveInfos;
        private BrowerChooseView.ChooseCallback callback;
        private boolean neverTip;

        /**
         * itemWidth is computed once, from the screen width at construction. For example, if 30dp
         * were 60px and 20dp were 40px, a 1080px screen would give (1080 - 120 - 120) / 4 = 210px
         * per column.
         */
        public BrowerAdapter(Context context) {
            resolveInfos = new ArrayList<>();
            neverTip = false;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            // 屏幕宽度减去左右边距和三个间隔后平分为四列
            itemWidth = (DisplayUtils.getScreenWidth(context) - 2 * DisplayUtils.dipToPx(context, 30)
                    - 3 * DisplayUtils.dipToPx(context, 20)) / 4;
        }

        @Override
        public int getCount() {
            return resolveInfos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null only when there are no entries; otherwise position must be below
            // getCount.
            return resolveInfos.size() == 0 ? null : resolveInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each cell is inflated once and its child views are cached in a ViewHolder tag.
            // Recycled cells reuse that holder, so every field set below is reset for each
            // position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(AppResources.LayoutRes2.widget_brower_list_contain,
                        parent, false);
                holder.avatarView =
                        (PaintView) convertView.findViewById(AppResources.IdRes2.iv_avatar);
                holder.avatarContainer = convertView.findViewById(AppResources.IdRes2.fl_avatar);
                holder.nameView =
                        (TextView) convertView.findViewById(AppResources.IdRes2.tv_brower_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listener below captures this entry; recycled cells get a
            // new listener, so a tap reports the entry currently shown.
            final ResolveInfo info = (ResolveInfo) getItem(position);
            holder.avatarView.setImageDrawable(info.loadIcon(mContext.getPackageManager()));
            String name = info.loadLabel(mContext.getPackageManager()).toString();
            // 去掉名称中括号及之后的部分
            int index = name.indexOf("(");
            // The check is index > 0, so a label starting with "(" is kept whole; "Browser (beta)"
            // becomes "Browser " with its trailing space.
            if (index > 0)
                name = name.substring(0, index);
            holder.nameView.setText(name);

            // The avatar height is set to the column width, and this cast requires the avatar's
            // parent in the cell layout to be a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.avatarView.getLayoutParams();
            lp.height = itemWidth;
            holder.avatarView.setLayoutParams(lp);
            holder.avatarContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // neverTip is read when the tap happens, so a check box change made after
                        // the grid was drawn is still reported.
                        callback.onItemChosen(info, neverTip);
                    }
                }
            });
            return convertView;
        }

        /**
         * Keeps at most the first ITEMS_PER_PAGE entries of the argument. With clear false they
         * are appended to the current list, so the total can go past that limit. Null or empty
         * input changes nothing and triggers no refresh.
         */
        public void setData(List<ResolveInfo> resolveInfos, boolean clear) {
            if (!CollectionUtils.isNullOrEmpty(resolveInfos)) {
                if (clear) {
                    this.resolveInfos.clear();
                }
                if (resolveInfos.size() > ITEMS_PER_PAGE) {
                    List<ResolveInfo> temp = new ArrayList<>();
                    for (int i = 0; i < ITEMS_PER_PAGE; ++i) {
                        temp.add(resolveInfos.get(i));
                    }
                    this.resolveInfos.addAll(temp);
                } else {
                    this.resolveInfos.addAll(resolveInfos);
                }
                notifyDataSetChanged();
            }

        }

        public void setNeverTip(boolean neverTip) {
            this.neverTip = neverTip;
        }

        public void setCallback(BrowerChooseView.ChooseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void populateSetter(GroupThemeSetter setter) {
        }

        class ViewHolder {
            View avatarContainer;
            PaintView avatarView;
            TextView nameView;
        }
    }
}
