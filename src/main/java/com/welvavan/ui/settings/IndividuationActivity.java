/*
 * Shows a single checkbox that mirrors the individuation flag in AppSettings, with explanatory
 * text below it. onCreate sets the layout, then findViews loads the stored flag into the checkbox.
 * Then bindListeners attaches a listener that writes every toggle straight back to AppSettings.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.AppSettings;

// 功能描述：个性化设置主页
public class IndividuationActivity extends HTBaseActivity
{
    private CheckBox checkBox;
    private TextView explainView;
    
    // 初始化布局并设置数据
    private void findViews()
    {
        checkBox = (CheckBox)findViewById(R.id.cb_individuation);
        explainView = (TextView)findViewById(R.id.tv_individuation_explain);
        
        // 设置checkbox选中状态
        checkBox.setChecked(AppSettings.getInstance().isIndividuationEnabled());
        explainView.setText(getResources().getString(R.string.individuation_explain));
    }
    
    // 绑定监听
    private void bindListeners()
    {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {    
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AppSettings.getInstance().setIndividuationEnabled(isChecked);
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("个性化推荐内容管理");
        
        setContentView(R.layout.activity_individuation_manager);
        
        // Views can only be found after setContentView, and the listener needs the checkbox that
        // findViews assigns.
        findViews();
        bindListeners();
    }
}
