/*
 * Binds a program state element that holds a Trace child and a RequestData wrapper, with JAXB
 * filling the protected fields directly. Reaching the HTTP request takes two steps, getRequestData
 * and then getHttpRequest, and either step returns null when its element is absent.
 */
package com.renriza.jaxb.fvdl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The program state at a runtime event: the stack trace and the request served.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProgramState
{
    @XmlElement(name = "Trace")
    protected UnifiedTrace trace;

    @XmlElement(name = "RequestData")
    protected ProgramState.RequestData requestData;

    public UnifiedTrace getTrace()
    {
        return trace;
    }

    public ProgramState.RequestData getRequestData()
    {
        return requestData;
    }

    /**
     * The request being served.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RequestData
    {
        /**
         * Null when RequestData has no HttpRequest child, so callers must check it too.
         */
        @XmlElement(name = "HttpRequest")
        protected HttpRequest httpRequest;

        public HttpRequest getHttpRequest()
        {
            return httpRequest;
        }
    }
}
