/*
 * Handles one accepted client connection. A POST /upload body is streamed to a cache file, turned
 * into the background picture, and its outcome is answered and posted to the main thread for the
 * callback; any other request gets the upload page. Helpers read CRLF lines, write responses and
 * find the LAN IPv4 address. stop() clears pending main-thread work and closes the shared server
 * socket.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;

/**
 * Minimal HTTP handling that serves the picture upload page and receives uploaded pictures.
 */
public abstract class HttpServer {
  /**
   * Shared main-thread handler; stop() removes every task and message queued on it.
   */
  public static final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Shared by all callers; stop() closes it and sets it back to null.
   */
  public static ServerSocket serverSocket;

  /**
   * Returns true only after an upload whose picture was saved. Page requests, refused sizes and
   * empty connections return false.
   */
  public static boolean handleConnection(Context context, Socket socket, TvSettingsActions callback) throws IOException {
    BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
    String requestLine = readLine(bis);
    // Null means the stream ended before any byte, so nothing is answered.
    if (requestLine == null) return false;

    // Read headers to get content-length
    int contentLength = 0;
    String line;
    while ((line = readLine(bis)) != null && !line.isEmpty()) {
      String headerLower = line.toLowerCase(Locale.ROOT);
      if (headerLower.startsWith("content-length:")) {
        // Offset 15 skips the "content-length:" name. A later duplicate header overwrites an
        // earlier one, and a non-numeric value throws NumberFormatException.
        contentLength = Integer.parseInt(line.substring(15).trim());
      }
    }

    OutputStream os = socket.getOutputStream();

    // This is a prefix match, so a query string after /upload still counts. Every other method or
    // path gets the page.
    if (requestLine.startsWith("POST /upload")) {
      // A missing length stays 0 and is refused, as is anything over 30 MiB (31,457,280 bytes).
      if (contentLength <= 0 || contentLength > 30 * 1024 * 1024) {
        sendResponse(os, "413 Too Large", "text/plain", "That picture is too big.");
        return false;
      }

      // Read the request body into a temp file
      File tempFile = new File(context.getCacheDir(), "upload.tmp");
      // Copies up to contentLength bytes, in chunks of at most 16 KiB, into a fixed cache file
      // that each upload overwrites. If the client closes early, only the bytes received are kept
      // and processed.
      try (FileOutputStream fos = new FileOutputStream(tempFile)) {
        byte[] buffer = new byte[16384];
        int remaining = contentLength;
        while (remaining > 0) {
          int toRead = Math.min(buffer.length, remaining);
          int read = bis.read(buffer, 0, toRead);
          if (read < 0) break;
          fos.write(buffer, 0, read);
          remaining -= read;
        }
      }

      // Process the image
      boolean success = ThemeBackground.saveScaledBackground(context,
          new ActionHandler(2, tempFile));
      // Removed after processing whether or not it worked.
      tempFile.delete();

      String status = success ? "ok" : "That file isn't a picture.";
      sendResponse(os, success ? "200 OK" : "415 Unsupported", "text/plain", status);

      // Not on mainHandler: stop() clears that handler right after a successful upload.
      new Handler(Looper.getMainLooper()).post(new PictureResult(callback, success, 2));

      return success;
    }

    // Everything else: serve the upload form.
    String html = "<!doctype html><html><head><meta charset=utf-8>"
        + "<meta name=viewport content='width=device-width,initial-scale=1'>"
        + "<title>tvOS Launcher</title><style>"
        + "body{margin:0;min-height:100vh;display:flex;align-items:center;justify-content:center;"
        + "font-family:-apple-system,system-ui,sans-serif;background:linear-gradient(135deg,#1c1c1e,#3a3a3c);color:#fff}"
        + "main{width:min(88vw,420px);text-align:center}"
        + "h1{font-size:26px;margin:0 0 8px}p{color:#c7c7cc;margin:0 0 28px;line-height:1.4}"
        + "label{display:block;padding:18px;border-radius:16px;background:#fff;color:#1c1c1e;"
        + "font-weight:600;font-size:18px}input{display:none}"
        + "#s{margin-top:22px;font-weight:600;min-height:1.4em}</style></head><body><main>"
        + "<h1>Send a picture to your TV</h1>"
        + "<p>It becomes the Continue Watching background.</p>"
        + "<label>Choose a picture<input id=f type=file accept='image/*'></label>"
        + "<div id=s></div></main><script>"
        + "f.onchange=async()=>{const x=f.files[0];if(!x)return;"
        + "s.textContent='Sending\u2026';"
        + "try{const r=await fetch('/upload',{method:'POST',body:x});"
        + "s.textContent=r.ok?'Done! Look at your TV.':await r.text();}"
        + "catch(e){s.textContent='Could not reach the TV. Try again from Settings.';}};"
        + "</script></body></html>";
    sendResponse(os, "200 OK", "text/html; charset=utf-8", html);
    return false;
  }

  /**
   * Returns the first site-local IPv4 address of an up, non-loopback interface, or null when there
   * is none or the lookup throws.
   */
  public static String getLocalIpAddress() {
    try {
      for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (!iface.isUp() || iface.isLoopback()) continue;
        for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
          if (addr instanceof Inet4Address && addr.isSiteLocalAddress()) {
            return addr.getHostAddress();
          }
        }
      }
    } catch (Exception ignored) {}
    return null;
  }

  /**
   * Reads bytes up to LF, drops every CR, and decodes the rest as UTF-8, so "Host: a\r\n" gives
   * "Host: a". A blank line gives an empty string, which ends header reading; null comes only at
   * end of stream with nothing read.
   */
  public static String readLine(BufferedInputStream bis) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    int c;
    while ((c = bis.read()) != -1) {
      if (c == '\n') break;
      if (c == '\r') continue;
      buffer.write(c);
    }
    if (c == -1 && buffer.size() == 0) return null;
    return buffer.toString("UTF-8");
  }

  public static void sendResponse(OutputStream os, String status,
                                  String contentType, String content) throws IOException {
    // Content-Length counts encoded bytes, not characters; the ellipsis in the page takes three
    // bytes.
    byte[] body = content.getBytes(StandardCharsets.UTF_8);
    String header = "HTTP/1.1 " + status + "\r\n"
        + "Content-Type: " + contentType + "\r\n"
        + "Content-Length: " + body.length + "\r\n"
        + "Connection: close\r\n\r\n";
    os.write(header.getBytes(StandardCharsets.UTF_8));
    os.write(body);
    os.flush();
  }

  public static synchronized void stop() {
    // Synchronized on the class, so only one caller closes the socket. Clearing the handler also
    // drops anything posted to mainHandler that has not run yet.
    mainHandler.removeCallbacksAndMessages(null);
    if (serverSocket != null) {
      try { serverSocket.close(); } catch (Exception ignored) {}
      serverSocket = null;
    }
  }
}
