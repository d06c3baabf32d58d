/*
 * Works out whether issue instance IDs must be migrated between an earlier and a current scan of a
 * project, and parses FVDL streams through HybridJaxbParser. The SCA check compares engine
 * versions first and then the versions of rulepacks present in both scans. The PTA check compares
 * the highest engine version among each scan's runs. Either check returns a colon-delimited
 * condition string for the first difference it finds, or null when nothing differs or data is
 * missing. The parsing helpers log parse failures instead of propagating them, except
 * CanceledException. getAnalysisDate uses that exception to stop the parse as soon as a date has
 * been captured.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.jaxb.fvdl.RuntimeFVDL;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.system.Version;
import com.renriza.ui.model.Project;
import com.renriza.ui.model.util.exception.CanceledException;
import com.renriza.ui.model.util.fpr.FPRLoadingUtil;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.interfaces.RunInfo;
import com.renriza.util.CollectionUtil;
import com.renriza.xml.HybridJaxbParser;
import com.renriza.xml.JAXBUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FVDLParseUtil
{
    static ILogger logger = MessageManager.getLogger(FVDLParseUtil.class);

    public static final String MIGRATION_CONDITION_STRING = "MigrationCondition";
    public static final String FVDL_GUID_CONDITION_STRING = "FVDLGUIDCondition";

    /**
     * Takes the SCA engine data of the old and current scans from the project. No old data means
     * there is nothing to migrate from. A missing new side is left for the overload to reject.
     */
    public static String scaIIDMappingNeeded(Project currentProject)
    {
      EngineDataInfo oldEngineData =  currentProject.getOldFVDLInfo(Product.SCA) == null ? null : currentProject.getOldFVDLInfo(Product.SCA).getEngineData();
      EngineDataInfo newEngineData =  currentProject.getProjectInfo(Product.SCA) == null ? null : currentProject.getProjectInfo(Product.SCA).getEngineData();
      
      if (oldEngineData == null) {
          return null;
      }

      return scaIIDMappingNeeded(oldEngineData, newEngineData);
    }

    /**
     * Example: engine versions "5.0" and "5.1" return "Engine:5.0:5.1:" without looking at
     * rulepacks. If the engines match and rulepack "rp1" moved from "1.0" to "1.1", the result is
     * "RP:rp1:1.0:1.1:". Rulepacks found in only one of the two scans never trigger a migration.
     */
    public static String scaIIDMappingNeeded(EngineDataInfo oldEngineData, EngineDataInfo newEngineData)
    {
        if (oldEngineData == null || newEngineData == null) {
            return null;
        }
      
        if (Version.compareVersions(oldEngineData.getEngineVersion(), newEngineData.getEngineVersion()) != 0)
        {
            MessageManager.logInfo("Performing Migration: " + oldEngineData.getEngineVersion() + " : " + newEngineData.getEngineVersion());
            return buildMigrationString(null, oldEngineData.getEngineVersion(), newEngineData.getEngineVersion());
        }
      
        //Engine Versions match. Check for Rulepack updates.
        Map<String, String> oldRulepackMap = createMapForVersionTest(oldEngineData.getRulepacks());
        Map<String, String> newRulepacks = createMapForVersionTest(newEngineData.getRulepacks());
      
        // HashMap iteration order is unspecified, so the entries are sorted by rulepack ID. When
        // several rulepacks changed, the one with the smallest ID is always reported.
        List<Map.Entry<String, String>> sortedEntries = new ArrayList<Map.Entry<String, String>>(newRulepacks.entrySet()); 
        Collections.sort(sortedEntries, new Comparator<Map.Entry<String, String>>()
        { 
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) 
            {
                return o1.getKey().compareTo(o2.getKey());
             }
        });

        for (Map.Entry<String, String> entry : sortedEntries) {
            String oldVersion = oldRulepackMap.get(entry.getKey());
            if (oldVersion == null)
                continue; //Rulepacks absent from the old scan are skipped
            if (Version.compareVersions(oldVersion, entry.getValue()) != 0) {
                MessageManager.logInfo("Performing Migration: " + entry.getKey() + " : " + oldVersion + " : " + entry.getValue());
                return buildMigrationString(entry.getKey(), oldVersion, entry.getValue());
            }
        }
        return null;
    }
  
    /**
     * PTA counterpart of the SCA check, using the run lists of the old and current PTA info in
     * place of engine data.
     */
    public static String ptaIIDMappingNeeded(Project currentProject) {
        List<RunInfo> oldRunData =  currentProject.getOldFVDLInfo(Product.PTA) == null ? null : currentProject.getOldFVDLInfo(Product.PTA).getRuns();
        List<RunInfo> newRunData =  currentProject.getProjectInfo(Product.PTA) == null ? null : currentProject.getProjectInfo(Product.PTA).getRuns();
      
        if (oldRunData == null) {
            return null;
        }

      return ptaIIDMappingNeeded(oldRunData, newRunData);
    }
    
    /**
     * Only the highest engine version on each side is compared, so older runs inside a scan do not
     * affect the result.
     */
    public static String ptaIIDMappingNeeded(List<RunInfo> oldRunData, List<RunInfo> newRunData) {
        if (oldRunData == null || newRunData == null) {
            return null;
        }

        String oldEngineVersion = getMostRecentEngineVersion(oldRunData);
        String newEngineVersion = getMostRecentEngineVersion(newRunData);
      
        if (Version.compareVersions(oldEngineVersion, newEngineVersion) != 0)
        {
            MessageManager.logInfo("Performing Migration: " + oldEngineVersion + " : " + newEngineVersion);
            return buildMigrationString(null, oldEngineVersion, newEngineVersion);
        }
        
        return null;
    }
    
    /**
     * The running maximum starts at null. The first run therefore replaces it only if
     * Version.compareVersions ranks that run's version above null. An empty list returns null.
     */
    private static String getMostRecentEngineVersion(List<RunInfo> runs) {
        String mostRecentEngineVersion = null;
        for (RunInfo run: runs) {
            int comparison = Version.compareVersions(run.getEngineVersion(), mostRecentEngineVersion);  
            if (comparison > 0) {
                mostRecentEngineVersion = run.getEngineVersion();
            }
        }
        return mostRecentEngineVersion;
    }

    

    /**
     * The rpID argument selects the prefix: null gives "Engine:", anything else gives "RP:<id>:".
     * Both versions follow, each ending in a colon. StringBuffer writes a null version as "null".
     */
    public static String buildMigrationString(String rpID, String oldVersion, String newVersion)
    {
        StringBuffer bf = new StringBuffer();
        if (rpID == null) {
            bf.append("Engine:");
        } else {
            bf.append("RP:").append(rpID).append(":");
        }
        bf.append(oldVersion).append(":");
        bf.append(newVersion).append(":");

        return bf.toString();
    }

    /**
     * Example: GUIDs "a" and "b" give "a:b:", with the same trailing colon as the migration
     * strings.
     */
    public static String buildFVDLGuidConditionString(String oldFVDLGUID, String newFVDLGUID)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(oldFVDLGUID).append(":");
        builder.append(newFVDLGUID).append(":");
        return builder.toString();
    }

    /**
     * Builds a map from rulepack ID to version for lookups by ID. A null list gives an empty map,
     * which makes every lookup miss. Rulepacks with a null ID are dropped. For a repeated ID the
     * later entry's version wins.
     */
    private static Map<String, String> createMapForVersionTest(List<EngineDataRulepackInfo> rulepacks)
    {
        Map<String, String> m = new HashMap<String, String>();

        if (rulepacks == null) {
            return m;
        }

        for (EngineDataRulepackInfo rulepack : rulepacks)
        {
            if (rulepack.getId() == null)
                continue;
            m.put(rulepack.getId(), rulepack.getVersion());
        }

        return m;
    }

    /**
     * Public entry point that parses without an extra SAX content handler.
     */
    public static void parseFVDL(List<String>[] want, HybridJaxbParser.ElementHandler handler, InputStream in)
    {
         parseFVDL(want, handler, null, in);
    }

    /**
     * ListBasedFilter decides which element paths are turned into JAXB objects for the handler.
     * Every failure, including OutOfMemoryError, is only logged, so callers learn only what their
     * handler captured. CanceledException is rethrown so a handler can end the parse early.
     */
    private static void parseFVDL(List<String>[] want, HybridJaxbParser.ElementHandler handler, ContentHandler ch, InputStream fvdlFile)
    {
        HybridJaxbParser.Filter filter = new ListBasedFilter(want);
        HybridJaxbParser parser = new HybridJaxbParser("com.renriza.jaxb.fvdl", handler,
                filter, ch);
        parser.setJaxbClassLoader(FVDLParseUtil.class.getClassLoader());
        JAXBValidationReporter eventHandler = new JAXBValidationReporter();
      

        try {
            parser.setEventHandler(eventHandler);
            parser.runParserSAX(new InputSource(fvdlFile));
        } catch (IOException ioe) {
            MessageManager.logWarn("Exception parsing fvdl", ioe);
        } catch (JAXBException jaxbe) {
            eventHandler.handleJAXBException(jaxbe);
            MessageManager.logWarn("Exception parsing fvdl", jaxbe);
        } catch (ParserConfigurationException pce) {
            MessageManager.logWarn("Exception parsing fvdl", pce);
        } catch (SAXException saxe) {
            MessageManager.logWarn("Exception parsing fvdl", saxe);
        } catch (RuntimeException re) {
            if (re instanceof CanceledException) {
                throw re;
            }
            MessageManager.logWarn("Exception parsing fvdl", re);
        } catch (OutOfMemoryError oome) {
            MessageManager.logWarn("Error parsing fvdl", oome);
        }
    }
    
    /**
     * Returns the first timestamp found, or null when none is found. For ordinary FVDL this is the
     * date and time of the first CreatedTS element. For runtime FVDL it is the first run's begin
     * time, or else the first event timestamp.
     */
    public static Date getAnalysisDate(InputStream fvdlFile, boolean runtime)
    {
        final Date[] dates = new Date[1];
        // Runtime files use the runtime product paths as the filter. Otherwise the filter gets a
        // single empty path list.
        List<String>[] want;
        if (runtime)
            want = FPRLoadingUtil.runtimeProductPath;
                else
                {
                    want = new List[1];
                    want[0] = new ArrayList<String>();
                }
        // Both handlers throw CanceledException to stop parsing once a date is found
        ContentHandler ch = new DefaultHandler() {
            private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            private DateFormat tf = new SimpleDateFormat("HH:mm:ss");
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                if ("CreatedTS".equals(qName)) {
                    String date = attributes.getValue("date");
                    String time = attributes.getValue("time");
                    try {
                        // The date parses to midnight of that day, and the time is parsed
                        // separately. Its hour, minute and second fields are then added to the
                        // date. For example, "13:45:30" adds 13 hours, 45 minutes and 30 seconds.
                        Date dDate = df.parse(date);
                        Calendar dateObj = Calendar.getInstance();
                        dateObj.setTime(dDate);
                        Date dTime = tf.parse(time);
                        Calendar timeObj = Calendar.getInstance();
                        timeObj.setTime(dTime);
                        dateObj.add(Calendar.HOUR_OF_DAY, timeObj.get(Calendar.HOUR_OF_DAY));
                        dateObj.add(Calendar.MINUTE, timeObj.get(Calendar.MINUTE));
                        dateObj.add(Calendar.SECOND, timeObj.get(Calendar.SECOND));
                        dates[0] = dateObj.getTime();
                        // Stops the parse here. parseFVDL rethrows CanceledException, and the
                        // catch at the end of this method returns the stored date.
                        throw new CanceledException();
                    } catch (ParseException pe) {
                        // After a parse failure no date is stored and parsing continues, so a
                        // later CreatedTS can still supply one.
                        MessageManager.logWarn("Unable to parse date " + date + " : " + time, pe);
                    }
                }
            }
        };
        HybridJaxbParser.ElementHandler handler = new HybridJaxbParser.ElementHandler()
        {
            public void handleElement(Object data)
            {
                // Only RuntimeFVDL objects matter here. A RuntimeFVDL that has neither runs nor a
                // first event timestamp lets parsing continue.
                if (data instanceof RuntimeFVDL)
                {
                    RuntimeFVDL runtimeFVDL = (RuntimeFVDL) data;
                    if (runtimeFVDL.getRuns() != null && !CollectionUtil.isEmpty(runtimeFVDL.getRuns().getRun()))
                    {
                        dates[0] = JAXBUtil.convertDate(runtimeFVDL.getRuns().getRun().get(0).getBeginTS());
                        throw new CanceledException();
                    }
                    else if (runtimeFVDL.getFirstEventTimestamp() != null) {
                        dates[0] = JAXBUtil.convertDate(runtimeFVDL.getFirstEventTimestamp());
                        throw new CanceledException();
                    }
                }
            }
        };
        // Both the cancelled path and normal completion return the holder, which is still null if
        // no date was found.
        try {
            parseFVDL(want, handler, ch, fvdlFile);
        } catch (CanceledException e) {
            return dates[0];
        }
        return dates[0];
    }
}
