/*
 * Serializes one audit issue into namespaced XML on a caller-supplied stream writer that is
 * positioned where the issue element belongs. visit picks the element name from the issue's
 * subtype and writes its flags, revision, tags and assigned user. It then writes both audit
 * trails, threaded comments and, last, the subtype-specific fields before closing the element. The
 * static helpers each write one nested structure, and all of them route through stringElement, so
 * null values never produce elements. Tag values and old values pass through filterValue, which
 * turns values of the boolean attribute ids into "true" or "false".
 */
package com.renriza.ui.model.util.fpr;

import com.renriza.manager.schema.Comment;
import com.renriza.manager.schema.CustomIssue;
import com.renriza.manager.schema.History;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.RemovedIssue;
import com.renriza.manager.schema.Tag;
import com.renriza.manager.schema.TagHistory;
import com.renriza.manager.schema.ThreadedComments;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.util.ImmutableAttributes;

import java.util.Arrays;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class IssueBaseWriter implements Visitor<IssueBase> {

    private static final String auditNs = "xmlns://www.renriza.com/schema/audit";
    /**
     * Tag ids whose values are rewritten by filterValue into "true" or "false".
     */
    private static final List<String> booleanAttributes = Arrays.asList( ModelConstants.SUPPRESSED.getId(), ModelConstants.CORRELATED.getId(), ModelConstants.AUDITED.getId(), ImmutableAttributes.MANUAL.getId());

    private final XMLStreamWriter writer;

    private int currentGroup = 0;

    public void setCurrentGroup(int group) {
	currentGroup = group;
    }

    public IssueBaseWriter(XMLStreamWriter writer){
	this.writer = writer;
    }



    @Override
    public void visit(IssueBase issue) {
	try {
	    // CustomIssue is tested before RemovedIssue, and this order must match the subtype
	    // elements written at the end.
	    if (issue instanceof CustomIssue) {
		writer.writeStartElement(auditNs, "CustomIssue");
	    } else if (issue instanceof RemovedIssue) {
		writer.writeStartElement(auditNs, "RemovedIssue");
	    } else {
		writer.writeStartElement(auditNs, "Issue");
	    }

	    writer.writeAttribute("instanceId", issue.getInstanceId());

	    // The flag attributes appear only when true; false and null both leave them out.
	    if (issue.isSuppressed() != null && issue.isSuppressed()) {
		writer.writeAttribute("suppressed", "true");
	    }
	    if( issue.isRemoved() != null && issue.isRemoved()) {
		writer.writeAttribute("removed", "true");
	    }

	    writer.writeAttribute("revision", String.valueOf(issue.getRevision()));


	    if( null != issue.getTag() ) {
		for (Tag tag : issue.getTag()) {
		    final String guid = tag.getId();
		    // Tag values are normalized before writing, so a suppressed tag stored as " Y " is
		    // written as "true".
		    tagElement(writer, guid, filterValue(guid, tag.getValue()), auditNs);
		}
	    }

	    if (!isEmpty(issue.getAssignedUser())) {
		stringElement(writer, auditNs, "AssignedUser", issue.getAssignedUser());
	    }

	    // Both trail elements are always written, and they stay empty when the issue has no trail.
	    writer.writeStartElement(auditNs, "ManagerAuditTrail");

	    if( null != issue.getManagerAuditTrail()) {
		trailElement(writer, issue.getManagerAuditTrail(), auditNs);
	    }
	    writer.writeEndElement();

	    writer.writeStartElement(auditNs, "ClientAuditTrail");
	    if( null != issue.getClientAuditTrail()) {
		trailElement(writer, issue.getClientAuditTrail(), auditNs);
	    }
	    writer.writeEndElement();


	    if (issue.getThreadedComments() != null) {
		commentsElement(writer, issue.getThreadedComments(), auditNs);
	    }

	    if (issue instanceof CustomIssue) {
		customElement(writer, (CustomIssue) issue, auditNs);
	    } else if (issue instanceof RemovedIssue) {
		removedElement(writer, (RemovedIssue) issue, auditNs);
	    }

	    writer.writeEndElement();
	} catch (final XMLStreamException e) {
	    // visit declares no checked exceptions, so stream failures surface as an unchecked
	    // exception that wraps the cause.
	    throw new IllegalStateException(e);
	}
    }

    /**
     * Writes one TagHistory element per entry in the trail. The new value, edit time, old value
     * and username appear in that order.
     */
    private static void trailElement(final XMLStreamWriter writer, final History history, final String ns) throws XMLStreamException {
	for (final TagHistory tagHistory : history.getTagHistory()) {
	    writer.writeStartElement(ns, "TagHistory");

	    if (tagHistory.isResolve() != null && tagHistory.isResolve()) {
		writer.writeAttribute("resolve", "true");
	    }

	    final String guid = tagHistory.getTag().getId();
	    final String newValue = filterValue(guid, tagHistory.getTag().getValue());
	    tagElement(writer, guid, newValue, ns);

	    dateElement(writer, ns, "EditTime", tagHistory.getEditTime());

	    // For boolean ids filterValue never yields an empty string, so a missing old value is
	    // written as "false" instead of being omitted.
	    final String oldValue = filterValue(guid, tagHistory.getOldValue());
	    if (!isEmpty(oldValue)) {
		stringElement(writer, ns, "OldValue", oldValue);
	    }

	    if (!isEmpty(tagHistory.getUsername())) {
		stringElement(writer, ns, "Username", tagHistory.getUsername());
	    }

	    

	    writer.writeEndElement();
	}
    }

    /**
     * Trims the value and passes it through unless the id is one of the boolean attributes. For
     * those ids, "y", "yes" and "true" in any case become "true", and anything else, including
     * null or "1", becomes "false".
     */
    private static String filterValue(final String guid, final String value) {
	final String orig = value != null ? value.trim() : null;
	String result = orig;
	if (booleanAttributes.contains(guid)) {
	    result = "y".equalsIgnoreCase(orig) || "true".equalsIgnoreCase(orig)
		    || "yes".equalsIgnoreCase(orig) ? "true" : "false";
	}
	return result;
    }

    private static boolean isEmpty(final String str) {
	// Whitespace-only strings count as empty, so "  " suppresses optional elements.
	return str == null || str.trim().length() < 1;
    }

    private static void commentsElement(XMLStreamWriter writer, ThreadedComments comments, String ns)
	    throws XMLStreamException {
	// The ThreadedComments wrapper is written even when the comment list is empty.
	writer.writeStartElement(ns, "ThreadedComments");
	for (Comment comment : comments.getComment()) {
	    writer.writeStartElement(ns, "Comment");
	    // Content has no emptiness check: an empty string still produces an element, while null
	    // produces none.
	    stringElement(writer, ns, "Content", comment.getContent());
	    if (!isEmpty(comment.getUsername())) {
		stringElement(writer, ns, "Username", comment.getUsername());
	    }
	    if (comment.getTimestamp() != null) {
		dateElement(writer, ns, "Timestamp", comment.getTimestamp());
	    }
	    writer.writeEndElement();
	}
	writer.writeEndElement();
    }

    private static void tagElement(final XMLStreamWriter writer, final String guid, final String value, final String ns) throws XMLStreamException {
	writer.writeStartElement(ns, "Tag");
	writer.writeAttribute("id", guid);
	// The id attribute is always written, but the Value child appears only for non-blank values.
	if (!isEmpty(value)) {
	    stringElement(writer, ns, "Value", value);
	}
	writer.writeEndElement();
    }

    private static void removedElement( final XMLStreamWriter writer, final RemovedIssue issue, final String ns ) throws XMLStreamException {
	stringElement(writer, ns, "Category", issue.getCategory());
	stringElement(writer, ns, "Product", issue.getProduct());
	stringElement(writer, ns, "File", !isEmpty(issue.getFile()) ? issue.getFile() : "<none>");
	stringElement(writer, ns, "Line", String.valueOf(issue.getLine()));
	stringElement(writer, ns, "Confidence", String.valueOf(issue.getConfidence()));
	stringElement(writer, ns, "Severity", String.valueOf(issue.getSeverity()));
	stringElement(writer, ns, "Probability", String.valueOf(issue.getProbability()));
	stringElement(writer, ns, "Accuracy", String.valueOf(issue.getAccuracy()));
	stringElement(writer, ns, "Impact", String.valueOf(issue.getImpact()));
	if (issue.getRemoveScanDate() != null) {
	    dateElement(writer, ns, "RemoveScanDate", issue.getRemoveScanDate());
	}
    }

    private static void customElement(final XMLStreamWriter writer, final CustomIssue issue, final String ns) throws XMLStreamException {
	stringElement(writer, ns, "Category", issue.getCategory());
	stringElement(writer, ns, "File", !isEmpty(issue.getFile()) ? issue.getFile() : "<none>");
	stringElement(writer, ns, "Line", String.valueOf(issue.getLine()));
	if (issue.getCreationDate() != null) {
	    dateElement(writer, ns, "CreationDate", issue.getCreationDate());
	}
    }



    /**
     * A null value writes nothing at all, while an empty string writes an element with no text.
     */
    private static void stringElement(final XMLStreamWriter writer, final String ns, final String name, final String value)
	    throws XMLStreamException {
	if (value != null) {
	    writer.writeStartElement(ns, name);
	    writer.writeCharacters(value);
	    writer.writeEndElement();
	}
    }

    private static void dateElement(final XMLStreamWriter writer, final String ns, final String name, final XMLGregorianCalendar value)
	    throws XMLStreamException {
	if (value != null) {
	    // The calendar's string form is its XML lexical representation.
	    stringElement(writer, ns, name, value.toString());
	}
    }
}
