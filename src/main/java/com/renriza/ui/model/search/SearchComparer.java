/*
 * Shared contract for comparers: test one attribute value, and report the term searched for.
 */
package com.renriza.ui.model.search;

import com.renriza.ui.model.util.render.Displayable;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

public interface SearchComparer extends Displayable {

	public boolean stringMatchesSearch(AttributeValue possibleMatch);

	public String getSearchTerm();
}
