/*
 * Message history screen that, on create, only sets its layout. The click, item-click, initViews
 * and loadData overrides have empty bodies here, and onActivityResult just hands off to the
 * superclass.
 */
package com.welvavan.gametools.ui.Profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseListActivity;

public class MessageHistoryActivity extends BaseListActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_history);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void loadData() {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
