/*
 * Builds the version service endpoints. HOST is chosen once, at class initialization, from
 * HTApplication.DEBUG, so the check and count URLs follow it while CONFIG_URL stays fixed.
 */
package com.welvavan.version;

import com.welvavan.HTApplication;
import com.welvavan.module.ServerUrls;

public class VersionUrls extends ServerUrls {

	private static final String TEST_HOST = "http://test.version.vendor.example";

	protected static final String HOST = (HTApplication.DEBUG?TEST_HOST:"http://version.vendor.example");

	public static final String CONFIG_URL = "http://version.check.vendor.example/app_tool/config.txt";

	public static final String VERSION_CHECK_URL = HOST + "/new/version/ANDROID/1.0";

	public static final String VERSION_COUNT_URL = HOST + "/version/count/ANDROID/1.0";

}
