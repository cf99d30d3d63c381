/*
 * Supplies SSL sockets from a TLS SSLContext built from an optional JKS key store and trust store,
 * then narrows each socket's enabled cipher suites and protocols to the configured lists when
 * those lists are not null. The constructors funnel into the five-argument one, with
 * comma-separated lists split first. Every createSocket overload delegates to the context's
 * factory and then applies the same two settings. Constructing a factory also installs a
 * process-wide default HostnameVerifier for HttpsURLConnection that accepts "localhost" and hands
 * every other name to the previously installed verifier.
 */
package com.ws.wbem.client.adapter.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class WSSSLSocketFactory extends SSLSocketFactory {
  /**
   * Socket factory of the TLS context built in the constructor; all socket creation is delegated
   * to it.
   */
  private final SSLSocketFactory parentFactory;
  /**
   * Null means the delegate's default suites stay enabled, since setCiphers skips a null array.
   */
  private final String[] ciphers;
  /**
   * Null means the delegate's default protocols stay enabled, since setProtocols skips a null
   * array.
   */
  private final String[] protocols;

  static TrustManager[] trustAllCerts = new TrustManager[] {
    new X509TrustManager() {
      @Override
      public X509Certificate[] getAcceptedIssuers() {
        return null;
      }
      @Override
      public void checkClientTrusted(X509Certificate[] certs, String authType) {
      }
      @Override
      public void checkServerTrusted(X509Certificate[] certs, String authType) {
      }
    }
  };

  /**
   * Without key or trust store paths both manager arrays stay null, and SSLContext.init then uses
   * the installed providers' defaults.
   */
  protected WSSSLSocketFactory(String[] ciphers, String[] protocols)
      throws KeyManagementException, NoSuchAlgorithmException {
    this(null, null, null, ciphers, protocols);
  }

  protected WSSSLSocketFactory(String cipherList, String protocolList)
      throws KeyManagementException, NoSuchAlgorithmException {
    this(null, null, null, cipherList, protocolList);
  }

  /**
   * Splits on commas with surrounding whitespace removed, e.g. "A , B,C" becomes {"A","B","C"};
   * whitespace before the first name or after the last is kept.
   */
  protected WSSSLSocketFactory(String keyStorePath, String keyStorePassword,
      String trustStorePath, String cipherList, String protocolList)
      throws KeyManagementException, NoSuchAlgorithmException {
    this(keyStorePath, keyStorePassword, trustStorePath,
        null != cipherList ? cipherList.split("\\s*,\\s*") : null,
        null != protocolList ? protocolList.split("\\s*,\\s*") : null);
  }

  /**
   * Managers are built before init because an SSLContext takes them only once; a null path leaves
   * that side on the JSSE defaults.
   */
  protected WSSSLSocketFactory(String keyStorePath, String keyStorePassword,
      String trustStorePath, String[] ciphers, String[] protocols)
          throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext sslc = SSLContext.getInstance("TLS");
    KeyManager[] keyManagers = null;
    TrustManager[] trustManagers = null;
    if (null != keyStorePath) {
      // Yields null when the password is null or loading fails, and init then falls back to the
      // default key managers without an error.
      keyManagers = getKeyManagerArray(keyStorePath, keyStorePassword);
    }
    if (null != trustStorePath) {
      // Any failure reading the trust store surfaces here as KeyManagementException, so the
      // constructor fails rather than silently using default trust.
      trustManagers = getTrustManagerArray(trustStorePath);
    }
    // Installs itself as the default hostname verifier for HTTPS connections
    new LocalHostnameVerifier(false);
    // A null SecureRandom makes the context use its default source of randomness.
    sslc.init(keyManagers, trustManagers, null);
    parentFactory = sslc.getSocketFactory();
    this.ciphers = ciphers;
    this.protocols = protocols;
  }

  @Override
  public Socket createSocket(InetAddress address, int port) throws IOException {
    // Suites and protocols are set before the socket is returned, so they are in force when the
    // handshake starts on first I/O or startHandshake.
    SSLSocket sslSocket = (SSLSocket) parentFactory.createSocket(address, port);
    setCiphers(sslSocket);
    setProtocols(sslSocket);

    return sslSocket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port,
      InetAddress clientHost, int clientPort) throws IOException {
    SSLSocket sslSocket = (SSLSocket) parentFactory.createSocket(address, port,
        clientHost, clientPort);
    setCiphers(sslSocket);
    setProtocols(sslSocket);

    return sslSocket;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
    // socket also closes the underlying one.
    SSLSocket sslSocket = (SSLSocket) parentFactory.createSocket(socket, host,
        port, autoClose);
    setCiphers(sslSocket);
    setProtocols(sslSocket);

    return sslSocket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException,
      UnknownHostException {
    SSLSocket sslSocket = (SSLSocket) parentFactory.createSocket(host, port);
    setCiphers(sslSocket);
    setProtocols(sslSocket);

    return sslSocket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress clientHost,
      int clientPort) throws IOException, UnknownHostException {
    SSLSocket sslSocket = (SSLSocket) parentFactory.createSocket(host, port,
        clientHost, clientPort);
    setCiphers(sslSocket);
    setProtocols(sslSocket);

    return sslSocket;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    // Reports the delegate's defaults, not the configured cipher list.
    return parentFactory.getDefaultCipherSuites();
  }

  private KeyManager[] getKeyManagerArray(String keyStorePath,
      String keyStorePassword) {
    KeyManager[] keyManagers = null;

    try {
      if (keyStorePath != null && keyStorePassword != null) {
        // Algorithm and store type are fixed; the store is loaded with a null password, and
        // keyStorePassword is used only to unlock the private keys in init.
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");
        KeyStore keyStore = KeyStore.getInstance("JKS");
        keyStore.load(new FileInputStream(keyStorePath), null);
        keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
        keyManagers = keyManagerFactory.getKeyManagers();
      }
    } catch (Exception e) {}

    return keyManagers;
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return parentFactory.getSupportedCipherSuites();
  }

  private TrustManager[] getTrustManagerArray(String trustStorePath)
      throws KeyManagementException {
    TrustManager[] trustManagers = null;

    try {
      if (trustStorePath != null) {
        // Trust decisions come from the certificates in the given JKS file.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("SunX509");
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(new FileInputStream(trustStorePath), null);
        trustManagerFactory.init(trustStore);
        trustManagers = trustManagerFactory.getTrustManagers();
      }
    } catch (Exception e) { throw new KeyManagementException(e); }

    return trustManagers;
  }

  private void setCiphers(SSLSocket socket) {
    if (socket != null && null != ciphers)
      socket.setEnabledCipherSuites(ciphers);
  }

  private void setProtocols(SSLSocket socket) {
    if (socket != null && null != protocols)
      socket.setEnabledProtocols(protocols);
  }

  /**
   * Wraps the previously installed default verifier; creating one replaces the global default for
   * every HttpsURLConnection in the JVM.
   */
  static class LocalHostnameVerifier implements HostnameVerifier {
    private final HostnameVerifier defaultVerifier;
    private final boolean trustAll;
    private LocalHostnameVerifier(boolean trustAll) {
      this.trustAll = trustAll;
      // If the current default is already a LocalHostnameVerifier, its wrapped verifier is taken
      // instead, so building a second factory wraps the original default rather than the first
      // wrapper.
      HostnameVerifier current = HttpsURLConnection.getDefaultHostnameVerifier();
      if (current instanceof LocalHostnameVerifier)
        current = ((LocalHostnameVerifier) current).defaultVerifier;
      defaultVerifier = current;
      HttpsURLConnection.setDefaultHostnameVerifier(this);
    }
    public boolean verify(String hostname, SSLSession session) {
      // Exact, case-sensitive match: "localhost" is accepted outright, while "LOCALHOST" goes to
      // the wrapped verifier.
      if (hostname.equals("localhost"))
        return true;
      else if (!trustAll)
        return defaultVerifier.verify(hostname, session);
      // Reached only when trustAll is true; the one construction shown passes false.
      return true;
    }
  }
}
