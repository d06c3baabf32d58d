/*
 * Opens the FVDL analysis stream for one product as soon as it is constructed. When the info has
 * an entry name, the stream comes from that entry inside a zip archive at the FVDL path; otherwise
 * it comes from the plain file at that path. A companion entry with a ".mac" suffix supplies the
 * signature stream when it exists. Callers read the streams and then release them all through
 * closeAnalysisResources.
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.util.FileUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FVDLInfoFVDLLocator implements FVDLLocator {

	private FVDLInfo fvdlInfo;
	private ZipFile archive;
	private InputStream analysisInputStream; 
	private InputStream analysisSigInputStream; 
	private Product product;

	public FVDLInfoFVDLLocator(Product product, FVDLInfo value) throws IOException {
		fvdlInfo = value;
		this.product = product;

		if (fvdlInfo.getEntryName() != null) {

			// The archive stays open after construction so the entry streams remain readable;
			// closeAnalysisResources closes it.
			archive = new ZipFile(value.getFVDLPath());

			ZipEntry analysisEntry = archive.getEntry(fvdlInfo.getEntryName());

			// A missing entry leaves the analysis stream null instead of throwing.
			if (analysisEntry != null) {
				analysisInputStream = archive.getInputStream(analysisEntry);
			}

			// For entry "a.fvdl" the signature entry sought is "a.fvdl.mac".
			String sigName = fvdlInfo.getEntryName() + ".mac";

			ZipEntry analysisSigEntry = archive.getEntry(sigName);

			if (analysisSigEntry != null) {
				analysisSigInputStream = archive.getInputStream(analysisSigEntry);
			}
		} else {
			// In this branch the archive and the signature stream stay null, so hasArchive returns
			// false.
			analysisInputStream = new FileInputStream(value.getFVDLPath());
		}
	}

	@Override
	public InputStream getAnalysisInputStream() {
		return analysisInputStream;
	}

	@Override
	public Product getProduct() {
		return product;
	}

	@Override
	public InputStream getAnalysisSignatureEntry() {
		return analysisSigInputStream;
	}

	@Override
	public ZipFile getArchive() {
		return archive;
	}

	@Override
	public void closeAnalysisResources() {
		FileUtil.close(analysisInputStream);
		FileUtil.close(analysisSigInputStream);
		FileUtil.close(archive);
	}

	@Override
	public void closeArchiveResources() {

	}

	@Override
	public boolean hasArchive() {
		return archive != null;
	}

	@Override
	public String getEntryName() {
		// Without an entry name, the name is the last path segment of the FVDL file.
		if (fvdlInfo.getEntryName() != null) {
			return fvdlInfo.getEntryName();
		} else {
			return fvdlInfo.getFVDLPath().getName();
		}
	}
}
