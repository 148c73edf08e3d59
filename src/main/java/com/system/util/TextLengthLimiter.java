/*
 * The constructor moves the cursor to the end of the current text. After each change, if filtering
 * and cutting left the length unchanged, only the cursor is moved to the end. Otherwise the
 * cleaned text replaces the field's content. When this watcher is attached to that field, that
 * replacement runs it again on the new text.
 */
package com.system.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Runs the text through UserIdGenerator.filterNickName and cuts it to maxLength characters after every
 * change.
 */
public class TextLengthLimiter implements TextWatcher
{
	private int maxLength;
	private EditText editText;
	TextChangeListener changeListener;
	
	
	public TextLengthLimiter(int maxLen,EditText editText,TextChangeListener changeListener)
	{
		maxLength = maxLen;
		this.editText = editText;
		Editable editable = editText.getText();
		int newLen = editable.length();
		Selection.setSelection(editable, newLen);
		// A null listener leaves changeListener null, and notifications are skipped.
		if(changeListener != null)
		{
			this.changeListener = changeListener;
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		Editable editable = editText.getText();
		String str = editable.toString();
		str = UserIdGenerator.filterNickName( str );
		
		int len = str.length();
		if (len > maxLength)
		{
			str = str.substring( 0 ,maxLength ); 
		}
		
		len = str.length();
		// Only lengths are compared, so a filter change that keeps the length the same leaves the
		// field's text as typed.
		if(editable.toString().length() == len)
		{
			editable = editText.getText();
			int newLen = editable.length();
			Selection.setSelection(editable, newLen);
		}
		else
		{
			editText.setText(str);
		}
		if(changeListener != null)
		{
			// The listener always receives an empty string, not the current text.
			changeListener.onTextChanged( "" );
		}
		
	}

}
