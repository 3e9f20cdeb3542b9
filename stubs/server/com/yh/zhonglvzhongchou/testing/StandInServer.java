package com.yh.zhonglvzhongchou.testing;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's backend servers (every *.example host and the library server on port 5930): the
 * in-process HTTP side, JDK only; Backend gives the answers. Listens on 127.0.0.1, answers
 * origin-form and absolute-form (proxy) requests, and CONNECT tunnels, whose TLS it terminates.
 */
public final class StandInServer implements Closeable {
  /** One request as the stand-in saw it; url is the absolute URL the app asked for. */
  public static final class Request {
    public final String method, url, path, body;
    public final Map<String, String> headers;
    /** The body's bytes as sent (a multipart body's files are not text). */
    public final byte[] raw;

    Request(String method, String url, String path, Map<String, String> headers, byte[] raw) {
      this.method = method; this.url = url; this.path = path; this.headers = headers; this.raw = raw;
      this.body = new String(raw, UTF_8);
    }

    /** The body as an application/x-www-form-urlencoded map. */
    public Map<String, String> form() {
      return fields(body);
    }

    /** The URL's query as a map (WeChat's sign-in server takes its parameters there). */
    public Map<String, String> query() {
      return fields(url.indexOf('?') < 0 ? "" : url.substring(url.indexOf('?') + 1));
    }

    private static Map<String, String> fields(String encoded) {
      Map<String, String> m = new LinkedHashMap<>();
      for (String kv : encoded.split("&")) {
        if (kv.isEmpty()) continue;
        int i = kv.indexOf('=');
        m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
      }
      return m;
    }
  }

  /** Returns the JSON body to answer with (status 200), or null for 404. */
  public interface Handler {
    String respond(Request r) throws Exception;

    /** An image to answer with as it is (an upload served back), or null. */
    default byte[] file(String path) {
      return null;
    }
  }

  public final List<Request> requests = new CopyOnWriteArrayList<>();
  private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
  private final Handler handler;
  private final SSLContext tls;

  public StandInServer(Handler handler, SSLContext tls) throws IOException {
    this.handler = handler;
    this.tls = tls;
    Thread t = new Thread(() -> {
      while (true) {
        try {
          Socket s = server.accept();
          new Thread(() -> serve(s, "http")).start();
        } catch (IOException e) {
          return;
        }
      }
    }, "stand-in");
    t.setDaemon(true);
    t.start();
  }

  public int port() {
    return server.getLocalPort();
  }

  @Override public void close() throws IOException {
    server.close();
  }

  private void serve(Socket s, String scheme) {
    try (Socket sock = s) {
      InputStream in = sock.getInputStream();
      String[] line = readLine(in).split(" ");
      Map<String, String> headers = new LinkedHashMap<>();
      for (String h; !(h = readLine(in)).isEmpty(); ) {
        int i = h.indexOf(':');
        headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
      }
      OutputStream out = sock.getOutputStream();
      if (line[0].equals("CONNECT")) { // https through the proxy: terminate TLS here
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
        out.flush();
        SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(sock, null, sock.getPort(), false);
        t.setUseClientMode(false);
        serve(t, "https");
        return;
      }
      String target = line[1], authority = headers.get("host");
      int p = target.indexOf("://"); // absolute-form: the request came through the proxy
      if (p > 0) {
        int slash = target.indexOf('/', p + 3);
        authority = target.substring(p + 3, slash < 0 ? target.length() : slash);
        target = slash < 0 ? "/" : target.substring(slash);
      }
      byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
      String url = headers.getOrDefault("x-stand-in-url", scheme + "://" + authority + target);
      int q = target.indexOf('?');
      Request r = new Request(line[0], url, q < 0 ? target : target.substring(0, q), headers, body);
      requests.add(r);
      byte[] file = handler.file(r.path);
      if (file != null) {
        out.write(("HTTP/1.1 200 Stand-in\r\nContent-Type: image/" + (r.path.endsWith(".png") ? "png" : "jpeg")
            + "\r\nContent-Length: " + file.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        out.write(file);
        out.flush();
        return;
      }
      int status = 200;
      String json;
      try {
        json = handler.respond(r);
      } catch (Exception e) {
        status = 500;
        json = "{\"error\":\"" + e.toString().replace('"', '\'') + "\"}";
      }
      if (json == null) {
        status = 404;
        json = "{}";
      }
      byte[] b = json.getBytes(UTF_8);
      out.write(("HTTP/1.1 " + status + " Stand-in\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
          + b.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
      out.write(b);
      out.flush();
    } catch (IOException e) {
      // the client went away
    }
  }

  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    for (int c; (c = in.read()) != '\n'; ) {
      if (c < 0) throw new IOException("closed");
      if (c != '\r') b.write(c);
    }
    return b.toString(ISO_8859_1);
  }

  /** A TLS context whose self-signed certificate (made by keytool) names hosts; trusted by itself. */
  public static SSLContext tls(String... hosts) throws Exception {
    Path ks = Files.createTempFile("stand-in", ".p12");
    Files.delete(ks);
    StringBuilder san = new StringBuilder("SAN=dns:localhost");
    for (String h : hosts) san.append(",dns:").append(h);
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
        "-keystore", ks.toString(), "-storepass", "changeit", "-keyalg", "RSA", "-validity", "3650",
        "-dname", "CN=stand-in", "-ext", san.toString()).redirectErrorStream(true).start();
    String log = new String(p.getInputStream().readAllBytes(), UTF_8);
    if (p.waitFor() != 0) throw new IOException("keytool: " + log);
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(ks)) {
      store.load(in, "changeit".toCharArray());
    }
    Files.delete(ks);
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "changeit".toCharArray());
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(store);
    SSLContext ctx = SSLContext.getInstance("TLS"); // Robolectric's Conscrypt if loaded: pinning SunJSSE fails then
    ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
    return ctx;
  }
}
