package com.welvavan.widget.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A MenuDialog whose entries are MenuItems.
 */
public class DialogMenu extends MenuDialog {

    public interface OnMenuItemClickListener {
        void onItemClick(MenuItem item);
    }

    public DialogMenu(Context context, String title) {
        super(context, title);
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        List<DialogMenuItem> items = new ArrayList<>();
        if (menuItems != null) {
            for (MenuItem item : menuItems) {
                items.add(new DialogMenuItem(item, item.getTitle()));
            }
        }
        setItems(items);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        setListener(new OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(DialogMenuItem item) {
                if (listener != null) {
                    listener.onItemClick((MenuItem) item.getData());
                }
            }
        });
    }
}
