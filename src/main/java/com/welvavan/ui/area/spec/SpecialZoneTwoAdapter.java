/*
 * Shows special-zone articles in a list where each row holds up to four image-and-title cells.
 * setItems adds the new items to the stored list, and buildLines then regroups the whole list into
 * LineData rows, which serve as the list positions. getView binds one LineData to a recycled row
 * through a ViewHolder. It tags each filled cell with its item, so the shared click listener can
 * open that item's article page.
 */
package com.welvavan.ui.area.spec;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.area.spec.SpecialZoneInfoTwo.SpecialZoneInfoItemTwo;

import java.util.ArrayList;
import java.util.List;

public class SpecialZoneTwoAdapter extends BaseAdapter{

	private Context context;

	/**
	 * Every item given so far, kept in order; lines is always rebuilt from this list, so it is the
	 * source of truth.
	 */
	private List<SpecialZoneInfoItemTwo> items = new ArrayList<>();
	private List<LineData> lines = new ArrayList<>();

	private final int imageSize;

	/**
	 * One listener shared by all cells. It reads the item that getView stored as the view's tag
	 * and ignores clicks on views that have no tag.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SpecialZoneInfoItemTwo itemTwo = (SpecialZoneInfoItemTwo) v.getTag();
			if (itemTwo != null) {
				ActivityLauncher.openSpecWap(v.getContext(), itemTwo.articleUrl, itemTwo.title);
			}
		}
	};

	/**
	 * One list row. Slots fill from first to fourth, and only the last row can have null slots at
	 * the end.
	 */
	private class LineData{
		SpecialZoneInfoItemTwo firstItem ;
		SpecialZoneInfoItemTwo secondItem ;
		SpecialZoneInfoItemTwo thirdItem ;
		SpecialZoneInfoItemTwo fourthItem ;
	}

	public SpecialZoneTwoAdapter(Context context){
		this.context = context;

		// Takes the screen width, removes five paddings and splits the rest over four columns. For
		// example, a 1080 px screen with 20 px padding gives (1080 - 100) / 4 = 245 px per image.
		imageSize = (DisplayUtils.getScreenWidth(context) - context.getResources()
				.getDimensionPixelSize(AppResources.dimen.item_game_head_padding) * 5) / 4;
	}
	
	/**
	 * With flush true the stored items are replaced. With false the new items are appended and
	 * every row is rebuilt from the full list.
	 */
	public void setItems(List<SpecialZoneInfoItemTwo> items,boolean flush){
		if(flush){
			this.items.clear();
			this.lines.clear();
		}
		this.items.addAll(items);
		buildLines();
		notifyDataSetChanged();
	}

	// Groups the items into rows of up to four.
	private void buildLines() {
		// Inside the loop, i is advanced once per filled slot, and the for-step moves it past the
		// fourth. With 6 items this gives rows [0,1,2,3] and [4,5,null,null], and with no items it
		// gives no rows.
		lines.clear();
		for (int i = 0; i < items.size(); i++) {
			LineData lineData = new LineData();
			lines.add(lineData);
			lineData.firstItem = items.get(i);
			if (++i >= items.size()) {
				break;
			}
			lineData.secondItem = items.get(i);
			if (++i >= items.size()) {
				break;
			}
			lineData.thirdItem = items.get(i);
			if (++i >= items.size()) {
				break;
			}
			lineData.fourthItem = items.get(i);
		}
	}

	@Override
	public int getCount() {
		// One list position per row of four, not per item.
		return lines.size();
	}
	
	public LineData getLine(int index){
		return lines.get(index);
	}

	@Override
	public Object getItem(int position) {
		return getLine(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	static private class ViewHolder{
		private TextView desc1View;
		private TextView desc2View;
		private TextView desc3View;
		private TextView desc4View;
		private PaintView image1;
		private PaintView image2;
		private PaintView image3;
		private PaintView image4;

		private View container1;
		private View container2;
		private View container3;
		private View container4;
	}

	/**
	 * Views are found and images sized only when a row is first inflated, because recycled rows
	 * keep their holder and layout params. The visibility, tag and listener of every cell are set
	 * again on each bind, so a recycled row never shows data from its previous position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).
					inflate(AppResources.layout.item_special_zone_one, parent,false);
			holder = new ViewHolder();
			holder.container1 = convertView.findViewById(AppResources.id.container1);
			holder.desc1View = (TextView) convertView.findViewById(AppResources.id.desc1);
			holder.image1 = (PaintView) convertView.findViewById(AppResources.id.image1);

			holder.container2 = convertView.findViewById(AppResources.id.container2);
			holder.desc2View = (TextView) convertView.findViewById(AppResources.id.desc2);
			holder.image2 = (PaintView) convertView.findViewById(AppResources.id.image2);

			holder.container3 = convertView.findViewById(AppResources.id.container3);
			holder.desc3View = (TextView) convertView.findViewById(AppResources.id.desc3);
			holder.image3 = (PaintView) convertView.findViewById(AppResources.id.image3);

			holder.container4 = convertView.findViewById(AppResources.id.container4);
			holder.desc4View = (TextView) convertView.findViewById(AppResources.id.desc4);
			holder.image4 = (PaintView) convertView.findViewById(AppResources.id.image4);

			setImageSize(holder.image1, imageSize);
			setImageSize(holder.image2, imageSize);
			setImageSize(holder.image3, imageSize);
			setImageSize(holder.image4, imageSize);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LineData line = getLine(position);
		SpecialZoneInfoItemTwo item = line.firstItem;
		if(null != item){
			holder.image1.setImageUrl(item.logo);
			holder.desc1View.setText(item.title);
			holder.container1.setVisibility(View.VISIBLE);
			holder.container1.setTag(item);
			holder.container1.setOnClickListener(itemClickListener);
		}else{
			// INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
			// aligned with the columns above it.
			holder.container1.setVisibility(View.INVISIBLE);
		}

		item = line.secondItem;
		if(null != item){
			holder.image2.setImageUrl(item.logo);
			holder.desc2View.setText(item.title);
			holder.container2.setVisibility(View.VISIBLE);
			holder.container2.setTag(item);
			holder.container2.setOnClickListener(itemClickListener);
		}else{
			holder.container2.setVisibility(View.INVISIBLE);
		}

		item = line.thirdItem;
		if(null != item){
			holder.image3.setImageUrl(item.logo);
			holder.desc3View.setText(item.title);
			holder.container3.setVisibility(View.VISIBLE);
			holder.container3.setTag(item);
			holder.container3.setOnClickListener(itemClickListener);
		}else{
			holder.container3.setVisibility(View.INVISIBLE);
		}

		item = line.fourthItem;
		if(null != item){
			holder.image4.setImageUrl(item.logo);
			holder.desc4View.setText(item.title);
			holder.container4.setVisibility(View.VISIBLE);
			holder.container4.setTag(item);
			holder.container4.setOnClickListener(itemClickListener);
		}else{
			holder.container4.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Changes the existing layout params in place and does not call setLayoutParams. It is only
	 * used before the row is first laid out.
	 */
	private void setImageSize(PaintView paintView,int size){
		paintView.getLayoutParams().height = size;
		paintView.getLayoutParams().width = size;
	}

}
