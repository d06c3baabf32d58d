/*
 * Holds one user message, made either from ready text or from a bundle code with its parameters.
 * getLocalizedMessage resolves a code through MessageManager on every call. The resulting text
 * therefore depends on the bundles registered at the time of the call, not at construction.
 */
package com.renriza.messaging;

/**
 * A message for the user: a severity and either a plain text or a code of a registered bundle
 * with the parameters that its text takes. Severities run 1 (trace) to 8 (fatal); 3 is a warning
 * and 4 an error.
 */
public class Message
{
    private final int severity;
    private final String text;
    private final int code;
    private final Object[] params;

    public Message(int severity, String text)
    {
        this.severity = severity;
        this.text = text;
        this.code = 0;
        // A text message gets an empty array, so params is never null in either constructor.
        this.params = new Object[0];
    }

    public Message(int severity, int code, Object[] params)
    {
        this.severity = severity;
        this.text = null;
        this.code = code;
        // A null params array becomes empty, which makes the format step return the bundle text
        // unchanged.
        this.params = params == null ? new Object[0] : params;
    }

    public int getSeverity()
    {
        return severity;
    }

    public String getLocalizedMessage()
    {
        // Text wins when it is set; otherwise all bundles are searched for the code. For example,
        // new Message(3, null) searches for code 0 and gives "Message 0" when no bundle holds it.
        return text != null ? text : MessageManager.getLocalString(code, params);
    }

    @Override
    public String toString()
    {
        return getLocalizedMessage();
    }
}
