package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.index.groupings.AttributeProvider;
import com.renriza.ui.model.search.AttributeValueComparer;
import com.renriza.ui.model.search.SearchQuery;
import com.renriza.ui.model.search.SearchTree;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.MutableAttribute;
import com.renriza.ui.model.xml.util.MutableAttributeMapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages arbitrary 'Tags' which have String values.  User assignment 
 * is a special tag with the id 'userAssignment', of which only one is kept.
 *
 */
public class HybridTagManager implements AttributeProvider
{
    @SuppressWarnings("unused")
	static ILogger logger = MessageManager.getLogger(HybridTagManager.class);
    /**
     * Every managed tag is a key here, so the key set is the set of known tags. Values added
     * through the String overload start with DEFAULT at index 0.
     */
    private Map<HybridTag, List<AttributeValue>> tagsToValues = new HashMap<HybridTag, List<AttributeValue>>();
    public static final String DEFAULT = "<" + ModelMessages.getDEFAULT() + ">";
    private HybridTag userAssignmentTag;
    private List<HybridTag> tagsToPersist = new ArrayList<HybridTag>();
    private FilterManager filterManager;
    /**
     * Order matters: "false" sits at index 0 and "true" at index 1, which is what falseIndex and
     * trueIndex point at.
     */
    private static List<AttributeValue> pinTagValues = AttributeValueFactory.getStringAttributeValueEnumeration(Arrays.asList("false", "true"));
    private static int trueIndex = 1;
    private static int falseIndex = 0;
    
    public static final String USER_ASSIGNMENT = "userAssignment";
    
    public HybridTagManager(FilterManager filterManager)
    {
        this.filterManager = filterManager;
    }

    /**
     * Adds a new hybrid tag to be managed
     * @param id        -   id of the tag
     * @param name      -   name of the tag
     * @param defaultValue  -   default value of the tag
     * @param unwrappedValues   -  strings of values
     * @param persist   -  flag indicating whether we should store the tag
     * @return the new tag, or null if a user assignment tag already exists
     */
   
    public MutableAttribute addNewHybridTag(String id, String name, String defaultValue, List<String> unwrappedValues, boolean persist)
    {
        // Only one user assignment tag is kept. A second one returns null with no listener
        // notification.
        if (id.equals(USER_ASSIGNMENT) && userAssignmentTag != null)
            return null;
        HybridTag tag = new HybridTag(name,id);
        // Modifies the caller's list in place, so it must support add(0, ...). Putting DEFAULT
        // first makes it value 0, which initializeHybridFilterSet matches on.
        unwrappedValues.add(0, DEFAULT);
        List<AttributeValue> wrappedValues = AttributeValueFactory.getStringAttributeValueEnumeration(unwrappedValues);
        // There is no break, so if several values match defaultValue the last one wins. If none
        // match, this method sets no default.
        for (AttributeValue attributeValue : wrappedValues)
        {
            if (attributeValue.matchesString(defaultValue))
                tag.setDefaultValue(attributeValue);
        }
        tagsToValues.put(tag, wrappedValues);
        if (id.equals(USER_ASSIGNMENT))
            userAssignmentTag = tag;
        if (persist)
            tagsToPersist.add(tag);
        // Listeners are told only after the tag is stored, so they can already look up its values.
        filterManager.notifyUserTagsChanged(tag, FilterManagerChangeEvent.TAG_ADDED);
        return tag;
    }
    
    /**
     * Add a hybrid tag
     * @param issueAttribute
     */
    public void addNewHybridTag(HybridTag issueAttribute, List<AttributeValue> attrValues)
    {
        // Same single user-assignment rule, but rejects silently. Unlike the other overload, the
        // values are stored as given with no DEFAULT added, and the tag is always persisted.
        if (issueAttribute.getId().equals(USER_ASSIGNMENT) && userAssignmentTag != null)
            return;
        tagsToValues.put(issueAttribute,attrValues);
        if (issueAttribute.getId().equals(USER_ASSIGNMENT))
            userAssignmentTag = issueAttribute;
        tagsToPersist.add(issueAttribute);
        filterManager.notifyUserTagsChanged(issueAttribute, FilterManagerChangeEvent.TAG_ADDED);
    }

    /**
     * Find the value of an attribute that matches a string
     * @param attribute
     * @param actionArg
     */
    public AttributeValue getAttributeValue(MutableAttribute attribute, String actionArg)
    {
        List<AttributeValue> values = getValues(attribute);
        if (values != null)
            for (AttributeValue attributeValue : values)
            {
                if (attributeValue.matchesString(actionArg))
                    return attributeValue;
            }
        // Thrown both for an unknown attribute and for a string matching none of its values.
        throw new FortifyException(new Message(4, "Malformed Filter, actionArg: " + actionArg + " not defined" +
                "for attribute: " + attribute));
    }

    /**
     * Use the position of the value as the key
     * @param attribute
     * @param actionArg
     */
    
    public  AttributeValue getAttributeValue(MutableAttribute attribute, Integer actionArg) 
    {
        // Unlike the String overload this never throws for a missing match. A null index, an
        // unknown attribute or an index at or past the list size all give null.
        if (actionArg == null)
            return null;
        List<AttributeValue> values = getValues(attribute);
        if (values != null && actionArg < values.size())
            return values.get(actionArg);
        else
            return null;
    }
    
    /**
     * Get the list of valid values for a Hybrid tag
     */
    public List<AttributeValue> getValues(IssueAttribute attribute)
    {
        // Null for attributes not registered with this manager.
        return tagsToValues.get(attribute);
    }
    
    public MutableAttribute getAttributeByID(String actionParam)
    {
        for (MutableAttribute mutableAttribute : tagsToValues.keySet())
        {
            if (actionParam.equals(mutableAttribute.getId()))
                return mutableAttribute;
        }
        // Throws rather than returning null. Inside MultiAttributeProvider this exception just
        // moves the lookup on to the next provider.
        throw new FortifyException(new Message(4, "Malformed Filter, tag: " + actionParam + " not defined"));
    }
    /**
     * Initialize a hybrid tag by adding a pin ('flag') query (always false)
     * @param newFilter
     */
    public void initializeHybridFilter(Filter newFilter)
    {
        SearchTree<SearchQuery> searchConditions = newFilter.getQueries();
        // The added condition matches issues whose pin tag holds the "false" value.
        SearchQuery query = new SearchQuery(getPinTag(newFilter.getAttribute()), new AttributeValueComparer(pinTagValues.get(falseIndex)));
        if (searchConditions.isEmpty())
            newFilter.setQuery(SearchTree.singleton(query));
        else
            searchConditions.and(query);
          
    }
    
    /**
     *  Add a generated filter that sets the pin tag to false for issues whose
     *  tag has its first value and whose pin tag is true, and move it within the set
     * @param filterSet
     */
    public void initializeHybridFilterSet(FilterSet filterSet)
    {
        List<Filter> filters = filterSet.getFilters();
        // An empty set is logged and left unchanged, since there is no attribute to build the
        // filter from.
        if (filters.size() == 0)
        {
            MessageManager.logError("Error hybrid filter set with no fiters");
            return;
        }
        // The first filter's attribute stands for the hybrid tag of the whole set.
        MutableAttribute at = filters.get(0).getAttribute();
        Filter filter = new Filter(FilterTypes.SET_ATTRIBUTE);
        filter.setAttribute(getPinTag(at));
        filter.setAttributeValue(pinTagValues.get(falseIndex));
        // Value 0 is DEFAULT for tags added through the String overload.
        SearchQuery query = new SearchQuery(at, new AttributeValueComparer(getValues(at).get(0)));
        SearchQuery pinTagQuery = new SearchQuery(getPinTag(at), new AttributeValueComparer(pinTagValues.get(trueIndex)));
      
        // Both must hold: the tag is at its first value and the pin tag is "true".
        SearchTree<SearchQuery> queries = SearchTree.singleton(query).and(pinTagQuery);        
        filter.setQuery(queries);
        filter.notifyParent();
        filter.setGenerated(true);
        filterSet.addFilter(filter);
        filterSet.moveFilter(filter, null);
        
    }
    
    /**
     * @return - a collection of hybrid tags
     */
    public Collection<HybridTag> getHybridTags()
    {
        // A live view of the map's keys, not a copy. It reflects later additions.
        return tagsToValues.keySet();
    }

    /**
     * @return - a collection of attributes
     */
    public Collection<HybridTag> getAttributes()
    {
        return getHybridTags();
    }
    
    public MutableAttributeMapping getMutableAttributeMapping() {
        return MutableAttributeMapping.NULL_MAPPING;
    }

    /**
     * @return a collection of pinTags (boolean tags)
     */
    public Collection<MutableAttribute> getPinTags()
    {
        // A fresh list on each call with one pin tag per hybrid tag, in HashMap iteration order
        // (unspecified).
        List<MutableAttribute> pinTags = new ArrayList<MutableAttribute>();
        for (HybridTag hybridTag : tagsToValues.keySet())
        {
            pinTags.add(hybridTag.getPinTag());
        }
        return pinTags;
    }
    
    /**
     * Get the boolean pin tag of a hybrid tag
     * @param attribute
     * @return the pin tag, or null if the attribute is not a hybrid tag
     */
    public MutableAttribute getPinTag(IssueAttribute attribute)
    {
        // Null for any attribute that is not a HybridTag.
        if (attribute instanceof HybridTag)
        {
            HybridTag hybridTag = (HybridTag)attribute;
            return hybridTag.getPinTag();
        }
        return null;
    }
    
    public HybridTag getUserTag()
    {
        return userAssignmentTag;
    }
     
    public List<HybridTag> getHybridTagsToPersist()
    {
        // The live list; callers see later additions and can change it.
        return tagsToPersist;
    }

    public void dispose() 
    {
        // Only announces removal and clears nothing, so undispose can announce the same tags
        // again.
        for (IssueAttribute issueAttribute : tagsToValues.keySet())
        {
            filterManager.notifyUserTagsChanged(issueAttribute, FilterManagerChangeEvent.TAG_REMOVED);
        }
    }
    
    public void undispose()
    {
        for (IssueAttribute issueAttribute : tagsToValues.keySet())
        {
            filterManager.notifyUserTagsChanged(issueAttribute, FilterManagerChangeEvent.TAG_ADDED);
        }
    }
    /**
     * Pin values are static and shared by every manager instance.
     */
    public static AttributeValue getTrueValue()
    {
        return pinTagValues.get(trueIndex);
    }
    public static AttributeValue getFalseValue()
    {
        return pinTagValues.get(falseIndex);
    }

    public static List<AttributeValue> getPinValues()
    {
        return pinTagValues;
    }

}
