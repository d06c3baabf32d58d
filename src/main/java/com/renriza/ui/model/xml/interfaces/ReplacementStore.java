/*
 * Holds named replacement definitions, each with a text value, a source location, or both. Entries
 * come from parsed ReplacementDefinitions entries through an FVDLInfoConstructor, or are added
 * directly by name. Lookups go by name, and visit passes entries to a ReplacementStoreVisitor.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.jaxb.fvdl.ReplacementDefinitions;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.io.Serializable;

public interface ReplacementStore extends AttributeValue,Serializable {

	public void addDef(ReplacementDefinitions.Def d,FVDLInfoConstructor repDefConst);
	public void addLocationDef(ReplacementDefinitions.LocationDef ld,FVDLInfoConstructor repDefConst);

	void addDef(String name, String defValue, SourceLocationStore defLocation);
	void addDef(String name, SourceLocationStore defLocation);
	public boolean hasDef(String name);

	public String getDef(String name);
	public String getDef(String name, String linkKey);
	void visit(ReplacementStoreVisitor visitor);

}
