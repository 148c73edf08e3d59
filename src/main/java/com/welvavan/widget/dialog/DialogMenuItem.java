/*
 * Holds one menu entry for MenuDialog: an arbitrary data object, a display title, and an integer
 * selected state that starts at 0. MenuDialog.setItems copies only the data and title into its
 * list rows, so the selected state stays with this object.
 */
package com.welvavan.widget.dialog;

/**
 * @brief menu dialog上子项中的item,包含data和title属性值，还有一个selectedState
 */
public class DialogMenuItem {
	private String title;
	private Object data;
	// 默认为0
	private int selectedState = 0;
	
	//////////GETTER FUNC//////////	
	public int getSelectedState() {
		return selectedState;
	}
	
	public Object getData() {
		return data;
	}
	
	public String getTitle() {
		return title;
	}
	
	//////////SETTER FUNC//////////	
	public void setSelectedState(int selectedState) {
		this.selectedState = selectedState;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	//////////INIT WITH FIELD VALUE//////////	
	public DialogMenuItem(Object data, String title) {
		this.title = title;
		this.data = data;
	}	
}
