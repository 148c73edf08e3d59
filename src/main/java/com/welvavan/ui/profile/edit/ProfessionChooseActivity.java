/*
 * Lets the user pick an industry and sub-industry from a two-wheel dialog built from a bundled
 * JSON table, type a company and position, and hand the edited PersonCareer back to the caller as
 * a RESULT_OK extra. onCreate restores the career, then sets up and binds the views, wires the
 * listener and loads data. The one personCareer instance is shared by the dialog, the title logic
 * and saveAndFinish. Picking "无" or "学生" saves and closes at once, while other details unlock the
 * company and position fields and the save button. Back presses, left-edge swipes and saves send
 * tracking events.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.StatisticsTracker;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.PersonCareer;
import com.welvavan.data.profile.edit.ProfessionInfo;
import com.welvavan.framework.base.utils.KeyboardUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.swipebacklayout.SwipeBackLayout;
import com.welvavan.widget.wheelpicker.WheelPicker;
import com.simple.colorful.Colorful;

import java.util.ArrayList;

public class ProfessionChooseActivity extends HTBaseActivity{

    private final String TAG = "ProfessionChooseActivity";

    /**
     * The same key is used for the incoming intent extra, the returned result extra and the
     * saved-instance bundle entry.
     */
    public static final String EXTRA_PERSON_CAREER = "PERSON_CAREER_CHOOSE";

    private EditText professionInput;
    private EditText companyInput;
    private EditText positionInput;

    private PersonCareer personCareer;
    private Context mContext;
    private ProfessionInfo professionInfo;

    /**
     * getProfessionStatus returns one of these values, and refreshTitle uses it to choose the
     * title and whether the save button shows.
     */
    private final int STATUS_EMPTY = 0;
    private final int STATUS_FILLED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_choose);
        mContext = this;

        // After recreation the saved bundle takes priority over the intent, so a selection made
        // before, for example, a rotation survives. If neither source holds a career, an empty one
        // is used, so later code can assume personCareer is non-null.
        if (savedInstanceState == null) {
            personCareer = getIntent().getParcelableExtra(EXTRA_PERSON_CAREER);
        } else {
            personCareer = savedInstanceState.getParcelable(EXTRA_PERSON_CAREER);
        }
        if (personCareer == null) {
            personCareer = new PersonCareer();
        }
        // bindViews must run before loadData, because loadData writes into the inputs it finds.
        // bindListeners also depends on professionInput being set.
        setupViews();
        bindViews();
        bindListeners();
        loadData();
    }

    private void setupViews() {
        // msgLayout, dmLayout, backButton and rightButton are title-bar views inherited from
        // HTBaseActivity.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.getInstance().sendEvent("click_career_edit_back");
                finish();
            }
        });

        rightButton.setText(R.string.save);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so the save event below is still sent.
                saveAndFinish();
                StatisticsTracker.getInstance().sendEvent("click_career_edit_save");
            }
        });
    }

    private void refreshTitle() {
        // The save button appears only once a real detail is chosen, so a career with no detail
        // cannot be saved from the title bar.
        int status = getProfessionStatus();
        if (status == STATUS_EMPTY) {
            setBackTitle("选择你从事的行业");
            rightButton.setVisibility(View.GONE);
        } else {
            setBackTitle("填写职业");
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews() {
        professionInput = (EditText) findViewById(R.id.edt_select_profession);
        companyInput = (EditText) findViewById(R.id.edt_input_company);
        positionInput = (EditText) findViewById(R.id.edt_input_position);

        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {}
            @Override
            public void onEdgeTouch(int edgeFlag) {
                // Only edge flag 1 sends the back event; touches on other edges are ignored.
                if (edgeFlag == 1) {
                    StatisticsTracker.getInstance().sendEvent("click_career_edit_back");
                }
            }
            @Override
            public void onScrollOverThreshold() {}
        });
    }

    private void bindListeners() {
        professionInput.setOnClickListener(professionClickListener);
    }

    private void loadData() {
        refreshTitle();
        // The table must be loaded here, because showProfessionDialog indexes into
        // professionInfo.list.
        professionInfo = com.welvavan.utils.profile.AssetDataLoader.readJson(mContext, "parse/json/trade_table.txt", ProfessionInfo.class);
        String industry = personCareer.getProfessionAspect();
        String detail = personCareer.getProfessionDetail();
        // The combined text is shown only when both parts are set. For example, industry "A" and
        // detail "B" show as "A-B".
        if (StringUtils.isNotEmpty(industry) && StringUtils.isNotEmpty(detail)) {
            professionInput.setText(String.format("%s-%s", industry, detail));
        }

        String professionDetail = personCareer.getProfessionDetail();
        // Company and position are prefilled only under the same condition that makes
        // getProfessionStatus return STATUS_FILLED.
        if (!StringUtils.isEmpty(professionDetail)
            && !"无".equals(professionDetail) && !"学生".equals(professionDetail)) {
            fillCompanyAndPosition();
        }
    }

    private void fillCompanyAndPosition() {
        if (!StringUtils.isEmpty(personCareer.getCompany())) {
            companyInput.setText(personCareer.getCompany());
        }
        if (!StringUtils.isEmpty(personCareer.getPosition())) {
            positionInput.setText(personCareer.getPosition());
        }
    }

    private void saveAndFinish() {
        // The typed values are copied first and then blanked below when there is no real detail,
        // so stale text is not returned for none or student.
        personCareer.setCompany(companyInput.getText().toString());
        personCareer.setPosition(positionInput.getText().toString());

        // "无" (none) and "学生" (student) carry no company or position
        if (StringUtils.isEmpty(personCareer.getProfessionDetail())
            || "无".equals(personCareer.getProfessionDetail())
            || "学生".equals(personCareer.getProfessionDetail())) {
            personCareer.setCompany("");
            personCareer.setPosition("");
        }
        // For "无", the industry is cleared as well, so the caller receives four empty strings.
        if ("无".equals(personCareer.getProfessionDetail())) {
            personCareer.setProfessionAspect("");
            personCareer.setProfessionDetail("");
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PERSON_CAREER, personCareer);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        StatisticsTracker.getInstance().sendEvent("click_career_edit_back");
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This stores the in-progress career, including any wheel choice confirmed but not yet
        // saved, for onCreate to restore.
        outState.putParcelable(EXTRA_PERSON_CAREER, personCareer);
    }

    private void showProfessionDialog() {
        View dialogRegisterView = LayoutInflater.from(mContext).inflate(R.layout.profile_edit_career_choose, null);
        final DialogManager dialogManager = new DialogManager(mContext);
        TextView confirm = (TextView) dialogRegisterView.findViewById(R.id.tv_confirm);
        TextView cancer = (TextView) dialogRegisterView.findViewById(R.id.tv_cancel);

        final WheelPicker wheelIndustry = (WheelPicker) dialogRegisterView.findViewById(R.id.wheel_picker_industry);
        final WheelPicker wheelIndustryDetail = (WheelPicker) dialogRegisterView.findViewById(R.id.wheel_picker_industry_detail);

        String professionAspect = personCareer.getProfessionAspect();
        String professionDetail = personCareer.getProfessionDetail();
        // If nothing matches, both wheels start at their first entries.
        int directoryPosition = 0;
        int subDirectoryPosition = 0;

        // The first industry whose name matches is chosen, and the outer loop then stops. Within
        // it, the last matching detail index wins. For example, an industry match at index 2 and a
        // detail match at index 3 start the wheels at 2 and 3.
        if (!StringUtils.isEmpty(professionAspect)) {
            forExitFlag:
            for (int i = 0; i < professionInfo.list.size(); i++) {
                ProfessionInfo.ProfessionItem item = professionInfo.list.get(i);
                if (professionAspect.equals(item.professionAspect)) {
                    directoryPosition = i;
                    if (StringUtils.isNotEmpty(professionDetail)) {
                        for (int j = 0; j < item.professionDetail.size(); j++) {
                            if (professionDetail.equals(item.professionDetail.get(j))) {
                                subDirectoryPosition = j;
                            }
                        }
                    }
                    break forExitFlag;
                }
            }
        } else {
            // With no stored industry, the first table entry is written into personCareer even if
            // the dialog is later cancelled. Because detail stays unset, the status remains
            // STATUS_EMPTY.
            personCareer.setProfessionAspect(professionInfo.list.get(0).professionAspect);
        }

        ArrayList<String> list = new ArrayList<>();
        for (ProfessionInfo.ProfessionItem item : professionInfo.list) {
            list.add(item.professionAspect);
        }
        wheelIndustry.setData(list);
        wheelIndustry.setSelectedItemPosition(directoryPosition);
        // The detail wheel shows only the details of the starting industry.
        wheelIndustryDetail.setData(professionInfo.list.get(directoryPosition).professionDetail);
        wheelIndustryDetail.setSelectedItemPosition(subDirectoryPosition);

        wheelIndustry.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Changing the industry swaps the detail wheel's data. The detail selection is not
                // reset here.
                wheelIndustryDetail.setData(professionInfo.list.get(position).professionDetail);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read from the wheels' current positions when confirm is tapped,
                // not from the listener callbacks.
                String industry = (String) wheelIndustry.getData().get(wheelIndustry.getCurrentItemPosition());
                String detail = (String) wheelIndustryDetail.getData().get(wheelIndustryDetail.getCurrentItemPosition());
                personCareer.setProfessionAspect(industry);
                personCareer.setProfessionDetail(detail);
                dialogManager.dismissDialog();
                // None and student have no company or position to fill, so the result is returned
                // at once. Any other detail updates the field, and refreshTitle then shows the
                // save button.
                if ("无".equals(detail) || "学生".equals(detail)) {
                    saveAndFinish();
                } else {
                    String text = String.format("%s-%s", industry, detail);
                    professionInput.setText(text);
                    refreshTitle();
                }
            }
        });
        cancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismissDialog();
            }
        });
        dialogManager.showDialog(dialogRegisterView);
    }

    private int getProfessionStatus() {
        // STATUS_FILLED is returned only for a non-empty detail other than "无" or "学生".
        String professionDetail = personCareer.getProfessionDetail();
        return (!StringUtils.isEmpty(professionDetail)
            && !"无".equals(professionDetail) && !"学生".equals(professionDetail)) ? STATUS_FILLED : STATUS_EMPTY;
    }

    private View.OnClickListener professionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.edt_select_profession == id) {
                KeyboardUtils.hideKeyboard(v);
                // The picker title is set before the dialog opens. Cancelling leaves it in place,
                // because only a confirm with a real detail calls refreshTitle.
                setBackTitle("选择你从事的行业");
                showProfessionDialog();
            }
        }
    };


    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // Each themed view is mapped to a theme attribute. Every EditText gets two textColor
        // attributes, and the title TextViews get one each.
        builder.backgroundColor(R.id.ll_work_view, R.attr.backgroundChoosePicture)
                .textColor(R.id.tv_profession_aspect_and_detail, R.attr.textColorTertiaryNew)
                .textColor(R.id.edt_select_profession, R.attr.textColorPrimaryNew)
                .textColor(R.id.edt_select_profession, R.attr.textColorFifthNew)
                .textColor(R.id.tv_company_tip, R.attr.textColorTertiaryNew)
                .textColor(R.id.edt_input_company, R.attr.textColorPrimaryNew)
                .textColor(R.id.edt_input_company, R.attr.textColorFifthNew)
                .textColor(R.id.tv_position_tip, R.attr.textColorTertiaryNew)
                .textColor(R.id.edt_input_position, R.attr.textColorPrimaryNew)
                .textColor(R.id.edt_input_position, R.attr.textColorFifthNew);
    }


}
