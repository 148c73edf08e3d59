package com.welvavan.ui.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a chat room notice, in a row of thumbnails; a tap opens them full screen.
 */
public class ChatNoticeImageAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> images = new ArrayList<>();

    public ChatNoticeImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PaintView image = (PaintView) convertView;
        if (image == null) {
            image = new PaintView(context);
            int size = Navigator.dipToPx(context, 60);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            params.rightMargin = Navigator.dipToPx(context, 5);
            image.setLayoutParams(params);
        }
        image.setRadius(Navigator.dipToPx(context, 3))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal);
        Navigator.loadImage(image, images.get(position));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openPhotoViewer(context, images, position, null);
            }
        });
        return image;
    }
}
