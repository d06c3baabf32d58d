/*
 * Takes the elements that a HybridJaxbParser hands over one at a time and sends each one, by its
 * JAXB type, to a routine that fills the shared FVDLInfoConstructor. The routines cover
 * vulnerabilities, pools, descriptions, build, run, engine, snippet, source and coverage data.
 * Vulnerabilities are parsed in tasks on LocalExecutorService and tracked by two atomic counters,
 * so callers must call awaitVulnerabilityProcessing after the last element before reading issue
 * results. Trace pools are handled in two phases: nested trace references are declared first, then
 * pool entries are created. Element failures are logged and swallowed, except
 * InvalidTimeStampException and, when enabled, FortifyException.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.exceptions.FortifyException;
import com.renriza.jaxb.fvdl.Build;
import com.renriza.jaxb.fvdl.Context;
import com.renriza.jaxb.fvdl.ContextPool;
import com.renriza.jaxb.fvdl.DataflowPool;
import com.renriza.jaxb.fvdl.Description;
import com.renriza.jaxb.fvdl.EngineData;
import com.renriza.jaxb.fvdl.Function;
import com.renriza.jaxb.fvdl.Node;
import com.renriza.jaxb.fvdl.ProgramData;
import com.renriza.jaxb.fvdl.ProgramPoint;
import com.renriza.jaxb.fvdl.Run;
import com.renriza.jaxb.fvdl.RuntimeConfiguration;
import com.renriza.jaxb.fvdl.Snippets;
import com.renriza.jaxb.fvdl.Sources;
import com.renriza.jaxb.fvdl.TimeStamp;
import com.renriza.jaxb.fvdl.UnifiedInduction;
import com.renriza.jaxb.fvdl.UnifiedInductionPool;
import com.renriza.jaxb.fvdl.UnifiedNode;
import com.renriza.jaxb.fvdl.UnifiedNodePoolType;
import com.renriza.jaxb.fvdl.UnifiedRef;
import com.renriza.jaxb.fvdl.UnifiedTrace;
import com.renriza.jaxb.fvdl.UnifiedTracePool;
import com.renriza.jaxb.fvdl.UnifiedTraceRef;
import com.renriza.jaxb.fvdl.Vulnerability;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.ui.model.ModelConstants;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.persistence.StringRef;
import com.renriza.ui.model.persistence.StringRefImpl;
import com.renriza.ui.model.util.LocalExecutorService;
import com.renriza.ui.model.util.exception.InvalidTimeStampException;
import com.renriza.ui.model.xml.Impl.ContextImpl;
import com.renriza.ui.model.xml.Impl.TraceReference;
import com.renriza.ui.model.xml.interfaces.EntryPoint;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.IssueDescription;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.internalInterfaces.BuildInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.CoverageInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.EngineDataInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RunInfoConstructor;
import com.renriza.ui.model.xml.util.internalInterfaces.RuntimeConfigurationInfoConstructor;
import com.renriza.util.Canceller;
import com.renriza.util.SystemUtil;
import com.renriza.xml.HybridJaxbParser;
import com.renriza.xml.JAXBUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.JAXBElement;

/**
 * One instance serves one parse: the FVDL info, the counters and the settings persist across every
 * handleElement call.
 */
public class FVDLElementHandler implements HybridJaxbParser.ElementHandler {

    static ILogger logger = MessageManager.getLogger(FVDLElementHandler.class);

    // thread-safe Counter of vulnerabilities scheduled for processing
    private AtomicInteger nVulnsScheduled = new AtomicInteger();

    // thread-safe Counter of scheduled vulnerabilities that have completed processing
    private AtomicInteger nVulnsCompleted = new AtomicInteger();

    /**
     * May be null, in which case cancellation is never checked.
     */
    private Canceller canceller;
    private InternalIssueParseHandler handler;
    private FVDLInfoConstructor fvdlInfo;
    /**
     * Not used here directly; it is passed to IssueParser.parseVuln for every vulnerability.
     */
    private boolean postProcess;
    /**
     * Also passed to IssueParser.parseVuln, so it decides per vulnerability what gets parsed.
     */
    private IssueParseFilter issueParseFilter;
    //indicates whether FortifyExceptions are thrown by the element parsing code
    private boolean throwFMException;

    /**
     * Defaults throwFMException to false, so a FortifyException from element processing is logged
     * and the parse continues.
     */
    public FVDLElementHandler(Canceller canceller, FVDLInfoConstructor fvdlInfo, InternalIssueParseHandler handler, boolean postProcess, IssueParseFilter issueParseFilter) {
        this(canceller, fvdlInfo, handler, postProcess, issueParseFilter, false);
    }

    public FVDLElementHandler(Canceller canceller, FVDLInfoConstructor fvdlInfo, InternalIssueParseHandler handler, boolean postProcess, IssueParseFilter issueParseFilter, boolean throwFMException) {
        this.fvdlInfo = fvdlInfo;
        this.canceller = canceller;
        this.handler = handler;
        this.postProcess = postProcess;
        this.issueParseFilter = issueParseFilter;
        this.throwFMException = throwFMException;
    }


    /**
     * Checks cancellation before the try block, so LoadCanceledException reaches the parser
     * instead of being swallowed; an element of a type matched by no branch is silently ignored.
     */
    public void handleElement(Object data) {
        if (canceller!=null && canceller.isCanceled()) {
            throw new LoadCanceledException();
        }

        try {
            // Root-level elements can arrive wrapped, and the instanceof checks below only match
            // the unwrapped model object.
            if (data instanceof JAXBElement<?>) {
                data = ((JAXBElement<?>) data).getValue();
            }

            if(data instanceof Vulnerability) {
                fvdlProcessVulnerability((Vulnerability) data, fvdlInfo, handler);
            } else
            if(data instanceof ContextPool) {
                fvdlProcessContextPool((ContextPool) data, fvdlInfo);
            } else if(data instanceof DataflowPool) {
                fvdlProcessDataflowPool((DataflowPool) data, fvdlInfo);
            } else if (data instanceof Description) {
                fvdlProcessDescription((Description) data, fvdlInfo);
            } else if (data instanceof Build) {
                fvdlProcessBuildType((Build) data, fvdlInfo);
            } else if (data instanceof UnifiedInductionPool) {
                fvdlProcessUnifiedInductionPool((UnifiedInductionPool) data, fvdlInfo);
            } else if (data instanceof UnifiedNodePoolType) {
                fvdlProcessUnfiedNodePool((UnifiedNodePoolType) data, fvdlInfo);
            } else if (data instanceof UnifiedTracePool) {
                fvdlProcessUnifiedTracePool((UnifiedTracePool) data, fvdlInfo);
            } else if (data instanceof Snippets) {
                fvdlProcessSnippets((Snippets) data, fvdlInfo);
            } else if (data instanceof EngineData) {
                fvdlProcessEngineData((EngineData) data, fvdlInfo);
            } else if (data instanceof ProgramData) {
                fvdlProcessProgramData((ProgramData) data, fvdlInfo);
            } else if (data instanceof Run) {
                fvdlProcessRunType((Run) data, fvdlInfo);
            } else if (data instanceof RuntimeConfiguration) {
                fvdlProcessRuntimeConfigurationType((RuntimeConfiguration) data, fvdlInfo);
            } else if (data instanceof Function) {
                // A standalone Function element gets the same handling as each Function inside
                // ProgramData's calledWithNoDef list.
                processCalledWithNoDef(fvdlInfo, (Function) data);
            } else if (data instanceof Sources) {
                processSourceInstance(fvdlInfo, (Sources) data);
            } else if(data instanceof ProgramPoint) {
                processProgramPoint(fvdlInfo, (ProgramPoint)data);
            }
        } catch (Exception e) {
            MessageManager.logError("Exception processing element " + data.toString(), e);
            if(e instanceof InvalidTimeStampException){
                throw (InvalidTimeStampException) e; // we want to pass InvalidTimeStampException back up the stack
            } else if (throwFMException && e instanceof FortifyException) {
                throw (FortifyException) e;
            }
        }
    } // end handleElement

    /**
     * Creates the coverage info the first time a program point arrives and reuses it for every
     * later one.
     */
    private void processProgramPoint(FVDLInfoConstructor fvdlInfo, ProgramPoint programPointType) {
        CoverageInfoConstructor coverageInfo = (CoverageInfoConstructor) fvdlInfo.getCoverageInfo();
        if(coverageInfo==null) {
            coverageInfo = FVDLParserObjectFactory.createCoverageInfo();
            fvdlInfo.setCoverageInfo(coverageInfo);
        }
        coverageInfo.addProgramPoint(programPointType);
    }

    /**
     * Product.valueOf throws IllegalArgumentException when the engine name matches no Product
     * constant; handleElement then logs it, and this run info is never added because addRunInfo
     * comes after.
     */
    private void fvdlProcessRunType(Run runType, FVDLInfoConstructor fvdlInfo) throws InvalidTimeStampException {
        RunInfoConstructor runs = FVDLParserObjectFactory.getRunInfo();
        AuxInfoParser.parseRunInfo(runType, runs);

        fvdlInfo.setProduct(Product.valueOf(runs.getEngineName()));
        fvdlInfo.addRunInfo(runs);
    }

    private void fvdlProcessRuntimeConfigurationType(RuntimeConfiguration runtimeConfigurationType, FVDLInfoConstructor fvdlInfo) throws InvalidTimeStampException {
        RuntimeConfigurationInfoConstructor runtimeConfigs = FVDLParserObjectFactory.getRuntimeConfigurationInfo();
        AuxInfoParser.parseRuntimeConfigurationInfo(runtimeConfigurationType, runtimeConfigs);

        // A RuntimeConfiguration element sets the product to SECURITYSCOPE whatever its content.
        fvdlInfo.setProduct(Product.SECURITYSCOPE);
        fvdlInfo.addRuntimeConfigurationInfo(runtimeConfigs);
    }

    /**
     * Either the calledWithNoDef wrapper or its function list may be null, and both cases add
     * nothing.
     */
    private void fvdlProcessProgramData(ProgramData programData, FVDLInfoConstructor fvdlInfo) {
        if(programData.getCalledWithNoDef()!=null) {
            List<Function> functions = programData.getCalledWithNoDef().getFunction();
            if(functions!=null) {
                for(Function function : functions) {
                    processCalledWithNoDef(fvdlInfo, function);
                }
            }
        }
    }

    /**
     * The key is namespace, enclosing class and name joined by dots plus "()": for example
     * "com.x", "Foo" and "bar" give "com.x.Foo.bar()". Because this is string concatenation, a
     * null part shows up as the text "null".
     */
    private void processCalledWithNoDef(FVDLInfoConstructor fvdlInfo, Function function) {
        StringRef stringRef;
        String name = function.getNamespace()+"."+function.getEnclosingClass()+"."+function.getName()+"()";
        // When persistence is active, the name goes into the persistence string block store;
        // otherwise it is held in memory in a StringRefImpl.
        if(PersistenceManager.getInstance().persisting()) {
            stringRef = PersistenceManager.getInstance().getStringBlockFactory().createBlockRef(name);
        } else {
            stringRef = new StringRefImpl(name);
        }
        fvdlInfo.addcalledWithNoDef(stringRef);
    }

    /**
     * Each source instance becomes one EntryPoint in fvdlInfo; a null list adds nothing.
     */
    private void processSourceInstance(FVDLInfoConstructor fvdlInfo, Sources sourceInstance) {
          List<Sources.SourceInstance> sources = sourceInstance.getSourceInstance();
          if (sources != null) {
               for (Sources.SourceInstance source : sources) {
                    EntryPoint entryPoint = FVDLParserObjectFactory.getEntryPoint(source);
                    fvdlInfo.putEntryPoint(entryPoint);
               }
          }
    }

    private void fvdlProcessEngineData(EngineData engineDataType, FVDLInfoConstructor fvdlInfo) {
        EngineDataInfoConstructor data = FVDLParserObjectFactory.getEngineDataInfo();
        AuxInfoParser.parseEngineData(engineDataType,data);
        fvdlInfo.setEngineData(data);
    }

    /**
     * mergeSnippets receives fvdlInfo as well as the new snippets, and the table it returns
     * becomes the stored snippet table.
     */
    private void fvdlProcessSnippets(Snippets snippets, FVDLInfoConstructor fvdlInfo) {
        Hashtable<String,StringRef> snippetHash = AuxInfoParser.mergeSnippets(snippets,fvdlInfo);
        fvdlInfo.setSnippets(snippetHash);
    }

    /**
     * Sets the created timestamp only while no scan date is recorded, so an existing scan date
     * takes precedence.
     */
    void fvdlProcessCreatedTS(TimeStamp ts, FVDLInfoConstructor fvdlInfo) {
        if (fvdlInfo.getScanDate() == null) {
            fvdlInfo.setCreatedTS(JAXBUtil.convertDate(ts));
        }
    }

    private void fvdlProcessUnifiedTracePool(UnifiedTracePool data, FVDLInfoConstructor fvdlInfo)
    {
        // Must run before the entries are created, so that every trace reference reachable from an
        // already referenced trace exists when createPathElementPoolEntry needs it.
        forwardDeclareNestedTraces(data, fvdlInfo);

        for(UnifiedTrace unifiedTrace : data.getTrace()) {
            PathElementFactory.createPathElementPoolEntry(unifiedTrace, fvdlInfo);
        }
    }

    /**
     * Seeds the work set with the pool traces that already have a trace ref in fvdlInfo, then runs
     * passes until a pass creates no new refs. For example, trace 1 is already referenced and its
     * node reasons point to trace 5, which has no ref: pass one creates ref 5 and returns {5};
     * pass two scans trace 5, finds only existing refs, returns empty, and the loop ends.
     */
    private static void forwardDeclareNestedTraces(UnifiedTracePool data, FVDLInfoConstructor fvdlInfo) {

        // LinkedHashSet keeps pool order; it is sized to the trace count, which is the most ids it
        // can hold.
        Set<Integer> tracesToProcess = new LinkedHashSet<Integer>(data.getTrace().size());

        for(UnifiedTrace unifiedTrace : data.getTrace()) {

          if (fvdlInfo.getUnifiedTraceRef(unifiedTrace.getId())==null)
                continue;
          tracesToProcess.add(unifiedTrace.getId());
        }

        while (!tracesToProcess.isEmpty()) {
          tracesToProcess = forwardDeclareNestedTracesImpl(tracesToProcess, data, fvdlInfo);
        }
    }

    /**
     * Scans the whole pool on each pass but only looks inside traces whose ids are in
     * tracesToProcess. It returns only ids whose refs this pass newly created, so each id is
     * returned at most once and the outer loop terminates.
     */
    private static Set<Integer> forwardDeclareNestedTracesImpl(Set<Integer> tracesToProcess, UnifiedTracePool data, FVDLInfoConstructor fvdlInfo)
    {
        // The shared immutable empty set is swapped for a real set only when the first new ref is
        // created, so a pass that finds nothing allocates nothing.
        Set<Integer> createdTraceRefs = Collections.emptySet();

        for(UnifiedTrace traceNode : data.getTrace()) {

          if (!tracesToProcess.contains(traceNode.getId()))
            continue;

          for (UnifiedTrace.Primary.Entry entry : traceNode.getPrimary().getEntry()) {

            if (entry.getNode()==null)
              continue;

            UnifiedNode node = entry.getNode();

            if (node.getReason()==null)
              continue;

            com.renriza.jaxb.fvdl.UnifiedNode.Reason reasonNode = node.getReason();
            List<Object> reasons = reasonNode.getTraceOrTraceRefOrInductionRef();

            // Only UnifiedTraceRef reasons are followed; inline traces and induction refs are
            // skipped here.
            for (Object reason : reasons) {
              // TODO:Implement the unified induction ref in FVDL
              if(false == (reason instanceof UnifiedTraceRef))
                continue;
              UnifiedRef traceRef = (UnifiedTraceRef) reason;
              // Existence must be checked before the create call, because afterwards the ref
              // always exists and a new id could no longer be told apart from an old one.
              boolean isNotExisted = (fvdlInfo.getUnifiedTraceRef(traceRef.getId())==null);
              TraceReference traceReference = PathElementFactory.createUnifiedTraceRef(traceRef.getId(), fvdlInfo);
              if (isNotExisted && traceReference!=null) {
                if (createdTraceRefs.isEmpty())
                  createdTraceRefs = new LinkedHashSet<Integer>();
                createdTraceRefs.add(traceRef.getId());
              }
            }
          }
        }

        return createdTraceRefs;
    }

    private void fvdlProcessUnifiedInductionPool(UnifiedInductionPool pool, FVDLInfoConstructor fvdlInfo) {

        for(UnifiedInduction unifiedInduction : pool.getInduction()) {
           PathElementFactory.createPathElementPoolEntry(unifiedInduction, fvdlInfo);
        }
    }

    /**
     * The referenced-node set is built once per pool and shared by every node entry; it may be
     * null.
     */
    private void fvdlProcessUnfiedNodePool(UnifiedNodePoolType unifiedNodePool, FVDLInfoConstructor fvdlInfo) {
        Set<Integer> referencedNodeIds = getReferencedNodeIds(unifiedNodePool);

        for(UnifiedNodePoolType.Node node : unifiedNodePool.getNode()) {
            PathElementFactory.createUnifiedPathElementEntry(node, fvdlInfo, referencedNodeIds);
        }
    }

    /**
     * Returns null only when issue filtering and memory optimization are both off and all four
     * cutoff properties are set. Otherwise it collects the ids from NodeRefs in the primary
     * entries of inline UnifiedTrace reasons; trace refs and induction refs add nothing.
     */
    private Set<Integer> getReferencedNodeIds(UnifiedNodePoolType unifiedNodePool) {
        // Skipped when neither issue filter nor memory optimization is active and all cutoff indexes are set
        if (!SystemUtil.getBooleanProperty(ModelConstants.PK_USE_ISSUE_FILTER) && !ModelConstants.MEMORY_OPTIMIZATION &&
                SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_START_INDEX) != null && SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_END_INDEX) != null &&
                SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_START_INDEX) != null && SystemUtil.getProperty(ModelConstants.PK_ISSUE_CUTOFF_BY_CATEGORY_END_INDEX) != null) {
            return null;
        }

        Set<Integer> referencedNodeIds = new HashSet<Integer>();
        for(UnifiedNodePoolType.Node node : unifiedNodePool.getNode()) {
            if(node.getReason()!=null) {
                List<Object> reasons = node.getReason().getTraceOrTraceRefOrInductionRef();
                if(reasons!=null) {
                    for(Object reason : reasons) {
                        if(reason instanceof UnifiedTrace) {
                            UnifiedTrace trace = (UnifiedTrace)reason;
                            for (UnifiedTrace.Primary.Entry entry : trace.getPrimary().getEntry()) {
                                if(entry.getNodeRef()!=null) {
                                    referencedNodeIds.add(entry.getNodeRef().getId());
                                }
                            }
                        }
                    }
                }
            }
        }

        return referencedNodeIds;
    }


    private void fvdlProcessBuildType(final Build buildType, final FVDLInfoConstructor FVDLInfo) {

            BuildInfoConstructor build = FVDLParserObjectFactory.getBuildInfo();
            AuxInfoParser.parseBuildInfo(buildType,build);
            FVDLInfo.setBuildInfo(build);
    }


    /**
     * Submits the parse as a task and returns at once; the scheduled counter rises only after
     * execute returns, so awaitVulnerabilityProcessing is only accurate once every handleElement
     * call has finished.
     */
    private void fvdlProcessVulnerability(final Vulnerability vulnerability, final FVDLInfoConstructor FVDLInfo,
            final InternalIssueParseHandler handler) {

        // Execute parsing of each vulnerability in a separate thread
        LocalExecutorService.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Runs on an executor thread, so an exception here or in parseVuln never
                    // reaches handleElement's catch; the finally block still counts the task as
                    // completed, so the wait cannot hang on it.
                    String instanceID = vulnerability.getInstanceInfo().getInstanceID();

                    // parse the vulnerability
                    UpdateStatus stat = IssueParser.parseVuln(vulnerability, handler, FVDLInfo, postProcess, issueParseFilter);

                    // record the instance ID under its update status
                    if (stat != null)
                        FVDLInfo.putInstanceID(stat, instanceID);

                } finally {
                    nVulnsCompleted.incrementAndGet();
                }
            }
        });

        // increment the vulnerability scheduled counter
        this.nVulnsScheduled.incrementAndGet();
    }

    /**
     * Polls every 500 ms until the completed count reaches the scheduled count. On interrupt it
     * logs and returns, and some vulnerabilities may still be unprocessed at that point.
     */
    public void awaitVulnerabilityProcessing() {
        try {
            while(nVulnsCompleted.get() < nVulnsScheduled.get() ) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            MessageManager.logWarn("Interrupted while joining vulnerability futures", e);
        }
    }

    /**
     * A description is stored only if a ref for its classID already exists in fvdlInfo;
     * descriptions nothing refers to are dropped.
     */
    private void fvdlProcessDescription(Description description, FVDLInfoConstructor FVDLInfo) {
        String key = description.getClassID();
        if (FVDLInfo.getDescriptionRef(key) == null) {
            return;
        }
        IssueDescription issDesc = FVDLParserObjectFactory.getDescription(description);

        FVDLInfo.putDescription(key, issDesc);
    }

    /**
     * Contexts are converted with the PERSIST_DURING_PARSING attribute type and keyed by their own
     * id; a context whose conversion returns null is skipped.
     */
    private void fvdlProcessContextPool(ContextPool contextPool, FVDLInfoConstructor FVDLInfo) {
        for (Context context : contextPool.getContext()) {

            ContextImpl contextImpl = ContextImpl.convert(context, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);

            if (contextImpl != null) {
                FVDLInfo.putContext(context.getId(), contextImpl);
            }
        }
    }

    private void fvdlProcessDataflowPool(DataflowPool dataflowPool, FVDLInfoConstructor fvdlInfo) {
        // Process all of the Node elements within the DataflowPool
        for (Node node : dataflowPool.getNode()) {
            PathElementFactory.createPathElementDataflowPoolEntry(node, fvdlInfo);
        }
    }


    /**
     * The document UUID goes straight into the shared FVDL info.
     */
    public void handleUUID(String uuid) {
        this.fvdlInfo.setUUID(uuid);
    }
}
