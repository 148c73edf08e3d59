/*
 * Shows hot categories in a RecyclerView and tracks one highlighted position. selectCategory finds
 * the category by categoriesId and refreshes only when the position changes. onBindViewHolder
 * passes the selected state, which enlarges the text and sets the item view's selected flag that
 * HotCategoryItemDecoration reads when painting. Taps go to the listener given at construction.
 */
package com.welvavan.btpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.btpage.model.GetHotCategoryListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门专区Adapter
 * */
public class HotCategoryAdapter extends RecyclerView.Adapter<HotCategoryAdapter.ViewHolder> {

	public interface OnCategoryClickListener {
		void onCategoryClick(GetHotCategoryListResult.HotCategory category);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private final TextView nameView;
		private GetHotCategoryListResult.HotCategory category;

		public ViewHolder(@NonNull View itemView, @NonNull OnCategoryClickListener listener) {
			super(itemView);

			nameView = itemView.findViewById(R.id.tv_category_name);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A holder can be tapped before bind has stored a category; such taps are
					// dropped.
					if (category == null) {
						return ;
					}
					listener.onCategoryClick(category);
				}
			});
		}

		public void bind(GetHotCategoryListResult.HotCategory category, boolean isSelected) {
			this.category = category;

			nameView.setText(category.name);
			// The sizes are in sp, the unit of the single-argument setTextSize.
			nameView.setTextSize(isSelected ? 15 : 14);
			itemView.setSelected(isSelected);
		}
	}

	private final ArrayList<GetHotCategoryListResult.HotCategory> categories = new ArrayList<>();
	private final HotCategoryAdapter.OnCategoryClickListener listener;
	/**
	 * -1 means that no category is highlighted.
	 */
	private int selectedIndex = -1;

	public HotCategoryAdapter(HotCategoryAdapter.OnCategoryClickListener listener) {
		this.listener = listener;
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setCategories(@NonNull List<GetHotCategoryListResult.HotCategory> categories) {
		this.categories.clear();
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();

		View itemView = LayoutInflater.from(context).inflate(R.layout.item_bt_hot_category, parent, false);

		return new ViewHolder(itemView, listener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		boolean isSelect = position == selectedIndex;
		holder.bind(categories.get(position), isSelect);
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@SuppressLint("NotifyDataSetChanged")
	public void selectCategory(GetHotCategoryListResult.HotCategory category) {
		int index = -1;
		for (int i = 0; i < categories.size(); i++) {
			// With duplicate ids the first match wins. If nothing matches, index stays -1 and the
			// highlight is removed.
			if (categories.get(i).categoriesId == category.categoriesId) {
				index = i;
				break;
			}
		}

		// An unchanged index skips the full refresh.
		if (selectedIndex != index) {
			selectedIndex = index;
			notifyDataSetChanged();
		}
	}
}
