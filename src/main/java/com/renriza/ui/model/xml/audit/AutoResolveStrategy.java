package com.renriza.ui.model.xml.audit;

import com.renriza.ui.model.ModelConstants;

/**
 * Enum definition class representing the different Strategies for Automatic Conflict Resolution as defined from
 * ModelConstant.
 *
 * @see com.renriza.ui.model.ModelConstants
 */
public class AutoResolveStrategy
{
    /**
     * Resolve to master on conflicts
     */
    public static final AutoResolveStrategy DefaultToMasterValue = new AutoResolveStrategy(ModelConstants.MERGE_RESOLVE_STRATEGY_MASTER.key);

    /**
     * Resolve to import value on conflicts
     */
    public static final AutoResolveStrategy DefaultToImportValue = new AutoResolveStrategy(ModelConstants.MERGE_RESOLVE_STRATEGY_IMPORT.key);

    /**
     * Resolve to the latest update on conflicts
     */
    public static final AutoResolveStrategy DefaultToTheLatestValue = new AutoResolveStrategy(ModelConstants.MERGE_RESOLVE_STRATEGY_THE_LATEST.key);

    // reference to enum string name
    private final String myName;

    /**
     * The constructor is private, so only the three constants exist and they can be compared by
     * identity.
     */
    private AutoResolveStrategy(String name)
    {
        myName = name;
    }

    /**
     * Returns the ModelConstants key string, not the constant's field name.
     */
    public String toString()
    {
        return myName;
    }
}
