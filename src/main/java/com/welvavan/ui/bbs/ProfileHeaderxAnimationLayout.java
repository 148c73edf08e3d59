/*
 * Profile header view that inflates its layout into itself and fills it from a ProfileInfo. The
 * constructor picks the logged-out panel or the info panel; the logged-out panel appears only for
 * the user's own profile when no account is logged in. bindProfile fills the wallpaper carousel or
 * the default image, the avatar, nickname, age with gender icon, level, experience bar, integral,
 * credits and honor badges. Wallpaper, nickname, medals and the login views all share one click
 * listener that branches on view id and reads the ProfileInfo stored as a view tag. logout()
 * returns the view to the logged-out state, and buildTheme/refreshTheme take part in theme
 * switching.
 */
package com.welvavan.ui.bbs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.HTApplication;
import com.welvavan.IntentRouter;
import com.welvavan.bbs.ResourceIds;
import com.welvavan.data.AccountManager;
import com.welvavan.data.Medal;
import com.welvavan.data.profile.PhotoInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.widget.roundedImageView.RoundedImageView;
import com.welvavan.utils.DeviceUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.Constants;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.banner.BannerGallery;
import com.welvavan.widget.banner.BannerItem;
import com.welvavan.widget.progressbar.NumProgressBar;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心头部信息界面
 */
public class ProfileHeaderxAnimationLayout extends LinearLayout implements ThemeView {

    /** 是否是其他人个人中心 */
    private boolean isOther = false;
    private LoginListener loginListener;
    private ImageView defaultImage = null;
    /**
     * Holds the bound ProfileInfo as its tag so the shared click listener can read it back.
     */
    private android.widget.FrameLayout wallpaperLayout = null;
    private Context context;
    private List<PhotoInfo> photos;

    private BannerGallery bannerGallery = null;
    private NetImageView avatarImage;

    private ProfileHeaderxAnimationLayout selfLayout;
    private PullToRefreshListView pullListView = null;

    public ProfileHeaderxAnimationLayout(Context context, boolean isOther) {
        super(context);
        this.context = context;
        this.selfLayout = this;
        LayoutInflater.from(context).inflate(ResourceIds.layout.profile_headerx, this);
        this.isOther = isOther;
        wallpaperLayout = (android.widget.FrameLayout)findViewById(ResourceIds.id.fl_wallpaper);
        bannerGallery = (BannerGallery) findViewById(ResourceIds.id.iv_wallpaper);
        defaultImage = (ImageView) findViewById(ResourceIds.id.iv_default);
        avatarImage = (NetImageView) findViewById(ResourceIds.id.avatar);

        // A profile shown with isOther true always gets the info panel, whatever the login state.
        if (!isOther && !AccountManager.getInstance().isLoggedIn()) {
            findViewById(ResourceIds.id.rl_unlogin).setVisibility(View.VISIBLE);
            findViewById(ResourceIds.id.info).setVisibility(View.GONE);
            NetImageView view2 = (NetImageView) findViewById(ResourceIds.id.iv_unlogin);
            // In the tool app build the login avatar shows the app icon in place of its layout
            // image.
            if (IntentRouter.isToolApp()) {
                RoundedImageView logo = (RoundedImageView) findViewById(ResourceIds.id.iv_login_avatar);
                logo.setImageResource(ResourceIds.drawable.icc_app_icon);
            }
        } else {
            findViewById(ResourceIds.id.rl_unlogin).setVisibility(View.GONE);
            findViewById(ResourceIds.id.info).setVisibility(View.VISIBLE);
        }
        // clickListener is declared further down, but Java runs field initializers before the
        // constructor body, so it is already non-null here.
        findViewById(ResourceIds.id.tv_login_for_more).setOnClickListener(clickListener);
        findViewById(ResourceIds.id.iv_login_avatar).setOnClickListener(clickListener);

    }

    public void bindProfile(ProfileInfo profileInfo) {
        wallpaperLayout.setTag(profileInfo);
        wallpaperLayout.setOnClickListener(clickListener);

        List<BannerItem> info = new ArrayList<BannerItem>();
        photos = profileInfo.getPhotos();
        // photos must be non-null here. An empty list shows the static default image and hides the
        // carousel.
        if (photos.isEmpty()) {
            defaultImage.setVisibility(View.VISIBLE);
            bannerGallery.setVisibility(View.GONE); }
        else {
            defaultImage.setVisibility(View.GONE);
            bannerGallery.setVisibility(View.VISIBLE);
            // Each photo becomes a BannerItem carrying only its url, in the same order as the
            // profile's photo list.
            for (com.welvavan.data.profile.PhotoInfo photo : profileInfo.getPhotos()) {
                BannerItem item = new BannerItem() { };
                item.url = photo.url;
                info.add(item);
            }
            bannerGallery.stopFlipping();
            bannerGallery.getGallery().setFlipInterval(3000);
            bannerGallery.setData(info);
            // Any carousel item opens the full photo screen; the tapped index i is not passed
            // along.
            bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    IntentRouter.openProfilePhotos(getContext(), profileInfo, isOther);
                } });
        }

        avatarImage.setDefaultImage(ResourceIds.drawable.discover_pic);
        avatarImage.loadImage(profileInfo.getAvatar());

        EmojiTextView nick = (EmojiTextView) findViewById(ResourceIds.id.tvNick);
        nick.setText(StringUtils.truncate(profileInfo.getNick(), 8));
        nick.setTag(profileInfo);
        nick.setOnClickListener(clickListener);

        TextView sex = (TextView) findViewById(ResourceIds.id.sex);
        sex.setText(Integer.toString(profileInfo.getAge()));
        sex.setCompoundDrawables(com.welvavan.utils.GenderUtil.getGenderDrawable(getContext(), profileInfo.getGender()), null, null, null);

        TextView tv_level = (TextView) findViewById(ResourceIds.id.tv_level);
        tv_level.setText("LV" + profileInfo.getLevel());

        NumProgressBar progressBar = (NumProgressBar) findViewById(ResourceIds.id.experience);
        // The bar shows getExp() against a maximum of getNextExp(). For example, exp 30 with
        // nextExp 100 puts progress at 30 of 100.
        progressBar.setMax(profileInfo.getNextExp());// 设置进度条的总长度
        progressBar.setProgress(profileInfo.getExp());// 设置进度


        TextView tv_integral = (TextView) findViewById(ResourceIds.id.tv_integral);
        tv_integral.setText(" " + String.valueOf(profileInfo.getIntegral()));

        TextView tv_credits = (TextView) findViewById(ResourceIds.id.tv_credits);
        tv_credits.setText(" " + String.valueOf(profileInfo.getCredits()));

        bindHonor(this, profileInfo);

        // Switches to the info panel on login but never back. Only logout() shows the logged-out
        // panel again after construction.
        if (AccountManager.getInstance().isLoggedIn()) {
            findViewById(ResourceIds.id.rl_unlogin).setVisibility(View.GONE);
            findViewById(ResourceIds.id.info).setVisibility(View.VISIBLE); }
        // The nickname-change marker only shows on the user's own profile; it is never hidden
        // here, so it stays visible once shown.
        if (!isOther) {
            View view = findViewById(ResourceIds.id.iv_nickname_change);
            view.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindHonor(View v, ProfileInfo user) {
        View ly_honor = v.findViewById(ResourceIds.id.ly_honor);
        View honor_flag = v.findViewById(ResourceIds.id.honor_flag);
        if (user.getIdentityColor()!=0) {
            // Requires honor_flag's background to be a GradientDrawable. Its fill is set to the
            // identity color and the title text is drawn in white on top.
            GradientDrawable bgShape =(GradientDrawable)honor_flag.getBackground();
            bgShape.setColor(user.getIdentityColor());

            TextView tv_honor =(TextView)v.findViewById(ResourceIds.id.tv_honor);
            tv_honor.setText(user.getIdentityTitle());
            tv_honor.setTextColor(getResources().getColor(ResourceIds.color.white));

            honor_flag.setVisibility(View.VISIBLE);
            ly_honor.setVisibility(View.VISIBLE);
        } else honor_flag.setVisibility(View.GONE);

        if (user.getMedalList()!=null&&user.getMedalList().size()>0) {
            NetImageView iv_medal0 = (NetImageView) v.findViewById(ResourceIds.id.iv_medal0);
            iv_medal0.setVisibility(View.GONE);
            NetImageView iv_medal1 = (NetImageView) v.findViewById(ResourceIds.id.iv_medal1);
            iv_medal1.setVisibility(View.GONE);
            NetImageView iv_medal2 = (NetImageView) v.findViewById(ResourceIds.id.iv_medal2);
            iv_medal2.setVisibility(View.GONE);
            NetImageView iv_medal3 = (NetImageView) v.findViewById(ResourceIds.id.iv_medal3);
            iv_medal3.setVisibility(View.GONE);

            for (int i=0;i<user.getMedalList().size();i++){
                switch (i){
                    case 0:
                        iv_medal0.setVisibility(View.VISIBLE);
                        iv_medal0.showImage(user.getMedalList().get(i).getUrl());
                        break;
                    case 1:
                        iv_medal1.setVisibility(View.VISIBLE);
                        iv_medal1.showImage(user.getMedalList().get(i).getUrl());
                        break;
                    case 2:
                        iv_medal2.setVisibility(View.VISIBLE);
                        iv_medal2.showImage(user.getMedalList().get(i).getUrl());
                        break;
                    case 3:
                        iv_medal3.setVisibility(View.VISIBLE);
                        iv_medal3.showImage(user.getMedalList().get(i).getUrl());
                        break;
                }
            }
            // All four slots get the listener, but only visible slots can be tapped, so the
            // listener is effectively limited to shown medals.
            iv_medal0.setOnClickListener(clickListener);
            iv_medal1.setOnClickListener(clickListener);
            iv_medal2.setOnClickListener(clickListener);
            iv_medal3.setOnClickListener(clickListener);

            ly_honor.setVisibility(View.VISIBLE);
        }
    }

    public void logout() {
        // Resets to what a logged-out own profile shows: the login panel, the default image, and
        // the carousel hidden with its data cleared.
        findViewById(ResourceIds.id.rl_unlogin).setVisibility(View.VISIBLE);
        findViewById(ResourceIds.id.info).setVisibility(View.GONE);
        defaultImage.setVisibility(View.VISIBLE);
        bannerGallery.setVisibility(View.GONE);
        bannerGallery.setData(null);

    }

    /**
     * Held through getLoginListener and setLoginListener for callers that want to know about login
     * requests.
     */
    public static interface LoginListener {
        void onLoginRequested(); }

    public LoginListener getLoginListener() {
        return loginListener; }

    public void setLoginListener(LoginListener mLogin) {
        this.loginListener = mLogin; }

    public void openLogin() {
        // Both branches start login. The branch only chooses between the context stored by the
        // constructor and getContext(), and is taken on MIUI devices with the "tool_xiaomi"
        // channel. getChannel() must be non-null, since equals is called on it.
        if((DeviceUtils.getMiuiVersion() != Constants.MiVer.nomi) && HTApplication.getChannel().equals("tool_xiaomi")){
            IntentRouter.startLogin(context);
        } else
            IntentRouter.startLogin(getContext());
    }

    /**
     * Dispatches on the clicked view's id. The medal check is a separate if ahead of the else-if
     * chain, but a medal id matches none of the later branches, so only the medal screen opens.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if(id == ResourceIds.id.iv_medal0 || id == ResourceIds.id.iv_medal1 ||
                id ==ResourceIds.id.iv_medal2 || id == ResourceIds.id.iv_medal3) {
                IntentRouter.openMedals(context, 1);
            }
            if(id == ResourceIds.id.iv_login_avatar || id==  ResourceIds.id.tv_login_for_more) {
                openLogin();
            } else if (id == ResourceIds.id.fl_wallpaper) {
                ProfileInfo profileInfo = (ProfileInfo) view.getTag();
                // The toast appears only when viewing another user whose photo list is empty. The
                // user's own profile, or a null tag, goes straight to the photo screen with that
                // ProfileInfo, which may be null.
                if (isOther && (profileInfo!=null && profileInfo.getPhotos().isEmpty())) {
                    IntentRouter.showToast(getContext(), "该用户还没有上传照片");
                } else {
                    IntentRouter.openProfilePhotos(getContext(), profileInfo, isOther); }
            } else if (id == ResourceIds.id.tvNick) {
                // The nickname tag chooses the action: the user's own profile opens the edit
                // screen, another user's opens the photos, and a null tag does nothing.
                ProfileInfo profileInfo = (ProfileInfo) view.getTag();
                if (!isOther && profileInfo != null)
                    IntentRouter.openProfileEdit(getContext(), profileInfo);
                if (isOther && profileInfo != null)
                    IntentRouter.openProfilePhotos(getContext(), profileInfo, isOther);
            }
        } };

    @Override
    public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        // Avatar and default image get theme brightness, the unlogged avatar a themed drawable,
        // and every header text the inverse primary text color.
        builder.brightness(defaultImage, ResourceIds.attr.valBrightness)
            .imageDrawable(ResourceIds.id.iv_login_avatar, ResourceIds.attr.drawableProfileAvatarUnLogin)
            .textColor(ResourceIds.id.tv_login_for_more, android.R.attr.textColorPrimaryInverse)
            .brightness(avatarImage, ResourceIds.attr.valBrightness)
            .textColor(ResourceIds.id.tvNick, android.R.attr.textColorPrimaryInverse)
            .textColor(ResourceIds.id.sex, android.R.attr.textColorPrimaryInverse)
            .textColor(ResourceIds.id.tv_integral, android.R.attr.textColorPrimaryInverse)
            .textColor(ResourceIds.id.tv_credits, android.R.attr.textColorPrimaryInverse)
            .textColor(ResourceIds.id.tv_level, android.R.attr.textColorPrimaryInverse);

        return builder;
    }

    public void refreshTheme() {
        // Only the carousel is reloaded here; the other views get their theme values through
        // buildTheme.
        bannerGallery.reload();
    }

}
