/*
 * Plain stand-in for the WBEM server's start class, which is not part of this library. No
 * server runs here: stopServer() only marks the stand-in server stopped and says so on
 * standard output.
 */
package com.ws.wbem.jserver;

public class StartJWBEMServer
{
    private static volatile boolean sRunning = true;

    private StartJWBEMServer()
    {
    }

    public static void stopServer()
    {
        if (sRunning)
        {
            sRunning = false;
            System.out.println("WBEM server stopped.");
        }
    }
}
