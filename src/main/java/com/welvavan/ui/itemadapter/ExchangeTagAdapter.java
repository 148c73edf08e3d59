/*
 * Backs a list of radio-button rows, one for each SubProductInfo, each labelled with and selected
 * by its convert text. Clicking a row reports the item to the OnSelectListener, then records its
 * convert text as the selection and redraws, so only rows with that text stay checked. A second
 * constructor turns ClothesChoice entries into rows in the same order.
 * setOnClothesSelectedListener then maps a picked row back to its ClothesChoice by the row's index
 * in items.
 */
package com.welvavan.ui.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.SubProductInfo;

import java.util.List;

public class ExchangeTagAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<SubProductInfo> items;
    /**
     * The selection is a convert string, not a position. Every row whose convert equals it shows
     * checked, so two items that share a convert text are checked together.
     */
    private String selectedConvert = "";
    private OnSelectListener onSelectListener;

    public ExchangeTagAdapter(Context context, List<SubProductInfo> items, String initCurrency) {
        this.context = context;
        this.items = items;
        this.selectedConvert = initCurrency;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * The clothes sizes of the older exchange screen: each size shows by its title, and a pick is
     * reported as its ClothesChoice.
     */
    public ExchangeTagAdapter(Context context, List<com.welvavan.data.profile.ClothesChoice> clothes) {
        this(context, new java.util.ArrayList<SubProductInfo>(), "");
        this.clothes = clothes;
        for (com.welvavan.data.profile.ClothesChoice choice : clothes) {
            items.add(new ClothesItem(choice));
        }
    }

    private List<com.welvavan.data.profile.ClothesChoice> clothes;

    public void setOnClothesSelectedListener(final OnClothesSelectedListener listener) {
        setOnSelectListener(new OnSelectListener() {
            @Override
            public void onSelect(SubProductInfo item) {
                // This works only while items still lists the ClothesItem rows in the same order
                // as clothes: the row's index in items is the index of its ClothesChoice.
                listener.onClothesSelected(clothes.get(items.indexOf(item)));
            }
        });
    }

    /** A clothes size as a row: its title shows as the convert text. */
    private static class ClothesItem extends SubProductInfo {
        ClothesItem(com.welvavan.data.profile.ClothesChoice choice) {
            // SubProductInfo is built only from a parcel; an empty one leaves every field unset.
            super(android.os.Parcel.obtain());
            convert = choice.title;
            isUse = choice.isUse;
            limitCount = choice.limitCount;
        }
    }

    public interface OnClothesSelectedListener {
        void onClothesSelected(com.welvavan.data.profile.ClothesChoice clothes);
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the item that getView stored on this radio button, which is separate from
            // the ViewHolder stored on the row view.
            SubProductInfo value = (SubProductInfo) v.getTag();
            if (onSelectListener != null) {
                onSelectListener.onSelect(value);
            }
            // Recording the text and redrawing is what unchecks the previously checked row,
            // because each bound row recomputes its checked state from selectedConvert.
            selectedConvert = value.convert;
            notifyDataSetChanged();
        }
    };

    class ViewHolder {
        RadioButton radioButton;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SubProductInfo getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_exchange_product, parent, false);
            holder = new ViewHolder();
            holder.radioButton = convertView.findViewById(R.id.exchange_radio_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SubProductInfo item = getItem(position);

        holder.radioButton.setTag(item);
        holder.radioButton.setText(item.convert);
        // One shared click listener serves every row. It learns which item was clicked from the
        // tag set just above.
        holder.radioButton.setOnClickListener(tagClickListener);
        if (selectedConvert.equals(item.convert)) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        return convertView;
    }

    public void setItems(List<SubProductInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(SubProductInfo item);
    }
}
