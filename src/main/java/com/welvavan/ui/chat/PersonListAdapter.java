/*
 * Backs a list of chat member avatars. notifyDataSetChanged rebuilds the list from ChatModule's
 * cached online persons, appends the room owner when absent, records whether the owner was online,
 * and sorts by ChatPerson's natural order. getView binds each avatar, gives the first row a split
 * line and a cover shown while the owner is offline, marks blocked users, and tags the avatar with
 * its person for the shared click listener.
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
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonListAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Replaced by notifyDataSetChanged; it stays empty until that method is first called.
     */
    private List<ChatPerson> persons = new ArrayList<>();

    private boolean ownerOnline;

    private View.OnClickListener mListener;

    public PersonListAdapter(Context c)
    {
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public ChatPerson getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters from the row's root are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_person_list,
                    null, false);
            holder = new ViewHolder();
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.icon);
            holder.split = convertView.findViewById(R.id.split);
            holder.iconCover = convertView.findViewById(R.id.icon_cover);
            holder.notSpeak = (ImageView) convertView.findViewById(R.id.not_speadk);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatPerson person = getItem(position);

        holder.imageView.setImageUrl(person.avatar, HttpMgr.getInstance().getImageLoader());
        // Only the first row gets the split line and, when ownerOnline is false, the cover; all
        // other rows hide both so recycled views don't keep them.
        if (position == 0) {
            holder.split.setVisibility(View.VISIBLE);
            if (isOwnerOnline()) {
                holder.iconCover.setVisibility(View.GONE);
            }
            else {
                holder.iconCover.setVisibility(View.VISIBLE);
            }
        }
        else {
            holder.split.setVisibility(View.GONE);
            holder.iconCover.setVisibility(View.GONE);
        }

        // userid is boxed as a Long for the lookup in the module's block collection; a match shows
        // the mute icon.
        if(ChatModule.getInstance().getBlockPerons().contains(new Long(person.userid))){
            holder.notSpeak.setVisibility(View.VISIBLE);
        }
        else {
            holder.notSpeak.setVisibility(View.GONE);
        }

        // The tag lets the shared listener find the tapped person; clicks do nothing until
        // setListener supplies a listener.
        holder.imageView.setTag(person);
        holder.imageView.setOnClickListener(mListener);

        return convertView;
    }

    private class ViewHolder
    {
        NetworkImageView imageView;
        View split;
        View iconCover;
        ImageView notSpeak;
    }

    @Override
    public void notifyDataSetChanged() {
        List<ChatPerson> tempList = ChatModule.getInstance().getCacheOnlinePerson();
        ChatPerson roomowner = ChatModule.getInstance().getCacheOwner();

        // With no cached owner, ownerOnline is false and the online list is used as it is.
        if (roomowner == null) {
            ownerOnline = false;
        }
        else {
            if (tempList == null) {
                tempList = new ArrayList<ChatPerson>();
            }
            // contains relies on ChatPerson equality. An offline owner is appended to the list so
            // they still appear in it.
            ownerOnline = tempList.contains(roomowner);
            if (!ownerOnline) {
                tempList.add(roomowner);
            }
        }
        persons = tempList == null ? new ArrayList<ChatPerson>() : tempList;
        // Sorts in place using ChatPerson's compareTo before the views are told to refresh.
        Collections.sort(persons);

        super.notifyDataSetChanged();
    }

    public boolean isOwnerOnline() {
        return ownerOnline;
    }

    public void setListener(View.OnClickListener listener){
        mListener = listener;
    }

}
