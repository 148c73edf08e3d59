/*
 * Shows a user's hulu credit history as two tables: daily totals over a chosen date range, and the
 * entries of one chosen day, which can be paged. Each request goes through ProfileManager with
 * this instance's requestTag. Responses come back through EventNotifyCenter to callbackHandler,
 * whose methods drop any response carrying another tag. The default response must be applied
 * first: it fills both tables and supplies the server's current date and the day limit. The date
 * pickers build their choices from those two values. Selected timestamps are kept as view tags on
 * the date fields, and the query methods read them from there.
 */
package com.welvavan.ui.profile.hulubill;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.hulubill.HuluBillDefault;
import com.welvavan.data.profile.hulubill.HuluDayBill;
import com.welvavan.data.profile.hulubill.HuluDayBillDetailItem;
import com.welvavan.data.profile.hulubill.HuluDayBillItem;
import com.welvavan.data.profile.hulubill.HuluDayDetailBill;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.image.core.common.util.HashCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.profile.ProfileScoreActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.table.MapTableLayout;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.framework.base.widget.dialog.Dialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class HuluBillDetailActivity extends HTBaseLoadingActivity {
    /**
     * Intent extra holding the Parcelable ProfileInfo. onCreate reads it, and the header button
     * passes it on to the score page.
     */
    public static final String INFO_EXTRA_KEY = "PARAM_HULU_INFO";

    private TextView everydayTitle;
    private TextView timeLimitText;
    private TextView queryBillButton;
    private TextView startTimeText;
    private TextView endTimeText;
    private MapTableLayout billTable;

    private TextView dayDetailTitle;
    private TextView dayDetailTimeText;
    private TextView queryDayDetailButton;
    private MapTableLayout dayDetailTable;

    private Group pageGroup;
    private ImageButton priorPageButton;
    private ImageButton nextPageButton;
    private TextView pageText;

    private ImageButton headerRightButton;

    /**
     * Creation time in milliseconds, sent with every request and compared in every handler, so a
     * response is applied only by the instance that sent that tag.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * Assigned only in applyBillDefault. The date-picker clicks read its currentDate and day
     * limit, so they depend on a successful default response having arrived first.
     */
    @NonNull
    private HuluBillDefault billDefault;

    /**
     * Set by the first detail response and then kept as paging state. Page responses replace only
     * its userCreditsList, showDayDetailPage updates currentPage, and turnPage reads currentPage,
     * totalPage, currentDate and the row ids.
     */
    @NonNull
    private HuluDayDetailBill dayDetailBill;

    private ProfileInfo profileInfo;

    /**
     * Dispatches on view id. Every picker is anchored on the server's currentDate and offers
     * creditsDayInfo.day earlier days. The range pickers exclude the anchor day itself
     * (includeDefault false), while the single-day detail picker includes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.tv_query_start_time || vId == R.id.tv_query_end_time) {
                showDatePicker((TextView) v, billDefault.creditsDetailInfo.currentDate, false,
                    billDefault.creditsDayInfo.day);
            } else if (vId == R.id.tv_query_bill) {
                queryBill();
            } else if (vId == R.id.tv_choice_daydetail_time) {
                showDatePicker((TextView) v, billDefault.creditsDetailInfo.currentDate, true,
                    billDefault.creditsDayInfo.day);
            } else if (vId == R.id.tv_query_daydetail_bill) {
                queryDayDetail();
            } else if (vId == R.id.imb_prior_page) {
                turnPage(false);
            } else if (vId == R.id.imb_next_page) {
                turnPage(true);
            }
        }
    };

    /**
     * Each method is bound to a message id through its annotation, and each checks requestTag
     * before doing anything else.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4629)
        public void onRecvHuluBillDefault(String tag, HuluBillDefault default_) {
            if (!requestTag.equals(tag)) {
                return;
            }

            // Success applies the data and shows the content. A null or failed response switches
            // to the empty state, from which onRetry sends the default request again.
            if (default_ != null && default_.isSucc()) {
                applyBillDefault(default_);
                showContent();
            } else {
                showEmpty();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4630)
        public void onRecvHuluDayBill(String tag, HuluDayBill dayBill) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (dayBill != null && dayBill.isSucc()) {
                fillBillTable(dayBill.credits);
            } else {
                // Shows the server's message when it is non-empty, otherwise a generic failure
                // text. The table keeps its previous rows.
                ToastUtil.showShort(dayBill != null && CollectionUtils.isNotEmptyString(dayBill.msg)? dayBill.msg : "查询失败了，请重试");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4631)
        public void onRecvHuluDayDetailBill(String tag, HuluDayDetailBill dayDetailBill) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (dayDetailBill != null && dayDetailBill.isSucc()) {
                // The whole response replaces the paging state. The pager is shown only when there
                // is more than one page, and rendering always starts at page 1.
                HuluBillDetailActivity.this.dayDetailBill = dayDetailBill;
                pageGroup.setVisibility(dayDetailBill.totalPage > 1? View.VISIBLE : View.GONE);
                showDayDetailPage(1);
            } else {
                ToastUtil.showShort(dayDetailBill != null && CollectionUtils.isNotEmptyString(dayDetailBill.msg)? dayDetailBill.msg : "查询失败了，请重试");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4632)
        public void onRecvHuluDayDetailBillPage(String tag, int page, HuluDayDetailBill dayDetailBill) {
            if (!requestTag.equals(tag)) {
                return;
            }
            // turnPage disabled both buttons while the request was pending. They are re-enabled
            // before the result is checked, so a failed page load leaves them usable.
            priorPageButton.setEnabled(true);
            nextPageButton.setEnabled(true);

            if (dayDetailBill != null && dayDetailBill.isSucc()) {
                // Only the rows are copied, and the list is filled in place. totalPage,
                // currentDate and the summary row from the first detail response stay as they
                // were, and the page number comes from the message argument.
                HuluBillDetailActivity.this.dayDetailBill.userCreditsList.clear();
                HuluBillDetailActivity.this.dayDetailBill.userCreditsList.addAll(dayDetailBill.userCreditsList);

                showDayDetailPage(page);
            } else {
                ToastUtil.showShort(dayDetailBill != null && CollectionUtils.isNotEmptyString(dayDetailBill.msg)? dayDetailBill.msg : "查询失败了，请重试");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileInfo = getIntent().getParcelableExtra(INFO_EXTRA_KEY);

        setContentView(R.layout.activity_hulu_bill_detail);
        // Registered before initContentViews, because that sends the default request and its response
        // must find the handler in place.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        initContentViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops responses from reaching a destroyed activity.
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initContentViews() {
        // The header and views must be bound before applyColors and requestDefault, because the
        // response handlers touch the bound views.
        initHeader();
        bindViews();
        bindClickListeners();
        applyColors();

        requestDefault();

        hideLoadingState();
    }

    private void bindViews() {
        everydayTitle = (TextView) findViewById(R.id.tv_hulu_bill_everyday);
        timeLimitText = (TextView) findViewById(R.id.tv_query_time_limit);
        queryBillButton = (TextView) findViewById(R.id.tv_query_bill);
        startTimeText = (TextView) findViewById(R.id.tv_query_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_query_end_time);
        billTable = (MapTableLayout) findViewById(R.id.ll_bill_table);

        dayDetailTitle = (TextView) findViewById(R.id.tv_hulu_day_bill_detail);
        dayDetailTimeText = (TextView) findViewById(R.id.tv_choice_daydetail_time);
        queryDayDetailButton = (TextView) findViewById(R.id.tv_query_daydetail_bill);
        dayDetailTable = (MapTableLayout) findViewById(R.id.ll_daydetail_bill_table);

        pageGroup = (Group) findViewById(R.id.group_page_container);
        priorPageButton = (ImageButton) findViewById(R.id.imb_prior_page);
        nextPageButton = (ImageButton) findViewById(R.id.imb_next_page);
        pageText = (TextView) findViewById(R.id.tv_page);
    }

    private void bindClickListeners() {
        startTimeText.setOnClickListener(clickListener);
        endTimeText.setOnClickListener(clickListener);
        queryBillButton.setOnClickListener(clickListener);

        dayDetailTimeText.setOnClickListener(clickListener);
        queryDayDetailButton.setOnClickListener(clickListener);
        priorPageButton.setOnClickListener(clickListener);
        nextPageButton.setOnClickListener(clickListener);
    }

    /**
     * Both query buttons get green text on a transparent fill with a green 0.5dp stroke and 2dp
     * corners. The three date fields get the same shape with the tertiary stroke colour. Title and
     * date text colours depend on the night theme.
     */
    private void applyColors() {
        Resources resources = this.getResources();
        int transparentColor = resources.getColor(R.color.transparent);
        int strokeWidth = DisplayUtils.dpToPxFloat(this, 0.5f);
        int strokeRadius = DisplayUtils.dpToPx(this, 2);
        int themeColor = resources.getColor(R.color.color_text_green);

        queryBillButton.setTextColor(resources.getColor(R.color.color_text_green));
        queryDayDetailButton.setTextColor(resources.getColor(R.color.color_text_green));

        queryBillButton.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(themeColor,
            strokeWidth,
            transparentColor,
            strokeRadius));
        queryDayDetailButton.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(themeColor,
            strokeWidth,
            transparentColor,
            strokeRadius));

        int tagColor = resources.getColor(R.color.text_color_tertiary_new);
        startTimeText.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(tagColor,
            strokeWidth,
            transparentColor,
            strokeRadius));
        endTimeText.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(tagColor,
            strokeWidth,
            transparentColor,
            strokeRadius));
        dayDetailTimeText.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(tagColor,
            strokeWidth,
            transparentColor,
            strokeRadius));

        if (ThemeUtils.isNightTheme()) {
            everydayTitle.setTextColor(resources.getColor(R.color.text_color_primary_new));
            dayDetailTitle.setTextColor(resources.getColor(R.color.text_color_primary_new));
            startTimeText.setTextColor(resources.getColor(R.color.text_color_secondary_new));
            endTimeText.setTextColor(resources.getColor(R.color.text_color_secondary_new));
            dayDetailTimeText.setTextColor(resources.getColor(R.color.text_color_secondary_new));
        } else {
            everydayTitle.setTextColor(resources.getColor(R.color.white));
            dayDetailTitle.setTextColor(resources.getColor(R.color.white));
            startTimeText.setTextColor(resources.getColor(R.color.white));
            endTimeText.setTextColor(resources.getColor(R.color.white));
            dayDetailTimeText.setTextColor(resources.getColor(R.color.white));
        }
    }

    private void initHeader() {
        // Hides the base header's dm and msg layouts. The right-hand image button opens the
        // profile score page in hulu mode and logs a click event.
        setBackTitle("葫芦流水");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        headerRightButton = (ImageButton) findViewById(R.id.sys_header_flright_img);
        headerRightButton.setVisibility(View.VISIBLE);
        headerRightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hulu_role));
        headerRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileScore(HuluBillDetailActivity.this, profileInfo, ProfileScoreActivity.TYPE_HULU);
                StatisticsManager.getInstance().onEvent("click_profile_detail_hulu");
            }
        });
    }

    private void requestDefault() {
        ProfileManager.getInstance().requestHuluBillDefault(requestTag);
    }

    private void applyBillDefault(@NonNull HuluBillDefault default_) {
        billDefault = default_;
        // The limit text embeds the day count, so day = 30 gives a text ending in 30天的流水量. The
        // same count bounds how far back the pickers reach.
        timeLimitText.setText("最多可查询近" + billDefault.creditsDayInfo.day + "天的流水量");

        // The default response fills both tables at once: the daily totals from creditsDayInfo and
        // the detail entries from creditsDetailInfo.
        fillBillTable(billDefault.creditsDayInfo.creditsDayLogInfos);
        fillDetailTable(default_.creditsDetailInfo.userCreditsInfos);
    }

    private void queryBill() {
        // The tags are the Long timestamps stored by the picker's confirm button. A field the user
        // has never confirmed has no tag, so the query is refused until both ends are chosen.
        if (startTimeText.getTag() == null || endTimeText.getTag() == null) {
            ToastUtil.showShortWithContext(this, "请选择时间");
            return;
        }

        long startDate = (long) startTimeText.getTag();
        long endDate = (long) endTimeText.getTag();
        // Equal start and end dates are allowed, which queries a single day. Only an end before
        // the start is rejected.
        if (endDate < startDate) {
            ToastUtil.showShortWithContext(this, "结束时间不能小于开始时间");
            return;
        }
        ProfileManager.getInstance().requestHuluDayBill(requestTag, startDate, endDate);
    }

    /**
     * Needs the single-day tag set by the detail picker. The response arrives as message 4631 and
     * resets paging to page 1.
     */
    private void queryDayDetail() {
        if (dayDetailTimeText.getTag() == null) {
            ToastUtil.showShortWithContext(this, "请选择时间");
            return;
        }

        long date = (long) dayDetailTimeText.getTag();
        ProfileManager.getInstance().requestHuluDayDetailBill(requestTag, date);
    }

    /**
     * Requests an adjacent page, using a row id as the cursor. Going forward sends the id of the
     * current page's last row, and going back sends the first row's id, together with the
     * direction and currentDate. For example, currentPage 2 of 3 going forward requests page 3
     * with the last row's id.
     */
    private void turnPage(boolean next) {
        int turnPage;
        long lastId;
        if (next) {
            if (dayDetailBill.currentPage >= dayDetailBill.totalPage) {
                ToastUtil.showShortWithContext(this, "当前已是最后一页");
                return;
            }
            turnPage = dayDetailBill.currentPage + 1;
            lastId = dayDetailBill.userCreditsList.get(CollectionUtils.sizeOf(dayDetailBill.userCreditsList) - 1).id;
        } else {
            if (dayDetailBill.currentPage <= 1) {
                ToastUtil.showShortWithContext(this, "当前已是第一页");
                return;
            }
            turnPage = dayDetailBill.currentPage - 1;
            lastId = dayDetailBill.userCreditsList.get(0).id;
        }

        // Both buttons stay disabled until the page response (message 4632) re-enables them, so
        // repeated taps cannot send overlapping page requests.
        priorPageButton.setEnabled(false);
        nextPageButton.setEnabled(false);
        ProfileManager.getInstance()
            .requestHuluDayDetailBillPage(requestTag, turnPage, dayDetailBill.currentDate, lastId, next);
    }

    /**
     * Clears the table and adds the header row first, which is the inflated layout left unfilled.
     * A null or empty list leaves the header alone.
     */
    private void fillBillTable(List<HuluDayBillItem> dayBillItems) {
        billTable.removeAllViews();
        billTable.addView(createBillRow(true, null));
        if (CollectionUtils.isNotEmptyCollection(dayBillItems)) {
            for (HuluDayBillItem item : dayBillItems) {
                billTable.addView(createBillRow(false, item));
            }
        }
    }

    /**
     * Works the same way as fillBillTable for the detail table. showDayDetailPage and
     * applyBillDefault are its only callers.
     */
    private void fillDetailTable(List<HuluDayBillDetailItem> detailItems) {
        dayDetailTable.removeAllViews();
        dayDetailTable.addView(createDetailRow(true, null));
        if (CollectionUtils.isNotEmptyCollection(detailItems)) {
            for (HuluDayBillDetailItem item : detailItems) {
                dayDetailTable.addView(createDetailRow(false, item));
            }
        }
    }

    /**
     * Rows are copied into a new list so that appending the summary row never modifies
     * dayDetailBill.userCreditsList, which the page handler clears and refills.
     */
    private void showDayDetailPage(int page) {
        dayDetailBill.currentPage = page;

        List<HuluDayBillDetailItem> pageItem = new ArrayList<>();
        updatePageText(dayDetailBill.currentPage, dayDetailBill.totalPage);

        if (CollectionUtils.isNotEmptyCollection(dayDetailBill.userCreditsList)) {
            pageItem.addAll(dayDetailBill.userCreditsList);
        }

        // The summary row is only appended on the last page
        if (dayDetailBill.totalUserCreditsInfo != null && dayDetailBill.currentPage == dayDetailBill.totalPage) {
            pageItem.add(dayDetailBill.totalUserCreditsInfo);
        }
        fillDetailTable(pageItem);
    }

    /**
     * Builds text such as 2/5. The current page number leads the string, so the first match of it
     * is the page number itself and that part is highlighted green.
     */
    private void updatePageText(int currentPage, int totalPage) {
        String pageString = currentPage + "/" + totalPage;
        int textColor = getResources().getColor(R.color.color_text_green);
        Spannable spannable = SpannableBuilder.highlightFirst(pageString, String.valueOf(currentPage), textColor);
        pageText.setText(spannable);
    }

    /**
     * A header request returns the layout as inflated. Any other request needs a non-null item.
     * Non-negative counts get an explicit plus sign, so 5 shows as +5 and 0 as +0, while -3 keeps
     * its own minus sign.
     */
    private TableRow createDetailRow(boolean header, @Nullable HuluDayBillDetailItem item) {
        int layout = R.layout.item_hulu_bill_detail;
        LayoutInflater inflater = LayoutInflater.from(this);
        TableRow tableRow = (TableRow) inflater.inflate(layout, null);

        if (header) {
            return tableRow;
        }
        Preconditions.checkNotNull(item);

        TextView typeText = tableRow.findViewById(R.id.tv_type);
        TextView timeText = tableRow.findViewById(R.id.tv_time);
        TextView deltaText = tableRow.findViewById(R.id.tv_expenditure_detail);
        typeText.setText(item.actionType);
        timeText.setText(item.time);
        deltaText.setText((item.operateCount >= 0? "+" : "") + item.operateCount);
        // Rows where isBill() is true colour only the amount: green for zero or more, red for
        // less. Other rows colour all three cells orange.
        if (item.isBill()) {
            deltaText.setTextColor(Color.parseColor(item.operateCount >= 0? "#0CC85C" : "#F4384E"));
        } else {
            int color = Color.parseColor("#FB9644");
            typeText.setTextColor(color);
            timeText.setTextColor(color);
            deltaText.setTextColor(color);
        }
        return tableRow;
    }

    /**
     * Same pattern as createDetailRow, for a daily total row. The total change gets the same sign
     * rule, and the third cell shows creditsAfter as plain text.
     */
    private TableRow createBillRow(boolean header, @Nullable HuluDayBillItem item) {
        int layout = R.layout.item_hulu_bill;
        LayoutInflater inflater = LayoutInflater.from(this);
        TableRow tableRow = (TableRow) inflater.inflate(layout, null);

        if (header) {
            return tableRow;
        }
        Preconditions.checkNotNull(item);

        TextView dateText = tableRow.findViewById(R.id.tv_data);
        TextView deltaText = tableRow.findViewById(R.id.tv_total_expenditure);
        TextView countText = tableRow.findViewById(R.id.tv_hulu_left);
        dateText.setText(item.date);
        deltaText.setText((item.totalOperateCount >= 0? "+" : "") + item.totalOperateCount);
        countText.setText(String.valueOf(item.creditsAfter));

        if (item.isBill()) {
            deltaText.setTextColor(Color.parseColor(item.totalOperateCount >= 0? "#0CC85C" : "#F4384E"));
        } else {
            int color = Color.parseColor("#FB9644");
            dateText.setTextColor(color);
            deltaText.setTextColor(color);
            countText.setTextColor(color);
        }
        return tableRow;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retrying from the empty state sends the default request again under the same tag, so its
        // response still passes the tag check.
        requestDefault();
    }

    /**
     * Shows a year, month and day wheel limited to the allowed dates. The confirmed choice is
     * stored as a Long timestamp in the target view's tag, and the view shows it as text.
     */
    private void showDatePicker(TextView targetTextView,
                                long defaultDate,
                                boolean includeDefault,
                                int previousDays) {
        // At least one previous day is required. Otherwise the range pickers would have no dates,
        // and years.get(0) below would fail.
        Preconditions.checkArgument(previousDays > 0);

        // dateMap turns a picked year/month/day back into an exact timestamp, which keeps
        // defaultDate's time of day. avlDates lists every selectable day for the wheel filters.
        final Map<DateKey, Long> dateMap = new HashMap<>();
        final List<DateKey> avlDates = new ArrayList<>();
        if (includeDefault) {
            DateKey defaultDateKey = new DateKey(defaultDate);
            dateMap.put(defaultDateKey, defaultDate);
            avlDates.add(defaultDateKey);
        }
        for (int day = 1; day <= previousDays; day++) {
            // One day is 86400000 ms. With previousDays 3 and includeDefault false, the choices
            // are defaultDate minus 1, 2 and 3 days.
            long date = defaultDate - 86400000L * day;
            DateKey dateKey = new DateKey(date);
            dateMap.put(dateKey, date);
            avlDates.add(dateKey);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.profile_edit_time_choose, null);
        final TextView confirmView = dialogView.findViewById(R.id.tv_confirm);
        final WheelPicker yearPicker = dialogView.findViewById(R.id.wheel_picker_year);
        final WheelPicker monthPicker = dialogView.findViewById(R.id.wheel_picker_month);
        final WheelPicker dayPicker = dialogView.findViewById(R.id.wheel_picker_day);

        yearPicker.setCyclic(false);
        monthPicker.setCyclic(false);
        dayPicker.setCyclic(false);

        Object tagObj;
        DateKey selectedDate = null;
        // An earlier confirmed choice preselects the wheels. Without one, every wheel starts at
        // index 0, which is the earliest year, month and day because the filters sort ascending.
        if ((tagObj = targetTextView.getTag()) != null && tagObj instanceof Long) {
            selectedDate = new DateKey((long) tagObj);
        }

        List<Integer> years = filterYears(avlDates);
        int yearIndex = selectedDate != null? years.indexOf(selectedDate.year) : 0;

        // The months depend on the selected year, and the days on both the year and the month, so
        // the lists must be computed in this order.
        List<Integer> months = filterMonths(avlDates, years.get(yearIndex));
        int monthIndex = selectedDate != null? months.indexOf(selectedDate.month) : 0;

        List<Integer> days = filterDays(avlDates, years.get(yearIndex), months.get(monthIndex));
        int dayIndex = selectedDate != null? days.indexOf(selectedDate.day) : 0;

        yearPicker.setData(years);
        yearPicker.setSelectedItemPosition(yearIndex);
        monthPicker.setData(months);
        monthPicker.setSelectedItemPosition(monthIndex);
        dayPicker.setData(days);
        dayPicker.setSelectedItemPosition(dayIndex);

        // Changing the year rebuilds the months, then rebuilds the days for whichever month is now
        // current. Changing the month rebuilds only the days. Picking a day needs no rebuild.
        WheelPicker.OnItemSelectedListener onItemSelectedListener = new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int pickerId = picker.getId();
                if (pickerId == R.id.wheel_picker_year) {
                    int selectedYear = (int) data;
                    List<Integer> monthResult =
                        filterMonths(avlDates, selectedYear);
                    monthPicker.setData(monthResult);
                    int selectedMonth = (int) monthPicker.getData().get(monthPicker.getCurrentItemPosition());
                    dayPicker.setData(filterDays(avlDates, selectedYear, selectedMonth));
                } else if (pickerId == R.id.wheel_picker_month) {
                    int selectedMonth2 = (int) data;
                    int currentYear = (int) yearPicker.getData().get(yearPicker.getCurrentItemPosition());
                    dayPicker.setData(filterDays(avlDates, currentYear, selectedMonth2));
                }
            }
        };
        yearPicker.setOnItemSelectedListener(onItemSelectedListener);
        monthPicker.setOnItemSelectedListener(onItemSelectedListener);
        dayPicker.setOnItemSelectedListener(onItemSelectedListener);

        // On confirm, the three wheel values form a DateKey, which is looked up in dateMap. The
        // resulting timestamp becomes the tag that queryBill, queryDayDetail and the next opening
        // of this picker all read.
        final Dialog dialog = Dialogs.createDialog(dialogView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int year = (int) yearPicker.getData().get(yearPicker.getCurrentItemPosition());
                int month = (int) monthPicker.getData().get(monthPicker.getCurrentItemPosition());
                int day = (int) dayPicker.getData().get(dayPicker.getCurrentItemPosition());
                DateKey targetDateKey = new DateKey(year, month, day);
                Long date = dateMap.get(targetDateKey);
                targetTextView.setTag(date);
                targetTextView.setText(formatDate(targetDateKey));
                dialog.dismiss();
            }
        });
    }

    /**
     * The TreeSet removes duplicate years and sorts them ascending. That order is what makes index
     * 0 the earliest year.
     */
    private List<Integer> filterYears(List<DateKey> dateKeys) {
        Set<Integer> yearSet = new TreeSet<>();
        for (DateKey dateKey : dateKeys) {
            yearSet.add(dateKey.year);
        }
        return new ArrayList<>(yearSet);
    }

    /**
     * Keeps only the months that have at least one allowed day in the given year, deduplicated and
     * sorted ascending.
     */
    private List<Integer> filterMonths(List<DateKey> dateKeys, int year) {
        Set<Integer> monthSet = new TreeSet<>();

        for (DateKey dateKey : dateKeys) {
            if (dateKey.year == year) {
                monthSet.add(dateKey.month);
            }
        }

        return new ArrayList<>(monthSet);
    }

    /**
     * Keeps only the days allowed in the given year and month, sorted ascending. Neighbouring days
     * that fall in another month never appear.
     */
    private List<Integer> filterDays(List<DateKey> dateKeys, int year, int month) {
        Set<Integer> daySet = new TreeSet<>();
        for (DateKey dateKey : dateKeys) {
            if (dateKey.year == year && dateKey.month == month) {
                daySet.add(dateKey.day);
            }
        }
        return new ArrayList<>(daySet);
    }

    /**
     * Produces year.month.day with the month and day zero-padded to two digits, so month 4 becomes
     * 04 and day 12 stays 12.
     */
    private String formatDate(@NonNull DateKey date) {
        Preconditions.checkNotNull(date);
        StringBuilder string = new StringBuilder();

        string.append(date.year + ".");

        if (date.month >= 10) {
            string.append(date.month);
        } else {
            string.append("0" + date.month);
        }
        string.append(".");

        if (date.day >= 10) {
            string.append(date.day);
        } else {
            string.append("0" + date.day);
        }
        return string.toString();
    }

    /** Year/month/day key used to map picker selections back to timestamps. */
    private static class DateKey {
        public int year;
        public int month;
        public int day;

        /**
         * Month and day come straight from DateUtils. Picker keys and timestamp keys go through
         * the same fields, so they match whatever numbering DateUtils uses.
         */
        public DateKey(long dateTime) {
            this.year = DateUtils.yearOf(dateTime);
            this.month = DateUtils.monthOf(dateTime);
            this.day = DateUtils.dayOfMonth(dateTime);
        }

        public DateKey(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Value equality on all three fields lets a key built from the wheel values find the entry
         * that was stored from a timestamp in dateMap.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DateKey dateKey = (DateKey) o;

            if (year != dateKey.year) {
                return false;
            }
            if (month != dateKey.month) {
                return false;
            }
            return day == dateKey.day;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, as HashMap lookup requires.
            return HashCodes.hashCode(year, month, day);
        }
    }
}
