/*
 * Records one point in a program as attribute value objects: source location, function, line, type
 * and a visited flag. The strings and the line go through AttributeValueFactory with
 * PERSIST_DURING_PARSING, and the flag goes through BooleanAttributeValue.getAttribute. There are
 * no setters, so the five values are fixed after construction and are read back through the
 * getters.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.xml.Impl.IssueValues.BooleanAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.FloatAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.util.AttributeValueFactory;

public class ProgramPoint {
	private StringAttributeValue sourceLocation;

	private StringAttributeValue function;

	private FloatAttributeValue line;

	private StringAttributeValue type;

	private BooleanAttributeValue visited;

	public ProgramPoint(String sourceLocation, String function, int line,
			String type, boolean visited) {

		this.sourceLocation = AttributeValueFactory.getStringAttributeValue(sourceLocation,
				AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		this.function = AttributeValueFactory.getStringAttributeValue(function, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		// The int line goes into getAttributeValue and comes back as a FloatAttributeValue, which
		// is the type getLine returns.
		this.line = AttributeValueFactory.getAttributeValue(line, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		this.type = AttributeValueFactory.getStringAttributeValue(type, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
		this.visited = BooleanAttributeValue.getAttribute(visited);
	}

	public StringAttributeValue getSourceLocation() {
		return sourceLocation;
	}

	public StringAttributeValue getFunction() {
		return function;
	}

	public FloatAttributeValue getLine() {
		return line;
	}

	public StringAttributeValue getType() {
		return type;
	}

	public BooleanAttributeValue isVisited() {
		return visited;
	}
}
