/*
 * Hosts the game login authorization flow: it shows AuthFragment with the caller's name extra and
 * returns an openid and token to the starting activity. The fragments call back into it:
 * setAuthResult on success, selectPage to switch pages and setActionButton to change the title-bar
 * buttons as pages change.
 */
package com.welvavan.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;

public class AuthActivity extends HTBaseActivity {

    public static final String EXTRA_NAME = "name";

    private AuthActivity self;

    private AuthFragment fragment;

    /**
     * The uuid goes back as the string extra "openid" and the key as "token", with RESULT_OK, and
     * the activity closes at once.
     */
    public void setAuthResult(long uuid, String tmp_key) {
        Intent intent = new Intent();
        intent.putExtra("openid", String.valueOf(uuid));
        intent.putExtra("token", tmp_key);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Type 0 shows the right button and makes back close the activity; any other type hides the
     * right button and gives back the passed listener.
     */
    public void setActionButton(int type, View.OnClickListener onClickListener) {
        if (type == 0) {
            rightButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
            backButton.setOnClickListener(onClickListener);
        }
    }

    public void selectPage(int page) {
        if (fragment != null) {
            fragment.setPage(page);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        self = this;

        setContentView(R.layout.activity_auth);

        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("切换账号");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves AuthFragment from page 0 to page 1, or closes the activity when already on
                // page 1.
                fragment.goNextPage();
            }
        });

        Intent intent = getIntent();

        String name = intent.getStringExtra(EXTRA_NAME);

        // A missing extra becomes an empty string, so the fragments always receive a non-null
        // name.
        name = name != null ? name : "";

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NAME, name);

        fragment = AuthFragment.createInstance();
        fragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
