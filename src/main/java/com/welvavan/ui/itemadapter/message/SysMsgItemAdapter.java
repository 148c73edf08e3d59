/*
 * Shows system messages in a ListView. setData copies the given list into messages and refreshes.
 * getView inflates include_message_item only when no recycled row is passed in, caches its
 * subviews in a MessageViewHolder kept as the view's tag, and hands the holder to bindItem.
 * bindItem hides the floor, moderatorFlag, retContent, cately and integralTitle views, fills the
 * sender block through the bind helpers, then sets the time, text and a photo wall sized by image
 * count. The helpers that can hide a view set both its visible and its gone state, so a reused row
 * never keeps the last row's look.
 */
package com.welvavan.ui.itemadapter.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.message.SysMsgItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.movement.TextMovementHelper;
import com.welvavan.widget.textview.movement.TextMovementSpan;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class SysMsgItemAdapter extends BaseAdapter implements ThemeAware{

    /**
     * The adapter's own list. setData copies the caller's items into it, so later edits to the
     * caller's list show only after setData is called again.
     */
    private List<SysMsgItem> messages = new ArrayList<>();
    private Context context;
    /**
     * 18 dp in pixels, worked out once in the constructor and passed to loadAvatar for every row.
     */
    private int avatarSize = 0;
    /**
     * 3 dp in pixels, used as both the horizontal and the vertical gap between photo wall cells.
     */
    private int photoSpacing;

    public SysMsgItemAdapter(Context context) {
        this.context = context;
        avatarSize = DisplayUtils.dipToPx(context, 18);
        photoSpacing = DisplayUtils.dipToPx(context, 3);

    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Maps row children to theme attributes, so a theme switch can recolour rows that are
        // already on screen without rebinding them.
        setter.childBackgroundDrawable(R.id.topic_other, R.attr.listSelector)
                .childTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.rly_ret_content, R.attr.backgroundTopicReply)
                .childTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.cately, R.attr.backgroundTopicReplyCate)
                .childBackgroundColor(R.id.item_split, R.attr.splitColorDimNew)
                .childTextColor(R.id.credit, R.attr.textColorTertiaryNew)
                .childTextColor(R.id.topic, R.attr.textColorTertiaryNew).childTextColor(R.id.category, R.attr.textColorTertiaryNew)
                .childBrightness(R.id.avatar, R.attr.valBrightness);

    }

    /**
     * Clears before adding, so the adapter shows exactly the given items. The notify call makes
     * the ListView rebind its visible rows through getView.
     */
    public void setData(List<SysMsgItem> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    private void bindPhotoWall(PhotoWall photoWall, List<String> imgUrls) {
        // An empty list collapses the wall with GONE, so it takes no space. Any other list
        // rebuilds it from scratch.
        if (imgUrls.size() > 0) {
            // A recycled wall may still hold the photos of an earlier row, so it is emptied before
            // new units are added.
            photoWall.clearPhotos();
            photoWall.setVisibility(View.VISIBLE);
            // Sizing happens before any unit is added, so the column count and the maximum photo
            // count already match this row's image count.
            sizePhotoWall(photoWall, imgUrls.size());
            photoWall.setHorizontalSpacing(photoSpacing); photoWall.setVerticalSpacing(photoSpacing);
            PhotoWall.Unit unit;
            for (String url : imgUrls) {
                unit = new PhotoWall.Unit();
                unit.setUrl(url);
                photoWall.replaceLastPhoto(unit);
            }
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindIdentity(MessageViewHolder holder, final UserBaseInfo user){
        // An identity color of 0 means the user has no tag, so the honor view is hidden.
        if (user.getIdentityColor() != 0) {
            // This needs the honor view's background to be a GradientDrawable, or the cast throws.
            // Changing its color tints the badge and keeps its shape.
            GradientDrawable drawable = (GradientDrawable) holder.honor.getBackground();
            drawable.setColor(user.getIdentityColor());
            holder.honor.setText(user.getIdentityTitle());
            holder.honor.setVisibility(View.VISIBLE);
        } else{
            holder.honor.setVisibility(View.GONE);
        }
    }

    // 勋章点击的监听
    private View.OnClickListener medalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.openExchangeCenter(context, 1);
        }
    };

    private void bindMedals(MessageViewHolder holder,final UserBaseInfo user){
        // A null or empty medal list hides the whole medal strip.
        if(user.getMedalList() != null && user.getMedalList().size() > 0){
            holder.medalLayout.setVisibility(View.VISIBLE);
            // All six slots are hidden first, so a reused row that showed more medals does not
            // keep the extra ones.
            holder.medal0.setVisibility(View.GONE);
            holder.medal1.setVisibility(View.GONE);
            holder.medal2.setVisibility(View.GONE);
            holder.medal3.setVisibility(View.GONE);
            holder.medal4.setVisibility(View.GONE);
            holder.medal5.setVisibility(View.GONE);
            // Each index from 0 to 5 shows one slot and loads its image. Indexes above 5 match no
            // case, so at most six medals appear.
            for(int i=0;i< user.getMedalList().size();i++){
                switch (i){
                    case 0:
                        holder.medal0.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal0,user.getMedalList().get(i).getUrl());
                        break;
                    case 1:
                        holder.medal1.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal1,user.getMedalList().get(i).getUrl());
                        break;
                    case 2:
                        holder.medal2.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal2,user.getMedalList().get(i).getUrl());
                        break;
                    case 3:
                        holder.medal3.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal3,user.getMedalList().get(i).getUrl());
                        break;
                    case 4:
                        holder.medal4.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal4,user.getMedalList().get(i).getUrl());
                        break;
                    case 5:
                        holder.medal5.setVisibility(View.VISIBLE);
                        Navigator.loadImage(holder.medal5,user.getMedalList().get(i).getUrl());
                        break;
                }
            }
            holder.medalLayout.setOnClickListener(medalClickListener);
        }else {
            holder.medalLayout.setVisibility(View.GONE);
        }
    }


    private void bindNick(MessageViewHolder holder,UserBaseInfo user) {
        // The nick is cut to 10 through StringUtils.truncate before it is shown. Its color comes
        // from GenderUtil for this user.
        String nick = StringUtils.truncate(user.getNick(), 10);
        holder.nick.setEmojiTextScaled(nick);
        holder.nick.setTextColor(GenderUtil.getNickColor(context, user));
    }

    private void sizePhotoWall(final PhotoWall wall, final int count) {
        // Each column is a third of the screen width minus 70 dp. Example: a 1080 px screen at
        // density 3 gives (1080 - 210) / 3 = 290 px per column.
        int width = DisplayUtils.getScreenWidth(wall.getContext()) - DisplayUtils.dipToPx(context, 70);
        width = width / 3;
        // Using 290 px columns: 1 to 3 images give one row, for example 2 images make a 580 px
        // wall with 2 columns. Exactly 4 images make a 2x2 grid 580 px wide. 5 or more images use
        // 3 columns, 870 px wide. The maximum photo count always equals the image count.
        if (count < 4) {
            wall.getLayoutParams().width = width * count;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(count);
        } else if (count == 4) {
            wall.getLayoutParams().width = width * 2;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(2);
        } else {
            wall.getLayoutParams().width = width * 3;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(3);
        }
    }

    private void bindAgeGender(MessageViewHolder holder,UserBaseInfo user) {
        holder.age.setText(Integer.toString(user.getAge()));
        // Gender 1 gets the female badge and icon. Any other value, 0 or unknown included, falls
        // to the male badge.
        if (user.getGender() == 1) {
            holder.age.setBackgroundResource(R.drawable.bg_gender_female);;
            holder.age.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.user_female), null, null, null);
        } else {
            holder.age.setBackgroundResource(R.drawable.bg_gender_male);
            holder.age.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.user_male), null, null, null);
        }
    }

    private void bindItem(MessageViewHolder holder, final SysMsgItem item) {
        // These parts of the shared row layout are never used for system messages, so each bind
        // hides them again.
        holder.floor.setVisibility(View.GONE);
        holder.moderatorFlag.setVisibility(View.GONE);
        holder.retContent.setVisibility(View.GONE);
        holder.cately.setVisibility(View.GONE);
        holder.integralTitle.setVisibility(View.GONE);
        // A new listener is set on each bind, so a reused row always points at its current item.
        holder.topicOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only content type 103 that carries book info opens the resource page for that
                // book's appId. Clicks on any other row do nothing.
                if (item.getContentType() == 103 && item.getContent() != null && item.getContent().getBookInfo() != null) {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(item.getContent().getBookInfo().appId).setTongjiPage("gdetail_message").setDownloadStatisticPage("page_message").setDownloadStatisticPagepath("系统消息");
                    Navigator.openResourceActivity(context, builder.build());
                }
            }
        });

        // Assumes the item's content and user info are not null. All four helpers below read from
        // this one user.
        UserBaseInfo user = item.getContent().getUserInfo();
        bindNick(holder, user);
        bindAgeGender(holder, user);
        bindIdentity(holder, user);
        bindMedals(holder, user);

        GenderUtil.setRoleIcon(context,holder.roleIcon,user);
        Navigator.loadAvatar(holder.avatar, user.getAvatar(), avatarSize);
        // The avatar click opens this sender's profile by user id.
        holder.header.setOnClickListener(new AvatarClickListener(context, user.getUserID(), user));

        holder.publishTime.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));
        holder.content.setVisibility(View.VISIBLE);
        holder.content.setText(item.getContent().getText());
        List<String> images = item.getContent().getImages();
        bindPhotoWall(holder.photoWall, images);
        // When copyContent is not empty, that text becomes a blue clickable span in the message.
        // Tapping it copies copyContent to the clipboard and shows a toast.
        if(CollectionUtils.isNotEmpty(item.copyContent)){     //系统文本内容，点击部分进行复制
            final TextMovementSpan textMovement =  new TextMovementSpan().setText(item.copyContent)
                    .setColor(context.getResources().getColor(R.color.blue))
                    .setClickable(true)
                    .setOnClickListener(new TextMovementSpan.OnSpanClickListener() {
                        @Override
                        public void onClick(String text) {
                            DeviceUtils.copyToClipboard(item.copyContent);
                            ToastUtil.showShortWithContext(context,context.getString(R.string.copy_success));
                        }
                    });
            // Runs after the content text is set, so the span is attached to this row's message
            // text.
            new TextMovementHelper().bind(holder.content).addSpan(textMovement).apply();
        }
    }

    @Override
    public SysMsgItem getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Holds every subview lookup made for one inflated row, so reused rows skip findViewById.
     */
    private static class MessageViewHolder {
        EmojiTextView nick;
        TextView age;
        TextView honor;
        LinearLayout medalLayout;
        PaintView medal0,medal1,medal2,medal3,medal4,medal5;
        FrameLayout header;
        PaintView avatar;
        ImageView roleIcon;
        TextView publishTime;
        TextView content;
        PhotoWall photoWall;
        View floor;
        View moderatorFlag;
        View retContent;
        View cately;
        View integralTitle;
        View topicOther;
    }

    /**
     * A static class, so it keeps no reference to the adapter. Each bind creates one with the
     * row's context and user id.
     */
    static class AvatarClickListener implements View.OnClickListener {

        Context context;
        long userId;
        UserBaseInfo userInfo;

        AvatarClickListener(Context context, long userId, UserBaseInfo userInfo) {
            this.context = context;
            this.userId = userId;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View v) {
            // Opens the profile by user id, then sends the avatar click statistics event.
            Navigator.openProfileDetail(context, userId);
            StatisticsManager.getInstance().sendEvent("click_message_center_user_avatar");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        View v = convertView;
        // With a null convertView the row is inflated and its holder is built. Otherwise the
        // holder is read back from the tag that setTag stored.
        if (v == null) {
            holder = new MessageViewHolder();
            // Inflated with no parent, so the root layout params from the XML are not applied.
            v = LayoutInflater.from(context).inflate(R.layout.include_message_item, null);
            holder.nick = (EmojiTextView)v.findViewById(R.id.nick);
            holder.age = (TextView)v.findViewById(R.id.user_age);
            holder.honor = (TextView)v.findViewById(R.id.tv_honor);
            holder.medalLayout = (LinearLayout) v.findViewById(R.id.ly_medal);
            holder.medal0 = (PaintView) v.findViewById(R.id.iv_medal0);
            holder.medal1 = (PaintView) v.findViewById(R.id.iv_medal1);
            holder.medal2 = (PaintView) v.findViewById(R.id.iv_medal2);
            holder.medal3 = (PaintView) v.findViewById(R.id.iv_medal3);
            holder.medal4 = (PaintView) v.findViewById(R.id.iv_medal4);
            holder.medal5 = (PaintView) v.findViewById(R.id.iv_medal5);
            holder.roleIcon = (ImageView)v.findViewById(R.id.iv_role);
            holder.header = (FrameLayout) v.findViewById(R.id.layout_header);
            holder.avatar = (PaintView)v.findViewById(R.id.avatar);
            holder.publishTime = (TextView)v.findViewById(R.id.publish_time);
            holder.content = (TextView)v.findViewById(R.id.content);
            holder.photoWall = (PhotoWall)v.findViewById(R.id.photoWall);
            holder.floor = v.findViewById(R.id.floor);
            holder.moderatorFlag = v.findViewById(R.id.moderator_flag);
            holder.retContent = v.findViewById(R.id.rly_ret_content);
            holder.cately = v.findViewById(R.id.cately);
            holder.integralTitle = v.findViewById(R.id.integral_title);
            holder.topicOther = v.findViewById(R.id.topic_other);
            v.setTag(holder);
        } else {
            holder = (MessageViewHolder) v.getTag();
        }
        // Every call rebinds the item in full, whether the row view is new or recycled.
        bindItem(holder,getItem(position));

        return v;
    }
}
