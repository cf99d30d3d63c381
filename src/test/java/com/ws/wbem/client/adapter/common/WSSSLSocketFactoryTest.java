/*
 * Tests WSSSLSocketFactory against a real TLS server on the loopback address. The key store and
 * trust store are made once by running the JDK's keytool and are kept in static fields. Before
 * each test a fresh server that demands a client certificate is started, and it is closed after
 * the test. The tests check that each createSocket overload enables exactly the given suites and
 * protocol and completes a handshake, that a missing store fails the handshake, and that an
 * unreadable trust store makes the constructor throw.
 */
package com.ws.wbem.client.adapter.common;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Path;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class WSSSLSocketFactoryTest {
    /**
     * One password serves both stores and the key entry.
     */
    private static final String PASSWORD = "changeit";
    /**
     * Two TLS 1.2 suites. The first test passes them as one string, with spaces around the comma.
     */
    private static final String[] CIPHERS = {
        "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384" };
    private static final String[] PROTOCOLS = { "TLSv1.2" };

    /**
     * A static TempDir is shared by every test in the class, which lets the stores made on the
     * first run be reused.
     */
    @TempDir
    static Path mDir;
    private static String mKeyStore;
    private static String mTrustStore;
    private SSLServerSocket mServer;

    /** A client adapter's way to build the factory. */
    static class ClientFactory extends WSSSLSocketFactory {
        ClientFactory(String keyStore, String password, String trustStore, String ciphers, String protocols)
                throws Exception {
            super(keyStore, password, trustStore, ciphers, protocols);
        }
    }

    private static void keytool(String... args) throws Exception {
        // The tool is taken from java.home so that the running JDK's keytool is used, whatever is
        // on the PATH. The caller's arguments follow the program name.
        String[] cmd = new String[args.length + 1];
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Merging stderr into stdout means the single read below drains all output. The child
        // therefore cannot block on a full pipe before waitFor.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // A nonzero exit code fails the test with keytool's output as the message.
        assertEquals(0, p.waitFor(), out);
    }

    private static KeyStore load(String path) throws Exception {
        // JKS, to match the -storetype given to keytool.
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }

    /**
     * One self-signed key pair in a JKS key store and its certificate in a JKS trust store; a TLS
     * server on loopback that needs a client certificate, trusts the same store and echoes a byte.
     */
    @BeforeEach
    void startServer() throws Exception {
        // The fields are static, so the stores are generated only before the first test, and later
        // tests reuse them.
        if (mKeyStore == null) {
            mKeyStore = new File(mDir.toFile(), "keys.jks").getPath();
            mTrustStore = new File(mDir.toFile(), "trust.jks").getPath();
            String cert = new File(mDir.toFile(), "ws.cer").getPath();
            // A self-signed 2048-bit RSA key for CN=localhost, valid for two days.
            keytool("-genkeypair", "-alias", "ws", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "JKS", "-keystore", mKeyStore, "-storepass", PASSWORD,
                "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "ws", "-keystore", mKeyStore, "-storepass", PASSWORD, "-file", cert);
            // The exported certificate becomes a trusted entry. Client and server both use this
            // one key and trust this one certificate.
            keytool("-importcert", "-noprompt", "-alias", "ws", "-file", cert, "-storetype", "JKS",
                "-keystore", mTrustStore, "-storepass", PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(mKeyStore), PASSWORD.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(load(mTrustStore));
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, which is read back later with getLocalPort. The
        // server is bound to loopback only, with a backlog of 10.
        mServer = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 10,
            InetAddress.getLoopbackAddress());
        // A client without a key is refused during the handshake.
        mServer.setNeedClientAuth(true);
        // Each accepted connection echoes one byte and is closed. A refused handshake throws into
        // the catch. Closing the server in stopServer makes accept throw, and the loop then ends
        // because isClosed is true.
        Thread t = new Thread(() -> {
            while (!mServer.isClosed()) {
                try (Socket s = mServer.accept()) {
                    s.getOutputStream().write(s.getInputStream().read());
                } catch (Exception e) {
                    // a refused handshake; wait for the next client
                }
            }
        });
        // A daemon thread cannot keep the JVM alive after the tests finish.
        t.setDaemon(true);
        t.start();
    }

    @AfterEach
    void stopServer() throws Exception {
        mServer.close();
    }

    private static void echo(Socket s) throws Exception {
        // SSLSocket starts its handshake on the first I/O, so this round trip of byte 42 both
        // forces the handshake and proves the connection works.
        s.getOutputStream().write(42);
        assertEquals(42, s.getInputStream().read());
    }

    @Test
    void socketsHaveTheGivenSuitesAndProtocolsAndTrustTheStore() throws Exception {
        WSSSLSocketFactory f = new ClientFactory(mKeyStore, PASSWORD, mTrustStore,
            CIPHERS[0] + " , " + CIPHERS[1], PROTOCOLS[0]);
        InetAddress lo = InetAddress.getLoopbackAddress();
        String host = lo.getHostAddress();
        int port = mServer.getLocalPort();
        // Five overloads: an address, an address with a local bind on port 0, a host string, a
        // host string with a local bind, and a TLS layer over an already connected plain socket
        // with autoClose true.
        List<Socket> sockets = Arrays.asList(f.createSocket(lo, port), f.createSocket(lo, port, lo, 0),
            f.createSocket(host, port), f.createSocket(host, port, lo, 0),
            f.createSocket(new Socket(lo, port), host, port, true));
        for (Socket s : sockets) {
            SSLSocket ssl = (SSLSocket) s;
            // Exact array equality: the given order must be kept and nothing else may be enabled.
            assertArrayEquals(CIPHERS, ssl.getEnabledCipherSuites());
            assertArrayEquals(PROTOCOLS, ssl.getEnabledProtocols());
            echo(ssl);
            // Prints what was negotiated, for the test output only.
            System.out.println("WSSSLSocketFactory: enabled " + Arrays.toString(ssl.getEnabledCipherSuites())
                + " " + Arrays.toString(ssl.getEnabledProtocols()) + ", negotiated "
                + ssl.getSession().getProtocol() + " " + ssl.getSession().getCipherSuite() + " with "
                + ssl.getSession().getPeerPrincipal());
            assertEquals("TLSv1.2", ssl.getSession().getProtocol());
            assertTrue(Arrays.asList(CIPHERS).contains(ssl.getSession().getCipherSuite()));
            ssl.close();
        }
    }

    @Test
    void withoutTheTrustStoreOrKeyStoreTheHandshakeFails() throws Exception {
        // the client refuses the server's certificate; the server refuses a client without one
        String[] trustStores = { null, mTrustStore };
        // With no trust store, the client rejects the server's self-signed certificate and sees
        // SSLHandshakeException. With the trust store but no key, the server refuses the client,
        // whose failure is only required to be some IOException.
        Class<?>[] failures = { SSLHandshakeException.class, IOException.class };
        for (int i = 0; i < 2; i++) {
            // The key store and password are null in both runs.
            WSSSLSocketFactory f = new ClientFactory(null, null, trustStores[i], CIPHERS[0], PROTOCOLS[0]);
            try (Socket s = f.createSocket(InetAddress.getLoopbackAddress(), mServer.getLocalPort())) {
                // The failure surfaces at the first I/O inside echo, not in createSocket.
                IOException e = assertThrows(IOException.class, () -> echo(s));
                assertTrue(failures[i].isInstance(e), e.toString());
                System.out.println("WSSSLSocketFactory, trust store " + trustStores[i] + ", no key store: " + e);
            }
        }
    }

    @Test
    void aTrustStoreThatCannotBeLoadedFailsTheFactory() {
        // rather than leaving the default trust store in its place
        String missing = mDir.resolve("missing.jks").toString();
        KeyManagementException e = assertThrows(KeyManagementException.class,
            () -> new ClientFactory(null, null, missing, CIPHERS[0], PROTOCOLS[0]));
        // The exception message must name the file that could not be loaded.
        assertTrue(e.getMessage().contains(missing), e.getMessage());
    }
}
