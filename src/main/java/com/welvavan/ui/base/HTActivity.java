/*
 * Base activity that registers each instance with the shared ActivityStack when created and
 * removes it when destroyed, so the stack tracks live activities.
 */
package com.welvavan.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class HTActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
	}
	
	/**
	 * Calls FragmentActivity.onCreate directly, bypassing this class's onCreate, and pushes the
	 * activity itself; calling both would push it twice.
	 */
	protected void setupCreate(Bundle savedInstanceState,boolean settranslucent) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Every push made during creation is matched by removeActivity here, after super.onDestroy.
        ActivityStack.getInstance().removeActivity(this);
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
