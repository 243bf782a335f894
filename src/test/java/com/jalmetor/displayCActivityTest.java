/*
 * Replays what a page asks of the chrome client that Display installs: camera and microphone
 * permission, the Android 5 file input, and the older openFileChooser forms. For the older forms,
 * choose sets SDK_INT to 19 and takes the chooser the activity started. Each test then feeds a
 * result back through mainDisplay.onActivityResult and checks what the page's callback received.
 * restoreSdk puts the real level back after every test.
 */
package com.jalmetor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Permission and file requests as a page raises them on the chrome client that Display sets. */
@RunWith(RobolectricTestRunner.class)
public class displayCActivityTest {
    /**
     * Read when the test instance is created, before choose changes the level, so restoreSdk can
     * put the real value back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private mainDisplay activity;
    private AdsDisplay view;
    private displayCActivity chrome;
    /**
     * handed alone cannot tell a callback called with null from one never called, so answered
     * records that it ran at all.
     */
    private Uri handed;
    private boolean answered;
    private final ValueCallback<Uri> page = uri -> {
        handed = uri;
        answered = true;
    };

    /**
     * A permission request whose origin each test sets and which keeps its answer instead of
     * passing it to a page; it always asks for both video and audio capture.
     */
    private static class Request extends PermissionRequest {
        private final Uri origin;
        String[] granted;
        boolean denied;

        Request(String origin) {
            this.origin = Uri.parse(origin);
        }

        @Override public Uri getOrigin() { return origin; }
        @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Before
    public void display() {
        activity = mainDisplayTest.start();
        view = mainDisplayTest.display(activity);
        chrome = (displayCActivity) shadowOf(view).getWebChromeClient();
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The page's file input before Android 5: the chooser that openFileChooser starts. */
    private Intent choose(Runnable open) {
        // Level 19 is below Android 5, where pages reach openFileChooser and the activity starts
        // its own chooser.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        open.run();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 102 is the only result code the activity routes to the page's callback; the last test
        // shows that code 101 is ignored.
        assertEquals(102, started.requestCode);
        return started.intent;
    }

    private static Intent capture(Intent chooser) {
        // The chooser's first initial intent is the camera, offered beside the file picker that
        // EXTRA_INTENT holds.
        return (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
    }

    @Test
    public void permissionIsGrantedToFileOriginOnly() {
        Request local = new Request("file:///");
        Request remote = new Request("https://example.com/");

        chrome.onPermissionRequest(local);
        chrome.onPermissionRequest(remote);

        assertArrayEquals(local.getResources(), local.granted);
        assertFalse(local.denied);
        assertTrue(remote.denied);
        assertNull(remote.granted);
    }

    @Test
    public void fileInputOnAndroid5AndLaterAsksUnityToLoadAPhoto() {
        // False tells the WebView that this callback will not be called; the plug-in asks Unity to
        // load a photo instead.
        assertFalse(chrome.onShowFileChooser(view, uris -> { }, null));

        assertEquals(asList("WebPanel OnPage load_photo"), mainDisplayTest.sentToUnity());

        // A page that still calls openFileChooser gets the chosen file.
        Uri chosen = Uri.parse("content://media/external/images/3");
        chrome.openFileChooser(page, "image/*");
        // No chooser is checked here, but the callback that openFileChooser keeps still receives a
        // code 102 result.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, handed);
    }

    @Test
    public void fileInputBeforeAndroid5OffersFilesAndCameraAndHandsTheChosenUri() {
        Intent chooser = choose(() -> chrome.openFileChooser(page, "video/*", "camcorder"));
        Intent files = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The camera's output file lies in the public Pictures folder even for a video capture, as
        // the assertion below checks.
        Uri photo = capture(chooser).getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        assertEquals(Intent.ACTION_GET_CONTENT, files.getAction());
        assertEquals("video/*", files.getType());
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture(chooser).getAction());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                new File(photo.getPath()).getParentFile());

        Uri chosen = Uri.parse("content://media/external/video/7");
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, handed);
    }

    @Test
    public void aResultWithoutDataHandsThePhotoFileACancelNullAndOtherCodesNothing() {
        Intent camera = capture(choose(() -> chrome.openFileChooser(page)));
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // Code 101 is not the chooser's, so the callback is not called.
        activity.onActivityResult(101, Activity.RESULT_OK, null);
        assertFalse(answered);
        // A camera given EXTRA_OUTPUT commonly returns no data, so an OK result with no data hands
        // over the file the camera was told to write.
        activity.onActivityResult(102, Activity.RESULT_OK, null);
        assertEquals(photo, handed);

        choose(() -> chrome.openFileChooser(page, "image/*"));
        // A cancel still calls the callback, with null, which replaces the photo handed before.
        activity.onActivityResult(102, Activity.RESULT_CANCELED, null);
        assertNull(handed);
    }
}
