/*
 * Matches on snippet text instead of the snippet id. The id from a StringAttributeValue is
 * resolved through the shared SnippetResolver, and the wrapped comparer tests the resolved text. A
 * null result, such as before initialize has been called, and non-string values never match.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

public class SnippetResolverComparer extends WrappedSearchComparer {

	protected SnippetResolverComparer(SearchComparer wrapped) {
		super(wrapped);
	}
	
	@Override
	public boolean stringMatchesSearch(AttributeValue possibleMatch) {
		if (possibleMatch instanceof StringAttributeValue)
		{
			String snippetId = possibleMatch.getString();
			
			String snippet = SnippetResolver.getInstance().resolve(snippetId);
			if (snippet != null) {
				return wrapped.stringMatchesSearch(new StringAttributeValue(snippet));
			}	
		}
		return false;
	}

	@Override
	public String getSearchTerm() {
		return wrapped.getSearchTerm();
	}
	
	/**
	 * Returns null without calling the visitor.
	 */
	@Override
	public Object accept(ModelObjectVisitor visitor) {
		return null;
	}

}
