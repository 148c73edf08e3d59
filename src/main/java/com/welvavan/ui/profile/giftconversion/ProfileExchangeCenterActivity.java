/*
 * Runs an exchange center screen with two swipeable tabs, products first and medals second, under
 * a custom tab strip placed in the inherited header. onCreate registers a push receiver and the
 * event handler, builds the popup menu, tab strip, pager and fragments in that order, then
 * requests the product and medal lists. Results arrive as messages 564, 1542 and 1551 on
 * callbackHandler, which fills the fragments or shows failure pages and toasts. Push broadcasts,
 * pager retries and a RESULT_OK return trigger reloads. The static checkIdentityAuth shows a
 * dialog and returns false unless the stored account security info is present and authenticated.
 */
package com.welvavan.ui.profile.giftconversion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.MedalItemInfo;
import com.welvavan.data.profile.giftconversion.MedalListInfo;
import com.welvavan.data.profile.giftconversion.ProductsBean;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.profile.giftconversion.dialog.IdentityAuthDialog;
import com.welvavan.ui.profile.giftconversion.fragment.MedalFragment;
import com.welvavan.ui.profile.giftconversion.fragment.ProductFragment;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.magicindicator.ClipPagerTitleView;
import com.welvavan.widget.magicindicator.LinePagerIndicator;
import com.welvavan.widget.magicindicator.MagicIndicator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProfileExchangeCenterActivity extends HTBaseActivity {

    /**
     * Matched in onActivityResult: a screen started with this code that returns RESULT_OK makes
     * the product list reload. Being static and non-final, every instance shares one value.
     */
    public static int requestCode = 1;
    /**
     * Passed as the third argument of every requestBannerProducts call here, so the initial load,
     * retries and refreshes all ask for the same amount.
     */
    private static final int PAGE_SIZE = 12;
    private PopupWindow popupWindow;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ExchangePagerAdapter pagerAdapter;

    private ProductFragment productFragment;
    private MedalFragment medalFragment;
    /**
     * Built from the creation time and sent with each product request as exParam.
     * onRecvProductList drops any response whose exParam differs, so product results requested by
     * another screen do not land here.
     */
    private final String requestTag  = String.valueOf(System.currentTimeMillis());
    private Context context;
    /**
     * Taken from the "curIdx" extra, defaulting to 0, and applied only after the adapter holds
     * both fragments.
     */
    private int startIndex = 0;
    private final List<String> tabTitles = new ArrayList<>();
    protected BroadcastReceiver pushReceiver;
    /**
     * Cache of the last successful medal response, kept so onRecvSetMedalChange can flip an item's
     * isView flag in place.
     */
    private MedalListInfo medalListInfo;
    /**
     * The adapter receives this same list reference in initFragments, so adding to it later would
     * change the pager's data without a notify call.
     */
    ArrayList<PagerFragment> fragments = new ArrayList<>();


    @Override
    protected void onActivityResult(int requestCodeIn, int resultCode, Intent data) {
        super.onActivityResult(requestCodeIn, resultCode, data);
        // Only the product list is refreshed here; the medal list is left as it was.
        if (requestCodeIn == requestCode && resultCode == RESULT_OK) {
            // 刷新
            ProfileManager.getInstance().requestBannerProducts(0, 0, PAGE_SIZE, requestTag);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_profile_exchange_center);
        startIndex = getIntent().getIntExtra("curIdx", 0);
        pushReceiver = new PushReceiver();
        // Paired with the unregister call in onDestroy, as is the EventNotifyCenter registration
        // below.
        PushMessageClient.registerLogin(pushReceiver);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        // Order matters here. initViewPager calls magicIndicator.bindViewPager, so the indicator must exist
        // first, and initFragments needs pagerAdapter and viewPager from initViewPager.
        initPopupWindow();
        initMagicIndicator();
        initViewPager();
        initFragments();
        loadExchangeData();
    }

    /**
     * Titles come from the outer tabTitles, so tabTitles needs an entry for every fragment; both
     * hold two entries, products then medals.
     */
    private class ExchangePagerAdapter extends PagerSelectedAdapter {
        private List<PagerFragment> fragments = new ArrayList<>();

        private ExchangePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Swaps in the caller's list by reference and notifies the pager to rebuild its pages.
         */
        public void setFragments(List<PagerFragment> fragmentList) {
            fragments = fragmentList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public PagerFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }

    private void setupPageListener() {
        // Used only for statistics: selecting page 0 or 1 sends its tab event, and other positions
        // send nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    StatisticsManager.getInstance().sendEvent("click_exchange_center_tab_hulu");
                } else if (position == 1) {
                    StatisticsManager.getInstance().sendEvent("click_exchange_center_tab_credit");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks up an existing fragment by TAG first, so one already held by the fragment manager,
        // for example after the activity is recreated, is reused instead of duplicated.
        productFragment = (ProductFragment) fragmentManager.findFragmentByTag(ProductFragment.TAG);
        if (productFragment == null) {
            productFragment = (ProductFragment) ProductFragment.newInstance();
        }

        medalFragment = (MedalFragment) fragmentManager.findFragmentByTag(MedalFragment.TAG);
                if (medalFragment == null) {
                    medalFragment = (MedalFragment) MedalFragment.newInstance();
                }

        // Toggling a medal's visibility sends requestProductStatus; its outcome comes back as
        // message 1551 and is handled by onRecvSetMedalChange.
        medalFragment.setOnMedalShowListener(new MedalFragment.OnMedalShowListener() {
                    @Override public void onMedalShowChanged(int guid, boolean isView) {
                        ProfileManager.getInstance().requestProductStatus(guid, isView);
                    }
                });

        // Retrying the product page repeats the first-page request with this activity's
        // requestTag, so the answer passes the tag check in onRecvProductList.
        productFragment.setOnReloadListener(new com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View rootView) {
                ProfileManager.getInstance().requestBannerProducts(0, 0, PAGE_SIZE, requestTag);
            }
        });

        medalFragment.setOnReloadListener(new com.welvavan.ui.base.BaseLoadingLayout.OnRetryListener() {
                    @Override
                    public void onRetry(View rootView) {
            ProfileManager.getInstance().requestMedalList();
                    }
                });
        // Order sets tab positions: product at 0, medal at 1, matching tabTitles and the
        // statistics events in setupPageListener.
        fragments.add(productFragment);
        fragments.add(medalFragment);
        pagerAdapter.setFragments(fragments);
        // ViewPager clamps the index to the page range, so an out-of-range curIdx still opens a
        // valid tab.
        viewPager.setCurrentItem(startIndex);
    }

    private void initPopupWindow() {
        // Menu anchored to the header's right button; each entry navigates, logs an event and then
        // closes the popup.
        View view = LayoutInflater.from(ProfileExchangeCenterActivity.this).inflate(R.layout.pop_exchange, null, false);
        view.findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page URL is formatted with the current theme id.
                Navigator.openBrowserFull(context, String.format(Locale.getDefault(),
                        ServerUrls.exchangeRuleUrl, ThemeUtils.getThemeId()), "返回", true, true, true, true);
                StatisticsManager.getInstance().sendEvent("click_exchange_center_tab_rule");
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openExchangeRecord(context);
                StatisticsManager.getInstance().sendEvent("click_exchange_center_exchage_record");
                popupWindow.dismiss();
            }
        });
        // Wrap-content popup; being focusable and outside-touchable with a transparent background
        // set lets a tap outside or back close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this removal the handler would keep receiving list messages after the screen is
        // gone.
        EventNotifyCenter.remove(callbackHandler);
        if (pushReceiver != null) {
            PushMessageClient.unregisterReceiver2(pushReceiver);
        }
    }

    private void initMagicIndicator() {
        final View headerView = LayoutInflater.from(context).inflate(R.layout.layout_magic_indicator, null);
        // The tab strip goes into the inherited header, and the message and dm areas are hidden to
        // make room.
        themeHeader.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        backButton.setText("");
        headerRightImageButton.setImageResource(ThemeUtils.getAttrResId(this, R.attr.ic_more_option));
        headerRightImageButton.setVisibility(View.VISIBLE);
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the popup left so a 132dp-wide area ends at the button's right edge. At
                // density 3 with a 120px button: xOff = 396 - 120 = 276, so the popup starts 276px
                // left of the button's left edge, 36px below it.
                int yOff = DisplayUtils.dipToPx(context, 12);
                int xOff = DisplayUtils.dipToPx(context, 132) - headerRightImageButton.getWidth();
                popupWindow.showAsDropDown(headerRightImageButton, -xOff, yOff);
            }
        });
        // The first tab is labelled by the integral mode flag; the second is always the medal tab.
        tabTitles.add(com.welvavan.PageNavigator.isIntegralMode() ? "积分" : "商品");
        tabTitles.add("勋章");
        magicIndicator = (MagicIndicator) headerView.findViewById(R.id.magic_indicator);
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        magicIndicator.setAdapter(new MagicIndicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return CollectionUtils.size(tabTitles);
            }

            @Override
            public LinePagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Line height 30dp with radius half of it gives a pill shape: at density 2 the
                // line is 60px tall with a 30px corner radius.
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 30));
                indicator.setRoundRadius(indicator.getLineHeight() / 2.0F);
                indicator.setColors(0xffffffff);
                return indicator;
            }

            @Override
            public ClipPagerTitleView getTitleView(Context context, final int index) {
                final ClipPagerTitleView patternTitleView = new ClipPagerTitleView(context);
                patternTitleView.setText(tabTitles.get(index));
                patternTitleView.setTextColor(0xffffffff);
                final int horizontalPadding = DisplayUtils.dipToPx(ProfileExchangeCenterActivity.this.context, 27);
                final int verticalPadding = DisplayUtils.dipToPx(ProfileExchangeCenterActivity.this.context, 8);
                patternTitleView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                patternTitleView.setClipColor(getResources().getColor(R.color.color_text_green));
                patternTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return patternTitleView;
            }
        });
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vpListView);
        pagerAdapter = new ExchangePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        magicIndicator.bindViewPager(viewPager);
        setupPageListener();
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // Product list result; responses carrying another requestTag are ignored entirely.
        @EventNotifyCenter.MessageHandler(message = 564)
        public void onRecvProductList(boolean success, ProductsBean productsInfo, int tag, String exParam) {
            if (!requestTag.equals(exParam)) {
                return;
            }
            if (success && productsInfo != null) {
                productFragment.showContentPage();
                bindProductData(productsInfo);
            } else {
                // The failure page replaces the view only when the page state is 0; in any other
                // state the current content stays and only the toast appears.
                if (productFragment.getPageState() == 0) {
                    productFragment.showFailedPage();
                }
                // A non-null response with success false shows the server's msg; a null response
                // shows the network error string.
                Navigator.showToastInfo(context, productsInfo != null ?
                        productsInfo.msg : getString(R.string.str_network_not_capable));
            }
        }

        // Medal results carry no tag and are not filtered, so any medal list response updates this
        // screen and replaces the cached medalListInfo.
        @EventNotifyCenter.MessageHandler(message = 1542)
        public void onRecvMedalList(boolean success, MedalListInfo medalListInfo) {
            if (success && medalListInfo != null) {
                medalFragment.showContentPage();
                ProfileExchangeCenterActivity.this.medalListInfo = medalListInfo;
                bindMedalData(medalListInfo);
            } else {
                if (medalFragment.getPageState() == 0) {
                    medalFragment.showFailedPage();
                }
                Navigator.showToastInfo(context, medalListInfo != null ? medalListInfo.msg : getString(R.string.str_network_not_capable));
            }
        }

        // Result of a medal visibility change sent from the medal fragment's listener.
        @EventNotifyCenter.MessageHandler(message = 1551)
        public void onRecvSetMedalChange(boolean success, int guid, SimpleBaseInfo info) {
            if (success) {
                if (medalListInfo != null) {
                    // Only the cached list is updated; the fragment is not rebound here. The loop
                    // stops at the first matching GUID, and nothing happens if no list has been
                    // cached.
                    for (MedalItemInfo item : medalListInfo.getMedal()) {
                        if (item.getGUID() == guid) {
                            // Flips between 1 and 2: 1 % 2 + 1 = 2 and 2 % 2 + 1 = 1. A value of 0
                            // becomes 1.
                            item.isView = item.isView % 2 + 1;
                            return;
                        }
                    }
                }
            } else {
                final String tipText = getString(R.string.apply_space_style_failed);
                // The server text, mapped through ErrorMessageUtils, is used only when info
                // exists and its msg is non-empty. Otherwise the fixed failure string is shown.
                ToastUtil.show((info != null && CollectionUtils.isNotEmptyString(info.msg)) ?
                        ErrorMessageUtils.getErrorMessage(info.code, info.msg) : tipText);
            }
        }
    };

    private void bindMedalData(MedalListInfo medalListInfo) {
        medalFragment.setMedalData(medalListInfo);
    }

    private void bindProductData(ProductsBean productsInfo) {
        productFragment.bindProducts(productsInfo);
    }

    /**
     * Requests both tabs' data at once; called from onCreate and from every push broadcast.
     */
    private void loadExchangeData() {
        ProfileManager.getInstance().requestBannerProducts(0, 0, PAGE_SIZE, requestTag);
        ProfileManager.getInstance().requestMedalList();
    }

    /**
     * Returns true only when the stored info exists and reports an authenticated identity.
     * Otherwise it shows a dialog and returns false, and neither dialog calls back, so the caller
     * must check again later to proceed.
     */
    public static boolean checkIdentityAuth(@NonNull final Activity activity) {
        final AccountSecurityInfo info = UserDataManager.getInstance().getAccountSecurityInfo();
        if (info == null) {
            // No stored info: shows a message asking the user to retry, closed by its confirm
            // button.
            final MessageConfirmDialog dialog = new MessageConfirmDialog(activity);
            dialog.setMessage("兑换需要实名信息，获取失败，请重试！");
            dialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });
            SafeDialogUtils.showDialog(activity, dialog);
        } else {
            if (info.isAuthenticIdentify()) {
                return true;
            }
            // Info present but not authenticated: shows the identity dialog, where success and
            // cancel both just dismiss it.
            final IdentityAuthDialog dialog = new IdentityAuthDialog(activity);
            dialog.setListener(new IdentityAuthDialog.AuthCallback() {
                @Override
                public void onSuccess() {
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            SafeDialogUtils.showDialog(activity, dialog);
        }
        return false;
    }

    /**
     * Registered through registerLogin in onCreate; any broadcast it gets reloads both product and
     * medal lists.
     */
    private class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadExchangeData();
        }
    }
}
