/*
 * Holds six int color values for a customizable theme, assigned once through the constructor and
 * left as public mutable fields; nothing checks or converts the values.
 */
package com.welvavan.data.game;

public class CustomizeColor {

	public int colorPrimary;
	public int colorSecondary;
	public int colorSplit;
	public int colorBackground;
	public int colorBackgroundPressed;
	public int colorBackgroundQuote;

	public CustomizeColor(int colorPrimary, int colorSecondary,
			int colorSplit, int colorBackground, int colorBackgroundPressed,
			int colorBackgroundQuote) {
		this.colorPrimary = colorPrimary;
		this.colorSecondary = colorSecondary;
		this.colorSplit = colorSplit;
		this.colorBackground = colorBackground;
		this.colorBackgroundPressed = colorBackgroundPressed;
		this.colorBackgroundQuote = colorBackgroundQuote;
	}
}
