/*
 * Builds the path elements of an issue trace from parsed FVDL objects: one static overload per
 * JAXB node kind creates the matching element, and when the persistence manager reports that it is
 * persisting, most overloads hand back a block reference made by its block factory instead of the
 * element. Shared state lives in the FVDLInfoConstructor passed to every call, which serves
 * reference lookups and holds the pools for dataflow nodes, inductions, unified traces and unified
 * nodes. The pool-entry methods build an object only when fvdlInfo already knows a reference to
 * its id, then store it there.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.jaxb.fvdl.AuxiliaryData;
import com.renriza.jaxb.fvdl.DataflowNode;
import com.renriza.jaxb.fvdl.Entry;
import com.renriza.jaxb.fvdl.Event;
import com.renriza.jaxb.fvdl.Local;
import com.renriza.jaxb.fvdl.Node;
import com.renriza.jaxb.fvdl.NodeRef;
import com.renriza.jaxb.fvdl.SourceLocationType;
import com.renriza.jaxb.fvdl.Sources;
import com.renriza.jaxb.fvdl.Structural;
import com.renriza.jaxb.fvdl.StructuralMatch;
import com.renriza.jaxb.fvdl.Transition;
import com.renriza.jaxb.fvdl.UnifiedInduction;
import com.renriza.jaxb.fvdl.UnifiedNodePoolType;
import com.renriza.jaxb.fvdl.UnifiedRef;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.Impl.InductionEntryImpl;
import com.renriza.ui.model.xml.Impl.PathElement.AuxPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ConfigurationPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ControlFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.DataFlowPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.EventPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.ExternalEntryPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.SemanticPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StringPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.StructuralPathElement;
import com.renriza.ui.model.xml.Impl.PathElement.UnifiedPathElement;
import com.renriza.ui.model.xml.Impl.TraceReference;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PathElementFactory
{
	
	/**
	 * Resolves a dataflow node reference by id through fvdlInfo; the result may be null, which the
	 * Node overload checks before adding it as a child.
	 */
	public  static PathElement createDataflowReferenceElement(BigInteger id, FVDLInfoConstructor fvdlInfo)
	{
		return fvdlInfo.getDataflowReferenceElement(id);
	}

 	/**
 	 * The induction overload uses this lookup to link its text to a trace by id rather than
 	 * building the trace again.
 	 */
 	public static TraceReference createUnifiedTraceRef(int id,FVDLInfoConstructor fvdlInfo)
 	{
 		return fvdlInfo.getUnifiedTraceReference(new Integer(id));
 	}
	public  static PathElement createUnifiedInductionRef(int id, FVDLInfoConstructor fvdlInfo)
	{
		return fvdlInfo.getUnifiedInductionReference(new Integer(id));
	}
	/**
	 * Resolves a unified node reference; the result is returned as fvdlInfo supplies it, without
	 * block wrapping, and may be null.
	 */
	private static PathElement createUnifiedReferenceElement(int id,FVDLInfoConstructor fvdlInfo)
	{
		return fvdlInfo.getUnifiedReferenceElement(new Integer(id));
	}
	
	/**
	 * Each single-element builder follows the same pattern: construct the concrete element, then,
	 * while the persistence manager is persisting, return the block reference made from it
	 * instead, so callers get whichever form the current mode needs.
	 */
	public  static PathElement createPathElement(com.renriza.jaxb.fvdl.Entry entry, FVDLInfoConstructor fvdlInfo) 
  	{								
		PathElement pathElement = new ExternalEntryPathElement(entry, fvdlInfo); 
	  		
	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }
	    
	    return pathElement;
  	}
   
  	public static PathElement createPathElement(Transition transition, FVDLInfoConstructor fvdlInfo, String classId) 
  	{
		PathElement pathElement = new ControlFlowPathElement(transition, classId, fvdlInfo);

	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }

	    return pathElement;  
  }
  
   public static PathElement createPathElement(Local local, FVDLInfoConstructor fvdlInfo, String classId) 
   {
		PathElement pathElement = new SemanticPathElement(local, classId,fvdlInfo);

	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }

	    return pathElement;
   }
   
   public static PathElement createPathElement(SourceLocationType sourceLocation, FVDLInfoConstructor fvdlInfo, String classId) 
   {
  		
	   PathElement pathElement = new ConfigurationPathElement(sourceLocation, classId, fvdlInfo);
	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }

	    return pathElement;
   }

    public static PathElement createPathElement(Sources.SourceInstance instance, FVDLInfoConstructor fvdlInfo)  
    {

	    PathElement pathElement = new DataFlowPathElement(instance, fvdlInfo);	  
	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }

	    return pathElement;
	  }

  /**
   * Children come from the structural matches and are set on the plain element before it is
   * wrapped, so the block reference is made from an element that already has its children.
   */
  public static PathElement createPathElement(Structural structural, FVDLInfoConstructor fvdlInfo, String classId)  
  {
	
	    StructuralPathElement se = new StructuralPathElement(structural, classId, fvdlInfo);

	    List<PathElement>children = addStructuralMatchList(structural.getStructuralMatch(), fvdlInfo, classId);
	    se.setChildren(children);	    	    
	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(se);
	    }

	    return se; 
	    
  }
  /**
   * Returns a flat list, not a tree: a label element first, then one element per aux field in
   * input order; for content type T the label text is "T:", so data with two fields yields three
   * elements.
   */
  public static List<PathElement> createPathElement(AuxiliaryData auxData, FVDLInfoConstructor fvdlInfo)
  {
	  List<PathElement> newNodes = new ArrayList<PathElement>();

	  newNodes.add(createStringPathElement(auxData.getContentType()+":")); 
	  PathElement pathElement;
	  for (AuxiliaryData.AuxField auxField:auxData.getAuxField())
	  {	 
		  pathElement = new AuxPathElement(auxField,fvdlInfo);
		  if (PersistenceManager.getInstance().persisting())
		  {
			  PathElement p = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
			  newNodes.add(p);
		  }
		  else
			  newNodes.add(pathElement);
	  }
	  
	  return newNodes;
  }
  
  /**
   * A null list yields an empty list rather than null, so the structural element always receives a
   * non-null child list. Each match becomes its own structural element, wrapped when persisting.
   */
  public static List<PathElement> addStructuralMatchList(List<StructuralMatch>nodes, FVDLInfoConstructor fvdlInfo, String classId)
  {
	  List<PathElement> newNodes = new ArrayList<PathElement>();
	  PathElement pathElement;
	  if (nodes == null)
		  return newNodes;
			
	  for (StructuralMatch node: nodes)
	  {
			StructuralPathElement treeElement = new StructuralPathElement(node,classId, fvdlInfo);
		    if (PersistenceManager.getInstance().persisting())
		    {
		      	pathElement = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(treeElement);
				newNodes.add(pathElement);
		    }
		    else
		    	newNodes.add(treeElement);
	    }

		return newNodes;  	  
  }

  
  
  /**
   * Builds the primary entries of a trace in order. An entry with an inline node gets a new
   * unified element; otherwise its reference id is resolved through fvdlInfo and unresolved
   * references are dropped, so the result can be shorter than the entry list.
   */
  public static List<PathElement> createPathElement(UnifiedTrace traceNode, FVDLInfoConstructor fvdlInfo)
  {
	    List<PathElement>newNodes = new ArrayList<PathElement>();
	  
  		PathElement pathElement;
		for (UnifiedTrace.Primary.Entry entry:traceNode.getPrimary().getEntry())
		{
			if (entry.getNode() != null)
			{
				pathElement = new UnifiedPathElement(entry.getNode(),fvdlInfo);
 	    		if (PersistenceManager.getInstance().persisting())
	    		{
	    			PathElement p = PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    			newNodes.add(p);
	    		}
	    		else
	    			newNodes.add(pathElement);
			}
			else
			{
				UnifiedRef ref = entry.getNodeRef();			
				PathElement element = createUnifiedReferenceElement(ref.getId(),fvdlInfo);
				if (element != null) // May be null
					newNodes.add(element);
		
			}
	}
	    return newNodes; 	  
}
  
  public static PathElement createPathElement(UnifiedInduction inductionNode, FVDLInfoConstructor fvdlInfo)
  {
	  String text=inductionNode.getText();
	  // The trace itself is not built here; only a reference looked up by the trace ref id is
	  // attached to the entry.
	  TraceReference traceRef = createUnifiedTraceRef(inductionNode.getTraceRef().getId(),fvdlInfo);
		InductionEntryImpl inductionEntry = new InductionEntryImpl(text,traceRef);
		if (PersistenceManager.getInstance().persisting())
		    {
		    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(inductionEntry);
		    }

		 return  inductionEntry;
	  
  }
    
/**
 * Nodes whose id has no entry in the dataflow reference list are skipped entirely, so only
 * referenced nodes are built and stored in the dataflow pool under their id.
 */
public static void createPathElementDataflowPoolEntry(Node node, FVDLInfoConstructor fvdlInfo)
  {
	BigInteger key = node.getId();
	if (fvdlInfo.getDataFlowRef(key) == null) // Only store nodes that are in the dataflow list as refs
		return;
  	PathElement element = createPathElement(node, fvdlInfo);
  	putDataflowNode(key, element, fvdlInfo);    
  }
  
/**
 * Builds the node tree depth-first: nested nodes are built by recursion, each wrapped on its own
 * when persisting, and node references are resolved through the dataflow reference lookup,
 * skipping those that come back null. Nested nodes come before referenced ones in the child list.
 */
public static PathElement createPathElement(Node node, FVDLInfoConstructor fvdlInfo)
  {
	  List<PathElement> children = new ArrayList<PathElement>();
	
	  for (Node child : node.getNode())
	  {
		  children.add(createPathElement(child, fvdlInfo));
	  }
	  for (NodeRef nodeRef : node.getNodeRef())
	  {
		  PathElement element =  createDataflowReferenceElement(nodeRef.getId(), fvdlInfo);
		  if (element != null)
		  children.add(element);
	  }
	  
	  // The element is built here rather than through the DataflowNode overload, so children are
	  // set on the plain element before it is handed to the block factory.
	  PathElement element = new DataFlowPathElement(node, fvdlInfo);	 
	  // An element with no nested nodes and no resolved references keeps its default children;
	  // setChildren is never called with an empty list.
	  if (!children.isEmpty())
	  {
		  element.setChildren(children);
	  }
    if (PersistenceManager.getInstance().persisting())
    {
    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(element);
    }
       return element;  
  }
  
  public static PathElement createPathElement(DataflowNode node, FVDLInfoConstructor fvdlInfo)
  {
	  PathElement pathElement = new DataFlowPathElement(node, fvdlInfo);	  
	    if (PersistenceManager.getInstance().persisting())
	    {
	    	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
	    }

	    return pathElement;  
  }
  
 /**
  * As with dataflow nodes, an induction is built only when something refers to its id; it is then
  * stored in the induction pool under that id.
  */
 public static void createPathElementPoolEntry(UnifiedInduction unifiedInduction, FVDLInfoConstructor fvdlInfo)
  {
	 if (fvdlInfo.getInductionRef(unifiedInduction.getId()) == null)
		 return;
		 PathElement inductionEntry = createPathElement(unifiedInduction, fvdlInfo);
		 
		 fvdlInfo.putInductionPoolElement(new Integer(unifiedInduction.getId()), inductionEntry);
	 
  }
  
  
   	 
  /**
   * Create the unified trace entry and cache it into the pool
   * @param unifiedTrace - Unified trace
   */

 
  public static void createPathElementPoolEntry(UnifiedTrace unifiedTrace, FVDLInfoConstructor fvdlInfo)
  {
	  // A trace nobody references is neither built nor stored.
	  if (fvdlInfo.getUnifiedTraceRef(unifiedTrace.getId()) == null)
		  return;
	
	  List<PathElement> trace = createPathElement(unifiedTrace,fvdlInfo);  //trace is created only if there is a reference pointing to it
	  
	  putUnifiedNode(unifiedTrace.getId(),trace,fvdlInfo);        
  }

 /**
  * Both put helpers only forward to the matching fvdlInfo pool; a trace is stored as a whole list
  * under its id.
  */
 protected static void putUnifiedNode(Integer id, List<PathElement> trace, FVDLInfoConstructor fvdlInfo)
 {
	 fvdlInfo.putUnifiedTracePoolElement(id, trace);
 }
 
 protected static void putDataflowNode(BigInteger key, PathElement pathElement, FVDLInfoConstructor fvdlInfo)
 {
	 fvdlInfo.putDataFlowPoolElement(key,pathElement);
 }
	  
  /**
   * Labels get no element type of their own; they are plain string elements.
   */
  public  static PathElement getPathElementLabel(String label)
  {
	  return createStringPathElement(label);
  }
  
  public  static PathElement createStringPathElement(String name)
  {
	  PathElement pathElement = new StringPathElement(name); 
	  if (PersistenceManager.getInstance().persisting())
      {
      	return PersistenceManager.getInstance().getPathElementBlockFactory().createBlockRef(pathElement);
      }
      
      return pathElement;
  }

  /**
   * Only looks up a context by id in fvdlInfo; no element is built.
   */
  public static IContext getReferenceContext(int contextId, FVDLInfoConstructor fvdlInfo)
  {
	  return fvdlInfo.getContextRefenceElement(new Integer(contextId));
  }

  /**
   * Unlike the other pool builders, the reference check and the store both take the referenced-ids
   * set, and the stored unified element is not wrapped as a block reference, even when persisting.
   */
  public static void createUnifiedPathElementEntry(UnifiedNodePoolType.Node unifiedNode, FVDLInfoConstructor fvdlInfo, Set<Integer>referencedNodeIds)
  {
	  if (fvdlInfo.getUnifiedRef(unifiedNode.getId(),referencedNodeIds) == null) // Only create this pool entry if there is a reference to it.
		  return; 
	  
	  fvdlInfo.putUnifiedPoolElement(unifiedNode.getId(), new UnifiedPathElement(unifiedNode, fvdlInfo), referencedNodeIds);
  }

  

  /**
   * Events are built directly with the parse handler and never wrapped, so the return type stays
   * the concrete event element.
   */
  public static EventPathElement createPathElement(com.renriza.jaxb.fvdl.Event eventType, FVDLInfoConstructor fvdlInfo,InternalIssueParseHandler handler)
  {
	  return new EventPathElement(eventType,fvdlInfo,handler);
  }
    
} // class
