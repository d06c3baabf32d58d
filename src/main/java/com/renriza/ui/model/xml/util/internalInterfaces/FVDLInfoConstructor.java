package com.renriza.ui.model.xml.util.internalInterfaces;

import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.xml.Impl.ContextImpl;
import com.renriza.ui.model.xml.Impl.ContextReference;
import com.renriza.ui.model.xml.Impl.DescriptionReference;
import com.renriza.ui.model.xml.Impl.PathElement.ReferencePathElementImpl;
import com.renriza.ui.model.xml.Impl.TraceReference;
import com.renriza.ui.model.xml.interfaces.BuildInfo;
import com.renriza.ui.model.xml.interfaces.CoverageInfo;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.RunInfo;
import com.renriza.ui.model.xml.interfaces.RuntimeConfigurationInfo;
import com.renriza.ui.model.xml.parsers.IContext;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends the FVDLInfo interface with the methods used to populate it.
 * 
 */
public interface FVDLInfoConstructor extends FVDLInfo {
	
	
	/**
	 * Puts developer issue description instance into the description map. 
	 * @param key
	 * @param description
	 * @precondition YES
	 * @postcondition YES
	 * @throws NullPointerException if either the key or description is null.
	 */
	public void putDescription(String key, IssueDescription description);
	
	/**
	 * Sets the calledWithNoDef list.
	 * @param calledWithNoDefList
	 * @precondition YES
	 * @postcondition getCalledWithNoDefList() == calledWithNoDefList
	 * @invariant YES
	 * @throws NullPointerException if calledWithNoDefList is null.
	 */
	public void setCalledWithNoDefList(List<StringRef> calledWithNoDefList);
	
	/**
	 * Sets the created time stamp field. 
	 * @param createdTS
	 * @precondition YES
	 * @postcondition getCreatedTS() == createdTS
	 * @invariant YES
	 * @throws NullPointerException if createdTS is null.
	 */
	public void setCreatedTS(Date createdTS);
	
	/**
	 * Sets the snippets.
	 * @param snippets
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void setSnippets(Map<String, StringRef> snippets);
	
	/**
	 * Puts a data flow pool element. 
	 * @param key
	 * @param pathElement
	 * @invariant YES
	 * @throws NullPointerException if either key or pathElement is null.
	 */
	public void putDataFlowPoolElement(Object key, PathElement pathElement);

	/**
	 * Put induction pool element.
	 * @param key
	 * @param pe
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 * @throws NullPointerException if either key  or pathElement is null.
	 */
	public void putInductionPoolElement(Integer key, PathElement pe);
	
	/**
	 * Put the element into the Unified Trace Reference list. 
	 * @param key
	 * @param trace
	 * @throws NullPointerException if either the key  or the trace is null.
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void putUnifiedTracePoolElement(Integer key, List<PathElement> trace);

	/**
	 * Puts the given entry point.
	 * @param entryPoint
	 * @throws NullPointerException if entryPoint is null.
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void putEntryPoint(EntryPoint entryPoint);

	/**
	 * Sets the BuildInfo object. 
	 * @param buildInfo
	 * @precondition YES
	 * @postcondition getBuildInfo() == buildInfo
	 * @invariant YES
	 * @throws NullPointerException if buildInfo is null.
	 */
	public void setBuildInfo(BuildInfo buildInfo);

	/**
	 * Sets the EngineDataInfo object. 
	 * @param engineData
	 * @precondition YES
	 * @postcondition getEngineData() == engineData
	 * @invariant YES
	 * @throws NullPointerException if engineData is null.
	 */
	public void setEngineData(EngineDataInfo engineData);

	/**
	 * Returns the data flow reference element at a given index.
	 * @param bigIndex
	 * @return the PathElement at the index
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public PathElement getDataflowReferenceElement(BigInteger bigIndex);

	/**
	 * Returns the unified trace reference element at a given index. 
	 * @param traceReference
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public TraceReference getUnifiedTraceReference(Integer traceReference);

	/**
	 * Returns the unified induction reference element at a given index. 
	 * @param ref
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public PathElement getUnifiedInductionReference(Integer ref);
	
	/**
	 * Returns context reference element at a given index. 
	 * @param ref
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public IContext getContextRefenceElement(Integer ref);
	
	/**
	 * Puts the given context into context pool. 
	 * @param ctxId
	 * @param ctx
	 * @throws NullPointerException if either ctx or ctxId is null.
	 * @precondition YES
	 * @postcondition getContextRefenceElement(ctxId) == ctx
	 * @invariant YES
	 */
	public void putContext(Integer ctxId, ContextImpl ctx);
	
	/**
	 * Returns unified reference element at a given index.
	 * @param ref
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public PathElement getUnifiedReferenceElement(Integer ref);
	
	/**
	 * Puts an element into the unified pool. 
	 * @param key
	 * @param element
	 * @param referencedNodeIds
	 * @throws NullPointerException if key or element is null.
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public void putUnifiedPoolElement(Object key, PathElement element, Set<Integer> referencedNodeIds);
	
	/**
	 * Returns the description reference element at a given index.
	 * @param descriptionRef
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public IssueDescription getDescriptionReference(String descriptionRef);
	
	/**
	 * Adds data to the RunInfo list.
	 * @param runInfo
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 * @throws NullPointerException if runInfo is null.
	 */
	public void addRunInfo(RunInfo runInfo);
	
	/**
	 * Adds data to the RuntimeConfigurationInfo list.
	 * @param runtimeConfigurationInfo
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 * @throws NullPointerException if runtimeConfigurationInfo is null.
	 */
	void addRuntimeConfigurationInfo(RuntimeConfigurationInfo runtimeConfigurationInfo);
	
	/**
	 * Sets the product.
	 * @param p
	 * @precondition YES
	 * @postcondition getProduct() == p
	 * @invariant YES
	 * @throws NullPointerException if product is null.
	 */
	public void setProduct(Product p);
	
	/**
	 * Adds value to the calledWithNoDef list. 
	 * @param callWithNoDef
	 * @precondition YES
	 * @postcondition getCalledWithNoDefList().contains(callWithNoDef) == TRUE
	 * @invariant YES
	 */
	public void addcalledWithNoDef(StringRef callWithNoDef);

	/**
	 * Puts an update status ID to the instance list. 
	 * @param status
	 * @param instanceID
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 * @throws NullPointerException if either status or instanceID is null.
	 */
	public void putInstanceID(UpdateStatus status, String instanceID);
	
	/**
	 * Sets the UUID of this FVDL file
	 * @param uuid
	 * @precondition YES
	 * @postcondition getUUID() == uuid
	 * @invariant YES
	 */
	public void setUUID(String uuid);

	/**
	 * Sets the CoverageInfo object. 
	 * @param coverageInfo
	 * @precondition YES
	 * @postcondition getCoverageInfo() == coverageInfo
	 * @invariant YES
	 * @throws NullPointerException if coverageInfo is null.
	 */
	public void setCoverageInfo(CoverageInfo coverageInfo);

	/**
	 * Returns the context reference at a given ID.
	 * @param key
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public ContextReference getContextRef(Integer key);

	/**
	 * Returns the description reference at a given description. 
	 * @param key
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public DescriptionReference getDescriptionRef(String key);

	/**
	 * Returns data flow reference. 
	 * @param key
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public ReferencePathElementImpl getDataFlowRef(Object key);

	/**
	 * Returns unified reference at a given ID. 
	 * @param key
	 * @param referencedNodeIds
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public ReferencePathElementImpl getUnifiedRef(Object key, Set<Integer> referencedNodeIds);

	/**
	 * Returns induction reference at a given index. 
	 * @param key
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public ReferencePathElementImpl getInductionRef(Integer key);

	/**
	 * Returns unified trace reference at a given index.
	 * @param key
	 * @precondition YES
	 * @postcondition YES
	 * @invariant YES
	 */
	public TraceReference getUnifiedTraceRef(Integer key);

}
