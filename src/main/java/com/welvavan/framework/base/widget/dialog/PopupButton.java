/*
 * Holds the text, click callback and style code for one PopupDialog action button, plus the layout
 * it is inflated from, which both constructors set to the same resource.
 */
package com.welvavan.framework.base.widget.dialog;

import com.welvavan.ui.component.R;

public class PopupButton
{
	public interface ClickCallback
	{
		public void onClick();
	}

	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_HIGHLIGHT = 1;

	public String text;
	public ClickCallback callback;
	public int style;
	public int layoutId;

	public PopupButton(String text, ClickCallback callback)
	{
		this(text, STYLE_NORMAL, callback);
	}

	public PopupButton(String text, int style, ClickCallback callback)
	{
		this.text = text;
		this.callback = callback;
		this.style = style;
		this.layoutId = R.layout.layout_common_popup_dialog_button;
	}
}
