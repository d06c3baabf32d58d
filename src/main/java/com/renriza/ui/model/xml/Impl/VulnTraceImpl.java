/*
 * Wraps a trace path collection and forwards path building, source and sink setting and string or
 * regex searches to it, while keeping its own lists of external entries and auxiliary data. When
 * the persistence manager reports that it is persisting, setSource and setPrimary also cache
 * interned string summaries of the source and sink in transient fields, which clearPersistenceInfo
 * clears. sizeOf estimates memory from those strings, the two entry lists and the collection.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.Impl.IssueValues.ValueChangeType;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.TracePathCollection;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class VulnTraceImpl implements VulnTrace
{
    /**
     * Stays null until addExternalEntry or setExternalEntries runs; getExternalEntries(boolean)
     * returns a new empty list while it is null.
     */
    private ArrayList<PathElement> externalEntries = null;
    private TracePathCollection paths = FVDLParserObjectFactory.getPathCollection();
    private ArrayList<PathElement> auxillaryData = null;
    
    /**
     * Atomic, so concurrent calls to increaseAmountOfOperation do not lose increments.
     */
    private AtomicInteger amountOfOperation = new AtomicInteger(0);

    static final long serialVersionUID = -8447846598928892100L;


    // if Persistence, then cache this data
    private transient String sourceRuleId = null;
    /**
     * Being transient, these cached values are not serialized and come back as null or 0 after
     * deserialization.
     */
    private transient String sinkRuleId = null;
	private transient String sourceValue = null;
	private transient String sourceContext = null;
	private transient String sourceFileValue = null;
	/**
	 * Stays 0 when the source is null or when nothing was cached.
	 */
	private transient int sourceLineValue = 0;
	private transient String sinkValue = null;
	private transient String sinkContext = null;


	@Override
    public int getNumberOfPaths()
    {
        return paths.numberOfPaths();
    }

    @Override
    public List<PathElement> getPath(int index)
    {
        return paths.getPath( index );
    }

    @Override
	public List<PathElement> getExternalEntries(boolean collapse) {
		if(externalEntries == null){
			return new ArrayList<PathElement>();
		}
		ArrayList<PathElement> ret = null;
		// Collapsing drops repeated entries; otherwise a copy is returned, so a caller changing
		// the result never changes the stored list.
		if (collapse){
			ret = removeDuplicateEntries(externalEntries);
		}else{
			ret = new ArrayList<PathElement>(externalEntries);
		}
		return ret;
	}
	
	/**
	 * Keeps the first occurrence of each entry in order, comparing with equals; for example [a, b,
	 * a] becomes [a, b]. contains scans the growing list, so the cost is quadratic in the number
	 * of entries.
	 */
	private ArrayList<PathElement> removeDuplicateEntries(Collection<PathElement> extEntries) {
        ArrayList<PathElement> collapsedEntry = new ArrayList<PathElement>();
        for(PathElement entry : extEntries) {
            if(!collapsedEntry.contains(entry))
            {
                collapsedEntry.add(entry);
            }
        }
        
        return collapsedEntry;
    }

    @Override
    public int maxNumberOfNodes()
    {
        return paths.getMaxNumberOfNodes();
    }

    @Override
    public void startNewMultiplePath()
    {
        // Later addPathNode calls append to the path started here.
        this.paths.startNewPath();
    }


    @Override
    public void addExternalEntry(List<PathElement> entry)
    {
        // Created lazily on the first call; each call appends, so repeated calls build one flat
        // list.
        if( externalEntries == null ) {
            externalEntries =  new ArrayList<PathElement>();
        }
        externalEntries.addAll( entry );
    }
    
    @Override
	public void addPathNode(List<PathElement> nodes) {
        // Appends the nodes to the collection's current path rather than starting a new one.
        paths.addPathNodes( nodes );
	}



	@Override
	public void addPathNode(PathElement node) {
		paths.addPathNode( node );
	}
	
	@Override
	public void addAuxDataEntry(List<PathElement> node) {
		if( auxillaryData == null ) {
			auxillaryData = new ArrayList<PathElement>();
        }
		auxillaryData.addAll( node );
	}

	@Override
	public PathElement getPrimary() {
		return paths.getPrimary();
	}

	@Override
	public PathElement getSource() {
		return paths.getSourceElement();
	}

	@Override
	public void setSink(PathElement sink) {
		// Sink and primary are the same element; going through setPrimary keeps the cached sink
		// values filled.
		setPrimary( sink );
		
	}

	@Override
	public void setSource(PathElement sourceLocation) {
		// Caching happens only while persisting; otherwise the cached fields keep whatever they
		// held before.
		if( PersistenceManager.getInstance().persisting() ) {
			// cache this data
			sourceRuleId = sourceLocation == null ? null : AttributeValueFactory.internString( sourceLocation.getRuleId());
			final String tempSourceValue = ( sourceLocation == null ) ? null : SCAPrettyPrinter.buildQualifiedFunctionName( sourceLocation );
			// A built name of null or exactly "..()" is stored as null, so both count as no source
			// value.
			sourceValue = ( tempSourceValue == null || "..()".equals(tempSourceValue) ) ? null : AttributeValueFactory.internString(tempSourceValue);
			sourceContext = sourceLocation == null ? null : AttributeValueFactory.internString(sourceLocation.getContext());
			sourceFileValue = (sourceLocation == null)  ? null : AttributeValueFactory.internString(sourceLocation.getFullPath());
			sourceLineValue = sourceLocation == null ? 0 : sourceLocation.getLineNumber();
		}
        // Forwarded whether or not persistence is active.
        paths.setSource( sourceLocation );   
	}

	@Override
	public void addPath(List<PathElement> path) {
		paths.addPath( path );
	}

	@Override
	public void setPrimary(PathElement element) {
		if( PersistenceManager.getInstance().persisting() ) {
			// cache this data
			sinkRuleId = element == null ? null : AttributeValueFactory.internString( element.getRuleId());
			final String tempSinkValue = ( element == null ) ? null :  SCAPrettyPrinter.buildQualifiedFunctionName( element );
			sinkValue = ( tempSinkValue == null || "..()".equals(tempSinkValue) ) ? null : AttributeValueFactory.internString(tempSinkValue);
			sinkContext = element == null ? null : AttributeValueFactory.internString(element.getContext());
		}
        // Forwarded whether or not persistence is active.
        paths.setPrimary( element );
		
	}

	@Override
	public PathElement getSink() {
		return getPrimary();
	}

	@Override
	public String getString() {
		// Always the empty string.
		return "";
	}

    @Override
    public ValueChangeType getValueChangeType()
    {
        // Always SYSTEM.
        return ValueChangeType.SYSTEM;
    }

    @Override
	public boolean containsString(String match) {
		return paths.containsString(match);
	}

	@Override
	public boolean matchesString(String match) {
		return paths.matchesString(match);
	}

	@Override
	public boolean matchesPattern(Pattern regex) {
		return paths.matchesPattern(regex);
	}
	
	@Override
	public String getSourceRuleId() {
		return sourceRuleId;
	}
	
	@Override
	public String getSinkRuleId() {
		return sinkRuleId;
	}
	
	@Override
	public String getSourceValue() {
		return sourceValue;
	}
	
	@Override
	public String getSourceContext() {
		return sourceContext;
	}
	
	@Override
	public int getSourceLineValue() {
		return sourceLineValue;
	}

	@Override
	public String getSourceFileValue()
	{
		return sourceFileValue;
	}

	@Override
	public String getSinkValue() {
		return sinkValue;
	}
	
	@Override
	public String getSinkContext() {
		return sinkContext;
	}

	@Override
	public void clearPersistenceInfo() {
		sourceRuleId = null;
		sinkRuleId = null;
		sourceValue = null;
		sourceContext = null;
		sourceFileValue = null;
		sinkValue = null;
		sinkContext = null;
	}

	public long sizeOf()
	{
		// Each cached string counts two bytes per character and a null one counts 4; for example a
		// sourceRuleId of "abc" adds 6.
		long size = 8;

		size += (sourceRuleId == null ? 4 : sourceRuleId.length() * 2);
		size += (sinkRuleId == null ? 4 : sinkRuleId.length() * 2);
		size += (sourceValue == null ? 4 : sourceValue.length() * 2);
		size += (sourceContext == null ? 4 : sourceContext.length() * 2);
		size += (sourceFileValue == null ? 4 : sourceFileValue.length() * 2);
		size += (sinkValue == null ? 4 : sinkValue.length() * 2);
		size += (sinkContext == null ? 4 : sinkContext.length() * 2);

		if (externalEntries != null) {
			for (PathElement next : externalEntries) {
				if (next != null) {
					size += next.sizeOf();
				}
			}
		}

		if (auxillaryData != null) {
			for (PathElement next : auxillaryData) {
				if (next != null) {
					size += next.sizeOf();
				}
			}
		}

		// Null only if setPaths was given null.
		if (paths != null) {
			size += paths.sizeOf();
		}

		return size;
	}

	public TracePathCollection getPaths()
	{
		return paths;
	}

	public void setPaths(TracePathCollection paths)
	{
		// The previous collection, with its paths, primary and source, is no longer reachable from
		// here; the cached strings are left unchanged.
		this.paths = paths;
	}

	public ArrayList<PathElement> getExternalEntries()
	{
		// Returns the stored list itself, which may be null, unlike getExternalEntries(boolean).
		return externalEntries;
	}

	public void setExternalEntries(ArrayList<PathElement> externalEntries)
	{
		this.externalEntries = externalEntries;
	}

	public ArrayList<PathElement> getAuxillaryData()
	{
		return auxillaryData;
	}

	public void setAuxillaryData(ArrayList<PathElement> auxillaryData)
	{
		this.auxillaryData = auxillaryData;
	}
    
	public void setAmountOfOperation(int amount) {
    	// Overwrites the count instead of adding to it.
    	amountOfOperation.set(amount);
    }
    
    @Override
	public int getAmountOfOperation() {
    	return amountOfOperation.get();
    }
    
    @Override
    public void increaseAmountOfOperation() {
    	// Adds one atomically.
    	amountOfOperation.addAndGet(1);
    }
	
 }
