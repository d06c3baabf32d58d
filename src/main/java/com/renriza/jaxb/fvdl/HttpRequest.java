/*
 * Binds one HTTP request element: method and version attributes, URI and Body children as strings,
 * and two wrapper elements. The nested Headers and Query classes hold the headers and query
 * parameters as lists of NameValuePair. Because these are lists rather than maps, repeated names
 * and document order are kept.
 */
package com.renriza.jaxb.fvdl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An HTTP request seen at run time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HttpRequest
{
    /**
     * Raw string; the method is not checked against any set of HTTP methods.
     */
    @XmlAttribute(name = "method")
    protected String method;

    @XmlAttribute(name = "version")
    protected String version;

    @XmlElement(name = "URI")
    protected String uri;

    /**
     * The body is kept as text as unmarshalled; null when Body is absent.
     */
    @XmlElement(name = "Body")
    protected String body;

    /**
     * Null when the Headers wrapper is absent, so check it before calling getHeader(); the same
     * holds for query and getParameter().
     */
    @XmlElement(name = "Headers")
    protected HttpRequest.Headers headers;

    @XmlElement(name = "Query")
    protected HttpRequest.Query query;

    public String getMethod()
    {
        return method;
    }

    public String getVersion()
    {
        return version;
    }

    public String getURI()
    {
        return uri;
    }

    public String getBody()
    {
        return body;
    }

    public HttpRequest.Headers getHeaders()
    {
        return headers;
    }

    public HttpRequest.Query getQuery()
    {
        return query;
    }

    /**
     * The request headers.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Headers
    {
        @XmlElement(name = "Header")
        protected List<NameValuePair> header;

        /**
         * Live list of the Header children; changes to it change this object.
         */
        public List<NameValuePair> getHeader()
        {
            // Two Header elements with the same name give two entries, for example two Cookie
            // headers give a list of size two.
            if (header == null)
            {
                header = new ArrayList<NameValuePair>();
            }
            return header;
        }
    }

    /**
     * The query parameters.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Query
    {
        @XmlElement(name = "Parameter")
        protected List<NameValuePair> parameter;

        /**
         * Live list of the Parameter children; changes to it change this object.
         */
        public List<NameValuePair> getParameter()
        {
            if (parameter == null)
            {
                parameter = new ArrayList<NameValuePair>();
            }
            return parameter;
        }
    }
}
