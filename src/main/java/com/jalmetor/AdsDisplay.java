/*
 * Every instance turns on JavaScript in its own settings as it is built, so scripts run from the
 * first page it loads; in all else it behaves as a plain WebView.
 */
package com.jalmetor;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that mainDisplay lays over the game. JavaScript is on, since pages raise the
 * permission requests that displayCActivity answers only from a script.
 */
public class AdsDisplay extends WebView {

    public AdsDisplay(Context context){
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
