/*
 * Unity activity that can lay a full-screen web page over the game. onCreate records the system
 * user agent, turns on hardware acceleration and logs the install referrer result. Display builds
 * a new container and web view on the UI thread, loads the given URL, reports page events to the
 * named Unity object and method, and installs a chrome client whose file chooser results come back
 * through onActivityResult. RemoveDisplay hides the page; until it is called, the back key walks
 * the page's history.
 */
package com.jalmetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class mainDisplay extends UnityPlayerActivity {
    private volatile AdsDisplay adsView;
    private volatile FrameLayout _content;
    /**
     * _ads, _nf and _linkObject are written by Display on the caller's thread and read on the UI
     * thread, and volatile makes those writes visible to the runnable.
     */
    private volatile String _ads;
    private volatile String _nf;
    private volatile String _linkObject;
    private volatile String _ua;
    private volatile displayCActivity _wcclient;
    private Activity  main;
    /**
     * Set by RemoveDisplay and never cleared here, so after the first removal the back key always
     * goes to the Unity activity, even for pages shown later.
     */
    private Boolean hide = false;
    InstallReferrerClient mReferrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        main = this;
        // Captured once; every web view gets this agent, and GetUData returns it.
        _ua = System.getProperty("http.agent");
        main.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);


        mReferrerClient = InstallReferrerClient.newBuilder(this).build();
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // Only the referrer string is logged; it is not stored. Response codes other
                    // than the three handled ones fall through with no log.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.e("unity", "onInstallReferrerSetupFinished: ok");
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            Log.e("unity", "refer " + response.getInstallReferrer());
                        } catch (Exception e) {
                            Log.e("unity", "non refer " + e.getMessage());
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.e("unity", "onInstallReferrerSetupFinished: feature non");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.e("unity", "onInstallReferrerSetupFinished: service non");
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e("unity", "onInstallReferrerServiceDisconnected: ok");
            }
        });

    }

    /**
     * Can be called from any thread because the view work is posted to the UI thread. Each call
     * adds another container and WebView on top of the content; the previous container is hidden
     * and its WebView destroyed.
     */
    public void Display(String ads, String linkObject, String nf){
        _ads = ads;
        _nf = nf;
        _linkObject = linkObject;

        // The runnable reads _ads, _linkObject and _nf when it runs, so if Display is called twice
        // before it runs, both builds use the later call's values.
        runOnUiThread(new Runnable() {
            public void run() {
                // The earlier container is hidden and its web view destroyed before the fields are
                // replaced, so only the newest web view stays alive.
                if (adsView != null) {
                    _content.setVisibility(View.GONE);
                    adsView.destroy();
                }
                _content = new FrameLayout(main.getApplicationContext());
                adsView = new AdsDisplay(main);
                adsView.getSettings().setUserAgentString(_ua);
                // The container fills the activity's content area and sits above views added
                // earlier, including the Unity player.
                UnityPlayer.currentActivity.addContentView(_content, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                adsView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                _content.addView(adsView);
                _content.setVisibility(View.VISIBLE);

                adsView.loadUrl(_ads);
                adsView.setVisibility(View.VISIBLE);
                adsView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                adsView.setHorizontalScrollBarEnabled(true);
                adsView.setVerticalScrollBarEnabled(true);
                adsView.setScrollbarFadingEnabled(false);
                // pageDisplay sends each page URL, as text, to method _nf of Unity object
                // _linkObject.
                adsView.setWebViewClient(new displayActivity(main, new pageDisplay(_linkObject, _nf)));
                // onActivityResult forwards to this client once it is set.
                _wcclient = new displayCActivity();
                _wcclient._nameObject = _linkObject;
                _wcclient._nameFunc = _nf;
                _wcclient.Init(main);
                adsView.setWebChromeClient(_wcclient);

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.i("unity", "onActivityResult: " + requestCode + " " + resultCode);
        // The client ignores request codes other than 102. Results before Display are dropped.
        if (_wcclient != null)
            _wcclient.handleActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // While hidden, keys go straight to the Unity activity. Otherwise back steps through the
        // page history until none is left, and then falls through as well.
        if(hide)
            handled =   super.onKeyDown(keyCode, event);
        else  if ((keyCode == KeyEvent.KEYCODE_BACK) && adsView != null && adsView.canGoBack()) {
                adsView.goBack();
                handled = true;
            } else
            handled =   super.onKeyDown(keyCode, event);

        return handled;
    }

    /**
     * Returns the device's API level as an int, for example 33.
     */
    public int GetSystem(){
        return android.os.Build.VERSION.SDK_INT;
    }

    public String GetUData(){
        return _ua;
    }

    public void RemoveDisplay(){
        // hide is set at call time, before the UI-thread work runs.
        hide= true;

        runOnUiThread(new Runnable() {
            public void run() {
                // The container is hidden, not removed. The WebView is destroyed and nulled so
                // onKeyDown skips it. Before any Display there is no container.
                if (_content != null)
                    _content.setVisibility(View.GONE);

                if(adsView != null){
                    adsView.destroy();
                    adsView = null;
                }
            }
        });
    }
}
