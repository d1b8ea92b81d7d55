package com.jalvedex.base;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jalvedex.si.ServerSettings;
import com.jalvedex.web.WebActivity;

final class TitleActivity$1 implements DialogInterface.OnClickListener {
  private EditText editText;
  private WebActivity webActivity;

  TitleActivity$1(EditText editText, WebActivity webActivity) {
    this.editText = editText;
    this.webActivity = webActivity;
  }

  /**
   * The entered address is stored globally first, then remote debugging is turned on for the web
   * activity that opened the dialog.
   */
  public final void onClick(DialogInterface dialog, int which) {
    ServerSettings.WEINRE_HOST = editText.getText().toString();
    webActivity.enableRemoteDebug();
  }
}
