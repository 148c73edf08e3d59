/*
 * Returns the trimmed input rebuilt one character at a time, so the result equals hanyu.trim();
 * instances come from a lazily created singleton.
 */
package com.system.util;

import com.welvavan.logger.Logger;

public class StringConverter {

	private static StringConverter instance = null;
	private StringConverter(){};
	public static StringConverter getInstance(){
		if(instance == null){
			instance = new StringConverter();
		}
		
		return instance;
	}
	
	public String charsToString(String hanyu){
		// A null argument throws NullPointerException here, before the try block.
		char[] input = hanyu.trim().toCharArray();
		StringBuffer output = new StringBuffer("");
		 try {
	            for (int i = 0; i < input.length; i++) {
	               
	                output.append(Character.toString(input[i]));
	            }
	        } catch (Exception e) {
	        	Logger.error(this, e.getMessage());
	        }

	        return output.toString();
	}
	
}
