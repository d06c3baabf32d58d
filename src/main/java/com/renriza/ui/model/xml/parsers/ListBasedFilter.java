/*
 * Decides which element paths, given as lists of element names, a parser should keep, and
 * optionally caps how often particular inner paths are accepted. The constructor folds the wanted
 * paths into one name set per depth plus a set of last names. accept checks a path against those
 * sets after stripping any prefix up to a colon. acceptInner counts each call whose path exactly
 * equals a limited path and rejects the call once that path's limit is passed. Those counts live
 * in the filter and grow with every matching call.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.xml.HybridJaxbParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListBasedFilter implements HybridJaxbParser.InnerFilter {

	/**
	 * Entry i holds every name found at depth i of any wanted path, so the list is as long as the
	 * longest wanted path.
	 */
	List<Set<String>> wantedPathSets;
	/**
	 * Last name of each non-empty wanted path; a path must end on one of these to be accepted.
	 */
	Set<String> terminalWantedElements = new HashSet<String>();
	/**
	 * Exact path to the number of acceptInner calls allowed for it; only entries with a non-null
	 * limit and a non-empty path are kept.
	 */
	private Map<List<String>, Integer> maxInnerElementCount = new HashMap<List<String>, Integer>(2);
	/**
	 * Distinct last names of the limited paths, used by acceptInner as a cheap pre-check before
	 * the full path compare; stays null when no limits were given.
	 */
	private List<String> ignoredTerminalElements;
	private Map<List<String>, Integer> innerElementCounts = new HashMap<List<String>, Integer>(2);
	/**
	 * Distinct lengths of the limited paths, kept sorted so Arrays.binarySearch works on it.
	 */
	private int[] ignoredPathLengths;
	private boolean isOnlyOneElementLimitSet = false;
	
	public ListBasedFilter(List<String>[] wantedElements) {
		this(wantedElements, null);
	}
	
	/**
	 * Example: wanted paths [a,b,c] and [a,d] give per-depth sets {a}, {b,d}, {c} and terminal
	 * names {c,d}.
	 */
	public ListBasedFilter(List<String>[] wantedElements, Map<List<String>, Integer> elementLimits) {	
		int longest = 0;
		
		for(int i = 0; i < wantedElements.length; i++) {
			List<String> wantedElement = wantedElements[i];
			
			int size = wantedElement.size();
			
			if(size > longest) {
				longest = size;
			}
			
			if(size >= 1) {
				terminalWantedElements.add(wantedElement.get(size - 1));
			}
		}
		
		this.wantedPathSets = new ArrayList<Set<String>>();
		
		for(int i = 0; i < longest; i++) {
			Set<String> entriesAtDepth = new HashSet<String>();
			wantedPathSets.add(entriesAtDepth);
			
			for(int j = 0; j < wantedElements.length; j++) {				
				List<String> wantedElement = wantedElements[j];
				
				if(i < wantedElement.size()) {
					entriesAtDepth.add(wantedElement.get(i));
				}					
			}						
		}
		
		if (elementLimits != null) {
			this.ignoredTerminalElements = new ArrayList<String>(elementLimits.size());
			Set<Integer> lengths = new HashSet<Integer>();
			
			for (Map.Entry<List<String>, Integer> next : elementLimits.entrySet()) {
				List<String> nextPath = next.getKey();
				
				Integer countLimit = next.getValue();
				
				// Null limits and empty paths are skipped because both the last name and the
				// length are needed below.
				if (countLimit != null && !nextPath.isEmpty()) {
					maxInnerElementCount.put(nextPath, countLimit);
					
					String lastPath = nextPath.get(nextPath.size() - 1);
					if(!ignoredTerminalElements.contains(lastPath)) {
						ignoredTerminalElements.add(lastPath);
					}
					
					lengths.add(nextPath.size());
				}
			}
			
			this.ignoredPathLengths = new int[lengths.size()];
			
			int i = 0;
			for(Integer nextLength : lengths) {
				this.ignoredPathLengths[i++] = nextLength;
			}	
			
			Arrays.sort(this.ignoredPathLengths);
			
			isOnlyOneElementLimitSet = ignoredPathLengths.length == 1;
		}
	}
	
	
	/**
	 * Because each depth is checked on its own, names from different wanted paths can combine:
	 * with the example above [a,d,c] is accepted. [a,b] is rejected because b is not a terminal
	 * name.
	 */
	public boolean accept(final List<String> list) {
		if (list.size() > this.wantedPathSets.size()) {
			return false;
		}

		String element = null;

		for (int i = 0; i < list.size(); i++) {
			element = list.get(i);

			if (element != null) {
				int colonIndex = element.indexOf(':');
				if (colonIndex != -1) {
					// "ns:item" becomes "item"; only the text after the first colon is kept.
					element = element.substring(colonIndex+1);
				}
			}
			
			if (!this.wantedPathSets.get(i).contains(element)) {
				return false;
			}			
		}
		
		// After the loop, element is the stripped last name. An empty list reaches this check with
		// element still null.
		return this.terminalWantedElements.contains(element);
	}
	
	
	/**
	 * Returns the internal list itself, so changes to it change what accept allows.
	 */
	public List<Set<String>> getAcceptList() {
		return this.wantedPathSets;
	}
	
	
	/**
	 * Compares names exactly, without the prefix stripping done in accept. Example: with limit 2
	 * for [x,y], the first two calls with [x,y] return true and the third returns false. Counting
	 * continues after the limit is passed.
	 */
	@Override
	public boolean acceptInner(List<String> accept) {
		if(this.ignoredTerminalElements == null
				 || this.ignoredTerminalElements.isEmpty()
				 || accept == null
				 || accept.isEmpty()) {
			return true;
		}
	
		//Only paths with the length of a limited path can be limited
		int elementPathLength = accept.size();
		
		// With only one limited length, a direct compare replaces the binary search.
		boolean sizeNotMatches = 
				this.isOnlyOneElementLimitSet 
				? elementPathLength != this.ignoredPathLengths[0]
				: Arrays.binarySearch(this.ignoredPathLengths, elementPathLength) < 0;
				
		if(sizeNotMatches) {
			return true;
		}

		String lastPathElement = accept.get(elementPathLength - 1);
		
		//Determines if we have a match with one of the terminal elements
		boolean terminalMatches = 
			this.ignoredTerminalElements.size() == 1 
			? this.ignoredTerminalElements.get(0).equals(lastPathElement)
			: this.ignoredTerminalElements.contains(lastPathElement);					
		
		if(!terminalMatches) {
			return true;
		}
		
		for(List<String> nextKey : this.maxInnerElementCount.keySet()) {
			if(nextKey.size() != elementPathLength) continue;
			
			boolean allMatch = true;
			
			// Compares from the last name back toward the root and stops at the first difference.
			for(int i = elementPathLength - 1; i >= 0; i--) {
				if(!nextKey.get(i).equals(accept.get(i))) {
					allMatch = false;
					break;
				}
			}
			
			//See if the path exceeds the given path limit
			if(allMatch) {
				Integer seen = this.innerElementCounts.get(nextKey);
				int count = seen == null ? 1 : seen.intValue() + 1;
				this.innerElementCounts.put(nextKey, count);
				// Since the check is strictly greater than, a limit of n lets n calls through.
				if(count > this.maxInnerElementCount.get(nextKey).intValue()) {
					return false;
				}
			}
		}
		
		return true;
	}
}
