/*
 * Lists vouchers for one game, identified by appId and its package name. Users can claim a
 * voucher, use one they can already use, or open their own vouchers from the header. onCreate
 * reads the arguments, builds the header, adapter and listeners, registers callbackHandler and
 * sends the first list request; pull-to-refresh and retry send it again. Every ResourceRequester
 * call carries requestTag, and callbackHandler drops replies with any other tag. A claim reply
 * returns the row position it was sent with, so a success removes exactly that row and shows a
 * confirmation dialog.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameVoucherInfo;
import com.welvavan.module.game.GameVoucherList;
import com.welvavan.module.game.GameVoucherListInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.ResourceGameVoucherAdapter;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

/**
 * 游戏专属代金券
 */
public class ResourceGameVoucherActivity extends HTBaseLoadingActivity {

    /**
     * These keys serve both the launching Intent's extras and the saved state, so readArguments
     * reads either source with the same names.
     */
    public final static String APP_ID_KEY = "PARAM_APP_ID";
    public final static String APP_PACKAGE_NAME_KEY = "PARAM_APP_PACKAGE_NAME";

    private PullToRefreshListView listView;
    private ResourceGameVoucherAdapter adapter;
    /**
     * Per-instance tag taken from toString() at construction and never changed; it ties replies to
     * this activity object.
     */
    private String requestTag = toString();

    private long appId;
    private String appPackageName;

    private Context context;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4664)
        public void onReceiveGameVoucherListInfo(String tag, boolean isSucc, GameVoucherListInfo info) {
            if(!requestTag.equals(tag)) {
                return;
            }
            // Stops the refresh spinner for every matching reply, success or failure.
            listView.onRefreshComplete();

            if(isSucc && info != null) {
                GameVoucherList data = info.data;
                if(data != null && data.couponList != null) {
                    adapter.updateVouchers(info.data.couponList, true);
                    // After the update the adapter's own list is checked: an empty list leads to
                    // showLoading() and a non-empty one to showContent().
                    if(CollectionUtils.isEmptyCollection(adapter.getVouchers())) {
                        showLoading();
                    } else {
                        showContent();
                    }
                } else {
                    // A successful reply without data or couponList clears the adapter and takes
                    // the same path as an empty result.
                    adapter.updateVouchers(new ArrayList<>(), true);
                    showLoading();
                }
            } else {
                // On failure with loading state 0, the empty page is shown, plus the server
                // message when it is non-empty. In any other state the page is kept and a toast
                // shows info.msg, or the generic retry string when info is null.
                if(getLoadingState() == 0) {
                    showEmpty();
                    if(info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        Navigator.showToastMessage(ResourceGameVoucherActivity.this, info.msg);
                    }
                } else {
                    Navigator.showToastMessage(ResourceGameVoucherActivity.this,
                            info != null ? info.msg : getResources().getString(R.string.loading_failed_please_retry));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4665)
        public void onReceiveGetGameVoucherInfo(String tag, int position, boolean isSucc, String msg) {
            if(!requestTag.equals(tag)) {
                return;
            }
            // Hides the progress that exchangeVoucher showed, whatever the outcome.
            setLoadingVisible(false);
            if(isSucc) {
                showReceivedDialog();
                // After the dialog the claimed row is removed; if it was the last row, the page
                // goes through showLoading() just as an empty list reply does.
                adapter.removeVoucher(position);
                if(CollectionUtils.isEmptyCollection(adapter.getVouchers())) {
                    showLoading();
                }
            } else {
                Navigator.showToastMessage(ResourceGameVoucherActivity.this, msg);
            }
        }
    };

    /**
     * Claiming needs a session: a logged-out user is sent to login and no request is made.
     * Otherwise progress stays visible until onReceiveGetGameVoucherInfo hides it.
     */
    private void exchangeVoucher(GameVoucherInfo voucherInfo, int position) {
        if(!SessionManager.getInstance().isLoggedIn()) {
            Navigator.requireLogin(this);
            return;
        }
        setLoadingVisible(true);
        ResourceRequester.getInstance().requestGetGameVoucher(requestTag, position, voucherInfo.couponId);
    }

    private void bindListeners() {
        // The header button opens the user's own vouchers, again only after login.
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Navigator.requireLogin(ResourceGameVoucherActivity.this);
                    return;
                }
                Navigator.openMyGameVoucher(ResourceGameVoucherActivity.this);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestVoucherList();
            }
        });
    }

    private void loadInitialData() {
        requestVoucherList();
    }

    /**
     * Saved state takes priority over the Intent; a missing appId becomes 0 and a missing package
     * name becomes null.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            appId = savedInstanceState.getLong(APP_ID_KEY, 0);
            appPackageName = savedInstanceState.getString(APP_PACKAGE_NAME_KEY);
        } else {
            appId = getIntent().getLongExtra(APP_ID_KEY, 0);
            appPackageName = getIntent().getStringExtra(APP_PACKAGE_NAME_KEY);
        }
    }

    private void setupHeader() {
        // Hides dmLayout and msgLayout from the base header and turns the right image button into
        // the entry to the user's vouchers.
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        headerRightImageButton.setVisibility(View.VISIBLE);
        headerRightImageButton.setImageResource(R.drawable.ic_my_voucher);
        setBackTitle("专属代金券");
    }

    private void setupAdapter() {
        // The download callback is empty, so only the use/claim action does anything on this page.
        adapter = new ResourceGameVoucherAdapter(this, false, new ResourceGameVoucherAdapter.VoucherActionListener() {

            @Override
            public void onDownloadClick(final GameVoucherInfo voucherInfo, final int position) {
            }

            @Override
            public void onUseClick(GameVoucherInfo voucherInfo, int position) {
                // If isCanBalance() is true, the game is launched when its package is installed,
                // and otherwise the activity closes. Any other voucher is claimed through
                // exchangeVoucher.
                if(voucherInfo.isCanBalance()) {
                    // 去使用
                    if(AndroidApkPackage.isInstalled(context, appPackageName)) {
                        AndroidApkPackage.launchApp(context, appPackageName);
                    } else {
                        finish();
                    }
                } else {
                    exchangeVoucher(voucherInfo, position);
                }
            }
        });
        // listView is first assigned here, so bindListeners must run after setupAdapter.
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
    }

    private void requestVoucherList() {
        ResourceRequester.getInstance().requestGameVoucherList(requestTag, appId);
    }

    private void showReceivedDialog() {
        // A new confirmation dialog is built for each successful claim; it closes from the close
        // icon or a touch outside.
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_tips, null);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        final ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

        tvTitle.setText("领取成功");
        tvContent.setText("可在右上角-我的代金券内查看");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected View getLoadingHeaderView() {
        TextView emptyView = new TextView(this);
        emptyView.setText("啊哦～这款游戏暂无代金券");
        emptyView.setTextColor(Color.parseColor("#969696"));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setLineSpacing(DisplayUtils.dipToPx(this, 6), 1);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        emptyView.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return emptyView;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry sends the list request again after the base class has handled it.
        requestVoucherList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_resource_game_voucher);

        // Registered before loadInitialData sends the first request, so its reply cannot be
        // missed.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // Must run before loadInitialData, which sends appId.
        readArguments(savedInstanceState);
        setupHeader();
        setupAdapter();
        bindListeners();

        loadInitialData();

        // Runs right after the request is sent; the reply handler then sets the page state.
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal pairs with the add in onCreate, so replies stop reaching a destroyed activity.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys that readArguments reads on recreation.
        outState.putLong(APP_ID_KEY, appId);
        outState.putString(APP_PACKAGE_NAME_KEY, appPackageName);
    }
}
