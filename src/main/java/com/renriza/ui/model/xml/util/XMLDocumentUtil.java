/*
 * Has one static method that sets up a new DocumentBuilderFactory step by step. Each setting the
 * parser in use rejects is logged and skipped, so callers always get a factory back.
 */
package com.renriza.ui.model.xml.util;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import com.renriza.messaging.MessageManager;

/**
 * Builds DOM parser factories for the XML files the model reads (audit reports, filter templates,
 * external metadata, saved lists), so that a document cannot pull in external entities, DTDs or
 * schemas.
 */
public class XMLDocumentUtil {

    /**
     * Features the loop turns off; each one is set on its own, so one unknown name does not stop
     * the others.
     */
    private static final String[] DISABLED_FEATURES = {
        "http://xml.org/sax/features/external-general-entities",
        "http://xml.org/sax/features/external-parameter-entities",
        "http://apache.org/xml/features/nonvalidating/load-external-dtd",
    };

    /**
     * No instances; the class only holds static helpers.
     */
    private XMLDocumentUtil() {
    }

    /**
     * Returns a namespace-aware, non-validating factory with secure processing on, external
     * entities and external DTDs off, no XInclude and no entity expansion. The documents it
     * parses are handed to JAXB unmarshallers, which need the namespaces. A feature that the
     * parser in use does not know is skipped with a warning.
     */
    public static DocumentBuilderFactory createSecureDocumentBuilderFactory() {
        // newInstance picks the implementation through the standard JAXP lookup, so which features
        // are supported depends on that implementation.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setValidating(false);
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
        setFeature(dbf, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        for (String feature : DISABLED_FEATURES) {
            setFeature(dbf, feature, false);
        }
        // Rejected attributes raise IllegalArgumentException rather than
        // ParserConfigurationException, hence a separate catch.
        try {
            dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            dbf.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
        } catch (IllegalArgumentException e) {
            MessageManager.logWarn("XML parser does not support restricting external access", e);
        }
        return dbf;
    }

    /**
     * Logs and swallows the failure, so the caller goes on with the next setting.
     */
    private static void setFeature(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            MessageManager.logWarn("XML parser does not support feature " + feature, e);
        }
    }
}
