/*
 * Plain holder for one runtime configuration: an id, runtime and environment name-value settings,
 * disabled rule ids and rule pack details. Every setter stores the given reference as is and the
 * matching getter returns it. All fields are therefore null until set, and a caller that changes a
 * list it passed in also changes what the getters report.
 */
package com.renriza.ui.model.xml.Impl;

import com.renriza.report.EngineDataRulepackInfo;
import com.renriza.ui.model.xml.util.NVPair;
import com.renriza.ui.model.xml.util.internalInterfaces.RuntimeConfigurationInfoConstructor;

import java.util.List;

public class RuntimeConfigurationInfoImpl implements RuntimeConfigurationInfoConstructor {

    private String id;
    /**
     * Package-private, so classes in this package can read or replace it without going through
     * setDisabledRuleIDs.
     */
    List<String> disabledRuleIDs;
    private List<EngineDataRulepackInfo> rulepacks;
    private List<NVPair> runtimeSettings;
    private List<NVPair> environmentSettings;

    public RuntimeConfigurationInfoImpl() {

    }

    @Override
    public void setID(String value) {
        this.id = value;
    }

    @Override
    public void setRuntimeSettings(List<NVPair> value) {
        this.runtimeSettings = value;
    }

    @Override
    public void setEnvironmentSettings(List<NVPair> value) {
        this.environmentSettings = value;
    }

    @Override
    public void setDisabledRuleIDs(List<String> value) {
        this.disabledRuleIDs = value;
    }

    @Override
    public void setRulepacks(List<EngineDataRulepackInfo> value) {
        this.rulepacks = value;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public List<NVPair> getRuntimeSettings() {
        return runtimeSettings;
    }

    @Override
    public List<NVPair> getEnvironmentSettings() {
        return environmentSettings;
    }

    @Override
    public List<String> getDisabledRuleIDs() {
        return disabledRuleIDs;
    }

    @Override
    public List<EngineDataRulepackInfo> getRulepacks() {
        return rulepacks;
    }

}
