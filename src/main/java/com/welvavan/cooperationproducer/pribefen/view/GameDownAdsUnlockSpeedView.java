/*
 * Inflates a tip card with an icon, title, content text, watch button and close icon, then styles
 * it for day or night theme. Each constructor inflates the layout and binds the child views before
 * the first styling. applyTheme sets colors, images and backgrounds, and it replaces the title and
 * content with texts from AppSettingsConfig when those are non-empty. watchView and closeView are
 * public so the host can attach its own handlers; refreshTheme and reapplyTheme both run the
 * styling again after a theme change.
 */
package com.welvavan.cooperationproducer.pribefen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.data.login.AppSettingsConfig;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 广告解锁提速视图
 */
public class GameDownAdsUnlockSpeedView extends FrameLayout {

    /**
     * Kept for the dp conversions and the theme attribute lookup in applyTheme.
     */
    private Context context;
    private View containerView;
    private View contentContainer;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    /**
     * Exposed so the host can set click listeners; this view sets none.
     */
    public TextView watchView;
    public ImageView closeView;

    public GameDownAdsUnlockSpeedView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GameDownAdsUnlockSpeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameDownAdsUnlockSpeedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * bindViews must run after inflation, because findViewById only finds the inflated children,
     * and the styling needs the bound views.
     */
    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's views directly under this view.
        LayoutInflater.from(context).inflate(R.layout.include_game_down_ads_unlock_speed_view, this);

        bindViews();
        refreshTheme();
    }

    private void bindViews() {
        containerView = findViewById(R.id.ctl_ads_unlock_speed_container);
        contentContainer = findViewById(R.id.ctl_ads_unlock_speed_content_container);
        iconView = findViewById(R.id.iv_ads_unlock_speed_icon);
        titleView = findViewById(R.id.tv_ads_unlock_speed_title);
        contentView = findViewById(R.id.tv_ads_unlock_speed_content);
        watchView = findViewById(R.id.tv_ads_unlock_speed_watch);
        closeView = findViewById(R.id.iv_ads_unlock_speed_close);
    }

    /**
     * 应用主题（支持亮/暗模式）
     */
    private void applyTheme() {
        // Sizes are converted on each call: 1 dp for the border width, 14 dp for the card corners
        // and 200 dp for the button corners.
        int dpWidth1 = DisplayUtils.dipToPx(context, 1);
        int dpWidth14 = DisplayUtils.dipToPx(context, 14);
        int dpWidth200 = DisplayUtils.dipToPx(context, 200);

        // The config may be null; the title and content texts are then left as they are.
        AppSettingsConfig config = UserDataManager.getInstance().getAppSettingsConfig();

        // Title
        titleView.getPaint().setFakeBoldText(true);
        // Colors are chosen on each call from ThemeUtils.isDayMode, so running applyTheme again
        // after a mode change restyles every part.
        titleView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#02071B" : "#E4E4E4"));
        if (config != null && CollectionUtils.isNotEmptyString(config.downAdsUnlockSpeedTitle)) {
            titleView.setText(config.downAdsUnlockSpeedTitle);
        }

        // Label
        contentView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#818CA1" : "#919191"));
        if (config != null && CollectionUtils.isNotEmptyString(config.downAdsUnlockSpeedContent)) {
            contentView.setText(config.downAdsUnlockSpeedContent);
        }

        // Watch Button
        watchView.getPaint().setFakeBoldText(true);
        watchView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#00C383" : "#00A952"));
        // The leading 1A in the ARGB string gives about 10% alpha, a faint tint of the button text
        // color behind it.
        int watchBgColor = Color.parseColor(ThemeUtils.isDayMode() ? "#1A00C383" : "#1A00A952");
        watchView.setBackground(DrawableUtils.createSolidRadiusDrawable(watchBgColor, dpWidth200));

        // Icon
        if (ThemeUtils.isDayMode()) {
            iconView.setImageResource(R.drawable.ic_ads_unlock_speed_tip_icon);
            closeView.setImageResource(R.drawable.ic_ads_unlock_speed_tip_close);
        } else {
            iconView.setImageResource(R.drawable.ic_ads_unlock_speed_tip_icon_night);
            closeView.setImageResource(R.drawable.ic_ads_unlock_speed_tip_close_night);
        }

        // 内容区背景
        int stroke = Color.parseColor(ThemeUtils.isDayMode() ? "#00C383" : "#00A952");
        // Built from the theme-dependent border color, the 1 dp width, the normalBackgroundNew
        // theme color and the 14 dp size.
        Drawable bg = DrawableUtils.createStrokeSolidDrawable(stroke, dpWidth1, ThemeUtils.getAttrColor(context, R.attr.normalBackgroundNew), dpWidth14);
        contentContainer.setBackground(bg);
    }

    /**
     * 刷新主题
     */
    public void refreshTheme() {
        applyTheme();
    }

    /**
     * 外部统一触发主题切换（调用后刷新样式）
     */
    public void reapplyTheme() {
        applyTheme();
    }
}
