/*
 * Starts a ShutdownThread while System.out writes to a buffer and waits up to five seconds for it.
 * It then checks that at least half a second passed and that the only text printed was the stopped
 * message.
 */
package com.ws.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ShutdownThreadTest
{
    @Test
    void stopsTheServerAfterItsDelay() throws InterruptedException
    {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // With autoflush on, the text is in the buffer when it is read after join.
        System.setOut(new PrintStream(captured, true));
        long start = System.nanoTime();
        try
        {
            ShutdownThread thread = new ShutdownThread();
            thread.start();
            thread.join(5000);
        }
        finally
        {
            // System.out is restored in finally, even if join is interrupted.
            System.setOut(out);
        }
        // 500_000_000 nanoseconds is 500 milliseconds, measured from before the thread started.
        assertTrue(System.nanoTime() - start >= 500_000_000L);
        assertEquals("WBEM server stopped.", captured.toString().trim());
    }
}
