/*
 * Keeps two static registries shared by all callers: resource bundles by base name, and message
 * receivers in the order they were added. Every send and log call goes through dispatch, which
 * passes the message to each receiver. While no receiver is registered, dispatch writes to this
 * class's own log4j logger instead. Texts are looked up by numeric code, either in a named bundle
 * loaded on first use or by searching all registered bundles. Parameters are filled in with
 * MessageFormat.
 */
package com.renriza.messaging;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.MarkerManager;

import com.renriza.exceptions.FortifyException;
import com.renriza.logging.ILogger;

/**
 * Hands messages and log calls to the registered receivers, gives out class loggers over log4j,
 * and looks up the texts of the registered resource bundles by bundle name and numeric code.
 */
public class MessageManager
{
    /**
     * A concurrent map, so threads can register and look up without a lock. Its iteration order is
     * not defined, so when two bundles hold the same code, which text the search finds is not
     * fixed.
     */
    private static final Map<String, ResourceBundle> bundles = new ConcurrentHashMap<String, ResourceBundle>();
    /**
     * Copy-on-write: dispatch iterates a snapshot, so a receiver added mid-dispatch misses that
     * message and no ConcurrentModificationException arises.
     */
    private static final List<MessageReceiver> receivers = new CopyOnWriteArrayList<MessageReceiver>();
    /**
     * Used only while no receiver is registered.
     */
    private static final ILogger defaultLogger = getLogger(MessageManager.class);

    private MessageManager()
    {
    }

    /**
     * Registers the bundle of that base name from the class path.
     * @throws MissingResourceException when no such bundle is there
     */
    public static void addResourceBundle(String name)
    {
        // The check and the put are not atomic, so two threads may both load the bundle and the
        // later put replaces the earlier one. A name already present is not loaded again.
        if (!bundles.containsKey(name))
            bundles.put(name, ResourceBundle.getBundle(name));
    }

    public static void addMessageReceiver(MessageReceiver receiver)
    {
        // Duplicates are not checked, so a receiver added twice gets every message twice.
        receivers.add(receiver);
    }

    /**
     * The text of the code in the named bundle, with the parameters filled in; a code that the
     * bundle lacks gives the bundle name and the code.
     */
    public static String getLocalString(String bundleName, int id, Object[] params)
    {
        ResourceBundle bundle = bundles.get(bundleName);
        if (bundle == null)
        {
            // An unregistered name is registered on the spot, so a lookup in an unknown bundle
            // throws MissingResourceException here.
            addResourceBundle(bundleName);
            bundle = bundles.get(bundleName);
        }
        return format(bundle, bundleName, id, params);
    }

    /** The text of the code in whichever registered bundle holds it. */
    static String getLocalString(int id, Object[] params)
    {
        for (Map.Entry<String, ResourceBundle> e : bundles.entrySet())
        {
            // Codes are looked up as decimal string keys, so code 42 matches key "42"; containsKey
            // also checks the bundle's parent chain.
            if (e.getValue().containsKey(Integer.toString(id)))
                return format(e.getValue(), e.getKey(), id, params);
        }
        // Reached when no registered bundle holds the code; id 7 gives "Message 7".
        return "Message " + id;
    }

    private static String format(ResourceBundle bundle, String bundleName, int id, Object[] params)
    {
        String key = Integer.toString(id);
        // A missing key gives text such as "errors 17" for bundle errors and code 17, instead of
        // the MissingResourceException from getString.
        if (!bundle.containsKey(key))
            return bundleName + " " + key;
        String text = bundle.getString(key);
        // Without parameters the text comes back raw, so a doubled quote stays as written. With
        // parameters MessageFormat applies, so "File {0} not found" with "a.txt" gives "File a.txt
        // not found".
        return params == null || params.length == 0 ? text : MessageFormat.format(text, params);
    }

    public static ILogger getLogger(Class<?> clazz)
    {
        // Each call wraps the log4j logger for the class name in a new adapter.
        return new Log4jLogger(LogManager.getLogger(clazz));
    }

    /** Hands the message to every receiver. */
    public static void send(Message message)
    {
        dispatch(message, null);
    }

    public static void logTrace(String text)
    {
        dispatch(new Message(1, text), null);
    }

    public static void logTrace(String text, Throwable cause)
    {
        dispatch(new Message(1, text), cause);
    }

    public static void logDebug(String text)
    {
        // Uses the same severity 1 as logTrace, so trace and debug calls both end at DEBUG and
        // cannot be told apart afterwards.
        dispatch(new Message(1, text), null);
    }

    public static void logDebug(String text, Throwable cause)
    {
        dispatch(new Message(1, text), cause);
    }

    public static void logInfo(String text)
    {
        dispatch(new Message(2, text), null);
    }

    public static void logWarn(String text)
    {
        dispatch(new Message(3, text), null);
    }

    public static void logWarn(String text, Throwable cause)
    {
        dispatch(new Message(3, text), cause);
    }

    public static void logError(String text)
    {
        dispatch(new Message(4, text), null);
    }

    public static void logError(String text, Throwable cause)
    {
        dispatch(new Message(4, text), cause);
    }

    /**
     * Hands the message, with its cause if there is one, to every receiver; a FortifyException
     * cause goes to them in its own right, as it carries the message for the user. With no
     * receiver registered the message goes to this class's log.
     */
    private static void dispatch(Message message, Throwable cause)
    {
        if (receivers.isEmpty())
        {
            // The text is resolved now and logged under the LOG marker at the level the severity
            // maps to.
            defaultLogger.log(severityLevel(message.getSeverity()), ILogger.Marker.LOG,
                              message.getLocalizedMessage(), cause);
            return;
        }
        for (MessageReceiver receiver : receivers)
        {
            // A FortifyException cause is sent in place of the message, so the text passed
            // alongside it does not reach the receiver.
            if (cause instanceof FortifyException)
                receiver.receive((FortifyException) cause);
            else if (cause != null)
                receiver.receive(message, cause);
            else
                receiver.receive(message);
        }
    }

    /** The log level of a message severity: 1 debug, 2 info, 3 warning, 4 and above error. */
    public static ILogger.Level severityLevel(int severity)
    {
        // Values of 0 and below also map to DEBUG, and 5 to 8 or any larger value map to ERROR;
        // severity 7 gives ERROR.
        if (severity <= 1)
            return ILogger.Level.DEBUG;
        if (severity == 2)
            return ILogger.Level.INFO;
        if (severity == 3)
            return ILogger.Level.WARN;
        return ILogger.Level.ERROR;
    }

    /**
     * An ILogger over a log4j logger; the marker goes to log4j as a marker of the same name.
     */
    private static class Log4jLogger implements ILogger
    {
        private final Logger logger;

        Log4jLogger(Logger logger)
        {
            this.logger = logger;
        }

        public void log(Level level, Marker marker, String message)
        {
            // Passes a null cause, so both overloads share one path.
            log(level, marker, message, null);
        }

        public void log(Level level, Marker marker, String message, Throwable cause)
        {
            // Maps by name: the ILogger level name is looked up among log4j's levels, and
            // MarkerManager returns the marker of that name, creating it on first use.
            logger.log(org.apache.logging.log4j.Level.valueOf(level.name()),
                       MarkerManager.getMarker(marker.name()), message, cause);
        }
    }
}
