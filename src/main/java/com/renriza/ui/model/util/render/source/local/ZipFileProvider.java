/*
 * Serves both source files and cross-reference data from one open zip archive, mapping a relative
 * path to an entry name through the given properties index. Both lookups share retrieveEntry,
 * which turns a missing index key, a missing entry or an IOException into FileNotFoundException.
 * The archive is never closed here, and closing it ends any stream returned.
 */
package com.renriza.ui.model.util.render.source.local;

import com.renriza.pub.sourcecodeprovider.SourceFileProvider;
import com.renriza.ui.model.util.render.source.XRefProvider;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileProvider implements SourceFileProvider, XRefProvider {

	
	private ZipFile archive;
	private Properties index;

	public ZipFileProvider(ZipFile archiveFile, Properties index) {
		this.archive=archiveFile;
		this.index=index;
	}

	@Override
	public InputStream retrieveSourceFile(Request request)
			throws FileNotFoundException {
		String path = request.getRelativePath();
		return retrieveEntry(path);
	}

	private InputStream retrieveEntry(String path) throws FileNotFoundException {
		try {
			String entryPath = index.getProperty(path);
			ZipEntry entry = entryPath == null ? null : archive.getEntry(entryPath);
			if (entry == null) {
				throw new FileNotFoundException("Error retrieving entry");
			}
			return archive.getInputStream(entry);
		} catch (IOException e) {
			throw new FileNotFoundException("Error retrieving entry");
		}
	}
	
	@Override
	public boolean overrideEncoding() {
		return false;
	}

	@Override
	public String getEncodingForFile(Request request) {
		return null;
	}

	/**
	 * Ignores both identifiers and resolves the path through the same index lookup as source
	 * files.
	 */
	@Override
	public InputStream getXRefData(Long projectVersionId, Long scanId,
			String path) throws FileNotFoundException  {
		return retrieveEntry(path);
	}

}
