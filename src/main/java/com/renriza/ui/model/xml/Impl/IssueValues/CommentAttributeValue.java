/*
 * A comment thread that keeps SubComment entries in the sorted set inherited as subValues.
 * addComment adds one entry per call, and a search succeeds when any single comment matches the
 * text or pattern. The thread renders as an empty string. clone builds a new instance from the
 * current sub-values, and visitors dispatch on this exact type.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.ui.model.util.render.ModelObjectVisitor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.SortedSet;
import java.util.regex.Pattern;

/**
 * Holds a sorted set of SubComment objects.
 * 
 */
public class CommentAttributeValue extends ThreadedValue {
    private static final long serialVersionUID = 1L;

	public CommentAttributeValue() {
		super();
	}

	private CommentAttributeValue(SortedSet<SubComment> comments) {
		super(comments);
	}

	/**
	 * The sub comments of this CommentAttributeValue
	 */
	@SuppressWarnings("unchecked")
	@Override
	public SortedSet<SubComment> getSubValues() {
		// The unchecked cast holds only while every element is a SubComment, which addComment
		// ensures for the values it adds.
		return (SortedSet<SubComment>) super.getSubValues();
	}

	public void addComment(String username, Date timestamp, String comments) {
		// The entry's position comes from the set's ordering, not from call order; an entry that
		// compares equal to one already present is not added.
		subValues.add(new SubComment(username, timestamp, comments));
	}

	@Override
	public String getString() {
		return "";
	}

	@Override
	public boolean containsString(String match) {
		// Each element is cast to SubComment, so a different object placed in subValues would
		// cause a ClassCastException here.
		for (final Object subValue : subValues) {
			final SubComment subComment = (SubComment) subValue;
			if (subComment.containsString(match)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean matchesString(String match) {
		for (final Object subValue : subValues) {
			final SubComment subComment = (SubComment) subValue;
			if (subComment.matchesString(match)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		for (final Object subValue : subValues) {
			final SubComment subComment = (SubComment) subValue;
			if (subComment.matchesPattern(regex)) {
				return true;
			}
		}
		return false;
	}

    @Override
    public Object accept(ModelObjectVisitor visitor) {
        return visitor.visit(this);
    }
    
	@Override
	public Object clone() {
		// The new object receives this thread's sub-values through ThreadedValue's constructor.
		return new CommentAttributeValue(getSubValues());
	}

	/*
	 * writeObject
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Default serialization writes the inherited comment set along with any fields of this
		// class.
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
