package com.renriza.pub.issueparsing;

import java.util.List;

/**
 * The HTTP request that exposed an issue. Any part may be null.
 */
public class Request {

    private String body;
    private String httpVersion;
    private String method;
    private List<NameValuePair> parameter;
    private List<NameValuePair> header;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * The query and form parameters, in request order.
     */
    public List<NameValuePair> getParameter() {
        return parameter;
    }

    public void setParameter(List<NameValuePair> parameter) {
        this.parameter = parameter;
    }

    /**
     * The headers, in request order.
     */
    public List<NameValuePair> getHeader() {
        return header;
    }

    public void setHeader(List<NameValuePair> header) {
        this.header = header;
    }
}
