/*
 * Abbreviates an attribute's text to the upper-cased first letter of each of its words.
 */
package com.renriza.ui.model.util.render;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueUtil;

public class CollapseRenderer extends DefaultRenderer {

	@Override
	public String print(Issue issue, boolean useShortFilename) {
		String toCollapse = IssueUtil.getStringAttribute(issue, issueAttribute);
		// Splitting on single whitespace chars leaves empty chunks between repeated spaces, which
		// are skipped; a chunk starting with a non-letter adds nothing, so "cross  site 2x" gives
		// "CS".
		String[] chunks = toCollapse.split("\\s");
		StringBuffer buf = new StringBuffer();
		
		for(int i=0; i<chunks.length; i++) {
			String chunk = chunks[i];
			if(chunk.length() < 1) continue;
			
			char c = chunk.charAt(0);
			if(Character.isLetter(c)) {
				buf.append(Character.toUpperCase(c));
			}
		}
		
		return buf.toString();
	}

}
