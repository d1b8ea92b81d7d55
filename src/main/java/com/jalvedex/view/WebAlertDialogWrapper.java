/*
 * Fills an existing CustomDialog from a JSON context and acts as its button listener, sending the
 * tapped button's action to an AppWebView. Unlike WebAlertDialog, the buttons go positive,
 * negative, neutral in array order, and there is no fallback callback: a tap with no buttons array
 * or no action does nothing. Taps reach the page only after setWebView has been called.
 */
package com.jalvedex.view;

import android.content.DialogInterface;

import com.jalvedex.si.AppWebView;
import com.jalvedex.si.JsonUtils;
import com.jalvedex.si.Logger;
import com.jalvedex.si.ResourceIds;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebAlertDialogWrapper implements DialogInterface.OnClickListener {

    private CustomDialog alert;
    private JSONObject ctx;
    private AppWebView webView;

    public WebAlertDialogWrapper(CustomDialog alert, JSONObject ctx) {
        this.alert = alert;
        this.ctx = ctx;
        configureWithJson(this.ctx);
    }

    private void configureWithJson(JSONObject config) {
        this.ctx = config;
        // The title is set even when it is missing, so null is passed through.
        alert.setTitle(JsonUtils.getJsonString(ctx, "title"));
        String text = JsonUtils.getJsonString(ctx, "text");
        // A missing text becomes a placeholder message.
        if (text == null) {
            text = "Unknown message";
        }
        alert.setMessage(text);
        int icon = JsonUtils.getJsonInt(ctx, "icon", -1);
        // Same icon codes as WebAlertDialog: -1 and unknown codes give drawable 0.
        switch (icon) {
            case -1:
                alert.setIcon(0);
                break;
            case 0:
                alert.setIcon(ResourceIds.drawableID("alert_icon_check"));
                break;
            case 1:
                alert.setIcon(ResourceIds.drawableID("alert_icon_warning"));
                break;
            case 2:
                alert.setIcon(ResourceIds.drawableID("alert_icon_help"));
                break;
            default:
                Logger.w("unknown icon id %d", icon);
                alert.setIcon(0);
                break;
        }
        JSONArray buttons = JsonUtils.getJsonArray(ctx, "buttons");
        if (buttons != null && buttons.length() > 0) {
            for (int i = 0; i < Math.min(buttons.length(), 3); i++) {
                JSONObject button = JsonUtils.getJsonObject(buttons, i);
                // Titles are used as read, so a button without text gets a null label.
                String title = JsonUtils.getJsonString(button, "text");
                if (i == 0) {
                    alert.setButton(DialogInterface.BUTTON_POSITIVE, title, this);
                } else if (i == 1) {
                    alert.setButton(DialogInterface.BUTTON_NEGATIVE, title, this);
                } else if (i == 2) {
                    alert.setButton(DialogInterface.BUTTON_NEUTRAL, title, this);
                }
            }
        } else {
            // The default button's label comes from a string resource; with no buttons array
            // onClick returns at once, so its tap runs no action.
            alert.setButton(DialogInterface.BUTTON_POSITIVE, alert.getContext().getString(
                    ResourceIds.stringID("alert_button_ok")), this);
        }
    }

    public CustomDialog getAlert() {
        return alert;
    }

    public JSONObject getCtx() {
        return ctx;
    }

    public AppWebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(DialogInterface alert, int btnOffset) {
        int index = 0;
        JSONArray buttons = JsonUtils.getJsonArray(ctx, "buttons");
        if (buttons == null || buttons.length() <= 0) {
            return;
        }
        // Maps the dialog button back to the array order used in configureWithJson; any other code
        // keeps index 0.
        switch (btnOffset) {
            case DialogInterface.BUTTON_POSITIVE:
                index = 0;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                index = 1;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                index = 2;
                break;
        }
        JSONObject button = JsonUtils.getJsonObject(buttons, index);
        String action = JsonUtils.getJsonString(button, "action");
        if (action != null && webView != null) {
            webView.callJS(action);
        }
    }

    public void setAlert(CustomDialog alert) {
        this.alert = alert;
    }

    public void setWebView(AppWebView webView) {
        this.webView = webView;
    }
}
