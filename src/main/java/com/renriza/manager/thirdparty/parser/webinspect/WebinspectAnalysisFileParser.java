package com.renriza.manager.thirdparty.parser.webinspect;

import com.renriza.pub.issueparsing.AnalysisSingleFileParser;
import com.renriza.pub.issueparsing.IssueHandler;
import com.renriza.pub.issueparsing.NameValuePair;
import com.renriza.pub.issueparsing.ParsedVulnerability;
import com.renriza.pub.issueparsing.Request;
import com.renriza.pub.issueparsing.Scan;
import com.renriza.pub.issueparsing.UpdateStatus;
import com.renriza.pub.util.StreamProvider;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.xml.interfaces.Product;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads web application scan results. The file looks like:
 * <pre>
 * &lt;Scan date="2024-05-01T10:00:00Z"&gt;
 *   &lt;Issue id="..."&gt;                       id is optional
 *     &lt;Type&gt;...&lt;/Type&gt; &lt;SubType&gt;...&lt;/SubType&gt; &lt;Kingdom&gt;...&lt;/Kingdom&gt;
 *     &lt;Impact&gt;0..5&lt;/Impact&gt; &lt;Likelihood&gt;0..5&lt;/Likelihood&gt;
 *     &lt;URL&gt;...&lt;/URL&gt; &lt;Description&gt;...&lt;/Description&gt;
 *     &lt;Request method="GET" version="HTTP/1.1"&gt;
 *       &lt;Header name="..."&gt;...&lt;/Header&gt; &lt;Parameter name="..."&gt;...&lt;/Parameter&gt; &lt;Body&gt;...&lt;/Body&gt;
 *     &lt;/Request&gt;
 *   &lt;/Issue&gt;
 * &lt;/Scan&gt;
 * </pre>
 * Only Type is required in an issue. Element names are matched without their namespace, and
 * unknown elements are skipped.
 */
public class WebinspectAnalysisFileParser implements AnalysisSingleFileParser {

    private static final String ROOT = "Scan";
    private static final String ISSUE = "Issue";

    public boolean accept(String filename, InputStream inputStream) throws IOException {
        try {
            XMLStreamReader reader = createReader(inputStream);
            try {
                return ROOT.equals(toRoot(reader));
            } finally {
                reader.close();
            }
        } catch (XMLStreamException e) {
            // Not well-formed XML, so not a file of this kind.
            return false;
        }
    }

    public Scan parseAnalysisInformation(InputStream inputStream, String entryName) throws IOException {
        try {
            XMLStreamReader reader = createReader(inputStream);
            try {
                if (!ROOT.equals(toRoot(reader))) {
                    throw new IOException("Not a web scan result file: " + entryName);
                }
            } finally {
                reader.close();
            }
        } catch (XMLStreamException e) {
            throw new IOException("Error reading " + entryName, e);
        }
        return new Scan();
    }

    /**
     * The date attribute of the root, in xs:dateTime form. A file without it is refused, because
     * the date decides whether the scan replaces the loaded one.
     */
    public Date getAnalysisDate(InputStream inputStream) throws IOException {
        try {
            XMLStreamReader reader = createReader(inputStream);
            try {
                toRoot(reader);
                String date = reader.getAttributeValue(null, "date");
                if (date == null || date.trim().length() == 0) {
                    throw new IOException("The scan has no date attribute");
                }
                return DatatypeConverter.parseDateTime(date.trim()).getTime();
            } finally {
                reader.close();
            }
        } catch (XMLStreamException e) {
            throw new IOException("Error reading the scan date", e);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid scan date", e);
        }
    }

    public String getAnalyzerName() {
        return Product.WEBINSPECT.name();
    }

    public void parseIssueInformation(StreamProvider streamProvider, IssueHandler handler, boolean currentScan, Scan scan)
            throws IOException {
        InputStream inputStream = streamProvider.getInputStream();
        try {
            XMLStreamReader reader = createReader(inputStream);
            try {
                toRoot(reader);
                while (nextChild(reader)) {
                    if (ISSUE.equals(reader.getLocalName())) {
                        handleIssue(readIssue(reader), handler, scan);
                    } else {
                        skipElement(reader);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (XMLStreamException e) {
            throw new IOException("Error reading the scan issues", e);
        } finally {
            FileUtil.close(inputStream);
        }
    }

    /**
     * Passes one issue to the handler. An IGNORED issue is only closed again.
     */
    private void handleIssue(ParsedIssue issue, IssueHandler handler, Scan scan) {
        String iid = issue.id != null ? issue.id : deriveInstanceId(issue);
        UpdateStatus status = handler.startIssue(iid);
        if (status != UpdateStatus.IGNORED) {
            handler.setAnalyzerName(IssueUtil.canonicalizeAnalyzerName("pentest"));
            handler.setCategoryTypeAndSubType(new ParsedVulnerability(issue.type, issue.subType));
            if (issue.kingdom != null) {
                handler.setKingdom(issue.kingdom);
            }
            if (issue.url != null) {
                // The URL also serves as the file name, so issues group by page.
                handler.setURL(issue.url);
                handler.setFileName(issue.url);
            }
            if (issue.description != null) {
                handler.setIssueSpecificDescription(issue.description);
            }
            if (issue.impact != null) {
                handler.setImpact(issue.impact.floatValue());
            }
            if (issue.likelihood != null) {
                handler.setLikelihood(issue.likelihood.floatValue());
            }
            if (issue.impact != null && issue.likelihood != null) {
                handler.setPriority(AttributeValueFactory.getPriorityValue(issue.likelihood.floatValue(), issue.impact.floatValue()));
            }
            if (issue.request != null) {
                handler.setPrimaryRequest(issue.request);
            }
        }
        handler.endIssue(iid);
        scan.getIIDs().get(status).add(iid);
    }

    private ParsedIssue readIssue(XMLStreamReader reader) throws XMLStreamException, IOException {
        ParsedIssue issue = new ParsedIssue();
        issue.id = emptyToNull(reader.getAttributeValue(null, "id"));
        while (nextChild(reader)) {
            String name = reader.getLocalName();
            if ("Type".equals(name)) {
                issue.type = emptyToNull(reader.getElementText());
            } else if ("SubType".equals(name)) {
                issue.subType = emptyToNull(reader.getElementText());
            } else if ("Kingdom".equals(name)) {
                issue.kingdom = emptyToNull(reader.getElementText());
            } else if ("Impact".equals(name)) {
                issue.impact = parseRisk(name, reader.getElementText());
            } else if ("Likelihood".equals(name)) {
                issue.likelihood = parseRisk(name, reader.getElementText());
            } else if ("URL".equals(name)) {
                issue.url = emptyToNull(reader.getElementText());
            } else if ("Description".equals(name)) {
                issue.description = emptyToNull(reader.getElementText());
            } else if ("Request".equals(name)) {
                issue.request = readRequest(reader);
            } else {
                skipElement(reader);
            }
        }
        if (issue.type == null) {
            throw new IOException("Issue without Type at line " + reader.getLocation().getLineNumber());
        }
        return issue;
    }

    private static Request readRequest(XMLStreamReader reader) throws XMLStreamException {
        Request request = new Request();
        request.setMethod(emptyToNull(reader.getAttributeValue(null, "method")));
        request.setHttpVersion(emptyToNull(reader.getAttributeValue(null, "version")));
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        while (nextChild(reader)) {
            String name = reader.getLocalName();
            if ("Header".equals(name)) {
                headers.add(readNameValuePair(reader));
            } else if ("Parameter".equals(name)) {
                parameters.add(readNameValuePair(reader));
            } else if ("Body".equals(name)) {
                request.setBody(reader.getElementText());
            } else {
                skipElement(reader);
            }
        }
        if (!headers.isEmpty()) {
            request.setHeader(headers);
        }
        if (!parameters.isEmpty()) {
            request.setParameter(parameters);
        }
        return request;
    }

    private static NameValuePair readNameValuePair(XMLStreamReader reader) throws XMLStreamException {
        String name = reader.getAttributeValue(null, "name");
        String value = reader.getElementText();
        return new NameValuePair(name == null ? "" : name.trim(), value.trim());
    }

    private static Float parseRisk(String name, String text) throws IOException {
        try {
            return Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new IOException("Invalid " + name + " value: " + text, e);
        }
    }

    /**
     * For issues without an id: a digest of what identifies the finding, so the same finding keeps
     * its id from scan to scan.
     */
    private String deriveInstanceId(ParsedIssue issue) {
        StringBuilder key = new StringBuilder(getAnalyzerName());
        key.append('\u0000').append(issue.type);
        key.append('\u0000').append(issue.subType);
        key.append('\u0000').append(issue.url);
        key.append('\u0000').append(issue.request == null ? null : issue.request.getMethod());
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.toString().getBytes(StandardCharsets.UTF_8));
            return DatatypeConverter.printHexBinary(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static XMLStreamReader createReader(InputStream inputStream) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
        return factory.createXMLStreamReader(inputStream);
    }

    /**
     * Moves to the root element and returns its local name, or null for a document without one.
     */
    private static String toRoot(XMLStreamReader reader) throws XMLStreamException {
        while (reader.hasNext()) {
            if (reader.next() == XMLStreamConstants.START_ELEMENT) {
                return reader.getLocalName();
            }
        }
        return null;
    }

    /**
     * From inside an element, moves to its next child element and returns true, or to its end tag
     * and returns false.
     */
    private static boolean nextChild(XMLStreamReader reader) throws XMLStreamException {
        while (reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                return true;
            }
            if (event == XMLStreamConstants.END_ELEMENT) {
                return false;
            }
        }
        return false;
    }

    /**
     * From a start tag, moves to the matching end tag.
     */
    private static void skipElement(XMLStreamReader reader) throws XMLStreamException {
        int depth = 1;
        while (depth > 0 && reader.hasNext()) {
            int event = reader.next();
            if (event == XMLStreamConstants.START_ELEMENT) {
                depth++;
            } else if (event == XMLStreamConstants.END_ELEMENT) {
                depth--;
            }
        }
    }

    private static String emptyToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }

    /**
     * The values read from one Issue element.
     */
    private static class ParsedIssue {
        String id;
        String type;
        String subType;
        String kingdom;
        Float impact;
        Float likelihood;
        String url;
        String description;
        Request request;
    }
}
