/*
 * Feeds a ListView with the help entries of one category; each row shows a title, and tapping it
 * logs the click and opens a help page in the browser. setInfos replaces the whole entry list and
 * refreshes the list. getView reuses row views through a holder kept in the view's tag, then binds
 * the title and click handler on every call. The category and app ids given at construction go
 * into every page URL this adapter builds.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.game.UseHelpInfo;
import com.welvavan.Navigator;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UseHelpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private int categoryId;
    private long appId;

    /**
     * The adapter owns this list. setInfos copies into it, but getInfos hands out the live list
     * itself, so edits made through that reference show only after notifyDataSetChanged.
     */
    private List<UseHelpInfo> infos = new ArrayList<>();

    public UseHelpAdapter(Context context, int categoryId, long appId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categoryId = categoryId;
        this.appId = appId;
    }

    private void bindView(int position, UseHelpViewHolder holder) {
        final UseHelpInfo info = infos.get(position);

        holder.titleView.setText(info.title);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendUseHelpItemClick(categoryId, info.id);
                // Locale.US keeps the digits ASCII whatever the device locale. For example, appId
                // 12, categoryId 3 and entry id 7 in night mode give
                // ?appid=12&tid=3&cid=7&night=1, which is appended to the help page base URL.
                String params = String.format(Locale.US, "?appid=%d&tid=%d&cid=%d&night=%d",
                        appId, categoryId, info.id, ThemeUtils.isNightMode() ? 1 : 0);
                Navigator.openBrowser(context, ServerUrls.helpPageUrl + params, null);
            }
        });
    }

    public List<UseHelpInfo> getInfos() {
        return infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids do not follow an entry across setInfos calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UseHelpViewHolder holder;
        // A row is inflated only when ListView has none to recycle; storing the holder as the
        // view's tag lets later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_resource_use_help, parent, false);

            holder = new UseHelpViewHolder();
            holder.rootLayout = convertView.findViewById(R.id.layout_root);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.iconView = convertView.findViewById(R.id.iv_next);

            convertView.setTag(holder);
        } else {
            holder = (UseHelpViewHolder) convertView.getTag();
        }

        // Binding runs on both paths, so a recycled row always gets the current entry's title and
        // a new listener.
        bindView(position, holder);

        return convertView;
    }

    public void setInfos(List<UseHelpInfo> infos) {
        // Clearing and then copying means the caller's list is not kept, and later changes to it
        // do not reach the adapter.
        this.infos.clear();
        this.infos.addAll(infos);
        notifyDataSetChanged();
    }

    private static class UseHelpViewHolder {
        ConstraintLayout rootLayout;
        TextView titleView;
        ImageView iconView;
    }
}
