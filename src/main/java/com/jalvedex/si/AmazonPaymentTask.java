/*
 * Posts the four fields of a payment request to its URL as a form and reacts to the answer on the
 * main thread. run starts the request, and HttpConnection then calls connectionFinished or
 * connectionFailed here; both paths hide the loading view and show a toast. If the request's url
 * is unset, opening the connection throws inside the request thread and the payment is reported as
 * failed.
 */
package com.jalvedex.si;

import android.view.View;

import com.jalvedex.view.MaskLoadingView;
import com.jalvedex.web.ExternalWebActivity;

import org.json.JSONObject;

/**
 * Sends a payment to the payment server and tells the user its outcome. Only an answer of
 * {"paid": true} counts as paid: the external page then closes with RESULT_OK.
 */
public class AmazonPaymentTask implements Runnable, HttpConnection.Delegate {
  private PaymentRequest request;
  private MaskLoadingView loadingView;
  private ExternalWebActivity activity;

  public AmazonPaymentTask(PaymentRequest request, MaskLoadingView loadingView, ExternalWebActivity activity) {
    this.request = request;
    this.loadingView = loadingView;
    this.activity = activity;
  }

  public void run() {
    // Fields left unset are sent as empty values.
    PostConnection connection = new PostConnection(request.url, false);
    connection.addPostParam("callerReference", request.callerReference);
    connection.addPostParam("senderTokenId", request.senderTokenId);
    connection.addPostParam("transactionAmount", request.transactionAmount);
    connection.addPostParam("currencyCode", request.currencyCode);
    connection.setDelegate(this);
    connection.start(false);
  }

  @Override
  public void connectionFinished(HttpConnection connection) {
    boolean paid = false;
    try {
      // A body that is not JSON, or that lacks "paid", leaves paid false.
      paid = new JSONObject(connection.response).optBoolean("paid");
    } catch (Exception e) {
      Logger.w(e, "Bad payment answer");
    }
    if (!paid) {
      // Reuses the failure path with code 0, so a wrong answer looks to the user like a failed
      // request.
      connectionFailed(connection, 0);
      return;
    }
    loadingView.setVisibility(View.GONE);
    ActivityHelper.showInfo("Payment succeeded");
    // Closes the external page without any result data.
    new ExternalWebActivity.ScriptInterface(activity).closeAndCallback(null);
  }

  @Override
  public void connectionFailed(HttpConnection connection, int code) {
    loadingView.setVisibility(View.GONE);
    ActivityHelper.showInfo("Payment failed");
  }
}
