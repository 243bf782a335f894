/*
 * Replays the three WebViewClient events the plug-in handles on the client that Display installs.
 * It then checks, through the log lines the stubbed UnityPlayer writes, what would reach Unity.
 * Each test starts from a fresh activity with a single Display call.
 */
package com.jalmetor;

import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Page events as the WebView engine raises them on the client that Display sets. */
@RunWith(RobolectricTestRunner.class)
public class displayActivityTest {
    private static final String URL = "https://example.com/page";
    private static final String FORTUNE = "https://example.com/onlyfortune?win=1";
    private AdsDisplay view;
    private WebViewClient client;

    @Before
    public void display() {
        view = mainDisplayTest.display(mainDisplayTest.start());
        client = shadowOf(view).getWebViewClient();
    }

    @Test
    public void aLoadedPageSendsItsUrlWhenStartedAndAgainWhenFinished() {
        client.onPageStarted(view, URL, null);
        client.onPageFinished(view, URL);

        // Each line is "WebPanel OnPage " followed by the text, built from the object and method
        // names that Display was given; the start and the finish both send the URL.
        assertEquals(asList("WebPanel OnPage " + URL, "WebPanel OnPage " + URL), mainDisplayTest.sentToUnity());
    }

    @Test
    public void aFinishedPageWithAUdidCookieAlsoSendsUdid() {
        // With a _udid cookie on the finished page, a second message follows the URL, and the
        // assertion shows that its text is the word udid, not the cookie's value.
        CookieManager.getInstance().setCookie(URL, "_udid=abc");

        client.onPageFinished(view, URL);

        assertEquals(asList("WebPanel OnPage " + URL, "WebPanel OnPage udid"), mainDisplayTest.sentToUnity());
    }

    @Test
    public void anOnlyfortuneLinkIsSentButNotLoadedAndItsFinishIsDropped() {
        // True tells the WebView not to load the link itself; the link is still sent to Unity.
        assertTrue(client.shouldOverrideUrlLoading(view, FORTUNE));
        client.onPageFinished(view, FORTUNE);

        // Only the override's message appears, so onPageFinished sends nothing for this URL.
        assertEquals(asList("WebPanel OnPage " + FORTUNE), mainDisplayTest.sentToUnity());
    }
}
