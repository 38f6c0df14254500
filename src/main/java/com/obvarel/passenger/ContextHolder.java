/*
 * Wraps a Context without adding behaviour, so every call is delegated to the wrapped context.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.content.ContextWrapper;

public class ContextHolder extends ContextWrapper {
    public ContextHolder(Context context) {
        super(context);
    }
}
