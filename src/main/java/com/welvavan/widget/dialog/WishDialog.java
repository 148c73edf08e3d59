/*
 * Shows a list of wish items in a dialog and opens the publish screen for whichever item is
 * tapped. The constructor shows the dialog only while its Activity is alive, onCreate then builds
 * the list and its adapter over an empty backing list, and setContent later fills that list in
 * place; the close button and item taps both dismiss the dialog.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.game.WishItem;
import com.welvavan.widget.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class WishDialog extends Dialog {
	private Activity mContext = null;
	private DialogCallback mDialogCallback = null;
	private ArrayList<Object> arrayList;
	private ItemAdapter mItemAdapter;
	private ListView listView;
	
	public interface DialogCallback{
		void OnCancle();
	}
	
	/**
	 * show() runs onCreate, which creates arrayList; if the Activity is finishing nothing is shown
	 * and a later setContent finds arrayList still null.
	 */
	public WishDialog(Activity context, DialogCallback callback) {
		super(context, R.style.theme_dialog_normal);
		mContext = context;
		mDialogCallback = callback;
		mSelf = this;
		if ((null != mContext) &&(!mContext.isFinishing())){
			show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wish);
		findViewById(R.id.iv_close).setOnClickListener(mClickListener);
		
		listView = (ListView)findViewById(R.id.listViewData);
		// The adapter keeps this same list, so setContent changes it in place rather than
		// replacing it.
		arrayList = new ArrayList<Object>();

		mItemAdapter = new ItemAdapter(mContext, arrayList);
		listView.setAdapter(mItemAdapter);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nClickID = v.getId();
			if(nClickID==R.id.iv_close){
				// The dialog is dismissed only while the Activity is alive, but OnCancle is called
				// in both cases.
				if ((mContext != null) && (!mContext.isFinishing())) {
					mSelf.dismiss();
				}
				if(mDialogCallback!=null)
					mDialogCallback.OnCancle();
			}
		}
	};
	
	public void showDialog() {
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	private WishDialog mSelf;
	
	/**
	 * Replaces all items and redraws; an empty wishList leaves the list empty.
	 */
	public void setContent(List<WishItem> wishList){
		arrayList.clear();
		arrayList.addAll(wishList);
		mItemAdapter.notifyDataSetChanged();
	}
	
	class ItemAdapter extends ArrayAdapter<Object>{

		public ItemAdapter(Context context, List<Object> objects) {
			super(context, R.layout.item_wish, R.id.title, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The base ArrayAdapter inflates item_wish and fills R.id.title with the item's
			// toString, which is then overwritten with getTitle.
			View v = super.getView(position, convertView, parent);
			WishItem data = (WishItem)getItem(position);
			NetImageView icon = (NetImageView)v.findViewById(R.id.iv_icon);
			icon.loadImage(data.getIcon());
			
			TextView title = (TextView)v.findViewById(R.id.title);
			title.setText(data.getTitle());
			
			// The item is stored as the row's tag so mClickWish can read its category and tag ids
			// on tap.
			v.setTag(data);
			v.setOnClickListener(mClickWish);
			
			return v;
		}
	}
	
	private View.OnClickListener mClickWish = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WishItem data = (WishItem)v.getTag();
			UIHelper.startPublishWish(mContext, data.getCatID(), data.getTagID());
			mSelf.dismiss();
		}
	};
}
