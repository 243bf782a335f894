/*
 * Tests mainDisplay and holds the helpers the other test classes share. start builds the activity
 * with a fixed http.agent, and display calls Display and drains the main looper. overlay takes the
 * WebView from the last child of the content view. sentToUnity and logged read back what the
 * stubbed UnityPlayer and the activity wrote to Robolectric's log, which is cleared between tests,
 * so each list starts empty.
 */
package com.jalmetor;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class mainDisplayTest {
    /**
     * The agent that start sets; GetUData and the WebView's user agent are expected to equal it.
     */
    static final String AGENT = "Dalvik/2.1.0 (Linux; U; Android 15)";
    static final String ADS = "https://example.com/ads";

    /** Android launches the game's activity, with the http.agent its runtime sets. */
    static mainDisplay start() {
        // Set before the activity is built, because the agent is read and kept at start.
        System.setProperty("http.agent", AGENT);
        return Robolectric.buildActivity(mainDisplay.class).setup().get();
    }

    /** A Unity script calls Display; the overlay's WebView is taken from the view tree. */
    static AdsDisplay display(mainDisplay activity) {
        // These names reach the chrome client and begin every line that sentToUnity returns.
        activity.Display(ADS, "WebPanel", "OnPage");
        // Drains what Display left on the main looper, so the new overlay is in the tree.
        ShadowLooper.idleMainLooper();
        return overlay(activity);
    }

    /** The WebView of the overlay that the last Display call laid. */
    static AdsDisplay overlay(mainDisplay activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each Display call adds a container as the content view's last child, holding the WebView
        // at index 0; the containers of older calls stay in the tree but are hidden.
        return (AdsDisplay) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        // Each message is the game object, method and text joined by spaces, as the stub logs
        // them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage"))
            sent.add(item.msg);
        return sent;
    }

    private static boolean logged(String message) {
        // The activity's own log lines use the tag unity.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("unity"))
            if (item.msg.equals(message))
                return true;
        return false;
    }

    @Test
    public void startTurnsOnHardwareAccelerationAndLogsTheReferrerAnswer() {
        // Only onCreate: once shown, Android's window sets the flag of itself.
        mainDisplay activity = Robolectric.buildActivity(mainDisplay.class).create().get();

        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);
        // With no Play Store installed, the stub answers SERVICE_UNAVAILABLE, which the activity
        // logs as "service non".
        assertTrue(logged("onInstallReferrerSetupFinished: service non"));
        // A result or RemoveDisplay that comes before any Display does nothing.
        activity.onActivityResult(102, Activity.RESULT_OK, null);
        activity.RemoveDisplay();
    }

    @Test
    public void startWithThePlayStoreInstalledLogsFeatureNotSupported() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // With a package named com.android.vending installed, the stub answers
        // FEATURE_NOT_SUPPORTED.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);

        start();

        assertTrue(logged("onInstallReferrerSetupFinished: feature non"));
    }

    @Test
    public void displayLaysTheWebViewOverTheGameWithItsClients() {
        AdsDisplay view = display(start());

        // The container of the WebView fills the full height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) view.getParent()).getLayoutParams().height);
        assertEquals(ADS, shadowOf(view).getLastLoadedUrl());
        // The WebView sends the http.agent kept at start as its user agent.
        assertEquals(AGENT, view.getSettings().getUserAgentString());
        assertTrue(shadowOf(view).getWebViewClient() instanceof displayActivity);
        displayCActivity chrome = (displayCActivity) shadowOf(view).getWebChromeClient();
        assertEquals("WebPanel", chrome._nameObject);
        assertEquals("OnPage", chrome._nameFunc);
    }

    @Test
    public void backWalksTheWebViewHistoryUntilRemoveDisplay() throws InterruptedException {
        mainDisplay activity = start();
        AdsDisplay view = display(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(view).pushEntryToHistory("https://example.com/1");
        shadowOf(view).pushEntryToHistory("https://example.com/2");
        shadowOf(view).pushEntryToHistory("https://example.com/3");

        // With history present, Back is consumed and takes the WebView back one page.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // Unity calls from its own thread: Back leaves the WebView before the UI thread removes it.
        Thread unity = new Thread(activity::RemoveDisplay);
        unity.start();
        unity.join();
        // Back is still consumed even with history left, but goBack is not called a second time.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void removeDisplayHidesTheOverlayAndDestroysTheWebView() {
        mainDisplay activity = start();
        AdsDisplay first = display(activity);
        // A second Display hides the first overlay and destroys its WebView before it lays a new
        // one.
        AdsDisplay view = display(activity);
        assertEquals(View.GONE, ((View) first.getParent()).getVisibility());
        assertTrue(shadowOf(first).wasDestroyCalled());

        activity.RemoveDisplay();
        // RemoveDisplay's work runs on the main looper, so the looper must be drained before the
        // checks.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, ((View) view.getParent()).getVisibility());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void getSystemAndGetUDataGiveTheSdkLevelAndTheAgentKeptAtStart() {
        mainDisplay activity = start();

        // GetSystem gives the running SDK level, and GetUData gives the agent read at start.
        assertEquals(Build.VERSION.SDK_INT, activity.GetSystem());
        assertEquals(AGENT, activity.GetUData());
    }
}
