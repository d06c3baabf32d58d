/*
 * Turns snippet ids into source text taken from the snippets stored in an FVDLInfo. A single
 * lazily created instance is shared. initialize must be given the FVDLInfo first, because until
 * then resolve returns null for ids that parse. Any failure while reading yields an empty string.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;

public class SnippetResolver {
	private static SnippetResolver instance;
	private FVDLInfo fvdlInfo;
	
	private SnippetResolver() {}
	
	public static SnippetResolver getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null)
			instance = new SnippetResolver();
		return instance;
	}
	
	public void initialize(FVDLInfo fvdlInfo) {
		this.fvdlInfo = fvdlInfo;
	}
	
	// Snippet ids look like "...#file:lineStart:lineEnd"
	public String resolve(String snippetId) {
		if (snippetId != null) {
			int hashPos = snippetId.indexOf('#');
			// Needs at least two characters after '#'; otherwise "" is returned. Without a '#',
			// indexOf gives -1 and the whole id is parsed.
			if (hashPos < snippetId.length() - 2) {
				String sourceInfo = snippetId.substring(hashPos + 1);
				// Example: "x#src/A.java:10:12" gives path "src/A.java", start 10 and end 12.
				// Missing or unparsable numbers stay at -1.
				String [] strings = sourceInfo.split(":");
				String filePath = strings[0];
				int lineStart = -1;
				if (strings.length > 1) {
					try {
						lineStart = Integer.parseInt(strings[1]);
					}
					catch (NumberFormatException e) {}
				}
				
				int lineEnd = -1;
				if (strings.length > 2) {
					try {
						lineEnd = Integer.parseInt(strings[2]);
					}
					catch (NumberFormatException e) {}
				}
				
				try {
					return readSnippetFromFVDLInfo(fvdlInfo, filePath, lineStart, lineEnd);
				} catch (Exception e) {
					return "";
				}
			}
		} 
		return "";

	}

	private String readSnippetFromFVDLInfo(FVDLInfo fvdlInfo,
			String filePath, int lineStart, int lineEnd) {

		if (fvdlInfo != null)
		{
			StringRef compiledSnippets = fvdlInfo.getSnippets().get(filePath);
			if (compiledSnippets != null) {
				String wholeFile = compiledSnippets.getString(); 
		        String[] allSnippetsInFile = wholeFile.split("\n");
				int startPos = lineStart - 1;
		        // A start line outside the file, including the -1 default, returns the whole file
		        // text.
		        if (startPos < 0 || startPos >= allSnippetsInFile.length)
		        	return wholeFile;
		        
		        int endPos = lineEnd - 1;
		        
		        // Lines start-1 through end-1 are appended back to back, and the newlines removed
		        // by split are not restored. If the end is not after the start or lies past the
		        // file, only the start line is returned.
		        if (endPos > startPos && endPos < allSnippetsInFile.length) {
		        	StringBuilder sb = new StringBuilder();
		        	for (int i = startPos; i <= endPos; i++) {
		        		sb.append(allSnippetsInFile[i]);
		        	}
		        	return sb.toString();
		        }
		        else
		        {
		        	return allSnippetsInFile[startPos];
		        }
			}
		}

		return null;
	}

}
