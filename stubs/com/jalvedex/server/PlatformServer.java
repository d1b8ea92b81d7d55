// Stand-in for the platform server and its payment service, which can't be had here: a small
// HTTP server on 127.0.0.1 that keeps users with friends, sessions, photos and IM accounts in
// memory. Each device that logs in is bound to the first user without one, or to a new user.
// The payment page always answers unpaid; only a test's own call to setPaid(true) changes that.
package com.jalvedex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class PlatformServer {
  private static class User {
    int uid;
    String name;
    int state;
    String duid;
    List<Integer> friends = new ArrayList<Integer>();
  }

  private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
  private final Map<String, Integer> sessions = new HashMap<String, Integer>();
  private final Map<String, Integer> games = new HashMap<String, Integer>();
  private final Map<Integer, byte[]> photos = new HashMap<Integer, byte[]>();
  private final List<String> imAccounts = new ArrayList<String>();
  private boolean paid;
  private HttpServer server;

  public PlatformServer() {
    addUser(1, "Alice", 1, 2, 3);
    addUser(2, "Carol", 1, 1);
    addUser(3, "Bob", 0, 1);
  }

  /** state 0 is offline. */
  public synchronized void addUser(int uid, String name, int state, int... friends) {
    User user = new User();
    user.uid = uid;
    user.name = name;
    user.state = state;
    for (int friend : friends) user.friends.add(friend);
    users.put(uid, user);
  }

  /** Listens on a free port of 127.0.0.1 and returns it. */
  public int start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        answer(exchange);
      }
    });
    server.start();
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public synchronized void setPaid(boolean paid) {
    this.paid = paid;
  }

  public synchronized byte[] photo(int photoId) {
    return photos.get(photoId);
  }

  /** Each stored account as "uid:type:id:token". */
  public synchronized List<String> imAccounts() {
    return new ArrayList<String>(imAccounts);
  }

  private void answer(HttpExchange exchange) throws IOException {
    String page = exchange.getRequestURI().getPath().substring(1);
    Map<String, byte[]> form = readForm(exchange);
    String body;
    String type = "application/json";
    try {
      synchronized (this) {
        if (page.equals("json_login")) {
          body = login(text(form, "duid"), text(form, "identifier"));
        } else if (page.equals("json_uploadpic") || page.equals("json_changehp")) {
          body = upload(text(form, "id"), form.get("photo"));
        } else if (page.equals("json_addimaccount")) {
          body = addImAccount(sessions.get(text(form, "sid")), text(form, "type"), text(form, "id"), text(form, "token"));
        } else if (page.equals("json_payment")) {
          body = new JSONObject().put("paid", paid).toString();
        } else if (page.startsWith("static_")) {
          type = "text/html";
          body = "<html><head><title>" + page + "</title></head><body><h1>" + page + "</h1></body></html>";
        } else {
          body = null;
        }
      }
    } catch (Exception e) {
      body = null;
    }
    byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
    exchange.sendResponseHeaders(body == null ? 400 : 200, bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private String login(String duid, String identifier) throws Exception {
    if (duid == null || duid.isEmpty()) return null;
    User user = null;
    for (User candidate : users.values()) {
      if (duid.equals(candidate.duid)) user = candidate;
    }
    for (User candidate : users.values()) {
      if (user == null && candidate.duid == null) user = candidate;
    }
    if (user == null) {
      int uid = users.size() + 1;
      addUser(uid, "Player " + uid, 1);
      user = users.get(uid);
    }
    user.duid = duid;
    String sid = UUID.randomUUID().toString();
    sessions.put(sid, user.uid);
    if (!games.containsKey(identifier)) games.put(identifier, games.size() + 1);
    JSONArray friends = new JSONArray();
    for (int uid : user.friends) {
      User friend = users.get(uid);
      friends.put(new JSONObject().put("uid", friend.uid).put("name", friend.name).put("state", friend.state));
    }
    return new JSONObject().put("sid", sid).put("uid", user.uid).put("dispname", user.name)
        .put("gameid", String.valueOf(games.get(identifier))).put("friends", friends).toString();
  }

  private String upload(String id, byte[] photo) throws Exception {
    if (id == null || photo == null || photo.length == 0) return null;
    int photoId = photos.size() + 1;
    photos.put(photoId, photo);
    return new JSONObject().put("id", id).put("photoid", photoId).toString();
  }

  private String addImAccount(Integer uid, String type, String id, String token) {
    if (uid == null || id == null) return null;
    imAccounts.add(uid + ":" + type + ":" + id + ":" + token);
    return "{}";
  }

  private static String text(Map<String, byte[]> form, String name) {
    byte[] value = form.get(name);
    return value == null ? null : new String(value, StandardCharsets.UTF_8);
  }

  /** The fields of a multipart/form-data body, by name. */
  private static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
    Map<String, byte[]> form = new HashMap<String, byte[]>();
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    if (type == null || type.indexOf("boundary=") < 0) return form;
    String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
    for (String part : body.split(Pattern.quote(boundary))) {
      int headEnd = part.indexOf("\r\n\r\n");
      int nameAt = part.indexOf("name=\"");
      if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
      String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
      form.put(name, part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
    }
    return form;
  }
}
