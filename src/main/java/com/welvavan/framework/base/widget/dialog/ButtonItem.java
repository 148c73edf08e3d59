/*
 * Holds the text, click callback, style type and row layout for one dialog button; the popup
 * dialogs inflate layoutRes for each item and call listener when its row is tapped.
 */
package com.welvavan.framework.base.widget.dialog;

import com.welvavan.framework.ResourceIds;

public class ButtonItem {
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_HIGHLIGHT = 1;
	
	public String text;
	public ButtonClickListener listener;
	public int layoutRes;
	public int type;
	
	public ButtonItem(String text, ButtonClickListener listener) {
		this(text, TYPE_DEFAULT, listener);
	}
	
	public ButtonItem(String text, int type, ButtonClickListener listener) {
		this.text = text;
		this.listener = listener;
		this.type = type;
		// Every item starts with the shared button row layout; the public field lets callers
		// replace it afterwards.
		this.layoutRes = ResourceIds.Layout.layout_common_popup_dialog_button;
	}
	
	public interface ButtonClickListener {
		public void onClick();
	}
}
