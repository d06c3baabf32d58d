/*
 * Replaces every match of a held regex in a string with fixed replacement text, where "$" and
 * backslash follow Matcher group syntax; the pattern "<" with "&lt;" turns "a<b" into "a&lt;b".
 */
package com.renriza.ui.model.util.render.source.renderer;

import java.util.regex.Pattern;

public class EscapeDefintion {

	private String replaceString;
	private Pattern pattern;
	
	public EscapeDefintion(Pattern pattern, String replaceString){
		this.replaceString = replaceString;
		this.pattern = pattern;
	}
	
	public String escape(String str){
		return pattern.matcher(str).replaceAll(replaceString);
	}

	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}

	/**
	 * The string is compiled on each call, and an invalid expression throws
	 * PatternSyntaxException.
	 */
	public void setPattern(String pattern) {
		this.pattern = Pattern.compile(pattern);
	}
}
