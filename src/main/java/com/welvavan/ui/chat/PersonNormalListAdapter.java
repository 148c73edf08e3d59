/*
 * Feeds a list of chat participants to an Android list, showing each one's avatar loaded from a
 * URL through a shared image loader. setData replaces the list and remove drops a person by user
 * id, each refreshing the view. getView reuses rows through a tag-stored holder and gives each
 * avatar its person as tag plus the click listener, so a handler can read the clicked person. Set
 * the listener before rows are drawn, since a row picks it up only when it is bound again.
 */
package com.welvavan.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.chat.ChatPerson;

import java.util.ArrayList;
import java.util.List;

public class PersonNormalListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * setData keeps the caller's list itself, so later changes to it, or to the list from
     * getPersons, alter the rows without a refresh.
     */
    private List<ChatPerson> persons = new ArrayList<>();

    private View.OnClickListener mListener;

    public PersonNormalListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return this.persons.size();
    }

    @Override
    public ChatPerson getItem(int position) {
        return this.persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void setData(List<ChatPerson> persons) {
        // A null list is ignored, keeping the old data and skipping the refresh.
        if (persons != null) {
            this.persons = persons;
            notifyDataSetChanged();
        }
    }

    public List<ChatPerson> getPersons() {
        return persons;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_person_list, null, false);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (NetworkImageView) view.findViewById(R.id.icon);
            viewHolder.split = view.findViewById(R.id.split);
            viewHolder.iconCover = view.findViewById(R.id.icon_cover);
            viewHolder.notSpeak = (ImageView) view.findViewById(R.id.not_speadk);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ChatPerson person = getItem(position);

        // The cover and mute icon are hidden on each bind, so a recycled row never shows them.
        viewHolder.iconCover.setVisibility(View.GONE);
        viewHolder.imageView.setImageUrl(person.avatar,HttpMgr.getInstance().getImageLoader());
        // Only the first row shows the divider; both branches are needed because rows are
        // recycled.
        if (position == 0) {
            viewHolder.split.setVisibility(View.VISIBLE);
        } else {
            viewHolder.split.setVisibility(View.GONE);
        }
        viewHolder.notSpeak.setVisibility(View.GONE);

        viewHolder.imageView.setTag(person);
        viewHolder.imageView.setOnClickListener(mListener);
        return view;
    }

    private class ViewHolder {
        NetworkImageView imageView;
        View split;
        View iconCover;
        ImageView notSpeak;
    }

    public void remove(long uid) {
        ChatPerson chatPerson = null;
        // Only the first match is removed; with no match nothing changes and no refresh happens.
        for (ChatPerson p : persons) {
            if (p.userid == uid) {
                chatPerson = p;
                break;
            }
        }

        if (chatPerson != null) {
            persons.remove(chatPerson);
            notifyDataSetChanged();
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.mListener = listener;
    }
}
