/*
 * Every read goes to the delegate list, and AbstractList builds iteration and the rest of the List
 * API from get and size.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.interfaces.PathElement;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;

/**
 * A read-only list of path elements that stands for a unified trace referenced by id. The
 * reference is handed out (as the children of a path element) while the trace pool is parsed,
 * and the trace's elements are attached later through setDelegate. Until then it is empty.
 */
public class TraceReference extends AbstractList<PathElement> implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * Null means not yet resolved; reads then see an empty list.
	 */
	private List<PathElement> delegate = null;

	public TraceReference() {
	}

	/**
	 * Attaches the elements of the referenced trace. Null empties the reference again.
	 */
	public void setDelegate(List<PathElement> delegateList) {
		delegate = delegateList;
	}

	private List<PathElement> getDelegate() {
		// Read once into a local, so the null check and the returned list are the same even if
		// setDelegate runs in between.
		List<PathElement> d = delegate;
		if (d == null) {
			return Collections.emptyList();
		}
		return d;
	}

	/**
	 * Only get and size are overridden, so add, set and remove throw UnsupportedOperationException
	 * from AbstractList.
	 */
	@Override
	public PathElement get(int index) {
		return getDelegate().get(index);
	}

	@Override
	public int size() {
		return getDelegate().size();
	}
}
