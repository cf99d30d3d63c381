/*
 * Plain stand-in for the separate MOF compiler tool, which is not part of this library.
 * Placeholder until the stand-in compiler is written.
 */
package com.ws.wbem.apps.mofcompiler;

import javax.wbem.client.WBEMClient;

public class MOFCompiler
{
    public static void parseMOF(String[] files, boolean embedded, WBEMClient client) throws Exception
    {
        throw new UnsupportedOperationException("MOF compiler not written yet");
    }
}
