package com.ws.utilities;

import com.ws.wbem.jserver.StartJWBEMServer;

public class ShutdownThread extends Thread
{
    // Delay in milliseconds before the server is stopped.
    private final int WAIT_TIME = 500;

    @Override
    public void run()
    {
        try
        {
            Thread.sleep(WAIT_TIME);
        }
        catch (Exception e)
        {
        }
        StartJWBEMServer.stopServer();        
    }
}
