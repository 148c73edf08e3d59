/*
 * Shows a user's medals as two grids, obtained and not obtained, and opens a description dialog
 * when a medal is tapped. setData sorts the medal list, splits it into runs that share one type,
 * and keeps one medal per run: the highest obtained level, or the lowest level if no level in the
 * run is obtained. The two grid adapters hold the outer obtained and not-obtained lists by
 * reference. The dialog pages through the other levels of the same type with a horizontal strip or
 * swipes. On close it reports a changed show-on-profile choice through the visibility listener and
 * swaps an updated copy of the medal into the obtained list.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ImageLoader;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.MedalItemInfo;
import com.welvavan.data.profile.MedalListInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ScreenUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.ContentDialog;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MedalLayout extends BaseLoadingLayout {

    /**
     * Full medal list from the last setData. The dialog later re-sorts it in place to find a
     * medal's sibling levels.
     */
    private List<MedalItemInfo> medals = new ArrayList<>();
    private List<MedalItemInfo> obtainedMedals = new ArrayList<>();
    private List<MedalItemInfo> notObtainedMedals = new ArrayList<>();
    private Context mContext;

    /**
     * Each adapter wraps one of the lists above by reference, so setData refills those lists in
     * place and then notifies, rather than assigning new lists.
     */
    private MedalGridAdapter obtainedAdapter = new MedalGridAdapter(obtainedMedals);
    private MedalGridAdapter notObtainedAdapter = new MedalGridAdapter(notObtainedMedals);

    private GridView obtainedGrid;
    private GridView notObtainedGrid;
    private TextView obtainedTitle;
    private TextView notObtainedTitle;

    private MedalDescDialog medalDialog;
    private MedalVisibilityListener visibilityListener;

    /**
     * Night mode is read once, when the layout is constructed, so these icon choices do not follow
     * a later theme switch.
     */
    private final int obtainedIconRes = ThemeUtils.isNightMode() ? R.drawable.medal_ic_obtained_night : R.drawable.medal_ic_obtained;
    private final int notObtainedIconRes = ThemeUtils.isNightMode() ? R.drawable.medal_ic_not_obtained_night : R.drawable.medal_ic_not_obtained;

    /**
     * Implemented by the host to store a medal's show-on-profile choice. hasVisible carries the
     * new checkbox state.
     */
    interface MedalVisibilityListener {
        void onVisibilityChanged(int medalId, boolean hasVisible);
    }

    public MedalLayout(Context context) {
        super(context);
        init();
    }

    public MedalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();
        View root = LayoutInflater.from(mContext).inflate(R.layout.include_medal_layout, this);
        bindViews(root);
        setupViews(root);
    }

    private void bindViews(View root) {
        obtainedGrid = (GridView) root.findViewById(R.id.medal_gv_obtained);
        notObtainedGrid = (GridView) root.findViewById(R.id.medal_gv_not_obtained);
        obtainedTitle = (TextView) root.findViewById(R.id.medal_tv_obtained);
        notObtainedTitle = (TextView) root.findViewById(R.id.medal_tv_not_obtained);
    }

    private void setupViews(View root) {
        // Splits the free width into two gaps between three 108dp columns, after 20dp of outer
        // padding. For example, on a 360dp screen at density 1: (360 - 20 - 324) / 2 = 8 px per
        // gap.
        int spcee = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dipToPx(mContext, 20) - ScreenUtils.dipToPx(mContext, 108) * 3) / 2;
        obtainedGrid.setHorizontalSpacing(spcee);
        notObtainedGrid.setHorizontalSpacing(spcee);
        obtainedGrid.setAdapter(obtainedAdapter);
        notObtainedGrid.setAdapter(notObtainedAdapter);

        if (ThemeUtils.isNightMode()) {
            obtainedTitle.setTextColor(Color.parseColor("#bdbdbd"));
            notObtainedTitle.setTextColor(Color.parseColor("#bdbdbd"));
            obtainedTitle.setBackgroundColor(Color.parseColor("#323232"));
            notObtainedTitle.setBackgroundColor(Color.parseColor("#323232"));
            root.findViewById(R.id.medal_sv_container).setBackgroundColor(Color.parseColor("#3E3E3E"));
        }
    }

    public void setVisibilityListener(MedalVisibilityListener l) {
        visibilityListener = l;
    }

    /**
     * data.getMedal() must be non-null, because addAll reads it directly. Each call replaces the
     * previous medal list completely.
     */
    public void setData(MedalListInfo data) {
        medals.clear();
        medals.addAll(data.getMedal());
        // Sorts by level first, then by type. Collections.sort is stable, so each type ends up as
        // one run still ordered by level. The level comparator orders by type before level, so on
        // its own it already keeps each type together.
        Collections.sort(medals, new MedalLevelComparator());
        Collections.sort(medals, new MedalTypeComparator());
        // After both sorts, equal types sit next to each other in ascending level order, which
        // groupByType and the filters below depend on.
        List<List<MedalItemInfo>> medalGroups = groupByType(medals);
        List<MedalItemInfo> obtained = filterObtained(medalGroups);
        List<MedalItemInfo> notObtained = filterNotObtained(medalGroups);
        obtainedMedals.clear();
        notObtainedMedals.clear();
        obtainedMedals.addAll(obtained);
        notObtainedMedals.addAll(notObtained);
        // An empty section hides its grid and its title. A non-empty section only needs a refresh,
        // because its adapter already holds the refilled list.
        if (obtained.size() == 0) {
            obtainedGrid.setVisibility(GONE);
            obtainedTitle.setVisibility(GONE);
        } else {
            obtainedAdapter.notifyDataSetChanged();
        }
        if (notObtained.size() == 0) {
            notObtainedGrid.setVisibility(GONE);
            notObtainedTitle.setVisibility(GONE);
        } else {
            notObtainedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cuts the sorted list into runs of equal medalType. Type 0 always starts a new run, so each
     * type-0 medal stands alone. For example, types [0, 0, 2, 2, 5] give [[0], [0], [2, 2], [5]].
     * Empty input yields no groups, and every group returned has at least one medal.
     */
    private List<List<MedalItemInfo>> groupByType(List<MedalItemInfo> medals) {
        List<List<MedalItemInfo>> result = new ArrayList<>();
        if (medals.size() == 0) return result;
        List<MedalItemInfo> tmp = new ArrayList<>();
        tmp.add(medals.get(0));
        for (int i = 1; i < medals.size(); i++) {
            if (medals.get(i).medalType != medals.get(i-1).medalType || medals.get(i).medalType == 0) {
                result.add(tmp);
                tmp = new ArrayList<>();
            }
            tmp.add(medals.get(i));
        }
        result.add(tmp);
        return result;
    }

    /**
     * Keeps the last obtained medal in each group. Groups are in ascending level, so this is the
     * highest obtained level. For example, with levels 1, 2 and 3 where only 1 and 2 are obtained,
     * level 2 is shown.
     */
    private List<MedalItemInfo> filterObtained(List<List<MedalItemInfo>> medals) {
        List<MedalItemInfo> result = new ArrayList<>();
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).size() == 0) {
                continue;
            }
            MedalItemInfo obtained = null;
            for (int j = 0; j < medals.get(i).size(); j++) {
                if (medals.get(i).get(j).hasIntegral()) {
                    obtained = medals.get(i).get(j);
                }
            }
            if (obtained != null) {
                result.add(obtained);
            }
        }
        return result;
    }

    /**
     * Takes the first, lowest-level medal of each group that has no obtained medal. Together with
     * filterObtained, this puts every group in exactly one of the two lists.
     */
    private List<MedalItemInfo> filterNotObtained(List<List<MedalItemInfo>> medals) {
        List<MedalItemInfo> result = new ArrayList<>();
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).size() == 0) {
                continue;
            }
            boolean notObtained = true;
            for (int j = 0; j < medals.get(i).size(); j++) {
                if (medals.get(i).get(j).hasIntegral()) {
                    notObtained = false;
                    break;
                }
            }
            if (notObtained) {
                result.add(medals.get(i).get(0));
            }
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (medalDialog != null) {
            medalDialog.dismiss();
            medalDialog = null;
        }
    }

    /**
     * Medals with an empty description open no dialog. Each tap builds a new dialog and replaces
     * the stored one.
     */
    private void showMedalDialog(MedalItemInfo medal) {
        String desc = medal.getDesc();
        if (!StringUtils.isEmpty(desc)) {
            medalDialog = new MedalDescDialog(medal);
            medalDialog.show();
        }
    }

    /**
     * Description popup for one tapped medal. The constructor order matters: related medals are
     * loaded first, so setupDialog and setupListeners can decide on the strip and the swipe
     * handling from relatedItems.size().
     */
    private class MedalDescDialog {

        /**
         * Fling thresholds. Horizontal travel must exceed 120 px and horizontal speed 200 px per
         * second before the medal changes.
         */
        private static final int SWIPE_VELOCITY = 200;
        private static final int SWIPE_DISTANCE = 120;

        private List<RelatedMedalItem> relatedItems = new ArrayList<>();
        /**
         * Position in relatedItems of the medal currently shown and highlighted.
         */
        private int currentIndex;
        private MedalItemInfo medal;
        private View mContentView;
        private Dialog mDialog;

        private ImageView closeButton;
        private TextView nameText;
        private FrameLayout medalContainer;
        private PaintView medalImage;
        private ImageView obtainedIcon;
        private CheckBox showCheckBox;
        private TextView showText;
        private TextView descText;
        private View showLayout;
        private RecyclerView relatedList;

        private RelatedMedalAdapter relatedAdapter;

        private MedalDescDialog(MedalItemInfo medal) {
            this.medal = medal;
            loadRelatedMedals();
            initViews();
            setupDialog();
            setupListeners();
        }

        private void show() {
            mDialog.show();
        }

        private void dismiss() {
            mDialog.dismiss();
        }

        /**
         * Re-sorts the shared list by type, then level, so that same-type medals are collected in
         * ascending level order.
         */
        private void loadRelatedMedals() {
            Collections.sort(medals, new MedalLevelComparator());
            // This index relies on the levels within a type being numbered 1, 2, 3 and so on, so
            // that level N sits at position N - 1 in relatedItems.
            currentIndex = medal.medalLevel - 1;
            if (medal.medalType == 0) {
                // 这种是独立的徽章
                return;
            }
            for (MedalItemInfo item : medals) {
                if (item.medalType == medal.medalType) {
                    // Only the medal that was tapped starts out highlighted in the strip.
                    relatedItems.add(new RelatedMedalItem(item, item.getGUID() == medal.getGUID()));
                }
            }
        }

        private void initViews() {
            mContentView = View.inflate(mContext, R.layout.dialog_medal_desc, null);
            closeButton = (ImageView) mContentView.findViewById(R.id.medal_iv_close);
            nameText = (TextView) mContentView.findViewById(R.id.medal_tv_name);
            medalContainer = (FrameLayout) mContentView.findViewById(R.id.medal_fl_medal_container);
            medalImage = (PaintView) mContentView.findViewById(R.id.medal_pv_medal);
            obtainedIcon = (ImageView) mContentView.findViewById(R.id.medal_iv_is_obtained);
            showCheckBox = (CheckBox) mContentView.findViewById(R.id.medal_cb_is_show);
            showText = (TextView) mContentView.findViewById(R.id.medal_tv_show);
            descText = (TextView) mContentView.findViewById(R.id.medal_tv_desc);
            showLayout = mContentView.findViewById(R.id.medal_ll_is_show);
            relatedList = (RecyclerView) mContentView.findViewById(R.id.medal_rv_related_medals);
        }

        private void setupDialog() {
            mDialog = new ContentDialog(mContentView, false);
            if (ThemeUtils.isNightMode()) {
                nameText.setTextColor(Color.parseColor("#dbdbdb"));
                showText.setTextColor(Color.parseColor("#969696"));
                descText.setTextColor(Color.parseColor("#11b657"));
            }
            bindMedal(medal);
            setupRelatedList();
        }

        /**
         * Fills the dialog for whichever medal is shown, either the one tapped or a sibling
         * reached by paging. this.medal stays the medal the dialog was opened for.
         */
        private void bindMedal(MedalItemInfo medal) {
            ImageLoader.loadImage(medalImage, medal.getIcon());
            nameText.setText(medal.getName());
            descText.setText(medal.getDesc());
            // The show-on-profile row appears only for the tapped medal, and only if it has been
            // obtained.
            showLayout.setVisibility(medal.getGUID() == this.medal.getGUID() && medal.hasIntegral() ? View.VISIBLE : View.GONE);
            obtainedIcon.setImageResource(medal.hasIntegral() ? obtainedIconRes : notObtainedIconRes);
            // Showing the tapped medal again resets the box to its stored visibility. For a
            // sibling medal the box is left as it is, but it is hidden along with its row.
            if (medal.getGUID() == this.medal.getGUID() && medal.hasIntegral() && medal.isMedalVisible()) {
                showCheckBox.setChecked(true);
            } else if (medal.getGUID() == this.medal.getGUID()) {
                showCheckBox.setChecked(false);
            }
        }

        private void setupRelatedList() {
            // With zero or one related medal there is nothing to page through, so the strip stays
            // hidden. Standalone type-0 medals always take this path.
            if (relatedItems.size() <= 1) {
                relatedList.setVisibility(View.GONE);
            } else {
                relatedAdapter = new RelatedMedalAdapter(relatedItems, new MedalSelectListener() {
                    @Override
                    public void onMedalSelected(int position) {
                        // Moves the highlight from the old index to the tapped one before
                        // rebinding, so that exactly one item stays selected.
                        relatedItems.get(currentIndex).selected = false;
                        relatedItems.get(position).selected = true;
                        relatedAdapter.notifyDataSetChanged();
                        currentIndex = position;
                        bindMedal(relatedItems.get(position).medal);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                // Stable ids must be enabled before setAdapter, because RecyclerView refuses the
                // change once the adapter has observers.
                relatedAdapter.setHasStableIds(true);
                relatedList.setAdapter(relatedAdapter);
                relatedList.setLayoutManager(layoutManager);
                relatedList.setHasFixedSize(true);
                ((SimpleItemAnimator) relatedList.getItemAnimator()).setSupportsChangeAnimations(false);
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        private void setupListeners() {
            // Captures the state at open time. On close, the checkbox is compared with this
            // captured value to detect a change.
            final boolean hasIntegral = medal.hasIntegral();
            final boolean isMedalVisible = medal.isMedalVisible();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is reported only when the medal is obtained, the checkbox differs
                    // from the stored value, and a listener is set. The dialog closes in every
                    // case.
                    boolean isChange = isMedalVisible != showCheckBox.isChecked();
                    if (hasIntegral && isChange && visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(medal.getGUID(), showCheckBox.isChecked());
                        MedalItemInfo medal = null;
                        for (MedalItemInfo item : obtainedMedals) {
                            if (item.getGUID() == MedalDescDialog.this.medal.getGUID()) {
                                medal = item;
                                break;
                            }
                        }
                        if (medal != null) {
                            // Replaces the entry with a copy at the same index rather than editing
                            // it. isView becomes 1 when the medal is shown and 2 when it is
                            // hidden.
                            MedalItemInfo newMedal = new MedalItemInfo(medal);
                            newMedal.isView = showCheckBox.isChecked() ? 1 : 2;
                            int index = obtainedMedals.indexOf(medal);
                            obtainedMedals.remove(medal);
                            obtainedMedals.add(index, newMedal);
                            obtainedAdapter.notifyDataSetChanged();
                        }
                    }
                    mDialog.dismiss();
                }
            });
            if (relatedItems.size() > 1) {
                // The touch listener returns true so that the container receives the whole
                // gesture, from down to up, and the detector can recognise a fling. It is attached
                // only when there is more than one related medal.
                final GestureDetector listener = new GestureDetector(new MedalSwipeListener());
                medalContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        listener.onTouchEvent(event);
                        return true;
                    }
                });
            }
        }

        /**
         * distanceX is start x minus end x, so a leftward fling is positive and moves to the next
         * level. For example, a fling from x=400 to x=250 at 300 px/s gives 150 > 120 and 300 >
         * 200, so the next medal is shown.
         */
        private class MedalSwipeListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = true;
                float distanceX = e1.getX() - e2.getX();
                if (distanceX > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    switchMedal(true);
                } else if (-distanceX > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    switchMedal(false);
                } else {
                    result = super.onFling(e1, e2, velocityX, velocityY);
                }
                return result;
            }

            /**
             * Clamps the index to the valid range, so paging past either end stays on the edge
             * item. For example, with 3 items at index 2, "next" gives 3, which is clamped back to
             * 2.
             */
            private void switchMedal(boolean isNext) {
                relatedItems.get(currentIndex).selected = false;
                currentIndex = isNext ? currentIndex + 1 : currentIndex - 1;
                currentIndex = Math.min(relatedItems.size() - 1, Math.max(0, currentIndex));
                relatedItems.get(currentIndex).selected = true;
                relatedAdapter.notifyDataSetChanged();
                bindMedal(relatedItems.get(currentIndex).medal);
            }
        }
    }

    /**
     * Grid adapter over one of the outer medal lists. It always reads the live list, so callers
     * must call notifyDataSetChanged after changing that list.
     */
    private class MedalGridAdapter extends BaseAdapter {

        private List<MedalItemInfo> medals;

        private MedalGridAdapter(List<MedalItemInfo> medals) {
            this.medals = medals;
        }

        @Override
        public int getCount() {
            return medals.size();
        }

        public MedalItemInfo getMedalItem(int position) {
            return medals.get(position);
        }

        @Override
        public MedalItemInfo getItem(int i) {
            return getMedalItem(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * Recycles views through a tagged holder. The icon, name and click target are set again on
         * every bind, so a reused view shows its new medal.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MedalItemInfo medal = medals.get(position);
            MedalItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_medal, parent, false);
                holder = new MedalItemViewHolder();
                holder.iconContainer = (FrameLayout) convertView.findViewById(R.id.medal_fl_image_container);
                holder.medalImage = (PaintView) convertView.findViewById(R.id.medal_pv_medal);
                holder.nameText = (TextView) convertView.findViewById(R.id.medal_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MedalItemViewHolder) convertView.getTag();
            }
            if (ThemeUtils.isNightMode()) {
                holder.iconContainer.setBackgroundResource(R.drawable.medal_item_bg_night);
                holder.nameText.setTextColor(Color.parseColor("#969696"));
            }
            ImageLoader.loadImage(holder.medalImage, medal.getIcon());
            holder.nameText.setText(medal.getName());
            // The listener is replaced on each bind so that it captures the medal now at this
            // position, not the one the view showed before.
            holder.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalDialog(medal);
                }
            });
            return convertView;
        }

        class MedalItemViewHolder {
            FrameLayout iconContainer;
            PaintView medalImage;
            TextView nameText;
        }
    }

    /**
     * Horizontal strip listing every level of the dialog's medal type. Tapping an item hands its
     * position to MedalSelectListener, which moves the selection.
     */
    private class RelatedMedalAdapter extends RecyclerView.Adapter<RelatedMedalAdapter.RelatedMedalViewHolder> {

        private final List<RelatedMedalItem> medals;
        private MedalSelectListener listener;

        private RelatedMedalAdapter(List<RelatedMedalItem> medals, MedalSelectListener listener) {
            this.medals = medals;
            this.listener = listener;
        }

        @Override
        public RelatedMedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_medal, parent, false);
            return new RelatedMedalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RelatedMedalViewHolder holder, final int position) {
            final RelatedMedalItem medal = medals.get(position);
            if (medal.selected) {
                holder.imageContainer.setBackgroundResource(ThemeUtils.isNightMode() ? R.drawable.bg_related_medal_night : R.drawable.bg_related_medal);
            } else {
                holder.imageContainer.setBackgroundColor(0x00000000);
            }
            // The listener updates the selection flags and notifies the adapter. The background is
            // also set here so the tapped item is highlighted straight away.
            holder.medalImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMedalSelected(position);
                    holder.imageContainer.setBackgroundResource(ThemeUtils.isNightMode() ? R.drawable.bg_related_medal_night : R.drawable.bg_related_medal);
                }
            });
            holder.medalImage.setImageUri(UriUtils.parseUri(medals.get(position).medal.getIcon())).loadImage();
        }

        @Override
        public long getItemId(int position) {
            // Uses the medal GUID as the stable id, so an item keeps its identity across rebinds.
            // Positions outside the list fall back to the position itself.
            return position >= medals.size() ? position : medals.get(position).medal.getGUID();
        }

        @Override
        public int getItemCount() {
            return medals.size();
        }

        class RelatedMedalViewHolder extends RecyclerView.ViewHolder {
            FrameLayout imageContainer;
            PaintView medalImage;

            RelatedMedalViewHolder(View itemView) {
                super(itemView);
                imageContainer = (FrameLayout) itemView.findViewById(R.id.medal_fl_image_container);
                medalImage = (PaintView) itemView.findViewById(R.id.medal_pv_releated_medal);
            }
        }
    }

    /**
     * Pairs a medal with whether it is the highlighted item in the related strip.
     */
    private class RelatedMedalItem {
        MedalItemInfo medal;
        boolean selected;

        RelatedMedalItem(MedalItemInfo medal, boolean selected) {
            this.medal = medal;
            this.selected = selected;
        }
    }

    interface MedalSelectListener {
        void onMedalSelected(int position);
    }

    /**
     * Raw Comparator, so every element it is given must be a MedalItemInfo or the cast fails.
     */
    private class MedalLevelComparator implements Comparator {

        @Override
        public int compare(Object o, Object o1) {
            return compareLevel((MedalItemInfo) o, (MedalItemInfo) o1);
        }

        public int compareLevel(MedalItemInfo lhs, MedalItemInfo rhs) {
            // Null or identical pairs compare equal. Others are ordered by ascending type, then
            // by ascending level within a type.
            return lhs == null || rhs == null || lhs == rhs ? 0 : lhs.medalType != rhs.medalType ?
                    Integer.signum(lhs.medalType - rhs.medalType) : Integer.signum(lhs.medalLevel - rhs.medalLevel);
        }
    }

    private class MedalTypeComparator implements Comparator {

        @Override
        public int compare(Object o, Object o1) {
            return compareType((MedalItemInfo) o, (MedalItemInfo) o1);
        }

        /**
         * Null pairs and pairs of the same type compare equal. A stable sort with this comparator
         * therefore keeps the order from the previous sort within each type.
         */
        public int compareType(MedalItemInfo lhs, MedalItemInfo rhs) {
            return lhs != null && rhs != null && lhs.medalType != rhs.medalType ?
                    Integer.signum(lhs.medalType - rhs.medalType) : 0;
        }
    }

}
