package com.welvavan.ui.profile;

/**
 * The exchange records screen under the name the older launcher uses; see
 * giftconversion.ProfileExchangeRecordActivity.
 */
public class ProfileExchangeRecordActivity extends com.welvavan.ui.profile.giftconversion.ProfileExchangeRecordActivity {
}
