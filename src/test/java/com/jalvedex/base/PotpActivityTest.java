/*
 * Checks the callbacks a PotpActivity subclass receives from the shared connection, and the
 * session it fills after logging in to the server started in setUp. Recorder appends one entry per
 * callback to heard, so each test can assert the order and count of events. Host.waitFor runs the
 * main looper until the expected event arrives.
 */
package com.jalvedex.base;

import static org.junit.Assert.*;

import com.jalvedex.Host;
import com.jalvedex.server.PlatformServer;
import com.jalvedex.si.Caches;
import com.jalvedex.si.PapayaSdk;
import com.jalvedex.si.Session;
import com.jalvedex.si.SocialService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PotpActivityTest {
  public static class Recorder extends PotpActivity {
    /**
     * Written by the callbacks and read by the test; cleared between phases.
     */
    final List<String> heard = new ArrayList<String>();

    public void onConnectionEstablished() {
      heard.add("up");
    }

    public void onConnectionLost() {
      heard.add("lost");
    }

    public void onPotpSessionUpdated(String oldSession, String oldGameId) {
      heard.add("session " + oldSession);
    }
  }

  private PlatformServer server;

  @Before
  public void setUp() throws Exception {
    server = Host.startServer();
  }

  @Test
  public void resumingLogsInAndFillsTheSessionAndFriends() throws Exception {
    // Read before the activity starts, because the session callback reports this value as the old
    // session.
    String oldSid = PapayaSdk.getSession().getSid();
    final Recorder potp = Robolectric.setupActivity(Recorder.class);
    Host.waitFor(() -> potp.heard.contains("up"));
    // The session update comes first, then the connection.
    assertEquals(Arrays.asList("session " + oldSid, "up"), potp.heard);
    Session session = PapayaSdk.getSession();
    // These values are what the server returns for the login.
    assertEquals(1, session.getUserID());
    assertEquals("Alice", session.getDispname());
    assertNotEquals(oldSid, session.getSid());
    SocialService friends = session.getFriends();
    assertTrue(friends.isFriend(2));
    // A user is not listed as their own friend.
    assertFalse(friends.isFriend(1));
    assertEquals("Bob", friends.findByUserID(3).getName());
    assertEquals(0, friends.findByUserID(3).getState());
    assertEquals(2, friends.listFriends().size());
    assertEquals(2, friends.toList().size());
  }

  @Test
  public void aServerThatIsDownIsHeardAsALostConnection() throws Exception {
    // Stopped before the activity starts, so the first login attempt fails.
    server.stop();
    final Recorder potp = Robolectric.setupActivity(Recorder.class);
    Host.waitFor(() -> potp.heard.contains("lost"));
    // No session update is heard when the connection fails.
    assertEquals(Arrays.asList("lost"), potp.heard);
  }

  @Test
  public void finishAndDestroyEndTheCallbacks() throws Exception {
    ActivityController<Recorder> controller = Robolectric.buildActivity(Recorder.class).setup();
    final Recorder potp = controller.get();
    Host.waitFor(() -> potp.heard.contains("up"));
    // After finish, a restarted connection still delivers one session update but no "up".
    potp.finish();
    potp.heard.clear();
    PapayaSdk.connection.start();
    Host.waitFor(() -> !potp.heard.isEmpty());
    assertTrue(potp.heard.get(0).startsWith("session "));
    assertEquals(1, potp.heard.size());
    // After destroy, even a new login that changes the sid reaches no callback.
    controller.pause().stop().destroy();
    potp.heard.clear();
    final String sid = PapayaSdk.getSession().getSid();
    Caches.getWebCache().tryLogin();
    Host.waitFor(() -> !sid.equals(PapayaSdk.getSession().getSid()));
    assertTrue(potp.heard.isEmpty());
  }
}
