/*
 * Packs source files into a zip under numbered entries and keeps an XML properties index that maps
 * each file name to its entry. An instance is used in order: appendSource once per file, then
 * finalizeSource to write the index. The static loadIndex reads such an index back.
 */
package com.renriza.ui.model.util.render.source.util;

import com.renriza.io.ZipFileWriter;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

public class SourceUtil {

	static ILogger logger = MessageManager.getLogger(SourceUtil.class);

	public static final String SRC_NAME = "src-archive";
	public static final String INDEX_NAME = SRC_NAME + "/index.xml";

	public static final String XREF_INDEX = "src-xrefdata/index.xml";

	public static final String CREATED_TS = "CreatedTS";

	private static final String SRC_INDEX_COMMENT = "Fortify Source Archive Index V1.0";

	/**
	 * Logs and returns null both when the entry is absent and when reading fails, so null means no
	 * usable index; the stream is closed either way.
	 */
	public static Properties loadIndex(String name, ZipFile archiveFile) {
		Properties index = new Properties();
		ZipEntry indexEntry = archiveFile.getEntry(name);
		if (indexEntry == null) {
			MessageManager.logInfo("No index found in archive file: " + name);
			return null;
		}
		InputStream indexIs = null;
		try {
			indexIs = archiveFile.getInputStream(indexEntry);
			index.loadFromXML(indexIs);
		} catch (IOException e) {
			MessageManager.logError("Exception reading index: " + name, e);
			return null;
		} finally {
			FileUtil.close(indexIs);
		}
		return index;
	}

	/**
	 * Next entry number, starting at 0, so files land at src-archive/0, src-archive/1 and so on.
	 */
	private Long reference = 0L;

	private Properties index = new Properties();

	/**
	 * Appending the same name twice maps it to the later entry, because setProperty replaces the
	 * old value.
	 */
	public void appendSource(ZipFileWriter zipwriter, String fileName, InputStream inStream) throws IOException {

		String sourceLocation = String.format("%s/%d", SRC_NAME, reference);
		index.setProperty(fileName, sourceLocation);

		zipwriter.addFile(inStream, sourceLocation);
		reference++;
	}

	public void finalizeSource(ZipFileWriter zipwriter) throws IOException {

		// write index
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			index.storeToXML(baos, SRC_INDEX_COMMENT, "UTF-8");
			zipwriter.addFile(INDEX_NAME, baos.toByteArray());
			baos.close();
		} finally {
			IOUtils.closeQuietly(baos);
		}
	}

}
