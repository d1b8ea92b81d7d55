/*
 * A plain holder for one payment's URL and form fields. The setters fill it, and AmazonPaymentTask
 * reads the fields directly from the same package. Fields left null are posted as empty values.
 */
package com.jalvedex.si;

import java.net.URL;

public class PaymentRequest {
  URL url;
  String callerReference;
  String senderTokenId;
  String transactionAmount;
  String currencyCode;

  public void setUrl(URL url) {
    this.url = url;
  }

  public void setCallerReference(String callerReference) {
    this.callerReference = callerReference;
  }

  public void setSenderTokenId(String senderTokenId) {
    this.senderTokenId = senderTokenId;
  }

  public void setTransactionAmount(String transactionAmount) {
    this.transactionAmount = transactionAmount;
  }

  public void setCurrencyCode(String currencyCode) {
    this.currencyCode = currencyCode;
  }
}
