/*
 * Callback for objects told of filter-manager changes, one event per call.
 */
package com.renriza.ui.model.filter;

public interface FilterManagerListener {
	public void notify(FilterManagerChangeEvent event);
}
