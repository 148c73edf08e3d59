/*
 * Home screen with two tabs, mine and resource, in a TabHost whose content factory is the activity
 * itself. Tabs are keyed by their localized label strings, and both createTabContent and
 * updateHeaderForTab find the resource tab by comparing against that same string. The mine view is
 * built once in onCreate and returned for every non-resource tag. Tab changes go to
 * TabChangeListener, and install tasks are checked on create. checkVersion and showUpdateDialog
 * carry the update flow through their callback and listener classes.
 */
package com.welvavan.gametools.ui.MainActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.remote.update.UpdateChecker;
import com.welvavan.gametools.service.InstallTaskNotifier;

public class MainActivity extends BaseActivity implements TabHost.TabContentFactory{
	
	
	TabHost tabHost;
	
	private UpdateChecker loader ;
	private  MineTabView mineTab = null;
	
	private  ResourceTabView resourceTab= null;	
	private  ImageButton searchButton;
	private  ImageButton secondaryButton;
	boolean backToHome=true;
	private void initTabs(Bundle savedInstanceState){
		
		tabHost=(TabHost) findViewById(R.id.mainTabHost);
	
		
		//mine
		View mineView=LayoutInflater.from(this).inflate(R.layout.tab_button, null);
		((ImageView)mineView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.btn_main_home_selector);
		((TextView)mineView.findViewById(R.id.tab_label)).setText(this.getResources().getString(R.string.main_mine));
		
		//resource
		View resourceView=LayoutInflater.from(this).inflate(R.layout.tab_button, null);
		((ImageView)resourceView.findViewById(R.id.tab_icon)).setImageResource(R.drawable.btn_main_class_selector);
		
		((TextView)resourceView.findViewById(R.id.tab_label)).setText(this.getResources().getString(R.string.main_resource));
		
		
		
		
		// A TabHost found with findViewById needs setup() before tabs can be added.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec(this.getResources().getString(R.string.main_mine)).setIndicator(mineView).setContent(this));
		tabHost.addTab(tabHost.newTabSpec(this.getResources().getString(R.string.main_resource)).setIndicator(resourceView).setContent(this));
		
        // This is set only after both tabs are added. The first tab's automatic selection during
        // addTab therefore does not reach updateHeaderForTab before initHeader has looked up the
        // buttons.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        
	}
	

	

	
	 final void showUpdateDialog(String info, String url) {
        int padding = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);

        View vDialog3 = LayoutInflater.from(this).inflate(R.layout.include_dialog_three, null);
        TextView tv = (TextView) vDialog3.findViewById(R.id.tv_title);
        tv.setText("版本更新");
        tv = (TextView) vDialog3.findViewById(R.id.tv_msg);
        tv.setText(info);

        // Not cancelable, so back presses and outside touches do not close it. Each button
        // listener gets dlg, and two of them also get the url.
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.setView(vDialog3, padding, padding, padding, padding);
        dlg.show();

        vDialog3.findViewById(R.id.tv_cancel).setOnClickListener(
        		new UpdateCancelListener(this, dlg));
        vDialog3.findViewById(R.id.tv_other).setOnClickListener(new UpdateOtherListener(this, dlg, url));
        vDialog3.findViewById(R.id.tv_confirm).setOnClickListener(new UpdateConfirmListener(this, dlg, url));
	
	}
	

	
	/**
	 * On the resource tab the search button gets its icon, is shown, and gets a fresh listener on
	 * each call. On any other tab both header buttons are hidden, and the secondary button is
	 * hidden in both cases.
	 */
	void updateHeaderForTab(String tab)
	{
		if(tab.equals(MainActivity.this.getResources().getString(R.string.main_resource)))
		{
			this.secondaryButton.setVisibility(View.GONE);
			this.searchButton.setImageResource(R.drawable.btn_main_search_selector);
			this.searchButton.setVisibility(View.VISIBLE);
			this.searchButton.setOnClickListener(new SearchClickListener(this));
		}
		else
		{
			this.searchButton.setVisibility(View.GONE);
			this.secondaryButton.setVisibility(View.GONE);
		}
		
	}
	
	private void initHeader()
	{
		((ImageButton)findViewById(R.id.sys_header_back)).setVisibility(View.GONE);
		
		((RelativeLayout)findViewById(R.id.rl_header_back)).setOnClickListener(null);
		
		// These padding values are raw pixels, not dp.
		headerTitle.setPadding(15, 0, 0, 0);
		
		this.searchButton=(ImageButton)this.findViewById(R.id.sys_header_flright_img);
        
		this.secondaryButton=(ImageButton)this.findViewById(R.id.header_flright_second_img);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
        this.setContentView(R.layout.activity_main_tabhost);
        
        this.mineTab=new MineTabView(this);
    
        
        // Left null; createTabContent creates it when the resource tab is first shown.
        this.resourceTab=null;
        
	
		// Runs after setContentView, since both initTabs and initHeader look up views in that
		// layout.
		this.initTabs(savedInstanceState);
		this.initHeader();
		
		
       InstallTaskNotifier.checkNewTasks(new NewTaskCallback(this));


	    
	}
	



	final void checkVersion() {
        // Each call makes a new checker and replaces the previous one held in loader.
        loader = new UpdateChecker();
        loader.setCallback(new UpdateCheckCallback(this));
        loader.check();
	}



	@Override
	public View createTabContent(String tag) {
		
		if(tag.equals(this.getResources().getString(R.string.main_resource)))
		{
			if(this.resourceTab==null)
			{
				this.resourceTab=new ResourceTabView(this);
			}
			return this.resourceTab;
		}
			
		return this.mineTab;
	}



	@Override
	public void onBackPressed() {
		 // Does not call super, so the activity is not finished. Starting the home intent brings
		 // the launcher to the front and leaves this task as it was.
		 Intent i= new Intent(Intent.ACTION_MAIN);
		 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 i.addCategory(Intent.CATEGORY_HOME);
		 startActivity(i);
		 backToHome=true;

	}
	


	
	
	
	
	

}
