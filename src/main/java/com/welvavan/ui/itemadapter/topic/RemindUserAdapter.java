package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.UriUtils;
import com.simple.colorful.ThemeUtils;

import java.util.List;

/**
 * The strip of round avatars of the users reminded (@) in a post, backed by the post's list of
 * reminded users.
 */
public class RemindUserAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserBaseInfo> users;

    public RemindUserAdapter(Context context, List<UserBaseInfo> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaintView avatar = (PaintView) convertView;
        if (avatar == null) {
            avatar = new PaintView(context);
            int size = Navigator.dipToPx(context, 36);
            avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }
        UserBaseInfo user = users.get(position);
        avatar.setRadius(Navigator.dipToPx(context, 18))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setImageUriAndFormat(UriUtils.fromUrl(user.avatar), Config.NetFormat.FORMAT_160)
                .loadImage();
        return avatar;
    }
}
