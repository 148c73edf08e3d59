/*
 * Serializable record of one exchange, with its id, icon, status text, creation time and a string
 * map of extra values.
 */
package com.welvavan.data.profile;

import java.io.Serializable;
import java.util.HashMap;

public class ExchangeRecord implements Serializable{

	public long id;
	public String icon;
	public String statusDesc;
	public String createTime;
	
	public HashMap<String, String> ext = new HashMap<String, String>();
}
