/*
 * Receives a replacement entry from ReplacementStore.visit as its key, value and location.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.xml.Impl.SourceLocationStore;

public interface ReplacementStoreVisitor {
	public void acceptValue(String repKey,String value,SourceLocationStore location);
}
