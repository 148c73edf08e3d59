package com.welvavan.gametools.api.core;

import android.provider.Settings;

import com.welvavan.gametools.SdkModule.BaseDefine;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.utils.UtilsSystem;

/**
 * Learns the device facts the tool module needs (see BaseDefine).
 */
public class SdkInitializer {

	public static void init() {
		BaseDefine.IsIntelCpu = UtilsSystem.isIntelCpu();
		BaseDefine.IsMockLocation = !"0".equals(Settings.Secure.getString(
				BaseLibrary.getBaseContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}
}
