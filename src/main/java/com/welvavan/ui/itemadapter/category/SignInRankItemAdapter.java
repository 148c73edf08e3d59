/*
 * Displays sign-in ranking rows, one per SignInRanking, each built from the ranking's seq and
 * weektotal plus its UserBaseInfo. getView inflates listitem_sign_in_ranking only when no row is
 * recycled. It caches the child lookups in a SignInRankHolder stored as the view's tag. It then
 * runs the bind helpers for rank, nick and avatar, age and gender, honor badge, role icon and
 * weekly total. setRankings either adopts a list or changes the held one in place, then notifies
 * the list. applyTheme maps theme attributes onto the row's view ids.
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
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.topic.SignInRanking;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class SignInRankItemAdapter extends BaseAdapter implements ThemeAware
{
    /**
     * Badge drawables for ranks 1 to 3, indexed by rank - 1.
     */
    public static final int[] RANK_BACKGROUNDS = new int[] {R.drawable.bg_game_rank_01, R.drawable.bg_game_rank_02,
            R.drawable.bg_game_rank_03};

    private LayoutInflater inflater;
    private Context context;
    /**
     * Stays null until a list is given; setRankings clears and appends to this same list object,
     * so a caller's list is changed in place.
     */
    private List<SignInRanking> rankings;

    public SignInRankItemAdapter(Context context, List<SignInRanking> rankings)
    {
        this.rankings = rankings;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private void bindHonor(SignInRankHolder holder, UserBaseInfo user)
    {
        // An identity color of 0 means no honor badge; any other value shows the identity title on
        // a background tinted with that color.
        if (user.getIdentityColor() == 0) {
            holder.honorFlag.setVisibility(View.GONE);
        } else {
            holder.honorText.setText(user.getIdentityTitle());
            holder.honorFlag.setVisibility(View.VISIBLE);
            // The honor_flag background must be a GradientDrawable, or this cast throws.
            GradientDrawable drawable = (GradientDrawable) holder.honorFlag.getBackground();
            drawable.setColor(user.getIdentityColor());
        }
    }

    private void bindNickAndAvatar(SignInRankHolder holder, UserBaseInfo user)
    {
        String nick = StringUtils.safeString(user.nick);
        holder.nickText.setEmojiText(nick);
        // The nick color comes from GenderUtil using the whole user, and the avatar loads at the
        // 80 net format, cropped to a circle.
        holder.nickText.setTextColor(GenderUtil.getNickColor(context, user));

        // The placeholder is chosen from the day or night mode at bind time.
        holder.avatar.setImageUriAndFormat(UriUtils.resolveUrl(user.avatar), Config.NetFormat.FORMAT_80).roundAsCircle()
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    private void bindRank(SignInRankHolder holder, long rank)
    {
        // Rank 2 clears the text and shows RANK_BACKGROUNDS[1]; rank 7 shows the text "7"; rank 0
        // or a negative rank shows the no_ranking string.
        if (rank > 0) {
            if (rank <= 3) {
                holder.seqText.setText("");
                holder.seqIcon.setVisibility(View.VISIBLE);
                // Rank is 1 to 3 in this branch, so the index is 0 to 2.
                int resId = RANK_BACKGROUNDS[(int)(rank - 1)];
                holder.seqIcon.setImageResource(resId);
                return;
            }

            holder.seqText.setText(String.valueOf(rank));
            // INVISIBLE rather than GONE keeps the icon's space, so the text columns stay aligned
            // with badge rows.
            holder.seqIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.seqText.setText(context.getString(R.string.no_ranking));
            holder.seqIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAgeAndGender(SignInRankHolder holder, UserBaseInfo user)
    {
        holder.ageText.setText(String.valueOf(user.getAge()));

        // Only gender 1 gets the female styling; every other value, including unknown ones, gets
        // the male styling.
        if (user.getGender() == 1) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_female);
            holder.genderIcon.setImageResource(R.drawable.user_female);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_male);
            holder.genderIcon.setImageResource(R.drawable.user_male);
        }
    }

    private void bindWeekTotal(TextView weekTotalText, long weekTotal)
    {
        // Zero and negative totals are both shown as "0".
        weekTotalText.setText(weekTotal <= 0 ? "0" : String.valueOf(weekTotal));
    }

    @Override
    public void applyTheme(ListViewColorSetter setter)
    {
        setter.backgroundDrawable(R.id.ly_sign_in, R.attr.listSelector)
                .textColor(R.id.nick, R.attr.textColorPrimaryNew)
                .textColor(R.id.tv_seq, R.attr.textColorPrimaryNew)
                .backgroundColor(R.id.view_divider, R.attr.splitColorTertiary)
                .textColor(R.id.tv_weektotal_prefix, R.attr.backgroundRankTitle)
                .textColor(R.id.tv_weektotal_suffix, R.attr.backgroundRankTitle)

                .brightness(R.id.avatar, R.attr.valBrightness);
    }

    public void setRankings(List<SignInRanking> newRankings, boolean clearOld)
    {
        // With no list yet, the given list is adopted directly. Otherwise clearOld true replaces
        // the contents, and false appends, so 10 held plus 10 new gives 20 rows.
        if (rankings == null) {
            rankings = newRankings;
            notifyDataSetChanged();
        } else {
            if (clearOld) {
                rankings.clear();
            }

            rankings.addAll(newRankings);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
        return rankings == null ? 0 : rankings.size();
    }

    @Override
    public Object getItem(int position)
    {
        // There is no null check; the list only requests positions below getCount, which is 0
        // while rankings is null.
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the positions, so they do not follow a ranking when the data changes.
        return position;
    }

    /**
     * Caches each row's child views so recycled rows skip findViewById.
     */
    static class SignInRankHolder
    {
        TextView seqText;
        ImageView seqIcon;
        EmojiTextView nickText;
        PaintView avatar;
        TextView ageText;
        View sexAgeLayout;
        ImageView genderIcon;
        View honorFlag;
        TextView honorText;
        ImageView roleIcon;
        TextView weekTotalText;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup)
    {
        SignInRankHolder signInRankHolder;

        if (convertView == null) {
            // Passing the parent keeps the root's layout params, and false leaves attaching to the
            // ListView.
            convertView = inflater.inflate(R.layout.listitem_sign_in_ranking, viewGroup, false);
            signInRankHolder = new SignInRankHolder();

            signInRankHolder.seqText = convertView.findViewById(R.id.tv_seq);
            signInRankHolder.seqIcon = convertView.findViewById(R.id.iv_seq);
            signInRankHolder.nickText = convertView.findViewById(R.id.nick);
            signInRankHolder.avatar = convertView.findViewById(R.id.avatar);
            signInRankHolder.ageText = convertView.findViewById(R.id.user_age);
            signInRankHolder.sexAgeLayout = convertView.findViewById(R.id.rl_sex_age);
            signInRankHolder.honorFlag = convertView.findViewById(R.id.honor_flag);
            signInRankHolder.roleIcon = convertView.findViewById(R.id.iv_role);
            signInRankHolder.weekTotalText = convertView.findViewById(R.id.tv_weektotal);
            signInRankHolder.genderIcon = convertView.findViewById(R.id.userlist_gender_mark);
            signInRankHolder.honorText = convertView.findViewById(R.id.tv_honor);

            convertView.setTag(signInRankHolder);
        } else {
            signInRankHolder = (SignInRankHolder) convertView.getTag();
        }

        SignInRanking ranking = (SignInRanking) getItem(pos);
        UserBaseInfo user = ranking.user;

        // Every helper sets each field it controls on every bind, so values from a recycled row
        // are overwritten.
        bindRank(signInRankHolder, ranking.seq);
        bindNickAndAvatar(signInRankHolder, user);
        bindAgeAndGender(signInRankHolder, user);
        bindHonor(signInRankHolder, user);
        GenderUtil.setRoleIcon(signInRankHolder.roleIcon, user.getRole());
        bindWeekTotal(signInRankHolder.weekTotalText, ranking.weektotal);

        return convertView;
    }
}
