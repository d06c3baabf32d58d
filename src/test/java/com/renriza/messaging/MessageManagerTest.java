/*
 * Checks message text in two ways. One test has a ModelMessages getter fill its placeholder from
 * another bundle string. The other has MessageManager pass each kind of call to a registered
 * receiver, in the order the calls are made.
 */
package com.renriza.messaging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.renriza.exceptions.FortifyException;
import com.renriza.ui.messaging.ModelMessages;

public class MessageManagerTest
{
    @Test
    public void modelMessagesFillTheirPlaceholdersFromTheBundle()
    {
        assertEquals("Conflict resolved in favor of the imported value",
                     ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_BASE_MESSAGE(ModelMessages.getCONFLICT_RESOLVED_IN_FAVOR_OF_CLIENT()));
    }

    @Test
    public void codedMessagesAndLogCallsReachTheReceivers()
    {
        // The bundle is added before sending so that the numeric code below can be looked up to
        // its text.
        MessageManager.addResourceBundle("ModelMessages");
        final List<String> received = new ArrayList<String>();
        // Each of the receiver's three overloads records a distinct text, so the assertions show
        // which overload each call reached.
        MessageManager.addMessageReceiver(new MessageReceiver() {
            public void receive(Message message) { received.add(message.getLocalizedMessage()); }
            public void receive(FortifyException exception) { received.add("exception " + exception.getMessage()); }
            public void receive(Message message, Throwable cause) { received.add(message.getLocalizedMessage() + " / " + cause.getMessage()); }
        });
        // The argument a.fpr fills the coded message's placeholder.
        MessageManager.send(new Message(4, -8447, new Object[] { "a.fpr" }));
        // An exception of the library's own type goes to the exception overload, and its message,
        // not "failed", is what gets recorded.
        MessageManager.logError("failed", new FortifyException(new Message(4, "plain text")));
        MessageManager.logWarn("careful", new IllegalStateException("cause"));
        MessageManager.logInfo("done");
        assertEquals("The file a.fpr contains no source files.", received.get(0));
        assertEquals("exception plain text", received.get(1));
        assertEquals("careful / cause", received.get(2));
        assertEquals("done", received.get(3));
    }
}
