/*
 * Cache for rendered source, keyed by project, relative path and scan: SourceFileRenderer streams
 * a hit, otherwise renders through the wrapped destination while isCaching holds.
 */
package com.renriza.ui.model.util.render.source;

import java.io.IOException;

public interface RenderedFileManager {
	boolean isCached(Long projectIdentifier, String relativePath, Long scanIdentifier);
	void streamCachedFile(RenderedSourceDestination output, Long projectIdentifier, String relativePath, Long scanIdentifier);
	RenderedSourceDestination wrapDestinationForCaching(RenderedSourceDestination output, Long projectIdentifier, String relativePath, Long scanIdentifier) throws IOException;
	boolean isCaching();
}
