package com.welvavan.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HTActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.ow().h(this);
	}
	
	protected void setupCreate(Bundle savedInstanceState,boolean settranslucent) {
        super.onCreate(savedInstanceState);
        a.ow().h(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Every h(this) made during creation is matched by i(this) here, after super.onDestroy.
        a.ow().i(this);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
    }
}
