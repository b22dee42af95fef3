/*
 * Mutable name/value holder of two strings; both stay null until their setters are called.
 */
package com.veltefen.entity;

public class StringPair {
   private String name;
   private String value;

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
    
    public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
