/*
 * Holds one process-wide instance that builds Retrofit services against a base URL read from the
 * CONFIGURATION preferences. getFileApi and getMediaApi each create their service once under the
 * class lock, through createRetrofit, which pairs Gson conversion and RxJava 2 call adapters with
 * a freshly built OkHttp client. That client runs its interceptors in the order they were added:
 * auth headers, per-request timeout overrides, a fixed User-Agent, and then header logging with
 * credentials masked, but only when bit 16 of logFlags is set. getBaseUrl picks one of two fixed
 * hosts from the domain of the configured URL.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.gardario.android.anywhere.Utils.Okhttp3Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** Creates and caches the Retrofit API services. */
public class ApiClient {
  private static final String USER_AGENT_HEADER = "User-Agent";
  private static final String SEARCH_BASE_URL = "https://media-search.gardario.com/";
  private static final String SHARE_BASE_URL = "https://media-share.gardario.cn/";
  private static final String COM_DOMAIN = ".com";
  /**
   * Written once, inside the synchronized block of getInstance; volatile so that a thread which
   * skips the lock never sees a partly constructed object.
   */
  private static volatile ApiClient instance;
  private static final int CONNECT_TIMEOUT_MS = 8000;
  private static final int READ_TIMEOUT_MS = 8000;

  /**
   * Callers may set these request headers to a count of milliseconds to override one timeout for a
   * single call; createTimeoutInterceptor reads them and strips them.
   */
  public static final String CONNECT_TIMEOUT_HEADER = "CONNECT_TIMEOUT";
  public static final String READ_TIMEOUT_HEADER = "READ_TIMEOUT";
  public static final String WRITE_TIMEOUT_HEADER = "WRITE_TIMEOUT";
  /**
   * Cached after first creation, so a later change to the configured API URL does not reach a
   * service that already exists.
   */
  private volatile StreamApi fileApi;
  private volatile StreamApiService2 mediaApi;
  private PreferenceHelper configPrefs;
  /**
   * Bit flags; the default 1 leaves bit 16 clear, so header logging stays off until setLogFlags
   * passes a value such as 16 or 17 (17 & 16 == 16).
   */
  private int logFlags = 1;
  private MessageListener2 logListener;

  private ApiClient() {}

  public static ApiClient getInstance() {
    if (instance == null) {
      synchronized (ApiClient.class) {
        if (instance == null) {
          instance = new ApiClient();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the lazily created {@link StreamApi} service.
   */
  public StreamApi getFileApi() {
    if (fileApi == null) {
      synchronized (ApiClient.class) {
        if (fileApi == null) {
          fileApi = createRetrofit()
              .create(StreamApi.class);
        }
      }
    }
    return fileApi;
  }

  /**
   * Returns the lazily created {@link StreamApiService2} service.
   */
  public StreamApiService2 getMediaApi() {
    if (mediaApi == null) {
      synchronized (ApiClient.class) {
        if (mediaApi == null) {
          mediaApi = createRetrofit()
              .create(StreamApiService2.class);
        }
      }
    }
    return mediaApi;
  }

  /**
   * Builds a new Retrofit instance for the configured API URL.
   */
  public Retrofit createRetrofit() {
    // Each call builds a new OkHttp client and reads the URL again, so the two cached services get
    // separate clients. The getters already hold this same lock, and Java monitors allow it to be
    // re-entered.
    synchronized (ApiClient.class) {
      OkHttpClient client = buildHttpClient();
      String apiUrl = getApiUrl();
      return new Retrofit.Builder()
          .baseUrl(apiUrl)
          .addConverterFactory(GsonConverterFactory.create())
          .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
          .client(client)
          .build();
    }
  }

  private OkHttpClient buildHttpClient() {
    OkHttpClient.Builder client = new OkHttpClient.Builder()
        .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .addInterceptor(createAuthInterceptor())
        .addInterceptor(createTimeoutInterceptor())
        .addInterceptor(createUserAgentInterceptor());
    // Added after the other interceptors so it logs the headers they set, including Authorization
    // and Cookie; the mask below keeps those values out of the log.
    if ((this.logFlags & 16) == 16) {
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor((message) -> {
        // Keep credentials out of the log
        if (message.regionMatches(true, 0, "Authorization:", 0, 14)
            || message.regionMatches(true, 0, "Cookie:", 0, 7)
            || message.regionMatches(true, 0, "Set-Cookie:", 0, 11)) {
          // Example: for "Authorization: abc" the colon is at index 13, so the line becomes
          // "Authorization: ***".
          message = message.substring(0, message.indexOf(':') + 1) + " ***";
        }
        this.logMessage(message);
      });
      interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
      client.addInterceptor(interceptor);
    }

    return client.build();
  }

  private Interceptor createTimeoutInterceptor() {
    return (chain) -> {
      Request request = chain.request();
      int originConnectTimeout = chain.connectTimeoutMillis();
      int originReadTimeout = chain.readTimeoutMillis();
      int originWriteTimeout = chain.writeTimeoutMillis();

      String connectHeader = request.header(CONNECT_TIMEOUT_HEADER);
      String readHeader = request.header(READ_TIMEOUT_HEADER);
      String writeHeader = request.header(WRITE_TIMEOUT_HEADER);

      // An absent or empty header keeps the chain's value, which is 8000 ms from the builder; a
      // value such as "30000" applies to this call only. A non-numeric value makes Integer.valueOf
      // throw NumberFormatException inside the interceptor.
      int connectTimeout =
          !TextUtils.isEmpty(connectHeader) ? Integer.valueOf(connectHeader) : originConnectTimeout;
      int readTimeout =
          !TextUtils.isEmpty(readHeader) ? Integer.valueOf(readHeader) : originReadTimeout;
      int writeTimeout =
          !TextUtils.isEmpty(writeHeader) ? Integer.valueOf(writeHeader) : originWriteTimeout;

      // The control headers are removed so they are not sent to the server.
      Request.Builder builder = request.newBuilder();
      builder.removeHeader(CONNECT_TIMEOUT_HEADER);
      builder.removeHeader(READ_TIMEOUT_HEADER);
      builder.removeHeader(WRITE_TIMEOUT_HEADER);
      return chain
          .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
          .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
          .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
          .proceed(builder.build());
    };
  }

  private Interceptor createAuthInterceptor() {
    return (chain) -> {
      Request request = chain.request();
      String token = LoginCache.getToken();
      Request.Builder builder = request.newBuilder();
      // Each header below is added only when its cached value is non-empty.
      if (!TextUtils.isEmpty(token)) {
        builder.addHeader("Authorization", token);
      }

      String sessionId = LoginCache.getNickname();
      if (!TextUtils.isEmpty(sessionId)) {
        builder.addHeader("Cookie", sessionId);
      }

      // addHeader appends, so when both values are present the request carries two separate Cookie
      // headers.
      String userId = LoginCache.getDeviceId();
      if (!TextUtils.isEmpty(userId)) {
        builder.addHeader("Cookie", userId);
      }

      return chain.proceed(builder.build());
    };
  }

  private Interceptor createUserAgentInterceptor() {
    return (chain) -> {
      Request request = chain.request();
      Request.Builder builder = request.newBuilder();
      // Removing first leaves exactly one User-Agent, even when the request already set one.
      builder.removeHeader(USER_AGENT_HEADER);
      builder.addHeader(USER_AGENT_HEADER, Okhttp3Utils.userAgent());
      return chain.proceed(builder.build());
    };
  }

  public void setLogFlags(int flags) {
    this.logFlags = flags;
  }

  public void setLogListener(MessageListener2 listener) {
    this.logListener = listener;
  }

  /**
   * Writes to the error log, then passes the line to the listener. The listener is read once into
   * a local, so a setLogListener(null) between the check and the call cannot cause a null
   * dereference.
   */
  private void logMessage(String message) {
    Logger4.error("FacebookManager", ": " + message);
    MessageListener2 listener = this.logListener;
    if (listener != null) {
      listener.onMessage(message);
    }
  }

  public String getBaseUrl() {
    String apiUrl = this.getApiUrl();
    Uri uri = Uri.parse(apiUrl);
    String host = uri.getHost();
    String boUrl = SEARCH_BASE_URL;
    // With the default API URL the host ends in ".com", so the search URL is returned; any other
    // host, for example one ending in ".cn", gives the share URL.
    if (host.endsWith(COM_DOMAIN)) {
      boUrl = SEARCH_BASE_URL;
    } else {
      boUrl = SHARE_BASE_URL;
    }
    return boUrl;
  }

  public String getApiUrl() {
    // The preference helper is fetched on first use and kept. The stored UNIFORMAPI_URL value, or
    // the built-in default when none is stored, becomes the Retrofit base URL.
    if (configPrefs == null) {
      configPrefs = PreferenceHelper.getInstance("CONFIGURATION",
          Context.MODE_PRIVATE);
    }
    return configPrefs.getString("UNIFORMAPI_URL", "https://api.gardario.com");
  }
}
