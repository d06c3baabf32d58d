/*
 * Implements every PathElement method with a fixed default value, so a subclass overrides only the
 * members it needs; DummyPathElement overrides location, path and visitor dispatch. String getters
 * give "", list getters give a new empty list, and the store, facts, taint and location getters
 * give null.
 */
package com.renriza.ui.model.xml.Impl.PathElement;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.util.NodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Base dummy path element which returns empty defaults for all methods
 */
public class DummyDelegate implements PathElement{
	static final long serialVersionUID = -4018792193980127841L;

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public boolean hasSubNodes() {
		return false;
	}

	@Override
	public int getLineNumber() {
		return 0;
	}

	@Override
	public int getColStart() {
		return 0;
	}

	@Override
	public int getColEnd() {
		return 0;
	}

	@Override
	public NodeType getNodeType() {
		// A bare dummy has no call semantics, so it reports the GENERIC node type.
		return NodeType.GENERIC;
	}

	@Override
	public String getTargetFunctionName() {
		return "";
	}

	@Override
	public String getSourceRefID() {
		return "";
	}

	@Override
	public String getRuleId() {
		return "";
	}

	@Override
	public String getEventId() {
		return "";
	}

	@Override
	public String getFullPath() {
		return "";
	}

	@Override
	public String getAdditionalInfo() {
		return "";
	}

	/**
	 * Children passed in are dropped; nothing is stored.
	 */
	@Override
	public void setChildren(List<PathElement> children) {
	}

	@Override
	public List<PathElement> getChildren() {
		// A new empty list is built on each call, so adding to the result never changes this
		// element.
		return new ArrayList<PathElement>();
	}

	@Override
	public String getCallType() {
		return "";
	}

	@Override
	public String getDomainType() {
		return "";
	}

	@Override
	public String getContext() {
		return "";
	}

	@Override
	public String getTargetPackage() {
		return "";
	}

	@Override
	public String getTargetClassName() {
		return "";
	}

	@Override
	public String getShortFileName() {
		return "";
	}

	@Override
	public boolean containsString(String match) {
		return false;
	}

	@Override
	public boolean matchesString(String match) {
		return false;
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		return false;
	}

	@Override
	public List<PathElement> getSiblingChildren() {
		return new ArrayList<PathElement>();
	}

	@Override
	public boolean isDetailsOnly() {
		return false;
	}

	@Override
	public SourceLocationStore getSecondayLocation() {
		// Unlike the string getters, this and the next three getters return null, so callers must
		// null-check them.
		return null;
	}

	@Override
	public List getFacts() {
		return null;
	}

	@Override
	public SourceLocationStore getSourceLocationStore() {
		return null;
	}

	@Override
	public String getTaintFlags() {
		return null;
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		// The visitor is never called here; a subclass that must be rendered has to override this
		// method.
		return null;
	}

	@Override
	public long sizeOf() {
		return 4;
	}

	@Override
	public float getMinVirtualCallConfidence() {
		return -1;
	}

}
