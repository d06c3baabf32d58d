/*
 * Loads correlation rules from an XML specification and produces correlation descriptors for
 * issues. init opens the specification file and hands the stream to load, which parses it into a
 * DOM, unmarshals it with JAXB and builds one AttributeBasedIssueCorrelativus per rule. generate
 * and getCorrelativusListByType both filter that rule list by CorrelationRuleType, and generate
 * can route its result through a shared intern map switched on by setIntern. The static helpers
 * read issue-correlation.properties through one loader and return built-in defaults when no
 * properties are available.
 */
package com.renriza.ui.model.correlation;

import com.renriza.configuration.properties.FProperties;
import com.renriza.logging.ILogger;
import com.renriza.manager.schema.IssueCorrelationStrategies;
import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.util.integration.ModelPathManager;
import com.renriza.ui.model.xml.interfaces.IssueAttribute;
import com.renriza.ui.model.xml.util.XMLDocumentUtil;
import com.renriza.util.CollectionUtil;
import com.renriza.util.FileUtil;
import com.renriza.util.StringUtil;
import com.renriza.xml.JAXBValidationReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class IssueCorrelationManager
{

    static ILogger logger = MessageManager.getLogger( IssueCorrelationManager.class );
    /**
     * Starts empty and is replaced as a whole by load only when unmarshalling yields a result, so
     * a failed load keeps the earlier rules.
     */
    private List<IssueCorrelativus> correlativusList = new ArrayList<IssueCorrelativus>();
    /**
     * Defaults to false, so generate returns each rule's own descriptor until setIntern(true) is
     * called.
     */
    private boolean intern;
    /**
     * Maps each descriptor to the first equal instance stored, using the descriptor's equals and
     * hashCode; nothing in this class removes entries.
     */
    private Map<CorrelatedIssueDescriptor, CorrelatedIssueDescriptor> internedDescriptors = new ConcurrentHashMap<CorrelatedIssueDescriptor, CorrelatedIssueDescriptor>	();

    /**
     * Tries the rules of type crt in load order and uses only the first descriptor of the first
     * non-empty result; a rule that throws is logged and skipped. Example: rule A returns an empty
     * list, B throws, C returns [d1, d2], so d1 is returned. Returns null when no rule produces a
     * descriptor.
     */
    public CorrelatedIssueDescriptor generate( Issue issue, CorrelationRuleType crt )
    {

        CorrelatedIssueDescriptor descriptor = null;
        
		List<IssueCorrelativus> correlativusList = getCorrelativusListByType(crt);

        if ( correlativusList != null )
        {
            for ( IssueCorrelativus issueCorrelativus : correlativusList )
            {
                try
                {
                    List<CorrelatedIssueDescriptor> descriptorList = issueCorrelativus.generate( issue, true, false );
                    if ( CollectionUtil.isEmpty( descriptorList ) )
                        continue;
                    descriptor = descriptorList.get( 0 );
                    if ( !intern )
                        return descriptor;
                    return intern( descriptor );
                }
                catch( Exception e )
                {
                    MessageManager.logError( "Error generating FindingDescriptor: " + issueCorrelativus , e);
                }
            }
        }

        return descriptor;
    }

    /**
     * Builds a new list on every call, so callers may modify it without touching the manager's
     * rules; rule order matches load order and the list is empty before a successful load.
     */
    public List<IssueCorrelativus> getCorrelativusListByType(CorrelationRuleType ruleType) {
    	List<IssueCorrelativus> rules = new LinkedList<IssueCorrelativus>();
    	
    	for(IssueCorrelativus correlativus : correlativusList) {
	    	if ( correlativus.getCorrelationRuleType() == ruleType) {
	    		rules.add(correlativus);
	        }
    	}
    	
    	return rules;
    }

    /**
     * Makes equal descriptors share one object: the first descriptor seen is stored and returned,
     * and a later equal descriptor gets that stored instance back instead of itself.
     */
    private CorrelatedIssueDescriptor intern( CorrelatedIssueDescriptor descriptor )
    {
        CorrelatedIssueDescriptor issueDescriptor = internedDescriptors.get( descriptor );
        if ( issueDescriptor == null )
        {
            issueDescriptor = descriptor;
            internedDescriptors.put( descriptor, issueDescriptor );
        }
        return issueDescriptor;
    }

    /**
     * Any failure, including a missing specification file, is only logged, so the manager keeps
     * whatever rules it already had.
     */
    public void init( )
    {
        File findingSpecification = ModelPathManager.getFindingSpecification();
        FileInputStream ins = null;
        try
        {
            ins = new FileInputStream(findingSpecification);
            load( ins );
        }
        catch( Exception e )
        {
            MessageManager.logError( "Error loading finding specification", e );
        }
        finally
        {
            FileUtil.close( ins );
        }
    }

    public void setIntern( boolean intern )
    {
        this.intern = intern;
    }


    
    /**
     * Parses into a DOM first with the builder factory from XMLDocumentUtil, then unmarshals that
     * Document; the validation reporter receives JAXB validation events during unmarshalling.
     */
    public void load( InputStream ins )
    {
        IssueCorrelationStrategies strat = null;
    	
    	try

    	{
    		JAXBValidationReporter validationReporter = new JAXBValidationReporter();
    	    JAXBContext jaxbContext = JAXBContext.newInstance("com.renriza.manager.schema", IssueCorrelationStrategies.class.getClassLoader());
    	    Unmarshaller m =  jaxbContext.createUnmarshaller();
    	    m.setEventHandler( validationReporter );
            DocumentBuilderFactory dbf = XMLDocumentUtil.createSecureDocumentBuilderFactory();
            // Namespace awareness keeps element namespaces in the DOM so JAXB can match elements
            // against the schema package's bindings.
            dbf.setNamespaceAware(true);
            DocumentBuilder db = dbf.newDocumentBuilder(); 
            Document document = db.parse( ins ); 
            strat = (IssueCorrelationStrategies) m.unmarshal( document );    	      
    	}
    	catch ( JAXBException e )
        {
        	// Each caught parse or unmarshal failure leaves strat null, which skips the rule
        	// rebuild below.
        	MessageManager.logWarn("Exception in storing filter template", e); 
        }
    	catch ( ParserConfigurationException e )
        {
        	MessageManager.logWarn("Exception in storing filter template", e); 
        }
    	catch ( SAXException e )
        {
        	MessageManager.logWarn("Exception in storing filter template", e); 
        }
    	catch ( IOException e )
        {
        	MessageManager.logWarn("Exception in storing filter template", e); 
        }  	

        // The same list instance goes to every rule constructor, so anything one rule adds to it
        // is visible to the others.
        List<IssueAttribute> attributeList = new ArrayList<IssueAttribute>();

        if ( strat != null )
        {
            List<IssueCorrelativus> gen = new ArrayList<IssueCorrelativus>();
            for ( com.renriza.manager.schema.IssueCorrelationRule issueCollapser : strat.getIssueCorrelationRule() )
            {
                gen.add( new AttributeBasedIssueCorrelativus( issueCollapser, attributeList ) );
            }
            // The new rules replace the previous list rather than being appended to it.
            correlativusList = gen;
        }
    }

    /**
     * Shared by all static helpers; each of them treats a null result as "use the default".
     */
    private static FProperties loadIssueCorrelationProperties() {
        return FProperties.loadFortifyProperties( "issue-correlation.properties" );
    }

    /**
     * Whether or not URLs should be treated as equivalent if they are otherwise identical but have different context data
     * (i.e. if they point to the same file with differing query string parameters)
     *
     * The default value is false
     */
    public static boolean ignoreContextInURIs() {
        FProperties issueCorrelationProperties = loadIssueCorrelationProperties();
        if (issueCorrelationProperties == null)
            return false;

        return issueCorrelationProperties.getBooleanProperty( "ignoreContextInURIs", "false" );
    }

    /**
     * Returns the request ID headers and the corresponding attributes, read from the property
     * "requestIDHeadersAndAttributes".
     *
     * The format for this property is a string representation of a collection of object pairs delimited by ',' represented in
     * a string as a delimited list using ';'.
     *
     * Example - "X-Scan-Memo,SID;Memo,SID"
     *
     * The resulting map has the header name as key and the attribute as value, in the order of the property,
     * e.g. X-Scan-Memo -> SID.
     */
    public static LinkedHashMap<String, String> getRequestIDHeadersAndAttributes() {
        // memo headers are used by default
        String defaultProperty = "X-Scan-Memo,SID;Memo,SID";
        FProperties issueCorrelationProperties = loadIssueCorrelationProperties();
        
        // The default applies both when no properties are loaded and when the key is absent.
        String property = (issueCorrelationProperties == null) ? defaultProperty : issueCorrelationProperties.getProperty ("requestIDHeadersAndAttributes", defaultProperty);

        LinkedHashMap<String, String> headersAndAttributes = new LinkedHashMap<String, String>();

        // Example: "X-Scan-Memo,SID;Memo,SID" splits into "X-Scan-Memo,SID" and "Memo,SID", giving
        // X-Scan-Memo -> SID and Memo -> SID in that order.
        String[] splitProperties = StringUtil.splitToArray(property, ';');

        for(String splitProperty : splitProperties) {
            String[] headerAndAttribute = StringUtil.splitToArray(splitProperty, ',');

            // Trimming lets "A , B" map A to B; a repeated header overwrites the earlier value but
            // keeps its original position in the LinkedHashMap.
            headersAndAttributes.put(headerAndAttribute[0].trim(), headerAndAttribute[1].trim());
        }

        return headersAndAttributes;
    }

    /**
     * Whether we correlate issues that were found in the same product
     *
     * The default value is false
     */
    public static boolean correlateWithinSameProduct() {
        FProperties issueCorrelationProperties = loadIssueCorrelationProperties();
        if (issueCorrelationProperties == null)
            return false;

        return issueCorrelationProperties.getBooleanProperty( "correlateWithinSameProduct", "false" );
    }

    /**
     * Returns the context types for which context-specific attributes are included in the matching process,
     * read from the comma separated property "contextTypes".
     *
     * The default value is a list that includes java, cs and vb, which is also used when the property is empty
     */
    public static List<String> getContextTypes( ) {
        // A new default list is built on each call, so a caller that modifies it cannot change
        // later defaults.
        List<String> defaultTypes = new LinkedList<String>()
        {{
                add( "java" );
                add( "cs" );
                add( "vb" );
            }};

        FProperties issueCorrelationProperties = loadIssueCorrelationProperties();
        if (issueCorrelationProperties == null)
            return defaultTypes;

        String types = issueCorrelationProperties.getProperty( "contextTypes" );
        // An empty value falls back to the defaults, like a missing one.
        if ( StringUtil.isEmpty( types ) )
            return defaultTypes;

        // Values are split on commas with no trimming done here.
        return StringUtil.split( types, ',' );
    }
}
