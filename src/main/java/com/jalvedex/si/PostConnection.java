/*
 * Builds a multipart/form-data body from named fields and writes it when HttpConnection.start
 * calls writeRequest. Text fields and files share one ordered map, and a second map records the
 * type of each file. UploadManager reads the "id" field from params after the answer arrives.
 */
package com.jalvedex.si;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** A multipart/form-data POST of text fields and files. */
public class PostConnection extends HttpConnection {
  private static final String BOUNDARY = "----JalvedexFormBoundary";
  /** Each field's value: a String, or a byte[] for a file. */
  final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
  /**
   * Read only for byte[] values; a name later set to text keeps its old entry here, and
   * writeRequest ignores it.
   */
  private final LinkedHashMap<String, Integer> fileTypes = new LinkedHashMap<String, Integer>();

  /** cacheable is false, the one value callers pass: the answer is always fetched anew. */
  public PostConnection(URL url, boolean cacheable) {
    super(url);
  }

  public void addPostParam(String name, String value) {
    // Adding a name again replaces its value but keeps its first place in the body.
    params.put(name, value);
  }

  /** A file field; fileType 2 is a JPEG image. */
  public void addPostParam(String name, byte[] data, int fileType) {
    params.put(name, data);
    fileTypes.put(name, fileType);
  }

  @Override
  protected void writeRequest(HttpURLConnection connection) throws IOException {
    connection.setDoOutput(true);
    connection.setUseCaches(false);
    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
    OutputStream out = connection.getOutputStream();
    for (Map.Entry<String, Object> param : params.entrySet()) {
      // For name "sid" and value "abc", a part is the boundary line, the disposition line, a blank
      // line, then "abc".
      String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
      if (param.getValue() instanceof byte[]) {
        // Any file type other than 2 is sent as application/octet-stream.
        String type = Integer.valueOf(2).equals(fileTypes.get(param.getKey())) ? "image/jpeg" : "application/octet-stream";
        out.write((head + "; filename=\"" + param.getKey() + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        out.write((byte[]) param.getValue());
      } else {
        // A null text value is sent as an empty field.
        out.write((head + "\r\n\r\n" + (param.getValue() == null ? "" : param.getValue())).getBytes("UTF-8"));
      }
      // Ends the content of each part, so the next boundary starts on its own line.
      out.write("\r\n".getBytes("UTF-8"));
    }
    // The closing boundary carries "--" after it; without that line the form is not finished.
    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    out.close();
  }
}
