package com.syralio.widget;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field of the login and filter boxes.
 */
public class ClearableEditText extends EditText {
    /**
     * Adds nothing to EditText; it is built in code from a context.
     */
    public ClearableEditText(Context context) {
        super(context);
    }
}
