/*
 * Keeps a ScrollView from jumping to a WebView inside it: when the focused view is a WebView, the
 * focus request is dropped instead of being scrolled into view.
 */
package com.syralio.takeEasy.widget;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context) {
        super(context);
    }
    @Override
    public void requestChildFocus(View child, View focused)
    {
        if(!(focused instanceof WebView))
            super.requestChildFocus(child, focused);
    }
}
