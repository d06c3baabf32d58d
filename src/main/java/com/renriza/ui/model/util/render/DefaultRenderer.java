/*
 * Prints an issue attribute's string value, shortening it through FileUtil when it is a file-name
 * attribute and the caller asks for short names.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ImmutableAttributes;
import com.renriza.util.FileUtil;

public class DefaultRenderer implements AttributeRenderer {
	/**
	 * Set through setAttribute before print is called; the subclasses read it directly.
	 */
	protected IssueAttribute issueAttribute;
	
	public void setAttribute(IssueAttribute attribute) {
		this.issueAttribute = attribute;
	}
	
	public String print(Issue is, boolean useShortFilename) {
		// Both conditions must hold to shorten; any other attribute, or a false flag, returns the
		// full value.
		if((issueAttribute.equals(ImmutableAttributes.FILE_NAME) ||
				issueAttribute.equals(ImmutableAttributes.SOURCE_FILE)) && useShortFilename) {
			String attr = IssueUtil.getStringAttribute(is, issueAttribute);
			
			return FileUtil.getShortFileName(attr);
		} else {
			return IssueUtil.getStringAttribute(is, issueAttribute);

		}
	}

	public IssueAttribute getAttribute() {
		return issueAttribute;
	}
}
