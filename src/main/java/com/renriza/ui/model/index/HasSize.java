package com.renriza.ui.model.index;

/**
 * Objects that implement this interface will know how large their in-memory 
 * representation is, in bytes.
 */
public interface HasSize {
	/**
	 * Byte count of the in-memory form, as each implementer estimates it.
	 */
	public long sizeOf();
}
