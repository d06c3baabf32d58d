/*
 * Holds everything gathered for one scan: metadata set by plain setters, plus six pools that map
 * ids to placeholder objects (data-flow nodes, inductions, unified traces, unified nodes,
 * contexts, descriptions). A getReference-style lookup creates an empty placeholder the first time
 * an id is asked for, so callers can hold a reference before its content exists. The matching put
 * method later sets that placeholder's delegate. In singlepass mode the get*Ref methods only look
 * ids up and never create, so a put for an id that was never requested is dropped.
 * dumpReferencePools nulls every pool and must come after the last lookup or put.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.persistence.PersistableDescription;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.Impl.PathElement.ReferencePathElementImpl;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.CoverageInfo;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.RunInfo;
import com.renriza.ui.model.xml.interfaces.RuntimeConfigurationInfo;
import com.renriza.ui.model.xml.util.DescriptionPool;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.MultiSetMap;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FVDLInfoConstructorImpl implements FVDLInfoConstructor
{
	static ILogger logger = MessageManager.getLogger(FVDLInfoConstructorImpl.class);
    /**
     * Data-flow placeholders keyed by BigInteger id. Each pool is a ConcurrentHashMap so unlocked
     * reads can run beside the locked create step.
     */
    private Map<BigInteger,PathElement> dataFlowPool;

	/**
	 * Induction placeholders keyed by integer id.
	 */
	private Map<Integer,ReferencePathElementImpl> inductionPool;

	/**
	 * Placeholders for lists of path elements (traces), keyed by unified id.
	 */
	private Map<Integer,TraceReference> unifiedPool;
    
	private Map<Integer, ContextReference> contextMap;

	/**
	 * Unified node placeholders. putUnifiedPoolElement also locks on this map.
	 */
	private Map<Integer, PathElement> unifiedRefNodePool;

	/**
	 * Description placeholders keyed by class id, taken from DescriptionPool.getDescriptionMap().
	 * Lookups cast every value to DescriptionReference, so only such objects may be stored here.
	 */
	private Map<String, IssueDescription> descriptionPool;

	private Map<String, StringRef> snippets;

	private List<EntryPoint> entryPoints;

	private List<StringRef> calledWithNoDefList;

	private EngineDataInfo engineData;

	private BuildInfo buildInfo;

	private Date timestamp;

	private Product product = Product.SCA;

	private File fvdlPath;

	private String entryName;

	private ArrayList<RunInfo> runInfos = new ArrayList<RunInfo>();

	private ArrayList<RuntimeConfigurationInfo> runtimeConfigurationsInfos = new ArrayList<RuntimeConfigurationInfo>();

	/**
	 * Instance ids grouped by their UpdateStatus.
	 */
	private MultiSetMap<UpdateStatus, String> iids = new MultiSetMap<UpdateStatus, String>();

	private String uuid;

	/**
	 * Each disable flag is read from a system property once, in the constructor. When a flag is
	 * set, the matching lookup never creates a placeholder: it returns null for an unknown id, and
	 * the matching put does nothing.
	 */
	protected boolean disableContext;

	private boolean disableDataflow;

	protected boolean disableUnified;

	protected boolean disableUnifiedTrace;

	private boolean disableUnifiedInductions;

	protected boolean disableDescription;

	/**
	 * When true, the get*Ref methods only find existing placeholders. The one exception is unified
	 * node ids listed in referencedNodeIds.
	 */
	protected boolean singlepass;

	private CoverageInfo coverageInfo;

	public FVDLInfoConstructorImpl(boolean singlepass)
	{
		this.singlepass = singlepass;
		entryPoints = new ArrayList<EntryPoint>();
		descriptionPool = DescriptionPool.getDescriptionMap();
		dataFlowPool = new ConcurrentHashMap<BigInteger, PathElement>();
		inductionPool = new ConcurrentHashMap<Integer, ReferencePathElementImpl>();
		unifiedPool = new ConcurrentHashMap<Integer, TraceReference>();
		contextMap = new ConcurrentHashMap<Integer, ContextReference>();
		disableContext = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_CONTEXT_POOL);
		disableDataflow = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_DATAFLOW_POOL);
		disableUnified = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_POOL);
		disableUnifiedTrace = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_TRACE);
		disableUnifiedInductions = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_UNIFIED_INDUCTIONS);
		disableDescription = SystemUtil.getBooleanProperty(ModelConstants.PK_DISABLE_DESCRIPTION);
		unifiedRefNodePool = new ConcurrentHashMap<Integer, PathElement>();
	}
	public void putEntryPoint(EntryPoint entryPoint)
	{
		getEntryPoints().add(entryPoint);
	}
	public void setBuildInfo(BuildInfo build)
	{
		buildInfo = build;
	}
	public void setEngineData(EngineDataInfo data)
	{
		engineData = data;
	}

	/**
	 * Double-checked creation: the unlocked get serves the common hit. The second get under the
	 * pool lock stops two threads from each installing a placeholder for one id, which would leave
	 * the first caller holding an object that never receives its delegate.
	 */
	public PathElement getDataflowReferenceElement(BigInteger b)
	{
		PathElement ref = getDataFlowPool().get(b);
		if (ref == null && !disableDataflow)
		{
			synchronized (dataFlowPool)
			{
				ref = getDataFlowPool().get(b);
				if (ref == null)
				{
					ref = new ReferencePathElementImpl();
					getDataFlowPool().put(b, ref);
				}
			}
		}
		return ref;
	}
	/**
	 * Same double-checked creation as the data-flow pool. Returns null only when the id is absent
	 * and trace pooling is disabled.
	 */
	public TraceReference getUnifiedTraceReference(Integer integer)
	{
		TraceReference ref = getUnifiedPoolElement(integer);
		if (ref == null && !disableUnifiedTrace)
		{
			synchronized (unifiedPool)
			{
				ref = getUnifiedPoolElement(integer);
				if (ref == null)
				{
					ref = new TraceReference();
					getUnifiedPool().put(integer, ref);
				}
			}
		}
		return ref;
	}
	private TraceReference getUnifiedPoolElement(Integer key)
	{
		return getUnifiedPool().get(key);
	}
	/**
	 * Same double-checked creation, for induction placeholders.
	 */
	public ReferencePathElementImpl getUnifiedInductionReference(Integer integer)
	{
		ReferencePathElementImpl ref = getInductionPool().get(integer);
		if (ref == null && !disableUnifiedInductions)
		{
			synchronized (inductionPool)
			{
				ref = getInductionPool().get(integer);
				if (ref == null && !disableUnifiedInductions)
				{
					ref = new ReferencePathElementImpl();
					getInductionPool().put(integer, ref);
				}
			}
		}
		return ref;
	}

    public BuildInfo getBuildInfo()
    {
        return buildInfo;
    }

    public EngineDataInfo getEngineData()
    {
        return engineData;
    }

    public List<EntryPoint> getEntryPoints()
    {
        return entryPoints;
    }

	/**
     * Set the frontend pools to null so that they can be garbage
     * collected.
     */
    public void dumpReferencePools()
    {
        // Once these are null, any pool lookup, put or lock here dereferences null.
        dataFlowPool = null;
        unifiedPool = null;
        inductionPool = null;
        contextMap = null;
        descriptionPool = null;
        unifiedRefNodePool = null;
    }

    public Product getProduct()
    {
        return product;
    }

    public File getFVDLPath()
    {
        return fvdlPath;
    }

    public String getEntryName()
    {
        return entryName;
    }

    public void setCalledWithNoDefList(List<StringRef> calledWithNoDefList)
    {
        this.calledWithNoDefList = calledWithNoDefList;
    }

    public void setCreatedTS(Date ts)
    {
        timestamp = ts;
    }

    public void setSnippets(Map<String, StringRef> snippetHash)
    {
        snippets = snippetHash;
    }

	private Map<Integer,ContextReference> getContextMap()
	{
		return contextMap;
	}
	/**
	 * Same double-checked creation; a new context placeholder is built with its own key.
	 */
	public ContextReference getContextRefenceElement(Integer key)
	{
		ContextReference ref = getContextMapElement(key);
		if (ref == null && !disableContext)
		{
			synchronized (contextMap)
			{
				ref = getContextMapElement(key);
				if (ref == null)
				{
					ref = new ContextReference(key);
					getContextMap().put(key, ref);
				}
			}
		}
		return ref;
	}
	public PathElement getUnifiedReferenceElement(Integer integer)
	{
		PathElement ref = getUnifiedRefNodePoolElement(integer);
		if (ref == null && !disableUnified)
		{
			synchronized (unifiedRefNodePool)
			{
				ref = getUnifiedRefNodePoolElement(integer);
				if (ref == null)
				{
					ref = new ReferencePathElementImpl();
					getUnifiedRefNodePool().put(integer, ref);
				}
			}
		}
		return ref;
	}
	/**
	 * Same double-checked creation for descriptions. The cast assumes each pooled value is a
	 * DescriptionReference.
	 */
	public DescriptionReference getDescriptionReference(String classID)
	{
		DescriptionReference desc = (DescriptionReference) getDescriptionPool().get(classID);
		if (desc == null && !disableDescription)
		{
			synchronized (descriptionPool)
			{
				desc = (DescriptionReference) getDescriptionPool().get(classID);

				if (desc == null)
				{
					desc = new DescriptionReference();
					getDescriptionPool().put(classID, desc);
				}
			}
		}
		return desc;
	}

	public void addRunInfo(RunInfo runInfo)
	{
		if (runInfos == null)
		{
			runInfos = new ArrayList<RunInfo>();
		}
		runInfos.add(runInfo);
	}

	public void addRuntimeConfigurationInfo(RuntimeConfigurationInfo runtimeConfigurationInfo)
	{
		if (runtimeConfigurationsInfos== null)
		{
			runtimeConfigurationsInfos = new ArrayList<RuntimeConfigurationInfo>();
		}
		runtimeConfigurationsInfos.add(runtimeConfigurationInfo);
    }

    public void setProduct(Product product)
    {
        this.product = product;
    }

	public void addcalledWithNoDef(StringRef name)
    {
		if (calledWithNoDefList == null)
		{
			calledWithNoDefList = new ArrayList<StringRef>();
		}

		calledWithNoDefList.add(name);
    }

	public void putInstanceID(UpdateStatus stat, String instanceID)
	{
		iids.putIntoList(stat, instanceID);
	}

	public void setUUID(String uuid)
	{
		this.uuid = uuid;
    }

    public CoverageInfo getCoverageInfo()
    {
		return coverageInfo;
    }

	public void setCoverageInfo(CoverageInfo coverageInfo)
	{
        this.coverageInfo = coverageInfo;
    }

	public void setPath(File fvdlPath)
	{
		this.fvdlPath = fvdlPath;
	}

	public void setEntryName(String entryName)
	{
		this.entryName = entryName;
	}

	public List<RunInfo> getRuns()
	{
		return runInfos;
	}

	public List<RuntimeConfigurationInfo> getRuntimeConfigurations()
	{
		return runtimeConfigurationsInfos;
	}

	/**
	 * Sizes the result by the sum of all per-status set sizes, an upper bound because one id may
	 * appear under several statuses. Example: sets {a,b,c} and {c,d} give capacity 5 and the
	 * result {a,b,c,d}.
	 */
	public Set<String> getInstanceIDsInScan()
	{
		int total = 0;
		for (Set<String> iidSet : iids.values())
		{
			total += iidSet.size();
		}
		Set<String> set = new HashSet<String>(total);
		for (Set<String> iidSet : iids.values())
		{
			set.addAll(iidSet);
		}
		return set;
	}

	/**
	 * Returns a fresh copy, empty when the status has no ids, so changes by the caller never reach
	 * iids.
	 */
	public Set<String> getLoadedIssueIDs(UpdateStatus updated)
	{
		Set<String> set = iids.getSet(updated);
		return set == null ? new HashSet<String>() : new HashSet<String>(set);
	}

	public Map<String, IssueDescription> getDescriptions()
	{
		return descriptionPool;
	}

	public String getUUID()
	{
		return uuid;
    }

	/**
	 * The context is dropped when getContextRef yields null, that is, in singlepass mode for an
	 * unrequested id, or when context pooling is disabled.
	 */
	public void putContext(Integer integer, ContextImpl context)
	{
		ContextReference ref = getContextRef(integer);
		if (ref != null)
		{
			ref.setDelegate(context);
		}

	}

	/**
	 * Singlepass only looks up; otherwise a placeholder is created on demand.
	 */
	public ContextReference getContextRef(Integer integer)
	{
		ContextReference ref;
		if (singlepass)
		{
			ref = getContextMapElement(integer);
		}
		else
		{
			ref = getContextRefenceElement(integer);
		}
		return ref;
	}

	protected ContextReference getContextMapElement(Integer key)
	{
		return getContextMap().get(key);
    }

	/**
	 * While persistence is active, the description is wrapped and the placeholder points at the
	 * wrapper, which is then persisted immediately.
	 */
	public void putDescription(String key, IssueDescription value)
	{
		DescriptionReference ref = getDescriptionRef(key);
		if (ref != null)
		{
			if(PersistenceManager.getInstance().persisting()){
				PersistableDescription persistableDescription = new PersistableDescription(value);
				ref.setDelegate(persistableDescription);
				try 
				{
					PersistenceManager.getInstance().persistRightAway(persistableDescription);
				} 
				catch (InterruptedException e)
				{
					MessageManager.logError(
							"Error persisting description", e);
				}
			}else{
				ref.setDelegate(value);
			}
		}
	}

	public DescriptionReference getDescriptionRef(String key)
	{
		DescriptionReference ref;
		if (singlepass)
		{
			ref = (DescriptionReference) getDescriptions().get(key);
		}
		else
		{
			ref = getDescriptionReference(key);
		}
		return ref;
	}

	public void putDataFlowPoolElement(Object key, PathElement value)
	{
		ReferencePathElementImpl ref = getDataFlowRef(key);
		if (ref != null)
		{
			if(PersistenceManager.getInstance().persisting()){
				PathElement persistablePathElement = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(value);
				ref.setDelegate(persistablePathElement);
			}else{
				ref.setDelegate(value);
			}
		}
	}

	/**
	 * In singlepass mode any key type is looked up as is. Otherwise the key must be a BigInteger,
	 * or the cast throws ClassCastException.
	 */
	public ReferencePathElementImpl getDataFlowRef(Object key)
	{
		ReferencePathElementImpl ref;
		if (singlepass)
		{
			ref = (ReferencePathElementImpl) getDataFlowPool().get(key);
		}
		else
		{
			ref = (ReferencePathElementImpl) getDataflowReferenceElement((BigInteger) key);
		}
		return ref;
	}

	/**
	 * The first lookup runs without a lock. Under the lock on unifiedRefNodePool the placeholder
	 * is fetched again and its delegate is set, so this step cannot interleave with
	 * getUnifiedReferenceElement creating the entry.
	 */
	public void putUnifiedPoolElement(Object key, PathElement value, Set<Integer> referencedNodeIds)
	{
		ReferencePathElementImpl ref = getUnifiedRef(key, referencedNodeIds);
		if (ref != null)
		{
			synchronized(unifiedRefNodePool){
				ref = getUnifiedRef(key, referencedNodeIds);
				if(ref == null)
					return;
				
				if(PersistenceManager.getInstance().persisting()){
					PathElement persistablePathElement = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(value);
					ref.setDelegate(persistablePathElement);
				}else{
					ref.setDelegate(value);
				}
				
			}
		}
	}

	/**
	 * In singlepass mode only ids in referencedNodeIds get a placeholder created. Example: with
	 * referencedNodeIds {7}, key 7 is created on demand, while key 8 is only looked up and yields
	 * null if never requested. Keys must be Integer.
	 */
	public ReferencePathElementImpl getUnifiedRef(Object key, Set<Integer> referencedNodeIds)
	{
		ReferencePathElementImpl ref;
		if (singlepass && (referencedNodeIds == null || !referencedNodeIds.contains(key)))
		{
			ref = (ReferencePathElementImpl) getUnifiedRefNodePoolElement((Integer) key);
		}
		else
		{
			ref = (ReferencePathElementImpl) getUnifiedReferenceElement((Integer) key);
		}
		return ref;
	}

	public void putInductionPoolElement(Integer key, PathElement value)
	{
		ReferencePathElementImpl ref = getInductionRef(key);
		if (ref != null)
		{
			if(PersistenceManager.getInstance().persisting()){
				PathElement persistablePathElement = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(value);
				ref.setDelegate(persistablePathElement);
			}else{
				ref.setDelegate(value);
			}
		}
	}

	public ReferencePathElementImpl getInductionRef(Integer key)
	{
		ReferencePathElementImpl ref;
		if (singlepass)
		{
			ref = getInductionPool().get(key);
		}
		else
		{
			ref = getUnifiedInductionReference(key);
		}
		return ref;
	}

	/**
	 * Sets the trace list as the delegate. Unlike the other puts, this one never wraps the value
	 * for persistence.
	 */
	public void putUnifiedTracePoolElement(Integer key, List<PathElement> value)
	{
		TraceReference ref = getUnifiedTraceRef(key);
		if (ref != null)
		{
			ref.setDelegate(value);
		}
	}

	public TraceReference getUnifiedTraceRef(Integer key)
	{
		TraceReference ref;
		if (singlepass)
		{
			ref = getUnifiedPoolElement(key);
		}
		else
		{
			ref = getUnifiedTraceReference(key);
		}
		return ref;
	}

	public Date getScanDate()
	{
		return timestamp;
    }

	public Map<String, StringRef> getSnippets()
	{
		return snippets;
	}

	/**
	 * These package-private getters return the live maps, not copies.
	 */
	Map<BigInteger, PathElement> getDataFlowPool()
	{
		return dataFlowPool;
	}

	Map<Integer, ReferencePathElementImpl> getInductionPool()
	{
		return inductionPool;
	}

	Map<Integer, TraceReference> getUnifiedPool()
	{
		return unifiedPool;
	}

	public PathElement getUnifiedRefNodePoolElement(Integer key)
	{
		return getUnifiedRefNodePool().get(key);
	}

	public Map<Integer, PathElement> getUnifiedRefNodePool()
	{
		return unifiedRefNodePool;
	}

	Map<String, IssueDescription> getDescriptionPool()
	{
		return descriptionPool;
	}
}
