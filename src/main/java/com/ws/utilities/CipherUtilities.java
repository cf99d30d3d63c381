/*
 * Asks the JVM's default SSL server socket factory for its default or supported cipher suite
 * names, and turns any failure into a WBEMException. validateCiphers checks a caller's suite names
 * against the supported set, which it fetches once.
 */
package com.ws.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLServerSocketFactory;
import javax.wbem.WBEMException;

public class CipherUtilities
{
    public static String[] getDefaultJavaCiphers() throws WBEMException
    {
        String[] defaultCiphers = null;
        try
        {
            SSLServerSocketFactory sslFactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
            defaultCiphers = sslFactory.getDefaultCipherSuites();
        }
        catch (Throwable e)
        {
            // Catching Throwable means even errors raised while building the default SSL context
            // come back as CODE_FAILED, with the original as the cause.
            throw new WBEMException(WBEMException.CODE_FAILED, "Could not determine enabled ciphers", null, e);
        }
        return defaultCiphers;
    }

    public static String[] getSupportedJavaCiphers() throws WBEMException
    {
        String[] supportedCiphers = null;
        try
        {
            SSLServerSocketFactory sslFactory = (SSLServerSocketFactory) SSLServerSocketFactory.getDefault();
            supportedCiphers = sslFactory.getSupportedCipherSuites();
        }
        catch (Throwable e)
        {
            throw new WBEMException(WBEMException.CODE_FAILED, "Could not determine supported ciphers", null, e);
        }
        return supportedCiphers;
    }

    // Validate all given ciphers against JSSE supported ciphers
    public static String validateCiphers(String[] ciphers) throws WBEMException
    {
        List<String> unsupported = new ArrayList<String>();
        // A null array skips the JSSE lookup entirely and, with nothing unsupported, yields null.
        if (null != ciphers)
        {
            List<String> supported = null;
            supported = Arrays.asList(getSupportedJavaCiphers());
            for (String cipher : ciphers)
            {
                // Matching is exact and case-sensitive, and each duplicate in the input is
                // reported again.
                if (!supported.contains(cipher))
                {
                    unsupported.add(cipher);
                }
            }
        }
        if (unsupported.isEmpty())
        {
            return null;
        }
        else
        {
            // List.toString gives the bracketed, comma-separated form, so two unsupported names A
            // and B come back as "[A, B]".
            return unsupported.toString();
        }
    }
}
