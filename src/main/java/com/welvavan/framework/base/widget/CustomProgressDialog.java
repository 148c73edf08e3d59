/*
 * Shows a centered progress dialog with a frame-animated spinner and an optional message.
 * showProgress builds, sizes and shows it; setMessage changes the text later. The spinner starts
 * from the focus callback, and show stays hidden while the context's Activity is finishing.
 */
package com.welvavan.framework.base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ui.component.R;

public class CustomProgressDialog extends Dialog {
  /** This is the constructor of custom progress dialog. */
  public CustomProgressDialog(Context context) {
    super(context);
  }

  /**
   * This is the constructor of custom progress dialog.
   */
  public CustomProgressDialog(Context context, int theme) {
    super(context, theme);
  }

  /**
   * This is a static method that creates and shows a custom progressDialog
   */
  public static CustomProgressDialog
      showProgress(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancel) {
    // The layout must contain views with ids message and spinnerImageView, because both are looked
    // up and cast without checks.
    CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.Custom_Progress);
    dialog.setTitle("");
    dialog.setContentView(R.layout.progress_custom);
    // A null or empty message collapses the text view with GONE, so it takes no space.
    if ((message == null) || (message.length() == 0)) {
      dialog.findViewById(R.id.message).setVisibility(View.GONE);
    } else {
      TextView txt = (TextView) dialog.findViewById(R.id.message);
      txt.setText(message);
    }
    dialog.setCancelable(cancelable);
    dialog.setOnCancelListener(cancel);
    dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.dimAmount = 0.2f;
    dialog.getWindow().setAttributes(lp);
    // This call goes through the overridden show below, so the returned dialog may not be showing.
    dialog.show();
    return dialog;
  }

  /**
   * This is the method of setting message of the progress dialog
   */
  public void setMessage(CharSequence message) {
    // Null or empty input is ignored, so a view hidden at creation stays hidden.
    if ((message != null) && (message.length() > 0)) {
      findViewById(R.id.message).setVisibility(View.VISIBLE);
      TextView txt = (TextView) findViewById(R.id.message);
      txt.setText(message);
      txt.invalidate();
    }
  }

  /**
   * This is a listener to watch focus change of the window
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // hasFocus is not checked, so this runs both when focus is gained and when it is lost.
    ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
    AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
    spinner.start();
  }

  @Override
  public void show() {
    Context context = getContext();
    // Walks base contexts until it reaches an Activity or a wrapper with no base; a
    // ContextThemeWrapper around an Activity unwraps to that Activity.
    while (context instanceof ContextWrapper && !(context instanceof Activity)
        && ((ContextWrapper) context).getBaseContext() != null) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    if ((context != null) && (context instanceof Activity)) {
      Activity a = (Activity) context;
      if (!a.isFinishing()) {
        super.show();
      }
    } else if (context != null) {
      super.show();
    }
  }
}
