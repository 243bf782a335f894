/*
 * Drives the plug-in from start to finish under Robolectric and prints what it gives back instead
 * of asserting anything. It builds mainDisplay and hands three system properties to Display. It
 * then drains the main looper so the overlay exists, replays a page start and finish on the
 * overlay's own client, and prints GetSystem and GetUData. It finds the WebView through
 * mainDisplayTest.overlay.
 */
package com.jalmetor;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the plug-in as its hosts would: Android launches mainDisplay, a Unity script calls
 * Display with the system properties ads, linkObject and nf, and the WebView engine reports the
 * page it loads. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // This sends Robolectric's log to standard output, so a run shows each UnitySendMessage
        // line the stubbed UnityPlayer logs.
        ShadowLog.stream = System.out;
        // Android's runtime sets http.agent before an app starts; Robolectric's does not.
        if (System.getProperty("http.agent") == null)
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        mainDisplay activity = Robolectric.buildActivity(mainDisplay.class).setup().get();

        // A property not given with -D reaches Display as null.
        activity.Display(System.getProperty("ads"), System.getProperty("linkObject"), System.getProperty("nf"));
        // Runs the work queued on the main looper, so the overlay is in the view tree before
        // overlay looks for it.
        ShadowLooper.idleMainLooper();

        // Robolectric's WebView calls no client: call the plug-in's own, as the engine would.
        WebView view = mainDisplayTest.overlay(activity);
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);

        System.out.println("GetSystem: " + activity.GetSystem());
        System.out.println("GetUData: " + activity.GetUData());
    }
}
