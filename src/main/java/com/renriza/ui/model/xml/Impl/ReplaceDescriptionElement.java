/*
 * A placeholder in description text that is resolved against a ReplacementStore. The constructor
 * reads the default, key and link attributes from the element's content, and getString looks the
 * key up each time it renders.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.messaging.MessageManager;
import com.renriza.ui.model.issue.Issue;
import com.renriza.ui.model.xml.interfaces.ReplacementStore;

import java.io.Serializable;

class ReplaceDescriptionElement extends FancyDescriptionElement implements	Stringable, Serializable {

	private String defaultStr;

	private String key;

	private String link;

	private static final long serialVersionUID = 1L;

	public ReplaceDescriptionElement(String content) {

		this.defaultStr = parseAttribute("default", content);
		this.key = parseAttribute("key", content);
		this.link = parseAttribute("link", content);

	}
	
	/**
	 * 4 bytes base plus 2 per character of each attribute, or 4 when an attribute is null.
	 */
	public long sizeOf() {
		long size = 4;
		size += key == null ? 4 : key.length() * 2;
		size += link == null ? 4 : link.length() * 2;
		size += defaultStr == null ? 4 : defaultStr.length() * 2;

		return size;
	}


	/**
	 * A stored definition wins, rendered with the link key's location when link is set. Otherwise
	 * the default is used. Failing both, it throws MissingReplacementException when throwOnFail is
	 * set, and otherwise returns "". Trace messages are logged only when a store exists.
	 */
	public String getString(Issue issue, ReplacementStore store,
			boolean throwOnFail) {

		if (store != null && store.hasDef(key)) {
			if (link != null) {

				return store.getDef(key, link);
			} else {
				return store.getDef(key);
			}
		} else if (defaultStr != null) {
			if(store != null){
				MessageManager.logTrace("Using default replacement for key: " + key);
			}
			return defaultStr;
		} else {
			if(throwOnFail){
				if(store != null){
					MessageManager.logTrace("Missing replacement key: " + key);
				}
				throw new MissingReplacementException();
			}
		}
		return "";
	}
}
