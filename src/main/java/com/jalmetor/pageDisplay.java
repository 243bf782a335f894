package com.jalmetor;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

/**
 * Sends each started URL to Unity, and the word "udid" when a _udid cookie exists.
 */
public class pageDisplay implements IDisplay {

    private String _nameObject = "";
    private String _nameFunc = "";

    public pageDisplay(String nameObject, String nameFunc){
        _nameObject = nameObject;
        _nameFunc = nameFunc;
    }

    @Override
    public void onPageStarted(WebView view, String url) {
            UnityPlayer.UnitySendMessage(_nameObject, _nameFunc, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        String udid = getCookie(url, "_udid");

        if(udid != null)
            UnityPlayer.UnitySendMessage(_nameObject, _nameFunc, "udid");
    }

    /**
     * Returns the text after the first "=" of the cookie named CookieName. For example,
     * "a=1; _udid=x=y" gives "x=y". A missing cookie, or one with no "=", gives null; every
     * exception is swallowed.
     */
    public String getCookie(String siteName, String CookieName){
        String CookieValue = null;

        try {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(siteName);
            String[] temp = cookies.split(";");
            for (String cookie : temp) {
                if (cookie.trim().startsWith(CookieName + "=")) {
                    String[] temp1 = cookie.split("=", 2);
                    CookieValue = temp1[1];
                    break;
                }
            }
        }catch (Exception e){

        }

        return CookieValue;
    }
}
