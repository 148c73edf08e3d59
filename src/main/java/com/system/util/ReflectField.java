package com.system.util;

import com.welvavan.logger.Logger;

/**
 * Reads a static field of a class by name, such as a hidden WifiManager constant.
 */
public class ReflectField {

	private String type;
	private String name;

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The field's value as text, or null when the class or field cannot be read.
	 */
	public String getValue() {
		try {
			Object value = Class.forName(type).getField(name).get(null);
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			Logger.w("ReflectField", "read " + type + "." + name + ": " + e);
			return null;
		}
	}
}
