/*
 * Checks that CipherUtilities reports the same default and supported cipher suites as the server
 * socket factory of the default SSLContext. It also checks validateCiphers: it returns null for a
 * null array or when every name is supported, and otherwise the unsupported names in input order,
 * in list string form.
 */
package com.ws.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

import org.junit.jupiter.api.Test;

public class CipherUtilitiesTest {

    @Test
    void suitesComeFromJsseAndUnsupportedNamesAreListed() throws Exception {
        SSLServerSocketFactory jsse = SSLContext.getDefault().getServerSocketFactory();
        String[] defaults = CipherUtilities.getDefaultJavaCiphers();
        String[] supported = CipherUtilities.getSupportedJavaCiphers();
        assertArrayEquals(jsse.getDefaultCipherSuites(), defaults);
        assertArrayEquals(jsse.getSupportedCipherSuites(), supported);
        assertTrue(Arrays.asList(defaults).contains("TLS_AES_128_GCM_SHA256"));
        assertTrue(Arrays.asList(supported).containsAll(Arrays.asList(defaults)));

        // Every supported suite passes, so the result is null rather than an empty list.
        assertNull(CipherUtilities.validateCiphers(supported));
        assertNull(CipherUtilities.validateCiphers(null));
        // Two valid names are mixed with two unknown ones; the lower-case name is not matched to
        // any suite name.
        String unsupported = CipherUtilities.validateCiphers(
            new String[] { defaults[0], "TLS_NO_SUCH_SUITE", supported[supported.length - 1], "ssl_lower_case" });
        assertEquals("[TLS_NO_SUCH_SUITE, ssl_lower_case]", unsupported);
        System.out.println("CipherUtilities: " + defaults.length + " default, " + supported.length
            + " supported, first default " + defaults[0] + "; unsupported: " + unsupported);
    }
}
