/*
 * Builds a loading-state fragment styled by a LoadingStatement stored in its arguments under
 * "STATEMENT". create falls back to LoadingStatement.generateDefault() when given null.
 * onCreateView reads the inherited statement field. A positive layoutId inflates that layout and
 * applies none of the styling. Otherwise the built-in layout is inflated, and each style value is
 * applied only when it is greater than zero.
 */
package com.welvavan.framework.base.widget.status.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.status.AbsStatusFragment;
import com.welvavan.ui.component.R;

public class LoadingFragment extends AbsStatusFragment<LoadingStatement> {

	public static LoadingFragment createDefault() {
		return LoadingFragment.create(null);
	}

	public static LoadingFragment create(LoadingStatement state) {
		Bundle args = new Bundle();

		if (state == null) {
			state = LoadingStatement.generateDefault();
		}

		args.putParcelable("STATEMENT", state);

		LoadingFragment fragment = new LoadingFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both branches assign v, so the method never returns null.
		View v = null;

		if (statement.layoutId <= 0) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_loading, container, false);

			// Filling in a default drawable here changes the shared statement object. It also
			// means the generalImg check further down always passes in this branch.
			if (statement.generalImg <= 0) {
				statement.generalImg = R.drawable.common_loading3;
			}

			if (statement.background > 0) {
				v.setBackgroundResource(statement.background);
			}

			TextView textView = (TextView) v.findViewById(R.id.loading_text);
			// GONE rather than INVISIBLE, so an empty subtitle takes up no space in the layout.
			textView.setVisibility(statement.generalSubtitle > 0 ? View.VISIBLE : View.GONE);
			if (statement.generalSubtitle > 0) {
				textView.setText(getString(statement.generalSubtitle));
			}
			if (statement.generalSubtitleBackground > 0) {
				textView.setBackgroundDrawable(getResources().getDrawable(statement.generalSubtitleBackground));
			}
			if (statement.generalSubtitleSize > 0) {
				// The one-argument setTextSize treats the value as scaled pixels.
				textView.setTextSize(statement.generalSubtitleSize);
			}
			if (statement.generalSubtitleColor > 0) {
				textView.setTextColor(getResources().getColor(statement.generalSubtitleColor));
			}

			ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
			if (statement.generalImg > 0) {
				progressBar.setIndeterminateDrawable(getResources().getDrawable(statement.generalImg));
				// Width and height go through DisplayUtils.dpToPx. The other status fragments
				// assign gerneralImgSize to their layout params directly.
				if (statement.gerneralImgSize != null) {
					progressBar.getLayoutParams().width = DisplayUtils.dpToPx(getActivity(),
							statement.gerneralImgSize.width);
					progressBar.getLayoutParams().height = DisplayUtils.dpToPx(getActivity(),
							statement.gerneralImgSize.height);
				}
			}

		} else {
			// A custom layout gets no background, text or drawable from the statement.
			v = LayoutInflater.from(getActivity()).inflate(statement.layoutId, container, false);
		}

		return v;
	}
}
