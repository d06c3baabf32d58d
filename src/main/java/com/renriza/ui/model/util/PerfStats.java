/*
 * Meters wall-clock time, thread CPU and user time, and heap use of UI operations, and writes the
 * results as text to a numbered stats file under the project working directory. Start and finish
 * methods on the one shared instance bracket each operation. Both do nothing unless the static
 * meter flag is on, which the system property or script mode sets. PerfDataSet holds one PerfData
 * per operation and computes the deltas. The output writer opens on first use and stays open until
 * printResults writes the summary, closes it and swaps in a fresh data set. Registered listeners
 * are called synchronously after some operations.
 */
package com.renriza.ui.model.util;

import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.ModelConstants;
import com.renriza.util.FileUtil;
import com.renriza.util.InstallationConfiguration;
import com.renriza.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;

/**
 * Singleton that meters performance of various UI features.  No information
 * is rendered unless the perf meter system property is enabled at startup or
 * script mode is turned on.  Results are written to a PerfStats file in the
 * project working directory.
 */
public class PerfStats {
  static ILogger logger = MessageManager.getLogger(PerfStats.class);

  /** Mutable struct used to collect timing data */
  public static class PerfData {
    /**
     * Fields prefixed start hold the raw readings taken by PerfDataSet.start. The other fields are
     * the results finish derives from them, in seconds or whole megabytes.
     */
    public long startTimeNanos         = 0;
    public double timeInSec;
    public long usedMemoryMb;
    public long memoryDiffMb;
    public long startFreeMemoryBytes   = 0;

    public long startCpuTimeNanos      = 0;
    public double threadCpuTimeInSec;

    public long startUsrTimeNanos      = 0;
    public double threadUsrTimeInSec;

    /**
     * These flags make each PerfData measure one interval: start acts only once, and finish acts
     * only after start and only once, until restart clears both.
     */
    private boolean started            = false;
    private boolean finished           = false;

    /**
     * Callers set this directly, and printStatData prints it only when it is above zero.
     */
    public int numIssues               = 0;
  }

  /** Mutable struct to meter a set of performance data */
  public static class PerfDataSet {

    private final MemoryMXBean memoryMXBean;
    private final ThreadMXBean threadMXBean;
    /**
     * Byte counts are divided with integer division, so megabyte values are truncated: 3,500,000
     * bytes becomes 3.
     */
    private final int mb = 1024*1024;
    /**
     * Converts nanoseconds to seconds: 2,500,000,000 ns times sec gives 2.5.
     */
    private double sec = 1.0e-9;

    /**
     * Read once at construction. MemoryUsage reports -1 for an undefined init or max, which
     * becomes 0 after the division.
     */
    public final long minMemoryMb;
    public final long maxMemoryMb;
    public final long initialMemory;
    /**
     * Stays 0 until finish() runs, which closeProject calls.
     */
    public long finalMemory;

    public PerfData fprParseData;
    public PerfData fvdlParseData;
    /**
     * Null until saveFvdlLoad fills it, so renderReport prints this block only after such a call.
     */
    public PerfData fvdlParseDataOld;
    public PerfData auditXmlParseData;
    public PerfData mergeData;

    public PerfData projectOpenedData;
    public PerfData projectSaveData;
    public PerfData folderChangedData;
    public PerfData issueSelectedData;
    public PerfData groupChangedData;
    public PerfData issueAuditData;
    public PerfData auditXMLSaveData;
    public PerfData auditXMLWriteData;
    public PerfData getUnreviewedIssues;

    public PerfDataSet() {
      // build the memory data structures outside of metering
      memoryMXBean = ManagementFactory.getMemoryMXBean();
      threadMXBean = ManagementFactory.getThreadMXBean();
      // System.gc is only a request to the JVM, so the heap figures below are best effort.
      System.gc();
      MemoryUsage heapMemUsage = memoryMXBean.getHeapMemoryUsage();
      minMemoryMb = heapMemUsage.getInit()/mb;
      maxMemoryMb = heapMemUsage.getMax()/mb;
      initialMemory =  heapMemUsage.getUsed()/mb;

      this.projectOpenedData = new PerfData();
      this.fprParseData = new PerfData();
      this.fvdlParseDataOld = null;
      this.fvdlParseData = new PerfData();
      this.auditXmlParseData = new PerfData();
      this.mergeData = new PerfData();
      this.folderChangedData = new PerfData();
      this.groupChangedData = new PerfData();
      this.issueSelectedData = new PerfData();
      this.issueAuditData  = new PerfData();
      this.projectSaveData = new PerfData();
      this.auditXMLSaveData = new PerfData();
      this.auditXMLWriteData = new PerfData();
      this.getUnreviewedIssues = new PerfData();
    }

    /**
     * Reads the wall clock first, then thread CPU and user time (0 when the JVM cannot measure
     * them), then requests gc before reading free memory. Because the clock is read before the gc,
     * gc time falls inside the measured interval. Returns false and leaves the readings alone if
     * the data was already started, so a second start keeps the first start time.
     */
    public boolean start(PerfData data) {
      if (!data.started) {
        data.started = true;
        data.startTimeNanos = System.nanoTime();
        data.startCpuTimeNanos = threadMXBean.isCurrentThreadCpuTimeSupported() ?
            threadMXBean.getCurrentThreadCpuTime() : 0;
        data.startUsrTimeNanos = threadMXBean.isCurrentThreadCpuTimeSupported() ?
            threadMXBean.getCurrentThreadUserTime() : 0;
        System.gc();
        data.startFreeMemoryBytes = Runtime.getRuntime().freeMemory();
        return true;
      }
      return false;
    }

    /**
     * Acts only on started, unfinished data. Time is computed before the gc request, so that gc is
     * not counted. memoryDiffMb is start free memory minus current free memory, and it turns
     * negative when more heap is free at the end. usedMemoryMb is total used heap, not a delta.
     * Returns true only on the call that really finished, and callers use that to decide whether
     * to print.
     */
    public boolean finish(PerfData data) {
      if (data.started && !data.finished) {
        data.finished = true;
        data.timeInSec = (System.nanoTime() - data.startTimeNanos)*sec;
        data.threadCpuTimeInSec = threadMXBean.isCurrentThreadCpuTimeSupported() ?
             (threadMXBean.getCurrentThreadCpuTime() - data.startCpuTimeNanos)*sec : sec;
        data.threadUsrTimeInSec = threadMXBean.isCurrentThreadCpuTimeSupported() ?
             (threadMXBean.getCurrentThreadUserTime() - data.startUsrTimeNanos)*sec : sec;
        System.gc();
        data.memoryDiffMb = (data.startFreeMemoryBytes - Runtime.getRuntime().freeMemory())/mb;
        data.usedMemoryMb = memoryMXBean.getHeapMemoryUsage().getUsed()/mb;
        return true;
      }
      return false;
    }

    /**
     * Clearing both flags lets the same PerfData be started and finished again. The earlier
     * results remain until the next start and finish overwrite them.
     */
    public void restart(PerfData data) {
      data.started = false;
      data.finished = false;
    }

    /**
     * Takes the closing used-heap figure that renderReport prints as final memory.
     */
    public void finish() {
      System.gc();
      finalMemory = memoryMXBean.getHeapMemoryUsage().getUsed()/mb;
    }
  }

  /** Meter switch controlled by jvm parameter */
  private static boolean PERF_METER_ON = SystemUtil.getBooleanProperty(
      ModelConstants.PK_PERF_METER_ENABLE);

  /** Singleton for everything to walk through */
  private static PerfStats instance;

  private String projectName;
  private PerfDataSet stats;
  private boolean scriptMode;
  /**
   * Created by the first addListener call and null until then, which is why every notify loop
   * checks for null.
   */
  private ArrayList<PerfStats.Listener> myListeners;
  /**
   * Cached writer: null before first use and again after printResults closes it.
   */
  private PrintWriter myOutput;

  /**
   * Placed between each label and its value on every printed line.
   */
  private static final String SPACING =   "              ";

  /**
   * Private constructor; when metering is on, creates the data set and
   * writes the memory settings to the output.
   */
  private PerfStats(String projectName) {
    this.projectName = projectName;
    // stats exists once metering is on, here or via setScriptMode. printResults replaces it
    // with a fresh set.
    if (PERF_METER_ON) {
      stats = new PerfDataSet();
      // projectName is assigned first because getOutputWriter builds the file path from it.
      printMemorySettings(getOutputWriter(), this.stats);
    }
  }

  /**
   * The first call fixes the project name. Later calls return that same instance whatever name
   * they pass.
   */
  public static PerfStats getInstance(String projectName) {
    if (instance == null) {
      instance = new PerfStats(projectName);
    }
    return instance;
  }

  /**
   * Turning script mode on also turns metering on for the whole class, since PERF_METER_ON is
   * static. It creates the data set if the constructor did not. Turning it off changes only the
   * scriptMode flag, and metering stays on.
   */
  public void setScriptMode(boolean isOn) {
    scriptMode = isOn;
    if (isOn) {
      PERF_METER_ON = true;
      if (stats == null) stats = new PerfDataSet();
    }
  }
  public boolean isInScriptMode() {  return scriptMode; }


  // PROJECT OPEN statistics:
  public void startFprLoad() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.fprParseData);
    }
  }

  public void finishFprLoad() {
    if (PERF_METER_ON) {
      // Prints only when finish really completed here, so a finish without a matching start, or a
      // repeated finish, writes nothing.
      if (this.stats.finish(this.stats.fprParseData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.fprParseData,"Fpr load            ",SPACING,out);
        out.println();
      }
    }
  }

  public void startProjectLoad() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.projectOpenedData);
    }
  }

  public void finishProjectLoad(int numIssues) {
    if (PERF_METER_ON) {
      // Stored before finish is checked, so the count is overwritten even when the measurement
      // does not complete.
      this.stats.projectOpenedData.numIssues = numIssues;
      if (this.stats.finish(this.stats.projectOpenedData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.projectOpenedData,"Project load        ",SPACING,out);
        out.println();
        // listeners are notified synchronously
        if (myListeners!=null) {
          for (PerfStats.Listener listener : myListeners) {
            listener.onProjectLoaded();
          }
        }
      }
    }
  }



  // AUDIT.XML SAVE statistics:
  public void startAuditXMLSave() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.auditXMLSaveData);
    }
  }

  public void finishAuditXMLSave() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.auditXMLSaveData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.auditXMLSaveData,"audit.xml save      ",SPACING,out);
        out.println();
      }
    }
  }


  // AUDIT.XML WRITE statistics:
  public void startAuditXMLWrite() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.auditXMLWriteData);
    }
  }

  public void finishAuditXMLWrite() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.auditXMLWriteData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.auditXMLWriteData,"audit.xml write     ",SPACING,out);
        out.println();
      }
    }
  }


  // GET UNREVIEWED ISSUES statistics:
  public void startGetUnreviewedIssues() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.getUnreviewedIssues);
    }
  }

  public void finishtGetUnreviewedIssues() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.getUnreviewedIssues)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.getUnreviewedIssues,"Get unreviewed      ",SPACING,out);
        out.println();
      }
    }
  }


  // FPR SAVE statistics:
  public void startSave() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.projectSaveData);
    }
  }

  public void finishSave() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.projectSaveData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.projectSaveData,"Fpr save            ",SPACING,out);
        out.println();
        // Listeners hear onProjectSaved only when the save measurement actually finished on this
        // call.
        if (myListeners!=null) {
          for (PerfStats.Listener listener : myListeners) {
            listener.onProjectSaved();
          }
        }
      }
    }
  }

  // FOLDER CHANGE statistics:
  public void startFolderChange() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.folderChangedData);
    }
  }

  public void finishFolderChange() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.folderChangedData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.folderChangedData,"Folder changed      ",SPACING,out);
        out.println();
      }
      // listeners are notified even if the measurement was not finished here
      if (myListeners!=null) {
        for (PerfStats.Listener listener : myListeners) {
          listener.onFolderChanged();
        }
      }
    }
  }



  // ISSUE SELECTED statistics:
  public void startIssueSelect() {
    if (PERF_METER_ON) {
      // A fresh PerfData on each start times every issue selection separately, and the report
      // shows only the latest one. The other operations keep one PerfData per data set, so only
      // their first start and finish pair is measured.
      this.stats.issueSelectedData = new PerfData();
      this.stats.start(this.stats.issueSelectedData);
    }
  }

  public void finishIssueSelect() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.issueSelectedData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.issueSelectedData,"Issue Selected      ",SPACING,out);
        out.println();
      }
      // listeners are notified even if the measurement was not finished here
      if (myListeners!=null) {
        for (PerfStats.Listener listener : myListeners) {
          listener.onIssueSelected();
        }
      }
    }
  }

  // FVDL LOAD statistics:
  public void startFvdlLoad() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.fvdlParseData);
    }
  }

  public void finishFvdlLoad() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.fvdlParseData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.fvdlParseData,"Fvdl load           ",SPACING,out);
        out.println();
      }
    }
  }

  /**
   * Moves the current fvdl measurement aside and starts a clean one, so a second fvdl load is
   * timed too. Each call overwrites fvdlParseDataOld, so only one earlier result is kept.
   */
  public void saveFvdlLoad() {
    if (PERF_METER_ON) {
      this.stats.fvdlParseDataOld = this.stats.fvdlParseData;
      this.stats.fvdlParseData = new PerfData();
    }
  }

  // MERGE statistics:
  public void startMerge() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.mergeData);
    }
  }

  public void finishMerge() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.mergeData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.mergeData,"Merge files         ",SPACING,out);
        out.println();
      }
    }
  }

  // AUDIT.XML LOAD statistics:
  public void startAuditXmlLoad() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.auditXmlParseData);
    }
  }

  public void finishAuditXmlLoad() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.auditXmlParseData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.auditXmlParseData,"Audit xml load      ",SPACING,out);
        out.println();
      }
    }
  }

  // GROUP CHANGE statistics:
  public void startGroupChange(int numIssues) {
    if (PERF_METER_ON) {
      // Set before start and even when start returns false, so a later group change updates the
      // count while the timing stays from the first one.
      this.stats.groupChangedData.numIssues = numIssues;
      this.stats.start(this.stats.groupChangedData);
    }
  }

  public void finishGroupChange() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.groupChangedData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.groupChangedData,"Group change        ",SPACING,out);
        out.println();
        if (myListeners!=null) {
          for (PerfStats.Listener listener : myListeners) {
            listener.onGroupingChanged();
          }
        }
      }
    }
  }


  // AUDIT statistics:
  public void startAudit() {
    if (PERF_METER_ON) {
      this.stats.start(this.stats.issueAuditData);
    }
  }

  public void finishAudit() {
    if (PERF_METER_ON) {
      if (this.stats.finish(this.stats.issueAuditData)) {
        PrintWriter out = getOutputWriter();
        printStatData(this.stats.issueAuditData,"Auditing            ",SPACING,out);
        out.println();
        if (myListeners!=null) {
          for (PerfStats.Listener listener : myListeners) {
            listener.onIssueAudited();
          }
        }
      }
    }
  }

  /**
   * Must run before printResults for the report's final memory line to hold a value; otherwise
   * that line shows 0.
   */
  public void closeProject() {
    if (PERF_METER_ON) {
      this.stats.finish();
    }
  }

  /** Display the information about the last project */
  public void printResults() {
    // With metering off, nothing is written and no file is created.
    if (!PERF_METER_ON) return;
    PrintWriter out = getOutputWriter();

    renderReport(out);
    if (out!=null) out.close();
    // Clearing the field makes the next getOutputWriter call open a new numbered file rather than
    // reuse the closed writer.
    myOutput = null;
    // reset the stats collector for the next project
    stats = new PerfDataSet();
  }

  private PrintWriter getOutputWriter() {
    // The writer is created on demand and cached until printResults closes it. If the file cannot
    // be created, output is discarded.
    if (myOutput==null) {
      File statsOutputFile = null;
      try {
        statsOutputFile = new File(InstallationConfiguration.getProjectWorkingDirectory(projectName),"PerfStats.txt");
        FileUtil.ensurePathExists(statsOutputFile.getParent());

        // pick the first numbered file name that does not exist yet
        int i =0;
        while (statsOutputFile.exists()) {
          // With PerfStats.txt and PerfStats1.txt present, the loop tries PerfStats1.txt and then
          // settles on PerfStats2.txt.
          statsOutputFile = new File(statsOutputFile.getParent(),"PerfStats"+(++i)+".txt");
        }
        myOutput = new PrintWriter(statsOutputFile);
      } catch (IOException e) {
        MessageManager.logWarn("Cannot output performance statistics to "+statsOutputFile, e);
        // The fallback writer drops every byte. Metering keeps running, the warning is logged
        // once, and later calls reuse this writer until printResults clears it.
        myOutput = new PrintWriter(new OutputStream() { public void write(int b) {} });
      }
    }
    return myOutput;
  }

  /**
   * Writes the memory settings and final memory, then the operations in a fixed order, with the
   * old fvdl block only after saveFvdlLoad. The audit.xml save and write and unreviewed-issue
   * results are not included; only their own finish methods write them. Operations that never ran
   * print zero time and memory.
   */
  private void renderReport(PrintWriter out) {
    out.println();
    out.append("Performance statistics information for ").append(projectName).println();
    printMemorySettings(out, stats);
    out.append("Final memory:          ").append(SPACING).format("%,d",stats.finalMemory).append(" MBytes").println();
    out.println();

    printStatData(this.stats.projectOpenedData,"Project open overall ",SPACING,out);
    out.println();

    printStatData(this.stats.fprParseData,"Fpr load             ",SPACING,out);
    out.println();

    if (this.stats.fvdlParseDataOld!=null) {
      printStatData(this.stats.fvdlParseDataOld,"Fvdl.old load        ",SPACING,out);
      out.println();
    }

    printStatData(this.stats.fvdlParseData,"Fvdl load            ",SPACING,out);
    out.println();

    printStatData(this.stats.auditXmlParseData,"Audit.xml load       ",SPACING,out);
    out.println();

    printStatData(this.stats.mergeData,"Merge all scans      ",SPACING,out);
    out.println();

    printStatData(this.stats.folderChangedData,"Folder change        ",SPACING,out);
    out.println();

    printStatData(this.stats.groupChangedData,"Grouping change      ",SPACING,out);
    out.println();

    printStatData(this.stats.issueSelectedData,"Issue select         ",SPACING,out);
    out.println();

    printStatData(this.stats.issueAuditData,"Audit change         ",SPACING,out);
    out.println();

    printStatData(this.stats.projectSaveData,"Fpr save             ",SPACING,out);
    out.println();
  }

  private void printMemorySettings(PrintWriter out, PerfDataSet stats) {
    // Xmx and Xms come from the heap's max and init sizes, read when this data set was built.
    out.append("JVM memory: Xmx        ").append(SPACING).format("%,d",stats.maxMemoryMb).append(" MBytes").println();
    out.append("JVM memory: Xms        ").append(SPACING).format("%,d",stats.minMemoryMb).append(" MBytes").println();
    out.append("Initial memory:        ").append(SPACING).format("%,d",stats.initialMemory).append(" MBytes").println();
  }

  /**
   * Labels are padded to one width so the values line up. Each call flushes, so the file holds
   * these lines even if printResults never runs. Time uses four decimals with thousands
   * separators: 2.5 prints as 2.5000.
   */
  private void printStatData(PerfData data, String header, String spacing, PrintWriter out) {
    if (data.numIssues>0)
      out.append(header).append(" issues:                ").append(spacing).format("%,d",data.numIssues).println();
    out.append(header).append(" time (sec):            ").append(spacing).format("%,.4f",data.timeInSec).println();
    out.append(header).append(" memory usage (MBytes): ").append(spacing).format("%,d",data.usedMemoryMb).println();
    out.flush();
  }



  public void addListener(Listener listener) {
    // Duplicates are kept, so a listener added twice is notified twice, and removeListener removes
    // one occurrence.
    if (myListeners==null) myListeners = new  ArrayList<PerfStats.Listener>();
    myListeners.add(listener);
  }

  public void removeListener(Listener listener) {
    if (myListeners!=null) myListeners.remove(listener);
  }

  /**
   * A class with empty methods, so subclasses override only the events they need.
   */
  public static class Listener {
    public void onProjectLoaded() {}
    public void onFolderChanged() {}
    public void onGroupingChanged() {}
    public void onIssueSelected() {}
    public void onIssueAudited() {}
    public void onProjectSaved() {}
  }

}
