/*
 * Contract for objects that refresh their state from a JSON context object.
 */
package com.jalvedex.view;

import org.json.JSONObject;

public interface JsonConfigurable {
    void refreshWithCtx(JSONObject ctx);
}
