package com.welvavan.ui.profile.safecenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.data.profile.safecenter.SecurityQuestion;
import com.welvavan.widget.listview.OnItemChangeListener;
import com.simple.colorful.ThemeUtils;

import java.util.List;

/**
 * The drop-down list of security questions under the question field. A tap on a question closes
 * the popup and reports its position in the list given here; every close is reported too.
 */
public class SecurityQuestionPopupWindow extends PopupWindow {

    public interface OnQuestionSelectedListener {
        void onQuestionSelected(int position);

        void onDismiss();
    }

    public SecurityQuestionPopupWindow(Context context, int width, int height, List<SecurityQuestion> questions,
                                       final OnQuestionSelectedListener listener) {
        super(width, height);
        RecyclerView listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        SecurityQuestionAdapter adapter = new SecurityQuestionAdapter(questions);
        adapter.setSwipeListener(new OnItemChangeListener() {
            @Override
            public void onItemChanged(int pos) {
                // NO_POSITION (-1) comes while a row is being removed; it selects nothing.
                if (pos >= 0 && listener != null) {
                    listener.onQuestionSelected(pos);
                }
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(ThemeUtils.isNightMode() ? Color.parseColor("#3E3E3E") : Color.WHITE));
        // Outside touches close the popup, and with it the spinner icon turns back.
        setOutsideTouchable(true);
        setFocusable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }
}
