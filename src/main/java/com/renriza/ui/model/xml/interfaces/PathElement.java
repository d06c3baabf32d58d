/*
 * Declares one node of a trace path for the display layer. It gives the node's source position
 * (line, start and end columns, file, source reference ID), its node type, rule and event IDs, and
 * its target function, class and package. Child nodes let one path hold nested nodes. It extends
 * Searchable, so nodes can be tested against a string or a regex, and TracePathCollection and
 * VulnTrace hold lists of these nodes.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.index.HasSize;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.util.NodeType;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This interface is a "render-independent" representation of a path element.
 *
 */
public interface PathElement extends Displayable, Serializable,Searchable, HasSize {

	public abstract boolean hasSubNodes();

	public abstract int getLineNumber();

	public abstract int getColStart();

	public abstract int getColEnd();

	public abstract NodeType getNodeType();

	public abstract String getTargetFunctionName();

	public abstract String getSourceRefID();

	public abstract String getRuleId();

	public abstract String getEventId();

	public abstract String toString();

	public abstract String getFullPath();

	public abstract String getAdditionalInfo();

	/**
	 * setChildren replaces the child list as a whole rather than appending to it.
	 */
	public abstract void setChildren(List<PathElement> fnChildren);

	public abstract List<PathElement> getChildren();

	public abstract String getCallType();

	public abstract String getDomainType();

	public abstract String getContext();

	public abstract String getTargetPackage();

	public abstract String getTargetClassName();

	String getShortFileName();

	@Override
	public abstract boolean containsString(String match);

	@Override
	public abstract boolean matchesString(String match);

	@Override
	public abstract boolean matchesPattern(Pattern pattern);

	List<PathElement> getSiblingChildren();

	boolean isDetailsOnly();

	/**
	 * A second SourceLocationStore, kept apart from the one returned by getSourceLocationStore.
	 */
	SourceLocationStore getSecondayLocation();

	List<AttributeValue> getFacts();

	SourceLocationStore getSourceLocationStore();

	public abstract String getTaintFlags();

	boolean isNull();

	float getMinVirtualCallConfidence();

}
