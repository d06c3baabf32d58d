/*
 * Keeps the group-by choices and grouping profiles offered for issues: a built-in set made once
 * per class, tag-based groupings with single-level profiles added and removed as user tags change,
 * and custom profiles loaded from and saved to a properties file. Lookups search the built-in
 * groupings before the tag groupings, and profile listings merge built-in, tag-based and custom
 * profiles into one sorted set. The built-in sets and the smart-view profile are static and shared
 * by every instance, while the tag and custom lists belong to each manager. reloadSavedProfiles
 * fills the custom list, and dispose writes it back through saveCustomProfiles.
 */
package com.renriza.ui.model.filter;

import com.renriza.configuration.properties.FProperties;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.index.groupings.GroupingProfile;
import com.renriza.ui.model.issue.GroupingType;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.StringUtil;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Manages grouping by issue attributes
 * Has a list of static issue groupings ( source/sink/packages/file etc), as well as groupings
 * which are defined by user tags
 * 
 * Manages the grouping profiles - which are lists of secondary and tertiary
 * groups - eg category/package/file etc
 *
 */
public class IssueGroupManager
{
    @SuppressWarnings("unused")
	static ILogger logger = MessageManager.getLogger(IssueGroupManager.class);
    /**
     * Insertion-ordered set of built-in profiles; it is static, so reloadSmartFixGrouping's
     * changes to it are seen by every manager.
     */
    private static Set<GroupingProfile> staticProfiles = new LinkedHashSet<GroupingProfile>();
    /**
     * Built-in group-by choices, searched before tagGroupings, so a built-in grouping wins over a
     * tag grouping that matches the same lookup.
     */
    private static List<GroupingType> staticGroupings = new ArrayList<GroupingType>();
    /**
     * Category profile returned by getDefaultProfile; it is public and not final, so any code can
     * replace it.
     */
    public static GroupingProfile defaultGrouping;
    
    
    /**
     * Runs once when the class loads, starting the profiles with an empty one named by the 'none'
     * message.
     */
    static
    {
        // initialize static groupings
        staticProfiles.add(new GroupingProfile(new GroupingType[]{} , ModelMessages.getRES_NONE()));
        // The default is also added to staticProfiles, so it appears in getGroupingProfiles like
        // the other built-in single-level profiles.
        defaultGrouping = new GroupingProfile(GroupingType.CATEGORY);
        staticProfiles.add(defaultGrouping);
        staticProfiles.add(new GroupingProfile(GroupingType.FILE));
        staticProfiles.add(new GroupingProfile(GroupingType.ANALYZER));
        staticProfiles.add(new GroupingProfile(GroupingType.ANALYSIS_TYPE));
        staticProfiles.add(new GroupingProfile(GroupingType.NEWISSUES));
        staticProfiles.add(new GroupingProfile(GroupingType.KINGDOM));
        staticProfiles.add(new GroupingProfile(GroupingType.SINK));
        staticProfiles.add(new GroupingProfile(GroupingType.SOURCE));
        staticProfiles.add(new GroupingProfile(GroupingType.PACKAGE));
        staticProfiles.add(new GroupingProfile(GroupingType.TAINT));
        staticProfiles.add(new GroupingProfile(GroupingType.FRIORITY));
        staticProfiles.add(new GroupingProfile(GroupingType.MANUAL));
        staticProfiles.add(new GroupingProfile(GroupingType.FILE_TYPE));

        
        
        // The groupings form a wider set than the profiles: types such as STATUS or URL can be
        // chosen but have no ready-made profile here.
        staticGroupings.add(GroupingType.CATEGORY);
        staticGroupings.add(GroupingType.PACKAGE);
        staticGroupings.add(GroupingType.SINK);
        staticGroupings.add(GroupingType.SOURCE); 
        staticGroupings.add(GroupingType.FILE);
        staticGroupings.add(GroupingType.ANALYZER);
        staticGroupings.add(GroupingType.ANALYSIS_TYPE);
        staticGroupings.add(GroupingType.KINGDOM);
        staticGroupings.add(GroupingType.TAINT);    
        staticGroupings.add(GroupingType.NEWISSUES);
        staticGroupings.add(GroupingType.SOURCE_FILE);
        staticGroupings.add(GroupingType.STATUS);
        staticGroupings.add(GroupingType.SINK_CONTEXT);
        staticGroupings.add(GroupingType.SOURCE_CONTEXT);
        staticGroupings.add(GroupingType.FRIORITY);
        staticGroupings.add(GroupingType.ISSUE_STATE);
        staticGroupings.add(GroupingType.URL);
        staticGroupings.add(GroupingType.COVERED_DEFENDER);
        staticGroupings.add(GroupingType.MANUAL);
        staticGroupings.add(GroupingType.FILE_TYPE);   
    }
    /**
     * File name used both to load saved profiles and to build the path that saveCustomProfiles
     * empties.
     */
    private final static String CUSTOM_GROUPINGS_PROP_FILE = "custom.groupings.properties";
    
    public static final String SMART_VIEW = "SmartView";
    /**
     * Replaced rather than changed by reloadSmartFixGrouping, which removes the old instance from
     * staticProfiles before adding the new one.
     */
    private static GroupingProfile smartViewProfile = new GroupingProfile(SMART_VIEW);
    
    // this is a list of profiles that we created by "saving"
    private List<GroupingProfile> customProfiles = new ArrayList<GroupingProfile>();
    /**
     * One single-level profile per tag grouping, kept in step with tagGroupings by addGroupingType
     * and removeGroupingType.
     */
    private List<GroupingProfile> tagBasedProfiles = new ArrayList<GroupingProfile>();
    
    
    private List<GroupingType> tagGroupings = new ArrayList<GroupingType>();
    
    /**
     * The filter manager argument is not kept.
     */
    public IssueGroupManager(FilterManager filterManager)
    {
    }

    /**
     * Add a new group-by choice based on user-created tag
     * @param attributeChanged
     */
    public void addGroupingType(IssueAttribute attributeChanged)
    {
        GroupingType groupingType = new GroupingType(attributeChanged);
        GroupingType existingGroup = getGrouping(attributeChanged);
        // Only the first call for an attribute adds anything; a repeat call, or an attribute
        // already covered by a built-in grouping, leaves both lists unchanged.
        if (existingGroup == null)
        {
            tagGroupings.add(groupingType);     
            tagBasedProfiles.add(new GroupingProfile(groupingType));
        }     
    }

    /**
     * Remove a tag-based group
     * @param attributeChanged
     */
    public void removeGroupingType(IssueAttribute attributeChanged)
    {
        GroupingType existingGroup = getGrouping(attributeChanged);
        if (existingGroup != null)
        {
            tagGroupings.remove(existingGroup);
            // List removal uses equals on a freshly built profile, so the tag-based profile is
            // dropped only if GroupingProfile equality matches the stored one.
            tagBasedProfiles.remove(new GroupingProfile(existingGroup));
        }
    }
    
    /**
     * Find the grouping associated with a string
     * @param item
     */
    public GroupingType getGrouping(String item)
    {
        // Compares getString text ignoring case, tries the built-in list and then the tag list,
        // and returns null when neither matches.
        GroupingType type = getGroupingTypeFromList(item, staticGroupings);
        if (type == null)
            return getGroupingTypeFromList(item, tagGroupings);
        return type;
    }
    
    private GroupingType getGroupingTypeFromList(String item,
            Collection<GroupingType> list)
    {
        for (GroupingType grouping : list)
        {
            if (grouping.getString().equalsIgnoreCase(item))
                return grouping;
        }
        return null;
    }
    
    public GroupingType getGrouping(IssueAttribute item)
    {
        GroupingType type = getGroupingTypeFromList(item, staticGroupings);
        if (type == null)
            return getGroupingTypeFromList(item, tagGroupings);
        return type;
    }

    private GroupingType getGroupingTypeFromList(IssueAttribute item,
            Collection<GroupingType> list)
    {
       for (GroupingType grouping : list)
       {
           // Matches by attribute equality rather than by the getString text that the name lookup
           // uses.
           if (grouping.getAttribute().equals(item))
               return grouping;
       }
       return null;
    }
    
    public Collection<GroupingProfile> getGroupingProfiles()
    {
        // The TreeSet orders the merged profiles by their natural ordering and drops any profile
        // that compares equal to one added earlier, so a built-in profile hides an equal tag-based
        // or custom one.
        SortedSet<GroupingProfile> ret = new TreeSet<GroupingProfile>();
        ret.addAll(staticProfiles);
        ret.addAll(tagBasedProfiles);
        ret.addAll(customProfiles);
        return ret;
    }

    public GroupingProfile getDefaultProfile()
    {
        return defaultGrouping;
            
    }

    /**
     * Exact, case-sensitive name match over the merged set, so custom profiles are found only once
     * they are loaded; returns null when no name matches.
     */
    public GroupingProfile getProfile(String currentGrouping)
    {
        for (GroupingProfile groupingProfile : getGroupingProfiles())
        {
            if (groupingProfile.getName().equals(currentGrouping))
                return groupingProfile;
        }
        return null;
    }

    /**
     * Get user created profiles
     */
    public List<GroupingProfile> getCustomProfiles()
    {
        // Returns the live list, so callers' changes reach saveCustomProfiles.
        return customProfiles;
    }
    
    /**
     * Adds a profile to a persisted list 
     * @param groupingProfile
     */
    public void addCustomProfile(GroupingProfile groupingProfile)
    {
        // There is no duplicate check here; reloadSavedProfiles does its own check by name.
        customProfiles.add(groupingProfile);
    }

    /**
     * Load all of the user profiles which were persisted
     */
    public void reloadSavedProfiles()
    {       
        FProperties customStore = FProperties.loadFortifyProperties(CUSTOM_GROUPINGS_PROP_FILE);
        reloadSavedProfiles(customStore);
    }
    
    /**
     * Renames profile text saved under the old "RTA Protected" name
     */
    public String replaceOldProfileName(String name)
    {
        // Rewrites every occurrence of the old text, in keys and values alike, so an entry saved
        // under the old name loads under the new one.
        return name.replace("RTA Protected", "App Defender Protected");
    }

    /**
     * Read the grouping profiles from our properties file
     * @param customStore
     */

    public void reloadSavedProfiles(Properties customStore)
    {
        try
        {
            // Each entry's key is the profile name, and its value is the grouping string that
            // GroupingProfile.init reads with this manager.
            for (Iterator iter = customStore.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iter.next();
                String profileKey = replaceOldProfileName((String)entry.getKey()); 
                String profileValue = replaceOldProfileName((String)entry.getValue());
                GroupingProfile newPro = new GroupingProfile(profileKey);
                // An entry whose value yields no grouping types is skipped unless the stored value
                // was empty, so an intentionally empty profile is kept; the test reads the raw
                // value, not the renamed one.
                newPro.init(profileValue, this);
                //Don't add profiles with nothing in them
                if (newPro.getGroupingTypes().size() == 0 && !"".equals(entry.getValue()))
                    continue;
                // Names already present among built-in, tag-based or custom profiles are skipped,
                // so a saved profile cannot shadow a built-in one or load twice.
                if (getProfile(profileKey) == null) //dont dup
                    addCustomProfile(newPro);
            }
        }
        catch (Exception e)
        {
            // One bad entry ends the loop: entries before it stay added and the rest are not
            // loaded.
            MessageManager.logError("Error loading custom grouping properties", e);
        }
    
    }

    public void reloadSmartFixGrouping(GroupingType groupBy, GroupingType thenBy)
    {
        // Builds the string that init reads: 'false:' then groupBy, plus ':' and thenBy when both
        // are given; with no groupBy it becomes 'false:' + category + ':' + shared trace node, and
        // thenBy is then ignored.
        StringBuffer groupingStr = new StringBuffer();
        groupingStr.append(Boolean.toString(false)).append(':');
        if (groupBy != null)
        {
            groupingStr.append(groupBy.getString());
            if (thenBy != null)
                groupingStr.append(':').append(thenBy.getString());
        }
        else
        {
            groupingStr.append(GroupingType.CATEGORY.getString()).append(':').append(GroupingType.SHARED_TRACE_NODE.getString());
        }
        // Removing before adding keeps only one smart-view profile in the shared static set.
        staticProfiles.remove(smartViewProfile);
        smartViewProfile = new GroupingProfile(SMART_VIEW);
        smartViewProfile.init(groupingStr.toString(), this);
        staticProfiles.add(smartViewProfile);
    }

    public void removeCustomProfile(GroupingProfile currentProfile)
    {
        customProfiles.remove(currentProfile);
    }

    public void saveCustomProfiles()
    {
        try
        {
            // Opening and closing the writer creates or empties the file in the product config
            // directory before the properties are loaded and cleared.
            PrintWriter pw = new PrintWriter(InstallationConfiguration.getProductConfigDir() +
                    File.separator + CUSTOM_GROUPINGS_PROP_FILE);
            pw.close();
            FProperties customStore = FProperties.loadUserPersitedProps(CUSTOM_GROUPINGS_PROP_FILE);
            customStore.clear();
            
            Map<String, String> entries = new HashMap<String, String>();
            for (GroupingProfile cpro : customProfiles)
            {
                // Names are escaped with StringUtil, then each space becomes backslash-space and
                // each colon becomes backslash-colon, as property keys need; two profiles whose
                // escaped names are equal collapse to the last one in the map.
                entries.put(
                        StringUtil.escapeSpecialChars(cpro.getName())
                                .replace(" ", "\\ ").replace(":", "\\:"),
                        cpro.getGroupingTypeString());
            }
            customStore.putAll(entries);
        }
        catch (Exception ex)
        {
            // Any failure inside the try is logged rather than rethrown, so dispose carries on.
            MessageManager.logError("Error persisting group-by data", ex);
        }
    }

    public Collection<GroupingType> getGroupings()
    {
        // Merges built-in and tag groupings in GroupingType's natural order; entries that compare
        // equal collapse to one.
        Set<GroupingType> ret = new TreeSet<GroupingType>();
        ret.addAll(staticGroupings);
        ret.addAll(tagGroupings);
        return ret;
    }

    public List<GroupingType> getTagGroupings()
    {
        // Read-only view over the live list: later tag changes show through, but callers cannot
        // edit it.
        return Collections.unmodifiableList(tagGroupings);
    }

    public void setCustomProfiles(List<GroupingProfile> masterProfileList)
    {
        // Keeps the caller's list itself, so later add and remove calls change that list.
        customProfiles = masterProfileList;
        
    }

    public void dispose()
    {
         // Disposing persists the custom profiles.
         saveCustomProfiles();
    }
}
