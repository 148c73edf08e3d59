/*
 * Shows an exchange screen with two swipeable pages, a product list and a medal list, under a tab
 * indicator in the header, plus the logged-in user's avatar, nickname and two balance counters.
 * onCreate registers a broadcast receiver and an event handler, builds the header popup menu, the
 * tabs and the pages, then asks ProfileManager for both lists. Replies arrive asynchronously at
 * the handler's annotated methods, which fill a page or show a failed page and a message. The
 * handler keeps the last medal list so later visibility changes can be written into it in place.
 * Broadcasts, retry taps and an activity result carrying exchangeRequestCode re-request data, and
 * onDestroy unregisters both listeners.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.data.LoginManager;
import com.welvavan.data.profile.MedalItemInfo;
import com.welvavan.data.profile.MedalListInfo;
import com.welvavan.data.profile.ProductListInfo;
import com.welvavan.data.profile.UserCredits;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.CommonUtils;
import com.welvavan.module.ProfileEvents;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.UrlConfig;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.service.BroadcastHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.ToastUtils;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.widget.magicindicator.ClipPagerTitleView;
import com.welvavan.widget.magicindicator.LinePagerIndicator;
import com.welvavan.widget.magicindicator.MagicIndicator;
import com.welvavan.PageNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 兑换中心
 */
public class ProfileExchangeCenterActivity extends HTBaseActivity {

    /**
     * Compared in onActivityResult: a result with this code and RESULT_OK reloads the product
     * list. Being public static, it can be read without an instance of this activity.
     */
    public static int exchangeRequestCode = 1;

    /**
     * Set to this activity in onCreate and used as the Context for navigation, messages and dp
     * conversions inside listeners.
     */
    private Context mContext;

    /**
     * Built once in initPopupMenu and reused by every tap on the header's right button; each menu
     * item dismisses it after navigating.
     */
    private PopupWindow popupWindow;

    /**
     * Written only from a successful product-list reply, and only while the user is logged in.
     */
    private TextView huluCountView;

    private TextView integralView;

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Read from the "curIdx" intent extra, default 0; 0 selects the product page and 1 the medal
     * page, following the order of vList in setupViews.
     */
    private int initialIndex = 0;
    /**
     * Order must match the pages added to vList, because the indicator and the pager adapter both
     * look titles up by position.
     */
    private List<String> tabTitles = new ArrayList<>();

    /**
     * Null until the first successful medal reply; onRecvSetMedalChange edits items in this object
     * by GUID.
     */
    private MedalListInfo medalListInfo;
    private ProductLayout productLayout;
    private MedalLayout medalLayout;

    protected BroadcastReceiver exchangeReceiver;
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 564)
        public void onRecvProductList(boolean succ, ProductListInfo info) {
            // The balance texts change only when the reply carries a user and the user is still
            // logged in; otherwise the previous text stays.
            if (succ && info != null) {
                productLayout.showContent();
                showProductList(info);

                UserCredits user = info.getUser();
                if (user != null && LoginManager.getInstance().isLoggedIn()) {
                    huluCountView.setText(String.valueOf(user.getCredits()));
                    integralView.setText(String.valueOf(user.getIntegral()));
                }
            } else {
                // The failed page replaces the layout only when getPageState() returns 0; a
                // message is shown in every failure, using the reply's msg when a reply exists and
                // a network string otherwise.
                if (productLayout.getPageState() == 0) {
                    productLayout.showFailedPage();
                }
                PageNavigator.showMessage(mContext, (info != null ? info.msg :
                                getString(AppResources.m.str_network_not_capable)));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1542)
        public void onRecvMedalList(boolean succ, MedalListInfo info) {
            if (succ && info != null) {
                medalLayout.showContent();
                // Cached so that later visibility changes can update the same item objects.
                medalListInfo = info;
                showMedalList(info);
            } else {
                if (medalLayout.getPageState() == 0) {
                    medalLayout.showFailedPage();
                }
                PageNavigator.showMessage(mContext, (info != null ? info.msg :
                                getString(AppResources.m.str_network_not_capable)));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1551)
        public void onRecvSetMedalChange(boolean succ, int guid, SimpleBaseInfo info) {
            // Flips the first medal with a matching GUID between isView 1 and 2: 1 % 2 + 1 = 2, 2
            // % 2 + 1 = 1, and a 0 becomes 1. With no cached list nothing is recorded.
            if (succ) {
                if (medalListInfo != null) {
                    List<MedalItemInfo> medal = medalListInfo.getMedal();
                    for (MedalItemInfo item : medal) {
                        if (item.getGUID() == guid) {
                            // 更新勋章状态
                            item.isView = item.isView % 2 + 1;
                            break;
                        }
                    }
                }
            } else {
                // The generic text is kept unless the reply has a non-empty msg, which is then
                // mapped together with its code through ErrorMessageUtils.
                String msg = getString(AppResources.m.apply_space_style_failed);
                if (info != null && CommonUtils.isNotEmpty(info.msg)) {
                    msg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                }
                ToastUtils.showToast(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(AppResources.j.activity_profile_exchange_center);
        initialIndex = getIntent().getIntExtra("curIdx", 0);
        // Receiver and handler are registered before requestData, so no reply or broadcast that
        // arrives during setup is lost.
        exchangeReceiver = new ExchangeReceiver();
        BroadcastHelper.registerReceiver(exchangeReceiver);
        EventNotifyCenter.add(ProfileEvents.class, callbackHandler);
        initPopupMenu();
        // initMagicIndicator must run before setupViews, which calls magicIndicator.bindViewPager;
        // in the other order magicIndicator would still be null there.
        initMagicIndicator();
        setupViews();
        requestData();
    }

    private void initPopupMenu() {
        // Inflated without a parent, since the view is given to the PopupWindow rather than to the
        // layout.
        final View popupView = LayoutInflater.from(this)
                .inflate(AppResources.j.pop_exchange, null, false);

        popupView.findViewById(AppResources.h.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转兑换规则
                PageNavigator.openWebPage(mContext, String
                        .format(Locale.getDefault(), UrlConfig.EXCHANGE_RULE_URL,
                                com.simple.colorful.ThemeManager.getThemeType()), "返回",
                        true, true, true, true);
                StatisticsManager.getInstance().trackEvent("click_exchange_center_tab_rule");
                popupWindow.dismiss();
            }
        });
        popupView.findViewById(AppResources.h.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转兑换记录
                PageNavigator.openExchangeRecord(mContext);
                StatisticsManager.getInstance().trackEvent("click_exchange_center_exchage_record");
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initMagicIndicator() {
        View rlayout = LayoutInflater.from(mContext).inflate(AppResources.j.layout_magic_indicator, null);
        // The indicator layout fills the header inherited from HTBaseActivity, and the header's
        // other controls are hidden or blanked to make room.
        themeHeader.addView(rlayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        backButton.setText("");
        headerRightImageButton.setImageResource(com.simple.colorful.ThemeManager.getAttrResourceId(this, AppResources.c.ic_more_option));
        headerRightImageButton.setVisibility(View.VISIBLE);
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the popup left so its right edge lines up with the button's: at density
                // 2, a 48 px button gives offsetX = -(264 - 48) = -216, and the popup sits 24 px
                // below the button.
                int margin = DensityUtils.dipToPx(mContext, 12);
                int popupWidth = DensityUtils.dipToPx(mContext, 132);
                int offsetX = -(popupWidth - headerRightImageButton.getWidth());
                popupWindow.showAsDropDown(headerRightImageButton, offsetX, margin);
            }
        });

        // The first tab's title depends on PageNavigator.isIntegralMode(), while its page is
        // always productLayout.
        tabTitles.add(PageNavigator.isIntegralMode() ? "积分" : "商品");
        tabTitles.add("勋章");
        magicIndicator = (MagicIndicator) rlayout.findViewById(AppResources.h.magic_indicator);
        magicIndicator.setBackgroundResource(AppResources.g.round_indicator_bg);
        magicIndicator.setAdapter(new MagicIndicator.IndicatorAdapter() {

            @Override
            public int getCount() {
                return CommonUtils.getSize(tabTitles);
            }

            @Override
            public ClipPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(tabTitles.get(index));
                clipPagerTitleView.setTextColor(0xFFFFFFFF);
                int paddingH = DensityUtils.dipToPx(mContext, 27);
                int paddingV = DensityUtils.dipToPx(mContext, 8);
                clipPagerTitleView.setPadding(paddingH, paddingV, paddingH, paddingV);
                clipPagerTitleView.setClipColor(getResources().getColor(AppResources.e.color_text_green));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so a tap selects the matching pager
                        // page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public LinePagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Height 30 dp with a radius of half the height gives fully rounded ends, for
                // example 60 px tall with a 30 px radius at density 2.
                indicator.setLineHeight(DensityUtils.dipToPx(context, 30));
                indicator.setRoundRadius(indicator.getLineHeight() / 2.0F);
                indicator.setColors(0xFFFFFFFF);
                return indicator;
            }
        });
    }

    private void requestData() {
        // The two requests are independent; each reply reaches its own handler method, in either
        // order.
        ProfileManager.getInstance().requestProductList();
        ProfileManager.getInstance().requestMedalList();
    }

    private void setupViews() {

        huluCountView = (TextView) findViewById(AppResources.h.tv_hulu);
        integralView = (TextView) findViewById(AppResources.h.tv_integral);

        viewPager = (ViewPager) findViewById(AppResources.h.vpListView);
        List<View> vList = new ArrayList<>();

        productLayout = new ProductLayout(this);
        productLayout.setActivity(this);
        // Each page shows its loading state until its first reply arrives.
        productLayout.showLoadingPage();

        medalLayout = new MedalLayout(this);
        medalLayout.setVisibilityListener(new MedalLayout.MedalVisibilityListener() {
            @Override
            public void onVisibilityChanged(int guid, boolean isView) {
                // The reply to this request comes back to onRecvSetMedalChange, which updates the
                // cached medal.
                ProfileManager.getInstance().requestProductStatus(guid, isView);
            }
        });
        medalLayout.showLoadingPage();

        productLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // A retry re-sends only that page's request and returns the page to loading.
                ProfileManager.getInstance().requestProductList();
                productLayout.showLoadingPage();
            }
        });
        medalLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                ProfileManager.getInstance().requestMedalList();
                medalLayout.showLoadingPage();
            }
        });

        vList.add(productLayout);
        vList.add(medalLayout);

        // The adapter must be set before bindViewPager and setCurrentItem; ViewPager clamps an
        // initialIndex outside 0..1 to the nearest page.
        viewPager.setAdapter(new ViewPagerAdapter(vList));
        magicIndicator.bindViewPager(viewPager);
        viewPager.setCurrentItem(initialIndex);

        ViewGroup userInfo = (ViewGroup) findViewById(AppResources.h.ll_my_credit);
        // Login is checked once here; the avatar and nickname section is not refreshed later by
        // this activity.
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginUserInfo user = LoginManager.getInstance().getLoginUserInfo();
            userInfo.setVisibility(View.VISIBLE);
            PaintView headIv = (PaintView) findViewById(AppResources.h.pv_user_avatar);
            TextView nickTv = (TextView) findViewById(AppResources.h.tv_user_name);
            //头像
            headIv.setImageUriAndFormat(ImageUrlUtils.toImageUri(user.avatar), Config.NetFormat.FORMAT_160)
                    .setRadius(DensityUtils.dipToPx(mContext, 21))
                    .setPlaceholderResId(com.simple.colorful.ThemeManager.isDayMode() ? AppResources.g.place_holder_credit_normal :
                            AppResources.g.place_holder_night_normal)
                    .loadImage();
            //昵称
            nickTv.setText(user.nick);
        } else {
            userInfo.setVisibility(View.GONE);
        }

        addPageChangeListener();
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so each page selection sends exactly one tracking
                // event.
                if (position == 0) {
                    StatisticsManager.getInstance().trackEvent("click_exchange_center_tab_hulu");
                } else if (position == 1) {
                    StatisticsManager.getInstance().trackEvent("click_exchange_center_tab_credit");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the product list is reloaded here; the medal list keeps its current data.
        if (requestCode == exchangeRequestCode && resultCode == Activity.RESULT_OK) {
            ProfileManager.getInstance().requestProductList();
        }
    }

    private void showProductList(ProductListInfo info) {
        productLayout.bindProducts(info);
    }

    private void showMedalList(MedalListInfo info) {
        medalLayout.setData(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler stops replies to requests still in flight from reaching this
        // destroyed activity.
        EventNotifyCenter.remove(callbackHandler);
        if (exchangeReceiver != null) {
            BroadcastHelper.unregisterReceiver(exchangeReceiver);
        }
    }

    /**
     * 收到广播后刷新数据
     */
    private class ExchangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets reloads both lists.
            requestData();
        }
    }

    /**
     * Holds the two page views for the activity's lifetime; instantiateItem adds the same view and
     * returns it as the page key, so isViewFromObject is a plain identity check, and destroyItem
     * only detaches the view so it can be added again.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        List<View> listViews;

        private ViewPagerAdapter(List<View> lists) {
            listViews = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listViews.get(position));
        }

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Index 0 inserts the page view at the front of the container's children.
            container.addView(listViews.get(position), 0);
            return listViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabTitles by position, so they follow the same order as listViews.
            return tabTitles.get(position);
        }
    }
}
