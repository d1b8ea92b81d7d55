// Stand-in for the game engine's activity, which is not rebuilt here: a plain screen that names
// itself, with an engine that notes each call in the log.
package com.jalvedex.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.jalvedex.si.ActivityHelper;

public class CanvasActivity extends Activity {
  public static CanvasActivity instance;
  public Engine engine;

  public static class Engine {
    public Object call(String method, Object arg) {
      Log.i("CanvasActivity", "engine call " + method);
      return null;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.onCreated(this);
    instance = this;
    engine = new Engine();
    TextView view = new TextView(this);
    view.setText("Game");
    setContentView(view);
  }

  @Override
  protected void onDestroy() {
    ActivityHelper.onDestroyed(this);
    if (instance == this) instance = null;
    super.onDestroy();
  }
}
