/*
 * Contract for an issue, or a selection acting as one, that can be displayed. Attribute writes
 * carry a change type, threaded attributes take appended entries and return a whole thread, and
 * children and the mutable attribute map can be read. SelectedIssuesWrapper implements it by
 * fanning calls out over several issues.
 */
package com.renriza.ui.model.issue;

import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedSubValue;
import com.renriza.ui.model.xml.Impl.IssueValues.ThreadedValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.MutableAttribute;

import java.util.Collection;
import java.util.Map;

public interface Issue extends Displayable {
	void setAttribute(IssueAttribute attribute,
                      AttributeValue attributeValue, IssueChangeType changeType);

	void addThreadedAttributeValue(MutableAttribute threadedAttribute,
                                   ThreadedSubValue threadedAttributeValue, IssueChangeType eventType);

	AttributeValue getAttribute(IssueAttribute attribute);

	boolean hasChildren();

	Collection getChildren();

	ThreadedValue getThreadedValue(MutableAttribute threadedAttribute);

    Map<MutableAttribute, AttributeValue> getMutableAttributes();
}
