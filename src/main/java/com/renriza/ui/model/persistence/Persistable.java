package com.renriza.ui.model.persistence;

import java.io.File;
import java.io.IOException;

/**
 * Any type that implements this gives the Persistence Manager a way to swap it
 * to disk and get it back.
 *
 */
public interface Persistable {

	/**
	 * Implementations use the passed File as the target file itself and write to it directly.
	 */
	public void persistToDisk(File file) throws IOException ;
	
	public String getTempFileSuffix() ;
	
}
