/*
 * Shows the score list in an AlertDialog sized to its content. It measures the fixed header and
 * footer rows and every list row at natural height, then either gives the list its full height or
 * caps it at 200dp when the total exceeds two thirds of 80% of the screen height, and sets the
 * window to match after showing.
 */
package com.welvavan.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welvavan.bbs.R;
import com.welvavan.ui.itemadapter.topic.CreditItemAdapter;
import com.welvavan.utils.UtilsScreen;

import java.util.ArrayList;

/*
 * 积分对话框
 */
public class ScoreListDialog {
	public ScoreListDialog(Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setInverseBackgroundForced(true);
		mInflater = LayoutInflater.from(context);
		mContext = context;		
		
	}
	
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private AlertDialog.Builder builder = null;

	
	/**
	 * Measures with UNSPECIFIED in both directions, so the result is the view's natural height
	 * with no parent limit; it also leaves that measurement on the view.
	 */
	private static int getHeight(View view){
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		
		view.measure(w, h);
		
		return view.getMeasuredHeight();
		
	}

	public void show( ArrayList<Object> arrayList ) {
		View layout = mInflater.inflate(R.layout.include_credit_list, null);
		
		//得到除listview之外的高度
		int height = getHeight(layout.findViewById(R.id.tv_title)) 
				+ getHeight(layout.findViewById(R.id.divider_1))
				+ getHeight(layout.findViewById(R.id.ly_column))
				+ getHeight(layout.findViewById(R.id.divider_2))
				+ getHeight(layout.findViewById(R.id.tv_confirm));
		
		int dp200 = UtilsScreen.dipToPx(mContext, 200);
		// 80% of the screen height in pixels; for example 1920 becomes 1536.
		int scr_h = (int)(UtilsScreen.getScreenPixHeight(mContext) * 0.8);
		
		CreditItemAdapter creditItemAdapter = new CreditItemAdapter(mContext, arrayList);
		
		ListView listView = (ListView)layout.findViewById(R.id.listViewCredit);
		
		// set the adapter
		listView.setAdapter(creditItemAdapter);

		creditItemAdapter.notifyDataSetChanged();

		
		ListAdapter adapter = listView.getAdapter();
		int totalHeight = 0;
		// Builds each row through the adapter and sums the natural heights; the child currently at
		// that index, if any, is offered as the view to reuse.
		for (int i = 0, len = adapter.getCount(); i < len; i++) { // adapter.getCount()是数据源的个数
			View listItem = adapter.getView(i, listView.getChildAt(i), listView);
			int itemH = getHeight(listItem);
			totalHeight += itemH;
			Log.i("item height", Integer.toString(itemH));
		}
		// Dividers sit only between rows: 5 rows with a 2px divider add 8px.
		totalHeight += (listView.getDividerHeight() * (listView.getCount() - 1));
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
				
		int dialogheight;
		// Integer division happens before the multiply: 1536 / 3 = 512, times 2 = 1024, so content
		// of 1100px caps the list at 200dp while 900px keeps its full height.
		if (totalHeight + height > scr_h / 3 * 2 ) {
			params.height = dp200; 	
			dialogheight = dp200 + height;
		} else {
			params.height = totalHeight;
			
	        dialogheight = totalHeight + height;
		}
		
		final AlertDialog dialog = builder.create();

		dialog.setView(layout, 0, 0, 0, 0);

		dialog.show();
		
		// The list height and the window height are applied after show(); requestLayout makes the
		// list measure again with its new height.
		listView.setLayoutParams(params);
		listView.requestLayout();

		
	    WindowManager.LayoutParams dialogparams = dialog.getWindow().getAttributes();
	    dialogparams.height = dialogheight;
	    
	    dialog.getWindow().setAttributes(dialogparams);
		
		
		//  set confirm action
		layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}
	
}
