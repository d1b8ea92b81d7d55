/*
 * Extends TitleActivity by registering with the SDK as a connection delegate and a session
 * delegate. It adds itself in onCreate and starts the connection on every resume. It leaves the
 * connection in finish and leaves both in onDestroy. Its delegate callbacks do nothing here.
 */
package com.jalvedex.base;

import android.os.Bundle;

import com.jalvedex.si.ConnectionDelegate;
import com.jalvedex.si.SessionDelegate;
import com.jalvedex.si.PapayaSdk;

public class PotpActivity extends TitleActivity implements ConnectionDelegate, SessionDelegate {
  public void finish() {
    super.finish();
    PapayaSdk.connection.removeConnectionDelegate(this);
  }
  
  public void onConnectionEstablished() {
  }
  
  public void onConnectionLost() {
  }
  
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    PapayaSdk.connection.addConnectionDelegate(this);
    PapayaSdk.getSession().addSessionDelegate(this);
  }
  
  public void onDestroy() {
    super.onDestroy();
    PapayaSdk.connection.removeConnectionDelegate(this);
    PapayaSdk.getSession().removeSessionDelegate(this);
  }
  
  @Override
  public void onPotpSessionUpdated(String oldSession, String oldGameId) {
  }
  
  public void onResume() {
    super.onResume();
    PapayaSdk.connection.start();
  }
}
