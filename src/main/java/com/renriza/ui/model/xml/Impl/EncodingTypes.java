package com.renriza.ui.model.xml.Impl;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

/**
 * Class to keep track of known java encoding types.
 */
public class EncodingTypes {

	
	/**
	 * Process-wide table shared by every caller. Entries are only appended, never removed, so an
	 * index once returned keeps pointing at the same encoding.
	 */
	private static ArrayList<String> myKnownEncodings = new ArrayList<String>();

	public EncodingTypes() {

	}

	/**
	 * adds known encoding if not exists, 
	 * @param encoding
	 * @return position of the encoding, or -1 for null
	 */
	public static int addEncoding( String encoding ){
		if ( encoding == null )
			return -1; 
		// Linear, case-insensitive search. "UTF-8" and "utf-8" get the same index, and the
		// spelling added first is the one stored.
		for ( int i = 0 ; i < myKnownEncodings.size(); i++ ){
			String next = myKnownEncodings.get(i);
			if ( next.equalsIgnoreCase(encoding)){
				return i; // we match. 
			}
		}
		// if here, then we have not found it. Add it and return last value (size-1)
		myKnownEncodings.add(encoding);
		return myKnownEncodings.size()-1 ;
	}
	
	/**
	 * return found encoding otherwise return null;
	 * @param val
	 * @return extracted encoding when index match or null if not.
	 */
	public static String getEncoding( int val ){
		if ( val < 0 || val >= myKnownEncodings.size() ){
			return null;
		} else {
			// Returned lower-cased, whatever spelling was stored.
			return  myKnownEncodings.get(val).toLowerCase();
		}
	}
	
	/**
	 * Method lets you retrieve an encoding type using index to access it in 
	 * known encoding table.
	 * Default value if we cannot return a correct value is UTF-8
	 * @param indexKnownEncoding
	 * @return charset by index otherwise default value.
	 */
	public static Charset getCharsetByKnownEncodingsIndex( int indexKnownEncoding ) {
		// Any out-of-range index, including the -1 that addEncoding returns for null, falls back
		// to UTF-8.
		if ( indexKnownEncoding < 0 || indexKnownEncoding >= myKnownEncodings.size() ){
			return StandardCharsets.UTF_8;
		} else {
			String knownEncoding = myKnownEncodings.get( indexKnownEncoding );
			try {
				return Charset.forName(knownEncoding);
			} catch ( UnsupportedCharsetException e ) {
				// A stored name that Java does not support also falls back to UTF-8.
				return StandardCharsets.UTF_8;
			}
		}
	}
}
