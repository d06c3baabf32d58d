/*
 * Records the identity of a taint source taken from an FVDL source instance. The constructor reads
 * the function name, namespace and enclosing class, and joins the taint flag names. Each of these
 * values passes through AttributeValueFactory before being kept as a string. equals and hashCode
 * use all four fields with null-aware comparison. The no-argument constructor leaves every field
 * null.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.Function;
import com.renriza.jaxb.fvdl.Sources;
import com.renriza.jaxb.fvdl.TaintFlags;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

public class EntryPointImpl implements EntryPoint
{
	String functionName = null;
	String namespace = null;
	String enclosingType =null;
	private String taintFlags;

	public EntryPointImpl(Sources.SourceInstance sourceInstance) {
		Function function = null;

		if (sourceInstance.getFunctionCall() != null && sourceInstance.getFunctionCall().getFunction() != null) {
			function = sourceInstance.getFunctionCall().getFunction();
		}
		// When both a function call and a function entry carry a function, the entry's function
		// wins because it is assigned second.
		if (sourceInstance.getFunctionEntry() != null && sourceInstance.getFunctionEntry().getFunction() != null) {
			function = sourceInstance.getFunctionEntry().getFunction();
		}

		if (function != null) {
			String funName = function.getName();
			if (funName != null) {
				// Each part is stored only when present; a null name, namespace or class leaves
				// its field null, which equals and hashCode treat as a value.
				functionName = AttributeValueFactory.getStringAttributeValue(funName, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING).getString();
			}

			String ns = function.getNamespace();
			if (ns != null) {
				namespace = AttributeValueFactory.getStringAttributeValue(ns, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING).getString();
			}

			String ec = function.getEnclosingClass();
			if (ec != null) {
				enclosingType = AttributeValueFactory.getStringAttributeValue(ec, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING).getString();
			}
		}

		TaintFlags flagsType = sourceInstance.getTaintFlags();
		if (flagsType != null)
		{
			// Flag names are joined with ", " in list order, e.g. flags A and B give "A, B". A
			// flags element with no flags yields "", which is still passed to the factory.
			StringBuffer buf = new StringBuffer();
			for (TaintFlags.TaintFlag taintFlagType : flagsType.getTaintFlag())
			{
				if (buf.length() != 0){
					buf.append(", ");
				}
				buf.append(taintFlagType.getName());
			}

			StringAttributeValue value = AttributeValueFactory.getStringAttributeValue(buf.toString(),
					AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);

			// If the factory returns null, taintFlags stays null.
			if (value != null)
			{
				taintFlags =value.getString();
			}
		}
	}

	public EntryPointImpl() {

	}

	@Override
	public String getEnclosingClass()
	{
		return enclosingType;
	}

	@Override
	public String getNamespace()
	{
		return namespace;
	}

	@Override
	public String getFunctionName()
	{
		return functionName;
	}

	@Override
	public String getTaintFlags() {
		return taintFlags;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		EntryPointImpl that = (EntryPointImpl) o;

		if (enclosingType != null ? !enclosingType.equals(that.enclosingType) : that.enclosingType != null) return false;
		if (functionName != null ? !functionName.equals(that.functionName) : that.functionName != null) return false;
		if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null) return false;
		if (taintFlags != null ? !taintFlags.equals(that.taintFlags) : that.taintFlags != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same four fields that equals compares, using a multiplier of 31, so objects
		// that are equal always get the same hash.
		int result = functionName != null ? functionName.hashCode() : 0;
		result = 31 * result + (namespace != null ? namespace.hashCode() : 0);
		result = 31 * result + (enclosingType != null ? enclosingType.hashCode() : 0);
		result = 31 * result + (taintFlags != null ? taintFlags.hashCode() : 0);
		return result;
	}
}
