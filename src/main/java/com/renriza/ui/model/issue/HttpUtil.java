/*
 * Parses raw HTTP request text lazily. The constructor strips carriage returns, splits the text
 * into lines and checks the method on the first line; each getter computes its value on the first
 * call and caches it. validRequest is shared state: getUrl clears it when the request line lacks
 * the expected spaces, which is why isValidRequest calls getMethod and getUrl before reading it.
 * For "GET /a?b=1 HTTP/1.1" with "Host: h", the getters yield "GET", "/a?b=1", "/a" and "//h/a".
 */
package com.renriza.ui.model.issue;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class implementing some simple HTTP parsing functionality. Currently supports URL and
 * host parsing.
 */
public class HttpUtil {

    private String requestBody;
    /**
     * Starts true so that the constructor's requestHasValidMethod call reaches getMethod's parsing
     * branch instead of short-circuiting to "".
     */
    private boolean validRequest = true;
    /**
     * This field and the ones below stay null until their getter runs; from then on, each getter
     * returns the cached value.
     */
    private String requestMethod = null;
    private String host = null;
    private String url = null;
    private String urlWithoutParams = null;
    private String hostUrlWithoutParams = null;
    private String[] headerLines = null;
    
    public HttpUtil(String requestBody) {
        this.requestBody = requestBody;
        // Removing "\r" first makes CRLF and LF input split the same way; headerLines[0] is the
        // request line.
        this.headerLines = requestBody.replace("\r", "").split("\n");
        if ( headerLines.length == 0 ) {
            validRequest = false;
        } else {
            validRequest = requestHasValidMethod();
        }
    }
    
    public boolean isValidRequest() {
        // Both calls are made for their side effects: getUrl can set validRequest to false when
        // the request line has no second space.
        this.getMethod();
        this.getUrl();
        if ( !validRequest )
          return false;

        return requestHasValidMethod();
    }
    
    public String getMethod() {
        if ( requestMethod == null ) {
            if ( !validRequest ) {
                requestMethod = "";
            } else {
                // The method is the text before the first space: "GET /x HTTP/1.1" gives "GET",
                // and a line with no space gives "".
                int requestMethodEndIdx = headerLines[0].indexOf(' ');
                if (requestMethodEndIdx > -1) {
                    requestMethod = headerLines[0].substring(0,requestMethodEndIdx);
                } else {
                    requestMethod = "";
                }
            }
        }
        
        return requestMethod;
    }
    
    /**
     * Matching is exact and case-sensitive, so "get" or an unlisted method such as "PATCH" is
     * rejected.
     */
    public boolean requestHasValidMethod() {
        // Accepted HTTP request methods.
        String[] validRequestMethods = new String[] { "GET","POST",
                                                      "PUT","HEAD",
                                                      "DELETE", 
                                                      "TRACE",
                                                      "OPTIONS" };
        
        List list = Arrays.asList(validRequestMethods);
        return list.contains( this.getMethod() );
    }
    
    public String getHost() {
        if (host == null) {
            // Scans all lines, the request line included; the first line whose text before its
            // first colon equals "Host" in any case wins, e.g. "host: a.test:8080" gives
            // "a.test:8080".
            for (int i = 0;i < headerLines.length;i++) {
                String headerLine = headerLines[i];
                
                int idx = headerLine.indexOf(':');
                if (idx >= 0) {
                    String headerName = headerLine.substring(0,idx);
                    if (headerName.equalsIgnoreCase("Host")) {
                        host = headerLine.substring(idx+1).trim();
                        return host;
                    }
                }
            }
            // Caching "" records "not found", so later calls skip the scan.
            host = "";
        }
        return host;
    }
    
    public String getUrl() {
        if ( url == null ) {
            if ( !validRequest ) {
                url = "";
            } else { 
                // Extract the URI from the request line.
                int requestMethodEndIdx = headerLines[0].indexOf(' ');
                
                if ( requestMethodEndIdx == -1 ) { // No spaces, so invalid. 
                    validRequest = false;
                    url = "";
                } else {
                    // Takes the text after the first space and cuts it at the last space, so "GET
                    // /a b HTTP/1.1" yields "/a b".
                    String requestValueAndHttpVer = headerLines[0].substring(requestMethodEndIdx+1);
                    int httpVerIdx = requestValueAndHttpVer.lastIndexOf(' ');
                    if ( httpVerIdx == -1 ) { // No spaces, so invalid. 
                        validRequest = false;
                        url = "";
                    } else {
                        // Remove the HTTP version -- we don't care about it.
                        url = requestValueAndHttpVer.substring(0,httpVerIdx);
                    }
                }
            }
        }
        
        return url;
    }
    
    public String getUrlWithoutParams() {
        if (urlWithoutParams == null ) {
            String requestUrl = getUrl();
            // Cuts at the first "?": "/a?b=1&c=2" gives "/a"; a URL without "?" is kept whole.
            int queryStringIdx = getUrl().indexOf("?");
            
            if ( queryStringIdx == -1 ) {
                urlWithoutParams = requestUrl;
            } else {
                urlWithoutParams = requestUrl.substring(0,queryStringIdx);
            }
        }
        
        return urlWithoutParams;
    }
    
    public String getHostUrlWithoutParams() {
        if (hostUrlWithoutParams == null) {
            String url = getUrlWithoutParams();
            String hostName = getHost();
            
            // Adds the slash only when it is missing: host "h" with "/a" or "a" both give "//h/a",
            // and with no Host header the result is "///a".
            if (url.startsWith("/")) {
                hostUrlWithoutParams = "//"+hostName+url;
            } else {
                hostUrlWithoutParams = "//"+hostName+"/"+url;
            }
        }
        
        return hostUrlWithoutParams;
    }
}
