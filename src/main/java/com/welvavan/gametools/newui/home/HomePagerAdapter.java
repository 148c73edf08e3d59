package com.welvavan.gametools.newui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.gametools.ui.MainActivity.MineTabView;
import com.welvavan.gametools.ui.MainActivity.ResourceTabView;
import com.welvavan.gametools.widget.pager.FragmentPagerBase;

/**
 * The home screen's two pages: "mine" and the resources.
 */
class HomePagerAdapter extends FragmentPagerBase {

	HomePagerAdapter(HomeActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page = new PageFragment();
		Bundle args = new Bundle();
		args.putInt("page", position);
		page.setArguments(args);
		return page;
	}

	/**
	 * Shows the tab view of its page.
	 */
	public static class PageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			int page = getArguments() == null ? 0 : getArguments().getInt("page");
			return page == 0 ? new MineTabView(getActivity()) : new ResourceTabView(getActivity());
		}
	}
}
