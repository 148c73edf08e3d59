package com.welvavan.ui.game.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.data.game.book.AppBookInfo;

/**
 * The booking dialog under the name the zone pages open it by; it is NewAppBookDialog.
 */
public class AppBookDialog {

    public static void show(Context context, long appBookId, @NonNull AppBookInfo bookInfo, int source) {
        NewAppBookDialog.showBookDialog(context, appBookId, bookInfo, source);
    }
}
