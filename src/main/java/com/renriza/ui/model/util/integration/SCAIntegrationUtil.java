/*
 * Contract for the meta-data back end that IntegrationUtil delegates to: it loads and clears a
 * meta table from a zip or stream, then resolves symbols, declarations and usages at source
 * positions.
 */
package com.renriza.ui.model.util.integration;

import com.renriza.frontend.meta.MetaTable;
import com.renriza.frontend.meta.SourceLocation;
import com.renriza.frontend.meta.Symbol;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;

public interface SCAIntegrationUtil {
	public boolean loadMetaTable(File zip, InputStream is);
	public void clearMetaTable();
	public SourceLocation getDeclLocationForId(final String remotePath,
			final int linenumber, final int charIndex, final String lineStr);
	public MetaTable getMetaTable();
	public Symbol getSymbolAtLocation(final String filename, final int linenumber, final int charIndex);
	public Collection<? extends SourceLocation> findUsages(Object user);
}
