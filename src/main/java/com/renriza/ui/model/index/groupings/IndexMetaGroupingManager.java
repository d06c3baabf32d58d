/*
 * Keeps the project's internal tags, each mapped to the ordered list of values it allows, and
 * serves attribute lookups from that map. Adding a tag and disposing the manager both notify the
 * filter manager, with TAG_ADDED for each new tag and TAG_REMOVED for every tag before the map is
 * cleared. Value lookups either match a string against the tag's values or take a value by its
 * position in the list.
 */
package com.renriza.ui.model.index.groupings;

import com.renriza.exceptions.FortifyException;
import com.renriza.messaging.Message;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterManagerChangeEvent;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapping;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the internal tags of a project together with their possible values.
 */
public class IndexMetaGroupingManager implements AttributeProvider {

 
  /**
   * Each list keeps the order of the values as given, which is what integer lookups in
   * getAttributeValue index into.
   */
  private HashMap<InternalTag, List<AttributeValue>> internalTags = new HashMap<InternalTag, List<AttributeValue>>();
  private FilterManager filterManager;
    
  public IndexMetaGroupingManager(FilterManager filterManager) {
	 this.filterManager = filterManager;
  }

  public Collection<InternalTag> getInternalTags() {
	  // The key set is a live view of the map, so later additions and dispose change what callers
	  // hold.
	  return internalTags.keySet();
   }


public Collection<InternalTag> getAttributes()
{
    return getInternalTags();
}
 
public MutableAttributeMapping getMutableAttributeMapping() {
	// we have no tags inside tags	
    return MutableAttributeMapping.NULL_MAPPING;	
}

public MutableAttribute addNewInternalTag(String id, String name, String defaultValue, List<String>values) {
	  InternalTag newTag = new InternalTag(name,id, StringAttributeValue.class);
	  List<AttributeValue> wrappedValues = AttributeValueFactory.getStringAttributeValueEnumeration(values);
	  for(AttributeValue numStringAttributeValue:wrappedValues){
		  // Every matching value becomes the default, so with several matches the last one in the
		  // list wins; with none, no default is set.
		  if(numStringAttributeValue.matchesString(defaultValue)){
			  newTag.setDefaultValue(numStringAttributeValue);
		  }
	  }
	  internalTags.put(newTag, wrappedValues);
	  // The tag is stored before listeners are told, so a listener can already look it up.
	  filterManager.notifyUserTagsChanged(newTag,FilterManagerChangeEvent.TAG_ADDED);
	 
	  return newTag;
  }

public void addNewInternalTag(InternalTag tag, List<AttributeValue> attrValues){
	  // Listeners are told before the tag is stored, unlike the other overload, so a lookup from a
	  // listener at this point does not find it.
	  filterManager.notifyUserTagsChanged(tag,FilterManagerChangeEvent.TAG_ADDED);
	  internalTags.put(tag, attrValues);
}

public AttributeValue getAttributeValue(MutableAttribute attribute, String actionArg) {
	List<AttributeValue> values = internalTags.get(attribute);
	for(AttributeValue value:values){
		if(value.matchesString(actionArg))
			return value;
	}
	// Reached when no value of the tag matches actionArg; the filter that named it is reported as
	// malformed.
	throw new FortifyException(new Message(4, "Malformed Filter, actionArg: "+ actionArg +" not defined" +
			"for attribute: "+attribute));
	
}
public AttributeValue getAttributeValue(MutableAttribute attribute, Integer actionArg) {
	List<AttributeValue> values = internalTags.get(attribute);
	// Out-of-range positions give null rather than an exception: a tag with 3 values returns null
	// for position 3.
	if(values == null || !(actionArg.intValue()<values.size())){
		return null;
	}
	return  values.get(actionArg);
}

 public MutableAttribute getAttributeByID(String actionParam) {
	// Linear scan over all tags by id; an unknown id is treated as a malformed filter and throws.
	for(MutableAttribute mutableAttribute : internalTags.keySet()){
		if(actionParam.equals(mutableAttribute.getId())){
			return mutableAttribute;
		}
	}
	throw new FortifyException(new Message(4, "Malformed Filter, tag: "+ actionParam +" not defined"));
}
	 
 
  /**
   * Returns the values defined for the given tag, or null if it is not an internal tag.
   */ 
  public List<AttributeValue> getValues(IssueAttribute attribute) {
	 return internalTags.get(attribute);
   }
 
public void dispose(Project project) {

	// Removal is announced for every tag while the map still holds them, then the map is emptied.
	for (InternalTag attribute : getInternalTags()){
		filterManager.notifyUserTagsChanged(attribute,FilterManagerChangeEvent.TAG_REMOVED);
	}
	 internalTags.clear();
  }
}
