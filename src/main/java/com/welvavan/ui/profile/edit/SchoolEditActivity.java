/*
 * Edits a single school entry, a name plus an entry year, and returns it as a Parcelable to the
 * caller. The name comes from ProfileSchoolSearchActivity, opened with REQUEST_SCHOOL, and arrives
 * in onActivityResult. The year comes from a WheelPicker filled with years from 1920 up to the
 * current year, or up to 2017 if that is later. The school field is the shared state edited by the
 * click handler, the picker callback and the result handler, and it is saved across recreation. On
 * save, the name and year must both be set or both be empty; when both are empty, the result
 * carries a null school.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.School;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校编辑.
 */
public class SchoolEditActivity extends HTBaseActivity implements WheelPicker.OnItemSelectedListener {

	/**
	 * Used both to start the school search and to match its reply in onActivityResult.
	 */
	public static final int REQUEST_SCHOOL = 0;
	/**
	 * intent上的key
	 */
	public static final String EXTRA_SCHOOL_RESULT = "request_school_result";
	/**
	 * 外界传入的原始数据
	 */
	public static final String EXTRA_CONTENT = "content";
	/**
	 * 外界传入的学校信息；返回的学校信息
	 */
	public static final String EXTRA_ATTEND_SCHOOL = "ATTEND_SCHOOL";

	private final String tag = SchoolEditActivity.class.getSimpleName();

	/**
	 * Read from the intent or the saved bundle and written back in onSaveInstanceState.
	 */
	private String content;
	private School school;

	private Context context;

	private TextView schoolNameView;
	private TextView timeView;
	private LinearLayout timeContainer;

	private WheelPicker wheelPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_edit);

		context = this;

		if (savedInstanceState == null) {
			content = getIntent().getStringExtra(EXTRA_CONTENT);
			school = getIntent().getParcelableExtra(EXTRA_ATTEND_SCHOOL);
		} else {
			content = savedInstanceState.getString(EXTRA_CONTENT);
			school = savedInstanceState.getParcelable(EXTRA_ATTEND_SCHOOL);
		}
		// A blank School lets later code call getters without null checks; it stays non-null until
		// a save with both fields empty.
		if (school == null) {
			school = new School();
		}

		setupTitleBar();

		// The views must be found before bindClicks and fillViews use them.
		findViews();
		bindClicks();
		fillViews();
    }

    private void fillViews() {
		// A missing name is normalized to an empty string and shown in the primary colour, while a
		// set name uses the secondary colour.
		if (!CollectionUtils.isEmptyString(school.getName())) {
			schoolNameView.setText(school.getName());
			schoolNameView.setTextColor(ThemeUtils.getColor(context, android.R.attr.textColorSecondary));
		} else {
			school.setName("");
			schoolNameView.setTextColor(ThemeUtils.getColor(context, R.attr.textColorPrimaryNew));
		}

		// A time of zero or less means no year is set, so timeView keeps its layout text.
		if (school.getTime() > 0) {
			timeView.setText(String.valueOf(school.getTime()));
		}

		// 年份从1920年起，至少到2017年
		List<String> years = new ArrayList<>();
		// A current year Y gives the years 1920 to Y, that is Y−1919 entries; a clock reading
		// earlier than 2017 still gives 1920 to 2017, 98 entries.
		int lastestYear = DateUtils.getYear(System.currentTimeMillis());
		if (2017 > lastestYear) {
			for (int i = 1920; i <= 2017; ++i) {
				years.add(String.valueOf(i));
			}
		} else {
			for (int i = 1920; i <= lastestYear; ++i) {
				years.add(String.valueOf(i));
			}
		}
		wheelPicker.setData(years);
		// Preselects the latest year, but school keeps no year until the user taps the time row or
		// scrolls the picker.
		wheelPicker.setSelectedItemPosition(years.size()-1);
	}

	private void setupTitleBar() {
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);

		setBackTitle("学校");

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().sendEvent("click_school_edit_back");
				finish();
			}
		});

		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(R.string.save);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A year without a name and a name without a year are both rejected with a toast;
				// only both set or both empty go on to save.
				if (CollectionUtils.isEmptyString(school.getName())
						&& (school.getTime() > 0)) {
					Navigator.showToastInfo(context, "还未添加学校");
					return;
				}
				if (!CollectionUtils.isEmptyString(school.getName())
						&& (school.getTime() <= 0)) {
					Navigator.showToastInfo(context, "还未添加入学时间");
					return;
				}

				StatisticsManager.getInstance().sendEvent("click_school_edit_save");

				if (CollectionUtils.isEmptyString(school.getName())
						&& (school.getTime() <= 0)) {
					// Both fields empty: the result carries a null school.
					school = null;
				}
				Intent data = new Intent();
				data.putExtra(SchoolEditActivity.EXTRA_ATTEND_SCHOOL, school);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void findViews() {
		schoolNameView = (TextView) findViewById(R.id.tv_school);
		timeView = (TextView) findViewById(R.id.enter_school_time);
		timeContainer = (LinearLayout) findViewById(R.id.ll_wheel_entrance_time);
		wheelPicker = (WheelPicker) findViewById(R.id.wheel_picker_entrance_time);
	}

	private void bindClicks() {
		findViewById(R.id.rly_school).setOnClickListener(clickListener);
		findViewById(R.id.rly_enter_school_time).setOnClickListener(clickListener);
		wheelPicker.setOnItemSelectedListener(this);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rly_school) {
				// The chosen name returns in onActivityResult under EXTRA_SCHOOL_RESULT.
				Navigator.openProfileSchoolSearch(SchoolEditActivity.this, "添加学校", REQUEST_SCHOOL);
			} else if (id == R.id.rly_enter_school_time) {
				timeContainer.setVisibility(View.VISIBLE);
				// 入学年份不在列表中时，改选第一项
				if (school.getTime() > 0) {
					// Looks for the stored year among the picker's entries; a year outside the
					// list, such as 1900, selects the first entry and stores 1920 instead.
					int pos = -1;
					List years = wheelPicker.getData();
					for (int i = 0; i < years.size(); ++i) {
						if (school.getTime() == Integer.valueOf((String) years.get(i))) {
							pos = i;
							break;
						}
					}
					if (-1 == pos) {
						wheelPicker.setSelectedItemPosition(0);
						school.setTime(Integer.valueOf((String) years.get(0)));
						timeView.setText(String.valueOf(school.getTime()));
						return;
					}
					wheelPicker.setSelectedItemPosition(pos);
				} else {
					// With no year stored yet, the picker's current item is taken, which is the
					// latest year preselected in fillViews unless the user has scrolled.
					school.setTime(Integer.valueOf((String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition())));
					timeView.setText(String.valueOf(school.getTime()));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled search leaves school unchanged.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case REQUEST_SCHOOL:
						String school_name = data.getStringExtra(EXTRA_SCHOOL_RESULT);
						// An empty returned name is ignored, keeping the previous one.
						if (!CollectionUtils.isEmptyString(school_name)) {
							school.setName(school_name);
							schoolNameView.setText(school.getName());
							schoolNameView.setTextColor(ThemeUtils.getColor(context, android.R.attr.textColorSecondary));
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void onThemeStyleChanged(int style) {
		super.onThemeStyleChanged(style);
		// The picker's item colours are set here directly; the theme builder's view mappings do
		// not include them.
		int color1 = ThemeUtils.getColor(context, android.R.attr.textColorTertiary);
		int color2 = ThemeUtils.getColor(context, android.R.attr.textColorPrimary);
		wheelPicker.setItemTextColor(color1);
		wheelPicker.setSelectedItemTextColor(color2);
	}

	@Override
	protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
		super.initThemeBuilder(builder);
		builder.backgroundColor(android.R.id.content, R.attr.backgroundChoosePicture)
				.textColor(R.id.school_tip, R.attr.textColorTertiaryNew)
				.textColor(R.id.tv_school, R.attr.textColorPrimaryNew)
				.textColor(R.id.tv_entrance_time_tip, R.attr.textColorTertiaryNew)
				.textColor(R.id.enter_school_time, R.attr.textColorPrimaryNew)
				.backgroundColor(R.id.ll_wheel_entrance_time, R.attr.backgroundDefault);
	}

	@Override
	public void onBackPressed() {
		// Sends the same event as the title bar back button and finishes without setting a result.
		StatisticsManager.getInstance().sendEvent("click_school_edit_back");
		finish();
	}

	@Override
	public void onItemSelected(WheelPicker picker, Object data, int position) {
		if (picker.getId() == R.id.wheel_picker_entrance_time) {
			// Picker entries are year strings, parsed here into school's int time.
			school.setTime(Integer.valueOf((String) data));
			timeView.setText((String) data);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_CONTENT, content);
		// The edited school is saved so the else branch in onCreate can restore it after
		// recreation.
		outState.putParcelable(EXTRA_ATTEND_SCHOOL, school);
	}
}
