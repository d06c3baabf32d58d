/*
 * Streams an audit XML file through a JAXB parser and hands each selected element to an
 * AuditHandler. The static drive methods build the parser from a list of element paths, an
 * optional per-path count limit and a class loader. A private adapter then routes each
 * unmarshalled object to handleIssue or handleProjectInfo. Parse failures are logged, not thrown.
 * AuditUtil is also its own handler: its two parse methods reset the shared iids and tagIds
 * fields, drive the parse, and return whichever set handleIssue filled.
 */
package com.renriza.ui.model.xml.audit;

import com.renriza.logging.ILogger;
import com.renriza.manager.schema.IssueBase;
import com.renriza.manager.schema.ProjectInfo;
import com.renriza.manager.schema.Tag;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.xml.parsers.ListBasedFilter;
import com.renriza.xml.HybridJaxbParser;
import com.renriza.xml.JAXBValidationReporter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AuditUtil implements AuditHandler
{
    static ILogger logger = MessageManager.getLogger( AuditUtil.class );
    public static final String AUDIT_TAG = "Audit";
    public static final String PROJECT_INFO_TAG = "ProjectInfo";
    public static final String ISSUE_LIST_TAG = "IssueList";
    public static final String ISSUE_TAG = "Issue";
    public static final String CUSTOM_ISSUE_TAG = "CustomIssue";
    public static final String REMOVED_ISSUE_TAG = "RemovedIssue";

    /**
     * Kept as a separate constant because it is both an entry of want and the key that callers use
     * in the element-count limit map passed to drive.
     */
    public final static List<String> removedIssueElements =
            Arrays.asList(new String[] { AUDIT_TAG, ISSUE_LIST_TAG, REMOVED_ISSUE_TAG });

    /**
     * Each entry is an element path starting at the root Audit element; drive passes this array to
     * ListBasedFilter to choose which elements reach the handler.
     */
    public final static List<String> want[] =
            new List[] { Arrays.asList( new String[] { AUDIT_TAG, PROJECT_INFO_TAG } ),
                    Arrays.asList( new String[] { AUDIT_TAG, ISSUE_LIST_TAG, ISSUE_TAG } ),
                    Arrays.asList( new String[] { AUDIT_TAG, ISSUE_LIST_TAG, CUSTOM_ISSUE_TAG } ),
                    removedIssueElements};

    /**
     * Non-null only while collecting instance ids; handleIssue checks for null to decide whether
     * to record ids.
     */
    private HashSet<String> iids;

    /**
     * The parse runs synchronously through this instance. drive logs any parse error, so a broken
     * file still returns whatever ids were added before the failure.
     */
    public Set<String> parseAuditFileForIIDs(InputStream auditToBeImported) throws JAXBException
    {
        // The tag-id set is set to null so that this parse adds only instance ids.
        this.iids = new HashSet<String>();
        this.tagIds = null;
        toDrive(auditToBeImported);
        return iids;
    }

    /**
     * Uses the overload without a limit map, so no element path is capped.
     */
    private void toDrive(InputStream auditToBeImported) {
        drive(auditToBeImported, this, want, this.getClass().getClassLoader());
    }

    private HashSet<String> tagIds;

    /**
     * Mirrors parseAuditFileForIIDs but nulls iids, so only tag ids from issue elements are
     * gathered.
     */
    public Set<String> parseAuditFileForTagIds(InputStream auditToBeImported) throws JAXBException
    {
        this.tagIds = new HashSet<String>();
        this.iids = null;
        toDrive(auditToBeImported);
        return tagIds;
    }

    /**
     * Same as the full overload with a null limit map, meaning no count limits.
     */
    public static void drive( final InputStream auditToBeImported,
                              final AuditHandler Ahandler,
                              final List<String>[] want,
                              final ClassLoader classLoader )
    {
        drive(auditToBeImported, Ahandler, want, null, classLoader);
    }

    public static void drive( final InputStream auditToBeImported,
                              final AuditHandler Ahandler,
                              final List<String>[] want,
                              final Map<List<String>, Integer> limitElementCount,
                              final ClassLoader classLoader )
    {
        InputStream auditStream = wrapWithNamespaceInjector(auditToBeImported);

        final HybridJaxbParser.ElementHandler handler = new AuditHanderDriver(Ahandler);
        // A null limitElementCount leaves every path uncapped.
        final HybridJaxbParser.Filter filter = new ListBasedFilter( want, limitElementCount);
        final HybridJaxbParser parser = new HybridJaxbParser( "com.renriza.manager.schema",
                                                              handler,
                                                              filter,
                                                              null,
                                                              "xmlns://www.renriza.com/schema/audit" );
        parser.setEventHandler( new JAXBValidationReporter() );
        // JAXB loads the schema classes through the caller's loader rather than a default one.
        parser.setJaxbClassLoader( classLoader );

        try
        {
            // Runs synchronously; the driver is called once for each element the filter accepts.
            parser.runParserSAX( new InputSource( auditStream ) );
        }
        catch( IOException ioe )
        {
            // Every failure type is only logged as a warning, so callers cannot tell a failed
            // parse from a file with no matching elements.
            MessageManager.logWarn( "Exception parsing audit.xml", ioe  );
        }
        catch( JAXBException jaxbe )
        {
            MessageManager.logWarn( "Exception parsing audit.xml", jaxbe  );
        }
        catch( ParserConfigurationException pce )
        {
            MessageManager.logWarn( "Exception parsing audit.xml", pce  );
        }
        catch( SAXException saxe )
        {
            MessageManager.logWarn( "Exception parsing audit.xml", saxe  );
        }
        catch(RuntimeException re) {
            // catching all Runtime Exception - which will catch parsing exception at a minimum
            MessageManager.logWarn( "Exception parsing audit.xml", re );
        }
    }

    /**
     * Each tag id is recorded once. For example, one issue tagged A and B and another tagged B
     * yield {A, B}. Issues with a null tag list add nothing.
     */
    public void handleIssue(IssueBase data) {
        if (iids != null) {
            iids.add(data.getInstanceId());
        }
        if (tagIds != null) {
            List<Tag> tag = data.getTag();
            if (tag != null) {
                for (Tag o : tag) {
                    tagIds.add(o.getId());
                }
            }
        }
    }

    /**
     * Left empty because these parses only collect ids.
     */
    public void handleProjectInfo(ProjectInfo data) {
    }

    /**
     * Hook for wrapping the audit stream before it is parsed; currently returns the stream unchanged.
     * @param audit the audit.xml stream
     * @return the stream to parse
     */
    public static InputStream wrapWithNamespaceInjector(InputStream audit)
    {
        return audit;
    }

    private static class AuditHanderDriver implements HybridJaxbParser.ElementHandler
    {
        AuditHandler handler;

        public AuditHanderDriver(AuditHandler handler) {
            this.handler = handler;
        }

        /**
         * Objects that are neither IssueBase nor ProjectInfo are ignored.
         */
        public void handleElement(Object data)
        {
            try
            {
                if (data instanceof IssueBase) {
                    handler.handleIssue((IssueBase) data);
                } else
                if (data instanceof ProjectInfo) {
                    handler.handleProjectInfo((ProjectInfo) data);
                }
            }
            catch (Exception e) {
                // Catching here keeps one failing element, such as a JAXBException from a handler,
                // from stopping the rest of the parse.
                MessageManager.logError( "Exception processing element " + data.toString(), e);
            }
        }
    }

}
