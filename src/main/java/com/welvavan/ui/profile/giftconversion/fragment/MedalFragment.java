/*
 * Shows a user's medals as two grids, the ones earned and the ones not yet earned, plus a header
 * with the logged-in user's avatar, nickname, credits and integral, and a detail dialog per medal.
 * The host passes data through setMedalData, which sorts all medals by type then level, groups
 * same-type runs, and routes each group to one of the two grids. Tapping a grid cell opens
 * MedalDescDialog, which lists the other levels of the same type in a horizontal strip that can be
 * tapped or swiped through. Closing the dialog after toggling the show checkbox on an earned medal
 * reports the change through OnMedalShowListener and refreshes that cell's data.
 */
package com.welvavan.ui.profile.giftconversion.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.welvavan.ImageUtils;
import com.welvavan.bbs.R;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.profile.giftconversion.MedalItemInfo;
import com.welvavan.data.profile.giftconversion.MedalListInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.ViewDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment fetches nothing itself: data arrives through setMedalData, and a retry is only
 * forwarded to the host's reload listener. onCreateView must have run before setMedalData, because
 * that method writes straight into views bound by initViews.
 */
public class MedalFragment extends BaseLoadingFragment {

    private final static String CONVERSION_TYPE_KEY = "MEDAL_CONVERSION_TYPE_DATA";

    public final static String TAG = MedalFragment.class.getSimpleName();

    /**
     * Called when a medal detail dialog is closed after the show checkbox of an earned medal was
     * changed, with the medal GUID and the new checked state.
     */
    public interface OnMedalShowListener {
        void onMedalShowChanged(int medalGUID, boolean isShow);
    }

    /**
     * Lets RelatedMedalAdapter tell the open dialog which strip position was tapped, so the dialog
     * can move the highlight and rebind its main view.
     */
    interface OnRelatedMedalSelectListener {
        void onItemSelected(int position);
    }

    private GridView notObtainedGrid;
    private GridView obtainedGrid;
    private TextView obtainedLabel;
    private TextView notObtainedLabel;
    
    private ViewGroup creditContainer;
    private PaintView avatarView;
    private TextView userNameView;
    private TextView huluView;
    private TextView integralView;

    /**
     * Full medal list from the latest setMedalData call; it is sorted in place both there and each
     * time a dialog opens, so after either step its order is type then level.
     */
    private List<MedalItemInfo> allMedals = new ArrayList<>();

    /**
     * These two lists are the very instances held by the grid adapters below, so they must be
     * cleared and refilled in place, never reassigned, for notifyDataSetChanged to show new
     * contents.
     */
    private List<MedalItemInfo> obtainedMedals = new ArrayList<>();
    private List<MedalItemInfo> notObtainedMedals = new ArrayList<>();

    private MedalGridAdapter obtainedAdapter = new MedalGridAdapter(obtainedMedals);
    private MedalGridAdapter notObtainedAdapter = new MedalGridAdapter(notObtainedMedals);

    /**
     * Resolved once when the fragment object is built; the dialog uses it for earned medals and
     * notObtainedIcon for the rest.
     */
    private final int obtainedIcon =
            ThemeUtils.isNightMode() ? R.drawable.medal_ic_obtained_night : R.drawable.medal_ic_obtained;

    private final int notObtainedIcon =
            ThemeUtils.isNightMode() ? R.drawable.medal_ic_not_obtained_night : R.drawable.medal_ic_not_obtained;

    private OnMedalShowListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.include_medal_layout, container, false);
        setTitleBarVisible(false);
        initViews(rootView);
        initGridViews(rootView);
        showLoadingPage();
        return rootView;
    }

    private void initGridViews(View rootView) {
        // spread three 108dp columns across the screen width minus 20dp padding
        int horizontalSpace = (DisplayUtils.getScreenWidth(getContext()) -
                DisplayUtils.dipToPx(getContext(), 20) - DisplayUtils.dipToPx(getContext(), 108) * 3) / 2;

        // Example: a 1080px wide screen at density 3 gives (1080 - 60 - 3 × 324) / 2 = 24px
        // between columns; the division by 2 is because three columns have two gaps.
        obtainedGrid.setHorizontalSpacing(horizontalSpace);
        notObtainedGrid.setHorizontalSpacing(horizontalSpace);

        obtainedGrid.setAdapter(obtainedAdapter);
        notObtainedGrid.setAdapter(notObtainedAdapter);

        // Night colours only touch the labels and the scroll background here; in day mode they are
        // left as the layout defines them.
        if (ThemeUtils.isNightMode()) {
            obtainedLabel.setTextColor(Color.parseColor("#bdbdbd"));
            notObtainedLabel.setTextColor(Color.parseColor("#bdbdbd"));

            obtainedLabel.setBackgroundColor(Color.parseColor("#323232"));
            notObtainedLabel.setBackgroundColor(Color.parseColor("#323232"));

            rootView.findViewById(R.id.medal_sv_container).setBackgroundColor(Color.parseColor("#3E3E3E"));
        }
    }

    public static PagerFragment newInstance() {

        return new MedalFragment();
    }

    public void setOnMedalShowListener(OnMedalShowListener listener) {
        this.listener = listener;
    }

    public String getPagerTag() {
        return TAG;
    }

    private com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener reloadListener;

    public void setOnReloadListener(com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener listener) {
        reloadListener = listener;
    }

    /**
     * Runs the base retry handling, then hands the root view to the host's listener, if one was
     * set.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        if (reloadListener != null) {
            reloadListener.onRetry(getView());
        }
    }

    /**
     * Medals with an empty description open no dialog; otherwise a new dialog replaces the one
     * held in descDialog and is shown at once.
     */
    private void showMedalDesc(MedalItemInfo medal) {
        if (CollectionUtils.isEmptyString(medal.getDesc())) {
            return;
        }
        descDialog = new MedalDescDialog(medal);
        descDialog.show();
    }

    private void initViews(View view) {
        obtainedGrid = view.findViewById(R.id.medal_gv_obtained);
        notObtainedGrid = view.findViewById(R.id.medal_gv_not_obtained);

        obtainedLabel = view.findViewById(R.id.medal_tv_obtained);
        notObtainedLabel = view.findViewById(R.id.medal_tv_not_obtained);

        creditContainer = view.findViewById(R.id.ll_my_credit);
        avatarView = view.findViewById(R.id.pv_user_avatar);
        userNameView = view.findViewById(R.id.tv_user_name);
        huluView = view.findViewById(R.id.tv_hulu);
        integralView = view.findViewById(R.id.tv_integral);
    }

    // Consecutive medals of the same non-zero type form one group
    private List<List<MedalItemInfo>> groupByMedalType(List<MedalItemInfo> medals) {
        // Example: types [0, 0, 1, 1, 2] give [[0], [0], [1, 1], [2]], so each type-0 medal stands
        // alone; the input must already be sorted by type, or one type splits into several groups.
        // Empty input gives an empty list, and no group is ever empty.
        List<List<MedalItemInfo>> groups = new ArrayList<>();
        if (medals.size() == 0) {
            return groups;
        }
        List<MedalItemInfo> temp = new ArrayList<>();
        temp.add(medals.get(0));
        for (int i = 1; i < medals.size(); i++) {
            if (medals.get(i).medalType == medals.get(i - 1).medalType &&
                    medals.get(i).medalType != 0) {
                temp.add(medals.get(i));
            } else {
                groups.add(temp);
                temp = new ArrayList<>();
                temp.add(medals.get(i));
            }
        }
        groups.add(temp);
        return groups;
    }

    // Takes the last obtained medal of each group
    private List<MedalItemInfo> collectIntegralMedals(List<List<MedalItemInfo>> medals) {
        List<MedalItemInfo> filtered = new ArrayList<>();
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).size() == 0) {
                continue;
            }
            MedalItemInfo medal = null;
            // Because each group is sorted by ascending level, keeping the last match picks the
            // highest earned level; for levels 1, 2, 3 with only 1 and 2 earned, level 2 is taken.
            // A group with nothing earned adds nothing here and is handled by
            // collectUnobtainedMedals instead.
            for (int j = 0; j < medals.get(i).size(); j++) {
                if (medals.get(i).get(j).hasIntegral()) {
                    medal = medals.get(i).get(j);
                }
            }
            if (medal != null) {
                filtered.add(medal);
            }
        }

        return filtered;
    }

    // Takes the first medal of each group in which nothing is obtained
    private List<MedalItemInfo> collectUnobtainedMedals(List<List<MedalItemInfo>> medals) {
        List<MedalItemInfo> filtered = new ArrayList<>();
        for (int i = 0; i < medals.size(); i++) {
            if (medals.get(i).size() == 0) {
                continue;
            }
            // hasMedal stays true only when no medal in the group has integral, so every non-empty
            // group ends up in exactly one of the two grids.
            boolean hasMedal = true;
            for (int j = 0; j < medals.get(i).size(); j++) {
                if (medals.get(i).get(j).hasIntegral()) {
                    hasMedal = false;
                    break;
                }
            }
            if (hasMedal) {
                // Index 0 is the lowest level of the group, the first one to earn.
                filtered.add(medals.get(i).get(0));
            }
        }

        return filtered;
    }

    /**
     * Rebuilds both grids from medalListInfo and fills or hides the credit header by login state.
     */
    public void setMedalData(MedalListInfo medalListInfo) {
        allMedals.clear();
        allMedals.addAll(medalListInfo.getMedal());

        // The header is shown only for a logged-in user; credits and integral come from
        // medalListInfo, while avatar and nickname come from the session's login user.
        if (SessionManager.getInstance().isLoggedIn()) {
            LoginUserInfo userInfo = SessionManager.getInstance().getLoginUser();
            creditContainer.setVisibility(View.VISIBLE);

            avatarView.setImageUriAndFormat(UriUtils.getUri(userInfo.avatar), Config.NetFormat.FORMAT_160)
                    .setRadius(DisplayUtils.dipToPx(getContext(), 21))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_credit_normal :
                            R.drawable.place_holder_night_normal)
                    .loadImage();

            userNameView.setText(userInfo.nick);

            huluView.setText(String.valueOf(medalListInfo.getUser().getCredits()));
            integralView.setText(String.valueOf(medalListInfo.getUser().getIntegral()));
        } else {
            creditContainer.setVisibility(View.GONE);
        }

        // The level sort already orders by type then level; Collections.sort is stable, so the
        // type-only pass that follows keeps the level order inside each type, which
        // groupByMedalType and the two collectors rely on.
        Collections.sort(allMedals, new MedalLevelComparator());
        Collections.sort(allMedals, new MedalTypeComparator());

        List<List<MedalItemInfo>> grouped = groupByMedalType(allMedals);
        List<MedalItemInfo> obtained = collectIntegralMedals(grouped);
        List<MedalItemInfo> unobtained = collectUnobtainedMedals(grouped);

        obtainedMedals.clear();
        notObtainedMedals.clear();

        obtainedMedals.addAll(obtained);
        notObtainedMedals.addAll(unobtained);

        // An empty result hides both its grid and its label rather than showing an empty grid.
        if (obtained.size() == 0) {
            obtainedGrid.setVisibility(View.GONE);
            obtainedLabel.setVisibility(View.GONE);
        } else {
            obtainedAdapter.notifyDataSetChanged();
        }

        if (unobtained.size() == 0) {
            notObtainedGrid.setVisibility(View.GONE);
            notObtainedLabel.setVisibility(View.GONE);
        } else {
            notObtainedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares medalType alone, treating nulls as equal; signum maps the difference to -1, 0 or 1.
     */
    private class MedalTypeComparator implements Comparator<MedalItemInfo> {
        @Override
        public int compare(MedalItemInfo o1, MedalItemInfo o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            if (o1.medalType == o2.medalType) {
                return 0;
            }
            return Integer.signum(o1.medalType - o2.medalType);
        }
    }

    /**
     * Nulls and the same instance compare as equal.
     */
    private class MedalLevelComparator implements Comparator<MedalItemInfo> {
        @Override
        public int compare(MedalItemInfo o1, MedalItemInfo o2) {
            // Medals are ordered by ascending type, then by ascending level within a type.
            if (o1 == null || o2 == null || o1 == o2) {
                return 0;
            }
            if (o1.medalType == o2.medalType) {
                return Integer.signum(o1.medalLevel - o2.medalLevel);
            } else {
                return Integer.signum(o1.medalType - o2.medalType);
            }
        }
    }

    /**
     * Backs both grids, reading directly from the list passed in, so it sees any in-place change
     * to that list after notifyDataSetChanged.
     */
    private class MedalGridAdapter extends BaseAdapter {

        private List<MedalItemInfo> medalItems;

        private MedalGridAdapter(List<MedalItemInfo> medalItems) {
            this.medalItems = medalItems;
        }

        @Override
        public int getCount() {
            return medalItems.size();
        }

        @Override
        public MedalItemInfo getItem(int position) {
            return medalItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MedalViewHolder holder;
            MedalItemInfo info = medalItems.get(position);
            // Cell views are recycled: a new cell is inflated and its views cached in a
            // MedalViewHolder tag, while a reused one takes the holder back from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_medal, parent, false);
                holder = new MedalViewHolder();
                holder.container = convertView.findViewById(R.id.medal_fl_image_container);
                holder.medalImage = convertView.findViewById(R.id.medal_pv_medal);
                holder.nameView = convertView.findViewById(R.id.medal_tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MedalViewHolder) convertView.getTag();
            }

            if (ThemeUtils.isNightMode()) {
                holder.container.setBackgroundResource(R.drawable.medal_item_bg_night);
                holder.nameView.setTextColor(Color.parseColor("#969696"));
            }

            ImageUtils.loadImage(holder.medalImage, info.getIcon());
            holder.nameView.setText(info.getName());
            // The listener is set again on every bind so a recycled cell opens the medal now at
            // its position, not the one it showed before.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMedalDesc(info);
                }
            });

            return convertView;
        }

        class MedalViewHolder {
            FrameLayout container;
            PaintView medalImage;
            TextView nameView;
        }
    }

    private MedalDescDialog descDialog;

    /**
     * Detail popup for one medal. The constructor order matters: relatedItems is filled first
     * because setupRelatedList and bindClickListeners test its size, views are bound before
     * showDialogContent writes to them, and the ViewDialog is created before the close button's
     * handler can dismiss it.
     */
    private class MedalDescDialog {

        private MedalItemInfo medalInfo;
        private Dialog dialog;
        private View dialogView;

        /**
         * Position in relatedItems of the highlighted medal. It starts at medalLevel - 1, so level
         * 3 maps to index 2; this matches the list only when the type's levels run 1, 2, 3 with no
         * gaps.
         */
        private int selectedIndex;

        private RelatedMedalAdapter relatedAdapter;
        /**
         * One entry per medal of the opened medal's type, in level order; empty for type 0.
         */
        private List<RelatedMedalItem> relatedItems = new ArrayList<>();

        private MedalDescDialog(MedalItemInfo medal) {
            medalInfo = medal;
            loadRelatedMedals();

            initDialogViews();
            showDialogContent();
            bindClickListeners();
        }

        private ImageView closeButton;
        private TextView nameView;
        private FrameLayout medalContainer;
        private PaintView medalView;
        private ImageView obtainedIcon;
        private TextView showLabel;
        private CheckBox showCheckBox;
        private TextView descView;
        private View showToggleContainer;

        private RecyclerView relatedList;

        private void initDialogViews() {
            dialogView = View.inflate(getContext(), R.layout.dialog_medal_desc, null);

            closeButton = dialogView.findViewById(R.id.medal_iv_close);

            nameView = dialogView.findViewById(R.id.medal_tv_name);
            medalContainer = dialogView.findViewById(R.id.medal_fl_medal_container);
            medalView = dialogView.findViewById(R.id.medal_pv_medal);
            obtainedIcon = dialogView.findViewById(R.id.medal_iv_is_obtained);
            showCheckBox = dialogView.findViewById(R.id.medal_cb_is_show);

            showLabel = dialogView.findViewById(R.id.medal_tv_show);
            descView = dialogView.findViewById(R.id.medal_tv_desc);
            showToggleContainer = dialogView.findViewById(R.id.medal_ll_is_show);

            relatedList = dialogView.findViewById(R.id.medal_rv_related_medals);
        }

        private void loadRelatedMedals() {
            // Re-sorts the fragment's shared allMedals in place so same-type medals come out in
            // ascending level order.
            Collections.sort(allMedals, new MedalLevelComparator());
            selectedIndex = medalInfo.medalLevel - 1;

            if (medalInfo.medalType != 0) {
                for (MedalItemInfo info : allMedals) {
                    if (info.medalType == medalInfo.medalType) {
                        // The opened medal is matched by GUID and marked selected, so the strip
                        // starts with it highlighted.
                        relatedItems.add(new RelatedMedalItem(info, info.getGUID() == medalInfo.getGUID()));
                    }
                }
            }
        }

        private void setupRelatedList() {
            // With zero or one related medal there is nothing to switch to, so the strip is hidden
            // and relatedAdapter stays null; the swipe handler is installed only in the other
            // case, so it never reaches a null adapter.
            if (relatedItems.size() <= 1) {
                relatedList.setVisibility(View.GONE);
                return;
            }
            // On a tap, the old highlight is cleared before the new one is set, then the main view
            // shows the tapped medal.
            relatedAdapter = new RelatedMedalAdapter(relatedItems, new OnRelatedMedalSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    relatedItems.get(selectedIndex).selected = false;
                    relatedItems.get(position).selected = true;
                    relatedAdapter.notifyDataSetChanged();
                    selectedIndex = position;
                    bindMedal(relatedItems.get(position).info);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // RecyclerView rejects a change to stable IDs once the adapter has observers, so this
            // must come before setAdapter; the IDs are medal GUIDs from getItemId.
            relatedAdapter.setHasStableIds(true);
            relatedList.setAdapter(relatedAdapter);
            relatedList.setLayoutManager(manager);
            relatedList.setHasFixedSize(true);
            ((SimpleItemAnimator) relatedList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        /**
         * Builds the ViewDialog around the inflated view, applies night colours, shows the opened
         * medal, then sets up the strip.
         */
        private void showDialogContent() {
            dialog = new ViewDialog(dialogView, false);

            if (ThemeUtils.isNightMode()) {
                nameView.setTextColor(Color.parseColor("#dbdbdb"));
                showLabel.setTextColor(Color.parseColor("#969696"));
                descView.setTextColor(Color.parseColor("#11b657"));
            }

            bindMedal(medalInfo);

            setupRelatedList();
        }

        @SuppressLint("ClickableViewAccessibility")
        private void bindClickListeners() {
            // a is whether the opened medal is earned and b its visibility flag when the dialog
            // opened; both are captured once, so the close handler compares the checkbox against
            // the starting state.
            final boolean a = medalInfo.hasIntegral();
            final boolean b = medalInfo.isMedalVisible();
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an earned medal whose checkbox ended in a different state than it
                    // started reports a change, and only when a listener is set; in every case the
                    // dialog is dismissed.
                    if (a) {
                        if (b != showCheckBox.isChecked()) {
                            if (listener != null) {
                                listener.onMedalShowChanged(medalInfo.getGUID(), showCheckBox.isChecked());

                                MedalItemInfo newInfo = null;
                                for (MedalItemInfo info : obtainedMedals) {
                                    if (info.getGUID() == medalInfo.getGUID()) {
                                        newInfo = info;
                                        break;
                                    }
                                }
                                if (newInfo != null) {
                                    // A new MedalItemInfo built from the grid entry replaces it at
                                    // the same index, with isView 1 when checked and 2 when
                                    // unchecked, so the cell keeps its place and the adapter
                                    // redraws from the new entry.
                                    MedalItemInfo changed = new MedalItemInfo(newInfo);
                                    changed.isView = !showCheckBox.isChecked() ? 2 : 1;
                                    int index = obtainedMedals.indexOf(newInfo);
                                    obtainedMedals.remove(newInfo);
                                    obtainedMedals.add(index, changed);
                                    obtainedAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });

            // Swiping is wired only when there are at least two related medals. The touch listener
            // feeds every event to the detector and returns true, so the container consumes all
            // touches itself.
            if (relatedItems.size() > 1) {
                final GestureDetector detector = new GestureDetector(new MedalSwipeListener());
                medalContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        detector.onTouchEvent(event);
                        return true;
                    }
                });
            }
        }

        private void show() {
            dialog.show();
        }

        /**
         * Thresholds in pixels and pixels per second, the units of MotionEvent.getX and the
         * onFling velocity.
         */
        private static final int FLING_MIN_DISTANCE = 120, FLING_MIN_VELOCITY = 200;

        /**
         * Shows any medal of the strip in the main view. The show toggle appears only for the
         * opened medal when it is earned, and the checkbox is reset from that medal's visibility
         * flag each time the opened medal is bound; binding another medal leaves the checkbox
         * untouched while the toggle is hidden.
         */
        private void bindMedal(MedalItemInfo medal) {
            ImageUtils.loadImage(medalView, medal.getIcon());
            nameView.setText(medal.getName());
            descView.setText(medal.getDesc());
            showToggleContainer.setVisibility((medal.getGUID() == medalInfo.getGUID()) &&
                    medal.hasIntegral() ? View.VISIBLE : View.GONE);
            obtainedIcon.setImageResource(medal.hasIntegral() ? MedalFragment.this.obtainedIcon : notObtainedIcon);
            if (medal.getGUID() == medalInfo.getGUID() && medal.hasIntegral() && medal.isMedalVisible()) {
                showCheckBox.setChecked(true);
            } else if (medal.getGUID() == medalInfo.getGUID()) {
                showCheckBox.setChecked(false);
            }
        }

        private void dismissDialog() {
            dialog.dismiss();
        }

        private class MedalSwipeListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: a finger moving from x = 500 to x = 300 covers 200px, over the 120
                // limit, so with horizontal speed above 200 it moves to the next medal; a move the
                // other way moves to the previous one. Slower or shorter flings fall through to
                // the default handling.
                if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    switchMedal(true);
                    return true;
                } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    switchMedal(false);
                    return true;
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }

            /**
             * Clears the old highlight, steps the index and clamps it to the list bounds, so
             * flinging past either end keeps the first or last medal; with three items at index 2,
             * next gives 3, clamped back to 2.
             */
            private void switchMedal(boolean toNext) {
                relatedItems.get(selectedIndex).selected = false;
                selectedIndex = toNext ? selectedIndex + 1 : selectedIndex - 1;
                selectedIndex = Math.min(relatedItems.size() - 1, Math.max(0, selectedIndex));
                relatedItems.get(selectedIndex).selected = true;

                relatedAdapter.notifyDataSetChanged();
                bindMedal(relatedItems.get(selectedIndex).info);
            }
        }
    }

    /**
     * Pairs a related medal with the flag that decides whether its strip cell is drawn
     * highlighted.
     */
    private class RelatedMedalItem {
        MedalItemInfo info;
        boolean selected;

        RelatedMedalItem(MedalItemInfo info, boolean selected) {
            this.info = info;
            this.selected = selected;
        }
    }

    private class RelatedMedalAdapter extends RecyclerView.Adapter<RelatedMedalAdapter.RelatedMedalViewHolder> {

        private final List<RelatedMedalItem> items;

        private OnRelatedMedalSelectListener listener;

        private RelatedMedalAdapter(List<RelatedMedalItem> items, OnRelatedMedalSelectListener listener) {
            this.items = items;
            this.listener = listener;
        }

        @Override
        public RelatedMedalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_related_medal, parent, false);

            return new RelatedMedalViewHolder(view);
        }

        /**
         * The highlight is drawn from the selected flag on each bind, since cells are recycled.
         */
        @Override
        public void onBindViewHolder(final RelatedMedalViewHolder holder, final int position) {
            if (items.get(position).selected) {
                holder.container.setBackgroundResource(ThemeUtils.isNightMode() ? R.drawable.bg_related_medal_night :
                        R.drawable.bg_related_medal);
            } else {
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }

            // position is captured at bind time; the tap passes it to the dialog, which rebinds
            // everything with notifyDataSetChanged, and this holder's background is set
            // highlighted right away.
            holder.medalImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(position);
                    holder.container.setBackgroundResource(ThemeUtils.isNightMode() ? R.drawable.bg_related_medal_night :
                            R.drawable.bg_related_medal);
                }
            });

            holder.medalImage.setImageUri(UriUtils.getUri(items.get(position).info.getIcon())).loadImage();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the medal GUID as the stable ID for each position in range; a position past the
         * end falls back to the position itself.
         */
        @Override
        public long getItemId(int position) {
            if (position >= items.size()) {
                return position;
            } else {
                return items.get(position).info.getGUID();
            }
        }

        class RelatedMedalViewHolder extends RecyclerView.ViewHolder {

            FrameLayout container;
            PaintView medalImage;

            RelatedMedalViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.medal_fl_image_container);
                medalImage = itemView.findViewById(R.id.medal_pv_releated_medal);
            }
        }
    }
}
