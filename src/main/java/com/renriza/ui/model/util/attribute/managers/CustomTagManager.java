/*
 * Keeps the registry of user-defined issue tags, their allowed values, and the parsing that turns
 * a string into a value of a tag's type. Displayed tags live in an ordered list and an id map, and
 * hidden ones in a separate list. Every known tag maps to its value list in a shared map. Almost
 * every change to these collections is announced to the FilterManager given at construction. LIST
 * tag values carry lookup indexes, which are rebuilt after removals and reorders and re-applied to
 * matching issues through the issue index. migrateOldValues carries issue values over from a
 * previous manager by tag id.
 */
package com.renriza.ui.model.util.attribute.managers;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.filter.FilterManager;
import com.renriza.ui.model.filter.FilterManagerChangeEvent;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.util.TagDefinitionInfo.ValueType;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.NumStringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.StringAttributeValue;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.AttributeValueFactory.AttributeValueType;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapping;
import com.renriza.util.SystemUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document.OutputSettings;
import org.jsoup.safety.Safelist;

/**
 * Implements AttributeProvider, so callers can resolve tags by id and values by string or position
 * through the overriding methods below.
 */
public class CustomTagManager implements AttributeProvider{

	/**
	 * Read once when the class loads, so changing the system property later has no effect.
	 */
	private static final boolean DISPLAY_HIDDEN_ATTRIBUTE_VALUES_IN_AWB= SystemUtil.getBooleanProperty(ModelConstants.PK_AWB_DISPLAY_HIDDEN_ATTRIBUTE_VALUES);
	static ILogger logger = MessageManager.getLogger(CustomTagManager.class);
	
	/**
	 * Holds values for every known tag, hidden or displayed; a tag removed with removeTag keeps
	 * its entry here.
	 */
	private HashMap<CustomTag, List<AttributeValue>> customTagsAndValues = new HashMap<CustomTag, List<AttributeValue>>();
	/**
	 * Indexes displayed tags only: removeTag drops the entry and enableTag restores it, and the
	 * public creators use it to detect a duplicate id.
	 */
	private HashMap<String, CustomTag> guids = new HashMap<String, CustomTag>();
	/**
	 * Displayed tags in insertion order; the public createNewTag(CustomTag, List) makes the first
	 * one added the primary tag.
	 */
	private List<CustomTag> customTags = new ArrayList<CustomTag>();
	/**
	 * At most one tag carries the master flag; setPrimaryTag clears it on the previous holder.
	 */
	private MutableAttribute primaryTag;
	/**
	 * Tags that are known but not shown: placeholders for unknown ids, tags taken out by
	 * removeTag, and old tags with no counterpart after migration.
	 */
	private List<CustomTag> nonDisplayedTags=new ArrayList<CustomTag>();
	private FilterManager filterManager;
	

	public CustomTagManager(FilterManager filterManager){
		
		this.filterManager=filterManager;
	}
	
	/**
	 * Fills in an empty description, restriction "NONE" and version 0.
	 */
	public UserDefinedAttribute createNewTag(String tagName, String id, List<String> values,boolean extensible) {
		
		return createNewTag(tagName, id, values,extensible, "","NONE");
	}
	
	public UserDefinedAttribute createNewTag(String name, String id,
			List<? extends Object> values, boolean extensible, String description, String restrictionLevel) {
		
		// A known id returns the existing tag unchanged, and the supplied values are ignored.
		if(guids.get(id)==null){
			
			CustomTag newTag = createNewTag(name, id, extensible,description,restrictionLevel,Integer.valueOf(0));
			// Replaces the empty list registered by the private creator with the wrapped values.
			List<AttributeValue> wrapped = AttributeValueFactory.getStringAttributeValueEnumeration(values);
			customTagsAndValues.put(newTag, wrapped);
			return newTag;
		}
		else{
			
			MessageManager.logTrace("warning: duplicate tag guid: "+id);
			return guids.get(id);
			
		}
	}
	
	public UserDefinedAttribute createNewTag(String name, String id,
			List<? extends Object> values, boolean extensible, String description, String restrictionLevel, Integer objectVersion) {
		// Uses no taxonomy info and the LIST value type.
		return createNewTag(name, id,values,extensible,description,restrictionLevel,null,objectVersion,ValueType.LIST);
	}
	
	public UserDefinedAttribute createNewTag(String name, String id,
			List<? extends Object> values, boolean extensible, String description, String restrictionLevel, String newFortifyTaxonomyInfo, Integer objectVersion, ValueType valueType) {
		
		if(guids.get(id)==null){
			
			CustomTag newTag = createNewTag(name, id, extensible,description,restrictionLevel,newFortifyTaxonomyInfo,objectVersion,valueType);
			List<AttributeValue> wrapped = AttributeValueFactory.getStringAttributeValueEnumeration(values);
			customTagsAndValues.put(newTag, wrapped);
			return newTag;
		}
		else{
			
			MessageManager.logTrace("warning: duplicate tag guid: "+id);
			return guids.get(id);
			
		}
	}

	/**
	 * Adds a ready-made tag with its values; presence is checked by equality in the list, not by
	 * id. The master-flag handling and the notification run even when the tag was already present.
	 */
	public void createNewTag(CustomTag newTag,List<AttributeValue> values){
		
		if(!customTags.contains(newTag)){
			
			// The first displayed tag becomes primary, provided isValidToBePrimaryTag accepts it.
			if(customTags.size()==0){
				
				setPrimaryTag(newTag);
			}
			
			customTags.add(newTag);
			customTagsAndValues.put(newTag, values);
			guids.put(newTag.getId(), newTag);
		}
		
		// A tag flagged as master takes the primary role over whatever was chosen before.
		if(newTag.isMasterAttribute()){
			
			setPrimaryTag(newTag);
		}
		
		filterManager.notifyUserTagsChanged(newTag,FilterManagerChangeEvent.TAG_ADDED);
	}
	
	
	/**
	 * Registers the new tag with an empty value list unless an equal tag is already listed. The
	 * notification is sent in both cases.
	 */
	private CustomTag createNewTag(String name, String id,
			boolean extensible, String description, String restrictionLevel, Integer tagVersion) {
		
		CustomTag attribute = new CustomTag(name,id,extensible,description,restrictionLevel,tagVersion);
		if(!customTags.contains(attribute)){
			
			customTags.add(attribute);
			customTagsAndValues.put(attribute, new ArrayList<AttributeValue>());
			guids.put(id, attribute);
		}
		
		filterManager.notifyUserTagsChanged(attribute,FilterManagerChangeEvent.TAG_ADDED);
		return attribute;
	}
	
	private CustomTag createNewTag(String name, String id,
			boolean extensible, String description, String restrictionLevel, String newFortifyTaxonomyInfo, Integer objectVersion, ValueType valueType) {
		
		CustomTag attribute = new CustomTag(name,id,extensible,description,restrictionLevel,newFortifyTaxonomyInfo,objectVersion, valueType);
		if(!customTags.contains(attribute)){
			
			customTags.add(attribute);
			customTagsAndValues.put(attribute, new ArrayList<AttributeValue>());
			guids.put(id, attribute);
		}
		
		filterManager.notifyUserTagsChanged(attribute,FilterManagerChangeEvent.TAG_ADDED);
		return attribute;
	}

	/**
	 * A hidden placeholder with an empty name: it is not put in guids or customTags, and it sends
	 * no notification, so getCustomTag finds it by scanning nonDisplayedTags.
	 */
	private CustomTag createNonDisplayedTag(String id){
		
		CustomTag tag = new CustomTag("",id,false);
		nonDisplayedTags.add(tag);
		customTagsAndValues.put(tag, new ArrayList<AttributeValue>());
		return tag;
	}

	public CustomTag createNewTag(String name, String id, boolean extensible) {

		return createNewTag(name, id, extensible, "","NONE", Integer.valueOf(0));
	}

	/**
	 * Non-LIST types get version 1 and LIST gets version 0; for example, DATE yields version 1.
	 */
	public CustomTag createNewTag(String name, String id, boolean extensible, ValueType valueType) {
		int ver = 0;
		if (!ValueType.LIST.equals(valueType)) { ver=1; } 
		return createNewTag(name, id, extensible, "","NONE", null, Integer.valueOf(ver), valueType);
	}

	/**
	 * Returns the live list, so callers that modify it change the manager's state directly.
	 */
	public List<CustomTag> getCustomTags(){
		
		return customTags;
	}
	
	public Map<CustomTag,List<AttributeValue>> getCustomTagsAndValues(){
		
		return customTagsAndValues;
	}
	
	@Override
	public Collection<CustomTag> getAttributes() {
		return getCustomTags();
	}
	@Override
	public MutableAttributeMapping getMutableAttributeMapping() {
		return MutableAttributeMapping.NULL_MAPPING;
	}
	
	/**
	 * Null or empty lists come back as the stored object. Otherwise a new list is built without
	 * hidden NumString values, so removeValue and swapValues edit a copy and then store a rebuilt
	 * list.
	 */
	@Override
	public List<AttributeValue> getValues(IssueAttribute attribute) {
		
		List<AttributeValue> list= customTagsAndValues.get(attribute);
		if(list==null||list.isEmpty()){
			return list;
		}else{
			List<AttributeValue> filteredList=new ArrayList<AttributeValue>(list.size());
			for(AttributeValue att:list){
				if(!isHiddenTagValue(att)){
					filteredList.add(att);
				}
			}
			return filteredList;
		}


	}
	
	
	/**
	 * Only NumString values can be hidden; any other kind counts as visible.
	 */
	private boolean isHiddenTagValue(AttributeValue value) {
		if(value instanceof NumStringAttributeValue){
			
			return ((NumStringAttributeValue)value).isHidden();
		}
		
		return false;
	}

	/**
	 * Picks the lookup index for a new list value: it starts at the list size and skips any index
	 * still in use. With used indexes 0, 1 and 3 (size 3), 3 is taken, so the result is 4. An
	 * empty or null list gives 0.
	 */
	private int getNextTagId(List<AttributeValue> values){
		if(values==null||values.isEmpty()){
			
			return 0;
		}
		else{
			Set<Integer> existingIndexes=new HashSet<Integer>();
			for(AttributeValue att:values){
				if(att instanceof NumStringAttributeValue){
					//not incrementing the deleted index
					existingIndexes.add(((NumStringAttributeValue) att).getRealLookupIndex());
				}
			}
			int nextInd=values.size();
			
			while(existingIndexes.contains(nextInd)){nextInd++;}
			
			return nextInd;
		}
	}
	
	/**
	 * Unfiltered, so hidden values are included; an unknown tag gives null.
	 */
	public List<AttributeValue> getAllValues(IssueAttribute attribute){
		
		return customTagsAndValues.get(attribute);
	}
	
	/**
	 * Throws FortifyException for an unregistered attribute. Only a LIST CustomTag gets a new
	 * value; other types, or attributes that are not CustomTags, return null. A CustomTag still
	 * triggers the notification even when nothing was added.
	 */
	public AttributeValue addNewValueForAttribute(
			IssueAttribute attribute, String newValue) {
		
		List<AttributeValue> values = customTagsAndValues.get(attribute);
		if(values!=null){

			AttributeValue value = null;
			if(attribute instanceof CustomTag){
				CustomTag tag = (CustomTag)attribute;
				if(tag.getValueType()==ValueType.LIST) {
					value = AttributeValueFactory.getNumStringAttributeValue(getNextTagId(values),newValue);
					values.add(value);
				}
				filterManager.notifyUserTagsChanged(attribute, FilterManagerChangeEvent.USER_TAGS_CHANGED);
			}

			return value;
		}
		else{
			
			throw new FortifyException(new Message(4, "Tried to set a value for a custom tag that doesn't exist"));
		}
	}

	/**
	 * Matches ids case-insensitively, first among displayed tags, then among hidden ones. An
	 * unknown id gets a new hidden placeholder, so the result is never null, and the next lookup
	 * of that id finds the same placeholder.
	 */
	public CustomTag getCustomTag(String id){
		
		for(CustomTag tag:customTags){
			
			if(tag.getId().equalsIgnoreCase(id)){
				
				return tag;
			}
		}
		
		for(CustomTag tag:nonDisplayedTags){
			
			if(tag.getId().equalsIgnoreCase(id)){
				
				return tag;
			}
		}
		
		return createNonDisplayedTag(id);
	}
	
	/**
	 * Returns null for null or empty input, or for an attribute that is not a CustomTag. Any
	 * IllegalArgumentException from parsing is logged and also yields null.
	 */
	public AttributeValue getCustomTagValue(IssueAttribute tag,String stringValue) {

		
		if(stringValue==null||stringValue.length()==0){return null;}
		AttributeValue value = null;
		if(tag instanceof CustomTag){
			
			CustomTag attribute = (CustomTag)tag;
			try {
				switch(attribute.getValueType()) {
				case DATE:
					// DATE input must match yyyy-MM-dd exactly; DECIMAL and TEXT input is
					// validated and wrapped as a new value, not looked up in the list.
					value = getDateCustomTagValue(stringValue, SSC_DATE_PATTERN);
					break;
				case DECIMAL:
					value = getDecimalCustomTagValue(stringValue);
					break;
				case TEXT:
					value = getTextCustomTagValue(stringValue);
					break;
				default:
					//hidden values are only matched when AWB is configured to display them
					List<AttributeValue> values = isAWBDisplayingHiddenValues()?getAllValues(tag):getValues(tag);
					if(values!=null){
						for(AttributeValue attributeValue:values){

							// The comparison ignores case, and the first match in list order wins.
							if(attributeValue.getString().equalsIgnoreCase(stringValue)){
								value=attributeValue;
								break;
							}
						}
					}

					// For a hidden tag, an unseen string is added as a new value so it is not
					// lost; a displayed tag rejects it.
					if(value==null && nonDisplayedTags.contains(tag)){

						NumStringAttributeValue newValue = AttributeValueFactory.getNumStringAttributeValue(
								getNextTagId(getAllValues(tag)),stringValue);
						getAllValues(tag).add(newValue);
						value=newValue;
					}
					if(value == null){
						// Thrown only to reach the shared logging in the catch below.
						throw  new IllegalArgumentException();
					}
					break;
				}

			}
			catch(IllegalArgumentException e) {
				MessageManager.logError(ModelMessages.getINVALID_VALUE_IGNORED(stringValue));
			}
		}

		return value;
	}

	/**
	 * @return true if AWB should show all tag values, or only those that are not hidden. 
	 */
	private boolean isAWBDisplayingHiddenValues() {
		return DISPLAY_HIDDEN_ATTRIBUTE_VALUES_IN_AWB;
	}
	public MutableAttribute getPrimaryTag() {
		return primaryTag;
	}

	/**
	 * An attribute that fails the check is ignored without notice; otherwise the old holder loses
	 * the master flag before the new one gets it.
	 */
	public void setPrimaryTag(MutableAttribute newTag) {
		if(isValidToBePrimaryTag(newTag)){
			if(primaryTag!=null){
				primaryTag.makeMasterAttribute(false);
			}
			primaryTag=newTag;
			primaryTag.makeMasterAttribute(true);
		}
	}

	/**
	 * Any attribute that is not a CustomTag qualifies, while a CustomTag qualifies only with the
	 * LIST value type.
	 */
	public static boolean isValidToBePrimaryTag(final MutableAttribute attribute) {
		if(attribute instanceof CustomTag) {
			return ((CustomTag)attribute).getValueType()==ValueType.LIST;
		}
		return true;
	}

	/**
	 * notifies the filter manager that every displayed tag was removed
	 */
	public void dispose(){
		
		// Tags and values stay in place, so undispose can announce the same tags again.
		for(CustomTag userDefinedAttribute:customTags){
			
			filterManager.notifyUserTagsChanged(userDefinedAttribute, FilterManagerChangeEvent.TAG_REMOVED);
		}
	}
	
	/**
	 * notifies the filter manager that every displayed tag was added again
	 */
	public void undispose(){
		
		for(CustomTag userDefinedAttribute:customTags){
			
			filterManager.notifyUserTagsChanged(userDefinedAttribute, FilterManagerChangeEvent.TAG_ADDED);
		}
	}
	
	/**
	 * Displayed old tags are mapped before hidden ones. One notification with a null tag follows
	 * the whole migration.
	 */
	public void migrateOldValues(CustomTagManager oldCustomTagManager, IssueIndex index) {
		
		mapOldTagValues(oldCustomTagManager.customTags, oldCustomTagManager,index);

		mapOldTagValues(oldCustomTagManager.nonDisplayedTags, oldCustomTagManager,index);
		
		filterManager.notifyUserTagsChanged(null, FilterManagerChangeEvent.USER_TAGS_CHANGED);
	}
	
	private void mapOldTagValues(List<CustomTag> tags,
			CustomTagManager oldCustomTagManager, IssueIndex index) {
		
		for(CustomTag oldTag:tags){
			
			// Matching goes by id through guids, so only tags displayed in this manager receive
			// migrated values.
			MutableAttribute newTag = guids.get(oldTag.getId());
			if(newTag!=null){
				// getValues leaves out the old tag's hidden values, so issues set to those values
				// are not migrated. Each remaining string is converted using the new tag's type,
				// as in getCustomTagValue.
				List<? extends AttributeValue> oldValues = oldCustomTagManager.getValues(oldTag);
				for(AttributeValue oldValue:oldValues){
					//add "new" values the similar way the parser would do it:
					AttributeValue newValue = getCustomTagValue(newTag, oldValue.getString());
					if(newValue!=null){
						mapOldValueToNew(oldTag, oldValue, newTag, newValue, index);
					}
				}
			}
			else {
				//if the corresponding tag isn't there anymore, we keep its state
				nonDisplayedTags.add(oldTag);
				customTagsAndValues.put(oldTag, oldCustomTagManager.getValues(oldTag));
			}
		}
	}

	/**
	 * Points every issue the index lists under oldTag=oldValue to newTag=newValue, flagged as a
	 * system-fired change.
	 */
	private void mapOldValueToNew(MutableAttribute oldTag,
			AttributeValue oldValue, MutableAttribute newTag,
			AttributeValue newValue, IssueIndex index) {
		
		Set<IssueHandle> matchingIssues = index.getIssuesForAttributeAndValue(oldTag, oldValue);
		for(Issue wrapper:matchingIssues){
			
			wrapper.setAttribute(newTag, newValue, IssueChangeType.SystemFiredEvent);
		}	
	}
	
	/**
	 * Only LIST tags support removal. The default is cleared when it is the removed object itself
	 * (identity comparison).
	 */
	public void removeValue(CustomTag selectedTag,AttributeValue selectedAttributeValue){
		if(selectedTag.getValueType() != ValueType.LIST ) { return; }

		if(selectedAttributeValue==selectedTag.getDefault()){
			selectedTag.setDefaultValue(null);
		}
		
		List<? extends AttributeValue> values = getValues(selectedTag);

		//now removing the value
		values.remove(selectedAttributeValue);
		
		Iterator<? extends AttributeValue> valuesIt = values.iterator();

		//we need to recreate all the attributeValues, because otherwise the old positions are not consistent
		//here we save a new copy of all these values
		int i=0;
		List<AttributeValue> newValues = new ArrayList<AttributeValue>();
		while(valuesIt.hasNext()){

			AttributeValue attributeValue=valuesIt.next();
			//keeping descriptions
			String description = null;
			if(attributeValue instanceof NumStringAttributeValue) {
				description=((NumStringAttributeValue) attributeValue).getDescription();
			}			
			// Renumbers the remaining values 0..n-1, keeping their text and description. For
			// example, from A(0), B(1), C(2), removing B keeps A at 0, and C becomes 1.
			AttributeValue newVal=AttributeValueFactory.getNumStringAttributeValue(i, attributeValue.getString(), description);
			// Runs while the index still knows the old value object, so issues holding it move to
			// its replacement.
			mapOldValueToNew(selectedTag, attributeValue,selectedTag, newVal, filterManager.getIssueIndex());
			newValues.add(newVal);
			i++;
		}

		customTagsAndValues.put(selectedTag, newValues);

		filterManager.notifyUserTagsChanged(selectedTag,FilterManagerChangeEvent.USER_TAGS_CHANGED);
	}

	/**
	 * Moves the value at index1 to index2 rather than exchanging the two. For example, [A,B,C]
	 * with 0 and 2 gives [B,C,A], which is renumbered 0, 1, 2. The indexes count positions in the
	 * filtered list from getValues.
	 */
	public void swapValues(CustomTag selectedTag, int index1, int index2) {
		List<AttributeValue> values = getValues(selectedTag);
		AttributeValue value1 = values.remove(index1);
		values.add(index2, value1);
		int i=0;

		List<AttributeValue> newValues = new ArrayList<AttributeValue>();

		AttributeValue defaultValue = selectedTag.getDefault();
		if(defaultValue!=null){
			// The default is detached while its value is rebuilt and attached again to the new
			// copy further down.
			selectedTag.setDefaultValue(null);
			filterManager.notifyUserTagsChanged(selectedTag,FilterManagerChangeEvent.USER_TAGS_CHANGED);

		}
		for(AttributeValue attributeValue:values){

			String description = null;
			if(attributeValue instanceof NumStringAttributeValue) {
				description=((NumStringAttributeValue) attributeValue).getDescription();
			}	
			AttributeValue newVal=AttributeValueFactory.getNumStringAttributeValue(i, attributeValue.getString(), description);
			// Identity comparison follows the default value to its renumbered copy.
			if(attributeValue==defaultValue){
				defaultValue=newVal;
			}
			mapOldValueToNew(selectedTag, attributeValue,selectedTag, newVal, filterManager.getIssueIndex());
			newValues.add(newVal);
			i++;
		}

		if(defaultValue!=null){
			selectedTag.setDefaultValue(defaultValue);
		}
		
		customTagsAndValues.put(selectedTag, newValues);

		filterManager.notifyUserTagsChanged(selectedTag,FilterManagerChangeEvent.USER_TAGS_CHANGED);
	}
	
	/**
	 * The tag leaves the displayed list and the id map but keeps its values, so enableTag can
	 * restore it.
	 */
	public void removeTag(CustomTag selectedTag){
		
		customTags.remove(selectedTag);
		nonDisplayedTags.add(selectedTag);
		guids.remove(selectedTag.getId());
		filterManager.notifyUserTagsChanged(selectedTag,FilterManagerChangeEvent.TAG_REMOVED);
	}
	
	public List<CustomTag> getNonDisplayed(){
		
		return nonDisplayedTags;
	}

	/**
	 * Reverses removeTag; it does not check whether the tag is already displayed.
	 */
	public void enableTag(CustomTag selectedTag) {
		
		nonDisplayedTags.remove(selectedTag);
		customTags.add(selectedTag);
		guids.put(selectedTag.getId(), selectedTag);
		
		filterManager.notifyUserTagsChanged(selectedTag,FilterManagerChangeEvent.TAG_ADDED);
	}

	@Override
	public AttributeValue getAttributeValue(MutableAttribute attribute,
			String actionArg) {
		return getCustomTagValue(attribute, actionArg);
	}

	@Override
	public AttributeValue getAttributeValue(MutableAttribute attribute,
			Integer actionArg) {
		
		// The index counts positions in the filtered list, so hidden values are skipped; an index
		// at or past its size gives null.
		if(actionArg==null){return null;}
		List<? extends AttributeValue> values = getValues(attribute);
		if(values!=null && actionArg < values.size()){
			return values.get(actionArg);
		}
		else{return null;}
		
	}

	@Override
	public MutableAttribute getAttributeByID(String actionParam) {
		return getCustomTag(actionParam);
	}

	/**
	 * Empties all four collections.
	 */
	public void clearCustomTags() {
		
		customTags.clear();
		customTagsAndValues.clear();
		nonDisplayedTags.clear();
		guids.clear();
		
	}
	
	public static final int TEXT_LIMIT = 500;
	public static final int WORD_WRAP_LENGTH = 100;
	/**
	 * Matches control characters that are not whitespace, so tabs and line breaks survive.
	 */
	private static final Pattern textPattern = Pattern.compile("[\\p{Cntrl}&&[^\\p{Space}]]");

	/**
	 * Strips all HTML markup with an empty Jsoup safelist and no pretty-printing, then deletes the
	 * characters matched by textPattern. Null is returned as is.
	 */
	public static String sanitizeTextCustomTagValue(String inputValue){
  	  
		if(inputValue!=null) {
			String cleanedText = Jsoup.clean(inputValue, "", Safelist.none(), new OutputSettings().prettyPrint(false));
			Matcher matcher = textPattern.matcher(cleanedText);
			inputValue = matcher.replaceAll(""); 
		}
  	  	return inputValue;
	}
		
	/**
	 * Rejects null, input over 500 characters, and any input that sanitizing would change; an
	 * empty string is accepted. For example, "a<b>c</b>" sanitizes to "ac", whose length differs,
	 * so it is rejected.
	 */
	public static AttributeValue getTextCustomTagValue(String inputValue) throws IllegalArgumentException{
		
		if(inputValue==null) {
			
			throw new IllegalArgumentException(ModelMessages.getNULL_VALUE_ERROR());
		}
		else if(inputValue.length()>TEXT_LIMIT){
			
			throw new IllegalArgumentException(ModelMessages.getVALUE_LENGTH_ERROR(TEXT_LIMIT));
		}
		else if(inputValue.length() > 0){ //Ignore blank strings
			//Strip HTML, remove control characters except for whitespace
			String sanitized = sanitizeTextCustomTagValue(inputValue);
			if(sanitized.length() != inputValue.length()){
				throw new IllegalArgumentException(ModelMessages.getINVALID_TEXT_VALUE_FORMAT());
			}
			//Ensure that the input string doesn't contain removable junk
			String diff = StringUtils.difference(inputValue, sanitized);
			if(diff.length()>0){
				throw new IllegalArgumentException(ModelMessages.getINVALID_TEXT_VALUE_FORMAT());
			}	  
		}

  		return AttributeValueFactory.getStringAttributeValue(inputValue,AttributeValueType.PERSIST_DURING_PARSING );

	}
	
	
	/**
	 * Accepts an optional minus sign followed by 1 to 9 digits, optionally with a point and 1 to 9
	 * more digits. "-12.5" passes, while ".5" and "1234567890" fail.
	 */
	private static final Pattern decimalPattern = Pattern.compile("(^[-]?\\d{1,9}$)|(^[-]?\\d{1,9}?\\.\\d{1,9}?$)");
	
	//Decimal Rules
	//can't have more than 9 digits to the left of the decimal place
	//can't have more than 9 digits to the right of the decimal place
	//only 1 decimal place possible
	public static AttributeValue getDecimalCustomTagValue(String inputValue) throws IllegalArgumentException {
		
		if(inputValue==null) {
			
			throw new IllegalArgumentException(ModelMessages.getNULL_VALUE_ERROR());

		}
		else if(inputValue.length() > 0){ //Ignore blank strings
			Matcher decimalPatternMatch = decimalPattern.matcher(inputValue);
			if(!decimalPatternMatch.matches()){
				throw new IllegalArgumentException(ModelMessages.getINVALID_DECIMAL_VALUE_FORMAT());
			}
			else {
				try {
					BigDecimal bd = new BigDecimal(inputValue); //just double checking that this goes through without exception
					return AttributeValueFactory.getBigDecimalAttributeValue(bd,AttributeValueType.PERSIST_DURING_PARSING );
				}
				catch(NumberFormatException e) {
					throw new IllegalArgumentException(ModelMessages.getINVALID_DECIMAL_VALUE_FORMAT());
				}
			}
		}
  		// Reached only for the empty string, which is stored as an empty string value.
  		return AttributeValueFactory.getStringAttributeValue(inputValue,AttributeValueType.PERSIST_DURING_PARSING );
	}

	public static final String SSC_DATE_PATTERN = "yyyy-MM-dd";
	
	/**
	 * Requires the input to match the pattern exactly.
	 */
	public static AttributeValue getDateCustomTagValue(String inputValue,String pattern) throws IllegalArgumentException {
		return getDateCustomTagValue(inputValue, pattern, true);
	}

	/**
	 * Parsing is strict (non-lenient), and any accepted date is stored reformatted as yyyy-MM-dd.
	 * For example, "12/31/2010" with pattern "MM/dd/yyyy" becomes "2010-12-31". Empty input is
	 * stored as an empty value without parsing.
	 */
	public static AttributeValue getDateCustomTagValue(String inputValue,String pattern, boolean checkExactMatchToDateFormat) throws IllegalArgumentException {
		
		/* neither the date nor the pattern can be null
		 * the date string must exactly match the pattern using simple date format
		 * when checkExactMatchToDateFormat is set */
		if(inputValue!=null&&pattern!=null){
			StringAttributeValue value = null;
			String formatted = inputValue;
			if(inputValue.length() > 0){ //Ignore blank strings
				
				//Try to parse the string with the given pattern
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				sdf.setLenient(false);
				try{
					Date parsed = sdf.parse(inputValue);
					//The parsed date matches the pattern, but might not be an exact match, ex 2010-12-31abc
					
					if ( checkExactMatchToDateFormat ) {
						if(!sdf.format(parsed).equals(inputValue)){
							throw new IllegalArgumentException(ModelMessages.getINVALID_DATE_FORMAT_PATTERN(pattern.toLowerCase()));
						}
					}
					//Now we try to keep only valid dates and unify the formatting to SSC's std date pattern
					formatted = (new SimpleDateFormat(SSC_DATE_PATTERN)).format(parsed);
				}
				catch(ParseException e){
					throw new IllegalArgumentException(ModelMessages.getINVALID_DATE_FORMAT_PATTERN(pattern.toLowerCase()));
				}
			}
			value = AttributeValueFactory.getStringAttributeValue(formatted,AttributeValueType.PERSIST_DURING_PARSING );
			return value;
		}

		// Reached when either the input or the pattern is null.
		throw new IllegalArgumentException(ModelMessages.getNULL_DATE_VALUE_FORMAT_ERROR());
	} 

	/**
	 * oldGuid must belong to a displayed tag registered in guids; otherwise setId is called on
	 * null.
	 */
	public void updateCustomTagsGuid(String oldGuid, String newGuid) {
		CustomTag tagToUpdate = guids.remove(oldGuid);
		// The map entry is taken out before setId and put back after it, so both maps hold the tag
		// under its new id.
		List<AttributeValue> attributes = customTagsAndValues.remove(tagToUpdate);
		tagToUpdate.setId(newGuid);
		customTagsAndValues.put(tagToUpdate, attributes);
		guids.put(newGuid, tagToUpdate);
	}

}
