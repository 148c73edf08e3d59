/*
 * Shows a blank screen titled for picking an app and opens an AppChooserDialog. The dialog gets a
 * VideoAppAdapter built from the path extra and a PlayVideoHandler built with this activity.
 */
package com.welvavan.gametools.ui.game;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.widget.AppChooserDialog;

public class PlayVideoActivity extends BaseActivity
{
	String type;
	private String path;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        path = getIntent().getStringExtra("path");
        type = getIntent().getStringExtra("type");
        this.titleView.setText("选择程序");
    	this.progressBar.setVisibility(View.GONE);
        new AppChooserDialog(this, new VideoAppAdapter(this, this, path), handler);
    }
	/**
	 * Set when the fields are initialised, so the handler already exists when onCreate passes it
	 * to the dialog.
	 */
	private Handler handler = new PlayVideoHandler(this);
}
