package com.renriza.xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Reads a large XML document in one SAX pass and unmarshals only the wanted elements with JAXB.
 * Each element whose path from the root the filter accepts is unmarshalled on its own, and the
 * result (a bound object, or a JAXBElement for elements declared in the ObjectFactory) is handed
 * to the element handler as soon as the element ends. Everything outside the wanted elements goes
 * to the optional content handler. Inside a wanted element an InnerFilter can drop child
 * elements by their path.
 * <p>
 * Paths are lists of local names, from the root element down. With a namespace given, elements
 * without a namespace are handed to JAXB in that namespace; without one, elements are handed to
 * JAXB without a namespace, whatever namespace the document uses.
 */
public class HybridJaxbParser
{
    /**
     * Receives each unmarshalled element. A runtime exception thrown here ends the parse and
     * reaches the caller of runParserSAX.
     */
    public interface ElementHandler
    {
        void handleElement(Object data);
    }

    /**
     * Chooses the elements to unmarshal by their path from the root.
     */
    public interface Filter
    {
        boolean accept(List<String> path);
    }

    /**
     * A filter that also chooses which elements inside a wanted element are kept. It is asked
     * once for every element start inside a wanted element, with the full path of that element.
     */
    public interface InnerFilter extends Filter
    {
        boolean acceptInner(List<String> path);
    }

    private static final Map<String, JAXBContext> CONTEXTS = new ConcurrentHashMap<String, JAXBContext>();

    private final String contextPath;
    private final ElementHandler handler;
    private final Filter filter;
    private final ContentHandler contentHandler;
    private final String namespace;
    private ClassLoader jaxbClassLoader;
    private ValidationEventHandler eventHandler;

    /**
     * Same as the full constructor without a namespace.
     */
    public HybridJaxbParser(String contextPath, ElementHandler handler, Filter filter, ContentHandler contentHandler)
    {
        this(contextPath, handler, filter, contentHandler, null);
    }

    /**
     * @param contextPath the package(s) of the JAXB classes, as for JAXBContext.newInstance
     * @param handler receives the unmarshalled elements
     * @param filter chooses the elements to unmarshal; null chooses none
     * @param contentHandler receives the SAX events outside the wanted elements; may be null
     * @param namespace the namespace of the JAXB classes, given to elements that have none; null
     *            when the classes have no namespace
     */
    public HybridJaxbParser(String contextPath, ElementHandler handler, Filter filter, ContentHandler contentHandler,
            String namespace)
    {
        this.contextPath = contextPath;
        this.handler = handler;
        this.filter = filter;
        this.contentHandler = contentHandler;
        this.namespace = namespace;
    }

    public void setJaxbClassLoader(ClassLoader classLoader)
    {
        this.jaxbClassLoader = classLoader;
    }

    public void setEventHandler(ValidationEventHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    /**
     * Parses the whole document. A JAXBException raised while unmarshalling a wanted element is
     * thrown as such; elements handed over before it stay handed over.
     */
    public void runParserSAX(InputSource source)
            throws IOException, JAXBException, ParserConfigurationException, SAXException
    {
        Unmarshaller unmarshaller = getContext().createUnmarshaller();
        if (eventHandler != null)
        {
            unmarshaller.setEventHandler(eventHandler);
        }

        XMLReader reader = createReader();
        reader.setContentHandler(new Splitter(unmarshaller));
        try
        {
            reader.parse(source);
        }
        catch (SAXException e)
        {
            if (e.getException() instanceof JAXBException)
            {
                throw (JAXBException) e.getException();
            }
            throw e;
        }
    }

    private JAXBContext getContext() throws JAXBException
    {
        ClassLoader loader = jaxbClassLoader;
        if (loader == null)
        {
            loader = Thread.currentThread().getContextClassLoader();
        }
        if (loader == null)
        {
            loader = HybridJaxbParser.class.getClassLoader();
        }
        // A context is costly to build and thread-safe, so one is kept per path and loader.
        String key = contextPath + '\u0000' + System.identityHashCode(loader);
        JAXBContext context = CONTEXTS.get(key);
        if (context == null)
        {
            context = JAXBContext.newInstance(contextPath, loader);
            CONTEXTS.put(key, context);
        }
        return context;
    }

    private static XMLReader createReader() throws ParserConfigurationException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(false);
        // External entities and DTDs are never fetched.
        setFeature(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newSAXParser().getXMLReader();
    }

    private static void setFeature(SAXParserFactory factory, String feature, boolean value)
    {
        try
        {
            factory.setFeature(feature, value);
        }
        catch (Exception e)
        {
            // A parser without the feature is used as it is.
        }
    }

    /** Where the events of an element went. */
    private enum Route
    {
        OUTSIDE, WANTED, INSIDE, SKIPPED
    }

    private static final class Frame
    {
        final Route route;
        final List<String> prefixes;

        Frame(Route route, List<String> prefixes)
        {
            this.route = route;
            this.prefixes = prefixes;
        }
    }

    /**
     * Splits the SAX events between the unmarshaller of the current wanted element and the
     * content handler.
     */
    private final class Splitter implements ContentHandler
    {
        private final Unmarshaller unmarshaller;
        private final List<String> path = new ArrayList<String>();
        private final List<Frame> frames = new ArrayList<Frame>();
        private final NamespaceSupport namespaces = new NamespaceSupport();
        private List<String[]> pendingMappings = new ArrayList<String[]>();
        private Locator locator;
        private UnmarshallerHandler current;
        private int skipCount;

        Splitter(Unmarshaller unmarshaller)
        {
            this.unmarshaller = unmarshaller;
        }

        public void setDocumentLocator(Locator locator)
        {
            this.locator = locator;
            if (contentHandler != null)
            {
                contentHandler.setDocumentLocator(locator);
            }
        }

        public void startDocument() throws SAXException
        {
            if (contentHandler != null)
            {
                contentHandler.startDocument();
            }
        }

        public void endDocument() throws SAXException
        {
            if (contentHandler != null)
            {
                contentHandler.endDocument();
            }
        }

        public void startPrefixMapping(String prefix, String uri)
        {
            // Passed on with the element that declares it, once its route is known.
            pendingMappings.add(new String[] { prefix, uri });
        }

        public void endPrefixMapping(String prefix)
        {
            // Ended with the element that declared it.
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
        {
            namespaces.pushContext();
            List<String> declared = new ArrayList<String>(pendingMappings.size());
            for (String[] mapping : pendingMappings)
            {
                namespaces.declarePrefix(mapping[0], mapping[1]);
                declared.add(mapping[0]);
            }
            pendingMappings = new ArrayList<String[]>();
            path.add(localName(localName, qName));

            if (skipCount > 0)
            {
                skipCount++;
                frames.add(new Frame(Route.SKIPPED, declared));
            }
            else if (current != null)
            {
                if (filter instanceof InnerFilter && !((InnerFilter) filter).acceptInner(path))
                {
                    skipCount = 1;
                    frames.add(new Frame(Route.SKIPPED, declared));
                }
                else
                {
                    for (String prefix : declared)
                    {
                        current.startPrefixMapping(prefix, namespaces.getURI(prefix));
                    }
                    startJaxbElement(uri, localName, qName, atts);
                    frames.add(new Frame(Route.INSIDE, declared));
                }
            }
            else if (filter != null && filter.accept(path))
            {
                current = unmarshaller.getUnmarshallerHandler();
                if (locator != null)
                {
                    current.setDocumentLocator(locator);
                }
                current.startDocument();
                // The element is read as a document of its own, so every prefix in scope is
                // declared to the unmarshaller.
                List<String> inScope = prefixesInScope();
                for (String prefix : inScope)
                {
                    current.startPrefixMapping(prefix, namespaces.getURI(prefix));
                }
                startJaxbElement(uri, localName, qName, atts);
                frames.add(new Frame(Route.WANTED, inScope));
            }
            else
            {
                if (contentHandler != null)
                {
                    for (String prefix : declared)
                    {
                        contentHandler.startPrefixMapping(prefix, namespaces.getURI(prefix));
                    }
                    contentHandler.startElement(uri, localName, qName, atts);
                }
                frames.add(new Frame(Route.OUTSIDE, declared));
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            Frame frame = frames.remove(frames.size() - 1);
            switch (frame.route)
            {
                case SKIPPED:
                    skipCount--;
                    break;
                case INSIDE:
                    endJaxbElement(uri, localName, qName);
                    endPrefixes(current, frame.prefixes);
                    break;
                case WANTED:
                    endJaxbElement(uri, localName, qName);
                    endPrefixes(current, frame.prefixes);
                    current.endDocument();
                    Object result;
                    try
                    {
                        result = current.getResult();
                    }
                    catch (JAXBException e)
                    {
                        throw new SAXException(e);
                    }
                    finally
                    {
                        current = null;
                    }
                    // The path is restored before the handler runs, in case it stops the parse.
                    path.remove(path.size() - 1);
                    namespaces.popContext();
                    if (result != null && handler != null)
                    {
                        handler.handleElement(result);
                    }
                    return;
                default:
                    if (contentHandler != null)
                    {
                        contentHandler.endElement(uri, localName, qName);
                        endPrefixes(contentHandler, frame.prefixes);
                    }
                    break;
            }
            path.remove(path.size() - 1);
            namespaces.popContext();
        }

        public void characters(char[] ch, int start, int length) throws SAXException
        {
            if (skipCount > 0)
            {
                return;
            }
            if (current != null)
            {
                current.characters(ch, start, length);
            }
            else if (contentHandler != null)
            {
                contentHandler.characters(ch, start, length);
            }
        }

        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
        {
            if (skipCount > 0)
            {
                return;
            }
            if (current != null)
            {
                current.ignorableWhitespace(ch, start, length);
            }
            else if (contentHandler != null)
            {
                contentHandler.ignorableWhitespace(ch, start, length);
            }
        }

        public void processingInstruction(String target, String data) throws SAXException
        {
            if (skipCount > 0)
            {
                return;
            }
            if (current != null)
            {
                current.processingInstruction(target, data);
            }
            else if (contentHandler != null)
            {
                contentHandler.processingInstruction(target, data);
            }
        }

        public void skippedEntity(String name) throws SAXException
        {
            if (skipCount == 0 && current == null && contentHandler != null)
            {
                contentHandler.skippedEntity(name);
            }
        }

        private void startJaxbElement(String uri, String localName, String qName, Attributes atts) throws SAXException
        {
            String jaxbUri = jaxbUri(uri);
            String name = localName(localName, qName);
            current.startElement(jaxbUri, name, jaxbUri.equals(uri) ? qName : name, atts);
        }

        private void endJaxbElement(String uri, String localName, String qName) throws SAXException
        {
            String jaxbUri = jaxbUri(uri);
            String name = localName(localName, qName);
            current.endElement(jaxbUri, name, jaxbUri.equals(uri) ? qName : name);
        }

        private String jaxbUri(String uri)
        {
            if (namespace == null)
            {
                return "";
            }
            return uri == null || uri.length() == 0 ? namespace : uri;
        }

        private List<String> prefixesInScope()
        {
            List<String> prefixes = new ArrayList<String>();
            Enumeration<String> e = namespaces.getPrefixes();
            while (e.hasMoreElements())
            {
                String prefix = e.nextElement();
                if (!"xml".equals(prefix))
                {
                    prefixes.add(prefix);
                }
            }
            if (namespaces.getURI("") != null)
            {
                prefixes.add("");
            }
            return prefixes;
        }

        private void endPrefixes(ContentHandler target, List<String> prefixes) throws SAXException
        {
            for (int i = prefixes.size() - 1; i >= 0; i--)
            {
                target.endPrefixMapping(prefixes.get(i));
            }
        }
    }

    private static String localName(String localName, String qName)
    {
        if (localName != null && localName.length() > 0)
        {
            return localName;
        }
        int colon = qName.indexOf(':');
        return colon < 0 ? qName : qName.substring(colon + 1);
    }
}
