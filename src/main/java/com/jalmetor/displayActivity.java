/*
 * Forwards WebView navigation events to an IDisplay listener and treats any URL containing
 * "onlyfortune" separately: loading it is cancelled, and it is reported only as a page start. For
 * other URLs, each page finish is reported to the listener as a start followed by a finish.
 */
package com.jalmetor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class displayActivity extends WebViewClient {
    private IDisplay listener = null;

    /**
     * The listener must be non-null, since every forwarding callback dereferences it without a
     * check.
     */
    public displayActivity(Activity activity, IDisplay listener){
        this.listener = listener;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = false;

        if (url.contains("onlyfortune")) {
            flag = true;

            listener.onPageStarted(view, url);
        }
        return flag;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(!url.contains("onlyfortune"))
            super.onPageStarted(view, url, favicon);

        listener.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(!url.contains("onlyfortune")) {
            listener.onPageStarted(view, url);

            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
