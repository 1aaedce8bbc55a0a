/*
 * Runs a loopback HTTP server whose single handler stores POST bodies and version query strings
 * and answers /ver paths with newestVersion; pointJvmHere and stop set and clear the proxy
 * properties around it.
 */
package outside;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's servers that the game calls: the trace and crash log upload
 * (http://crashlog.example/s) and the version query (http://version-check.example/ver). It is a
 * small HTTP server on this machine that keeps every upload it receives and answers the version
 * query with the newest version code it is set to. pointJvmHere() sets the JVM's standard HTTP
 * proxy setting to it, so the game's own addresses stay as written. The log uploader opens a plain
 * socket to its host's port 80 instead, so for it the JVM resolves the two names to this machine
 * through the hosts file beside this one (-Djdk.net.hosts.file) and this server runs on port 80.
 */
public final class OutsideServices {
  /** Every POST body received, oldest first. */
  public final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
  /** Every version query received (its query string). */
  public final List<String> versionQueries = Collections.synchronizedList(new ArrayList<String>());
  /** The version code the version query answers with. */
  public volatile int newestVersion;

  private final HttpServer server;

  public OutsideServices(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::serve);
    server.start();
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** Sends the JVM's plain HTTP requests through this server. */
  public void pointJvmHere() {
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", Integer.toString(port()));
    System.setProperty("http.nonProxyHosts", "");
  }

  public void stop() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String answer = "";
    if ("POST".equals(exchange.getRequestMethod())) {
      uploads.add(new String(readAll(exchange.getRequestBody()), "ISO-8859-1"));
    } else if (exchange.getRequestURI().getPath().endsWith("/ver")) {
      versionQueries.add(exchange.getRequestURI().getRawQuery());
      answer = newestVersion + "\n";
    }
    byte[] body = answer.getBytes("UTF-8");
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[8192];
    for (int n; (n = in.read(chunk)) > 0;) {
      buffer.write(chunk, 0, n);
    }
    return buffer.toByteArray();
  }
}
