/*
 * Keeps the filter sets of an issue template, grouped by FilterSetTypes, together with audit guide
 * filter sets and the managers for buckets, custom tags, external lists, hybrid tags, grouping
 * profiles and meta groupings. Templates are read from XML files and streams through
 * FilterTemplateLoader, which is handed this instance to fill. The loading flag holds back mass
 * apply and listener broadcasts while a load runs. Issue-change and project events are passed on
 * to the filter sets. Filter set, tag and folder changes go out to registered
 * FilterManagerListeners. enableNewFilterTemplate swaps in fresh managers for a new template and
 * puts the old state back if the load fails.
 */
package com.renriza.ui.model.filter;

import com.renriza.exceptions.FortifyException;
import com.renriza.jaxb.filtertemplate.FilterTemplate;
import com.renriza.logging.ILogger;
import com.renriza.messaging.Message;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.IssueIndexFactory;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.contentProvider.listeners.IssueChangeType;
import com.renriza.ui.model.contentProvider.listeners.SelectedIssueChangeListener;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.index.groupings.IndexMetaGroupingManager;
import com.renriza.ui.model.index.groupings.InternalTag;
import com.renriza.ui.model.issue.IssueHandle;
import com.renriza.ui.model.issue.SelectedIssuesWrapper;
import com.renriza.ui.model.util.ProjectChangeEvent;
import com.renriza.ui.model.util.ProjectStateListener;
import com.renriza.ui.model.util.attribute.managers.BucketManager;
import com.renriza.ui.model.util.attribute.managers.CustomTagManager;
import com.renriza.ui.model.util.attribute.managers.ExternalListManager;
import com.renriza.ui.model.util.attribute.managers.HistoryManager;
import com.renriza.ui.model.util.integration.IntegrationUtil;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.Impl.IssueValues.CustomTag;
import com.renriza.ui.model.xml.Impl.IssueValues.HybridTag;
import com.renriza.ui.model.xml.Impl.IssueValues.UserDefinedAttribute;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.ExternalListAttribute;
import com.renriza.util.CollectionUtil;
import com.renriza.util.CommonPropertyKeys;
import com.renriza.util.FileUtil;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FilterManager implements SelectedIssueChangeListener, ProjectStateListener
{
    static ILogger logger = MessageManager.getLogger(FilterManager.class);
    private static final boolean DEBUG = SystemUtil.getBooleanProperty(CommonPropertyKeys.PK_DEBUG);
    
    /**
     * Each type maps to its sets in the order they were added. clearFilterSets and
     * enableNewFilterTemplate replace the whole map rather than emptying it.
     */
    private  HashMap<FilterSetTypes, List<FilterSet>> filterSets = new HashMap<FilterSetTypes, List<FilterSet>>();
    /**
     * Keyed by audit guide ID. It stays null until the first addAuditGuideFilterSet or
     * clearFilterSets call, so getAuditGuideFilterSets can return null.
     */
    private HashMap<String, AuditGuideFilterSet> auditGuideFilterSets = null;
    /**
     * IDs whose audit guide has already been pushed into the user filter sets;
     * enableAuditGuideFilterSet uses it to skip repeats.
     */
    private Set<String> enabledAuditGuideIDs = new HashSet<String>();
    /**
     * Set once the audit guide directory has been scanned, so getAuditGuideFilterSets scans only
     * once; clearFilterSets resets it.
     */
    private boolean auditGuideInitialized = false;
    private boolean editable = true;

    private BucketManager bucketManager;
    private CustomTagManager customTagManager;
    /**
     * Lazily computed cache for getDefaultUserFilterSet. It is reset to null whenever the filter
     * sets are cleared or a new template is enabled.
     */
    private FilterSet defaultUserFilterSet;
    private ExternalListManager externalListManager;
    private IndexMetaGroupingManager indexMetaGroupingManager;
    private HybridTagManager hybridTagManager;
    /**
     * Hybrid filter sets registered for persistence. When a new template is enabled these are
     * disposed instead of being carried over.
     */
    private List<FilterSet> hybridFilterSetsToStoreInProjectTemplate = new ArrayList<FilterSet>();

    /**
     * Set by the constructor when an index is supplied; otherwise getIssueIndex creates it on
     * first use.
     */
    private IssueIndex issueIndex; 
    private IssueGroupManager groupingManager;
    
    private String name="";
    private String description;
    private boolean disableMassApply;
    
    
    /**
     * GUID, publishVersion and objectVersion are put back to their earlier values if
     * enableNewFilterTemplate fails to load.
     */
    private String GUID; //	Globally Unique Identifier
    private int publishVersion; //	Version number for publishing
    private int objectVersion; //	Version number for additional data

    
    /**
     * Starts with no issue index, so one is created lazily, and with mass apply enabled.
     */
    public FilterManager()
    {
    		this(null, true);
    }
    
    /**
     * Managers are created only after disableMassApply is set, and each receives this instance as
     * its owner. A null idx defers index creation to getIssueIndex.
     */
    public FilterManager(IssueIndex idx, boolean inMemoryIndex)
    {
    		if (idx != null)
    		{
    			setIssueIndex(idx);
    		}

    		// For example, inMemoryIndex false gives disableMassApply true.
    		disableMassApply = !inMemoryIndex;

    		bucketManager = new BucketManager(this);
        customTagManager = new CustomTagManager(this);
        externalListManager = new ExternalListManager(this);
        hybridTagManager = new HybridTagManager(this);
        groupingManager = new IssueGroupManager(this);
        indexMetaGroupingManager = new IndexMetaGroupingManager(this);
    }
    
 
    public List<FilterSet> getFilterSetList(FilterSetTypes type)
    {
    	return getFilterSetList(type, true);
    }

    /**
     * Returns a new list on each call, so callers may change it without touching filterSets. An
     * unknown type yields an empty list, never null. Passing includeBuiltIn false drops sets
     * reporting isBuiltIn.
     */
    public List<FilterSet> getFilterSetList(FilterSetTypes type, boolean includeBuiltIn)
    {
        ArrayList<FilterSet> filterSetList = new ArrayList<FilterSet>();

        List<FilterSet> list = filterSets.get(type);
        if (list != null)
        {
        		for(FilterSet filterSet : list)
            {
        			if(!includeBuiltIn && filterSet.isBuiltIn())
        			{
        				continue;
        			}
        			
                filterSetList.add(filterSet);
            }
        }
        return filterSetList;
    }
    
    /**
     * Loads the installed user assignment template only if the file exists; a missing file is
     * skipped without a message. Any exception is logged rather than thrown, and the stream is
     * closed in all cases.
     */
    public void loadDefaultUserAssignment()
    {
        String userAssignPath = ModelPathManager.getInstallUserAssignmentTemplate();

        InputStream in = null;
        try
        {
        		File file = new File(userAssignPath);
        		if(file.exists())
        		{
        			in = new FileInputStream(userAssignPath);
        			FilterTemplateLoader.initializeFilterTemplate(in, this, false);
        			MessageManager.logTrace("Default user assignment template loaded: " + userAssignPath);
        		}
        }
        catch (Exception e)
        {
            MessageManager.logError("Error loading default user assign template", e);
        }
        finally
        {
            FileUtil.close(in);
        }
    }

    /**
     * The stream can come from the bundled classpath resource when no installed template exists.
     * Loader exceptions are not caught here, but the stream is still closed.
     */
    public void loadDefaultFilterTemplate()
    {
        InputStream in = getDefaultTemplateAsStream();

        try
        {
            FilterTemplateLoader.initializeFilterTemplate(in, this, true);

            MessageManager.logTrace("Default issue template loaded");
        }
        finally
        {
            FileUtil.close(in);
        }
    }
    
    /**
     * Returns early when a user filter set titled exactly "Hotspot" already exists, so repeated
     * calls do not load it twice. Only a FileNotFoundException is caught here.
     */
    public void loadHotSpotFilterTemplate()
    {
    		List<FilterSet> filtersets = getFilterSetList(FilterSetTypes.USER);
    		for (FilterSet filterSet : filtersets)
    		{
    			if (filterSet.getTitle().equals("Hotspot"))
    			{
    				return;
    			}
    		}
    		
    		File hot = ModelPathManager.getHotSpotFiltertemplate();
    		if (hot.exists())
			{
    			InputStream ins = null;
    			try
    			{
					ins = new FileInputStream(hot);
    				FilterTemplateLoader.initializeFilterTemplate(ins, this, false, false, false, true);
					
				} catch (FileNotFoundException e)
				{
					MessageManager.logError("Error locating hotspot filter template", e);
				}
            finally
            {
                FileUtil.close(ins);
            }
			}
 

    }
    
    /**
     * Prefers the installed template file when it exists and otherwise falls back to the bundled
     * classpath resource. getResourceAsStream gives null if that resource is absent too. The
     * caller owns the returned stream and must close it.
     */
    public static InputStream getDefaultTemplateAsStream()
    {
        String filterPath = ModelPathManager.getInstallFilterTemplate();
        InputStream in = null;
        try
        {
        		File file = new File(filterPath);
        		if(file.exists())
        		{
        			in = new FileInputStream(filterPath);
        			MessageManager.logTrace("Using " + filterPath + " as default issue template.");
        		}
        }
        catch (IOException e)
        {
            MessageManager.logError("Error loading default filter template", e);
        }
        return (in!=null) ? in: FilterManager.class.getClassLoader().getResourceAsStream("FortifyDefaultTemplate.xml");
    }

    /**
     * A missing groupings file is logged and nothing is loaded. Other loader exceptions propagate
     * after the stream is closed.
     */
    public void loadMetaGroupingFilters()
    {
        String metaGroupingFile = ModelPathManager.getGroupingsDefinition();
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(metaGroupingFile);
            FilterTemplateLoader.initializeFilterTemplate(in, this, false);
        }
        catch (FileNotFoundException e)
        {
            MessageManager.logError("Error loading metagroupings", e);
        }
        finally
        {
            FileUtil.close(in);
        }
    }
    
    
    /**
     * Each file whose extension is exactly "xml" is parsed and registered as audit guide filter
     * sets. A failure in one file is logged and the scan moves on to the next file. listFiles
     * returns null when the directory is missing, and then no files are read.
     */
    public void loadAuditGuideFilters() 
    {
        String auditGuidePath = ModelPathManager.getAuditGuideDirectory();

        MessageManager.logTrace("Loading AG from dir " + auditGuidePath);
        
        File auditGuideDir = new File(auditGuidePath);
        File[] files = auditGuideDir.listFiles();
        if (files != null)
        { 
	        for (int i = 0; i < files.length; i++)
	        {
	            File file = files[i];
	             
                if ("xml".equals(FileUtil.getExtension(file)))
                {
                    FileInputStream in = null;
                    try
                    {
                        in = new FileInputStream(file.getAbsolutePath()); 
                        FilterTemplate auditGuide = FilterTemplateLoader.loadFilterTemplate (in);
                        FilterTemplateLoader.initializeAuditGuideFilterSets(auditGuide, this, false);
                    }
                    catch (Exception e)
                    {
                        MessageManager.logError("Error loading audit guide file: " + file.getName(), e);
                    }
                    finally
                    {
                        FileUtil.close(in);
                    }
        	               	
                }
            }   
        }
        // Set even when nothing was found, so the directory is not scanned again until
        // clearFilterSets resets the flag.
        auditGuideInitialized = true;
      
    }

    
    /**
     * Delegates with ignoreEmptyListTags false.
     */
    public void save(OutputStream outputStream, boolean use28projectTemplateFormat)
    {
    	save(outputStream,use28projectTemplateFormat, false);
    }
    
    public void save(OutputStream outputStream, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags)
    {
        FilterTemplateLoader.save(outputStream, this, use28projectTemplateFormat, ignoreEmptyListTags);
    }

    /**
     * Writes out this filter manager.
     * @param outputStream Output stream to write to.
     */
    public void save(OutputStream outputStream, boolean use28projectTemplateFormat, boolean ignoreEmptyListTags, boolean ignoreHiddenTags)
    {
        FilterTemplateLoader.save(outputStream, this, use28projectTemplateFormat, ignoreEmptyListTags, ignoreHiddenTags);
    }
    
    /**
     * Null sets and sets without a type are ignored. The list for a type is created on first use.
     * Duplicates are not checked, so adding the same set twice lists it twice.
     */
    public void addNewFilterSet(FilterSet filterSet)
    {
       if (filterSet == null || filterSet.getType()==null)
       {
         return;
       }
       
       List<FilterSet> groupList = filterSets.get(filterSet.getType());
      
       if (groupList == null)
       {
           groupList = new ArrayList<FilterSet>();
           filterSets.put(filterSet.getType(),groupList);
       }
       groupList.add(filterSet);
       // USER sets are applied at once outside a load. During a load they are left for the caller,
       // as in enableNewUserAssignment, which mass-applies afterwards.
       if (filterSet.getType().equals(FilterSetTypes.USER) && !loading)
       {
			filterSet.massApply(false);
       }
       
       notifyFilterSetsChanged();
    }

	/**
	 * Broadcasts are suppressed while loading; enableNewFilterTemplate sends one broadcast after
	 * clearing the flag.
	 */
	private void notifyFilterSetsChanged() 
	{
		if (!loading)
		{
			notifyListeners(FilterManagerChangeEvent.FILTER_SETS_CHANGED);
		}
	}
    
    public void notifyListeners(FilterManagerChangeEvent event)
	{
    		// Iterates over a copy so listeners can register or unregister during notification. An
    		// exception from one listener is logged and the rest are still notified.
    		List<FilterManagerListener> listeners = new ArrayList<FilterManagerListener>(filterManagerListeners);

    		for (FilterManagerListener listener : listeners)
    		{
    			try
    			{
    				listener.notify(event);
    			}
    			catch (Exception ex)
    			{
    				MessageManager.logError("Error notifying project state listener", ex);
    			}
    		}
	}

    /**
     * Looks only in the USER list and refuses to act when that list holds one set or fewer, so one
     * user set always remains. For example, with two sets a delete succeeds and a second delete
     * returns false. Listeners are notified either way unless loading.
     */
    public boolean deleteFilterSet(FilterSet filterSet)
    {
	        List<FilterSet> list = filterSets.get(FilterSetTypes.USER);
	        boolean del = false;

	        if (list != null && list.size() > 1)
	        {	
	        		del = true;
	        		list.remove(filterSet);
	        		filterSet.dipose();
	        }

	        notifyFilterSetsChanged();	
	
    	
    	return del;
    }
    
    public void massApplyFilters(){
    	massApplyFilters(false);
    }
    
    /**
     * Covers every set of every type. Each set's applyWithoutCP is temporarily set to
     * forceForAllFiltersets during its massApply and then restored to its previous value.
     */
    public void massApplyFilters(boolean forceForAllFiltersets)
    {
        for (List<FilterSet> filters : filterSets.values())
        {
            for (FilterSet filterSet : filters)
            {
            	boolean oldVal = filterSet.getApplyWithoutCP();
            	filterSet.setApplyWithoutCP(forceForAllFiltersets);
            	filterSet.massApply(true);
            	filterSet.setApplyWithoutCP(oldVal);
            }
        }
    }

    /**
     * Every filter set of every type receives each issue-change event.
     */
    @Override
    public void notify(SelectedIssuesWrapper delta, IssueAttribute attribute, IssueChangeType eventType)
    {   //this is publicly called.
        for (List<FilterSet> fSets : filterSets.values())
        {
            for (FilterSet filterSet : fSets)
            {
                filterSet.notify(delta, attribute, eventType);
            }
        }
    }
    
    public BucketManager getBucketManager()
    {
        return bucketManager;
    }
    
    /**
     * Computed once from the USER sets and cached until cleared or overridden by
     * setDefaultUserFilterSet. With no user sets the result is null and is not cached, so the next
     * call computes it again.
     */
    public FilterSet getDefaultUserFilterSet()
    {
    	if(defaultUserFilterSet == null)
    	{
    			List<FilterSet> userFilterSets = getFilterSetList(FilterSetTypes.USER);
    			if(defaultUserFilterSet == null)
    			{
    				defaultUserFilterSet = computeDefaultFilterSet(userFilterSets);
    			}
    	}
        return defaultUserFilterSet;
    }

    /**
     * Returns the last enabled filter set, the first filter set if none is enabled,
     * or null if the list is empty.
     * 
     * @param userFilterSets
     */
	public static FilterSet computeDefaultFilterSet(List<FilterSet> userFilterSets) {
        FilterSet result = null;
        // The loop keeps overwriting result, so the last enabled set wins. Example: [A disabled, B
        // enabled, C enabled] gives C, [A, B] with none enabled gives A, and an empty list gives
        // null.
        for (FilterSet next : userFilterSets){
                if(next.isEnabled()){
                    result = next;
                }
        }
        
        if(result != null)
        	return result;
        
        return (userFilterSets.isEmpty()? null : userFilterSets.get(0));
    }
    
    public CustomTagManager getCustomTagManager()
    {
        return customTagManager;
    }
    
    public ExternalListManager getExternalListManager()
    {
        return externalListManager;
    }

    /**
     * Replaces the collections instead of emptying them, so a set obtained earlier from
     * getEnabledAuditGuideIDs keeps its old contents. The audit guide map becomes empty but not
     * null, and the next getAuditGuideFilterSets rescans the directory. No listener is notified.
     */
    public void clearFilterSets()
    {
        filterSets = new HashMap<FilterSetTypes, List<FilterSet>>();
        auditGuideFilterSets = new HashMap<String, AuditGuideFilterSet>();
        enabledAuditGuideIDs = new HashSet<String>();
        defaultUserFilterSet = null;
        auditGuideInitialized = false;
    }
    
    /**
     * The first set registered under an ID is kept; later sets with the same ID are ignored.
     */
    public void addAuditGuideFilterSet(AuditGuideFilterSet filterSet)
    {
        if (auditGuideFilterSets == null)
        {
            auditGuideFilterSets = new HashMap<String, AuditGuideFilterSet>();
        }
        if (!auditGuideFilterSets.containsKey(filterSet.getID()))
        {
            auditGuideFilterSets.put(filterSet.getID(), filterSet);
        }
    }
    
    /**
     * The first call scans the audit guide directory. The result is still null if nothing has ever
     * been registered and clearFilterSets was never called.
     */
    public Map<String, AuditGuideFilterSet> getAuditGuideFilterSets()
    {
        if (!auditGuideInitialized)
        {
            loadAuditGuideFilters();
        }
        return auditGuideFilterSets;
    }

        
    /**
     * Set.add returns false for an ID that is already enabled, so each guide reaches the current
     * user sets once. User sets added later do not receive it from here.
     */
    public void enableAuditGuideFilterSet(AuditGuideFilterSet filterSet)
    {
    	if (enabledAuditGuideIDs.add(filterSet.getID()))
        {         
            List<FilterSet> userFilterSets = getFilterSetList(FilterSetTypes.USER);
            for (FilterSet userFilterSet : userFilterSets)
            {
                userFilterSet.enableAuditGuideFilterSet(filterSet);                
            }
        }
    }
    
    /**
     * IDs with no matching audit guide are skipped without a message.
     */
    public void enableAuditGuideFilterSets(Collection<String> auditGuideIDs){
    	Map<String, AuditGuideFilterSet> auditguides = getAuditGuideFilterSets();
    	if (auditguides == null)
    	{
    		return;
    	}
    	for(String id : auditGuideIDs)
    	{
    		AuditGuideFilterSet auditGuide = auditguides.get(id);
    		if(auditGuide!=null){
    			enableAuditGuideFilterSet(auditGuide);
    		}
    	}
    }
        
    /**
     * Forgetting the IDs lets the same guides be enabled again afterwards.
     */
    public void clearEnabledAuditGuideFilters()
    {
        List<FilterSet> userFilterSets = getFilterSetList(FilterSetTypes.USER);
        for(FilterSet set : userFilterSets)
        {            
            set.clearEnabledAuditGuideFilters();        
        }
        enabledAuditGuideIDs.clear();
    }
    
    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getEnabledAuditGuideIDs()
    {
        return enabledAuditGuideIDs;
    }

    /**
     * A missing file arrives as FileNotFoundException, an IOException, and is logged. The stream
     * is closed after the load.
     */
    public void enableNewFilterTemplate(String path)
    {
        InputStream in = null;

        try
        {
            in = new FileInputStream(path);

            enableNewFilterTemplate(in);
        }
        catch (IOException e)
        {
            MessageManager.logError("IO Error loading new filter template", e);
        }
        finally
        {
            FileUtil.close(in);
        }
    }
    
    /**
     * Loads into the current managers without replacing them and without setting the loading flag.
     * The caller keeps ownership of the stream.
     */
    public void enableNewUserAssignment(InputStream in){
        FilterTemplateLoader.initializeFilterTemplate(in, this, false);

        //this is necessary so that we reset the bindings of the tags on all issues to include those parsed from the 
        //external file
        getIssueIndex().resetIndexForTags(Arrays.asList(new IssueAttribute[] {hybridTagManager.getUserTag(), hybridTagManager.getUserTag().getPinTag()}));
        
        //mass apply is necessary to ensure that all newly added custom tag values get set when loading a new template        
        massApplyFilters();
    }
    
    /**
     * Saves the current managers, collections and identity fields, then installs fresh ones for
     * the loader to fill. On failure everything is restored and the method returns before the
     * closing broadcast. On success, custom tag values and grouping profiles are migrated, old
     * INTERNAL and non-persisted HYBRID sets are kept, and old USER sets are disposed.
     */
    public void enableNewFilterTemplate(InputStream in)
    {
        try
        {
            // Suppresses mass apply and per-set broadcasts in addNewFilterSet while the new
            // template is read.
            loading = true;

            CustomTagManager oldCustomTagManager = customTagManager;
        	customTagManager = new CustomTagManager(this);
        	
        	HybridTagManager oldHybridTagManager = hybridTagManager;
        	hybridTagManager = new HybridTagManager(this);
        	
        	HashMap<FilterSetTypes, List<FilterSet>> oldFilterSets = filterSets;
        	filterSets = new HashMap<FilterSetTypes, List<FilterSet>>();
        	
        	BucketManager oldBucketManager = bucketManager;
        	bucketManager = new BucketManager(this);
        	
        	Set<String> oldEnabledAuditGuideIDs = enabledAuditGuideIDs;
        	
        	IssueGroupManager oldIGM = groupingManager;
        	groupingManager = new IssueGroupManager(this);
        	
        	// No audit guide counts as enabled for the new template's user sets.
        	enabledAuditGuideIDs = new HashSet<String>();
        	
        	defaultUserFilterSet = null;
            
            // Preserve old properties of the filter manager.
            String oldGuid = GUID;
            int oldPublishVersion = publishVersion;
            int oldObjectVersion = objectVersion;
            
            // The old tag managers are disposed before the load and brought back with undispose if
            // the load fails.
            oldCustomTagManager.dispose();
            oldHybridTagManager.dispose();
            
            try
            {
            
            	FilterTemplateLoader.initializeFilterTemplate(in, this, true);
            	
				// Announce every external list attribute as added so that its
				// grouping type is registered with the new grouping manager.
				Set<ExternalListAttribute> externalListAttributes = getExternalListManager().getExternalListAttributes();
				if (!CollectionUtil.isEmpty(externalListAttributes))
				{
					for (ExternalListAttribute externalListAttribute : externalListAttributes)
					{
						notifyExternalListsChanged(externalListAttribute, FilterManagerChangeEvent.EXTERNAL_LIST_ADDED);
					}
				}
            }
            catch (Exception e)
            {
            		// When the failure is a FortifyException, its message is appended on a new
            		// line of the warning shown to the user.
            		String mesage = "Error loading new issue template. Previous template will be restored";
            		if (e instanceof FortifyException)
            		{
            			mesage = mesage + "\n" + e.getMessage();
            		}

            		IntegrationUtil.warn("Error", mesage);
            		
            		MessageManager.logError("Error loading new filter template", e);
            		customTagManager.dispose();
            		hybridTagManager.dispose();
            		oldCustomTagManager.undispose();
            		oldHybridTagManager.undispose();
            		
            		groupingManager = oldIGM;
            		
            		customTagManager = oldCustomTagManager;
            		bucketManager = oldBucketManager;
            		enabledAuditGuideIDs = oldEnabledAuditGuideIDs;
            		
            		filterSets = oldFilterSets;
	            		groupingManager = oldIGM;
	            		hybridTagManager = oldHybridTagManager;
	            		
	            		// Restore old properties of the filter manager.
	            	    GUID = oldGuid;
	            	    publishVersion = oldPublishVersion;
	            	    objectVersion = oldObjectVersion;
	            		
	            		// Each restored user set rebuilds its cache. The return below skips
	            		// notifyFilterSetsChanged, while the finally block still clears loading.
	            		List<FilterSet> fs = getFilterSetList(FilterSetTypes.USER);
	            		for (FilterSet filterSet : fs)
	            		{
	            			filterSet.reinitCache();
	            		}
	            		
            		return;
            }
                        
            // The old grouping manager writes out its custom profiles so the new one can reload
            // them.
            oldIGM.saveCustomProfiles();
            groupingManager.reloadSavedProfiles();
            
            //Carry the custom tag values over from the old custom tag manager.
            customTagManager.migrateOldValues(oldCustomTagManager, getIssueIndex());
            
            //And now need to re-create this if we re-created the custom tag manager since it is responsible for initializing the issue map
            //again for the custom tag attributes
            getIssueIndex().resetIndexForTags(customTagManager.getCustomTags());
            
            // Keep the internal filter sets of the previous template.
    		
            List<FilterSet> metaGroupings = oldFilterSets.get(FilterSetTypes.INTERNAL);
            if (metaGroupings == null)
            {
            	metaGroupings = new ArrayList<FilterSet>();
            }
             
            // getFilterSetList returns a copy, so the merged list must be put back into filterSets
            // below. Example: two newly loaded internal sets plus three old ones give five, with
            // the new sets first.
            List<FilterSet> newlyLoaded = getFilterSetList(FilterSetTypes.INTERNAL);
            if (newlyLoaded != null)
            {
            	newlyLoaded.addAll(metaGroupings);
            }
            
            filterSets.put(FilterSetTypes.INTERNAL, newlyLoaded);
            
            List<FilterSet> hybridGroupings = oldFilterSets.get(FilterSetTypes.HYBRID);
            if (hybridGroupings == null)
            {
            		hybridGroupings = new ArrayList<FilterSet>();
            }
             
            
            List<FilterSet> newlyhybridGroupings = getFilterSetList(FilterSetTypes.HYBRID);
            // Hybrid sets from the old template are appended to the new template's list unless
            // they were registered with addHybridFilterSetForStorage.
            for (FilterSet filterSet : hybridGroupings)
            {
            	// filter sets stored in the project template are disposed instead of carried over
            	if (hybridFilterSetsToStoreInProjectTemplate.contains(filterSet))
            	{
            		filterSet.dipose();
            	}
            	else
            	{
            		newlyhybridGroupings.add(filterSet);
            	}
            }
            
            filterSets.put(FilterSetTypes.HYBRID, newlyhybridGroupings);
            
            //For user filter sets, we are not going to preserve the filters that were configured by the user or in an audit guide
            List<FilterSet> oldUserFilterSets = oldFilterSets.get(FilterSetTypes.USER);
            if (oldUserFilterSets != null)
            {
            	for (FilterSet filterSet : oldUserFilterSets)
            	{
            		filterSet.dipose();
            	}
            }
        }
        finally
        {
            loading = false;
        }
        // Reached only on success, after loading has been cleared, so exactly one
        // FILTER_SETS_CHANGED broadcast goes out.
        notifyFilterSetsChanged();
    }

    public boolean isEditable()
    {
        return editable;
    }

    public void setEditable(boolean allowEdit)
    {
        editable = allowEdit;
    }

    public IndexMetaGroupingManager getIndexMetaGrouping()
    {
        return indexMetaGroupingManager;
    }
    
    /**
     * CLOSED drops every listener and disposes the tag, meta-grouping and grouping managers.
     * UPDATED re-applies all filters. FILTERS_INITIALIZED reloads saved grouping profiles.
     */
    @Override
    public void notify(Project project, ProjectChangeEvent pce)
    {
        if (pce == ProjectChangeEvent.CLOSED)
        {
        		filterManagerListeners.clear();
            customTagManager.dispose();
            indexMetaGroupingManager.dispose(project);
            hybridTagManager.dispose();
            groupingManager.dispose();
        }
        
        if (pce == ProjectChangeEvent.UPDATED)
        {
            massApplyFilters();
		
        }
        
        if(pce == ProjectChangeEvent.FILTERS_INITIALIZED)
        {
            	groupingManager.reloadSavedProfiles();
        }
    }

    
    /**
     * A new list on each call, in this order: displayed custom tags, non-displayed custom tags,
     * internal tags, hybrid tags, pin tags, then external list attributes.
     */
    public List<IssueAttribute> getProjectSpecificAttributes()
    {
    		List<IssueAttribute> projectSpecificAttributes = new ArrayList<IssueAttribute>();
        projectSpecificAttributes.addAll(customTagManager.getCustomTags());
        projectSpecificAttributes.addAll(customTagManager.getNonDisplayed());
        projectSpecificAttributes.addAll(indexMetaGroupingManager.getInternalTags());
        projectSpecificAttributes.addAll(hybridTagManager.getHybridTags());
        projectSpecificAttributes.addAll(hybridTagManager.getPinTags());
        projectSpecificAttributes.addAll(externalListManager.getExternalListAttributes());
        return projectSpecificAttributes;
    }
    
    public HybridTagManager getHybridTagManager()
    {
    		return hybridTagManager;
    }
    
    /**
     * Convenience methods to ensure availability of hybrid tag attributes as well as custom tag attributes
     */
    public  List<UserDefinedAttribute> getUserDefinedAttributes()
    {
	    	// Custom tags come first, followed by hybrid tags.
	    	List<UserDefinedAttribute> tags = new ArrayList<UserDefinedAttribute>(getCustomTagManager().getCustomTags());
	    	tags.addAll(getHybridTagManager().getHybridTags());
	    	
	    	return tags;
    }
    
    /**
     * Convenience methods to ensure availability of hybrid tag attributes as well as custom tag attributes
     */
    public List<AttributeValue> getValuesForUserDefinedTag(IssueAttribute tag)
    {
    	// A null tag gives an empty list. Otherwise the tag is matched by type in this order:
    	// HybridTag, InternalTag, CustomTag, then membership in the pin tags. Any other tag is
    	// logged and raises a FortifyException.
    	if (tag==null){
    		return new ArrayList<AttributeValue>();
    	}
    	if (tag instanceof HybridTag)
    	{
    		return hybridTagManager.getValues(tag);
    	}
    	
    	if (tag instanceof InternalTag)
    	{
    		return indexMetaGroupingManager.getValues(tag);
    	}
    	if (tag instanceof CustomTag)
    	{
    		return customTagManager.getAllValues(tag);
    	}
    	
    	if (hybridTagManager.getPinTags().contains(tag)){
    		return HybridTagManager.getPinValues();
    	}
    	
    	MessageManager.logError("Error - Request for values that are not of a supported type: " + tag.getClass() + " " + tag.getString());
    	throw new FortifyException(new Message(4, "Error - Request for values that are not of a supported type: " + tag.getClass() + " " + tag.getString()));
    }
    
    public UserDefinedAttribute getUserDefinedAttribute(String tagID)
    {
    	
    	// The hybrid tag manager is asked first. A FortifyException from it is swallowed, and a
    	// null or failed lookup falls back to the custom tag manager, which may also return null.
    	UserDefinedAttribute ret = null;
    	try{
    		ret = (UserDefinedAttribute)hybridTagManager.getAttributeByID(tagID);
    	}
    	catch (FortifyException e)
    	{
    		
    		
    	}
    	if (ret == null)
    	{
    		ret = (UserDefinedAttribute)customTagManager.getAttributeByID(tagID);
    	}
    	return ret;
    }

	/**
	 * No duplicate check. getHybridFilterSetsToPersist returns this same live list.
	 */
	public void addHybridFilterSetForStorage(FilterSet filterSet) {
		hybridFilterSetsToStoreInProjectTemplate.add(filterSet);
	}

	public List<FilterSet> getHybridFilterSetsToPersist() {
		return hybridFilterSetsToStoreInProjectTemplate;
	}

	public void setDefaultUserFilterSet(FilterSet defaultUserFilterSet) {
		this.defaultUserFilterSet = defaultUserFilterSet;
	}
	
	/**
     * Replaces the given ID with a random one if a user filter set already uses it.
     * @param id
     */
    public String ensureUniqueUserFSID(String id)
    {
    		// Each user set's ID is compared with id, and a match swaps id for a random UUID
    		// string. For example, "a" already in use returns a new UUID, while an unused "b"
    		// comes back unchanged.
    		List<FilterSet> userFS = getFilterSetList(FilterSetTypes.USER);
    		for (FilterSet filterSet : userFS)
    		{
    			if (filterSet.getID().equals(id))
    			{
    				MessageManager.logInfo("Duplicate filterset ID detected : " + id + " " + filterSet);
    				id = UUID.randomUUID().toString();
    			}
    		}
    		return id;
    }

	/**
	 * May create the issue index through getIssueIndex.
	 */
	public Map<String, IssueHandle> getMasterIssueList() {
		return getIssueIndex().getMasterIssueList();
	}

	/**
	 * TAG_ADDED and TAG_REMOVED also update the grouping types. USER_TAGS_CHANGED goes out for
	 * every event type and is not held back by the loading flag.
	 */
	public void notifyUserTagsChanged(IssueAttribute attributeChanged, FilterManagerChangeEvent eventType) 
	{
		
		if (eventType.equals(FilterManagerChangeEvent.TAG_ADDED))
		{
			groupingManager.addGroupingType(attributeChanged);
		}
		else if (eventType.equals(FilterManagerChangeEvent.TAG_REMOVED))
		{
			groupingManager.removeGroupingType(attributeChanged);
		}
		
		notifyListeners(FilterManagerChangeEvent.USER_TAGS_CHANGED);
			
		
	}

	/**
	 * Only updates grouping types and broadcasts nothing. Event types other than added or removed
	 * are ignored.
	 */
	public void notifyExternalListsChanged(IssueAttribute attributeChanged, FilterManagerChangeEvent eventType)
	{
		if (eventType.equals(FilterManagerChangeEvent.EXTERNAL_LIST_ADDED))
		{
			groupingManager.addGroupingType(attributeChanged);
		}
		else if (eventType.equals(FilterManagerChangeEvent.EXTERNAL_LIST_REMOVED))
		{
			groupingManager.removeGroupingType(attributeChanged);
		}
	}

	/**
	 * Created on first use from IssueIndexFactory under getTemplateName(). createNameTemplate must
	 * therefore run before the first call for the name to come from the save path.
	 */
	public IssueIndex getIssueIndex() {
		
		if( issueIndex == null )
		{
			setIssueIndex(IssueIndexFactory.getIssueIndex(getTemplateName()));
		}
		return issueIndex;
	}
	
	/**
	 * Used when sending out a general announcement in cases where we don't know what has changed
	 */
	public void notifyFoldersChanged()
	{
		notifyListeners(FilterManagerChangeEvent.FOLDERS_CHANGED);
	}


	/**
	 * Duplicates are allowed, and a listener registered twice is notified twice. Project CLOSED
	 * clears the list.
	 */
	private List<FilterManagerListener> filterManagerListeners = new ArrayList<FilterManagerListener>();
	/**
	 * Appended to the file name by createNameTemplate, so setTimestamp should be called first.
	 */
	private long timeStamp;
	private String nameTemplate;


	public void registerFilterManagerListener(FilterManagerListener listener)
	{
		if(listener != null)
		{
			filterManagerListeners.add(listener);
		}
	}
	
	public void removeFilterManagerListener(FilterManagerListener listener){
		filterManagerListeners.remove(listener);
	}


	public IssueGroupManager getGroupingManager() {
		return groupingManager;
	}


	/**
	 * Registers the global history and hybrid tag listeners each time an index is set, either from
	 * the constructor or from the lazy getter.
	 */
	private void setIssueIndex(IssueIndex issueIndex) {
		this.issueIndex = issueIndex;
		
		this.issueIndex.registerGlobalIssueListener(HistoryManager.getDefault());
		this.issueIndex.registerGlobalIssueListener(HybridTagMonitor.getDefault());
	}

	/**
	 * Also set from outside through setLoading, so loads driven elsewhere can hold back mass apply
	 * and broadcasts.
	 */
	private boolean loading = false;


	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public String getName() {
		// A null name is reported as an empty string.
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public String getDescription(){
		return description;
	}

	public boolean disableMassApply() {
		return disableMassApply;
	}

	public void setDisableMassApply(boolean disableMassApply) {
		this.disableMassApply = disableMassApply;
	}

	public void setGUID(String gUID) {
		GUID = gUID;
	}

	public void setPublishVersion(int publishVersion) {
		this.publishVersion = publishVersion;
	}

	public void setObjectVersion(int objectVersion) {
		this.objectVersion = objectVersion;
	}

	public int getPublishVersion() {
		return publishVersion;
	}

	public int getObjectVersion() {
		return objectVersion;
	}

	public String getGUID() {
		return GUID;
	}

	public void setTimestamp(long lastModified) 
	{
		this.timeStamp = lastModified;
	}

	/**
	 * Example: a path ending in "a.fpr" with timestamp 1000 gives "a.fpr1000". A null path leaves
	 * any existing name unchanged.
	 */
	public void createNameTemplate(File saveFPRPath) {
		if (saveFPRPath != null)
		{
			nameTemplate = saveFPRPath.getName() + timeStamp;
		}
	}
	
	private String getTemplateName(){
		// A random name is generated on the first request and kept afterwards, so the lazily
		// created index and later calls share it.
		if (nameTemplate == null){
			nameTemplate = "fortify" + UUID.randomUUID().toString();
		}
		return nameTemplate;
	}
}
