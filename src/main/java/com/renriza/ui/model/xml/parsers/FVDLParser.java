/*
 * Parses an FVDL stream into an FVDLInfoConstructor, either synchronously through loadFVDL or on
 * another thread through run(), which sets done when it finishes. HybridJaxbParser passes filtered
 * JAXB elements to an FVDLElementHandler. Alongside it, a SAX content handler turns CreatedTS
 * attributes into a TimeStamp and forwards UUID text to that same handler. Failures are stored in
 * fields instead of being thrown, so callers check the getters or call throwIfExceptionFound after
 * loading. When postProcess is set, each instance ID in the scan is then re-processed on
 * LocalExecutorService, and loadFVDL waits for those tasks before shutting the service down.
 */
package com.renriza.ui.model.xml.parsers;

import com.renriza.exceptions.FortifyException;
import com.renriza.jaxb.fvdl.TimeStamp;
import com.renriza.logging.ILogger;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.messaging.ModelMessages;
import com.renriza.ui.model.persistence.PersistenceManager;
import com.renriza.ui.model.util.LocalExecutorService;
import com.renriza.ui.model.util.exception.LoadFailedException;
import com.renriza.ui.model.xml.interfaces.EngineDataInfo;
import com.renriza.ui.model.xml.interfaces.FVDLInfo;
import com.renriza.ui.model.xml.interfaces.InternalIssueParseHandler;
import com.renriza.ui.model.xml.interfaces.RuleMetaData;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.FVDLParserObjectFactory;
import com.renriza.ui.model.xml.util.filters.IssueParseFilter;
import com.renriza.ui.model.xml.util.internalInterfaces.FVDLInfoConstructor;
import com.renriza.util.Canceller;
import com.renriza.xml.HybridJaxbParser;
import com.renriza.xml.JAXBValidationReporter;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FVDLParser implements Runnable
{
    static ILogger logger = MessageManager.getLogger(FVDLParser.class);
  
    private InputStream in;
  
    /**
     * Set by loadFVDL when a load fails. A single load sets at most one of these four fields. JAXB
     * errors and cancellation leave all of them null.
     */
    private OutOfMemoryError OOME;
    private SAXException SAXE;
    private IOException IOE;
    private LoadFailedException LFE;
  
    private InternalIssueParseHandler issueHandler;
    private boolean postProcess;
    private IssueParseFilter issueParseFilter;
  
    public IOException getIOE()
    {
        return IOE;
    }

    public OutOfMemoryError getOOME()
    {
        return OOME;
    }

    public SAXException getSAXE()
    {
        return SAXE;
    }


    public LoadFailedException getLFE() {
        return LFE;
    }

    /**
     * Full constructor used when issues are parsed. It supplies the canceller, the info target,
     * the issue handler, the post-processing flag and the issue filter.
     */
    public FVDLParser(InputStream resultsFile, List<String>[] want, Map<List<String>, Integer> limitElementCount, Canceller cancel, FVDLInfoConstructor fvdlInfoConstructor, InternalIssueParseHandler issueHandler, boolean postProcess, IssueParseFilter issueParseFilter)
    {
     
        this.issueParseFilter = issueParseFilter;
        
        init(want, limitElementCount, resultsFile);
        
        canceller = cancel;
        this.issueHandler = issueHandler ;
        fvdlInfo = fvdlInfoConstructor;
        this.postProcess = postProcess;
    }
  
    /**
     * Minimal constructor. Canceller, issue handler and issue filter stay null, postProcess stays
     * false, and the info object comes from FVDLParserObjectFactory.
     */
    public FVDLParser(InputStream resultsFile, List<String>[] want, Map<List<String>, Integer> limitElementCount)
    {
        
        init(want, limitElementCount, resultsFile);
        
        fvdlInfo = FVDLParserObjectFactory.getFVDLInfo();
    }
        
    private void init(List<String>[] want, Map<List<String>, Integer> limitElementCount, InputStream resultsFile) {
         wantedElements = want;
         ignoreCount = limitElementCount;  
         in = resultsFile;
    }
    
    
    /**
     * Volatile so a thread polling for completion sees the updates. done is set in a finally
     * block, so it becomes true even when loading fails.
     */
    public volatile boolean done = false;
    public volatile boolean cancelled = false;
    
    private Canceller canceller;

    FVDLInfoConstructor fvdlInfo;
    
    public FVDLInfo getFVDLInfo()
    {
        return fvdlInfo;
    }    

    /**
     * Registers the message bundle once, when the class is loaded. A missing bundle is logged and
     * the class still loads.
     */
    static
    {
        try
        {
            MessageManager.addResourceBundle("FortifyMessages");
         }
        catch (MissingResourceException e)
        {
           MessageManager.logError("FortifyMessages could not be located", e);
        }
        
     }

    public void run()
    {
      try
      {
        loadFVDL(false);
      }
      finally
      {
        done = true;
      }
    }
  
    protected static final String UUID = "UUID";
    List<String>[] wantedElements;
    Map<List<String>, Integer> ignoreCount;
    /**
     * Returns the info object even after a failure, so a non-null result does not mean success.
     * throwFMException is passed to the element handler and also decides whether a
     * FortifyException escapes this method.
     */
    public FVDLInfo loadFVDL(boolean throwFMException)
    {
        try
        {
            // The factory converts CreatedTS values. If it cannot be created, the whole parse is
            // skipped and only a warning is logged.
            DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();
            final FVDLElementHandler handler = new FVDLElementHandler(canceller, fvdlInfo, issueHandler, postProcess, issueParseFilter, throwFMException);
            HybridJaxbParser.Filter filter = new ListBasedFilter(wantedElements, ignoreCount);
            // One handler instance is created per load, so the inUUID flag and both date formats
            // belong to this parse alone.
            ContentHandler ch = new DefaultHandler() {
                // The text of UUID elements is collected here and handed to the element handler as a plain string.
                private boolean inUUID = false;
                private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                private DateFormat tf = new SimpleDateFormat("HH:mm:ss");
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    if ("CreatedTS".equals(qName)) {
                        String date = attributes.getValue("date");
                        String time = attributes.getValue("time");
                        try {
                            // Date and time are stored as two separate calendars in the TimeStamp
                            // and handed on uncombined, unlike getAnalysisDate.
                            TimeStamp ts = new TimeStamp();
                            Date dDate = df.parse(date);
                            GregorianCalendar dateObj = new GregorianCalendar();
                            dateObj.setTime(dDate);
                            Date dTime = tf.parse(time);
                            GregorianCalendar timeObj = new GregorianCalendar();
                            timeObj.setTime(dTime);
                            ts.setDate(datatypeFactory.newXMLGregorianCalendar(dateObj));
                            ts.setTime(datatypeFactory.newXMLGregorianCalendar(timeObj));
                            handler.fvdlProcessCreatedTS(ts, fvdlInfo);
                        } catch (ParseException pe) {
                            MessageManager.logWarn("Unable to parse date " + date + " : " + time, pe);
                        }
                    } else if (UUID.equals(qName)) {
                        inUUID = true;
                    }
                }
                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    if (inUUID) {
                        char[] content = new char[length];
                        System.arraycopy(ch, start, content, 0, length);
                        handler.handleUUID(new String(content));
                    }
                }
                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    if (UUID.equals(qName)) {
                        inUUID = false;
                    }
                }
            };
            HybridJaxbParser parser = new HybridJaxbParser("com.renriza.jaxb.fvdl", handler,
                    filter, ch);
            parser.setJaxbClassLoader(getClass().getClassLoader());
            JAXBValidationReporter eventHandler = new JAXBValidationReporter();
          
            try {
                parser.setEventHandler(eventHandler);
                parser.runParserSAX(new InputSource(in));
                // Runs after the parse and before post-processing. Post-processing also schedules
                // work on LocalExecutorService, which is shut down only in the finally block
                // below.
                handler.awaitVulnerabilityProcessing();
                if (postProcess)
                    postProcess(fvdlInfo, issueHandler);
            } catch (LoadCanceledException ce) {
                cancelled = true;
            } catch (IOException ioe) {
                IOE = ioe;
                MessageManager.logWarn("Exception parsing fvdl", ioe);
            } catch (JAXBException jaxbe) {
                eventHandler.handleJAXBException(jaxbe);
                MessageManager.logWarn("Exception parsing fvdl", jaxbe);
            } catch (ParserConfigurationException pce) {
                // Configuration problems and unexpected runtime errors both become a
                // LoadFailedException carrying the contact-support message.
                LFE = new LoadFailedException(ModelMessages.getMSG_ERROR_LOADING_CONTACT_TECH_SUPPORT(), pce);
                MessageManager.logWarn("Exception parsing fvdl", pce);
            } catch (SAXException saxe) {
                SAXE = saxe;
                MessageManager.logWarn("Exception parsing fvdl", saxe);
            } catch (RuntimeException re) {
                LFE = new LoadFailedException(ModelMessages.getMSG_ERROR_LOADING_CONTACT_TECH_SUPPORT(), re);
                MessageManager.logWarn("Exception parsing fvdl", re);
              // The LoadFailedException is recorded even when the FortifyException is then
              // rethrown to the caller.
              if (throwFMException && re instanceof FortifyException)
              {
                throw (FortifyException)re;
              }
            } catch (OutOfMemoryError oome) {
                OOME = oome;
                MessageManager.logWarn("Error parsing fvdl", oome);
            }
            finally
            {
              // Shuts the shared executor down after every outcome, including after postProcess
              // has waited for its tasks.
              LocalExecutorService.shutdown();
            }
        } catch (DatatypeConfigurationException e) {
            MessageManager.logWarn("Unable to create the datatype factory");
        } finally {
            // Clears the interned attribute values even when the datatype factory could not be
            // created.
            AttributeValueFactory.clearInternedAttributeValues();
        }
        return fvdlInfo;
    }
  
  /**
   * Throws the first recorded failure in a fixed order: OutOfMemoryError, then SAXException, then
   * IOException, then LoadFailedException. Only one failure is reported even if several were
   * recorded.
   */
  public void throwIfExceptionFound() throws IOException, SAXException
  {
    if (getOOME() != null)
    {
      throw getOOME();
    }
    if (getSAXE() != null)
    {
      throw getSAXE();
    }
    if (getIOE() != null)
    {
      throw getIOE();
    }
    if (getLFE() != null)
    {
      throw getLFE();
    }
  }
  
  /**
   * Schedules one task per instance ID. Each task runs, in order: restart the issue, primary
   * location context, rule metadata, vulnerability trace and minimum virtual call confidence. It
   * then clears persistence info only while persisting. ruleInfo is null when there is no engine
   * data. A null fvdlInfo skips everything.
   */
  private void postProcess(final FVDLInfoConstructor fvdlInfo, final InternalIssueParseHandler issueHandler)
  {
    final AtomicInteger nCompleted = new AtomicInteger();
    if (fvdlInfo != null)
    {
      EngineDataInfo info = fvdlInfo.getEngineData();
      final Map<String, RuleMetaData> ruleInfo = info != null ? info.getRuleMetaData() : null;
      Set<String> iidsInScan = fvdlInfo.getInstanceIDsInScan();
      // The target count is taken before scheduling, and the wait loop below compares completions
      // against it.
      int nScheduled = iidsInScan.size();
      for (final String iid : iidsInScan)
      {
        LocalExecutorService.execute(new Runnable()
        {
      
          public void run()
          {
            try
            {
              issueHandler.restartIssue(iid);
              IssueParser.processPrimaryLocationContext(issueHandler, fvdlInfo);
              IssueParser.processRuleMetaInfo(issueHandler, ruleInfo);
              issueHandler.processVulnTrace();
              IssueParser.processMinVirtCallConf(issueHandler);
              if (PersistenceManager.getInstance().persisting())
              {
                issueHandler.clearPersistenceInfo();
              }
            }
            finally
            {
              // The counter is incremented in a finally block, so a task that throws still counts
              // and cannot stall the wait loop.
              nCompleted.incrementAndGet();
            }
          }
      
        });
      }
      // Wait until every scheduled issue has been processed
      try
      {
        // Polls every 500 ms. An interrupt ends the wait and is logged, and the method may then
        // return before every task has finished.
        while (nCompleted.get() < nScheduled)
        {
          Thread.sleep(500);
        }
      }
      catch (InterruptedException e)
      {
        MessageManager.logWarn("Interrupted", e);
      }
    }
  }
}
