/*
 * Plain stand-in for the WBEM server's settings class, which is not part of this library. It
 * answers the two settings the library reads, from system properties with defaults:
 * com.ws.wbem.jserver.interopNamespace (root/interop) and
 * com.ws.wbem.jserver.maxObjectsPerPullRequest (5000).
 */
package com.ws.wbem.jserver;

public class JServerProperties
{
    private static final String PREFIX = "com.ws.wbem.jserver.";

    private JServerProperties()
    {
    }

    public static String getInteropNamespace()
    {
        return System.getProperty(PREFIX + "interopNamespace", "root/interop");
    }

    public static int getMaxObjectsPerPullRequest()
    {
        return Integer.getInteger(PREFIX + "maxObjectsPerPullRequest", 5000);
    }
}
