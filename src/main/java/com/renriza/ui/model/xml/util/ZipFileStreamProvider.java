/*
 * Supplies input streams for one entry of an open zip archive, so the entry can be read through
 * the StreamProvider interface.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.pub.util.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileStreamProvider implements StreamProvider {
	
	private ZipEntry entry;
	private ZipFile zip;
	
	public ZipFileStreamProvider(ZipFile zip, ZipEntry entry)
	{
		this.zip = zip;
		this.entry = entry;
	}
	
	/**
	 * Each call opens a new stream on the entry, which the caller must close; the archive must
	 * still be open when this is called.
	 */
	public InputStream getInputStream() throws IOException {
		return this.zip.getInputStream(entry);
	}

}
