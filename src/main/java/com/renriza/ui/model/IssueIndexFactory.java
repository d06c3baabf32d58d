/*
 * Creates issue indexes; each call returns a new IssueIndexImpl, whatever template name is passed.
 */
package com.renriza.ui.model;

import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.IssueIndexImpl;

public class IssueIndexFactory {
	public static IssueIndex getIssueIndex(String nameTemplate) {
		return new IssueIndexImpl();
	}
}
