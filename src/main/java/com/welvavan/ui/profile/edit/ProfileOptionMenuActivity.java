/*
 * Shows a list of string options from the intent with the current one highlighted; a tap only
 * moves the highlight. Leaving through either back path returns the highlighted option as
 * RESULT_STRING. Each onStop also posts it with the request code through EventNotifyCenter.
 */
package com.welvavan.ui.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.ProfileOptionMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人信息修改页面
 * 通过选择列表中的选项进行修改
 */
public class ProfileOptionMenuActivity extends HTBaseActivity {


    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CURRENT_STRING = "current_string";
    public static final String EXTRA_RESOURCE_DATA = "resource_data";
    public static final String EXTRA_REQUEST_CODE = "request_code";

    /**
     * Taken from the intent with a default of 0 and echoed in the onStop event, not used for the
     * activity result.
     */
    private int requestCode = 0;
    private String selectedOption;
    private List<String> options = new ArrayList<>();

    private ListView optionsList;
    private ProfileOptionMenuAdapter optionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_option_menu);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The intent's list replaces the empty default list.
        options = getIntent().getStringArrayListExtra(EXTRA_RESOURCE_DATA);
        selectedOption = getIntent().getStringExtra(EXTRA_CURRENT_STRING);
        requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE,0);
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        // There is no save button, because the selection is returned on back.
        rightButton.setVisibility(View.GONE);
        setBackTitle(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        optionsList = (ListView) findViewById(R.id.options_list);
        optionsAdapter = new ProfileOptionMenuAdapter(this,options);
        optionsAdapter.setSelectedItem(this.selectedOption);
        optionsList.setAdapter(optionsAdapter);
        optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap updates the highlight only and does not close the screen.
                selectedOption = (String) parent.getAdapter().getItem(position);
                optionsAdapter.setSelectedItem(selectedOption);
                optionsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including the one after finish, so subscribers get the selection
        // with its request code apart from the activity result.
        EventNotifyCenter.notifyEvent(StatusCodes.class, 1284,selectedOption,requestCode);
    }

    private void finishWithResult(){
        Intent intent = new Intent();
        // Still holds the value from EXTRA_CURRENT_STRING if nothing was tapped.
        intent.putExtra("RESULT_STRING", selectedOption);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
