/*
 * Fills rows of the listitem_recommend layout from GameItem entries. ArrayAdapter.getView inflates
 * or reuses the row and writes the item's toString into R.id.title. setData then overwrites the
 * logo, title and description, and sets a click handler that records a recommend-click statistic
 * and opens the detail screen for that item.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.game.GameItem;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsString;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.textview.EmojiTextView;

import java.util.ArrayList;

public class RecommendItemAdapter extends ArrayAdapter<Object> {
	
	private Context ctx;
	
	public RecommendItemAdapter(Context context, ArrayList<Object> objects) {
		super(context, R.layout.listitem_recommend, R.id.title, objects);
		this.ctx = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		
		// Every list entry must be a GameItem; any other object makes this cast throw
		// ClassCastException.
		final GameItem data = (GameItem) this.getItem(position);
		HLog.info(this, "getView...........name(%s) biz(%d)", data.getAppTitle(), data.getBiz());
		setData(v, data);
		
		return v;
	}

	public void setData(View v, final GameItem data){
		NetImageView logo = (NetImageView) v.findViewById(R.id.avatar);
		logo.setDefaultRes(R.drawable.discover_pic);
		logo.load160X160Image(data.getAppLogo());

		EmojiTextView title = (EmojiTextView) v.findViewById(R.id.title);
		title.setText(UtilsString.getLimitString(data.getAppTitle(), 12));
		
		TextView desc = (TextView) v.findViewById(R.id.desc);
		String strDesc = data.getAppCrackDesc();
		// For movie items, a description longer than 15 characters loses its first 15. A
		// 20-character text keeps its last 5, which are then limited to 20 below.
		if(strDesc != null && strDesc.length() > 15 && UtilsEnumBiz.isMovie(data.getBiz())){
			strDesc = strDesc.substring(15);
		}
		
		desc.setText(UtilsString.getLimitString(strDesc,20));

		HLog.info(this, "name(%s) biz(%d)", data.getAppTitle(), data.getBiz());
		
		// A new listener is set on every bind, so a recycled row opens the item it now shows
		// rather than the one it held before.
		v.findViewById(R.id.rly_crack).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				StatisticsApp.This().SendRecommendClick(data.getAppID());
				UIHelper.startCrackDetail(ctx, data);

			}
		});
	}

}
