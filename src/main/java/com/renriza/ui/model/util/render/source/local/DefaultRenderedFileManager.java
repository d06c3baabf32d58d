/*
 * Provides the no-caching case: nothing is ever reported as cached, and streamCachedFile writes
 * nothing. wrapDestinationForCaching returns the given destination itself, so rendered output goes
 * straight to it.
 */
package com.renriza.ui.model.util.render.source.local;

import com.renriza.ui.model.util.render.source.RenderedFileManager;
import com.renriza.ui.model.util.render.source.RenderedSourceDestination;

public class DefaultRenderedFileManager implements RenderedFileManager {

	@Override
	public boolean isCached(Long applicationId, String relativePath,
			Long scanId) {
		return false;
	}

	@Override
	public void streamCachedFile(RenderedSourceDestination output,
			Long applicationId, String relativePath, Long scanId) {
	}

	@Override
	public RenderedSourceDestination wrapDestinationForCaching(
			RenderedSourceDestination output, Long projectVersionId, String path,
			Long scanId) {
		return output;
	}

	@Override
	public boolean isCaching() {
		return false;
	}

}
