/*
 * Shows a network-error screen with an optional image, tip text and reload button, styled by a
 * NetworkErrorStatement stored in the arguments under "STATEMENT". create substitutes
 * NetworkErrorStatement.generateDefault() for a null statement. onCreateView inflates either the
 * shared clickable-state layout or the statement's own layoutId and attaches a single listener.
 * That listener calls retry() while the network is unavailable and forwards to userClickListener
 * otherwise.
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

public class NetworkErrorFragment extends AbsStatusFragment<NetworkErrorStatement> {

	public static NetworkErrorFragment createDefault() {
		return NetworkErrorFragment.create(null);
	}

	public static NetworkErrorFragment create(NetworkErrorStatement state) {
		Bundle args = new Bundle();

		if (state == null) {
			state = NetworkErrorStatement.generateDefault();
		}

		args.putParcelable("STATEMENT", state);

		NetworkErrorFragment fragment = new NetworkErrorFragment();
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

			// Visibility depends only on whether a resource id is set. For example, generalImg 0
			// hides the icon, and the size block below still runs.
			imageView.setVisibility(statement.generalImg > 0 ? View.VISIBLE : View.GONE);
			tipText.setVisibility(statement.generalSubtitle > 0 ? View.VISIBLE : View.GONE);
			reloadText.setVisibility(statement.buttonText > 0 ? View.VISIBLE : View.GONE);

			if (statement.generalImg > 0) {
				imageView.setImageDrawable(getResources().getDrawable(statement.generalImg));
			}
			// The size is applied as raw pixels with no dp conversion, and it is applied even when
			// the icon is hidden.
			if (statement.gerneralImgSize != null) {
				imageView.getLayoutParams().width = statement.gerneralImgSize.width;
				imageView.getLayoutParams().height = statement.gerneralImgSize.height;
			}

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

			if (statement.buttonText > 0) {
				reloadText.setText(getResources().getString(statement.buttonText));
			}

			if (statement.buttonBackground > 0) {
				reloadText.setBackgroundDrawable(getResources().getDrawable(statement.buttonBackground));
			}

			// Visibility was set from buttonText above. With buttonText 0 the button is GONE, so
			// the root view takes the click and the whole screen stays tappable.
			if (reloadText.getVisibility() == View.VISIBLE) {
				reloadText.setOnClickListener(clickListener);
			} else {
				v.setOnClickListener(clickListener);
			}

		} else {
			v = LayoutInflater.from(getActivity()).inflate(statement.layoutId, container, false);
			// If clickableId matches no view, findViewById gives null and nothing in the custom
			// layout responds to clicks.
			View clickableView = v.findViewById(statement.clickableId);
			if (clickableView != null) {
				clickableView.setOnClickListener(clickListener);
			}
		}

		return v;
	}

	/**
	 * The field is initialised when the fragment is constructed, so it already exists when
	 * onCreateView attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// network still not available
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				retry();

				return;
			}

			// With the network up and no userClickListener set, a click does nothing.
			if (userClickListener != null) {
				userClickListener.onClick(v);
			}
		}
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only delegates to the superclass and adds nothing to the saved state.
		super.onSaveInstanceState(outState);
	}

}
