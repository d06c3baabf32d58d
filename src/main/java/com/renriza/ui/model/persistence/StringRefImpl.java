/*
 * A StringRef that keeps its string directly in memory, outside any block.
 */
package com.renriza.ui.model.persistence;

public class StringRefImpl extends StringRef {
	private String string;
	
	public StringRefImpl(String newString) {
		string = newString;
	}
	
	@Override
	public String getString() {
		return string;
	}
}
