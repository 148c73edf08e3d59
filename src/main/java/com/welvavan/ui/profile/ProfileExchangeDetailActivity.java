package com.welvavan.ui.profile;

/**
 * The exchange record detail under the name the older launcher uses; see
 * giftconversion.ProfileExchangeDetailActivity.
 */
public class ProfileExchangeDetailActivity extends com.welvavan.ui.profile.giftconversion.ProfileExchangeDetailActivity {
}
