/*
 * Opens a scanned file's cross-reference stream; SourceFileRenderer treats null as a rendering
 * failure.
 */
package com.renriza.ui.model.util.render.source;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface XRefProvider {
    public InputStream getXRefData(Long projectVersionIdentifier, Long scanIdentifier, String relativePath) throws FileNotFoundException;
}
