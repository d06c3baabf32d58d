/*
 * Turns a parsed request record into searchable string attribute values for the body, method,
 * version, URI, headers and query parameters. The constructor fills the headers before setting the
 * URI, because convertToRelative looks up a Host header to strip the scheme and host from the
 * absolute URI. When no usable host is found, it falls back to a regex. The relative result then
 * goes through IssueUtil.removeContextAndParameters. Searches test headers, then parameters, then
 * body, method, URI and version, and stop at the first hit.
 */
package com.renriza.ui.model.xml.Impl.IssueValues;

import com.renriza.jaxb.fvdl.NameValuePair;
import com.renriza.jaxb.fvdl.ProgramState;
import com.renriza.ui.model.issue.IssueUtil;
import com.renriza.ui.model.util.render.SCAPrettyPrinter;
import com.renriza.ui.model.xml.interfaces.AttributeValue;
import com.renriza.ui.model.xml.interfaces.Searchable;
import com.renriza.ui.model.xml.util.AttributeValueFactory;
import com.renriza.ui.model.xml.util.SearchableUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class HttpRequest implements Searchable
{

	private StringAttributeValue body;
	private StringAttributeValue method;
	private StringAttributeValue uri;
	private StringAttributeValue version;
	private Map<String, StringAttributeValue> headers;
	private Map<String, StringAttributeValue> parameters = null;
	static final long serialVersionUID = 2017827440616169705L;

	public HttpRequest(ProgramState.RequestData requestData)
	{
		headers = new HashMap<>();
		com.renriza.jaxb.fvdl.HttpRequest httpRequest = requestData.getHttpRequest();
		setBody(httpRequest.getBody());
		setMethod(httpRequest.getMethod());
		setVersion(httpRequest.getVersion());
		com.renriza.jaxb.fvdl.HttpRequest.Headers requestHeaders = httpRequest.getHeaders();
		if(requestHeaders != null)
			processNVPList(requestHeaders.getHeader(), headers);
		com.renriza.jaxb.fvdl.HttpRequest.Query queries = httpRequest.getQuery();
		if(queries != null)
		{
			// parameters stays null when the request has no query element, so getParameters can
			// return null and the search helpers receive that null map.
			parameters = new HashMap<>();
			processNVPList(queries.getParameter(), parameters);
		}
		// This must follow the header loop above, since convertToRelative reads the Host entry
		// from headers.
		setRequestURI(convertToRelative(httpRequest.getURI()));
	}

	private void setBody(String body)
	{
		this.body = AttributeValueFactory.getStringAttributeValue(body, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}

	private void setMethod(String method)
	{
		this.method = AttributeValueFactory.getStringAttributeValue(method, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}

	private void setRequestURI(String uri)
	{
		this.uri = AttributeValueFactory.getStringAttributeValue(uri, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}

	private void setVersion(String version)
	{
		this.version = AttributeValueFactory.getStringAttributeValue(version, AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
	}

	private void processNVPList(List<NameValuePair> header, Map<String, StringAttributeValue> targetMap)
	{
		// A missing list leaves the target map unchanged.
		if(header == null)
			return;
		for(NameValuePair nameValuePair : header)
		{
			StringAttributeValue value = AttributeValueFactory.getStringAttributeValue(nameValuePair.getValue(), AttributeValueFactory.AttributeValueType.PERSIST_DURING_PARSING);
			String name = nameValuePair.getName();
			// Pairs with a null name or a null factory result are skipped; a repeated name keeps
			// its last value because put overwrites.
			if(name != null && value != null)
				targetMap.put(name, value);
		}

	}

	public boolean containsString(String match)
	{
		if(SearchableUtil.mapContainsString(match, headers))
			return true;
		if(SearchableUtil.mapContainsString(match, parameters))
			return true;
		else
		if(body != null && body.containsString(match))
			return true;
		else
		if(method != null && method.containsString(match))
			return true;
		else
		if(uri != null && uri.containsString(match))
			return true;
		else
			return version != null && version.containsString(match);
	}

	public boolean matchesString(String match)
	{
		// Unlike ListAttributeValue, a single component matching exactly is enough for the whole
		// request to match.
		if(SearchableUtil.mapMatchesString(match, headers))
			return true;
		if(SearchableUtil.mapMatchesString(match, parameters))
			return true;
		else
		if(body != null && body.matchesString(match))
			return true;
		else
		if(method != null && method.matchesString(match))
			return true;
		else
		if(uri != null && uri.matchesString(match))
			return true;
		else
			return version != null && version.matchesString(match);
	}

	public boolean matchesPattern(Pattern regex)
	{
		if(SearchableUtil.mapMatchesPattern(regex, headers))
			return true;
		if(SearchableUtil.mapMatchesPattern(regex, parameters))
			return true;
		if(body != null && body.matchesPattern(regex))
			return true;
		if(method != null && method.matchesPattern(regex))
			return true;
		if(uri != null && uri.matchesPattern(regex))
			return true;
		else
			return version != null && version.matchesPattern(regex);
	}

	public String getBody()
	{
		return getString(body);
	}

	public String getMethod()
	{
		return getString(method);
	}

	public AttributeValue getURIValue()
	{
		return uri;
	}

	public String getRequestURI()
	{
		return getString(uri);
	}

	public String getVersion()
	{
		return getString(version);
	}

	public Map<String, StringAttributeValue> getHeaders()
	{
		return headers;
	}

	public Map<String, StringAttributeValue> getParameters()
	{
		return parameters;
	}

	public String getRequestString()
	{
		return getRequestURI();
	}

	public void setRequestString(String v)
	{
	}

	public String getVersionString()
	{
		return getVersion();
	}

	public void setVersionString(String v)
	{
	}

	public String getMethodString()
	{
		return getMethod();
	}

	public void setMethodString(String vc)
	{
	}

	public String getHeaderString()
	{
		return SCAPrettyPrinter.printNameAVMap(headers, true);
	}

	public void setHeaderString(String val)
	{
	}

	public String getBodyString()
	{
		return getBody();
	}

	public void setBodyString(String val)
	{
	}

	/**
	 * Absent components read as an empty string rather than null, so the public getters never
	 * return null.
	 */
	private String getString(StringAttributeValue body)
	{
		if(body == null)
			return "";
		else
			return body.getString();
	}

	private String convertToRelative(String absoluteURI)
	{
		String relativeURI = null;
		if(headers != null)
	hostSearch:
			for(Iterator iterator = headers.entrySet().iterator(); iterator.hasNext();)
			{
				Map.Entry<String, StringAttributeValue> entry = (Map.Entry<String, StringAttributeValue>)iterator.next();
				// Header names compare ignoring case, so "Host" or "HOST" also qualify; the first
				// such entry met in HashMap order is used.
				if(!"host".equalsIgnoreCase(entry.getKey())) {
					continue;
				}
				// The header value is non-null here because processNVPList stores only non-null
				// values.
				relativeURI = convertToRelativeUsingHost(absoluteURI, entry.getValue().getString());
				break hostSearch;
			}
		if(relativeURI == null)
			relativeURI = convertToRelativeUsingRegex(absoluteURI);
		return relativeURI;
	}

	private String convertToRelativeUsingRegex(String absoluteURI)
	{
		if(absoluteURI == null) {
			return null;
		} else {
			// An http or https prefix, up to and including the first slash after the host, becomes
			// a single slash, leaving a path such as /app/page. A URI with no slash after the host
			// does not match and passes through unchanged.
			return IssueUtil.removeContextAndParameters(absoluteURI.replaceFirst("(http|https)://[^/]*/", "/"));
		}
	}

	private String convertToRelativeUsingHost(String absoluteURI, String host)
	{
		if(absoluteURI == null)
			return null;
		// An empty Host header cannot locate anything, so the regex route is used instead.
		if(host == null || host.length() == 0)
			return convertToRelativeUsingRegex(absoluteURI);
		// The host text is found anywhere in the URI. For example, with host srv:8080 and a URI
		// made of the scheme, srv:8080 and /app/x, everything after the first occurrence is kept,
		// giving /app/x.
		int index = absoluteURI.indexOf(host);
		if(index != -1) {
			return IssueUtil.removeContextAndParameters(absoluteURI.substring(index + host.length()));
		} else {
			return convertToRelativeUsingRegex(absoluteURI);
		}
	}

}
