/*
 * Backs an AdapterView of recommended DSP games, each row showing an icon and a name. Rows follow
 * the view holder pattern: a view is inflated only when no convertView is offered, and the holder
 * stored in its tag is reused after that. Tapping the icon first notifies an optional
 * OnRecommendClickListener and then opens DSPGameDetailActivity for that game.
 */
package com.welvavan.cooperationproducer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.DSPGameDetailActivity;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceDetailDSPRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<DSPGameListInfo.DSPGameInfo> recommendGames = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Optional. When it is null, clicks still open the detail page and only the callback is
     * skipped.
     */
    private OnRecommendClickListener itemClickListener;

    public ResourceDetailDSPRecommendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public DSPGameListInfo.DSPGameInfo getItem(int position) {
        return recommendGames.get(position);
    }

    /**
     * Always clears first, so passing null or an empty list empties the adapter rather than
     * keeping the old entries.
     */
    public void setGames(List<DSPGameListInfo.DSPGameInfo> games) {
        this.recommendGames.clear();
        if (CollectionUtils.isNotEmptyCollection(games)) {
            this.recommendGames.addAll(games);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.recommendGames.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a game across setGames calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder = null;
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the item root's layout
            // params are applied while the adapter view attaches the row itself.
            convertView = inflater.inflate(R.layout.item_resource_detail_dsp_recommend, parent, false);
            holder = new RecommendViewHolder();

            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nick = (TextView) convertView.findViewById(R.id.nick);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        final DSPGameListInfo.DSPGameInfo info = getItem(position);

        // Icon, name and listener are set on every call, so a recycled row shows this position's
        // game and its old click listener is replaced.
        ImageLoadUtils.loadImageResized(holder.avatar,
                info.icon,
                Config.NetFormat.FORMAT_240,
                Navigator.dipToPx(context, 20),
                ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayTheme() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);

        holder.nick.setText(info.app_info.name);

        // Only the icon view is clickable. The callback runs before the detail activity is
        // started, so it sees the click first.
        ViewClickUtils.setClickListener(holder.avatar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
                DSPGameDetailActivity.launch(context, info);
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(OnRecommendClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnRecommendClickListener {
        void onItemClick(@NonNull DSPGameListInfo.DSPGameInfo info);
    }

    private static class RecommendViewHolder {
        public PaintView avatar;
        public TextView nick;
    }
}
