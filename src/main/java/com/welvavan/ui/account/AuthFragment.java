/*
 * Holds the two-page pager of the authorization flow: page 0 is AuthFirstStepFragment for session
 * authorization and page 1 is AuthSecondFragment for password login. It picks the page from the
 * login state on each resume and, whenever a page is selected, tells AuthActivity which title-bar
 * buttons to show. goNextPage and setPage do nothing until onCreateView has created the pager.
 */
package com.welvavan.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;

public class AuthFragment extends Fragment {

    private SelectedViewPager pager;

    private AuthFirstStepFragment firstStepFragment;

    public static AuthFragment createInstance() {
        AuthFragment fragment = new AuthFragment();
        return fragment;
    }

    /**
     * Serves as the switch-account action: from page 0 it slides to page 1, and from page 1 it
     * closes the hosting activity.
     */
    public void goNextPage() {
        if (pager == null) {
            return;
        }

        if (pager.getCurrentItem() == 0) {
            pager.setCurrentItem(1, true);
        } else {
            getActivity().finish();
        }
    }

    public void setPage(int page) {
        if (pager == null) {
            return;
        }

        // Only 0 and 1 are valid pages; any other value is ignored.
        if (page == 0) {
            pager.setCurrentItem(0, true);
        } else if (page == 1) {
            pager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auth, container, false);
        pager = (SelectedViewPager) root.findViewById(R.id.pager);

        pager.setAdapter(new PagerSelectedAdapter(getChildFragmentManager()) {
            @Override
            public PagerFragment getItem(int position) {
                if (position == 0) {
                    // This fragment's own arguments, holding the name from AuthActivity, are
                    // handed on to the first page.
                    Bundle bundle = getArguments();

                    firstStepFragment = AuthFirstStepFragment.createInstance();
                    firstStepFragment.setArguments(bundle);

                    return firstStepFragment;
                } else {
                    return AuthSecondFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(getActivity() instanceof AuthActivity) {
                    // On the last page back is redirected to page 0 and the right button hidden;
                    // on any earlier page the right button returns and back closes the activity.
                    if(position != pager.getAdapter().getCount() - 1) {
                        ((AuthActivity) getActivity()).setActionButton(0, null);
                    } else {
                        ((AuthActivity) getActivity()).setActionButton(1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pager.setCurrentItem(0, true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged-out users land on the password page and logged-in users on the session page;
        // since this runs on every resume, it replaces whatever page was chosen earlier.
        if(!SessionManager.getInstance().isLoggedIn()) {
            setPage(1);
        } else {
            setPage(0);
        }
    }
}
