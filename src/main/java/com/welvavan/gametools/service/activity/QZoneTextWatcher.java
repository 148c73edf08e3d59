package com.welvavan.gametools.service.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.welvavan.gametools.R;

/**
 * The change button works only with a model typed in.
 */
class QZoneTextWatcher implements TextWatcher {

	private final QZoneTailActivity activity;

	QZoneTextWatcher(QZoneTailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.findViewById(R.id.QZoneLayoutChangeButton).setEnabled(s.toString().trim().length() > 0);
	}
}
