/*
 * TextView whose String overload of setText skips null and keeps the current text, while
 * setEmojiText hands any string straight to the base setter.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

	public EmojiTextView(Context context) {
		super(context);
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setEmojiText(String str){
		super.setText(str);
	}
	
	public void setText(String text) {
		if(text != null){
			super.setText(text);
		}
	}
}
