/*
 * Builds rule pack details from one parsed RulePack by picking the Name, RulePackID, SKU and
 * Version child elements out of its mixed content. The getters just return what was found, and any
 * tag that is not present leaves its field null.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.jaxb.fvdl.RulePackList;
import com.renriza.report.EngineDataRulepackInfo;

import java.util.List;

import javax.xml.bind.JAXBElement;

public class RulePackInfoImpl implements EngineDataRulepackInfo {

    private String name;
    private String id;
    private String sku;
    private String version;

    public RulePackInfoImpl(RulePackList.RulePack rulePack) {
        List<Object> content = rulePack.getContent();
        // Only JAXBElement entries are read; other content, such as text between elements, is
        // skipped. If a tag repeats, the last occurrence wins.
        for (Object o : content) {
            if (o instanceof JAXBElement) {
                @SuppressWarnings("unchecked")
				JAXBElement<String> jaxbElement = (JAXBElement<String>) o;
                String tagName = jaxbElement.getName().getLocalPart();
                if ("Name".equals(tagName)) {
                    name = jaxbElement.getValue();
                } else if ("RulePackID".equals(tagName)) {
                    id = jaxbElement.getValue();
                } else if ("SKU".equals(tagName)) {
                    sku = jaxbElement.getValue();
                } else if ("Version".equals(tagName)) {
                    version = jaxbElement.getValue();
                }
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSku() {
        return sku;
    }

    @Override
    public String getVersion() {
        return version;
    }

    /**
     * No description is read from the rule pack, so this is always null.
     */
    @Override
    public String getDescription() {
        return null;
    }
}
