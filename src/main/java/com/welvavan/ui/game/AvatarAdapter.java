/*
 * Adapter for a list of recommended game tiles, each showing a logo and a title. Only items that
 * are GameDetail.GameSimilarInfo supply data; any other type renders with no image and no title.
 * Each bound tile stores its item in the logo's tag, and a shared touch listener reads that tag to
 * darken the logo while pressed and, on release, open the game's resource page, send a statistics
 * event and notify the optional OnSimilarGameClickListener. setItems and setTextColor both trigger
 * a rebind through notifyDataSetChanged.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.GameDetail;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ImageLoadUtils;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class AvatarAdapter<T> extends BaseAdapter implements ThemeAware {
    private Context context;
    private LayoutInflater inflater;
    private List<T> items;
    private OnSimilarGameClickListener clickListener;

    /**
     * Passed to the download statistics of every opened game as its tag.
     */
    private long sourceId;
    /**
     * Logo height in pixels, computed once in the constructor.
     */
    private int itemHeight;
    private int textColor;
    /**
     * Set true by setTextColor and never cleared, so from then on every bind applies textColor
     * over the day/night default.
     */
    private boolean customTextColor = false;

    /**
     * Called on theme switch to restyle logo brightness and title color of existing child views by
     * id.
     */
    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.childViewBrightness(R.id.avatar, R.attr.valBrightness)
                .childViewTextColor(R.id.nick, R.attr.textColorNinthNew);
    }

    public interface OnSimilarGameClickListener {
        void onSimilarGameClick(GameDetail.GameSimilarInfo similarInfo);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AvatarAdapter(Context context, long sourceId) {
        this.context = context;
        this.sourceId = sourceId;
        inflater = LayoutInflater.from(context);
        // Four tiles share the screen width less 44dp, and each loses 12dp more; e.g. 1080px wide
        // at density 3 gives (1080 - 132) / 4 - 36 = 201px. The division is integer.
        itemHeight = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 44)) / 4 - DisplayUtils.dipToPx(context, 12);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_app_recommend, parent, false);
            holder = new ViewHolder();
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.nick = convertView.findViewById(R.id.nick);

            // The default color is picked once per inflated view, from the day/night mode at that
            // moment. setTextColor overrides it on every bind.
            holder.nick.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#090909" : "#DEE5E5"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String applogo = null;
        String appTitle = null;

        Object item = getItem(position);
        if (item instanceof GameDetail.GameSimilarInfo) {
            GameDetail.GameSimilarInfo tmp = (GameDetail.GameSimilarInfo) item;
            applogo = tmp.applogo;
            appTitle = tmp.getAppTitle();

            // The exposure tag carries the appid parsed as a long and the title.
            convertView.setTag(R.id.game_exposure_save_data, new ExposureInfo(Long.parseLong(tmp.appid), appTitle));
        }
        ImageLoadUtils.loadImage(holder.avatar, applogo, Navigator.dipToPx(context, 20));

        holder.nick.setText(appTitle);
        holder.avatar.setScaleType(PaintView.ScaleType.CENTER_CROP);

        // The layout params are cast to FrameLayout's, so the logo must sit directly in a
        // FrameLayout in the item layout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) holder.avatar.getLayoutParams();
        p.height = itemHeight;
        holder.avatar.setLayoutParams(p);
        // The item stored here is what touchListener reads back to decide whether to react and
        // which game to open.
        holder.avatar.setTag(item);
        holder.avatar.setOnTouchListener(touchListener);

        if (customTextColor) {
            holder.nick.setTextColor(textColor);
        }

        // Titles under six characters are centered, e.g. a 4-character title; longer or null
        // titles are left-aligned.
        if (null != appTitle && appTitle.length() < 6) {
            holder.nick.setGravity(Gravity.CENTER);
        } else {
            holder.nick.setGravity(Gravity.LEFT);
        }

        return convertView;
    }

    public void setClickListener(OnSimilarGameClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        customTextColor = true;
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns true for every event, so the logo consumes all touches, including those on tiles
     * that are not GameSimilarInfo, where nothing else happens.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView imageView = (ImageView) v;

            Object object = v.getTag();
            boolean processEvent = object instanceof GameDetail.GameSimilarInfo;
            String id = processEvent ? ((GameDetail.GameSimilarInfo) object).appid : "0";
            if (processEvent) {
                final int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing darkens the logo with a semi-transparent black filter layered
                        // over the drawable.
                        imageView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        imageView.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any exception while building the parameters, opening the page or
                        // notifying the listener is swallowed, so a bad appid simply does nothing.
                        try {
                            ResourceActivityParameter parameter = ResourceActivityParameter.ResourceActivityParameterBuilder
                                    .create()
                                    .setGameId(Long.parseLong(id))
                                    .setAstrictTeenagers(((GameDetail.GameSimilarInfo) object).isTeenagers)
                                    .setTongjiPage("recommend_0")
                                    .setDownloadStatisticPage("page_game_detail")
                                    .setDownloadStatisticPagepath("猜你喜欢")
                                    .setDownloadStatisticTag(String.valueOf(sourceId))
                                    .setDownloadStatisticFrom("relevant")
                                    .build();
                            Navigator.openResourceActivity(context, parameter);
                            StatisticsManager.getInstance().sendEvent("click_app_detail_reference_apps");

                            if (null != clickListener) {
                                clickListener.onSimilarGameClick((GameDetail.GameSimilarInfo) object);
                            }
                        } catch (Exception e) { // ignore
                        }
                    // ACTION_UP has no break, so after opening the page it falls through here and
                    // also clears the pressed filter; a cancel clears it without navigating.
                    case MotionEvent.ACTION_CANCEL:
                        imageView.getDrawable().clearColorFilter();
                        imageView.invalidate();
                        break;
                    default:
                }
            }

            return true;
        }
    };

    /**
     * Holds the logo and title views of one inflated tile, stored in the view's tag for reuse.
     */
    class ViewHolder {
        PaintView avatar;
        TextView nick;
    }
}
