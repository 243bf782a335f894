/*
 * Page start and finish callbacks that displayActivity forwards WebView events to.
 */
package com.jalmetor;

import android.webkit.WebView;

public interface IDisplay {

    public void onPageStarted(WebView view, String url);

    public void onPageFinished(WebView view, String url);
}
