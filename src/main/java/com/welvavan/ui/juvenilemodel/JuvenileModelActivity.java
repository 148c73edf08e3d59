/*
 * Hosts the juvenile-mode screens in one content frame. It reads from the launch intent whether
 * the mode is already on and shows the opening fragment with that flag. Fragments then move
 * forward through switchFragment, and each step is put on the back stack.
 */
package com.welvavan.ui.juvenilemodel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * 青少年模式页面,作为fragment容器
 */
public class JuvenileModelActivity extends HTBaseActivity {

    public static final String EXTRA_OPEN_JUVENILE_MODEL = "IS_OPEN_JUVENILE_MODEL";

    private FragmentManager fragmentManager;
    private FrameLayout contentFrame;
    /**
     * Holds the last fragment passed to switchFragment; the opening fragment shown by
     * showOpenFragment is not recorded here.
     */
    private Fragment currentFragment;

    private TextView titleView;
    private Button headerBackButton;
    private boolean isOpenJuvenileModel;

    private void initUi() {
        findViews();
        bindBackButton();
        showOpenFragment();
    }

    private void showOpenFragment() {
        Fragment itFragment = getSupportFragmentManager().findFragmentByTag(OpenJuvenileModelFragment.TAG);
        if (itFragment == null) {
            itFragment = OpenJuvenileModelFragment.newInstance(isOpenJuvenileModel);
        }
        // fragmentManager is assigned here and both back handlers use it, so initUi must run
        // before any back press.
        fragmentManager = getSupportFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.content, itFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void bindBackButton() {
        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opening fragment is itself on the back stack, so a count of 1 means only it
                // is showing. Popping it would leave an empty frame, so the activity finishes
                // instead. With a count of 2 (the opening page plus the setup page), back returns
                // to the opening page.
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    finish();
                }
            }
        });
    }

    private void findViews() {
        headerBackButton = (Button) findViewById(R.id.bt_header_back);
        titleView = (TextView) findViewById(R.id.tv_bbs_title);
        contentFrame = (FrameLayout) findViewById(R.id.content);
    }

    public void switchFragment(Fragment fragment) {
        // Passing the fragment already recorded as current does nothing, so repeated clicks do not
        // stack the same fragment twice.
        if (currentFragment != fragment) {
            currentFragment = fragment;
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.content, fragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderVisible(false);
        // Read before initUi, because showOpenFragment passes this flag to the new fragment.
        isOpenJuvenileModel = getIntent().getBooleanExtra(EXTRA_OPEN_JUVENILE_MODEL, false);
        setContentView(R.layout.activity_juvenile_model);
        initUi();
    }
}
