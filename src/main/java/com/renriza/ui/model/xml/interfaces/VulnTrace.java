/*
 * Holds the trace behind one issue. It keeps one or more paths of PathElement nodes, external
 * entry paths, auxiliary data entries, and separate primary, source and sink nodes. Shortcut
 * getters return the source and sink rule IDs, values and contexts, and the source file and line.
 * It is itself an AttributeValue, and it keeps an operation count that increaseAmountOfOperation
 * raises and getAmountOfOperation reads.
 */
package com.renriza.ui.model.xml.interfaces;

import java.io.Serializable;
import java.util.List;

public interface VulnTrace extends AttributeValue,Serializable{

	public abstract int getNumberOfPaths();

	/**
	 * tracePathIndex counts over the paths whose number getNumberOfPaths returns.
	 */
	public abstract List<PathElement> getPath(int tracePathIndex);

	/**
	 * 
	 * @return List of entry points in "external paths" which are linear auxiliary traces
	 */
	public abstract List<PathElement> getExternalEntries(boolean collapse);

	/**
	 * The largest node count among this trace's paths, matching
	 * TracePathCollection.getMaxNumberOfNodes.
	 */
	public abstract int maxNumberOfNodes();

	public abstract void startNewMultiplePath();
	public abstract void addExternalEntry(List<PathElement> externalEntryPath);

	/**
	 * One overload takes a list of nodes, the other a single node.
	 */
	public abstract void addPathNode(List<PathElement> path);
	public abstract void addPathNode(PathElement node);


	public abstract void addAuxDataEntry(List<PathElement> externalAvailCountEntry);

	public abstract PathElement getPrimary();

	public abstract PathElement getSink();

	public abstract PathElement getSource();

	public abstract void setSink(PathElement elementValue);

	public abstract void setSource(PathElement sourceNode);

	public abstract void addPath(List<PathElement> pathNodes);

	public abstract void setPrimary(PathElement primaryNode);

	public abstract String getSourceRuleId();

	public abstract String getSinkRuleId();

	public abstract String getSourceValue();

	public abstract String getSourceContext();

	public abstract int getSourceLineValue();

	public abstract String getSourceFileValue();

	public abstract String getSinkValue();

	public abstract String getSinkContext();

	void clearPersistenceInfo();

	int getAmountOfOperation();

	public abstract void increaseAmountOfOperation();

}
