/*
 * Renders a ranked list of users, one row per Daren entry. getView reuses a DarenHolder, runs
 * bindRank, bindUser, bindAgeGender and bindIdentity, then sets the role icon and a weekly score
 * line. updateData either adopts the caller's list or clears and appends to the held one, then
 * refreshes the list. populateSetter names the theme attributes for the row's views when a theme
 * setter asks for them.
 */
package com.welvavan.ui.itemadapter.category;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.Daren;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

/**
 * 达人列表
 */
public class DarenItemAdapter extends BaseAdapter implements GroupThemeable {

    private Context context;
    /**
     * Can be null until updateData supplies a list; getCount then reports 0.
     */
    private List<Daren> darens;                         //达人列表数据
    private LayoutInflater inflater;

    public DarenItemAdapter(Context content, List<Daren> darens) {
        this.context = content;
        this.darens = darens;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Caches each row's child views, found once on inflation and reused on later binds.
     */
    static class DarenHolder {
        TextView rankText;
        ImageView rankIcon;
        EmojiTextView nick;
        PaintView avatar;
        TextView ageText;
        View sexAgeLayout;
        ImageView genderMark;
        View honorFlag;
        TextView honorText;
        ImageView roleIcon;
        TextView weekTotal;
    }

    private void bindIdentity(DarenHolder holder, UserBaseInfo user) {
        // A nonzero identity color is the signal to show the honor badge; zero hides it.
        if (user.getIdentityColor() != 0){
            holder.honorText.setText(user.getIdentityTitle());
            holder.honorFlag.setVisibility(View.VISIBLE);
            // The badge background is cast to GradientDrawable and tinted with the identity color.
            GradientDrawable gd = (GradientDrawable) holder.honorFlag.getBackground();
            gd.setColor(user.getIdentityColor());
        } else {
            holder.honorFlag.setVisibility(View.GONE);
        }
        return;
    }

    private void bindUser(DarenHolder holder, UserBaseInfo user) {

        // The nickname is formatted, shown with scaled emoji, and colored by GenderUtil.
        String nickname = StringUtils.formatNick(user.nick);
        holder.nick.setEmojiTextScaled(nickname);
        holder.nick.setTextColor(GenderUtil.getNickColor(context, user));

        // The avatar loads at the 80 format, clipped to a circle, with the day or night
        // placeholder chosen by the current mode.
        holder.avatar.
                setImageUriAndFormat(
                        UriUtils.parse(user.avatar), Config.NetFormat.FORMAT_80).
                roundAsCircle().
                setPlaceholderResId(
                        ThemeUtils.isDayMode()?R.drawable.place_holder_normal:R.drawable.place_holder_night_normal).
                loadImage();
    }

    /**
     * seq is the rank: 1 to 3 use a medal icon, larger values use text, and 0 or less shows the
     * no-ranking string.
     */
    private void bindRank(DarenHolder holder, long seq) {

        if (seq > 0) {
            if (seq <= 3) {
                holder.rankText.setText("");
                holder.rankIcon.setVisibility(View.VISIBLE);
                // The array is zero-based, so seq 2 reads index 1; the rank text is cleared so
                // only the icon shows.
                holder.rankIcon.setImageResource(SignInRankItemAdapter.RANK_BACKGROUNDS[(int)(seq - 1)]);
            } else {
                holder.rankText.setText(String.valueOf(seq));
                // INVISIBLE keeps the icon's space, so the rank column stays the same width on
                // every row.
                holder.rankIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.rankText.setText(context.getString(R.string.no_ranking));
            holder.rankIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAgeGender(DarenHolder holder, UserBaseInfo user) {
        holder.ageText.setText(String.valueOf(user.getAge()));
        // Gender 1 picks the female background and mark; every other value, including 0, picks the
        // male ones.
        if (user.getGender() == 1) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_female);
            holder.genderMark.setImageResource(R.drawable.user_female);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_male);
            holder.genderMark.setImageResource(R.drawable.user_male);
        }

    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundDrawable(R.id.ly_sign_in, R.attr.listSelector)
                .childTextColor(R.id.tv_seq, R.attr.textColorPrimaryNew)
                .childTextColor(R.id.nick, R.attr.textColorPrimaryNew)
                .childBackgroundColor(R.id.view_divider,R.attr.splitColorTertiary)
                .childBrightness(R.id.avatar, R.attr.valBrightness);
    }

    /**
     * If no list is held yet, the caller's list becomes the adapter's list; otherwise reload
     * clears the held list before the new entries are appended.
     */
    public void updateData(List<Daren> darens, boolean reload) {
        if (this.darens == null) {
            this.darens = darens;
            notifyDataSetChanged();
        } else {
            if (reload) {
                this.darens.clear();
            }
            this.darens.addAll(darens);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return (this.darens == null) ? 0 : darens.size();
    }

    @Override
    public Object getItem(int position) {
        return this.darens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DarenHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_daren, parent, false);
            holder = new DarenHolder();
            holder.rankText = convertView.findViewById(R.id.tv_seq);
            holder.rankIcon =  convertView.findViewById(R.id.iv_seq);
            holder.nick = convertView.findViewById(R.id.nick);
            holder.avatar = convertView.findViewById(R.id.avatar);
            holder.ageText = convertView.findViewById(R.id.user_age);
            holder.sexAgeLayout = convertView.findViewById(R.id.rl_sex_age);
            holder.honorFlag = convertView.findViewById(R.id.honor_flag);
            holder.roleIcon = convertView.findViewById(R.id.iv_role);
            holder.weekTotal = convertView.findViewById(R.id.weektotal);
            holder.genderMark = convertView.findViewById(R.id.userlist_gender_mark);
            holder.honorText = convertView.findViewById(R.id.tv_honor);
            convertView.setTag(holder);
        } else {
            holder = (DarenHolder) convertView.getTag();
        }

        // Each row binds rank, user, age and gender, and identity in turn; the same user object
        // feeds all the user-based steps.
        Daren daren = (Daren) getItem(position);
        bindRank(holder, daren.getSeq());

        UserBaseInfo user = daren.getDaren();
        bindUser(holder, user);
        bindAgeGender(holder, user);
        bindIdentity(holder, user);

        GenderUtil.setRoleIcon(holder.roleIcon, user.getRole());

        // A score of 120 becomes "120分"; highlightFirst gets the "分" suffix and the primary text
        // color of the theme.
        String weektotal = daren.getWeektotal() + "分";
        holder.weekTotal.setText(SpannableBuilder.highlightFirst(weektotal, "分", ThemeUtils.getColor(context, R.attr.textColorPrimaryNew)));

        return convertView;
    }

}
