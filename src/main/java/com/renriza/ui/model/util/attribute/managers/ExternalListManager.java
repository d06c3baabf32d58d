package com.renriza.ui.model.util.attribute.managers;

import com.renriza.jaxb.externalmetadata.ExternalMetadataPack;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterManagerChangeEvent;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.util.CollectionUtil;
import com.renriza.util.StringUtil;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * container for all external lists and categories.
 */
public class ExternalListManager {

	/**
	 * May be null, in which case no add or remove notifications are sent.
	 */
	private FilterManager filterManager = null;

	/**
	 * container for external list and their categories
	 */
	private Set<ExternalListAttribute> externalListAttributeSet;

	private ExternalListInterpreter eli;

	/**
	 * Internal categories referenced by external list mappings.
	 */
	private Set<String> internalCategories;
	
	private ExternalMetadataPack emp;
	
	/**
	 * construct external list container with filter manager as observer
	 * @param filterManager
	 */
	public ExternalListManager(FilterManager filterManager) {
		this.filterManager = filterManager;
		// A TreeSet, so its elements must be mutually comparable, and an element comparing equal
		// to an existing one is not added.
		externalListAttributeSet = new TreeSet<ExternalListAttribute>();
		// Starts as an empty pack, so getExternalMetadataPack never returns null.
		emp = new ExternalMetadataPack();
		eli = new ThickToolsExternalListInterpreter(this);
	}
	
	/**
	 * add a single external list attribute and notify filter manager to enable filter
	 * @param ela
	 */
	public void addExternalListAttribute(ExternalListAttribute ela) {
		// The notification is sent even when the set already held an equal element.
		externalListAttributeSet.add(ela);
		if (filterManager != null) {
			filterManager.notifyExternalListsChanged(ela, FilterManagerChangeEvent.EXTERNAL_LIST_ADDED);
		}
	}

	/**
	 * Get the contained set of external list attributes
	 * @return set of attributes
	 */
	public Set<ExternalListAttribute> getExternalListAttributes() {
		return externalListAttributeSet;
	}
	
	/**
	 * Builds the list of attributes from the given external metadata streams
	 */
	public void buildModel(Set<InputStream> externalMetadataStreams, boolean throwException) {
		eli.buildModel(externalMetadataStreams, throwException);
		// With several packs, the kept one follows HashSet order, not stream order. If no pack
		// converted, or buildModel throws, the previous pack stays.
		if (!(eli.getExternalMetadataPacks().isEmpty())){
			// only the first pack is kept
			emp = eli.getExternalMetadataPacks().iterator().next();
		}
	}

	/**
	 * dispose of this container
	 */
	public void dispose() {
		// Only sends notifications. The set itself is kept, so a second call notifies again.
		if (filterManager != null && !CollectionUtil.isEmpty(externalListAttributeSet)) {
			for (ExternalListAttribute eta : externalListAttributeSet) {
				filterManager.notifyExternalListsChanged(eta, FilterManagerChangeEvent.EXTERNAL_LIST_REMOVED);
			}
		}
	}

	/**==============================================
	 * Accessor Methods for ExternalListInterpreter
	 * ==============================================
	 */

	/**
	 * get a concatenated string representing the collection of mapped external category names
	 * @param listName
	 * @param internalCategory
	 * @return string
	 */
	public String getMappedCategoryString(String listName, String internalCategory) {
		Collection<String> mappedCategories = getMappedCategories(listName, internalCategory);
		return concatenateExternalCategories(mappedCategories);
	}
	
	/**
	 * Returns null, not an empty string, for a null or empty collection.
	 */
	public static String concatenateExternalCategories(Collection<String> externalCategories) {
		if (CollectionUtil.isEmpty(externalCategories))
			return null;
		else
			return StringUtil.join(externalCategories, ", ");
	}

	public Collection<String> getMappedCategories(String listName, String internalCategory) {
		return eli.getMappedCategories(listName, internalCategory);
	}
	

	/**
	 * reinitialize internal data structure to empty set
	 */
	public void clearExternalLists() {
		// Sends no removal notices and leaves the internal categories and the metadata pack
		// unchanged. Sets returned earlier keep their contents.
		externalListAttributeSet = new TreeSet<ExternalListAttribute>();
	} 
	
	/**
	 * Return a read-only set of all internal categories that have been recorded
	 * as mapped.
	 * @return set of category names
	 */
	public Set<String> getAllMappedCategories() {
		if (internalCategories == null) {
			return Collections.emptySet();
		}
		// A read-only view, so later addCategory calls show through it.
		return Collections.unmodifiableSet(internalCategories);
	}

	/**
	 * Records an internal category used by a mapping
	 */
	public void addCategory(String internalCategory){
		if (internalCategories == null){
			// Sorted and unique. A null category makes the TreeSet throw.
			internalCategories = new TreeSet<String>();
		}
		internalCategories.add(internalCategory);
	}
	
	public ExternalMetadataPack getExternalMetadataPack(){
		return emp;
	}
}
