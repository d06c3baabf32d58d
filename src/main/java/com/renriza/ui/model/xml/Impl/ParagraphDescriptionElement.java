/*
 * Renders one paragraph of description content that may carry an AltParagraph section. The
 * constructor splits that section off and parses the rest into child elements. Rendering falls
 * back to the alternate text when a replacement inside the paragraph cannot be resolved.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.util.StringUtil;

import java.io.Serializable;

class ParagraphDescriptionElement extends FancyDescriptionElement implements Stringable, Serializable{
	
	private String altParagraph = "";
	private static String altParTag = "<AltParagraph>";
	private static String altParEndTag = "</AltParagraph>";
	
	public ParagraphDescriptionElement(String s){
		String[] divs = StringUtil.splitOutNext(s, altParTag, altParEndTag);
		// Only a two-part split sets the alternate text; otherwise it stays "", so a failed
		// replacement drops the paragraph entirely.
		if(divs.length == 2){
			this.altParagraph = divs[1];
		}
		Stringables.addAll(processStructured(divs[0]));
	}
	
	private static final long serialVersionUID = 2L;

	@Override
	public String getString(Issue issue, ReplacementStore store,
			boolean throwOnFail) {
		// Falls back to the alternate paragraph when a replacement is missing
		try{
			// The caller's throwOnFail is ignored and true is always passed down, so any missing
			// key reaches the catch below.
			return super.getString(issue, store, true);
		}catch(MissingReplacementException mre){
			return altParagraph;
		}
	}

}
