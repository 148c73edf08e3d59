package com.welvavan.gametools.SdkModule;

/**
 * Facts about the device the tool runs on, set once they are known.
 */
public class BaseDefine {

	/** The cpu is x86, so the x86 build of the tool binary is used. */
	public static boolean IsIntelCpu = false;

	/** Mock locations are allowed, so the map location plugin can work. */
	public static boolean IsMockLocation = false;
}
