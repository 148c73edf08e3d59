/*
 * Extends the home activity with two behaviours. It shows or hides two tool views based on a
 * global platform switch. It launches a splash screen with the tool icon unless the build config
 * disables splash.
 */
package com.welvavan.ui.home;

import android.os.Bundle;
import android.view.View;

import com.welvavan.AppBuildConfig;
import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.ToolSplashActivity;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.utils.DensityUtils;

public class ToolHomeActivity extends HomeActivity{

	protected void updateToolViews() {
		// Both views always share one visibility, and GONE also frees their layout space.
		if(GlobalSwitchManager.isPlatformFlag()) {
			findViewById(R.id.rly_root_run).setVisibility(View.VISIBLE);
			findViewById(R.id.tool_place_holder).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rly_root_run).setVisibility(View.GONE);
			findViewById(R.id.tool_place_holder).setVisibility(View.GONE);
		}
	}

	protected void showSplash(){
		// Returns before starting the splash activity when the build config disables it.
		if (AppBuildConfig.isSplashDisabled()) {
			return;
		}
		DensityUtils.startActivityWithIcon(this, ToolSplashActivity.class, com.welvavan.bbs.R.string.app_name, R.drawable.tool_app_icon);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
}
