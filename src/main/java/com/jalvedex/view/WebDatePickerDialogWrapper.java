/*
 * Shows an Android DatePickerDialog set up from a JSON context and reports the chosen date to a
 * web page through an AppWebView. setupViews runs from the constructor and takes the starting
 * year, month and day from the context, each defaulting to today. onDateSet then calls the page's
 * action with the date and assigns it to any JavaScript variables named in the context.
 */
package com.jalvedex.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jalvedex.si.AppWebView;
import com.jalvedex.si.JsonUtils;
import com.jalvedex.si.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class WebDatePickerDialogWrapper implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog dialog;
    private JSONObject ctx;
    private AppWebView webView;
    /**
     * Uses the default locale, so the month abbreviation in datetext follows the device language.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");

    public WebDatePickerDialogWrapper(AppWebView webView, JSONObject ctx) {
        this.webView = webView;
        this.ctx = ctx;
        setupViews();
    }

    private void setupViews() {
        Calendar calendar = Calendar.getInstance();
        String initYear = JsonUtils.getJsonString(ctx, "initYear");
        String initMonth = JsonUtils.getJsonString(ctx, "initMonth");
        String initDay = JsonUtils.getJsonString(ctx, "initDay");
        String title = JsonUtils.getJsonString(ctx, "title");
        int year = StringUtils.intValue(initYear, calendar.get(Calendar.YEAR));
        // The page's months are 1-based, as the values sent below, and DatePickerDialog's are
        // 0-based, so initMonth is shifted down by one. Today's fields are passed as the defaults.
        int month = StringUtils.intValue(initMonth, calendar.get(Calendar.MONTH) + 1) - 1;
        int day = StringUtils.intValue(initDay, calendar.get(Calendar.DAY_OF_MONTH));
        // The dialog belongs to the web view's owner activity.
        dialog = new DatePickerDialog(webView.getOwnerActivity(), this, year, month, day);
        dialog.setTitle(title);
    }

    public DatePickerDialog getDialog() {
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Back to the page's 1-based months: picker month 2 is sent as 3.
        monthOfYear++;
        String action = JsonUtils.getJsonString(ctx, "action");
        if (action != null) {
            webView.callJS(StringUtils.format("%s(%d, %d, %d)", action, year, monthOfYear, dayOfMonth));
        }
        String yName = JsonUtils.getJsonString(ctx, "year");
        if (yName != null) {
            // Each variable named in the context gets a plain assignment in its own call.
            webView.callJS(yName + "=" + year);
        }
        String mName = JsonUtils.getJsonString(ctx, "month");
        if (mName != null) {
            webView.callJS(mName + "=" + monthOfYear);
        }
        String dName = JsonUtils.getJsonString(ctx, "day");
        if (dName != null) {
            webView.callJS(dName + "=" + dayOfMonth);
        }
        String dtName = JsonUtils.getJsonString(ctx, "datetext");
        if (dtName != null) {
            // The variable is cleared before the formatted text is assigned.
            webView.callJS(StringUtils.format("%s=''", dtName));
            // The deprecated Date constructor takes years since 1900 and a 0-based month, so the
            // month is shifted back down here.
            Date date = new Date(year - 1900, monthOfYear - 1, dayOfMonth);
            webView.callJS(StringUtils.format("%s='%s'", dtName, dateFormat.format(date)));
        }
    }
}
