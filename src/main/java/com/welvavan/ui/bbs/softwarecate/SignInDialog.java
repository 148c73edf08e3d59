/*
 * Shows a sign-in calendar dialog with the experience gained and a tip when days were missed, and
 * lets the user ask for a make-up sign-in on a day. onCreate registers signInHandler with
 * EventNotifyCenter and then finds views, binds listeners and draws the current month;
 * onDetachedFromWindow unregisters it. Clicking a day whose status is MODE_NONE sends a request
 * tagged with requestTag. The reply comes back as message 9621, where a success writes 1 into the
 * cached day list and redraws that month. The SignDetail passed in is changed in place.
 */
package com.welvavan.ui.bbs.softwarecate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.UserSupplementSignIn;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.utils.ToastUtil;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class SignInDialog extends Dialog {
	/**
	 * Built from the current time at construction; replies carrying any other tag are dropped in
	 * signInHandler.
	 */
	private final String requestTag;
	private Context context;

	private ImageView switchMonthButton;
	private ImageView ruleButton;
	private TextView monthTitle;
	private TextView experienceText;
	private SigninMonthView monthView;
	private TextView missSignTip;

	/**
	 * Starts false although refreshViews shows this month first, so the first click takes the else
	 * branch and shows last month, then flips to true; in effect it is true while last month is
	 * shown.
	 */
	private boolean showingThisMonth = false;
	private SignDetail signDetail;

	public SignInDialog(@NonNull Context context, @NonNull SignDetail signDetail) {
		super(context, ThemeUtils.getDialogTheme());
		this.context = context;
		this.signDetail = signDetail;
		this.requestTag = String.valueOf(System.currentTimeMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setCanceledOnTouchOutside(true);

		setContentView(R.layout.dialog_sign_in_succ_show);

		// Registered before any request can be sent, so a reply cannot arrive unhandled;
		// onDetachedFromWindow removes it.
		EventNotifyCenter.add(StatusCodes.class, signInHandler);

		findViews();
		bindListeners();
		refreshViews();
	}

	private void bindListeners() {
		switchMonthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole switch runs synchronously, so the button is re-enabled at the end of
				// this same call.
				switchMonthButton.setClickable(false);
				int year;
				int month;
				ArrayList<Integer> days;

				if (showingThisMonth) {
					year = signDetail.thisYear;
					month = signDetail.thisMonth;
					days = signDetail.thisDay;
					monthTitle.setText(signDetail.thisMonth + "月份");
				} else {
					year = signDetail.lastYear;
					month = signDetail.lastMonth;
					days = signDetail.lastDay;
					monthTitle.setText(signDetail.lastMonth + "月份");
				}

				showingThisMonth = !showingThisMonth;
				updateMonthView(year, month, days);
				switchMonthButton.setClickable(true);
			}
		});

		ruleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openSignInRule(context, signDetail.continueDays);
			}
		});

		monthView.setListener(new SigninMonthView.OnDayClickListener() {
			@Override
			public void onDayClick(SoftwareCateFilter filter) {
				// SignDetail.getItems keeps the day's status in year and its year in mode.
				if (filter.getYear() == SoftwareCateFilter.MODE_NONE) {
					// The result is delivered to signInHandler under this dialog's requestTag, not
					// returned here.
					TopicRequests.getInstance().requestSupplementSignIn(requestTag, filter.getMode(),
							filter.getMonth(), filter.getDay());
				}
			}
		});
	}

	private void refreshViews() {
		monthTitle.setText(signDetail.thisMonth + "月份");
		updateMonthView(signDetail.thisYear, signDetail.thisMonth, signDetail.thisDay);

		experienceText.setText("经验+" + signDetail.experienceVal);

		if (signDetail.hasMissSign()) {
			missSignTip.setVisibility(View.VISIBLE);
		} else {
			missSignTip.setVisibility(View.GONE);
		}
	}

	private void findViews() {
		monthView = (SigninMonthView) findViewById(R.id.view_month);
		switchMonthButton = (ImageView) findViewById(R.id.iv_switch_month);
		ruleButton = (ImageView) findViewById(R.id.iv_signin_rule);
		monthTitle = (TextView) findViewById(R.id.tv_signin_month);
		experienceText = (TextView) findViewById(R.id.tv_signin_experience);
		missSignTip = (TextView) findViewById(R.id.tv_miss_sign_tip);
	}

	/**
	 * SignDetail.getItems turns the raw day list into the items the month view draws.
	 */
	private void updateMonthView(int year, int month, @NonNull List<Integer> days) {
		monthView.setCalendar(year, month, signDetail.getItems(year, month, days));
	}

    /**
     * Only month picks the list: a reply for this month edits thisDay, any other month edits
     * lastDay.
     */
    private void onSignInSucceeded(int year, int month, int day, @NonNull UserSupplementSignIn credit) {
        //更新连续签到天数
        signDetail.continueDays = credit.continueDays;
        ArrayList<Integer> days;
        if (month == signDetail.thisMonth) {
            days = signDetail.thisDay;
        } else {
            days = signDetail.lastDay;
        }
        //更新天
        days.remove(day - 1);
        days.add(day - 1, 1);
        updateMonthView(year, month, days);
        String tip = credit.msg;
        // Falls back to a fixed success text when the server sends no message.
        if (CollectionUtils.isEmptyString(tip)) {
            tip = "补签成功";
        }
        ToastUtil.showShortWithContext(context, tip);
    }

    @SuppressLint("HandlerLeak")
	private CallbackHandler signInHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 9621)
		public void onRecvSupplementSignInInfo(String tag, int year, int month, int day, UserSupplementSignIn credit) {
            // Ignores replies to requests sent from any other dialog instance.
            if (!requestTag.equals(tag)) {
                return;
            }
            // A null reply or a failed one shows the server message if present, else the
            // network-error string, and leaves the calendar unchanged.
            if (credit == null || !credit.isSucc()) {
                String defaultError = context.getString(R.string.network_error_and_try);
                String errInfo = (credit == null || CollectionUtils.isEmptyString(credit.msg)) ? defaultError : credit.msg;
                ToastUtil.showShort(errInfo);
                return;
            }
            onSignInSucceeded(year, month, day, credit);
		}
	};

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Without this the handler would keep receiving events after the dialog is gone.
		EventNotifyCenter.remove(signInHandler);
	}

}
