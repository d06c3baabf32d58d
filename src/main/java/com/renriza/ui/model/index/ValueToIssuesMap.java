/*
 * Package-private contract for an index from attribute values to sets of issue id strings: add
 * moves an id from an old value to a new one, and lookups, searches and removals work per value.
 */
package com.renriza.ui.model.index;

import com.renriza.ui.model.search.SearchComparer;
import com.renriza.ui.model.xml.interfaces.AttributeValue;

import java.util.List;
import java.util.Set;

interface ValueToIssuesMap {

	void add(final AttributeValue val, final AttributeValue oldVal, final String iid, final AttributeValue DEFAULT_DEFAULT);

	List<AttributeValue> getAllAttributeValues();

	Set<String> getIssues(AttributeValue key);

	Set<String> searchFor(SearchComparer searchStringComparer);

	void remove(AttributeValue key);

}
