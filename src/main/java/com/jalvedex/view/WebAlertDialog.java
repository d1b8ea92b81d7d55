/*
 * An alert dialog set up from a JSON context sent by a web page, which turns button taps into
 * JavaScript calls on an AppWebView. refreshWithCtx stores the context and sets the icon, title,
 * message and up to three buttons. onClick later reads the same context to find the tapped
 * button's action. Taps do nothing until setWebView has been called, and viewId is passed back in
 * the default callback.
 */
package com.jalvedex.view;

import android.content.Context;
import android.content.DialogInterface;

import com.jalvedex.si.AppWebView;
import com.jalvedex.si.JsonUtils;
import com.jalvedex.si.Logger;
import com.jalvedex.si.ResourceIds;
import com.jalvedex.si.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebAlertDialog extends CustomDialog implements DialogInterface.OnClickListener, JsonConfigurable {

    private String viewId;
    /**
     * The last context given to refreshWithCtx; while it is null, show adds a plain OK button.
     */
    private JSONObject ctx;
    private AppWebView webView;

    public WebAlertDialog(Context context) {
        super(context);
    }

    public String getViewId() {
        return viewId;
    }

    public AppWebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(DialogInterface dlg, int index) {
        String action = null;
        if (webView == null) {
            return;
        }
        final JSONArray buttons = JsonUtils.getJsonArray(ctx, "buttons");
        // The index sent to the page comes from JsonUtils.dialogButtonToWebIndex, and the same
        // index picks the entry in buttons.
        final int idx = JsonUtils.dialogButtonToWebIndex(index);
        if (buttons != null) {
            final JSONObject button = JsonUtils.getJsonObject(buttons, idx);
            action = JsonUtils.getJsonString(button, "action");
        }
        // With no action on the button, the callback is the context's action or else
        // onAlertViewButtonTapped, called with the view id and the index. Example: with no
        // actions, viewId "a1" and index 1, the call is onAlertViewButtonTapped('a1', 1); a null
        // viewId is sent as ''.
        if (StringUtils.isEmpty(action)) {
            String cliAction = JsonUtils.getJsonString(ctx, "action");
            webView.noWarnCallJS(StringUtils.isEmpty(cliAction) ? "onAlertViewButtonTapped" : cliAction,
                    StringUtils.format("%s('%s', %d)", StringUtils.isEmpty(cliAction) ? "onAlertViewButtonTapped" : cliAction,
                            viewId != null ? viewId : "", idx));
        } else {
            webView.callJS(action);
        }
    }

    @Override
    public void refreshWithCtx(final JSONObject ctx) {
        this.ctx = ctx;
        // setIcon also calls setDefaultTitle, so it runs first and the page's own title, set
        // below, takes the default's place.
        int icon = JsonUtils.getJsonInt(ctx, "icon", -1);
        // A missing icon reads as -1, and then the icon and the default title are left as they
        // were.
        if (icon != -1) {
            this.setIcon(icon);
        }
        if (JsonUtils.getJsonString(ctx, "title") != null) {
            this.setTitle(JsonUtils.getJsonString(ctx, "title"));
        }
        String text = JsonUtils.getJsonString(ctx, "text");
        if (text != null) {
            this.setMessage(text);
        }
        JSONArray buttons = JsonUtils.getJsonArray(ctx, "buttons");
        if (buttons != null && buttons.length() > 0) {
            // Entries past the third are ignored. The first button goes to the negative slot, the
            // second to neutral and the third to positive.
            for (int i = 0; i < Math.min(buttons.length(), 3); i++) {
                String title = JsonUtils.getJsonString(JsonUtils.getJsonObject(buttons, i), "text");
                // A missing or empty text is shown as Unknown.
                if (StringUtils.isEmpty(title)) {
                    title = "Unknown";
                }
                if (i == 0) {
                    setButton(BUTTON_NEGATIVE, title, this);
                } else if (i == 1) {
                    setButton(BUTTON_NEUTRAL, title, this);
                } else if (i == 2) {
                    setButton(BUTTON_POSITIVE, title, this);
                }
            }
        } else {
            // With no buttons there is a single OK in the negative slot, and its tap goes to the
            // context callback.
            setButton(BUTTON_NEGATIVE, "OK", this);
        }
    }

    public void setDefaultTitle(int icon) {
        // -1 and unknown codes clear the title; 0, 1 and 2 pick the note, warning and help
        // strings.
        switch (icon) {
            case -1:
                this.setTitle(null);
                return;
            case 0:
                this.setTitle(ResourceIds.stringID("note"));
                return;
            case 1:
                this.setTitle(ResourceIds.stringID("warning"));
                return;
            case 2:
                this.setTitle(ResourceIds.stringID("help"));
                return;
            default:
                Logger.w("unknown icon id %d", icon);
                this.setTitle(null);
                return;
        }
    }

    @Override
    public void setIcon(int icon) {
        int drawable = 0;
        // This resets the title, so a title set before this call is lost.
        setDefaultTitle(icon);
        switch (icon) {
            case -1:
                drawable = 0;
                break;
            case 0:
                drawable = ResourceIds.drawableID("alert_icon_check");
                break;
            case 1:
                drawable = ResourceIds.drawableID("alert_icon_warning");
                break;
            case 2:
                drawable = ResourceIds.drawableID("alert_icon_help");
                break;
            default:
                Logger.w("unknown icon id %d", icon);
                // -1 and unknown codes pass drawable 0 to the superclass.
                drawable = 0;
                break;
        }
        super.setIcon(drawable);
    }

    public void setText(String text) {
        setMessage(text);
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void setWebView(AppWebView webView) {
        this.webView = webView;
    }

    @Override
    public void show() {
        // refreshWithCtx has not been called, so it has set no buttons; an OK button is added
        // before showing.
        if (ctx == null) {
            this.setButton(BUTTON_NEGATIVE, "OK", this);
        }
        super.show();
    }
}
