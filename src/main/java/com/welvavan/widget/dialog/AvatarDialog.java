/*
 * Shows a confirm dialog with a title, message, circular avatar and nickname, using the dialog and
 * builder inherited from LoadingDialog. Each call replaces the inherited dialog with a fresh one
 * from the builder, fills its window with the avatar layout, and routes both buttons to the given
 * listener.
 */
package com.welvavan.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welvavan.bbs.AppResources.ColorRes2;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.simple.colorful.ThemeUtils;

public class AvatarDialog extends LoadingDialog {

	private Context mContext = null;

	public AvatarDialog(Context context) {
		super(context);

		mContext = context;
	}

	public void showAvatarDialog(String title, CharSequence msg, CharSequence okLabel, CharSequence cancelLabel,
			boolean isCancellable, String avatar, String nick, final LoadingDialog.OkCancelListener handler) {
		// mDialog must already exist here; a visible one is hidden before the field is overwritten
		// with the new dialog.
		if (mDialog.isShowing()) {
			mDialog.hide();
		}

		mDialog = mBuilder.create();
		mDialog.setCancelable(isCancellable);
		// One flag governs both back-key cancel and touch-outside cancel.
		mDialog.setCanceledOnTouchOutside(isCancellable);
		mDialog.show();

		final Window window = mDialog.getWindow();
		// The layout is installed after show(), and every lookup below runs against it.
		window.setContentView(LayoutRes2.layout_avatar_dialog);

		final View titleContainer = window.findViewById(IdRes2.title_container);
		// A null or empty title hides the whole title container instead of showing a blank bar.
		if (CollectionUtils.isNullOrEmpty(title)) {
			titleContainer.setVisibility(View.GONE);
		} else {
			final TextView titleview = (TextView) window.findViewById(IdRes2.title);
			titleview.setText(title);
			titleContainer.setVisibility(View.VISIBLE);
		}

		final TextView tip = (TextView) window.findViewById(IdRes2.message);
		tip.setText(msg);

		final PaintView iv_avatar = (PaintView) window.findViewById(IdRes2.iv_avatar);
		// The avatar is drawn as a circle with a border of width 2.0 in the DarenBackground color;
		// the placeholder follows day or night mode.
		iv_avatar.setImageUri(ImageUrlUtils.toUri(avatar)).roundAsCircle().setBorder(mContext.getResources().getColor(ColorRes2.DarenBackground), 2.0f)
				.setPlaceholderResId(ThemeUtils.isDayMode() ? DrawableRes2.place_holder_normal :
                DrawableRes2.place_holder_night_normal).loadImage();

		final TextView tv_nick = (TextView) window.findViewById(IdRes2.tv_nick);
		tv_nick.setText(nick);

		final TextView ok = (TextView) window.findViewById(IdRes2.btn_ok);
		ok.setText(okLabel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss first and then notify the listener; a null listener just
				// closes the dialog.
				mDialog.dismiss();
				if (handler != null) {
					handler.onOk();
				}
			}
		});

		final TextView cancel = (TextView) window.findViewById(IdRes2.btn_cancel);
		cancel.setText(cancelLabel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (handler != null) {
					handler.onCancel();
				}
			}
		});
	}
}
