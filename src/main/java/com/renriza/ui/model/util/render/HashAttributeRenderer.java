/*
 * Prints at most the last five digits of the attribute value's String hash code, or an empty
 * string when the value is null.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

public class HashAttributeRenderer extends DefaultRenderer {

	@Override
	public String print(Issue issue, boolean useShortFilename) {
		String toHash = IssueUtil.getStringAttribute(issue, issueAttribute);
		
		if(toHash != null) {
			String ret = Integer.toString(toHash.hashCode());
			
			// Long hashes lose their leading digits and any minus sign: -1234567 prints as 34567.
			if(ret.length() > 5) {
				ret = ret.substring(ret.length() - 5);
			}
			
			return ret;
		} else {
			return "";
		}
	}
	
}
