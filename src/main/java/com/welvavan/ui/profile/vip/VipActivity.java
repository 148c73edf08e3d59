/*
 * Shows the member's profile page: name, level, growth value, avatar, real-name status and bound
 * phone, with rows that open other member and account screens. It first draws the VipUserInfo
 * passed in the Intent, then asks VipApi for fresh data in every onResume. The answer comes back
 * as message 4354 through VipUserInfoCallback; on success it replaces userInfo and redraws through
 * refreshPage. refreshPage is the one path that writes user data to the views, and it also
 * reapplies night styling. The callback is registered in onCreate and removed in onDestroy.
 */
package com.welvavan.ui.profile.vip;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.vip.VipApi;
import com.welvavan.module.profile.vip.VipUserInfo;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class VipActivity extends HTBaseActivity {

    public static final String EXTRA_USER_INFO = "user_info";

    /**
     * Avatar width and height in dp, converted to pixels for the image resize options.
     */
    private static final int AVATAR_SIZE_DP = 50;

    private TextView userNameText;

    private TextView levelText;

    private TextView phoneText;

    private TextView phoneStateText;

    private TextView idAuthStateText;

    private TextView growthText;

    private PaintView avatarView;

    private ConstraintLayout privilegeLayout;

    private ConstraintLayout growthLayout;

    private ConstraintLayout couponLayout;

    private ConstraintLayout idAuthLayout;

    private ConstraintLayout bindPhoneLayout;

    private ConstraintLayout aboutLayout;

    private ImageView idAuthArrow;

    private ImageView phoneArrow;

    /**
     * Current profile. It starts as the Intent extra and is replaced by each successful fetch;
     * refreshPage and the phone row's click handler read it.
     */
    private VipUserInfo userInfo;

    private VipUserInfoCallback callback = new VipUserInfoCallback(this);

    private static class VipUserInfoCallback extends CallbackHandler {

        private WeakReference<VipActivity> activityRef;

        private VipUserInfoCallback(VipActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 4354)
        public void onVipUserInfo(boolean success, String msg, VipUserInfo userInfo) {
            // Ignores the reply if the activity has already been collected.
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().onUserInfoResult(success, msg, userInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        EventNotifyCenter.add(StatusCodes.class, callback);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the page is drawn first from the Intent data and
        // again from the server. Returning from any screen opened here reloads the data.
        VipApi.getVipUserInfo();
    }

    private void bindViews() {
        userNameText = (TextView) findViewById(R.id.vip_tv_user_name);
        levelText = (TextView) findViewById(R.id.vip_tv_user_level);
        phoneText = (TextView) findViewById(R.id.vip_tv_phone);
        phoneStateText = (TextView) findViewById(R.id.vip_tv_bind_phone_state);
        idAuthStateText = (TextView) findViewById(R.id.vip_tv_id_auth_state);
        growthText = (TextView) findViewById(R.id.vip_tv_user_growth_value);
        avatarView = (PaintView) findViewById(R.id.vip_pv_user_avatar);
        privilegeLayout = (ConstraintLayout) findViewById(R.id.vip_cl_privilege);
        growthLayout = (ConstraintLayout) findViewById(R.id.vip_cl_growth);
        couponLayout = (ConstraintLayout) findViewById(R.id.vip_cl_coupon);
        idAuthLayout = (ConstraintLayout) findViewById(R.id.vip_cl_id_auth);
        bindPhoneLayout = (ConstraintLayout) findViewById(R.id.vip_cl_bind_phone);
        aboutLayout = (ConstraintLayout) findViewById(R.id.vip_cl_about);
        idAuthArrow = (ImageView) findViewById(R.id.vip_iv_id_auth_arrow);
        phoneArrow = (ImageView) findViewById(R.id.vip_iv_bind_phone_arrow);
    }

    private void onUserInfoResult(boolean success, String msg, VipUserInfo userInfo) {
        if (success) {
            this.userInfo = userInfo;
            refreshPage();
        } else {
            // On failure the previous userInfo stays on screen and only a toast is shown.
            ToastUtil.showShort(msg);
        }
    }

    private void initAll() {
        // The Intent must carry a VipUserInfo under EXTRA_USER_INFO, because refreshPage right
        // below reads its fields before any server reply.
        userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        bindViews();
        refreshPage();
        setupListeners();
    }

    private void showPhoneState() {
        // A bound phone shows the masked number and the state label and hides the arrow; otherwise
        // only the arrow shows.
        if (userInfo.hasBindPhone()) {
            phoneText.setVisibility(View.VISIBLE);
            phoneStateText.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.GONE);
            phoneText.setText(maskPhone(userInfo.phone));
        } else {
            phoneArrow.setVisibility(View.VISIBLE);
            phoneText.setVisibility(View.GONE);
            phoneStateText.setVisibility(View.GONE);
        }
    }

    private void showIdAuthState() {
        if (userInfo.hasRealName) {
            idAuthStateText.setVisibility(View.VISIBLE);
            idAuthArrow.setVisibility(View.GONE);
            // Disabling the row once the real name is verified stops it from opening the identity
            // auth screen; it is enabled again if a later fetch reports no real name.
            idAuthLayout.setEnabled(false);
        } else {
            idAuthStateText.setVisibility(View.GONE);
            idAuthArrow.setVisibility(View.VISIBLE);
            idAuthLayout.setEnabled(true);
        }
    }

    private void showUserInfo() {
        userNameText.setText(userInfo.nickName);
        // Level 3, for example, is shown as LV3.
        levelText.setText(String.format(Locale.getDefault(), "LV%d", userInfo.level));
        growthText.setText(String.valueOf(userInfo.growth));
        // The avatar is decoded at 50 dp square and center-cropped into a circle, and the error
        // image follows the theme at the time of the refresh.
        avatarView.setImageUri(Uri.parse(userInfo.avatar))
                .setPlaceholderResId(R.drawable.ic_avatar_place_holder)
                .setErrorResId(ThemeUtils.isNightTheme() ? R.drawable.ic_avatar_err_holder_night : R.drawable.ic_avatar_err_holder)
                .setResizeOptions(DisplayUtils.dipToPx(AVATAR_SIZE_DP), DisplayUtils.dipToPx(AVATAR_SIZE_DP))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .roundAsCircle().loadImage();
    }

    private void refreshPage() {
        // The title is set on every refresh, not only once, because this is the single redraw
        // path.
        setTitleAndButtons(getString(R.string.vip_title), false, false);
        showUserInfo();
        showIdAuthState();
        showPhoneState();
        // Night styling runs after the data is written; on repeated calls it simply sets the same
        // values again.
        applyNightMode();
    }

    private void setupListeners() {
        privilegeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openBrowser(VipActivity.this, VipApi.getVipUrl(), "我的权益");
            }
        });
        growthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openVipGrowth(VipActivity.this);
            }
        });
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openVipCoupon(VipActivity.this);
            }
        });
        idAuthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openIdentityAuth(VipActivity.this);
            }
        });
        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads userInfo at click time, so it follows the latest fetch: a bound phone
                // opens the exchange screen with the current number, otherwise the binding screen
                // opens.
                if (userInfo.hasBindPhone()) {
                    Navigator.openExchangeBindingPhone(VipActivity.this, userInfo.phone, "");
                } else {
                    Navigator.openBindingPhone(VipActivity.this, 6);
                }
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openBrowser(VipActivity.this, ServerUrls.aboutUsUrl, "关于我们");
            }
        });
    }

    /**
     * Despite its name, this puts the night arrow on all six row arrows.
     */
    private void setupPrivilegeArrows() {
        int res = R.drawable.ic_arrow_right_night;
        ((ImageView) findViewById(R.id.vip_iv_privilege_arrow)).setImageResource(res);
        ((ImageView) findViewById(R.id.vip_iv_growth_arrow)).setImageResource(res);
        ((ImageView) findViewById(R.id.vip_iv_coupon_arrow)).setImageResource(res);
        ((ImageView) findViewById(R.id.vip_iv_id_auth_arrow)).setImageResource(res);
        ((ImageView) findViewById(R.id.vip_iv_bind_phone_arrow)).setImageResource(res);
        ((ImageView) findViewById(R.id.vip_iv_about_arrow)).setImageResource(res);
    }

    private void setupNightIcons() {
        ((ImageView) findViewById(R.id.vip_iv_privilege)).setImageResource(R.drawable.vip_ic_privilege_night);
        ((ImageView) findViewById(R.id.vip_iv_growth)).setImageResource(R.drawable.vip_ic_growth_night);
        ((ImageView) findViewById(R.id.vip_iv_coupon)).setImageResource(R.drawable.vip_ic_coupon_night);
        ((ImageView) findViewById(R.id.vip_iv_id_auth)).setImageResource(R.drawable.vip_ic_id_auth_night);
        ((ImageView) findViewById(R.id.vip_iv_bind_phone)).setImageResource(R.drawable.vip_ic_phone_night);
        ((ImageView) findViewById(R.id.vip_iv_about)).setImageResource(R.drawable.vip_ic_about_night);
    }

    private void setupNightBlocks() {
        int res = R.drawable.sl_press_block_night;
        // All seven blocks, including the user info header, get the night pressed background.
        findViewById(R.id.vip_cl_user_info).setBackgroundResource(res);
        findViewById(R.id.vip_cl_privilege).setBackgroundResource(res);
        findViewById(R.id.vip_cl_growth).setBackgroundResource(res);
        findViewById(R.id.vip_cl_coupon).setBackgroundResource(res);
        findViewById(R.id.vip_cl_id_auth).setBackgroundResource(res);
        findViewById(R.id.vip_cl_bind_phone).setBackgroundResource(res);
        findViewById(R.id.vip_cl_about).setBackgroundResource(res);
    }

    private void setupNightTexts() {
        // Main night text color, used for the name and the six row labels.
        final int color1 = Color.parseColor("#DBDBDB");
        ((TextView) findViewById(R.id.vip_tv_user_name)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_privilege)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_growth)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_coupon)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_verify)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_bind_phone)).setTextColor(color1);
        ((TextView) findViewById(R.id.vip_tv_about)).setTextColor(color1);
        phoneText.setTextColor(Color.parseColor("#DBDBDB"));
        // Secondary texts use a dimmer gray, while the growth value and the level badge get their
        // own colors.
        idAuthStateText.setTextColor(Color.parseColor("#646464"));
        phoneStateText.setTextColor(Color.parseColor("#646464"));
        ((TextView) findViewById(R.id.vip_tv_user_growth)).setTextColor(Color.parseColor("#646464"));
        growthText.setTextColor(Color.parseColor("#11B657"));
        levelText.setTextColor(Color.parseColor("#F0F0F0"));
        levelText.setBackgroundResource(R.drawable.vip_shape_user_level_night);
    }

    private void applyNightMode() {
        // Returns for the day theme; whenever isDayTheme is false, the night colors below are
        // applied.
        if (ThemeUtils.isDayTheme()) {
            return;
        }
        findViewById(R.id.vip_sv_root).setBackgroundColor(Color.parseColor("#3E3E3E"));
        setupNightBlocks();
        setupNightIcons();
        setupPrivilegeArrows();
        setupNightTexts();
    }

    private String maskPhone(String phone) {
        // Keeps the first three characters and everything from index 7 on, with four asterisks in
        // place of characters 3 to 6; for 12345678901 this gives 123****8901. The phone needs at
        // least seven characters, or substring throws.
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

}
