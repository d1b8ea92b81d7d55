/*
 * Subclasses of AlertDialog and AlertDialog.Builder that add only constructors passing the context
 * to the platform classes.
 */
package com.jalvedex.view;

import android.app.AlertDialog;
import android.content.Context;

public class CustomDialog extends AlertDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
