/*
 * Renders one issue attribute as text: set the attribute first, then print it for each issue.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

public interface AttributeRenderer {
	public void setAttribute(IssueAttribute attribute);
	public String print(Issue is, boolean truncateFilenames);
	public IssueAttribute getAttribute();
}
