/*
 * Subclasses FloorAuthorizationLoginActivity without changing anything; onCreate only calls the
 * base, so all of this screen's behavior comes from that class.
 */
package com.welvavan.loginauth;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.welvavan.ui.authorlogin.FloorAuthorizationLoginActivity;

public class ToolAuthorizationLoginActivity extends FloorAuthorizationLoginActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
