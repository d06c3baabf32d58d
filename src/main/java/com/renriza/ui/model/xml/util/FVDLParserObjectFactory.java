/*
 * Builds the model objects that the FVDL parser fills in, through static methods. When
 * PersistenceManager reports persisting, ScannedFile and NVPair objects are handed out as block
 * references made by its factories instead of the plain objects. FVDLInfoConstructor instances get
 * a single-pass flag derived from system properties and a model constant. For traces, callers
 * either get a new empty VulnTraceImpl or a shared placeholder trace that holds only a label node.
 */
package com.renriza.ui.model.xml.util;

import com.renriza.jaxb.fvdl.Description;
import com.renriza.jaxb.fvdl.FileList;
import com.renriza.jaxb.fvdl.RulePackList;
import com.renriza.jaxb.fvdl.Sources;
import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.index.IssueIndex;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.xml.Impl.BuildInfoImpl;
import com.renriza.ui.model.xml.Impl.CoverageInfoImpl;
import com.renriza.ui.model.xml.Impl.EngineDataInfoImpl;
import com.renriza.ui.model.xml.Impl.EntryPointImpl;
import com.renriza.ui.model.xml.Impl.FVDLInfoConstructorImpl;
import com.renriza.ui.model.xml.Impl.IssueDescriptionImpl;
import com.renriza.ui.model.xml.Impl.MachineInfoDetailImpl;
import com.renriza.ui.model.xml.Impl.ReplacementStoreImpl;
import com.renriza.ui.model.xml.Impl.RulePackInfoImpl;
import com.renriza.ui.model.xml.Impl.RunInfoImpl;
import com.renriza.ui.model.xml.Impl.RuntimeConfigurationInfoImpl;
import com.renriza.ui.model.xml.Impl.ScannedFileImpl;
import com.renriza.ui.model.xml.Impl.TracePathCollectionImpl;
import com.renriza.ui.model.xml.Impl.VulnTraceImpl;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.MachineInfoDetail;
import com.renriza.ui.model.xml.interfaces.PathElement;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;
import com.renriza.ui.model.xml.interfaces.ScannedFile;
import com.renriza.ui.model.xml.interfaces.TracePathCollection;
import com.renriza.ui.model.xml.interfaces.VulnTrace;
import com.renriza.ui.model.xml.parsers.IssueIndexParseHandler;
import com.renriza.ui.model.xml.parsers.PathElementFactory;
import com.renriza.ui.model.xml.util.internalInterfaces.BuildInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.CoverageInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.EngineDataInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RunInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RuntimeConfigurationInfoConstructor;
import com.renriza.util.SystemUtil;

import java.util.Date;

public class FVDLParserObjectFactory {

    /**
     * Read once when the class loads, so a later change to the property does not affect
     * descriptions created afterwards.
     */
    private static boolean storeOriginalDescriptions=SystemUtil.getBooleanProperty(ModelConstants.PK_STORE_ORIGINAL_DESCRIPTION);
    /**
     * Null until the first request for the default trace, then reused for every later request.
     */
    private static VulnTrace defaultTrace;
    
	public static TracePathCollection getPathCollection() {
		return new TracePathCollectionImpl();
	}

	/**
	 * Delegates to the no-argument overload so the single-pass decision is the same, and only adds
	 * the scan date as the created timestamp.
	 */
	public static FVDLInfoConstructor getFVDLInfo(Date scanDate) {
		FVDLInfoConstructor fvdlInfoConstructor= getFVDLInfo();
		fvdlInfoConstructor.setCreatedTS(scanDate);
		return fvdlInfoConstructor;
	}
	
    public static FVDLInfoConstructor getFVDLInfo() {
        
        // Single pass is chosen if any one condition holds: the issue-filter property is true,
        // memory optimization is on, or any of the four cutoff properties is present at all,
        // whatever its value. For example, setting only the end-index property yields true.
        boolean singlepass=SystemUtil.getBooleanProperty(ModelConstants.PK_USE_ISSUE_FILTER)
                          || ModelConstants.MEMORY_OPTIMIZATION
                          || SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_START_INDEX)!=null
                          || SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_END_INDEX)!=null
                          || SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX)!=null
                          || SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX)!=null
                          ;
        
        return new FVDLInfoConstructorImpl(singlepass);
    }
	
	/**
	 * The persisting check runs on each call. While persisting, the caller receives the block
	 * reference that createBlockRef builds around the new ScannedFileImpl, not the ScannedFileImpl
	 * itself.
	 */
	public static ScannedFile getScannedFile(FileList.File fileType) {
	    ScannedFile scannedFile = new ScannedFileImpl(fileType);
        
        if (PersistenceManager.getInstance().persisting()) {
            return PersistenceManager.getInstance().getScannedFileBlockFactory().createBlockRef(scannedFile);
        }
        else {
            return scannedFile;
        }
        
	}
	
	public static EntryPoint getEntryPoint(Sources.SourceInstance sourceInstance) {
		return new EntryPointImpl(sourceInstance);
	}
	
	public static IssueDescription getDescription(Description description) {
	    return new IssueDescriptionImpl(description,storeOriginalDescriptions);
	}

	public static BuildInfoConstructor getBuildInfo() {
		return new BuildInfoImpl();
	}
	
	public static EngineDataInfoConstructor getEngineDataInfo() {
		return new EngineDataInfoImpl();
	}
	
	public static EngineDataRulepackInfo getRulePackInfo(RulePackList.RulePack rulePack) {
		return new RulePackInfoImpl(rulePack);
	}
	
	/**
	 * Same pattern as getScannedFile: the persisting check decides on each call whether the new
	 * NVPairImpl is returned directly or wrapped by the NV-pair block factory.
	 */
	public static NVPair getNVPair(String name, String value, AttributeValueFactory.AttributeValueType type) {
	    NVPair nvPair = new NVPairImpl(name,value,type);
	    
	    if (PersistenceManager.getInstance().persisting()) {
            return PersistenceManager.getInstance().getNVPairBlockFactory().createBlockRef(nvPair);
        }
        else {
            return nvPair;
        }   
	}

	public static ReplacementStore getReplacementStore() {
		return new ReplacementStoreImpl();
	}

	public static RunInfoConstructor getRunInfo() {
		return new RunInfoImpl();
	}

	public static RuntimeConfigurationInfoConstructor getRuntimeConfigurationInfo() {
		return new RuntimeConfigurationInfoImpl();
	}

	public static MachineInfoDetail getMachineInfoDetail() {
		return new MachineInfoDetailImpl();
	}

    /**
     * Both overloads return the same shared placeholder trace, whatever the id, builder or index
     * passed in.
     */
    public static VulnTrace getDefaultVulnTrace(String iid, InternalIssueParseHandler builder) {
        return FVDLParserObjectFactory.getDefaultVulnTrace();
    }

    public static VulnTrace getDefaultVulnTrace(String iid, IssueIndex issueIndex) {
        return FVDLParserObjectFactory.getDefaultVulnTrace();
    }
    
    /**
     * The single label element is both the only path node and the primary element, so the trace
     * has a primary node to show.
     */
    private static VulnTrace setDefaultParamsToVulnTrace(VulnTrace instance){
        final PathElement element=PathElementFactory.getPathElementLabel("Analysis Trace is not loaded");
        instance.addPathNode(element);
        instance.setPrimary(element);
        return instance;
    }
    
    /**
     * Built lazily on the first call and cached in defaultTrace. Every caller then shares one
     * instance, so a change made through one reference is seen by all of them.
     */
    private static VulnTrace getDefaultVulnTrace(){
        if(defaultTrace==null){
            defaultTrace=setDefaultParamsToVulnTrace(FVDLParserObjectFactory.getNewVulnTrace());
        }
        return defaultTrace;
    }

    public static CoverageInfoConstructor createCoverageInfo() {
        return new CoverageInfoImpl();
    }

    public static VulnTrace getNewVulnTrace(String iid, IssueIndex index) {        
        return FVDLParserObjectFactory.getNewVulnTrace();
    }
    
    /**
     * An IssueIndexParseHandler is routed through its index to the IssueIndex overload. That
     * overload and the fallback both end in getNewVulnTrace(), so every call yields a fresh
     * instance.
     */
    public static VulnTrace getNewVulnTrace(String iid, InternalIssueParseHandler builder) {
        if(builder instanceof IssueIndexParseHandler&&builder!=null){
            return FVDLParserObjectFactory.getNewVulnTrace(iid, ((IssueIndexParseHandler) builder).getIndex());
        }
        return FVDLParserObjectFactory.getNewVulnTrace(); 
    }

    /**
     * Every trace creator in this class ends here, including the one that builds the shared
     * default trace.
     */
    public static VulnTrace getNewVulnTrace() {
        return new VulnTraceImpl();
    }

	
}
