/*
 * Lets the user choose a home province and city on two wheel pickers and returns the choice as a
 * Hometown result. Province and city data arrive asynchronously: onCreate registers a callback and
 * sends the request, and the callback fills the pickers or shows the empty state, from which a
 * retry repeats the request. After loading, each picker change is written into the shared hometown
 * object. A province change reloads the city list and selects its first city. Save converts the
 * placeholder label to empty strings, looks up a city id and returns the object.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.ChinaAddress;
import com.welvavan.data.profile.edit.Hometown;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.UpdateProfileEvent;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

import java.util.List;

/**
 *
 * 个人信息界面的选择家乡界面
 */
public class ChooseHometownActivity extends HTBaseLoadingActivity implements WheelPicker.OnItemSelectedListener {

    /**
     * Used for the incoming extra, the returned result and the saved-state bundle alike.
     */
    public final static String EXTRA_USER_HOMETOWN = "USER_HOMETOWN";
    public final static String EXTRA_BACK_TITLE = "BACK_TITLE";
    private final String TAG = ChooseHometownActivity.class.getSimpleName();
    private Context context;

    private TextView provinceText, cityText;

    private WheelPicker provincePicker, cityPicker;

    private Hometown hometown;

    private String backTitle;

    private ChinaAddress chinaAddress;

    /**
     * A list entry that stands for no selection; save turns it into an empty string before the id
     * lookup.
     */
    private final String noneLabel = "无";

    /**
     * Receives the reply to requestAddressData; it is registered in onCreate and removed in
     * onDestroy, so it only runs while the activity exists.
     */
    private CallbackHandler addressCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 572)
        public void onRecvProvinceCityInfo(boolean success, ChinaAddress address) {
            // Both the delivery flag and the payload's own success flag must hold; otherwise the
            // empty state is shown, from which onRetry requests the data again.
            if (success && address.isSucc()) {
                showContent();
                chinaAddress = address;
                // Parsing must come before the refresh, which reads the province list and the
                // per-province city lists.
                chinaAddress.parseProvinceCityInfo();
                refreshProvinceAndCity();
            } else {
                showEmpty();
            }
        }
    };

    private void refreshProvinceAndCity() {
        // The stored province is selected if it is listed; otherwise the first province is both
        // selected and written back, so afterwards hometown always names a listed province. This
        // relies on a non-empty province list.
        provincePicker.setData(chinaAddress.getProvinceList());
        if (!CollectionUtils.isEmptyString(hometown.getProvince())) {
            int provincePosition = -1;
            for (int i = 0; i < chinaAddress.getProvinceList().size(); i++) {
                if (hometown.getProvince().equals(chinaAddress.getProvinceList().get(i))) {
                    provincePosition = i;
                    break;
                }
            }
            if (-1 == provincePosition) {
                provincePosition = 0;
                hometown.setProvince(chinaAddress.getProvinceList().get(0));
            }
            provincePicker.setSelectedItemPosition(provincePosition);
        } else {
            hometown.setProvince(chinaAddress.getProvinceList().get(0));
            provincePicker.setSelectedItemPosition(0);
        }

        // Cities are looked up only after the province is settled, so the city wheel matches the
        // province shown.
        List<String> cities = chinaAddress.getCities(hometown.getProvince());
        cityPicker.setData(cities);

        // Same rule as for the province: keep a listed city, otherwise fall back to the first city
        // and store it.
        String city = hometown.getCity();
        if (!CollectionUtils.isEmptyString(city)) {
            int cityPosition = -1;
            for (int i = 0; i < cities.size(); i++) {
                if (hometown.getCity().equals(cities.get(i))) {
                    cityPosition = i;
                    break;
                }
            }
            if (-1 == cityPosition) {
                cityPosition = 0;
                hometown.setCity(cities.get(0));
            }
            cityPicker.setSelectedItemPosition(cityPosition);
        } else {
            hometown.setCity(cities.get(0));
            cityPicker.setSelectedItemPosition(0);
        }
        updateLocationText();
    }

    private void bindPickerListeners() {
        provincePicker.setOnItemSelectedListener(this);
        cityPicker.setOnItemSelectedListener(this);
    }

    private void requestAddressData() {
        // Nothing is returned here; the result arrives later through addressCallback.
        ProfileManager manager = ProfileManager.getInstance();
        manager.requestChinaAddress();
    }

    private void setupTitleBar(String backTitle) {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle(backTitle);
        // Finishing without setResult leaves the caller with a cancelled result, so the edited
        // hometown is discarded.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent("click_hometown_edit_back");
                ChooseHometownActivity.this.finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does nothing until address data has loaded, because the city id lookup
                // below needs chinaAddress.
                if (chinaAddress == null) {
                    return;
                }
                StatisticsManager.getInstance().trackEvent("click_hometown_edit_save");
                Intent data = new Intent();
                // For example, choosing the placeholder for both fields stores two empty strings,
                // and the lookup key below becomes an empty string.
                if (noneLabel.equals(hometown.getProvince())) {
                    hometown.setProvince("");
                }
                if (noneLabel.equals(hometown.getCity())) {
                    hometown.setCity("");
                }
                // The lookup key is the province and city names joined with no separator, e.g.
                // province "A" and city "B" give "AB".
                hometown.setCityId(chinaAddress.getCityId(hometown.getProvince() + hometown.getCity()));
                data.putExtra(EXTRA_USER_HOMETOWN, hometown);
                setResult(RESULT_OK, data);
                ChooseHometownActivity.this.finish();
            }
        });
    }

    private void findViews() {
        provinceText = (TextView) findViewById(R.id.tv_hometown_province);
        cityText = (TextView) findViewById(R.id.tv_hometown_city);

        provincePicker = (WheelPicker) findViewById(R.id.wheel_picker_province);
        cityPicker = (WheelPicker) findViewById(R.id.wheel_picker_city);
    }

    private void updateLocationText() {
        provinceText.setText(hometown.getProvince());
        cityText.setText(hometown.getCity());
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Repeats the request after the empty state; the reply again goes through addressCallback.
        requestAddressData();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        int id = picker.getId();
        String resultProvince;
        // A new province replaces the city list and selects its first entry; the city is then read
        // back from the picker's current item, so hometown always pairs the province with a city
        // from its list.
        if (id == R.id.wheel_picker_province) {
            resultProvince = (String) data;
            List<String> cities = chinaAddress.getCities(resultProvince);
            cityPicker.setData(cities);
            cityPicker.setSelectedItemPosition(0);
            hometown.setProvince(resultProvince);
            hometown.setCity((String) cityPicker.getData().get(cityPicker.getCurrentItemPosition()));
            updateLocationText();
        } else if (id == R.id.wheel_picker_city) {
            // A city change affects nothing else, so only the labels need refreshing.
            hometown.setCity((String) data);
            updateLocationText();
        }
    }

    @Override
    protected void onThemeStyleChanged(int current) {
        super.onThemeStyleChanged(current);

        int textColorTertiary = ThemeUtils.getColor(context, android.R.attr.textColorTertiary);
        int textColorPrimary = ThemeUtils.getColor(context, android.R.attr.textColorPrimary);
        // Unselected items use the tertiary colour and the selected item the primary colour.
        provincePicker.setItemTextColor(textColorTertiary);
        provincePicker.setSelectedItemTextColor(textColorPrimary);
        cityPicker.setItemTextColor(textColorTertiary);
        cityPicker.setSelectedItemTextColor(textColorPrimary);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        builder.backgroundColor(android.R.id.content, R.attr.splitColorDim3)
            .backgroundColor(R.id.rly_hometown_root_view, R.attr.backgroundDefault)
            .textColor(R.id.tv_hometown_tip, android.R.attr.textColorPrimary)
            .textColor(R.id.tv_hometown_province, android.R.attr.textColorTertiary)
            .textColor(R.id.tv_hometown_city, android.R.attr.textColorTertiary)
            .backgroundColor(R.id.ll_hometown_wheel_picker, R.attr.backgroundDefault);
    }

    @Override
    public void onBackPressed() {
        // Matches the back button: records the same event and finishes without a result.
        StatisticsManager.getInstance().trackEvent("click_hometown_edit_back");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_hometown);
        context = this;
        // Registered before the request is sent, so the reply cannot arrive before a handler
        // exists.
        EventNotifyCenter.add(UpdateProfileEvent.class, addressCallback);
        if (savedInstanceState == null) {
            hometown = getIntent().getParcelableExtra(EXTRA_USER_HOMETOWN);
            backTitle = getIntent().getStringExtra(EXTRA_BACK_TITLE);
        } else {
            hometown = savedInstanceState.getParcelable(EXTRA_USER_HOMETOWN);
            backTitle = savedInstanceState.getString(EXTRA_BACK_TITLE);
        }

        // A missing extra yields a new Hometown, whose empty province and city make
        // refreshProvinceAndCity pick the first entries.
        if (hometown == null) {
            hometown = new Hometown();
        }
        setupTitleBar(backTitle);
        findViews();

        bindPickerListeners();
        requestAddressData();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops replies from reaching a destroyed activity.
        EventNotifyCenter.remove(addressCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys onCreate reads back on recreation.
        outState.putParcelable(EXTRA_USER_HOMETOWN, hometown);
        outState.putString(EXTRA_BACK_TITLE, backTitle);
    }
}
