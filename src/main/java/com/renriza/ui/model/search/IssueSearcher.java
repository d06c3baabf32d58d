package com.renriza.ui.model.search;

import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;

import java.util.List;
import java.util.Set;

public class IssueSearcher {

    /**
     * Parses the whole logical search string into one search tree and hands it to the index, which
     * returns the matching handles.
     */
    public static Set<IssueHandle> performSearch(String searchTerm, IssueIndex index, List<IssueAttribute> projectSpecificAttributes) {
        SearchTree<SearchQuery> query = SearchStringParser.parseLogicalSearchString(searchTerm, projectSpecificAttributes);
        return index.searchFor(query);
    }

}
