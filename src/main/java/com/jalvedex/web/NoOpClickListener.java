/*
 * Dialog click listener whose onClick does nothing for any button.
 */
package com.jalvedex.web;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
