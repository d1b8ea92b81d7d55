/*
 * Payment defaults. PAYMENT_URL is built from Strings.PAPAYA_DOMAIN when the class loads, so a
 * later change to that domain does not reach it.
 */
package com.jalvedex.si;

/** Settings of the payment server; a run points PAYMENT_URL at it. */
public final class PaymentConfig {
  public static String PAYMENT_URL = "http://" + Strings.PAPAYA_DOMAIN + "/json_payment";
  public static String CALLER_REFERENCE = "jalvedex";
  public static String TRANSACTION_AMOUNT = "0.99";
}
