/*
 * A PathElement that holds no data of its own but points at one slot of a shared PersistableBlock.
 * Each interface method fetches the element from that slot through getValue and forwards the call
 * to it. Reads and writes always go through the block, so a ref reflects whatever the slot holds
 * at the moment of the call.
 */
package com.renriza.ui.model.persistence;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.SourceLocationStore;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.util.NodeType;

import java.util.List;
import java.util.regex.Pattern;

public class PersistablePathElementBlockRef implements PathElement {

	/**
	 * The block and index together name the slot, and several refs can share the same block.
	 */
	private PersistableBlock<PathElement> block;
	/**
	 * The -1 default is always replaced by the constructor argument.
	 */
	private int blockIndex = -1;

	public PersistablePathElementBlockRef(PersistableBlock<PathElement> block,int blockIndex) {
		this.block = block;
		this.blockIndex = blockIndex;
	}

	@Override
	public boolean isNull() {
		// Returns false whatever the slot holds, even when the block returns null for this index.
		return false;
	}

	/**
	 * There is no caching here: every forwarding method calls this once per call and asks the
	 * block again.
	 */
	public PathElement getValue() {
		return block.getValue(blockIndex);
	}

	/**
	 * Replaces the slot contents, so every ref to the same block and index sees the new element.
	 */
	public void setValue(PathElement pe) {
		block.setValue(blockIndex, pe);
	}

	@Override
	public String getAdditionalInfo() {
		// The forwarders below dereference getValue directly, so a null slot makes them throw
		// NullPointerException; only sizeOf checks for null.
		return getValue().getAdditionalInfo();
	}

	@Override
	public void setChildren(List<PathElement> pel) {
		getValue().setChildren(pel);
	}

	@Override
	public List<PathElement> getChildren() {
		return getValue().getChildren();
	}

	@Override
	public boolean hasSubNodes() {
		return getValue().hasSubNodes();
	}

	@Override
	public String getShortFileName() {
		return getValue().getShortFileName();
	}

	@Override
	public boolean containsString(String search) {
		return getValue().containsString(search);
	}

	@Override
	public boolean matchesString(String search) {
		return getValue().matchesString(search);
	}

	@Override
	public boolean matchesPattern(Pattern pat) {
		return getValue().matchesPattern(pat);
	}

	@Override
	public List<PathElement> getSiblingChildren() {
		return getValue().getSiblingChildren();
	}

	@Override
	public boolean isDetailsOnly() {
		return getValue().isDetailsOnly();
	}

	@Override
	public SourceLocationStore getSecondayLocation() {
		return getValue().getSecondayLocation();
	}

	@Override
	public List getFacts() {
		return getValue().getFacts();
	}

	@Override
	public SourceLocationStore getSourceLocationStore() {
		return getValue().getSourceLocationStore();
	}

	@Override
	public String getTaintFlags() {
		return getValue().getTaintFlags();
	}

	@Override
	public int getLineNumber() {
		return getValue().getLineNumber();
	}

	@Override
	public int getColStart() {
		return getValue().getColStart();
	}

	@Override
	public int getColEnd() {
		return getValue().getColEnd();
	}

	@Override
	public NodeType getNodeType() {
		return getValue().getNodeType();
	}

	@Override
	public String getTargetFunctionName() {
		return getValue().getTargetFunctionName();
	}

	@Override
	public String getSourceRefID() {
		return getValue().getSourceRefID();
	}

	@Override
	public String getRuleId() {
		return getValue().getRuleId();
	}

	@Override
	public String getEventId() {
		return getValue().getEventId();
	}

	@Override
	public String getFullPath() {
		return getValue().getFullPath();
	}
	
	/**
	 * Even toString delegates, so the printed form is the element's own.
	 */
	public String toString(){
		return getValue().toString();
	}

	@Override
	public String getCallType() {
		return getValue().getCallType();
	}

	@Override
	public String getDomainType() {
		return getValue().getDomainType();
	}

	@Override
	public String getContext() {
		return getValue().getContext();
	}

	@Override
	public String getTargetPackage() {
		return getValue().getTargetPackage();
	}

	@Override
	public String getTargetClassName() {
		return getValue().getTargetClassName();
	}

	@Override
	public float getMinVirtualCallConfidence() {
		return getValue().getMinVirtualCallConfidence();
	}
	@Override
	public Object accept(ModelObjectVisitor v) {
		return getValue().accept(v);
	}

	@Override
	public long sizeOf() {
		PathElement val = getValue();
		// Counts 4 for the reference itself, plus the element's size or a flat 4 when the slot is
		// null: an element sizing 100 gives 104, and a null slot gives 8.
		return 4 + (val==null? 4: val.sizeOf());
	}
}
