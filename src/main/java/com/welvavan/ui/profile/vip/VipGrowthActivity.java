/*
 * Shows the signed-in user's VIP growth screen: nickname, avatar, total growth value and a list of
 * growth records. onCreate registers a callback handler with EventNotifyCenter, binds and styles
 * the views, then asks VipModule for the growth info. The result comes back through
 * GrowthInfoHandler, which forwards it to onGrowthResult to fill the header and refill the list
 * that the adapter shares. onDestroy unregisters the handler.
 */
package com.welvavan.ui.profile.vip;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.profile.vip.VipGrowth;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.profile.vip.VipModule;
import com.welvavan.module.profile.vip.VipUserGrowthInfo;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.vip.GrowthAdapter;
import com.welvavan.utils.ToastUtils;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * VIP成长值 Activity
 * */
public class VipGrowthActivity extends HTBaseActivity
{
    private static final int AVATAR_SIZE = 50; // 头像大小

    /**
     * Holds the activity only weakly, so a pending notification does not keep a destroyed activity
     * in memory.
     */
    private GrowthInfoHandler callbackHandler = new GrowthInfoHandler(this);

    /**
     * The adapter is built on this same list object, so it must be cleared and refilled in place,
     * never reassigned, or the adapter would keep showing the old list.
     */
    private List<VipGrowth> growthList = new ArrayList<>(); // 成长记录List
    private GrowthAdapter historyAdapter ; // 成长记录Adapter

    private VipUserGrowthInfo growthInfo; // 当前成长值数据

    private PaintView avatarView; // 用户头像
    private TextView nameText; // 用户昵称
    private TextView growthText; // 成长值

    private RecyclerView historyList; // 成长记录列表

    public VipGrowthActivity()
    {
        historyAdapter = new GrowthAdapter(growthList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_vip_growth);
        // Registered before init() sends the request, so the handler is already in place when the
        // growth result is dispatched.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);

        init();
    }

    private void init()
    {
        // Views must be bound first, because the later setup steps and updateViews use these
        // fields.
        bindViews();
        initContentViews();
        setupListeners();
        // The loading indicator stays up until onGrowthResult hides it, on success or failure.
        setLoadingVisible(true);
        loadGrowthData();
    }

    // 绑定组件
    private void bindViews()
    {
        avatarView = (PaintView) findViewById(AppResources.IdRes2.vgrow_pv_user_avatar);
        nameText = (TextView) findViewById(AppResources.IdRes2.vgrow_tv_user_name);
        growthText = (TextView) findViewById(AppResources.IdRes2.vgrow_tv_growth);
        historyList = (RecyclerView) findViewById(AppResources.IdRes2.vgrow_rv_history);
    }

    // 初始化UI
    private void initContentViews()
    {
        initTitleBar();
        setupRecyclerView();
        applyNightTheme();
    }

    private void initTitleBar()
    {
        setTitleAndButtons(getString(AppResources.StringRes2.vgrow_title), false, false);
        rightButton.setText(getText(AppResources.StringRes2.vgrow_rule));
        rightButton.setVisibility(View.VISIBLE);
    }

    // 初始化成长记录列表: recyclerView + adapter
    private void setupRecyclerView()
    {
        // recyclerView: layout manager, historyAdapter, other
        LinearLayoutManager manager = new LinearLayoutManager(this);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(historyAdapter);
        // Tells the RecyclerView that changes to the adapter's contents do not change its own
        // size, so it can skip re-measuring itself.
        historyList.setHasFixedSize(true);
    }

    // 夜间模式
    private void applyNightTheme()
    {
        // Only night mode overrides the colours here; in day mode the layout's own colours stay.
        if (ThemeUtils.isNightMode()) {
            findViewById(
                    AppResources.IdRes2.vgrow_cl_root)
                    .setBackgroundColor(Color.parseColor("#3E3E3E"));
            findViewById(
                    AppResources.IdRes2.vgrow_cl_user_info)
                    .setBackgroundColor(Color.parseColor("#323232"));
            ((TextView)findViewById(
                    AppResources.IdRes2.vgrow_tv_record_hint))
                    .setTextColor(Color.parseColor("#BDBDBD"));
            nameText.setTextColor(Color.parseColor("#DBDBDB"));
            growthText.setTextColor(Color.parseColor("#11B657"));
        }
    }

    private void setupListeners()
    {
        // 成长值规则
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the growth-rules page from ServerUrls in the in-app browser, with that
                // title.
                ActivityLauncher.openBrowserPage(VipGrowthActivity.this,
                        ServerUrls.growthRulesUrl, "成长值规则");
            }
        });
    }

    private void loadGrowthData()
    {
        VipModule.getGrowthInfo();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering here stops later notifications from reaching the handler after the
        // activity is gone.
        EventNotifyCenter.remove(callbackHandler);
    }

    // 更新数据
    private void onGrowthResult(boolean status, String msg, VipUserGrowthInfo data)
    {
        setLoadingVisible(false);
        // On failure, growthInfo keeps its earlier value and the views are left unchanged; only
        // the server message is shown.
        if (status) { // 请求成功
            this.growthInfo = data;
            updateViews();
        } else {
            ToastUtils.show(msg);
        }
    }

    // 更新UI
    private void updateViews()
    {
        // 用户昵称头像
        nameText.setText(growthInfo.nickName);
        // The avatar is decoded at 50 dp square, converted to pixels, and center-cropped. The
        // error image is chosen by the current night-mode state.
        avatarView
                .setImageUri(Uri.parse(growthInfo.avatar))
                .setPlaceholderResId(AppResources.DrawableRes2.ic_avatar_place_holder)
                .setErrorResId(ThemeUtils.isNightMode() ? AppResources.DrawableRes2.ic_avatar_err_holder_night : AppResources.DrawableRes2.ic_avatar_err_holder)
                .setResizeOptions(DisplayUtils.dipToPx(AVATAR_SIZE), DisplayUtils.dipToPx(AVATAR_SIZE))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
        // 总成长值
        showTotalGrowth(growthInfo.total);
        // 成长记录List
        growthList.clear();
        growthList.addAll(growthInfo.getGrowthList());
        historyAdapter.notifyDataSetChanged();
    }

    // 设置总成长值
    private void showTotalGrowth(int total)
    {
        // 总成长值
        String growthString = String.format(Locale.getDefault(),getString(AppResources.StringRes2.vgrow_tv_growth),total);
        // The label colour also depends on night mode, while the rest of the text keeps
        // growthText's own colour.
        int leftColor = ThemeUtils.isNightMode() ? Color.parseColor("#969696") : Color.parseColor("#646464");
        Spannable sp = Spannable.Factory.getInstance().newSpannable(growthString);
        // Colours only characters 0 to 2 of the formatted string. For a 10-character result,
        // indices 0–2 take leftColor and 3–9 keep the default. The formatted string must have at
        // least 3 characters, or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(leftColor), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        growthText.setText(sp);
    }

    private static class GrowthInfoHandler extends CallbackHandler
    {
        private WeakReference<VipGrowthActivity> activityRef;

        private GrowthInfoHandler(VipGrowthActivity activity)
        {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * EventNotifyCenter routes notifications with this message id to this method, passing the
         * status, message and growth data.
         */
        @EventNotifyCenter.MessageHandler(message = 4355)
        public void onGrowthInfo(boolean status, String msg, VipUserGrowthInfo data)
        {
            // The activity may already have been collected or destroyed. In that case the result
            // is dropped.
            if (activityRef.get() != null) {
                activityRef.get().onGrowthResult(status, msg, data);
            }
        }
    }


}
