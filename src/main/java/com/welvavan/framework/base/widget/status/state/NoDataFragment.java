/*
 * Shows a no-data screen from a NoDataStatement stored in the arguments under "STATEMENT". create
 * falls back to NoDataStatement.generateDefault() when given null. onCreateView either styles the
 * shared clickable-state layout from positive resource ids, or inflates the statement's layoutId
 * and wires only the view with clickableId. Every click first checks network availability, so this
 * screen can also trigger retry() when offline.
 */
package com.welvavan.framework.base.widget.status.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.status.AbsStatusFragment;
import com.welvavan.ui.component.R;

/**
 * Same layout and click handling as NetworkErrorFragment, but statement.background is never
 * applied. Clicks go to userClickListener.
 */
public class NoDataFragment extends AbsStatusFragment<NoDataStatement> {

	public static NoDataFragment createDefault() {
		return NoDataFragment.create(null);
	}

	/**
	 * Each call builds a fresh fragment and Bundle. The statement is stored as a Parcelable, not
	 * copied by this method.
	 */
	public static NoDataFragment create(NoDataStatement state) {
		Bundle args = new Bundle();

		if (state == null) {
			state = NoDataStatement.generateDefault();
		}

		args.putParcelable("STATEMENT", state);

		NoDataFragment fragment = new NoDataFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;

		if (statement.layoutId <= 0) {
			v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clickable_state, container, false);

			ImageView imageView = (ImageView) v.findViewById(R.id.net_err_icon);
			TextView tipText = (TextView) v.findViewById(R.id.error_text);
			TextView reloadText = (TextView) v.findViewById(R.id.reload_text);

			// Each part is shown only when its resource id is positive. With a default statement,
			// the parts that appear depend on which ids generateDefault fills in.
			imageView.setVisibility(statement.generalImg > 0 ? View.VISIBLE : View.GONE);
			tipText.setVisibility(statement.generalSubtitle > 0 ? View.VISIBLE : View.GONE);
			reloadText.setVisibility(statement.buttonText > 0 ? View.VISIBLE : View.GONE);

			if (statement.generalImg > 0) {
				imageView.setImageDrawable(getResources().getDrawable(statement.generalImg));
			}
			// The width and height are used as pixels and are applied even when the image is GONE.
			if (statement.gerneralImgSize != null) {
				imageView.getLayoutParams().width = statement.gerneralImgSize.width;
				imageView.getLayoutParams().height = statement.gerneralImgSize.height;
			}

			// Text size uses the one-argument setTextSize, so the number is read as scaled pixels.
			if (statement.generalSubtitleSize > 0) {
				tipText.setTextSize(statement.generalSubtitleSize);
			}

			if (statement.generalSubtitleColor > 0) {
				tipText.setTextColor(getResources().getColor(statement.generalSubtitleColor));
			}

			if (statement.generalSubtitle > 0) {
				tipText.setText(getResources().getString(statement.generalSubtitle));
			}

			if (statement.generalSubtitleBackground > 0) {
				tipText.setBackgroundDrawable(getResources().getDrawable(statement.generalSubtitleBackground));
			}

			if (statement.buttonTextSize > 0) {
				reloadText.setTextSize(statement.buttonTextSize);
			}

			if (statement.buttonTextColor > 0) {
				reloadText.setTextColor(getResources().getColor(statement.buttonTextColor));
			}

			// The button text must be a string resource id, because it goes through getString.
			if (statement.buttonText > 0) {
				reloadText.setText(getResources().getString(statement.buttonText));
			}

			if (statement.buttonBackground > 0) {
				reloadText.setBackgroundDrawable(getResources().getDrawable(statement.buttonBackground));
			}

			// The button is the click target only while it is visible. Otherwise the root takes
			// the listener, so a screen with no button still reacts to a tap.
			if (reloadText.getVisibility() == View.VISIBLE) {
				reloadText.setOnClickListener(clickListener);
			} else {
				v.setOnClickListener(clickListener);
			}
		} else {
			v = LayoutInflater.from(getActivity()).inflate(statement.layoutId, container, false);
			// A missing or unmatched clickableId leaves the custom layout with no click handling
			// at all.
			View clickableView = v.findViewById(statement.clickableId);
			if (clickableView != null) {
				clickableView.setOnClickListener(clickListener);
			}
		}

		return v;
	}

	/**
	 * With the network still unavailable, a click only calls retry(). userClickListener runs
	 * only when the network is available.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// network still not available
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				retry();
				return;
			}

			// userClickListener may be unset, in which case a click with the network available is
			// ignored.
			if (userClickListener != null) {
				userClickListener.onClick(v);
			}
		}
	};
}
