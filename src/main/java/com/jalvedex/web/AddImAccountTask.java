/*
 * Holds an IM account's type, id and token from construction and, when run, registers them with
 * the current PapayaSdk session through addIMAccount.
 */
package com.jalvedex.web;

import com.jalvedex.si.PapayaSdk;

final class AddImAccountTask
  implements Runnable
{
  private String accountId;
  private String accountToken;
  private int accountType;

  AddImAccountTask(int accountType, String accountId, String accountToken)
  {
    this.accountType = accountType;
    this.accountId = accountId;
    this.accountToken = accountToken;
  }

  public final void run()
  {
    PapayaSdk.getSession().addIMAccount(this.accountType, this.accountId, this.accountToken);
  }
}
