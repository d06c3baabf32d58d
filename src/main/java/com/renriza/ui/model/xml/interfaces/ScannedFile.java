package com.renriza.ui.model.xml.interfaces;

public interface ScannedFile {
	/**
	 * 
	 * @return String representation of the file size
	 */
	String getSize();

	String getName();

	String getTime();

	String getType();

	String toString();

	/**
	 * Line count is an int, while size and time are strings.
	 */
	int getLOC();

	String getEncoding();
}
