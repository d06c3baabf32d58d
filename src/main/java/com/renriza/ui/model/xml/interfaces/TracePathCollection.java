/*
 * Holds a set of trace paths, each a list of PathElement nodes. addPath takes a whole path, while
 * startNewPath, addPathNode and addPathNodes build a path node by node. A primary node and a
 * source node are kept apart from the paths.
 */
package com.renriza.ui.model.xml.interfaces;

import com.renriza.ui.model.index.HasSize;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;

public interface TracePathCollection extends Serializable, HasSize{

	/**
	 * For trace paths, returns the maximum number of nodes on any 'trace' path
	 */
	int getMaxNumberOfNodes();

	/**
	 * The index counts paths, and numberOfPaths gives how many there are.
	 */
	List<PathElement> getPath(int index);

	int numberOfPaths();

	void startNewPath();

	void addPathNode(PathElement pathElement);

	void addPathNodes(List<PathElement> nodes);

	void addPath(List<PathElement> path);

	void setPrimary(PathElement primaryNode);

	PathElement getPrimary();

	void setSource(PathElement sourceNode);

	PathElement getSourceElement();

	public boolean containsString(String match);

	public boolean matchesString(String match);

	public boolean matchesPattern(Pattern pattern);



}
