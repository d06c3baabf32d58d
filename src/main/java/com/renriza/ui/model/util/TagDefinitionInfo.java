package com.renriza.ui.model.util;

import java.util.List;

/**
 * Defines what information should be read from a Tag Definition
 */
public interface TagDefinitionInfo {
	/**
	 * The enum that defines what type a Tag is, used to decide in the UI how the value should be stored / set
	 */
	public enum ValueType { LIST, DECIMAL, DATE, TEXT }; 
	/**
	 * getId() returns the guid of the definition
	 * @return guid of the Tag Definition
	 */
	public String getId();
	/**
	 * getName() returns the name of the tag.
	 * @return the name that should be used in the UI to describe the tag
	 */
	public String getName();
	/**
	 * getRestriction() returns the security restriction for the tag
	 * @return the restriction enum value as a string
	 */
	public String getRestriction();
	/**
	 * getDescription() returns the text that should be used in the UI for the tag
	 * @return user facing string for tag description
	 */
	public String getDescription();
	/**
	 * getValues() used to populate in the UI when using ValueType#LIST in #getValueType()
	 * @return the values defined for the tag
	 */
	public List<ValueInfo> getValues();
	/**
	 * isNewTag() checks whether the tag definition is new
	 * @return boolean representing if it is a new tag or existing - true means its a new tag.
	 */
	public boolean isNewTag();
	/**
	 * getValueType() used to decide what kind of value container to use in the user interface
	 * and therefore what value to store in the tag value
	 * @return enum containing all possible tag types
	 */
	public ValueType getValueType();
	
	/**
	 * One allowed value of a LIST tag. It has a description, a flag marking it as the default, and
	 * a link back to the definition that holds it.
	 */
	public interface ValueInfo {
		public String getValue();
		public String getDescription();
		public boolean isIsDefault();	
		public TagDefinitionInfo getContainer();
	}
}
