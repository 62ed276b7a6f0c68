/*
 * Returns the platform's default hostname verifier, and builds an SSL socket factory from an
 * SSLContext using default key and trust managers. Any exception while setting up the context is
 * rethrown as an unchecked RuntimeException.
 */
package com.android.vcamera.internal;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class SslUtils {

  public static HostnameVerifier trustAllHostnames() {

    return HttpsURLConnection.getDefaultHostnameVerifier();
  }

  public static SSLSocketFactory createSslSocketFactory() {

    try {
      SSLContext sslSocketFactory = SSLContext.getInstance("SSL");
      // Null trust managers select the platform's default certificate checks
      sslSocketFactory.init(null, null, new SecureRandom());
      return sslSocketFactory.getSocketFactory();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
