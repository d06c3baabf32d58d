/*
 * Looks up the two update server URLs through SystemUtil.getProperty on every call and keeps no
 * copy of its own.
 */
package com.renriza.util;

/**
 * Addresses of the update servers.
 */
public final class ConfigurationManager
{
    private ConfigurationManager()
    {
    }

    /**
     * The rule pack update server, from {@link CommonPropertyKeys#PK_RULEPACK_SERVER_URL}.
     */
    public static String getRPServerURL()
    {
        return SystemUtil.getProperty(CommonPropertyKeys.PK_RULEPACK_SERVER_URL);
    }

    /**
     * The application update server, from {@link CommonPropertyKeys#PK_AUTOUPDATE_SERVER_URL}.
     */
    public static String getAUServerURL()
    {
        return SystemUtil.getProperty(CommonPropertyKeys.PK_AUTOUPDATE_SERVER_URL);
    }
}
