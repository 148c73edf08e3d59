/*
 * Builds a header for a news list that shows a horizontal row of recommended games, each drawn as
 * a logo with a shortened title. The constructor inflates the layout and finds the horizontal
 * list. The first updateGames call creates the adapter, and each call after that only hands a new
 * game list to it. Pressing a logo darkens it, and lifting the finger opens that game's resource
 * page with statistics fields that include the source tag given to the constructor.
 */
package com.welvavan.ui.area.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.module.GameInfo;
import com.welvavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的header
 */
public class NewsListHeader extends LinearLayout {

    /**
     * Created on the first updateGames call rather than in the constructor, so a header that never
     * receives games has no adapter.
     */
    private RecommendAppAdapter adapter;
    private HListView appListView;

    /**
     * Holds the layout found under ll_root_view after inflation; it is public so outside code can
     * reach it directly.
     */
    public LinearLayout rootView;
    /**
     * Handed to the adapter, which sends it as the download-statistics page path when a game is
     * opened.
     */
    private String sourceTag;

    public NewsListHeader(Context context, String sourceTag) {
        super(context);
        this.sourceTag = sourceTag;
        LayoutInflater.from(context).inflate(R.layout.include_news_list_title, this);
        appListView = (HListView) findViewById(R.id.app_list);
        // A transparent selector hides the list's own pressed highlight; press feedback comes from
        // the color filter each logo's touch listener applies.
        appListView.setSelector(context.getResources().getDrawable(R.drawable.transparent));
        rootView = (LinearLayout) findViewById(R.id.ll_root_view);
    }

    /**
     * One adapter is reused across calls, so the context argument matters only on the first call.
     * The item click listener is cleared because taps are handled by each logo's touch listener,
     * not by item clicks.
     */
    public void updateGames(Context context, List<GameInfo> games) {
        if (adapter == null) {
            adapter = new RecommendAppAdapter(context, sourceTag);
            appListView.setAdapter(adapter);
        }
        adapter.setGames(games);
        appListView.setOnItemClickListener(null);
    }

    /**
     * Static, so it keeps its own context and source page instead of reaching into the header
     * instance.
     */
    private static class RecommendAppAdapter extends BaseAdapter {

        private class ViewHolder {
            public PaintView logo;
            public TextView name;
        }

        /**
         * setGames clears this list and refills it, so the caller's list object itself is not held
         * here.
         */
        private List<GameInfo> games = new ArrayList<>();
        private Context context;

        public RecommendAppAdapter(Context context, String sourcePage) {
            this.context = context;
            this.sourcePage = sourcePage;
        }

        private String sourcePage;

        /**
         * A null or empty input leaves the adapter empty and still notifies the list, so items
         * from the previous call disappear.
         */
        public void setGames(List<GameInfo> games) {
            this.games.clear();
            if (!CollectionUtils.isEmptyCollection(games)) {
                this.games.addAll(games);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return games == null ? 0 : games.size();
        }

        @Override
        public Object getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameInfo rcd = (GameInfo) getItem(position);
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_news_recommend_apps, null);
                vh = new ViewHolder();
                vh.logo = (PaintView) convertView.findViewById(R.id.app_logo);
                vh.name = (TextView) convertView.findViewById(R.id.app_name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The title passes through StringUtils.truncate with a limit of 4 before it is shown.
            vh.name.setText(StringUtils.truncate(rcd.getAppTitle(), 4));

            // An 8 dp corner radius is converted to pixels for the screen's density and passed to
            // loadAvatar.
            int radius = Navigator.dipToPx(context, 8);
            Navigator.loadAvatar(vh.logo, rcd.applogo, radius);
            // The game is stored on the logo's tag so the touch listener reads the item currently
            // bound to this view at touch time; a recycled view gets its new game here.
            vh.logo.setTag(rcd);

            // A new listener is set on every bind and replaces the one left from the view's
            // previous item.
            vh.logo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final ImageView imageView = (ImageView) v;
                    GameInfo info = (GameInfo) v.getTag();
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (imageView.getDrawable() != null) {
                                // The ARGB value is a translucent black drawn over the image,
                                // which darkens the logo while it is pressed.
                                imageView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                                imageView.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Release opens the resource page for the game's appid and tags the
                            // visit with this adapter's source page as the statistics path.
                            ResourceActivityParameter.ResourceActivityParameterBuilder
                                    builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                                    .setGameId(info.appid).setTongjiPage("news_center")
                                    .setDownloadStatisticPage("page_news").setDownloadStatisticPagepath(sourcePage);
                            Navigator.openResourceActivity(context, builder.build());
                            // the case should fall through
                        case MotionEvent.ACTION_CANCEL:
                            // Reached on cancel and, through the fall-through, after a release, so
                            // the darkening filter is removed in both cases.
                            if (imageView.getDrawable() != null) {
                                imageView.getDrawable().clearColorFilter();
                                imageView.invalidate();
                            }
                            break;
                    }
                    // Returning true consumes every event, which keeps the gesture on this view so
                    // the later up or cancel event arrives here.
                    return true;
                }
            });

            return convertView;
        }
    }
}
