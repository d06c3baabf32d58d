/*
 * Matches a file path by its short file name: the path string is reduced with
 * FileUtil.getShortFileName and the result is passed to the wrapped comparer. Values that are not
 * StringAttributeValue, null paths and null short names never match.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.ModelObjectVisitor;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.util.FileUtil;

public class ShortFileNameComparer extends WrappedSearchComparer {
	protected ShortFileNameComparer(SearchComparer wrapped) {
		super(wrapped);
	}
	
	@Override
	public boolean stringMatchesSearch(AttributeValue possibleMatch) {
		
		if (possibleMatch instanceof StringAttributeValue)
		{
			String path = possibleMatch.getString();
			if (path != null)
			{
				String shortFileName = FileUtil.getShortFileName(path);
				if (shortFileName != null)
				{
					return wrapped.stringMatchesSearch(new StringAttributeValue(shortFileName));
				}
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
