package com.renriza.messaging;

/**
 * The texts of the "OpenToolMessages" bundle: the prompts that the rule-pack update tool prints.
 */
public class OpenToolMessages
{
    private static String getLocalString(String key)
    {
        return java.util.ResourceBundle.getBundle("OpenToolMessages").getString(key);
    }

    public static String getRPU_PROMPT_ACCEPT_KEY()
    {
        return getLocalString("RPU_PROMPT_ACCEPT_KEY");
    }

    public static String getRPU_CMD_PROXY_PASSWORD_PROMPT()
    {
        return getLocalString("RPU_CMD_PROXY_PASSWORD_PROMPT");
    }
}
