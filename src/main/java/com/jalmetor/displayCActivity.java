/*
 * Handles a WebView's permission and file-upload requests for a Unity activity, which Init must
 * supply before any callback runs. The openFileChooser overloads store the page's single-URI
 * callback, prepare a camera output file and start a chooser with request code 102. The host
 * activity must pass its results to handleActivityResult, which answers the stored callback once
 * and then clears it. File-chooser requests that arrive through onShowFileChooser are instead
 * announced to Unity through UnitySendMessage.
 */
package com.jalmetor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class displayCActivity extends WebChromeClient {
    String TAG = "unity";
    String mCameraPhotoPath = "";
    /**
     * Unity GameObject name and method that UnitySendMessage targets; mainDisplay overwrites both
     * before the client is attached.
     */
    public String _nameObject = "unity";
    public String _nameFunc = "unity";

    private Activity _activity;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Camera output URI, returned to the single-URI callback when the result intent is null; it is
     * Uri.EMPTY if the media file could not be created.
     */
    private Uri mCapturedImageURI = null;

    public void Init(Activity activity){
        _activity = activity;
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        Log.d(TAG, "onPermissionRequest");

        // The grant or deny decision is posted to the UI thread of the activity given to Init.
        _activity.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void run() {
                Log.d(TAG, request.getOrigin().toString());

                if(request.getOrigin().toString().equals("file:///")) {
                    Log.d(TAG, "GRANTED");
                    request.grant(request.getResources());
                } else {
                    Log.d(TAG, "DENIED");
                    request.deny();
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is not stored: Unity gets the fixed message "load_photo", and returning
        // false tells the WebView that this client did not take the request.
        UnityPlayer.UnitySendMessage(_nameObject, _nameFunc, "load_photo");
        return false;
    }


   private boolean  checkPermission(String what) {
        int res =  _activity.checkCallingOrSelfPermission(what);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the chooser started with request code 102 is handled; other results return without
        // touching either callback.
        if (requestCode != 102)
            return;
        // A page may still call openFileChooser on Android 5 or later; its callback is answered below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mFilePathCallback != null) {
            Uri[] results = null;

            // A cancelled or failed result leaves results null, and that null is still delivered
            // so that the page's request gets an answer.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);

            mFilePathCallback = null;
        }
        else {
            if (null == mUploadMessage)
                return;
            Uri result = null;

            try {
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    result = intent == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }

            // Null is delivered on cancel. Clearing the field afterwards keeps a later result with
            // code 102 from being sent to a callback that was already answered.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Log.d("Unity", ">>>>>type " + acceptType);
        mUploadMessage = uploadMsg;
        try {
            // acceptType must be non-null, because equalsIgnoreCase is called on it.
            File mediaFile = createMediaFile(acceptType.equalsIgnoreCase("image/*"));

            // Save file so we have a URI to start the next Intent
            mCapturedImageURI = Uri.fromFile(mediaFile);
        } catch (IOException e) {
            e.printStackTrace();
            mCapturedImageURI = Uri.EMPTY;
        }

        // Camera
        final Intent captureIntent = new Intent(
                getAcceptTypeCameraAction(acceptType));
        // The camera writes its capture to the prepared file, so its result intent may be null and
        // handleActivityResult then falls back to mCapturedImageURI.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);

        // File system Intent
        final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[] {captureIntent});

        _activity.startActivityForResult(chooserIntent, 102);
    }
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }
    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    private String getAcceptTypeCameraAction(String _requested){
        if("video/*".equals(_requested))
            return MediaStore.ACTION_VIDEO_CAPTURE;
        else
            return  MediaStore.ACTION_IMAGE_CAPTURE;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    private File createMediaFile(boolean photo) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        String imageFileExt = ".jpg";

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // The file is created empty in the shared public Pictures directory, which must exist and
        // be writable, or IOException is thrown.
        File imageFile = File.createTempFile(imageFileName, imageFileExt, storageDir);
        return imageFile;
    }
}
