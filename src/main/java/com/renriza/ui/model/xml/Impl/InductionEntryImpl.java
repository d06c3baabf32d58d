/*
 * Holds a text string together with one TraceReference as a path element. The constructor
 * registers that reference as this node's children. getNodeType reports NONE, and accept calls the
 * visitor's visit overload for this class. Serialization relies on the default field-by-field form
 * through the private writeObject and readObject hooks.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.parsers.PathElementBase;
import com.renriza.ui.model.xml.util.NodeType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InductionEntryImpl extends PathElementBase {

	static final long serialVersionUID = -1578451200480959038L;

	private String text;
	
	private TraceReference traceRef;
	
	public InductionEntryImpl(String text, TraceReference traceRef)
	{
		this.text = text;
		this.traceRef = traceRef;
		// The trace reference is stored both as a field and as the child list, so getTraceRef and
		// generic child traversal reach the same object.
		setChildren(traceRef);
	}
	
	@Override
	public NodeType getNodeType() {
		return NodeType.NONE;
	}

	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return visitor.visit(this);
	}

	public TraceReference getTraceRef()
	{
		return traceRef;
	}
	
	public String getText()
	{
		return text;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in)throws IOException,ClassNotFoundException
	{
		in.defaultReadObject();
	}
}
