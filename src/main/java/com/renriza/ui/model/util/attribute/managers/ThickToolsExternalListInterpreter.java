/*
 * Builds an in-memory model of external lists from addExternalList, addExternalListCategory and
 * addExternalListMapping calls, and passes the list attributes and internal categories on to the
 * ExternalListManager. Each list has one map from internal category to a set of external
 * categories. That map is stored under the lower-cased list name and under every lower-cased
 * shortcut, so a lookup by any of them, in any case, reaches the same entries. addExternalList
 * must run before the mappings for its guid, because mapping uses the names recorded then.
 * getMappedCategories reads a map back and returns a sorted copy.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.util.CollectionUtil;
import com.renriza.util.NaturalOrderComparator;
import com.renriza.util.SystemUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of an {@link ExternalListInterpreter} for the Thick Tools UI framework
 */
public class ThickToolsExternalListInterpreter extends ExternalListInterpreter {
    
    // Mappings of each list, shared by all of its names and keyed by the lower-cased name
    private Map<String,Map<String,Set<String>>> mappingsForAllLists = new HashMap<String, Map<String,Set<String>>>();
    
    /**
     * Receives every list attribute and each newly seen internal category.
     */
    private ExternalListManager externalListManager;
    /**
     * Maps each guid to the list's name followed by its shortcuts. A guid added again replaces its
     * earlier names.
     */
    private Map<String, List<String>> listGuids = new HashMap<String, List<String>>();
    
    public ThickToolsExternalListInterpreter(ExternalListManager externalListManager){
        this.externalListManager = externalListManager;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void addExternalList(String guid, String name, List<String> shortcuts, String description, BigInteger orderingInfo, String group, Boolean obsolete){
        // The main name comes first, so for name "Sev" with shortcut "S" the stored names are
        // ["Sev", "S"].
        List<String> allNames = new LinkedList<String>();
        allNames.add(name);
        if(!CollectionUtil.isEmpty(shortcuts)){
            allNames.addAll(shortcuts);
        }
        this.listGuids.put(guid, allNames);
        ExternalListAttribute externalListAttribute  = new ExternalListAttribute(name, guid, shortcuts, group, description);
        this.externalListManager.addExternalListAttribute(externalListAttribute);
    }
    
    @Override
    protected void addExternalListCategory(String listGuid, String name, String description, BigInteger orderingInfo, boolean isExtension) {
        // Guids are matched ignoring case, and every matching attribute gets the category. If
        // there is no attribute set yet, the category is dropped.
        Set<ExternalListAttribute> attributeSet = this.externalListManager.getExternalListAttributes();
        if(attributeSet != null){
            for(ExternalListAttribute attr : attributeSet){
                if(attr.getId().equalsIgnoreCase(listGuid)){
                    attr.addCategory(name, description, orderingInfo);
                }
            }
        }
    }
    
    @Override
    protected void addExternalListMapping(String listGuid, String internalCategory, String externalCategory, boolean isExtension) {        
        // This is null if addExternalList was never called for this guid, and the loop below would
        // then throw NullPointerException.
        List<String> listNames = this.listGuids.get(listGuid);
        
        Map<String, Set<String>> mappingsForList = null;
        // Reuses the first map found under any of this list's names, so mappings from earlier
        // calls accumulate in one map.
        for (String listName : listNames) {
            mappingsForList = getMappingsForAllLists(listName);
            if (mappingsForList != null) {
                break;
            }
        }
        // On the first mapping for this list, one new map is registered under every name, so
        // lookups by a shortcut see the same entries as lookups by the name.
        if(mappingsForList == null) {
            mappingsForList = new HashMap<String, Set<String>>();
            for (String listName : listNames) {
                putMappingsForAllLists(mappingsForList, listName);
            }
        }
        
        String internalCategoryName;
        // getMappedCategories applies the same property, so stored keys and lookup keys are cased
        // the same way.
        if (SystemUtil.getBooleanProperty(ModelConstants.PK_IGNORE_CASE_INTERNALCATEGORY)) {
            internalCategoryName = internalCategory.toLowerCase();
        } else {
            internalCategoryName = internalCategory;
        }
        
        Set<String> internalCategoryMappings = mappingsForList.get(internalCategoryName);
        // The manager is told about an internal category only the first time it appears in this
        // list, and with its original casing.
        if(internalCategoryMappings == null){
            internalCategoryMappings = new HashSet<String>();
            mappingsForList.put(internalCategoryName, internalCategoryMappings);
            this.externalListManager.addCategory(internalCategory);
        }        
        // Because this is a set, a repeated external category for the same internal one is stored
        // once.
        internalCategoryMappings.add(externalCategory);
    }
    
    @Override
    public Collection<String> getMappedCategories(String listName, String internalCategory){
        Map<String, Set<String>> listMap = getMappingsForAllLists(listName);
        // Returns null, not an empty collection, when the list has no mappings or the internal
        // category has none.
        if(CollectionUtil.isEmpty(listMap)){
            return null;
        }
        if (SystemUtil.getBooleanProperty(ModelConstants.PK_IGNORE_CASE_INTERNALCATEGORY)) {
            internalCategory = internalCategory.toLowerCase();
        }
        Set<String> externalCategories = listMap.get(internalCategory);
        if(CollectionUtil.isEmpty(externalCategories)){
            return null;
        }
        // Sorting a copy leaves the stored set unchanged by callers.
        List<String> sortedCategories = new ArrayList<String>(externalCategories);
        Collections.sort(sortedCategories, new NaturalOrderComparator());
        return sortedCategories;
    }
    
    /**
     * Lower-casing the key makes list lookups case-insensitive.
     */
    private Map<String, Set<String>> getMappingsForAllLists(String listName) {
        return this.mappingsForAllLists.get(listName.toLowerCase());
    }
    
    private void putMappingsForAllLists(Map<String, Set<String>> mappingsForList, String listName) {
        this.mappingsForAllLists.put(listName.toLowerCase(), mappingsForList);
    }
}
