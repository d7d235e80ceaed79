/*
 * Defines one public instance method, write, which accepts an int count.
 */
package com.garrinix.msg;

public class SqlString {
	public void write(int count){
		
	}
}
