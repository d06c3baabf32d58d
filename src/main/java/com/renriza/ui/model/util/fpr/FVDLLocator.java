package com.renriza.ui.model.util.fpr;

import com.renriza.ui.model.xml.interfaces.Product;

import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * FVDLLocator is an interface that abstracts the production of an InputStream 
 * FVDL analysis file from the location it is stored inside some archive or filesystem.
 */
public interface FVDLLocator {
		
		public InputStream getAnalysisInputStream();
		public Product getProduct();
		/**
		 * Stream of the ".mac" signature entry, or null when there is none.
		 */
		public InputStream getAnalysisSignatureEntry();
		
		/**
		 * When false, getArchive() may return null.
		 */
		public boolean hasArchive();
		
		public ZipFile getArchive();
		
		public void closeAnalysisResources();
		public void closeArchiveResources();
		
		public String getEntryName();

		
}
