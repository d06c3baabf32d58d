/*
 * Collects coverage data from parsed FVDL program points. Each point passed to addProgramPoint is
 * converted to a ProgramPoint and appended to the list in arrival order. Points typed "Sink" or
 * "Source" also raise a total, and raise a covered count too when visited. The getters only read
 * these counters and the list, so the figures cover just the points added so far.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.Function;
import com.renriza.ui.model.xml.util.internalInterfaces.CoverageInfoConstructor;

import java.util.LinkedList;
import java.util.List;

public class CoverageInfoImpl implements CoverageInfoConstructor {
	private int coveredSources = 0 ;
	private int sources = 0;
	private int coveredSinks = 0;
	private int sinks = 0 ;
	/**
	 * getProgramPoints hands out this list itself, so a caller that changes the returned list
	 * changes this object's state.
	 */
	private List<ProgramPoint> programPoints = new LinkedList<ProgramPoint>();	

    @Override
	public int getTotalSinkPoints() {
		return sinks;
	}

    @Override
	public int getTotalSourcePoints() {
		return sources;
	}

    @Override
	public int getCoveredSinkPoints() {
		return coveredSinks;
	}

    @Override
	public int getCoveredSourcePoints() {
		return coveredSources;
	}
    
    public void addSinkPoint(boolean covered) {
        this.sinks++;
        if (covered){
            this.coveredSinks++;
        }
    }
    
    public void addSourcePoint(boolean covered) {
        this.sources++;
        if (covered){
            this.coveredSources++;
        }
    }
    
    @Override
    public void addProgramPoint(com.renriza.jaxb.fvdl.ProgramPoint programPointType ){
        programPoints.add(translateProgramPoint(programPointType));
        // The type match is exact and case-sensitive: a point typed "sink", or of any other type,
        // is still stored in the list but counted in neither total.
        if ("Sink".equals(programPointType.getType()))
            addSinkPoint(programPointType.isVisited());

        if ("Source".equals(programPointType.getType()))
            addSourcePoint(programPointType.isVisited());        
    }
    
    @Override
    public List<ProgramPoint> getProgramPoints(){
        return programPoints;
    }
    
    private ProgramPoint translateProgramPoint(com.renriza.jaxb.fvdl.ProgramPoint programPointType ){
        String sourceLocation = programPointType.getSourceLocation().getPath();
        Function programPointFunction = programPointType.getFunction();
        // Joins namespace, class and name with dots and appends "()", e.g. namespace "a.b", class
        // "C", name "run" gives "a.b.C.run()"; a null part appears as the text "null".
        String function = programPointFunction.getNamespace() + "." + programPointFunction.getEnclosingClass() + "." + programPointFunction.getName() + "()";
        
        Integer lineObject = programPointType.getSourceLocation().getLine();
        // A missing line number is stored as 0 instead of failing on unboxing.
        int line = (lineObject == null ? 0 : lineObject.intValue());
        String type = programPointType.getType();
        boolean visited = programPointType.isVisited();
        return new ProgramPoint(sourceLocation, function, line, type, visited);
                
                
    }
    
    
}
