package com.ws.utilities;

import java.text.MessageFormat;

/**
 * The standard messages of the library, by message id, from the bundle
 * com.ws.utilities.WSIStandardMessages.
 */
public class WSIStandardMessages
{
    private static final String BUNDLE = "com.ws.utilities.WSIStandardMessages";
    private static final Resources RESOURCES = new Resources(BUNDLE);

    private WSIStandardMessages()
    {
    }

    /**
     * @param id the message id
     * @return the message text
     */
    public static String getMessage(String id)
    {
        return getMessage(id, null);
    }

    /**
     * @param id   the message id
     * @param args the values for {0}, {1}, ... of the text, or null
     * @return the message text with the values filled in
     */
    public static String getMessage(String id, Object[] args)
    {
        return MessageFormat.format(RESOURCES.loadString(id), args);
    }
}
