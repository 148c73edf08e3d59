/*
 * Theme-aware face panel. Each time a theme is applied, it sets the background to the theme's
 * backgroundDefault color.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.util.AttributeSet;

import com.welvavan.bbs.R;
import com.simple.colorful.ColorfulView;
import com.simple.colorful.setter.ThemeBuilder;
import com.simple.colorful.ThemeUtils;

public class ThemedFacePanelView extends FacePanelView implements ColorfulView {

	public ThemedFacePanelView(Context context) {
		super(context);
	}

	public ThemedFacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void applyTheme() {
		int backColor = ThemeUtils.getColor(getContext(), R.attr.backgroundDefault);
		setBackgroundColor(backColor);
	}

	@Override
	public ThemeBuilder buildTheme(ThemeBuilder builder) {
		// Returns the builder unchanged and adds no theme setters.
		return builder;
	}

}
