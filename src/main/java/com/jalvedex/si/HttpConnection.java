/*
 * Base of the SDK's HTTP requests: a subclass writes the request, start runs it on a new thread,
 * and the outcome comes back on the main thread. There, finished stores the body in response,
 * hands a dispatchable connection to UploadManager, and only then tells the delegate. Because
 * UploadManager may clear response, the delegate sees the state after that step.
 */
package com.jalvedex.si;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One request to a server, sent off the main thread; its delegate hears the end on the main thread. */
public abstract class HttpConnection {
  public interface Delegate {
    void connectionFailed(HttpConnection connection, int code);

    void connectionFinished(HttpConnection connection);
  }

  protected final URL url;
  private Delegate delegate;
  private boolean dispatchable;
  /** The answer's body; null until the request has finished well. */
  String response;

  protected HttpConnection(URL url) {
    this.url = url;
  }

  public void setDelegate(Delegate delegate) {
    this.delegate = delegate;
  }

  /** A dispatchable connection's answer goes to the upload it belongs to (UploadManager). */
  public void setDispatchable(boolean dispatchable) {
    this.dispatchable = dispatchable;
  }

  protected abstract void writeRequest(HttpURLConnection connection) throws IOException;

  /** Sends the request on a thread of its own; synchronous is false, the one value callers pass. */
  public void start(boolean synchronous) {
    new Thread(new Runnable() {
      public void run() {
        // Stays 0 when the request fails before a status arrives, so network errors reach the
        // delegate as code 0.
        int code = 0;
        String body = null;
        try {
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();
          writeRequest(connection);
          code = connection.getResponseCode();
          // Only a 200 answer keeps a body; a 404, for example, ends in connectionFailed with code
          // 404.
          if (code == HttpURLConnection.HTTP_OK) body = read(connection.getInputStream());
        } catch (Exception e) {
          Logger.w(e, "Request to %s failed", url);
        }
        final int status = code;
        final String answer = body;
        // UploadManager and the delegate always run on the main thread, so they may touch views.
        ViewUtils.runInHandlerThread(new Runnable() {
          public void run() {
            finished(status, answer);
          }
        });
      }
    }).start();
  }

  private void finished(int code, String answer) {
    response = answer;
    // Runs before the delegate is told, so an upload answer that fails to parse turns into
    // connectionFailed.
    if (dispatchable) UploadManager.dispatch(this);
    if (delegate == null) return;
    // Success depends on the body alone, so a 200 answer whose stream failed to read still ends in
    // connectionFailed with code 200.
    if (response == null) {
      delegate.connectionFailed(this, code);
    } else {
      delegate.connectionFinished(this);
    }
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    // read returns -1 at the end of the stream, and that ends the loop.
    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    in.close();
    // The body is decoded as UTF-8, whatever charset the server names.
    return out.toString("UTF-8");
  }
}
