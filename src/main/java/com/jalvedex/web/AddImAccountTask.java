package com.jalvedex.web;

import com.jalvedex.si.PapayaSdk;

final class AddImAccountTask
  implements Runnable
{
  private String accountId;
  private String accountToken;
  private int accountType;

  AddImAccountTask(int paramInt, String paramString1, String paramString2)
  {
    this.accountType = paramInt;
    this.accountId = paramString1;
    this.accountToken = paramString2;
  }

  public final void run()
  {
    PapayaSdk.getSession().addIMAccount(this.accountType, this.accountId, this.accountToken);
  }
}
